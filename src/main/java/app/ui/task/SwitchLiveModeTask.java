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
		// Live view is stopped before the switch and restarted afterwards, whatever the result.
		CameraPreviewActivity.stopLiveFromWorker(activity);
		boolean isPauseOK = false;
		// 录像中先停止录像，切换完成后再恢复录像
		if (CameraPreviewActivity.getCameraService(activity).curWorkMode == 1) {
			if (CameraPreviewActivity.getDevice(activity).recordInfo.isStarted) {
				CameraPreviewActivity.getCameraService(activity).cmdSender.setMediaRecordStatus(
						CameraPreviewActivity.getDevice(activity), false);
				isPauseOK = true;
			}
		}
		Boolean success = CameraPreviewActivity.getCameraService(activity).switchLiveMode(
				CameraPreviewActivity.getDevice(activity), liveMode);
		if (isPauseOK) {
			CameraPreviewActivity.getCameraService(activity).cmdSender.setMediaRecordStatus(
					CameraPreviewActivity.getDevice(activity), true);
		}
		CameraPreviewActivity.startLiveFromWorker(activity);
		return success;
	}

	@Override
	public void onPostExecute(Boolean result) {
		// Releases the dialog and re-enables operations on the activity.
		loadingDialog.dismiss();
		CameraPreviewActivity.setCanOperate(activity, true);
		ToastCompat.showShort(R.string.comm_msg_set_success);
		if (!activity.isDestroyed() && activity.isFinishing()) {
			return;
		}
	}
}
