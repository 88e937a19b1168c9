package rtsp.decoder;

import android.graphics.Bitmap;

/**
 * Holds a decoded bitmap together with its ready flag and timestamp.
 */

public class DecodedFrame {
	
	public Bitmap bitmap;
	
	public boolean ready;
	public long timestamp;

	/**
	 * A new frame starts ready with timestamp 0; bitmap stays null until assigned.
	 */
	public DecodedFrame() {
		this.ready = true;
		this.timestamp = 0;
	}
}
