// Stand-in for the car map app's AR-camera AIDL SDK (com.autonavi.amapauto.gdarcameraservice, not served
// by any registry): the members the app calls, in the shape of the IGDCameraService binder beside it.
// The real descriptors and parcel layouts of the map app are not known.
package com.autonavi.amapauto.gdarcameraservice;

/**
 * The header in front of the frame in the shared memory. Its first byte is the hand-over flag:
 * 0 while the reader has taken the last frame (the writer may write), 1 once a new frame is in
 * place (the reader may read; it sets the flag back to 0 when done). Bytes 4..7 count the frames.
 */
public class SharedMemUtils {
    public static final int HEADER_SIZE = 20;
    public static final byte CAN_WRITE = 0;
    public static final byte CAN_READ = 1;

    public static void initHeader(byte[] header) {
        java.util.Arrays.fill(header, (byte) 0);
        header[0] = CAN_WRITE;
    }

    public static boolean canWrite(byte[] header) {
        return header[0] == CAN_WRITE;
    }

    public static boolean canRead(byte[] header) {
        return header[0] == CAN_READ;
    }

    public static void setCanRead(byte[] header) {
        header[0] = CAN_READ;
        int n = frameCount(header) + 1;
        header[4] = (byte) (n >> 24);
        header[5] = (byte) (n >> 16);
        header[6] = (byte) (n >> 8);
        header[7] = (byte) n;
    }

    public static void setCanWrite(byte[] header) {
        header[0] = CAN_WRITE;
    }

    public static int frameCount(byte[] header) {
        return (header[4] & 0xFF) << 24 | (header[5] & 0xFF) << 16 | (header[6] & 0xFF) << 8 | (header[7] & 0xFF);
    }
}
