/*
 * Wraps a dynamically registered BroadcastReceiver that listens for the W18RTNMSG action and
 * passes the rtnMsg string extra to the listener field; register and unregister are meant to be
 * paired on a Context.
 */
package app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.threads.StringUtils;

public class MessageReceiver {

	public BroadcastReceiver receiver;
	public MessageListener listener;

	public void register(Context context) {
		// The receiver object is built once and reused on later register calls until unregister
		// clears it.
		if (receiver == null) {
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String msg = intent.getStringExtra("rtnMsg");
					// A missing or blank extra, or an unset listener, is dropped silently.
					if (listener != null && !StringUtils.isBlank(msg)) {
                        listener.onMsg(msg);
					}
				}
			};
		}
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("W18RTNMSG");

		context.registerReceiver(receiver, mFilter);
	}

	public void unregister(Context context) {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}

}
