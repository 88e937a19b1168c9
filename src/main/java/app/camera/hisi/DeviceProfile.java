package app.camera.hisi;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;

import app.capability.DeviceCapabilities;

/**
 * 功 能: apk支持的品牌的一些配置参数
 */
public class DeviceProfile extends DeviceCapabilities {
	
	public DeviceProfile(Device device) {
		super(device);
		if(AppMode.pasens == DalterexSDK.appMode 
				|| AppMode.carpotato == DalterexSDK.appMode
				|| AppMode.papago == DalterexSDK.appMode
                || AppMode.gocam == DalterexSDK.appMode){
			this.wifiNameFlag = true;
			this.wifiPasswordFlag = true;
		}else{
			// Any other combination clears both flags. A HUIYING/GK device keeps the superclass
			// value of wifiNameFlag.
			boolean newHisiFlag = "HUIYING".equalsIgnoreCase(device.sp) && "GK".equalsIgnoreCase(device.soc);
			if(newHisiFlag){
				this.wifiPasswordFlag = true;
			}else{
				this.wifiNameFlag = false;
				this.wifiPasswordFlag = false;
			}
		}

		// lockVideoFlag is set only here; other modes keep the superclass value.
		if(AppMode.papago == DalterexSDK.appMode || AppMode.gocam == DalterexSDK.appMode){
			this.lockVideoFlag = true;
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
