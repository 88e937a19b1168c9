package video.handler;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.HashSet;

/**
 * Handler that holds only a weak reference to its target and records the
 * message codes it has sent and dispatched.
 */
public abstract class WeakHandler<T> extends Handler {

	/**
	 * Holds the distinct codes seen on send or dispatch; nothing here removes them.
	 */
	public HashSet<Integer> messageWhats = new HashSet<Integer>();

	public WeakReference<T> reference;

	public WeakHandler(T ref) {
		reference = new WeakReference<>(ref);
	}

	/**
	 * Returns null once the target has been collected, so callers must check.
	 */
	public T getTarget() {
		return this.reference.get();
	}

	public T getOwner() {
		return getTarget();
	}

	/**
	 * Drops the target and every pending message and callback.
	 */
	public void release() {
		reference.clear();
		removeCallbacksAndMessages(null);
	}

	public void clear() {
		release();
	}

	@Override
	public void dispatchMessage(Message msg) {
		messageWhats.add(msg.what);
		super.dispatchMessage(msg);
	}

	@Override
	public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
		messageWhats.add(msg.what);
		return super.sendMessageAtTime(msg, uptimeMillis);
	}
}
