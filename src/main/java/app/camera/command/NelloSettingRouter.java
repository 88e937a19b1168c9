/*
 * Fills the settings capabilities for this camera type: fixed option values and display labels for
 * speaker volume and G-sensor. It also loads the current values of all setting items through the
 * remote command channel.
 */
package app.camera.command;

import android.content.Context;

import camera.remote.module.RemoteExecutor;
import app.net.model.BaseRspMsg;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.AbsDeviceSettingRouter;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;

public class NelloSettingRouter extends AbsDeviceSettingRouter {

    public NelloSettingRouter(Context c) {
        super(c);
    }

    @Override
    public void loadingSettingCapability(Device camera) {
        super.loadingSettingCapability(camera);

        DeviceParamInfo paramInfo = camera.params;

        // Options pair with labels by index, so "12" displays as "middle"; both arrays must keep
        // the same length and order.
        paramInfo.voiceSpeakerOptions = new String[]{
                "0",
                "5",
                "12",
                "20",
        };
        paramInfo.voiceSpeakerLabels = new String[]{
                "off",
                "low",
                "middle",
                "high"
        };
        paramInfo.gSensorOptions = new String[]{
                "254",
                "14",
                "12",
                "8"
        };
        paramInfo.gSensorLabels = new String[]{
                "off",
                "low",
                "middle",
                "high"
        };

        // updateLabels is empty in this class, so this call changes nothing here.
        updateLabels(camera);
    }

    @Override
    public BaseRspMsg loadingSettingItems(Device camera) {
        // A failed request is retried once, and the second result is returned whether or not it
        // succeeds.
        BaseRspMsg rsp = RemoteExecutor.send(camera, AbsApi.Config_All_Items_Value);
        if (!rsp.isSuccess()) {
            rsp = RemoteExecutor.send(camera, AbsApi.Config_All_Items_Value);
        }
        return rsp;
    }

    @Override
    public void updateLabels(Device camera) {

    }
}
