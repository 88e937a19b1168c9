/*
 * Callbacks for a frame size, a decoded frame and a status code.
 */
package rtsp.decoder;

public interface DecodeListener {
	void onPicture(FrameSize frameSize);
	void onFrameDecoded(DecodedFrame decodedFrame);
	void onDecodeStatus(int status);
}
