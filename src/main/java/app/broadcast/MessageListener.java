/*
 * Callback that MessageReceiver invokes with a non-blank broadcast message text.
 */
package app.broadcast;

public interface MessageListener {

	/**
	 * 收到消息
	 */
	void onMsg(String msg);
}
