package app.nvt.device;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;

import app.capability.DeviceCapabilities;

public class DeviceModeConfig extends DeviceCapabilities{

    /**
     * Mode and record flags start on. looking clears both, motocam and skycamm clear only the mode
     * flag, and papago and gocam set lockVideoFlag.
     */
    public DeviceModeConfig(Device device) {
        super(device);
        this.wifiNameFlag = true;
        this.wifiPasswordFlag = true;
        if(DalterexSDK.appMode == AppMode.looking){
            this.wifiNameFlag = false;
            this.wifiPasswordFlag = false;
        }else if(DalterexSDK.appMode == AppMode.motocam){
            this.wifiNameFlag = false;
        }else if(DalterexSDK.appMode == AppMode.papago || AppMode.gocam == DalterexSDK.appMode){
            this.lockVideoFlag = true;
        }else if(DalterexSDK.appMode == AppMode.skycamm){
            this.wifiNameFlag = false;
        }
    }

    /**
     * These two always return true, whatever the app mode.
     */
    @Override
    public boolean supportsSecondary() {
         return true;
    }

    @Override
    public boolean usesAltPreview() {
        return true;
    }
}
