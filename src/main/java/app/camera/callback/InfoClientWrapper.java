package app.camera.callback;

import com.evsalor.control.customer.ICatchCameraInfo;

/**
 * Identity of a connected iCatch camera; a failed SDK call reads as null.
 */
public class InfoClientWrapper {

    public final ICatchCameraInfo info;

    public InfoClientWrapper(ICatchCameraInfo info) {
        this.info = info;
    }

    public String getFirmwareVersion() {
        try {
            return info.getCameraFWVersion();
        } catch (Exception e) {
            return null;
        }
    }

    /** The camera's product name, used as its name when no SSID is known. */
    public String getSsid() {
        try {
            return info.getCameraProductName();
        } catch (Exception e) {
            return null;
        }
    }
}
