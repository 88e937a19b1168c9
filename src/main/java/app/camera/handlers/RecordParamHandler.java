/*
 * Parses XML replies about recording state, recording time and camera count into the Device. It
 * also builds command strings for recording, mode, preview, camera switch and live requests.
 * onResponse selects cases by AbsApi ordinal, while buildUrl puts the command in request.cmdStr
 * and returns an empty URL.
 */
package app.camera.handlers;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;

import app.nvt.device.NvtUtils;
import app.net.model.BaseRspMsg;
import app.net.model.SendMsg;
import app.net.model.XmlRspMsg;

/**
 * 录制、参数发送信令
 */
public class RecordParamHandler extends AbstractCmdHandler {

    @Override
    public void prepareRequest(Device device, Object command, Object attachedMsg) {

    }

    @Override
    public void onResponse(AbsApi api, BaseRspMsg rsp) {
        if (rsp instanceof XmlRspMsg && rsp.faultNo == 0){
            XmlRspMsg xmlRspMsg = (XmlRspMsg)rsp;
            if (xmlRspMsg.xml == null) {
                return;
            }
            Device device = rsp.device;
            DeviceParamInfo params = device.params;
            // Cases match the enum's declaration position, not its name. Reordering or inserting
            // AbsApi constants changes which branch runs.
            switch (api.ordinal()) {

                //录制状态查询
                case 201:
                    long recordStatus = NvtUtils.getValue(xmlRspMsg);
                    // Any positive value counts as recording; zero or a negative value counts as
                    // stopped.
                    if (recordStatus > 0) {
                        device.recordInfo.started();
                    }else {
                        device.recordInfo.stoped();
                    }
                    break;
                    //录制时长查询
                case 202:
                    long recodeTime = NvtUtils.getValue(xmlRspMsg);
                    // The reply is scaled by 1000, so 12 is stored as 12000 in times.
                    device.recordInfo.times = (recodeTime * 1000);
                    break;
                //镜头数量查询
                case 211: {
                    long cameraNums = NvtUtils.getValue(xmlRspMsg);
                    // With more than one camera, options are filled only when none exist yet, and
                    // index -1 becomes 0. Exactly 1 clears the options, and 0 or a negative value
                    // leaves them unchanged.
                    if (cameraNums > 1) {
                        if ((device.params.camNumOptions == null || device.params.camNumOptions.length == 0)){
                            DeviceParamInfo paramInfo = device.params;
                            device.params.camNumOptions = paramInfo.camNumOptions = new String[]{"0","1","2"};
                            if (paramInfo.camNumIndex == -1) {
                                paramInfo.camNumIndex = 0;
                            }
                        }
                    }
                    if (cameraNums == 1){
                        device.params.camNumOptions = null;
                    }

                }
                break;
                //只回写状态码
                case 200:
                case 204: {
                    int statusCode = (int) NvtUtils.getStatusCode(xmlRspMsg);
                    // The device's status code overwrites faultNo, so a nonzero code marks this
                    // reply as failed for any code that reads faultNo afterwards.
                    rsp.faultNo = statusCode;
                }
                break;

            }
        }
    }

    @Override
    public String buildUrl(AbsApi api, SendMsg request) {

        Device device = request.device;
        DeviceParamInfo params = device.params;

        // With no param nothing is built, and cmdStr keeps its earlier value.
        if (request.param == null) {
            return "";
        }
        String action = buildCommand(api,device);

        switch (api) {
            case Media_Video_SetRecordStatus:
            case Media_Work_SetWorkMode:
            case Media_Video_SetPreviewAction:
            case Media_Play_SwitchCamera:
            case Media_Start_Live:
                // The param is converted to text and appended to the command from buildCommand.
                // Other apis send the bare command.
                action += request.param;
                break;
            default:
                break;
        }

        // The command travels in cmdStr; the returned URL is always empty.
        request.cmdStr = action;
        return "";
    }

}
