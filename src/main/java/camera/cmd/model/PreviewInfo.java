package camera.cmd.model;

/**
 * Live-view parameters of a JieLi camera, built by ThumbnailUtils2.createPreviewInfo from the
 * device and its dev_desc settings.
 */
public class PreviewInfo {

    /** 0 front, 1 rear (pull), 2 third camera. */
    public int cameraType;

    /** rts_type of the device description: 0 JPEG, 1 H.264. */
    public int streamMode;

    /** net_type of the device description: 0 TCP, 1 UDP. */
    public int streamFormat;

    public int channelFlag;

    public int previewFlag;
}
