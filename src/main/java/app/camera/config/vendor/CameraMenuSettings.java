/*
 * Sets up the command table for a camera driven by query-string commands, where each AbsApi name
 * maps to a CommandSpec. A spec holds the command prefix, the device property and, for choices,
 * the values sent and the labels shown. loadSettings rebuilds the table from scratch: init
 * registers menu commands after the base init and prunes three, loadMenuXml reads the device menu,
 * and the commands put afterwards replace any entries with the same name.
 */
package app.camera.config.vendor;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;

import java.util.HashMap;

import app.camera.cmd.CameraSettings;
import app.camera.cmd.CommandSpec;
import album.device.router.ThumbnailUtil;

public class CameraMenuSettings extends CameraSettings {


	/**
	 * Format string with one %s slot for the device host, pointing at the camera menu XML.
	 */
	@Override
	public String getMenuUrl() {
		return "http://%s/cdv/cammenu.xml";
	}

	@Override
	public void onInit() {
		// Called as the last step of init, so these three entries are removed after the base init
		// and the puts in init have run.
		ThumbnailUtil.removeCommand(items, AbsApi.Config_Video_DisplayMode);
		ThumbnailUtil.removeCommand(items, AbsApi.Config_Video_WideDynamic);
		ThumbnailUtil.removeCommand(items, AbsApi.Config_Device_ScreenSaverDuration);
	}

	@Override
	public void init() {
		// Base entries come first, and the puts below replace any entries with the same name.
		super.init();
		
		// Values sent to the device and labels shown are paired by index: 1080P30fps is displayed
		// as 1080P.
		items.put(AbsApi.Config_Video_RecordResolution.name(),
				new CommandSpec("set&property=Videores&value=", "Camera.Menu.VideoRes", 
						new String[]{"1080P30fps", "720P30fps"},
						new String[]{"1080P", "720P"}));
		items.put(AbsApi.DEV_SDCARD_STATUS_QUERY.name(),
				new CommandSpec("get&property=Camera.Menu.CardInfo.*",
						"Camera.Menu.CardInfo.*"));
		
		/* Voice_Microphone 实际设置内容是录音 */
		items.put(AbsApi.Config_Voice_Microphone.name(),
				new CommandSpec("set&property=SoundRecord&value=", "Camera.Menu.SoundRecord"));
		
		items.put(AbsApi.Config_Video_FileDuration.name(),
				new CommandSpec("set&property=LoopingVideo&value=", "Camera.Menu.LoopingVideo", 
						new String[]{"1MIN", "3MIN", "5MIN"}));
		/* timelapse manage, the rec_frame key is used for timelapse fps */
		items.put(AbsApi.Config_Parking_RecFrame.name(),
				new CommandSpec("set&property=Timelapse&value=", "Camera.Menu.Timelapse", 
						new String[]{"1SEC", "2SEC", "5SEC"},
						new String[]{"1fps/s", "2fps/s", "5fps/s"}));
		// Watermark offers only a date stamp or off.
		items.put(AbsApi.Config_Video_Watermark_Items.name(),
				new CommandSpec("set&property=DateLogoStamp&value=", "Camera.Menu.DateLogoStamp", 
						new String[]{"DATE", "OFF"}));
		// Device value MID is displayed as MIDDLE, while the other three keep their text.
		items.put(AbsApi.Config_Snapshot_SensorLevel.name(),
				new CommandSpec("set&property=GSensor&value=", "Camera.Menu.GSensor", 
						new String[]{"OFF", "LOW", "MID", "HIGH"},
						new String[]{"OFF", "LOW","MIDDLE", "HIGH"}));
		/* Like GSensor */
		items.put(AbsApi.Config_Parking_Sensor.name(),
				new CommandSpec("set&property=PowerOnGSensor&value=", "Camera.Menu.PowerOnGSensor", 
						new String[]{"OFF", "LEVEL0", "LEVEL1", "LEVEL2"},
						new String[]{"OFF", "LOW","MIDDLE", "HIGH"}));
		items.put(AbsApi.Config_Parking_DurationLimit.name(),
				new CommandSpec("set&property=TimelapseTime&value=", "Camera.Menu.TimelapseTime", 
						new String[]{"OFF", "12H", "24H", "48H"}));
		// The speaker level key drives the VoiceSwitch property with the same four levels and
		// labels as the parking sensor.
		items.put(AbsApi.Config_Voice_SpeakerLevel.name(),
				new CommandSpec("set&property=VoiceSwitch&value=", "Camera.Menu.VoiceSwitch", 
						new String[]{"OFF", "LEVEL0", "LEVEL1", "LEVEL2"},
						new String[]{"OFF", "LOW","MIDDLE", "HIGH"}));
		// Battery protection offers three thresholds, LEVEL0 to LEVEL2, labelled with their
		// voltages from 11.8 V to 12.2 V.
		items.put(AbsApi.Config_Volgate_level_items.name(),
					new CommandSpec("set&property=BatProtect&value=", "Camera.Menu.BatProtect",
							new String[]{ "LEVEL0", "LEVEL1", "LEVEL2"},
							new String[]{ "LOW(11.8V)","MIDDLE(12.0V)", "HIGH(12.2V)"}));

		// The SSID command is registered with only a prefix and no device property.
		items.put(AbsApi.Manage_Wifi_Name.name(), new CommandSpec("set&property=Net.WIFI_AP.SSID&value="));
		
		items.put(AbsApi.Manage_Wifi_Password.name(),
				new CommandSpec("set&property=Net.WIFI_AP.CryptoKey&value=", "Camera.Menu.Net.WIFI_AP.CryptoKey"));
		
		// Format and factory reset carry their fixed value inside the command itself.
		items.put(AbsApi.Manage_Sdcard_Format.name(),
				new CommandSpec("set&property=SD0&value=format"));

		items.put(AbsApi.Manage_Reset_Config.name(),
				new CommandSpec("set&property=FactoryReset&value=FactoryReset"));
		
		// Runs last, so its removals apply to everything registered above.
		onInit();
	}

