package app.camera.callback;

import com.evsalor.control.customer.ICatchCameraControl;
import com.evsalor.control.customer.ICatchCameraProperty;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The camera's settings as the app reads and writes them: generic property access by id, plus
 * the named settings the app shows (video size, image size, OSD, anti-flicker, flip, Wi-Fi).
 */
public class Capability {
    /** PTP date-time property and the vendor's own date-time property. */
    public static final int ID_DATE_TIME = 20497;
    public static final int ID_VENDOR_DATE_TIME = 55358;
    /** The camera's Wi-Fi name and password. */
    public static final int ID_WIFI_SSID = 0xD834;
    public static final int ID_WIFI_PASSWORD = 0xD835;

    public ICatchCameraProperty property;
    public ICatchCameraControl control;

    public Capability(ICatchCameraProperty property, ICatchCameraControl control) {
        this.property = property;
        this.control = control;
    }

    public boolean isPropertySupported(int id) {
        return property.checkCameraCapabilities(id);
    }

    public int getCurrentValue(int id) {
        return property.getCurrentPropertyValue(id);
    }

    public List<Integer> getSupportedValues(int id) {
        return property.getSupportedPropertyValues(id);
    }

    public String getCurrentStringValue(int id) {
        return property.getCurrentStringPropertyValue(id);
    }

    public List<String> getSupportedStringValues(int id) {
        return property.getSupportedStringPropertyValues(id);
    }

    public boolean setPropertyValue(int id, int value) {
        return property.setPropertyValue(id, value);
    }

    public List<String> getSupportedVideoSizes() {
        return property.getSupportedVideoSizes();
    }

    /**
     * Sets a recording resolution under the property id the resolution came from.
     */
    public boolean setRecordResolution(int id, String value) {
        return property.setStringPropertyValue(id, value);
    }

    public List<String> getSupportedCaptureResolutions() {
        return property.getSupportedImageSizes();
    }

    public boolean setImageSize(String size) {
        return property.setImageSize(size);
    }

    /** The video OSD is the camera's date stamp setting. */
    public int getCurrentOsd() {
        return property.getCurrentDateStamp();
    }

    public List<Integer> getSupportedOsdOptions() {
        return property.getSupportedDateStamps();
    }

    public boolean setVideoOsd(int value) {
        return property.setDateStamp(value);
    }

    /** Anti-flicker is the camera's light frequency setting. */
    public int getCurrentAntiFlicker() {
        return property.getCurrentLightFrequency();
    }

    public List<Integer> getSupportedAntiFlickers() {
        return property.getSupportedLightFrequencies();
    }

    public boolean setAntiFlicker(int value) {
        return property.setLightFrequency(value);
    }

    /** The vertical mirror mode is the camera's upside-down setting. */
    public int getCurrentVerticalMirrorMode() {
        return property.getCurrentUpsideDown();
    }

    public boolean setVerticalFlip(int value) {
        return property.setUpsideDown(value);
    }

    public int getRecordingTime() {
        return control.getRecordingTime();
    }

    public boolean isSdcardPresent() {
        return control.isSDCardExist();
    }

    /** Sends the phone's clock in the PTP form yyyyMMdd'T'HHmmss. */
    public boolean setDateTime() {
        return property.setStringPropertyValue(ID_DATE_TIME, now());
    }

    public boolean setVendorDateTime() {
        return property.setStringPropertyValue(ID_VENDOR_DATE_TIME, now());
    }

    public static String now() {
        return new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US).format(new Date());
    }

    public String getSsid() {
        return property.getCurrentStringPropertyValue(ID_WIFI_SSID);
    }

    public boolean setSsid(String ssid) {
        return property.setStringPropertyValue(ID_WIFI_SSID, ssid);
    }

    public boolean setPassword(String password) {
        return property.setStringPropertyValue(ID_WIFI_PASSWORD, password);
    }
}
