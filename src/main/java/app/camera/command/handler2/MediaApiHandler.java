/*
 * Builds values for the record and camera-switch commands and applies media query replies to the
 * device. The record command takes its two possible values from the device's command spec map.
 * onResponse updates the recording state directly and sends camera count and camera info replies
 * to parsers.
 */
package app.camera.command.handler2;

import app.camera.cmd.CommandSpec;
import app.camera.config.parser.DeviceMsgParser;
import app.net.model.BaseRspMsg;
import app.net.model.SendMsg;
import app.util.TextCheckUtils;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;

import java.util.Map;

public class MediaApiHandler extends CommandHandlerBase{

    @Override
    public String buildUrl(AbsApi cmd, SendMsg sendMsg){
        String setValue = "";
        Device camera = sendMsg.device;
        // Command specs are looked up by the AbsApi constant's name.
        Map<String, CommandSpec> map = camera.cmdMap.getItems();
        switch (cmd) {

            case Media_Video_SetRecordStatus:
                // The param must be an Integer, and a spec with at least two values must exist for
                // this command. Otherwise this case throws. A 1 sends values[1], and any other
                // number sends values[0]. For example, v = 0 gives values[0].
                Integer v = (Integer)sendMsg.param;
                CommandSpec spec = map.get(cmd.name());
                setValue = (v == 1 ? spec.values[1] : spec.values[0]);
                break;

            case Media_Play_SwitchCamera:
                // The caller's String param is passed through unchanged as the value.
                setValue = (String) sendMsg.param;
                break;

            default:
                setValue = "";
                break;
        }

        return setValue;
    }

    @Override
    public void prepareRequest(Device device, Object ext1, Object ext2){

    }
    @Override
    public void onResponse(AbsApi cmd, BaseRspMsg rsp) {
        // Nothing is updated on a failed reply or one without params.
        if(rsp.faultNo != 0 || rsp.params == null) return;

        Map<String, String> dataMap = rsp.params;
        Device camera = rsp.device;

        switch (cmd) {
            case Media_Video_GetRecordStatus:
                // The key is looked up in lowercase form.
                String propertyName = "Camera.Preview.MJPEG.status.record".toLowerCase();
                String recordStatus = dataMap.get(propertyName);
                if(!TextCheckUtils.isBlank(recordStatus)) {
                    // "Recording" in any letter case marks recording as started. Any other
                    // non-blank status marks it stopped. A blank or missing status leaves the
                    // record state untouched.
                    if(recordStatus.equalsIgnoreCase("Recording")) {
                        camera.recordInfo.started();
                    }else {
                        camera.recordInfo.stoped();
                    }
                }
                break;

            case Media_Play_GetCameraNum:
                getHandler(camera).parseStreamType(camera,dataMap);
                break;
            case Media_Play_GetCameraPresentInfo:
                getHandler(camera);
                // updateCamOptions is called statically on DeviceMsgParser with the device and
                // reply map.
                DeviceMsgParser.updateCamOptions(camera,dataMap);
                break;

        }


    }



}
