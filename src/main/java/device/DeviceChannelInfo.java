package device;

/**
 * State of a V316 camera (app.device.control.CameraController): the per-setting values and the
 * capture channel ids as the camera reported them.
 */
public class DeviceChannelInfo extends LanDeviceInfo {

    public int[] frameSizes = new int[0];
    public int[] channelIds = new int[0];
}
