/*
 * Formats a device's SD card in doInBackground. If recording is running it is stopped, the format
 * command is sent with argument 1, and recording is started again. The command's fault number then
 * goes to onPostExecute, which dismisses the waiting dialog, shows or hides the SD card error text
 * and shows a success or failure toast.
 */
package app.camera.task;

import android.view.View;

import com.dalterex.app.R;
import com.dalterex.app.ui.activity.fragment.CameraTabFragment;

import app.net.model.BaseRspMsg;
import app.threads.ThreadUtils;
import app.threads.async.BackgroundTask;
import app.ui.dialog2.WaitingDialog;

public class StorageFormatTask extends BackgroundTask<Object, Integer> {
    public final CameraTabFragment.FragmentHolder fragment;
    public final WaitingDialog dialog;

    public StorageFormatTask(CameraTabFragment.FragmentHolder fragment, WaitingDialog dialog) {
        this.fragment=fragment;
        this.dialog=dialog;
    }

    @Override
    public Integer doInBackground(Object input) {
        // Records whether this task stopped recording, so that only a recording it stopped is
        // restarted.
        boolean recordState=false;
        if(fragment.device.recordInfo.isStarted){
            recordState=true;
            fragment.owner.cameraService.cmdSender.setMediaRecordStatus(fragment.device, false);
            ThreadUtils.sleep(1000);
        }
        BaseRspMsg msg=fragment.owner.cameraService.cmdSender.setDeviceSdcardFormat(fragment.device, 1);
        if(recordState){
            ThreadUtils.sleep(2000);
            fragment.owner.cameraService.cmdSender.setMediaRecordStatus(fragment.device, true);
        }
        // A faultNo of 0 counts as success in onPostExecute, and any other value counts as
        // failure.
        return msg.faultNo;
    }

    @Override
    public void onPostExecute(Integer faultNo) {
        dialog.dismiss();
        // Visibility follows the current device's storage status at this moment, not the format
        // result.
        fragment.owner.sdcardErrorText.setVisibility(fragment.owner.currentDevice.status.isStorageCanWork()?View.GONE:View.VISIBLE);
        fragment.owner.showToastResId(faultNo!=0?R.string.storage_msg_dev_sdcard_format_fail: R.string.storage_msg_dev_sdcard_format_success);
    }
}
