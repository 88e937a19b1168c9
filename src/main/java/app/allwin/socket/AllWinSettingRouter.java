/*
 * Loads setting capabilities and setting values for this device family through RemoteExecutor.
 * Each request is sent a second time when the first reply is not a success.
 */
package app.allwin.socket;

import android.content.Context;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.AbsDeviceSettingRouter;
import com.dalterex.app.core.modules.camera.model.Device;

import camera.remote.module.RemoteExecutor;
import app.net.model.BaseRspMsg;

/**
 * 全志设置路由
 */
public class AllWinSettingRouter extends AbsDeviceSettingRouter {

	public AllWinSettingRouter(Context context) {
		super(context);
	}

	@Override
	public void loadingSettingCapability(Device device) {
		// The base capability load runs first, then the device-wide capability request.
		super.loadingSettingCapability(device);

		// 失败时重试一次
		BaseRspMsg msg = RemoteExecutor.send(device, AbsApi.Config_All_Capability);
		if (!msg.isSuccess()) {
			msg = RemoteExecutor.send(device, AbsApi.Config_All_Capability);
		}

		// updateLabels is empty here, so label updating does nothing for this router.
		updateLabels(device);
	}

	@Override
	public BaseRspMsg loadingSettingItems(Device device) {
		BaseRspMsg msg = RemoteExecutor.send(device, AbsApi.Config_All_Items_Value);
		if (!msg.isSuccess()) {
			msg = RemoteExecutor.send(device, AbsApi.Config_All_Items_Value);
		}
		// Returns the second reply when a retry happened, otherwise the first.
		return msg;
	}

	@Override
	public void updateLabels(Device device) {

	}
}
