/*
 * Static helpers that configure a device from what it reports: configureSupportedCommands turns
 * the supported command list into the isNeoMe flag, the copy and eMMC flags and, for isNeoMe
 * devices, a new cmdMap; fillNetworkConfig parses a product info reply into model, brand and sp;
 * createSettingItem picks and fills the command table for the current app mode.
 * isCheckValidSettingItem is shared between them: configureSupportedCommands clears it for isNeoMe
 * devices and createSettingItem sets it back to true.
 */
package app.nvt.device;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;

import app.camera.nvt.cmds.BaseCmdTable;
import app.camera.nvt.cmds.ModelCmdTable;
import app.camera.nvt.cmds.AdasAutoRecordBaseCmdTable;
import app.camera.nvt.cmds.AdasAutoRecordCmdTable;
import app.camera.nvt.cmds.AdasAutoRecordReapplyCmdTable;
import app.camera.nvt.cmds.EmptyCmdTable;
import app.camera.nvt.cmds.ExposureCmdTable;
import app.camera.nvt.cmds.GuardCmdTable;
import app.camera.nvt.cmds.ImageSizeCmdTable;
import app.camera.nvt.cmds.MotionAdasCmdTable;
import app.camera.nvt.cmds.MotionCheckCmdTable;
import app.camera.nvt.cmds.MotionPowerOffCmdTable;
import app.camera.nvt.cmds.ParkingCmdTable;
import app.camera.nvt.cmds.ParkingSensorCmdTable;
import app.camera.nvt.cmds.RecordOptionsCmdTable;
import app.camera.nvt.cmds.SpecialDeviceCmdTable;
import app.camera.nvt.cmds.SpeakerCmdTable;
import app.camera.nvt.cmds.WideDynamicCmdTable;
import app.camera.detect.SocCameraDetector;
import app.camera.detect.SocDetectInfo;
import app.capability.profile.NeoMeCapabilities;
import app.net.model.XmlRspMsg;
import app.net.response.xml.XmlRawResponseHandler;
import app.util.TextCheckUtils;

import java.util.ArrayList;

public class NvtSettingHelper {

	/**
	 * Only isNeoMe devices clear this, and any later createSettingItem call sets it to true again.
	 */
	public static boolean isCheckValidSettingItem = true;

	/**
	 * The Novatek camera's address: the search (SocCameraDetector.detectNvt) and the product info
	 * (cmd 9090) ask it; tests point it at 127.0.0.1.
	 */
	public static String productInfoHost = "192.168.1.254";

	// Applies the device's supported command list
	public static void configureSupportedCommands(Device device,
			ArrayList<String> supportedCmds) {
		// isNeoMe is static, so whichever device was configured last decides it for all code that
		// reads it. It needs both 1503 and 3501, and it also sets sysMode to 1, which stops
		// auto-recording in loadDeviceSettings.
		NeoMeCapabilities.isNeoMe = supportedCmds.contains("1503")
				&& supportedCmds.contains("3501");
		if (NeoMeCapabilities.isNeoMe) {
			DalterexSDK.appMode.sysMode = 1;
			isCheckValidSettingItem = false;
			RecordOptionsCmdTable specialCmds = new RecordOptionsCmdTable();
			specialCmds.populateForDevice(device);
			device.cmdMap = specialCmds;
		} else {
			// Copying needs all three of 9950, 9949 and 8018, while eMMC presence needs only 9950.
			device.params.isCanCopy =(supportedCmds.contains("9950")
					&& supportedCmds.contains("9949") && supportedCmds
						.contains("8018"));
			device.params.isHasEmmc = supportedCmds.contains("9950");
		}
	}

