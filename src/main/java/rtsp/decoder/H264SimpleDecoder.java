/*
 * Decodes H.264 NAL unit data through a VideoLib native decoder kept in one lazily created
 * instance. init must run before decodeRange, which otherwise returns null. decodeRange copies the
 * bytes into a direct input buffer, feeds them with the last known frame size, and turns a ready
 * frame into an RGB_565 Bitmap. release frees the native decoder and clears the stored size.
 */
package rtsp.decoder;

import android.graphics.Bitmap;

import app.player2.PlayerConfig;
import app.threads.Logger;

import com.dalterex.libs.video.VideoLib;

import java.nio.ByteBuffer;

/**
 * Software H.264 decoder built on VideoLib, shared as a single instance.
 */
public class H264SimpleDecoder {

	public static final int COLOR_FORMAT_YUV420 = 0;
	public static final int COLOR_FORMAT_RGB565LE = 1;
	public static final int COLOR_FORMAT_BGR32 = 2;

	public VideoLib decoder;
	public ByteBuffer inputBuffer = ByteBuffer.allocateDirect(102040);
	public ByteBuffer outputBuffer = ByteBuffer.allocateDirect(20 * 2048);
	public boolean inited = false;
	public int width = 0;
	public int height = 0;

	public static H264SimpleDecoder instance;

	/**
	 * Created on first call. The class lock stops two first callers from each building one.
	 */
	public static H264SimpleDecoder getInstance() {
		if (instance == null) {
			synchronized (H264SimpleDecoder.class) {
				if (instance == null)
					instance = new H264SimpleDecoder();
			}
		}
		return instance;
	}

	/**
	 * The buffer's position is passed as the data length. The returned output buffer is reused by
	 * the next decode, and a different output size replaces it with one of exactly that size.
	 */
	public ByteBuffer decodeToBuffer(ByteBuffer nalunits) {
		decoder.nalUnitsFromDirectBuffer(nalunits, nalunits.position(), 0, 0, 0);
		if (decoder.isFrameReady()) {
			this.width = decoder.getFrameWidth();
			this.height = decoder.getFrameHeight();

			int size = decoder.getOutputByteSize();
			if (size != outputBuffer.capacity()) {
				outputBuffer = ByteBuffer.allocateDirect(size);
			}
			outputBuffer.rewind();
			long ret = decoder.decodeFrameToDirectBuffer(outputBuffer);
			if (ret != -1 && decoder.getFrameWidth() > 0
					&& decoder.getFrameHeight() > 0) {
				return outputBuffer;
			}
		}
		return null;
	}

	public Bitmap decode(byte[] dataIn) {
		return decodeRange(dataIn, 0, dataIn.length);
	}

	public Bitmap decodeRange(byte[] dataIn, int start, int end) {
		if (!inited) {
			Logger.w("H264SimpleDecoder", "decNalUnits has already inited.");
			return null;
		}
		// The input buffer grows to fit larger ranges and is rewound so the data starts at offset
		// 0.
		int size = end - start;
		if (size > inputBuffer.capacity()) {
			inputBuffer = ByteBuffer.allocateDirect(size);
		}
		inputBuffer.rewind();
		inputBuffer.put(dataIn, start, size);

		decoder.nalUnitsFromDirectBuffer(inputBuffer, size, 0, width, height);
		if (decoder.isFrameReady()) {

			int outputSize = decoder.getOutputByteSize();
			// Unlike decodeToBuffer, the output buffer here only grows. A -1 result or a zero
			// width or height yields null.
			if (outputSize > outputBuffer.capacity()) {
				outputBuffer = ByteBuffer.allocateDirect(outputSize);
			}
			outputBuffer.rewind();
			long ret = decoder.decodeFrameToDirectBuffer(outputBuffer);

			if (ret != -1 && decoder.getFrameWidth() > 0
					&& decoder.getFrameHeight() > 0) {
				Bitmap out = Bitmap.createBitmap(decoder.getFrameWidth(),
						decoder.getFrameHeight(), Bitmap.Config.RGB_565);
				out.copyPixelsFromBuffer(outputBuffer);

				return out;
			}
		}
		return null;
	}

    /**
     * Frees the native decoder if it is still initialised when the object is collected.
     */
    @Override
    public void finalize() throws Throwable {
        release();
        super.finalize();
    }

    public void init() {
        if (inited) {
            Logger.w("H264SimpleDecoder", "has already inited.");
            return;
        }
        decoder = new VideoLib();
        decoder.nativeDecoderInit(1, PlayerConfig.IS_SHOW_DECODER_LOG);
        inited = true;

    }

	public void release() {
		if (!inited) {
			return;
		}
		Logger.w("H264SimpleDecoder", "destory.");
		decoder.nativeDecoderDestroy();
		decoder = null;
		inited = false;
		width = 0;
		height = 0;
	}

}
