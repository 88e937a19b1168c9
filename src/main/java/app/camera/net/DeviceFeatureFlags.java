package app.camera.net;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;

import app.capability.DeviceCapabilities;

public class DeviceFeatureFlags extends DeviceCapabilities {
	public DeviceFeatureFlags(Device device) {
		super(device);

		this.wifiNameFlag = true;
		this.wifiPasswordFlag = true;
		this.resetConfigFlag = true;

		// papago and gocam turn on lockVideoFlag. The skycamm check runs after wifiNameFlag was set to
		// true above, so it must stay below that line.
		if (DalterexSDK.appMode == AppMode.papago || AppMode.gocam == DalterexSDK.appMode) {
			lockVideoFlag = true;
		}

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
