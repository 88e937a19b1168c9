/*
 * Fills device identity fields from a camera property string and picks which capability object to
 * use for a device. The chosen object is cached in a shared static field. applyDeviceInfo reads
 * the property through ICatchManager's propertyControl, so the session's clients must be
 * initialised first. getCapability reuses the cached object while the device uuid matches.
 */
package app.camera.device.control;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;

import app.camera.capability.DeviceCapability;
import app.camera.capability.DualVideoCapability;
import app.camera.capability.PioneerICatchCapability;
import app.camera.detect.SocDetectInfo;
import app.net.response.RawResponseHandler;
import app.util.TextCheckUtils;

public class CapabilityHelper {

    /**
     * Shared across all callers; its deviceUuid decides whether getCapability can reuse it.
     */
    public static DeviceCapability finalCapability;

    /**
     * Mutates and returns the same sdi; a blank property, or one that does not split into exactly
     * three parts, leaves sdi untouched.
     */
    public static SocDetectInfo applyDeviceInfo(SocDetectInfo sdi, RawResponseHandler handler) {
        // 设备信息属性，以@分隔为三段
        String info = ICatchManager.getInstance().propertyControl.getCurrentStringValue(55296);
        if (!TextCheckUtils.isBlank(info)) {
            String[] parts = info.split("@");
            if (parts.length == 3) {
                // A segment equal to NA in any case keeps the existing field value, e.g.
                // "X1@NA@NA" sets only model.
                if (!"NA".equalsIgnoreCase(parts[0])) {
                    sdi.model = parts[0];
                }
                if (!"NA".equalsIgnoreCase(parts[1])) {
                    sdi.brand = parts[1];
                }
                if (!"NA".equalsIgnoreCase(parts[2])) {
                    sdi.sp = parts[2];
                }
                // The uuid is formed only when model and ssid are both present, e.g. model X1 and
                // ssid CAM give X1_CAM.
                if (!TextCheckUtils.isBlank(sdi.model) && !TextCheckUtils.isBlank(sdi.ssid)) {
                    sdi.uuid = sdi.model + "_" + sdi.ssid;
                }
            }
        }
        return sdi;
    }

    /**
     * Synchronized so concurrent callers share one cache decision; a blank device uuid never hits
     * the cache, so a new object is built on each such call.
     */
    public synchronized static DeviceCapability getCapability(Device device) {
        if (finalCapability != null && !TextCheckUtils.isBlank(device.devUuid)
                && device.devUuid.equals(finalCapability.deviceUuid)) {
            return finalCapability;
        }
        finalCapability = null;
        // The FH sp check takes precedence over the app mode; any other case falls through to the
        // base DeviceCapability below.
        if ("FH".equalsIgnoreCase(device.getSp())) {
            finalCapability = new DualVideoCapability(device);
        } else if (DalterexSDK.appMode == AppMode.pioneer || DalterexSDK.appMode == AppMode.onreal) {
            finalCapability = new PioneerICatchCapability(device);
        }
        if (finalCapability == null) {
            finalCapability = new DeviceCapability(device);
        }
        return finalCapability;
    }

}
