package app.camera.device.control;

import com.evsalor.control.customer.ICatchCameraAssist;
import com.evsalor.control.customer.ICatchCameraControl;
import com.evsalor.control.customer.ICatchCameraListener;
import com.evsalor.reliant.customer.type.ICatchFile;

import app.threads.Logger;

/**
 * The connected camera's control session as the app uses it: event listeners, capture,
 * recording, mode, storage and firmware. A listener the session refuses is logged and answers
 * false.
 */
public class ListenerRegistry {
    public static final String TAG = "ListenerRegistry";

    public ICatchCameraControl control;
    public ICatchCameraAssist assist;
    public int connectMode;

    public ListenerRegistry(ICatchCameraControl control, ICatchCameraAssist assist) {
        this.control = control;
        this.assist = assist;
    }

    public boolean addEventListener(int eventId, ICatchCameraListener listener) {
        try {
            return control.addEventListener(eventId, listener);
        } catch (Exception e) {
            Logger.logException(TAG, e);
            return false;
        }
    }

    public boolean removeEventListener(int eventId, ICatchCameraListener listener) {
        try {
            return control.removeEventListener(eventId, listener);
        } catch (Exception e) {
            Logger.logException(TAG, e);
            return false;
        }
    }

    public void setConnectMode(int mode) {
        connectMode = mode;
    }

    /** 1 photo, 2 video. */
    public boolean changeOperationMode(int mode) {
        return control.changeCameraMode(mode);
    }

    public boolean capturePhoto() {
        return control.capturePhoto();
    }

    public boolean startVideoCapture() {
        return control.startMovieRecord();
    }

    public boolean stopVideoCapture() {
        return control.stopMovieRecord();
    }

    public boolean formatStorage() {
        return control.formatStorage();
    }

    public boolean setFileProtection(ICatchFile file, int protection) {
        return control.setFileProtection(file, protection != 0);
    }

    public boolean upgradeFirmware(ICatchSession session, String fwPath) {
        return assist.updateFw(session.getSession(), fwPath);
    }
}