	public static SocDetectInfo fillNetworkConfig(SocDetectInfo socDetectInfo,
			XmlRawResponseHandler xmlRawResponseHandler) {
		// The reply string is split on "@": two parts fill model and brand, and three parts also
		// fill sp, with parts equal to "NA" ignoring case skipped and other part counts ignored.
		// "M1@NA@S2" sets model M1 and sp S2, and brand becomes S2 when it is still blank.
		final String url = String.format("http://%s/?custom=1&cmd=9090",
				productInfoHost);
		final XmlRspMsg baserspmsg = (XmlRspMsg) SocCameraDetector.sendRequest(url,
				xmlRawResponseHandler);
		if (baserspmsg.isSuccess()) {
			String sss = NvtUtils.getString(baserspmsg);
			if (!TextCheckUtils.isBlank(sss) && sss.contains("@")) {
				String[] infos = sss.split("@");
				if (infos.length == 2) {
					if(!"NA".equalsIgnoreCase(infos[0])){
						socDetectInfo.model = infos[0];
					}
					if(!"NA".equalsIgnoreCase(infos[1])){
						socDetectInfo.brand = infos[1];
					}
				} else if (infos.length == 3) {
					if(!"NA".equalsIgnoreCase(infos[0])){
						socDetectInfo.model = infos[0];
					}
					if(!"NA".equalsIgnoreCase(infos[1])){
						socDetectInfo.brand = infos[1];
					}
					if(!"NA".equalsIgnoreCase(infos[2])){
						socDetectInfo.sp = infos[2];
					}
					if (!TextCheckUtils.isBlank(socDetectInfo.sp)
							&& TextCheckUtils.isBlank(socDetectInfo.brand)) {
						socDetectInfo.brand = socDetectInfo.sp;
					}
				}
			}
		}
		// One brand value is rewritten to a fixed replacement whether or not the reply was parsed.
		if (!TextCheckUtils.isBlank(socDetectInfo.brand)
				&& socDetectInfo.brand.equalsIgnoreCase("LDQ")) {
			socDetectInfo.brand = "LOOKING";
		}
		return socDetectInfo;
	}

	/**
	 * Several app modes share one table class, unlisted modes get BaseCmdTable, and the chosen
	 * table is filled for the device before it is returned; a null appMode makes the switch throw
	 * NullPointerException.
	 */
	public static BaseCmdTable createSettingItem(Device device) {
		BaseCmdTable cmdTable = null;
		NvtSettingHelper.isCheckValidSettingItem = true;
		switch (DalterexSDK.appMode) {
		case looking:
			cmdTable = new ExposureCmdTable();
			break;
		case feichang:
			cmdTable = new ModelCmdTable();
			break;


		case luzhitong:
			cmdTable = new ParkingSensorCmdTable();
			break;
		case peztio:
		case navycrest:
			cmdTable = new AdasAutoRecordCmdTable();
			break;
		case fitcamx:
			cmdTable = new ParkingCmdTable();
			break;
		case finalcamx:
		case kinta:
			cmdTable = new MotionCheckCmdTable();
			break;
		case papago:
		case gocam:
			cmdTable = new WideDynamicCmdTable();
			break;
		case pacam:
			cmdTable = new SpecialDeviceCmdTable();
			break;

		case kroad:
			cmdTable = new SpeakerCmdTable();
			break;
		case wuling:
			cmdTable = new EmptyCmdTable();
			break;
		case skycamm:
			cmdTable = new AdasAutoRecordReapplyCmdTable();
			break;
		case pioneer:
			cmdTable = new ImageSizeCmdTable();
			break;
		case motocam:
			cmdTable = new MotionPowerOffCmdTable();
			break;
		case sargo:
			cmdTable = new MotionAdasCmdTable();
			break;
		case kycam2:
			cmdTable = new AdasAutoRecordBaseCmdTable();
			break;
		case xbhk:
		case kaedear:
			cmdTable = new GuardCmdTable();
			break;
		default:
			cmdTable = new BaseCmdTable();
			break;
		}
		cmdTable.populateForDevice(device);
		return cmdTable;
	}


}