	@Override
	public void loadSettings(Device device) {
		// The device is set here directly because this override does not call the base
		// loadSettings.
		this.device = device;
		// A fresh map on each load keeps entries from a previous device out.
		items = new HashMap<String, CommandSpec>();
		init();
		// The commands put below override any entries with the same name already present after the
		// menu XML is read.
		loadMenuXml(device);
		
		items.put(AbsApi.Basic_Device_GetCapability.name(),
				new CommandSpec("get&property=Camera.Menu.DeviceCapability", "Camera.Menu.DeviceCapability"));
		
		items.put(AbsApi.Basic_Msg_MailBox.name(),
				new CommandSpec("set&property=StreamStatus&value=ON"));
		items.put(AbsApi.Basic_Msg_MailBox_2.name(), 
				new CommandSpec("get&property=Camera.Menu.CardInfo.*",
						"Camera.Menu.CardInfo.*"));
		items.put(AbsApi.Basic_Msg_MailBox_3.name(), 
				new CommandSpec("get&property=Camera.Preview.MJPEG.status.*"));
		// The base info query appends the inherited fwVersion to Camera.Menu.
		items.put(AbsApi.Basic_Device_GetBaseinfo.name(), new CommandSpec("get&property=Camera.Menu."+fwVersion));
		// recordoff sits at index 0 and recordon at index 1.
		items.put(AbsApi.Media_Video_SetRecordStatus.name(),
				new CommandSpec("set&property=Video&value=", null,
						new String[]{"recordoff", "recordon"}));
		// Both the record status query and the mailbox entry use the MJPEG status query, with
		// Recording and Standby as the listed replies.
		items.put(AbsApi.Media_Video_GetRecordStatus.name(),
				new CommandSpec("get&property=Camera.Preview.MJPEG.status.*", null,
						new String[]{"Recording", "Standby"}));
		items.put(AbsApi.Album_Event_FileList.name(), new CommandSpec("dir&property=Event&format=all"));
		items.put(AbsApi.Album_Photo_FileList.name(), new CommandSpec("dir&property=Photo&format=all"));
		items.put(AbsApi.Album_Video_FileList.name(), new CommandSpec("dir&property=Normal&format=all"));
		items.put(AbsApi.Album_Park_FileList.name(), new CommandSpec("dir&property=Parking&format=all"));
		
		// Rear camera lists use the reardir command with the same properties as the front lists
		// above.
		items.put(AbsApi.Album_Event_Rear_FileList.name(), new CommandSpec("reardir&property=Event&format=all"));
		items.put(AbsApi.Album_Photo_Rear_FileList.name(), new CommandSpec("reardir&property=Photo&format=all"));
		items.put(AbsApi.Album_Video_Rear_FileList.name(), new CommandSpec("reardir&property=Normal&format=all"));
		items.put(AbsApi.Album_Park_Rear_FileList.name(), new CommandSpec("reardir&property=Parking&format=all"));
		
		// Network reset is sent as a fixed value, like format and factory reset.
		items.put(AbsApi.Manage_Reboot_Wifi.name(), new CommandSpec("set&property=Net&value=reset"));
		
	}
	
}
