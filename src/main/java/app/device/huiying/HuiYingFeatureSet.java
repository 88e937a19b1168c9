package app.device.huiying;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;

import app.capability.DeviceCapabilities;

public class HuiYingFeatureSet extends DeviceCapabilities {

	public HuiYingFeatureSet(Device camera) {
		super(camera);
		wifiNameFlag = true;
		wifiPasswordFlag = true;
		// skycamm turns wifiNameFlag back off after the defaults are set. wifiPasswordFlag stays on.
		if (DalterexSDK.appMode == AppMode.skycamm) {
			wifiNameFlag = false;
		}
	}

	@Override
	public boolean supportsSecondary() {
		return true;
	}
	
	@Override
	public boolean usesAltPreview() {
		return true;
	}
}
