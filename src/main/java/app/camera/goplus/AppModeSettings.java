package app.camera.goplus;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;

import app.capability.DeviceCapabilities;

/**
 * Defaults switch on resetConfigFlag, wifiNameFlag and wifiPasswordFlag; the papago build also sets
 * lockVideoFlag.
 */
public class AppModeSettings  extends DeviceCapabilities {

	public AppModeSettings(Device device) {
		super(device);
		resetConfigFlag = true;
		wifiNameFlag = true;
        wifiPasswordFlag = true ;
        if(DalterexSDK.appMode == AppMode.papago){
            lockVideoFlag = true ;
        }
        // Must follow the defaults, since it clears the wifiNameFlag set above.
        if(DalterexSDK.appMode == AppMode.skycamm){
            wifiNameFlag = false;
        }
	}

	public static AppModeSettings create(Device device) {
		return new AppModeSettings(device);
	}
}
