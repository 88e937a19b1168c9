/*
 * Deletes the account service's user through userNao, then opens the login screen on success or
 * shows a network-error toast on failure.
 */
package app.ui.task;

import com.dalterex.app.R;
import com.dalterex.app.ui.activity.AppSettingActivity;

import app.threads.async.BackgroundTask;

public class DeleteUserTask extends BackgroundTask {
	public final AppSettingActivity activity;
	/**
	 * Carries the outcome to onPostExecute, because doInBackground always returns null.
	 */
	public boolean deleteSucceeded = false;

	public DeleteUserTask(AppSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object doInBackground(Object param) {
		deleteSucceeded = AppSettingActivity.getAccountService(activity).userNao
				.delete(AppSettingActivity.getAccountService(activity).user);
		return null;
	}

	@Override
	public void onPostExecute(Object result) {
		if (deleteSucceeded) {
			AppSettingActivity.startLogin(activity);
		} else {
			activity.showLongToastResId(R.string.comm_network_err);
		}
	}

}
