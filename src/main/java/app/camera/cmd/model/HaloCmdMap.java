/*
 * Builds the command table for HALO cameras on top of CameraSettings. init first runs the parent
 * setup, then puts HALO entries keyed by AbsApi names, and finally calls onInit, so its removals
 * win over any put above. loadSettings applies the parent settings and then per-model overrides,
 * matching device.model case-insensitively. isXmlMenuEnabled reports whether the model is the 1080
 * variant.
 */
package app.camera.cmd.model;

import album.device.router.ThumbnailUtil;
import app.camera.cmd.CameraSettings;
import app.camera.cmd.CommandSpec;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;

public class HaloCmdMap extends CameraSettings {
    @Override
    public void onInit() {
        // The parent onInit runs first, and then these keys are passed to
        // ThumbnailUtil.removeCommand against items.
        super.onInit();
        ThumbnailUtil.removeCommand(items, AbsApi.Config_Video_Exposure);
        ThumbnailUtil.removeCommand(items, AbsApi.Config_Video_WideDynamic);
        ThumbnailUtil.removeCommand(items, AbsApi.Config_Snapshot_SensorLevel);
        ThumbnailUtil.removeCommand(items, AbsApi.Config_Voice_StartUp);
        ThumbnailUtil.removeCommand(items, AbsApi.Config_Video_DisplayMode);
        ThumbnailUtil.removeCommand(items, AbsApi.Config_Motion_Detect);
        ThumbnailUtil.removeCommand(items, AbsApi.Config_PowerOff_Delay);
    }
    @Override
    public void init() {
        super.init();
        items.put(AbsApi.Basic_Msg_MailBox.name(), new CommandSpec("get&property=Camera.Preview.MJPEG.status.record"));
        items.put(AbsApi.DEV_SDCARD_STATUS_QUERY.name(), new CommandSpec("get&property=Camera.Menu.SD0","Camera.Menu.SD0"));
        items.put( AbsApi.Config_Video_RecordResolution.name(), new CommandSpec("set&property=Videores&value=", "Camera.Menu.VideoRes", new String[]{"720P30"}));
        items.put(AbsApi.Config_Video_FileDuration.name(), new CommandSpec("set&property=LoopingVideo&value=", "Camera.Menu.LoopingVideo", new String[]{"1MIN", "3MIN"}));
        items.put(AbsApi.Config_Voice_Microphone.name(), new CommandSpec("set&property=Camera.Menu.VideoSoundRecord&value=", "Camera.Menu.VideoSoundRecord"));
        // propertyName is passed as null here, which overrides the empty-string default, and both
        // value slots hold the same string.
        items.put(AbsApi.Media_Video_SetRecordStatus.name(), new CommandSpec("set&property=Video&value=",null, new String[]{"record", "record"}));

        items.put(AbsApi.Album_Event_FileList.name(), new CommandSpec("dir&property=Event&format=all"));
        items.put(AbsApi.Album_Event_Rear_FileList.name(), new CommandSpec("reardir&property=Event&format=all"));
        items.put(AbsApi.Album_Photo_FileList.name(), new CommandSpec("dir&property=Photo&format=all"));
        items.put(AbsApi.Album_Photo_Rear_FileList.name(), new CommandSpec("reardir&property=Photo&format=all"));

        // values and labels pair by index: LEVEL4 is labelled Low and LEVEL0 is labelled High.
        items.put(AbsApi.Config_Snapshot_SensorLevel.name(), new CommandSpec("set&property=GSensor&value=", "Camera.Menu.GSensor", new String[]{"OFF", "LEVEL4", "LEVEL2","LEVEL0"},new String[]{"OFF", "Low", "Middle", "High"}));
        items.put(AbsApi.Config_Video_WideDynamic.name(), new CommandSpec("set&property=HDR&value=", "Camera.Menu.HDR"));
        // This call runs last, so Config_Snapshot_SensorLevel and Config_Video_WideDynamic, which
        // are put just above, are removed again by onInit.
        onInit();
    }

    @Override
    public void loadSettings(Device device) {
        super.loadSettings(device);
        // The two model checks use different separators: the 720 check expects a hyphen and the
        // 1080 check expects a space. Any other model gets only the parent settings plus the final
        // removal.
        if ("HALO-720".equalsIgnoreCase(device.model)) {
            items.put(AbsApi.Config_Snapshot_ImageSize.name(), new CommandSpec("set&property=Imageres&value=","Camera.Menu.ImageRes", new String[]{"1.2MP"}));

            ThumbnailUtil.removeCommand(items, AbsApi.Config_Parking_RecFrame);

        } else if ("HALO 1080".equalsIgnoreCase(device.model)) {
            // This replaces the 720P30 entry put in init. The raw value 1080P30 carries the label
            // 1080P.
            items.put(AbsApi.Config_Video_RecordResolution.name(), new CommandSpec("set&property=Videores&value=", "Camera.Menu.VideoRes", new String[]{"1080P30"}, new String[]{"1080P"}));
            items.put(AbsApi.Config_Video_FileDuration.name(), new CommandSpec("set&property=LoopingVideo&value=", "Camera.Menu.LoopingVideo", new String[]{"2MIN"}));
            items.put(AbsApi.Config_Voice_Microphone.name(), new CommandSpec("set&property=Camera.Menu.VideoSoundRecord&value=", "Camera.Menu.VideoSoundRecord"));

            items.put(AbsApi.Album_Video_FileList.name(), new CommandSpec("dir&property=Video&format=all"));
            items.put(AbsApi.Album_Video_Rear_FileList.name(), new CommandSpec("reardir&property=Video&format=all"));
            items.put(AbsApi.Album_Video_Mid_FileList.name(), new CommandSpec("middir&property=Video&format=all"));
        }
        // This runs for every model after the model branches, so no branch can keep the power-off
        // delay command.
        ThumbnailUtil.removeCommand(items, AbsApi.Config_PowerOff_Delay);
    }


    @Override
    public boolean isXmlMenuEnabled(){
        // equalsIgnoreCase returns false for a null argument, so a missing model reads as disabled
        // instead of throwing.
        if( "HALO 1080".equalsIgnoreCase(device.model)){
            return true;
        }else{
            return false;
        }

    }
}
