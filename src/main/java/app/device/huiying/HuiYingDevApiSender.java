/*
 * Sends this camera family's commands through RemoteExecutor, overriding parts of a base sender.
 * The account call sends its JSON payload only when both values are non-blank. The record-status
 * call queries the device before deciding whether to send anything.
 */
package app.device.huiying;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.AbsDevApiSender;

import app.net.model.BaseRspMsg;
import app.threads.Logger;
import app.threads.StringUtils;
import camera.remote.module.RemoteExecutor;

import org.json.JSONObject;

public class HuiYingDevApiSender extends AbsDevApiSender {

	@Override
	public BaseRspMsg setDeviceAccount(Device device, String account, String password, boolean primary) {
		JSONObject extra = new JSONObject();
		try {
			extra.put("username", account);
			extra.put("password", password);
		} catch (Exception e) {
			Logger.warn("HuiYingDevApiSender", e.toString());
		}
		if (StringUtils.isBlank(account) == false && StringUtils.isBlank(password) == false) {
			return RemoteExecutor.sendWithParam(device, AbsApi.Manage_Wifi_Name_And_Password, extra);
		}
		// Reached when either value is blank; nothing is sent and -1 is returned.
		return new BaseRspMsg(-1);
	}

	@Override
	public void setDeviceDatetime(Device device) {
		RemoteExecutor.send(device, AbsApi.Basic_Device_SetDate);
	}

	@Override
	public BaseRspMsg setMediaRecordStatus(Device device, boolean isOn) {
		// Queried first so that device.recordInfo can be compared; when it already equals isOn, a
		// default BaseRspMsg returns without sending.
		getMediaRecordStatus(device);
		if (isOn == device.recordInfo.isStarted) {
			return new BaseRspMsg();
		} 
		return super.setMediaRecordStatus(device, isOn);
	}

	@Override
	public BaseRspMsg getMediaRecordStatus(Device device) {
		return RemoteExecutor.send(device, AbsApi.Media_Video_GetRecordStatus);
	}
}
