/*
 * Builds a table of query-string commands for mailbox, wide dynamic, anti-flicker, voice tone and
 * event album listing. It also fills the device's parameter object with fixed value and label
 * pairs for resolution, file duration, timelapse, capture size and anti-flicker. Each pair matches
 * by position, and device and device.params must be non-null because both are dereferenced.
 */
package app.camera.nvt.cmds;

import app.camera.cmd.CommandSpec;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;

import java.util.ArrayList;
import java.util.List;

public class RecordOptionsCmdTable extends BaseCmdTable {
    @Override
    public void onInit() {
        items.put(AbsApi.Basic_Auth_Logon.name(), new CommandSpec(""));
    }

    @Override
    public void populateForDevice(Device device) {
        super.populateForDevice(device);

        items.put(AbsApi.Basic_Msg_MailBox.name(), new CommandSpec("/?custom=1&cmd=3019", "3019"));
        // Assigns the id on the shared AbsApi constant, so any later reader of
        // Basic_Msg_MailBox.cmd sees 3019, not only this table.
        AbsApi.Basic_Msg_MailBox.cmd = "3019";
        items.put(AbsApi.Config_Video_WideDynamic.name(), new CommandSpec("/?custom=1&cmd=2004&par=", "2004"));
        items.put(AbsApi.Config_ANTI_FLICKER.name(), new CommandSpec("/?custom=1&cmd=3515&par=", "3515"));
        items.put(AbsApi.Config_Voice_Tone.name(), new CommandSpec("/?custom=1&cmd=3512&par=", "3512"));

        DeviceParamInfo params = device.params;
        // Options and labels grow together, so label i always names option i.
        List<DeviceParamInfo.RecordResolutionInfo> videoGraphicQCOptions = new ArrayList<>();
        List<String> videoGraphicQCLabels = new ArrayList<>();

        {
            DeviceParamInfo.RecordResolutionInfo recordResolutionInfo = new DeviceParamInfo.RecordResolutionInfo();
            {
                // Index 1 goes with 1080P; list order, not the index value, sets where its label
                // lands.
                recordResolutionInfo.index = 1;
                recordResolutionInfo.name = "1080P";
                videoGraphicQCOptions.add(recordResolutionInfo);
                videoGraphicQCLabels.add(recordResolutionInfo.name);
            }

            recordResolutionInfo = new DeviceParamInfo.RecordResolutionInfo();
            {
                recordResolutionInfo.index = 2;
                recordResolutionInfo.name = "720P";
                videoGraphicQCOptions.add(recordResolutionInfo);
                videoGraphicQCLabels.add(recordResolutionInfo.name);
            }

            recordResolutionInfo = new DeviceParamInfo.RecordResolutionInfo();
            {
                recordResolutionInfo.index = 3;
                recordResolutionInfo.name = "WVGA";
                videoGraphicQCOptions.add(recordResolutionInfo);
                videoGraphicQCLabels.add(recordResolutionInfo.name);
            }

            recordResolutionInfo = new DeviceParamInfo.RecordResolutionInfo();
            {
                recordResolutionInfo.index = 4;
                recordResolutionInfo.name = "VGA";
                videoGraphicQCOptions.add(recordResolutionInfo);
                videoGraphicQCLabels.add(recordResolutionInfo.name);
            }
        }
        params.videoGraphicQCOptions = videoGraphicQCOptions;
        // toArray keeps list order: 1080P, 720P, WVGA, VGA.
        params.videoGraphicQCLabels = videoGraphicQCLabels.toArray(new String[videoGraphicQCLabels.size()]);
        // Values pair with labels by position, e.g. "2" means 5MIN.
        params.recordFileDurationOptions = new String[]{"1", "2", "3"};
        params.recordFileDurationLabels = new String[]{"3MIN", "5MIN", "10MIN"};

        // Five values for five labels; "4" maps to 30SEC.
        params.timelapseRecDurationOption = new String[]{"1", "2", "3", "4", "5"};
        params.timelapseRecDurationLabels = new String[]{"1SEC", "5SEC", "10SEC", "30SEC", "60SEC"};

        params.captureResolutionOptions = new String[]{"1", "2", "3", "4", "5"};
        params.captureResolutionLabels = new String[]{"8M (3264x2448)", "5M (2592x1944)", "3M (2048x1536)", "1M (1280x960)", "VGA (640x480)"};
        // "0" maps to 50HZ and "1" to 60HZ.
        params.antiFlickerOptions = new String[]{"0", "1"};
        params.antiFlickerLabels = new String[]{"50HZ", "60HZ"};

        items.put(AbsApi.Album_Event_FileCount.name(), new CommandSpec("/?custom=1&cmd=3513&par=", "3513"));
        // The template has two %s slots to fill, around a fixed par=0.
        items.put(AbsApi.Album_Event_FileList.name(), new CommandSpec("/?custom=1&cmd=3514&par=%s&par=0&par=%s", "3514"));
        // onInit already ran inside super; this re-puts Basic_Auth_Logon, which no put above
        // touched.
        onInit();
    }
}
