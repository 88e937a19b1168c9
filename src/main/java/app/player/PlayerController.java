/*
 * Drives a camera's live preview on the given player. startPreview queues a task on the
 * single-thread pool that switches the camera's work mode, adjusts recording around preview, turns
 * preview on and opens the live URL; stopPreview queues a task that stops the player and turns
 * preview off. The AndWait variants reset the shared taskDone flag, queue the task and poll that
 * flag every 300 ms for about 5 seconds. resumeRecordStatus restores the recording state saved in
 * uiHistoryStatus and then clears it to -1.
 */
package app.player;

import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.RecordInfo;
import com.dalterex.app.core.modules.camera.service.CameraService;

import app.camera.command.NelloUtils;
import app.transport.config.NetConfig;
import app.camera.goplus.GoPlusCmd;
import app.camera.goplus.GoPlusUtils;
import app.net.model.BaseRspMsg;
import app.player.view.AbstractPlayer;
import app.player.view.PlayerViewListener;
import app.threads.Logger;
import app.threads.NamedRunnable;
import app.threads.SingleThreadPool;
import app.threads.StringUtils;
import app.threads.ThreadUtils;

import org.greenrobot.eventbus.EventBus;

public class PlayerController {
    public String tag = PlayerController.class.getSimpleName();

    public AbstractPlayer player = null;
    public CameraService cameraService = null;

    public PlayerController(AbstractPlayer player, CameraService cameraService)
    {
        this.player = player;
        this.cameraService = cameraService;
    }

    /**
     * A uiHistoryStatus of -1 means there is nothing to restore, 1 means recording and 0 means
     * stopped. The command is sent only when this differs from isStarted, with one retry after 300
     * ms on failure. The status is cleared to -1 even if both attempts fail, so the restore is not
     * tried again later.
     */
    public final void resumeRecordStatus(Device device)
    {
        //最后恢复视频状态
        RecordInfo recordInfo = device.recordInfo;
        // Example: uiHistoryStatus 1 with isStarted false compares 1 != 0, so a start-recording
        // command is sent.
        if(recordInfo.uiHistoryStatus != -1
                && recordInfo.uiHistoryStatus
                != (recordInfo.isStarted? 1 : 0)) {
            Logger.info(tag,"player resume rec status 1");
            BaseRspMsg rspMsg = cameraService.cmdSender.setMediaRecordStatus(device,
                    device.recordInfo.uiHistoryStatus == 1);
            if (!rspMsg.isSuccess()) {
                //再来一次
                ThreadUtils.sleep(300);
                rspMsg = cameraService.cmdSender.setMediaRecordStatus(device,
                        device.recordInfo.uiHistoryStatus == 1);
            }
            if (rspMsg.isSuccess()) {
                //通知录像状态变化
                EventBus.getDefault().post(new CameraEBusMsg(
                        264449
                        ,device.recordInfo.isStarted));
            }
        }
        device.recordInfo.uiHistoryStatus = -1;
        Logger.info(tag,"player resume rec status 2");
    }

