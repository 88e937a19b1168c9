/*
 * Deletes the video at the player's currentIndex: doInBackground may stop playback, waits two
 * seconds, resolves the file through filePaths and remoteVideoMap, and passes the one-item list to
 * dealDoubleCamDelFile with remoteVideoList before calling deleteFile. The same list is kept in a
 * field, so onPostExecute removes exactly those entries, rebuilds the play URLs and drops the
 * current pager item.
 */
package app.ui.task;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.ui.activity.RemoteVideoPlayerActivity;
import com.dalterex.app.ui.widget.player.AbsPlayView;

import app.threads.ThreadUtils;
import app.threads.async.BackgroundTask;
import app.ui.dialog2.WaitingDialog;

import java.util.ArrayList;
import java.util.List;

public class DeleteRemoteVideoTask extends BackgroundTask<Object, Boolean> {
	public final RemoteVideoPlayerActivity activity;
	public final WaitingDialog loadingDialog;
	/**
	 * doInBackground sets this and onPostExecute reads it, so it stays null until the background
	 * step has run.
	 */
	public List<RemoteFile> list;

	public DeleteRemoteVideoTask(RemoteVideoPlayerActivity activity, WaitingDialog loadingDialog) {
		this.activity = activity;
		this.loadingDialog = loadingDialog;
	}

	@Override
	public Boolean doInBackground(Object param) {
		boolean isRemove = false;
		// devType 8: stop playback before deleting the file
		if (activity.device != null && activity.device.devType == 8) {
			if (activity.currentView != null) {
				((AbsPlayView) activity.currentView).stopPlayback();
			}
		}
		// A fixed two-second pause before the delete request, which blocks the calling thread.
		ThreadUtils.sleep(2000);
		String filePath = activity.filePaths.get(activity.currentIndex);
		list = new ArrayList<RemoteFile>();
		RemoteFile entity = activity.remoteVideoMap.get(filePath);
		list.add(entity);

		activity.albumService.remoteResService.dealDoubleCamDelFile(
				activity.remoteVideoList, list);

		boolean success = activity.albumService.remoteResService.deleteFile(list,
				false, null);
		if (success) {
			isRemove = true;
		}
		return isRemove;
	}

	@Override
	public void onPostExecute(Boolean success) {
		if (activity.isDestroyed()) {
			// A destroyed activity only has its dialog dismissed; its lists are left unchanged.
			loadingDialog.dismiss();
		}else {
			if (success) {
				// The local list and the play URLs, which the pager reads, change only after a
				// successful delete, on the main thread.
				activity.remoteVideoList.removeAll(list);
				activity.buildPlayUrls();
				activity.removeCurrentItem();
			} else {
				activity.showLongToastResId(R.string.comm_file_del_failed);
			}
			loadingDialog.dismiss();
		}
	}

}
