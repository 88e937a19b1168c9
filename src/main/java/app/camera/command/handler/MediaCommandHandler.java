/*
 * Supplies request values for record, camera and work-mode apis, and applies work-mode and
 * camera-count replies to the device. Work-mode replies go to a WorkModeParser, while the camera
 * count is expanded into option strings here.
 */
package app.camera.command.handler;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;

import app.device.parser.WorkModeParser;
import app.net.model.BaseRspMsg;
import app.net.model.JsonRspMsg;
import app.net.model.SendMsg;

import java.util.Map;

public class MediaCommandHandler extends BaseCommandHandler {

    public WorkModeParser mediaExecutor = new WorkModeParser();

    @Override
    public String buildUrl(AbsApi api, SendMsg msg) {
        String value = "";
        switch (api) {
            case Media_Video_SetRecordStatus:
                // param must be a boxed Integer: 1 sends start, and any other number sends stop.
                value = (int) msg.param == 1 ? "start" : "stop";
                break;
            case Media_Play_GetCameraChannel:
                value = (String) msg.param;
                break;
            case Media_Work_SetWorkMode:
                int work = (int) msg.param;
                // Work mode 0 sends PHOTO, 1 or 2 sends NORM_REC, and any other number leaves the
                // value empty.
                if (work != 0) {
                    if (work == 1 || work == 2) {
                        value = "NORM_REC";
                    }
                } else {
                    value = "PHOTO";
                }
                break;
            case Media_Play_SwitchCamera:
                value = (String) msg.param;
                break;
        }
        return value;
    }

    @Override
    public void onResponse(AbsApi api, BaseRspMsg rsp) {
        if (rsp instanceof JsonRspMsg
                && rsp.faultNo == 0) {
            Map<String, String> params = ((JsonRspMsg) rsp).params;
            if (params == null) {
                return;
            }
            Device device = rsp.device;
            switch (api) {
                case Media_Work_GetWorkModeState:
                    mediaExecutor.applyWorkMode(device, params);
                    break;
                case Media_Play_GetCameraNum:
                    // Integer.valueOf throws NumberFormatException if camnum is missing or not
                    // numeric. A count of 3 gives options {"0","1","2"}, and a count of 0 or less
                    // keeps the previous options.
                    int camnums = Integer.valueOf(params.get("camnum"));
                    if (camnums > 0) {
                        device.params.camNumOptions = new String[camnums];
                        for (int i = 0; i < camnums; i++) {
                            device.params.camNumOptions[i] = String.valueOf(i);
                        }
                    }
                    break;
            }
        }
    }

}
