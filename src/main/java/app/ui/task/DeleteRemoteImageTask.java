/*
 * Deletes the image the RemoteImagePagerActivity currently shows; after a successful delete it
 * drops that image from remoteFiles and filePaths before onFileDeleted refreshes the pager, and it
 * hides the wait indicator in every outcome.
 */
package app.ui.task;

import android.view.View;

import com.dalterex.app.R;
import com.dalterex.app.ui.activity.RemoteImagePagerActivity;

import app.threads.async.BackgroundTask;

public class DeleteRemoteImageTask extends BackgroundTask<Object, Boolean> {
	public final RemoteImagePagerActivity activity;

	public DeleteRemoteImageTask(RemoteImagePagerActivity activity) {
		this.activity = activity;
	}

    @Override
    public Boolean doInBackground(Object param) {
        boolean success;
		// An out-of-range currentIndex counts as a failed delete, and the remote store is not
		// contacted.
		if (activity.currentIndex < activity.remoteFiles.size()
				&& activity.currentIndex >= 0) {
			success = activity.albumService.remoteResService.deleteFile(
					activity.currentImage, false, null);
		} else {
			success = false;
		}
		return success;
	}

	@Override
	public void onPostExecute(Boolean success) {
        if (success) {
			// currentIndex and currentImage must still point at the deleted file here, because
			// both removals use them.
			activity.remoteFiles.remove(activity.currentIndex);
			activity.filePaths.remove(activity.currentImage.remoteUrl);
            activity.onFileDeleted();
        } else {
            activity.showLongToastResId(R.string.comm_file_del_failed);
        }
		activity.waitProgressView.setVisibility(View.GONE);
	}
}
