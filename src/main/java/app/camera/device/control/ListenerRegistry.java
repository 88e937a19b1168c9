package app.camera.device.control;

import com.evsalor.control.customer.ICatchCameraAssist;
import com.evsalor.control.customer.ICatchCameraControl;
import com.evsalor.control.customer.ICatchCameraListener;
import com.evsalor.reliant.customer.type.ICatchFile;

/**
 * Commands and event listeners of a connected iCatch camera: its control client plus the assist
 * client for firmware updates. A failed SDK call reads as false.
 */
public class ListenerRegistry {

    public final ICatchCameraControl control;
    public final ICatchCameraAssist assist;

    public ListenerRegistry(ICatchCameraControl control, ICatchCameraAssist assist) {
        this.control = control;
        this.assist = assist;
    }

    public boolean addEventListener(int eventId, ICatchCameraListener listener) {
        try {
            return control.addEventListener(eventId, listener);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean removeEventListener(int eventId, ICatchCameraListener listener) {
        try {
            return control.delEventListener(eventId, listener);
        } catch (Exception e) {
            return false;
        }
    }

    /** Standard (2), dual (3) or multi (4) connection, as ICatchManager.updateConnectMode found it. */
    public boolean setConnectMode(int mode) {
        try {
            return control.setConnectMode(mode);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean setMode(int mode) {
        try {
            return control.changePreviewMode(mode);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean changeOperationMode(int mode) {
        try {
            return control.changeCameraMode(mode);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean capturePhoto() {
        try {
            return control.capturePhoto();
        } catch (Exception e) {
            return false;
        }
    }

    public boolean startVideoCapture() {
        try {
            return control.startMovieRecord();
        } catch (Exception e) {
            return false;
        }
    }

    public boolean stopVideoCapture() {
        try {
            return control.stopMovieRecord();
        } catch (Exception e) {
            return false;
        }
    }

    public boolean formatStorage() {
        try {
            return control.formatStorage();
        } catch (Exception e) {
            return false;
        }
    }

    public boolean setFileProtection(ICatchFile file, int protection) {
        try {
            return control.setFileProtection(file, protection);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean upgradeFirmware(ICatchSession session, String path) {
        try {
            return assist.updateFw(session.getSession(), path);
        } catch (Exception e) {
            return false;
        }
    }
}
