/*
 * Deletes the GoplusPlayerActivity's current video from the remote store, then updates that
 * activity: the file goes to deleteFile wrapped in a one-item list, and the activity is touched
 * afterwards only if it still exists, dropping the file on success or toasting on failure.
 */
package app.ui.task;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.ui.activity.GoplusPlayerActivity;

import app.threads.async.BackgroundTask;

import java.util.ArrayList;
import java.util.List;

public class DeleteGoplusFileTask extends BackgroundTask<Object, Boolean> {
	public final GoplusPlayerActivity activity;

	public DeleteGoplusFileTask(GoplusPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public Boolean doInBackground(Object param) {
		List<RemoteFile> list = new ArrayList<RemoteFile>();
		list.add(activity.currentVideo);
		return activity.albumService.remoteResService.deleteFile(list, false, null);
	}

	@Override
	public void onPostExecute(Boolean success) {
		// A destroyed activity gets neither the list update nor the toast.
		if (activity.isDestroyed()) {
			return;
		}
		if (success) {
			activity.removeCurrentFile();
		} else {
			activity.showLongToastResId(R.string.comm_file_del_failed);
		}
	}
}
