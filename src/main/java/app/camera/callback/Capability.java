package app.camera.callback;

import com.evsalor.control.customer.ICatchCameraControl;
import com.evsalor.control.customer.ICatchCameraProperty;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Settings of a connected iCatch camera: its property client (values by property id) plus the
 * control client for the card state. A failed SDK call reads as -1 / null / false.
 */
public class Capability {

    /** iCatch property ids used by name here. */
    public static final int PROP_CAMERA_DATE = 0x5011;
    public static final int PROP_VENDOR_DATE = 0xD83E;
    public static final int PROP_RECORDING_TIME = 0xD7FD;
    public static final int PROP_SSID = 0xD834;
    public static final int PROP_PASSWORD = 0xD835;

    public final ICatchCameraProperty property;
    public final ICatchCameraControl control;

    public Capability(ICatchCameraProperty property, ICatchCameraControl control) {
        this.property = property;
        this.control = control;
    }

    public boolean isPropertySupported(int id) {
        try {
            List<Integer> ids = property.getSupportedProperties();
            return ids != null && ids.contains(id);
        } catch (Exception e) {
            return false;
        }
    }

    public int getCurrentValue(int id) {
        try {
            return property.getCurrentPropertyValue(id);
        } catch (Exception e) {
            return -1;
        }
    }

    public String getCurrentStringValue(int id) {
        try {
            return property.getCurrentStringPropertyValue(id);
        } catch (Exception e) {
            return null;
        }
    }

    public List<Integer> getSupportedValues(int id) {
        try {
            return property.getSupportedPropertyValues(id);
        } catch (Exception e) {
            return null;
        }
    }

    public List<String> getSupportedStringValues(int id) {
        try {
            return property.getSupportedStringPropertyValues(id);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean setPropertyValue(int id, int value) {
        try {
            return property.setPropertyValue(id, value);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean setRecordResolution(int id, String value) {
        try {
            return property.setStringPropertyValue(id, value);
        } catch (Exception e) {
            return false;
        }
    }

    public List<String> getSupportedVideoSizes() {
        try {
            return property.getSupportedVideoSizes();
        } catch (Exception e) {
            return null;
        }
    }

    public List<String> getSupportedCaptureResolutions() {
        try {
            return property.getSupportedImageSizes();
        } catch (Exception e) {
            return null;
        }
    }

    public boolean setImageSize(String size) {
        try {
            return property.setImageSize(size);
        } catch (Exception e) {
            return false;
        }
    }

    public List<Integer> getSupportedAntiFlickers() {
        try {
            return property.getSupportedLightFrequencies();
        } catch (Exception e) {
            return null;
        }
    }

    public int getCurrentAntiFlicker() {
        try {
            return property.getCurrentLightFrequency();
        } catch (Exception e) {
            return -1;
        }
    }

    public boolean setAntiFlicker(int value) {
        try {
            return property.setLightFrequency(value);
        } catch (Exception e) {
            return false;
        }
    }

    /** The video OSD is the camera's date stamp setting. */
    public List<Integer> getSupportedOsdOptions() {
        try {
            return property.getSupportedDateStamps();
        } catch (Exception e) {
            return null;
        }
    }

    public int getCurrentOsd() {
        try {
            return property.getCurrentDateStamp();
        } catch (Exception e) {
            return -1;
        }
    }

    public boolean setVideoOsd(int value) {
        try {
            return property.setDateStamp(value);
        } catch (Exception e) {
            return false;
        }
    }

    public int getCurrentVerticalMirrorMode() {
        try {
            return property.getCurrentUpsideDown();
        } catch (Exception e) {
            return -1;
        }
    }

    public boolean setVerticalFlip(int value) {
        try {
            return property.setUpsideDown(value);
        } catch (Exception e) {
            return false;
        }
    }

    /** Seconds recorded so far. */
    public int getRecordingTime() {
        return getCurrentValue(PROP_RECORDING_TIME);
    }

    public boolean isSdcardPresent() {
        try {
            return control.isSDCardExist();
        } catch (Exception e) {
            return false;
        }
    }

    public String getSsid() {
        return getCurrentStringValue(PROP_SSID);
    }

    public boolean setSsid(String ssid) {
        return setString(PROP_SSID, ssid);
    }

    public boolean setPassword(String password) {
        return setString(PROP_PASSWORD, password);
    }

    /** Phone time as the camera date, "yyyyMMdd'T'HHmmss". */
    public boolean setDateTime() {
        return setString(PROP_CAMERA_DATE, now());
    }

    public boolean setVendorDateTime() {
        return setString(PROP_VENDOR_DATE, now());
    }

    private boolean setString(int id, String value) {
        try {
            return property.setStringPropertyValue(id, value);
        } catch (Exception e) {
            return false;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US).format(new Date());
    }
}
