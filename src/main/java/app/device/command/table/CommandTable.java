/*
 * Fills the table that maps AbsApi names to the base command strings the handler sends.
 * buildCommand looks entries up by api.name(), and buildUrl appends a value to some of them.
 * Setting entries end in "value=" so that the appended option lands right after it. Their "param="
 * names match the keys parseSettings reads from "settings", so a value read there can be sent back
 * unchanged. onInit runs after every entry is in place.
 */
package app.device.command.table;

import com.dalterex.app.core.custom.api.AbsApi;

import app.camera.detect.AbstractItemTable;
import app.camera.cmd.CommandSpec;

public class CommandTable extends AbstractItemTable {



    @Override
    public void init() {

        // Keys are enum names, so registering the same name twice keeps only the later spec.
        items.put(AbsApi.Basic_Msg_MailBox.name(), new CommandSpec("103"));
        items.put(AbsApi.Basic_Msg_MailBox_2.name(), new CommandSpec("501"));

        items.put(AbsApi.Media_Video_SetRecordStatus.name(), new CommandSpec("10"));
        items.put(AbsApi.Media_Snapshot_TakePhotoByLive.name(), new CommandSpec("105"));

        // The type numbers sent here are independent of the folder numbers parseFileList assigns
        // (video 0, photo 1, event 2, park 3).
        items.put(AbsApi.Album_Video_FileList.name(), new CommandSpec("201&type=0"));
        items.put(AbsApi.Album_Event_FileList.name(), new CommandSpec("201&type=1"));
        items.put(AbsApi.Album_Photo_FileList.name(), new CommandSpec("201&type=3"));
        items.put(AbsApi.Album_Park_FileList.name(), new CommandSpec("201&type=4"));
        // Ends in "&" because buildUrl appends "type=...&param=..." from formatFileUrl.
        items.put(AbsApi.Album_Event_DeleteFile.name(), new CommandSpec("202&"));


        items.put(AbsApi.Config_Video_RecordResolution.name(), new CommandSpec("301&param=video_resolution&value="));
        // The extra empty string and three-option list go only to CommandSpec; buildUrl takes the
        // value from recordFileDurationOptions instead.
        items.put(AbsApi.Config_Video_FileDuration.name(), new CommandSpec("301&param=looping_video&value=", "",new String[]{"1min", "3min", "5min"}));
        items.put(AbsApi.Config_Video_ALL_MIRROR.name(), new CommandSpec("301&param=upsidedown&value="));
        items.put(AbsApi.Config_Snapshot_SensorLevel.name(), new CommandSpec("301&param=emr_gsensor_sensitivity&value="));
        items.put(AbsApi.Config_Voice_Microphone.name(), new CommandSpec("301&param=audio_onoff&value="));
        items.put(AbsApi.Config_Parking_Sensor.name(), new CommandSpec("301&param=park_gsensor_sensitivity&value="));
        items.put(AbsApi.Config_Parking_RecFrame.name(), new CommandSpec("301&param=low_fps_rec_time&value="));
        items.put(AbsApi.Config_Volgate_level_items.name(), new CommandSpec("301&param=low_power_protect&value="));
        items.put(AbsApi.Config_Snapshot_ImageSize.name(), new CommandSpec("301&param=picture_resolution&value="));
        items.put(AbsApi.Config_Video_Exposure.name(), new CommandSpec("301&param=exposure&value="));
        items.put(AbsApi.Config_ANTI_FLICKER.name(), new CommandSpec("301&param=flicker_frequency&value="));
        items.put(AbsApi.Config_Video_Watermark.name(), new CommandSpec("301&param=osd_on&value="));
        items.put(AbsApi.Config_Voice_SpeakerLevel.name(), new CommandSpec("301&param=speaker_volume&value="));
        items.put(AbsApi.Config_Video_WideDynamic.name(), new CommandSpec("301&param=wdr&value="));
        items.put(AbsApi.Basic_Device_GetBaseinfo.name(), new CommandSpec("305"));


        // The query entries reuse the setter strings; buildUrl has no case for them, so they go
        // out ending in "value=" with nothing after it.
        items.put(AbsApi.Config_QUERY_Video_RecordResolution.name(), new CommandSpec("301&param=video_resolution&value="));
        items.put(AbsApi.Config_QUERY_Voice_Microphone.name(), new CommandSpec("301&param=audio_onoff&value="));


        items.put(AbsApi.Basic_Device_SetDate.name(), new CommandSpec("306&param="));
        // buildUrl appends "username:password" after "value="; the second argument goes only to
        // CommandSpec.
        items.put(AbsApi.Manage_Wifi_Name_And_Password.name(), new CommandSpec("301&param=network_ap&value=", "3003"));

        items.put(AbsApi.Manage_Sdcard_Format.name(), new CommandSpec("308"));
        items.put(AbsApi.Manage_Reset_Config.name(), new CommandSpec("309"));


        // Both entries send "303", but onResponse parses only Config_All_Capability replies.
        items.put(AbsApi.Config_All_Capability.name(), new CommandSpec("303"));
        items.put(AbsApi.Config_All_Items_Value.name(), new CommandSpec("303"));
        items.put(AbsApi.DEV_SDCARD_STATUS_QUERY.name(), new CommandSpec("106"));


        // Runs last, so an override of onInit sees every entry already in items.
        onInit();
    }

    /**
     * Empty here, so the call at the end of init adds nothing.
     */
    @Override
    public void onInit() {

    }
}
