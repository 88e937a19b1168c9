/*
 * Sends one simple setting change to the device as a command path. When the reply is valid, the
 * new selection is recorded in the shared setting table. For the on-screen overlay setting,
 * device.params.videoOsd is also updated.
 */
package app.allwin.socket;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.AbsDevApiSender;

import app.camera.detect.SettingItem;
import camera.remote.module.RemoteExecutor;
import app.net.model.BaseRspMsg;

public class DeviceSettingSender extends AbsDevApiSender {
	@Override
	public BaseRspMsg setSimpleItemAction(String label, Device device, int selectedIndex) {
		SettingItem settingItem = DalterexSDK.settingTable.items.get(label);
		String values[] = settingItem.values;

		// 拼命令
		String path = String.format("setdeviceinfo/?custom=1&cmd=%s&par=%s", label, values != null?values[selectedIndex] : selectedIndex);
		AbsApi api = AbsApi.Config_Simple_Setting;
		// The path is written into the shared Config_Simple_Setting constant right before sending,
		// so concurrent callers share that field.
		api.label = path;
		BaseRspMsg msg = RemoteExecutor.send(device, api);
		if (msg.isDataValid()) {
			settingItem.selectedIndex = selectedIndex;
			if (label.equals("19017")) {
				// For label "19017", videoOsd becomes 0 when the selected label is "OFF" (any
				// case) and 1 otherwise.
				device.params.videoOsd = settingItem.labels[settingItem.selectedIndex].equalsIgnoreCase("OFF") ? 0 : 1;
			}
		}
		return msg;
	}
}
