package device;

/**
 * State of a V3 camera (app.device.control.DeviceController): the settings read from its
 * configuration reply.
 */
public class DeviceSettings extends LanDeviceInfo {

    public int videoCodec;
    public int audioCodec;
    public int recordMode;
    public int recordState;
    public int resolution;
    public int frameRate;
    public int brightness;
    public int contrast;
    public int saturation;
    public int motionSensitivity;
    public int nightMode;
    public int flipMode;
    public int powerFreq;
    public int timeZone;
    public int wifiMode;
    public int ledState;
    public int ptzPosition = -1;
}
