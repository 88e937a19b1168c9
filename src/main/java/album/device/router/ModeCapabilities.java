/*
 * Derives per-device feature flags for the UI from the device's sp and model and from the current
 * app mode, overriding defaults inherited from DeviceCapabilities.
 */
package album.device.router;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;

import app.capability.DeviceCapabilities;
import app.util.TextCheckUtils;

public class ModeCapabilities extends DeviceCapabilities {

    public ModeCapabilities(Device device) {
        super(device);
        // These three flags start enabled. The sp and app-mode checks below only switch flags off,
        // except lockVideoFlag, which two modes switch on.
        wifiNameFlag = true;
        wifiPasswordFlag = true;
        resetConfigFlag = true;
        if(!TextCheckUtils.isBlank(device.sp) ){
            if(device.sp.equals("HALO")) {
                resetConfigFlag = false;
            }
        }
        if(DalterexSDK.appMode == AppMode.onreal) {
            wifiNameFlag = false;
            wifiPasswordFlag = false;
            // The model match ignores case, so "mk10" counts the same as "MK10".
            if(device != null && !TextCheckUtils.isBlank(device.model) && device.model.toUpperCase().startsWith("MK")) {
                deleteFileFlag = false;
                recordControlFlag = false;
            }
        } else if(DalterexSDK.appMode == AppMode.papago || AppMode.gocam == DalterexSDK.appMode) {
            lockVideoFlag = true;
        } else if(DalterexSDK.appMode == AppMode.looking) {
            wifiNameFlag = false;
            wifiPasswordFlag = false;
        } else if(DalterexSDK.appMode == AppMode.motocam) {
            wifiNameFlag = false;
        } else if(DalterexSDK.appMode == AppMode.skycamm) {
            wifiNameFlag = false;
        }
    }

    /**
     * Returns true only for one sp value, and only when that device reports a non-blank edogModel.
     */
    @Override public boolean isLegacyDevice() {
        if("ROADRAY".equals(device.sp)) {
            return !TextCheckUtils.isBlank(device.edogModel);
        }
        return false;
    }
}
