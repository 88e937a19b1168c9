/*
 * Switches the CameraPreviewActivity's live stream to liveMode. Live view is stopped first; in
 * work mode 1 a running recording is stopped around the switch and then restarted, and live view
 * is started again before the result is returned.
 */
package app.ui.task;

import com.dalterex.app.R;
import com.dalterex.app.ui.activity.CameraPreviewActivity;

import app.toast.ToastCompat;
import app.threads.async.BackgroundTask;
import app.ui.dialog2.WaitingDialog;

public class SwitchLiveModeTask extends BackgroundTask<Object, Boolean> {
	public final CameraPreviewActivity activity;
	public final int liveMode;
	public final WaitingDialog loadingDialog;

	public SwitchLiveModeTask(CameraPreviewActivity activity, int liveMode,
			WaitingDialog loadingDialog) {
		this.activity = activity;
		this.liveMode = liveMode;
		this.loadingDialog = loadingDialog;
	}

	@Override
	public Boolean doInBackground(Object param) {
		activity.stopLive();
		boolean isPauseOK = false;
		// 录像中先停止录像，切换完成后再恢复录像
		if (activity.cameraService.curWorkMode == 1) {
			if (activity.device.recordInfo.isStarted) {
				activity.cameraService.cmdSender.setMediaRecordStatus(
						activity.device, false);
				// Records that this task stopped the recording, so only a recording it stopped
				// gets restarted.
				isPauseOK = true;
			}
		}
		// A null result is treated like failure in onPostExecute through Boolean.TRUE.equals.
		Boolean success = activity.cameraService.switchLiveMode(
				activity.device, liveMode);
		if (isPauseOK) {
			activity.cameraService.cmdSender.setMediaRecordStatus(
					activity.device, true);
		}
		activity.startLive();
		return success;
	}

	@Override
	public void onPostExecute(Boolean result) {
		loadingDialog.dismiss();
		// Controls are re-enabled whether or not the switch worked.
		activity.canOperate = true;
		if (Boolean.TRUE.equals(result)) {
			ToastCompat.showShort(R.string.comm_msg_set_success);
		}
		if (!activity.isDestroyed() && activity.isFinishing()) {
			return;
		}
	}
}
