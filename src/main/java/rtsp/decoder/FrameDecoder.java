package rtsp.decoder;

public interface FrameDecoder {
	
	public static final int COLOR_FORMAT_YUV420 = 0;
	public static final int COLOR_FORMAT_RGB565LE = 1;
	public static final int COLOR_FORMAT_BGR32 = 2;
	
    /**
     * The payload spans decodeBuf[start, end); frameType is the header type byte, with 0 meaning an
     * I-frame.
     */
    void decodeFrame(int frameType, byte[] decodeBuf, int start, int end);
}
