/*
 * Default VideoProcessListener whose callbacks log each event at debug level under the subclass's
 * simple name, ignore time progress and never report cancellation, so subclasses override only the
 * events they handle.
 */
package app.video.process;

import app.threads.Logger;

public abstract class ProgressListenerAdapter implements VideoProcessListener {

	/**
	 * Set per instance from the runtime class, so each subclass logs under its own name.
	 */
	public String logTag = getClass().getSimpleName();
	
	@Override
	public void onStart(String key) {
		Logger.debug(logTag, "onStart " + key);
	}

	@Override
	public void onProgressChanged(String key, int progress, Object extra) {
		Logger.debug(logTag, "onProgressChanged " + progress);
	}

	@Override
	public void onTimeProgress(String key, int progress, long preTime, long maxTime, Object extra) {
	}
  
	@Override
	public void onFinish(String key) {
		Logger.debug(logTag, "onFinish " + key);
	}

	@Override
	public void onError(String key) {
		Logger.debug(logTag, "onError " + key);
	}

	@Override
	public boolean isCancelled() {
		return false;
	}

	@Override
	public void onInterrupt(String key) {
		Logger.debug(logTag, "onInterrupt " + key);
	}
	public void onEncodeEx(String key, String sour, String tag){
		Logger.debug(logTag, "onEncodeEx=" + key + " sour=" + sour + " tag=" + tag);
	}
}
