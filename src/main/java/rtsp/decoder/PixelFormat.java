package rtsp.decoder;

import android.media.MediaCodecInfo;

/**
 * These codes are plain ints, and nothing here checks that a value is one of them.
 */
public class PixelFormat {
	public final static int FF_AV_PIX_FMT_YUV420P = 0;
	public final static int FF_AV_PIX_FMT_BGRA = 30;
	public final static int FF_AV_PIX_FMT_RGBA = 28;
    public final static int FF_AV_PIX_FMT_RGB565LE = 44;

    // the same hardware color format is returned for every input format
    public static int getHwPixelFormat(int format) {
        return MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible;
    }
}