    public void startPreview(final Device device) {
        SingleThreadPool.getInstance().execute(new NamedRunnable("toPlayLive") {
            @Override
            public void vrun() {
                try {
                    if (device.devApiType == 1) {
                        // The mode is captured before switching, so the extra 2000 ms wait applies
                        // only when an actual switch happened, and only for brand "WJC" with model
                        // "3970".
                        boolean wasNotCapture = cameraService.curWorkMode != 1;
                        cameraService.swithchWorkMode(device, 1);
                        if (wasNotCapture &&
                                !StringUtils.isEmpty(device.brand) &&
                                device.brand.equals("WJC") &&
                                !StringUtils.isEmpty(device.model) &&
                                device.model.equals("3970")) {
                            ThreadUtils.sleep(2000);
                        }
                    }else{
                        // Other API types switch only when the current mode is 2; type 7 uses
                        // GoPlusUtils.flipState on the current GoPlus mode instead of mode 1.
                        if (cameraService.curWorkMode == 2) {
                            if(device.devApiType == 7){
                                cameraService.swithchWorkMode(device, GoPlusUtils.flipState(
                                        GoPlusCmd.curCaptureOrRecordMode,false));
                            }else {
                                cameraService.swithchWorkMode(device, 1);
                            }
                        }
                    }
                    // On a real device, recording is stopped before preview and restored 2 s after
                    // the player opens. Type 9 turns recording on and drops the saved state, and
                    // every other device restores the saved state before preview.
                    if(NelloUtils.isOnRealDevice(device)) {
                        //预览前先关闭录像
                        if (device.recordInfo.isStarted) {
                            cameraService.cmdSender.setMediaRecordStatus(device, false);
                        }
                    }else{
                        if(device.devApiType == 9){
                            cameraService.cmdSender.setMediaRecordStatus(device, true);
                            device.recordInfo.uiHistoryStatus = -1;
                        }else {
                            resumeRecordStatus(device);
                        }
                    }
                    //do it:打开预览
                    cameraService.cmdSender.setMediaPreviewStatus(device,true);
                    ((PlayerViewListener) player).onProgress(NetConfig.avDataPort);//预览之前先赋下端口号
                    //do it:打开实时播放
                    player.requestLayout();
                    String url = device.getLiveUrl();
                    if(!StringUtils.isEmpty(url)) {
                        int ret = player.open(url, 0);
                        // isPreviewRunning becomes true only when open returns 0;
                        // startPreviewAndWait clears it beforehand, so callers can read it after
                        // the wait.
                        if(ret == 0){
                            cameraService.isPreviewRunning = true;
                        }
                    }else{
                        Logger.error(tag,"get url failed:"+url);
                    }
                    //打开预览后再恢复录像状态
                    if(NelloUtils.isOnRealDevice(device)){
                        ThreadUtils.sleep(2000);
                        resumeRecordStatus(device);
                    }

                } catch (Exception e) {
                    Logger.exception(tag, e);
                } finally {
                    taskDone = true;
                }
            }
        });
    }

    /**
     * Polls from 5000 ms in 300 ms steps, which is at most 17 sleeps (about 5.1 s). On timeout the
     * error is only logged, and the queued task may still run afterwards.
     */
    public void startPreviewAndWait(final Device device)
    {
        taskDone = false;
        cameraService.isPreviewRunning = false;
        startPreview(device);
        int totalTime = 5000;
        final int sleepTime = 300;
        while(totalTime > 0 && !taskDone){
            ThreadUtils.sleep(sleepTime);
            totalTime-= sleepTime;
        }
        if(totalTime <= 0){
            Logger.error(tag,"wait player start task pool timeout !");
        }

    }

    public void stopPreview() {
        //do it:关闭预览
        //do it:关闭实时播放
        cameraService.isPreviewRunning = true;
        SingleThreadPool.getInstance().execute(new NamedRunnable("toStop") {
            @Override
            public void vrun() {

                // When player is null nothing runs and taskDone is never set, so
                // stopPreviewAndWait waits out its full timeout.
                if (player != null) {
                    player.stop();

                    // Preview is turned off on the CameraService module's curConnectedDevice,
                    // because no device is passed in.
                    cameraService.cmdSender.setMediaPreviewStatus(
                            DalterexSDK.getModule(CameraService.class).curConnectedDevice,
                            false);
                    DalterexSDK.getModule(CameraService.class).isPreviewRunning = false;
                    taskDone = true;
                }
            }
        });
    }

    public void stopPreviewAndWait()
    {
        taskDone = false;
        stopPreview();
        int totalTime = 5000;
        final int sleepTime = 300;
        while(totalTime > 0 && !taskDone){
            ThreadUtils.sleep(sleepTime);
            totalTime-= sleepTime;
        }
        if(totalTime <= 0){
            Logger.error(tag,"wait player stop task pool timeout !");
        }
    }

    /**
     * Completion flag written by the pool task and polled by both AndWait methods; start and stop
     * share this one flag.
     */
    public boolean taskDone = false;

}
