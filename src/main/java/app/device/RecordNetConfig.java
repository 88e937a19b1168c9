package app.device;

/**
 * All settings of a V3 camera: one little-endian int per setting, in this order.
 */
public class RecordNetConfig {

    public int videoResolution;
    public int recordSound;
    public int lapseTime;
    public int loopTime;
    public int slowResolution;
    public int photoResolution;
    public int timerTime;
    public int autoTime;
    public int motionTime;
    public int exposure;
    public int whiteBalance;
    public int imageRotation;
    public int lightFreq;
    public int indicatedLight;
    public int screenSaver;
    public int timeWaterMark;

    public RecordNetConfig(byte[] data) {
        videoResolution = ByteUtils.readInt(data, 0);
        recordSound = ByteUtils.readInt(data, 4);
        lapseTime = ByteUtils.readInt(data, 8);
        loopTime = ByteUtils.readInt(data, 12);
        slowResolution = ByteUtils.readInt(data, 16);
        photoResolution = ByteUtils.readInt(data, 20);
        timerTime = ByteUtils.readInt(data, 24);
        autoTime = ByteUtils.readInt(data, 28);
        motionTime = ByteUtils.readInt(data, 32);
        exposure = ByteUtils.readInt(data, 36);
        whiteBalance = ByteUtils.readInt(data, 40);
        imageRotation = ByteUtils.readInt(data, 44);
        lightFreq = ByteUtils.readInt(data, 48);
        indicatedLight = ByteUtils.readInt(data, 52);
        screenSaver = ByteUtils.readInt(data, 56);
        timeWaterMark = ByteUtils.readInt(data, 60);
    }

    @Override
    public String toString() {
        return "videoResolution=" + videoResolution
                + " recordSound=" + recordSound
                + " lapseTime=" + lapseTime
                + " loopTime=" + loopTime
                + " slowResolution=" + slowResolution
                + " photoResolution=" + photoResolution
                + " timerTime=" + timerTime
                + " autoTime=" + autoTime
                + " motionTime=" + motionTime
                + " exposure=" + exposure
                + " whiteBalance=" + whiteBalance
                + " imageRotation=" + imageRotation
                + " lightFreq=" + lightFreq
                + " indicatedLight=" + indicatedLight
                + " screenSaver=" + screenSaver
                + " timeWaterMark=" + timeWaterMark;
    }
}
