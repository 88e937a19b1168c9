/*
 * Deletes the ICatchPlayerActivity's remoteFile from the remote store; on success it toasts and
 * leaves the player through onActionBack, on failure it only toasts.
 */
package app.ui.task;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.ui.activity.ICatchPlayerActivity;

import app.threads.async.BackgroundTask;

import java.util.ArrayList;
import java.util.List;

public class DeleteICatchFileTask extends BackgroundTask<Object, Boolean> {
	public final ICatchPlayerActivity activity;

	public DeleteICatchFileTask(ICatchPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public Boolean doInBackground(Object param) {
		// deleteFile takes a list, so the single file is wrapped in one.
		List<RemoteFile> list = new ArrayList<RemoteFile>();
		list.add(activity.remoteFile);
		return activity.albumService.remoteResService.deleteFile(list, false, null);
	}

	@Override
	public void onPostExecute(Boolean success) {
		// All UI work is skipped once the activity is destroyed.
		if (activity.isDestroyed()) {
			return;
		}
		if (success) {
			activity.showLongToastResId(R.string.comm_file_del_done);
            activity.onActionBack(null);
		} else {
			activity.showLongToastResId(R.string.comm_file_del_failed);
		}
	}

}
