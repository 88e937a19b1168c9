/*
 * Sends camera commands for one Device through RemoteExecutor, overriding the record-status,
 * date/time and SD-card format operations of AbsDevApiSender. Formatting stops recording first and
 * polls the card state until it leaves 13 or the time budget runs out. It then zeroes sdUsed,
 * reloads base info and posts a CameraEBusMsg.
 */
package app.camera.net;

import android.os.Build;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.AbsDevApiSender;

import app.net.model.BaseRspMsg;
import app.threads.ThreadUtils;
import camera.remote.module.RemoteExecutor;

import org.greenrobot.eventbus.EventBus;

public class CameraApiSender extends AbsDevApiSender {
	@Override
	public BaseRspMsg getMediaRecordStatus(Device device) {
		return RemoteExecutor.send(device, AbsApi.Media_Video_GetRecordStatus);
	}

	@Override
	public void setDeviceDatetime(Device device) {
		RemoteExecutor.send(device, AbsApi.Basic_Device_SetDate);
		// The date command is always sent; the time-zone command is added only on Android N (API
		// 24) or later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			RemoteExecutor.send(device, AbsApi.Basic_Device_SetTimeZone);
		}
	}

	@Override
	public BaseRspMsg setDeviceSdcardFormat(Device device, int param) {
		setMediaRecordStatus(device, false);
		BaseRspMsg rspMsg = RemoteExecutor.sendWithParam(device, AbsApi.Manage_Sdcard_Format, param);
		if (rspMsg.isSuccess()) {
			ThreadUtils.sleep(2000);
			// 格式化卡
			int totalSpends = 1000 * 65;// 格式化总共的时间65 s
			sdcardPresentQuery(device);
			// The budget of 65000 ms drops by 2000 per pass while it stays above 0 (65000, 63000 …
			// 1000), so at most 33 extra polls, about 66 s after the first 2 s pause.
			while (totalSpends > 0 && device.status.sdcardState == 13) {
				ThreadUtils.sleep(2000);
				totalSpends -= 2000;
				sdcardPresentQuery(device);
			}

			device.params.sdUsed = 0;
			getDeviceBaseinfo(device);
			EventBus.getDefault().post(new CameraEBusMsg<>(263169, device));
		}
		return rspMsg;
	}
}
