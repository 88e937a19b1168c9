/*
 * Loads settings for this camera family by sending the Config_All_Capability command, retrying
 * once when the first attempt fails.
 */
package app.device.huiying;

import android.content.Context;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.AbsDeviceSettingRouter;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;

import app.net.model.BaseRspMsg;
import camera.remote.module.RemoteExecutor;

public class HuiYingSettingRouter extends AbsDeviceSettingRouter {

	public HuiYingSettingRouter(Context appContext) {
		super(appContext);
	}

	@Override
	public BaseRspMsg loadingSettingItems(Device device) {
		BaseRspMsg result = RemoteExecutor.send(device, AbsApi.Config_All_Capability);
		// When the first call fails, only the retry's result is returned.
		if (!result.isSuccess()) {
			result = RemoteExecutor.send(device, AbsApi.Config_All_Capability);
		}
		return result;
	}

	@Override
	public void loadingSettingCapability(Device device) {
		super.loadingSettingCapability(device);
		// ACTUAL CAPABILITY
		DeviceParamInfo deviceParamInfo = device.params;
		// After the base loading, the same capability request runs with one retry, followed by
		// updateLabels, which does nothing here.
		if (!RemoteExecutor.send(device, AbsApi.Config_All_Capability).isSuccess()) {
			RemoteExecutor.send(device, AbsApi.Config_All_Capability);
		}
		updateLabels(device);
	}

	@Override
	public void updateLabels(Device device) {
	}

}
