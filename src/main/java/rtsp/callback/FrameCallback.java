/*
 * Callback contract delivering frame size, rate and error code, then raw data buffers.
 */
package rtsp.callback;

public interface FrameCallback {
    void onFrameInfo(int width, int height, int fps, int err);
    void onData(byte[] data, int len);
}
