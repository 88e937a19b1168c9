/*
 * Callbacks for a video job identified by a string key, plus a cancel poll; the STATE_ values are
 * what VideoOperator stores per key in zipStates.
 */
package app.video.process;

public interface VideoProcessListener {

	public static final int STATE_IDEL = 0;
	public static final int STATE_INPROCESS = 1;
	public static final int STATE_FINISH = 2;
	public static final int STATE_ERROR = 3;

	void onStart(String key);

	void onProgressChanged(String key, int progress, Object bitmapPath);

	void onTimeProgress(String key, int progress, long preTime, long maxTime, Object bitmapPath);

	boolean isCancelled();

	void onError(String key);

	void onFinish(String key);

	void onInterrupt(String key);
	
	void onEncodeEx(String key, String sour, String tag);
}
