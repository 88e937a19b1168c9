package rtsp.decoder;

/**
 * Define video frame size
 *
 */
public class FrameSize {
	/**
	 * Filled from the first decoded bitmap's pixel size before RtspDecoder calls onPicture.
	 */
	public int width = 0;
	public int height = 0;
}
