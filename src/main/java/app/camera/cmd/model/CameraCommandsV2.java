/*
 * Builds the command table for a camera that reads its configuration with
 * get&property=DVRGetConfig and writes most settings through set&property=DVRSetConfig&value=.
 * CameraSettings.init() fills items first, and then one CommandSpec is registered per AbsApi name.
 * The DVRSetConfig setters pass an empty menu key, so they differ only by the key they are stored
 * under and by their option arrays, where numeric tokens stand for the labels at the same index.
 */
package app.camera.cmd.model;

import app.camera.cmd.CameraSettings;
import app.camera.cmd.CommandSpec;
import com.dalterex.app.core.custom.api.AbsApi;

public class CameraCommandsV2 extends CameraSettings {

    @Override
    public void init() {
        // The parent runs first so that its entries are in place before these puts; for a key both
        // register, the put in this method happens later.
        super.init();
        // The same DVRGetConfig request backs this mailbox entry, the base-info entry and
        // Config_All_Items_Value, while the second mailbox reads only the record status.
        items.put(AbsApi.Basic_Msg_MailBox.name(), new CommandSpec("get&property=DVRGetConfig"));
        items.put(AbsApi.Basic_Msg_MailBox_2.name(), new CommandSpec("get&property=Camera.Preview.MJPEG.status.record"));
        //base info
        items.put(AbsApi.Basic_Device_GetBaseinfo.name(), new CommandSpec("get&property=DVRGetConfig"));

        items.put(AbsApi.Basic_Device_SetDate.name(), new CommandSpec("set&property=TimeSettings&value="));
        // SD status is read with DVRGetStatus rather than DVRGetConfig and is paired with
        // Camera.Menu.SD0.
        items.put(AbsApi.DEV_SDCARD_STATUS_QUERY.name(),
                new CommandSpec("get&property=DVRGetStatus", "Camera.Menu.SD0"));
        items.put(AbsApi.Media_Play_GetCameraNum.name(),
                new CommandSpec("get&property=Camera.Preview.*"));
        items.put(AbsApi.Config_All_Items_Value.name(),
                new CommandSpec("get&property=DVRGetConfig"));
        //record resolution
        items.put(AbsApi.Config_Video_RecordResolution.name(), new CommandSpec("set&property=DVRSetConfig&value=",
                "",
                new String[]{"2", "3"},
                new String[]{"1080P30", "720P30"}));

        // Tokens 0, 1 and 2 map to 1MIN, 2MIN and 3MIN.
        items.put(AbsApi.Config_Video_FileDuration.name(), new CommandSpec("set&property=DVRSetConfig&value=",
                "",
                new String[]{"0", "1", "2"},
                new String[]{"1MIN", "2MIN", "3MIN"}));

        items.put(AbsApi.Config_Voice_Microphone.name(), new CommandSpec("set&property=DVRSetConfig&value=", ""));

        // The tokens are level numbers rather than indexes: 0 pairs with Off, 20 with Low, 50 with
        // Middle and 90 with High.
        items.put(AbsApi.Config_Voice_SpeakerLevel.name(), new CommandSpec("set&property=DVRSetConfig&value="
                , "",
                new String[]{"0", "20", "50", "90"},
                new String[]{"Off", "Low", "Middle", "High"}));

        // Off comes last in the order, so token 1 maps to High, 2 to Middle, 3 to Low and 0 to
        // Off. The parking and gesture entries below reuse these same pairs.
        items.put(AbsApi.Config_Snapshot_SensorLevel.name(), new CommandSpec("set&property=DVRSetConfig&value=", "",
                new String[]{"1", "2", "3", "0"},
                new String[]{"High", "Middle", "Low", "Off"}));

        items.put(AbsApi.Config_Parking_Sensor.name(), new CommandSpec("set&property=DVRSetConfig&value=", "",
                new String[]{"1", "2", "3", "0"},
                new String[]{"High", "Middle", "Low", "Off"}));

        items.put(AbsApi.Config_Snapshot_Gesture_level.name(), new CommandSpec("set&property=DVRSetConfig&value="
                , "",
                new String[]{"1", "2", "3", "0"},
                new String[]{"High", "Middle", "Low", "Off"}));

        // These setters carry no option arrays, only the shared DVRSetConfig prefix and an empty
        // menu key.
        items.put(AbsApi.Config_ALARM_LDWS.name(), new CommandSpec("set&property=DVRSetConfig&value=", ""));
        items.put(AbsApi.Config_ALARM_FCWS.name(), new CommandSpec("set&property=DVRSetConfig&value=", ""));
        items.put(AbsApi.Config_VOICE_GPS.name(), new CommandSpec("set&property=DVRSetConfig&value=", ""));
        items.put(AbsApi.Config_VOICE_GESTURE_SNAPSHOT.name(), new CommandSpec("set&property=DVRSetConfig&value=", ""));
        items.put(AbsApi.Config_VOICE_GSENSOR_SNAPSHOT.name(), new CommandSpec("set&property=DVRSetConfig&value=", ""));
        items.put(AbsApi.Config_VOICE_PHONE_SNAPSHOT.name(), new CommandSpec("set&property=DVRSetConfig&value=", ""));
        items.put(AbsApi.Config_VOICE_MONITOR.name(), new CommandSpec("set&property=DVRSetConfig&value=", ""));

        // Token 0 pairs with km/h and token 1 with MPH.
        items.put(AbsApi.Config_UNIT_SPEED.name(), new CommandSpec("set&property=DVRSetConfig&value="
                , "",
                new String[]{"0", "1"},
                new String[]{"km/h", "MPH"}));

        items.put(AbsApi.Manage_Sdcard_Format.name(), new CommandSpec("set&property=SD0&value=format"));

        // The factory reset sends the value 1.
        items.put(AbsApi.Manage_Reset_Config.name(), new CommandSpec("set&property=FactoryReset&value=1"));

        items.put(AbsApi.Album_Event_DeleteFile.name(), new CommandSpec("del&property="));

        // Front lists read the Event, Photo, Normal and Parking properties, and the rear block
        // below uses reardir over the same names.
        items.put(AbsApi.Album_Event_FileList.name(), new CommandSpec("dir&property=Event&format=all"));
        items.put(AbsApi.Album_Photo_FileList.name(), new CommandSpec("dir&property=Photo&format=all"));
        items.put(AbsApi.Album_Video_FileList.name(), new CommandSpec("dir&property=Normal&format=all"));
        items.put(AbsApi.Album_Park_FileList.name(), new CommandSpec("dir&property=Parking&format=all"));
        //----------------------rear -------------------------------
        items.put(AbsApi.Album_Event_Rear_FileList.name(), new CommandSpec("reardir&property=Event&format=all"));
        items.put(AbsApi.Album_Photo_Rear_FileList.name(), new CommandSpec(""));
        items.put(AbsApi.Album_Video_Rear_FileList.name(), new CommandSpec("reardir&property=Normal&format=all"));
        items.put(AbsApi.Album_Park_Rear_FileList.name(), new CommandSpec("reardir&property=Parking&format=all"));

        items.put(AbsApi.Media_Video_GetRecordStatus.name(), new CommandSpec("get&property=Camera.Preview.MJPEG.status.record"
                , null, new String[]{"Recording", "Standby"}
        ));

        items.put(AbsApi.Media_Snapshot_TakePhotoByLive.name(), new CommandSpec("set&property=Video&value=capture"));
        items.put(AbsApi.Media_Play_SwitchCamera.name(), new CommandSpec("setcamid&property=Camera.Preview.Source.1.Camid&value="
                , null, new String[]{"front", "rear"}));

        // Index 0 is exit and index 1 is enter, and the playback entry uses the same pair.
        items.put(AbsApi.UI_Into_Setting.name(), new CommandSpec("set&property=Setting&value=", null
                , new String[]{"exit", "enter"}));
        items.put(AbsApi.UI_Into_Playback.name(), new CommandSpec("set&property=Playback&value=", null
                , new String[]{"exit", "enter"}));
    }
}
