package app.allwin.socket;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;

import app.capability.DeviceCapabilities;

public class DeviceSession extends DeviceCapabilities {
	public DeviceSession(Device device) {
		super(device);

		resetConfigFlag = true;
		firmwareVersionFlag = true;
		wifiNameFlag = true;
		wifiPasswordFlag = true;

		// papago 版本额外启用
		if (DalterexSDK.appMode == AppMode.papago) {
			// Only papago mode sets lockVideoFlag; other modes keep the value the parent set.
			lockVideoFlag = true;
		}
	}
}
