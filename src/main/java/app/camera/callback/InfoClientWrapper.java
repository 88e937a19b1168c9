package app.camera.callback;

import com.evsalor.control.customer.ICatchCameraInfo;

/**
 * What the connected camera reports about itself.
 */
public class InfoClientWrapper {
    public ICatchCameraInfo info;

    public InfoClientWrapper(ICatchCameraInfo info) {
        this.info = info;
    }

    public String getSsid() {
        return info.getCameraSsid();
    }

    public String getFirmwareVersion() {
        return info.getCameraFWVersion();
    }
}
