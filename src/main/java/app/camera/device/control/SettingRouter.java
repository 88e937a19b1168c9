/*
 * Routes device setting loads to the capability held by ICatchManager, so open or updateDevice
 * must have set that capability before these methods run. Each override calls the base
 * implementation before the capability step.
 */
package app.camera.device.control;

import android.content.Context;

import com.dalterex.app.core.modules.camera.AbsDeviceSettingRouter;
import com.dalterex.app.core.modules.camera.model.Device;

import app.net.model.BaseRspMsg;

public class SettingRouter extends AbsDeviceSettingRouter {

    public boolean loading = false;
    public SettingRouter(Context context) {
        super(context);
    }

    @Override
    public void loadingSettingCapability(Device device) {
        super.loadingSettingCapability(device);
        ICatchManager.getInstance().capability.fillCapabilityParams(device);
        updateLabels(device);
    }

    @Override
    public BaseRspMsg loadingSettingItems(Device device) {
        // A call made while another load is in progress returns an empty BaseRspMsg instead of
        // loading again.
        if (loading) {return new BaseRspMsg();}
        loading = true;
        super.loadingSettingItems(device);
        BaseRspMsg rsp = ICatchManager.getInstance().capability.applyCapabilityParams(device);
        loading = false;
        return rsp;
    }

    @Override
    public void updateLabels(Device device) {
        ICatchManager.getInstance().capability.fillWhiteBalance(device);
    }

}
