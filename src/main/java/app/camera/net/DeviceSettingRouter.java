/*
 * Loads camera settings for a Device on top of AbsDeviceSettingRouter by sending config commands
 * through RemoteExecutor. Each config request is retried once when the first reply is not a
 * success.
 */
package app.camera.net;

import android.content.Context;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.AbsDeviceSettingRouter;
import com.dalterex.app.core.modules.camera.model.Device;

import app.net.model.BaseRspMsg;
import camera.remote.module.RemoteExecutor;

public class DeviceSettingRouter extends AbsDeviceSettingRouter {
	public DeviceSettingRouter(Context context) {
		super(context);
	}

	@Override
	public void loadingSettingCapability(Device device) {
		super.loadingSettingCapability(device);
		// The second capability attempt's result is ignored, and updateLabels runs either way as a
		// no-op.
		BaseRspMsg rspMsg = RemoteExecutor.send(device, AbsApi.Config_All_Capability);
		if (!rspMsg.isSuccess()) {
			RemoteExecutor.send(device, AbsApi.Config_All_Capability);
		}
		updateLabels(device);
	}

	@Override
	public BaseRspMsg loadingSettingItems(Device device) {
		// Returns the second reply when a retry happened, otherwise the first.
		BaseRspMsg rspMsg = RemoteExecutor.send(device, AbsApi.Config_All_Items_Value);
		if (!rspMsg.isSuccess()) {
			rspMsg = RemoteExecutor.send(device, AbsApi.Config_All_Items_Value);
		}
		return rspMsg;
	}

	@Override
	public void updateLabels(Device device) {
	}
}
