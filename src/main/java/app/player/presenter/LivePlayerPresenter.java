/*
 * Runs live camera preview on top of the base event routing. Device commands go through the
 * CameraService command sender, and the player opens the device's live URL. Start, restart, stop
 * and release each run as a named task on the SingleThreadPool instance. Each Sync variant clears
 * previewStarted, queues its task, and polls every 300 ms for up to 8000 ms until the task sets
 * the flag. For real devices, recording is stopped while preview starts and restored afterwards
 * through uiHistoryStatus.
 */
package app.player.presenter;

import android.graphics.Bitmap;

import app.transport.config.NetConfig;
import app.camera.command.NelloUtils;
import app.live.texture.TextureLivePlayer;
import app.net.model.BaseRspMsg;
import app.player.view.AbstractPlayer;
import app.player.view.PlayerViewListener;
import app.stream.decoder.PreviewMediaPlayer;
import app.stream.decoder.RtspDecoderPlayer;
import app.stream.decoder.RtspDirectMediaPlayer;
import app.stream.decoder.StreamMediaCodecPlayer;
import app.threads.Logger;
import app.threads.NamedRunnable;
import app.threads.SingleThreadPool;
import app.threads.StringUtils;
import app.threads.ThreadUtils;
import rtsp.decoder.RtspDecoder;

import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.ui.activity.abs.AbsPlayerUiActivity;

public class LivePlayerPresenter extends BasePlayerPresenter {
    public CameraService cameraService= DalterexSDK.getModule(CameraService.class);
    /**
     * A completion flag for the Sync methods. They clear it before queuing a task, and the worker
     * tasks set it.
     */
    public boolean previewStarted=false;

    public LivePlayerPresenter(AbsPlayerUiActivity activity, AbstractPlayer player, app.player.presenter.PlayerViewListener listener) {
        super(activity, player, listener);
    }

    @Override
    public void release(){
        super.release();
        SingleThreadPool.getInstance().execute(new NamedRunnable("toDestroy"){
            @Override
            public void vrun() {

                if (player != null) {
                    player.detachView();
                    player = null;
                    cameraService.cmdSender.setMediaPreviewStatus(DalterexSDK.getModule(CameraService.class).curConnectedDevice, false);
                    DalterexSDK.getModule(CameraService.class).isPreviewRunning = false;
                }
            }
        });
    }

    public Bitmap getSnapshot(){
        // Video taller than it is wide produces no snapshot.
        if(player.videoHeight>player.videoWidth)return null;
        try{
            // Only RtspDirectMediaPlayer goes through this decoder variable. The other known types
            // return directly, and an unknown type falls through to null.
            RtspDecoder renderable=null;
            if(player instanceof RtspDirectMediaPlayer){
                renderable=(((RtspDirectMediaPlayer) player).decoder);
            }else if(player instanceof StreamMediaCodecPlayer){
                return ((StreamMediaCodecPlayer) player).takeSnapshot();
            }else if(player instanceof RtspDecoderPlayer){
                return ((RtspDecoderPlayer) player).getCurrentBitmap();
            }else if(player instanceof PreviewMediaPlayer){
                return ((PreviewMediaPlayer) player).takeBitmap();
            }else if(player instanceof TextureLivePlayer){
                return ((TextureLivePlayer) player).getTextureBitmap();
            }
            if(renderable!=null)
                return renderable.captureSnapshot();
        }catch (Exception e){
            // Any failure while capturing is logged and becomes a null result.
            Logger.e(tag,e);
        }
        return null;
    }

    /**
     * uiHistoryStatus is the wanted recording state: 1 for on, 0 for off, or -1 for nothing
     * pending. The command is sent only when a value is pending and differs from isStarted, and it
     * is retried once after 300 ms if it fails. The value is reset to -1 whatever the outcome.
     */
    public final void restoreRecordStatus(final Device device){
        //preview->record
        if(device.recordInfo.uiHistoryStatus!=-1 && device.recordInfo.uiHistoryStatus!=(device.recordInfo.isStarted?1:0)){
            Logger.d(tag, "player resume rec status 1");
            BaseRspMsg rspMsg= cameraService.cmdSender.setMediaRecordStatus(device, device.recordInfo.uiHistoryStatus==1);
            if(!rspMsg.isSuccess()){
                ThreadUtils.sleep(300);
                rspMsg= cameraService.cmdSender.setMediaRecordStatus(device, device.recordInfo.uiHistoryStatus==1);
            }
            // Event 264449 carries isStarted as read after the command, and it is posted only if
            // the last attempt succeeded.
            if(rspMsg.isSuccess())org.greenrobot.eventbus.EventBus.getDefault().post(new CameraEBusMsg<>(264449,Boolean.valueOf(device.recordInfo.isStarted)));
        }
        device.recordInfo.uiHistoryStatus=-1;
        Logger.d(tag, "player resume rec status 2");
    }

    /**
     * On the pool thread the steps run in order: adjust recording, enable device preview, prepare
     * the player, and open the live URL. For real devices it then waits 2 s and restores
     * recording. previewStarted is set in finally, so a waiting Sync caller is released even when
     * a step throws.
     */
    public void startLive(final Device device){
        SingleThreadPool.getInstance().execute(new NamedRunnable("toPlayLive"){
            @Override
            public void vrun() {
                try {

                    // Real devices have recording stopped before preview. API type 9 devices
                    // instead have recording switched on, and any pending restore is discarded.
                    if(NelloUtils.isOnRealDevice(device)){
                        if(device.recordInfo.isStarted)
                            cameraService.cmdSender.setMediaRecordStatus(device,false);
                    }else if( device.devApiType==9 ){
                        cameraService.cmdSender.setMediaRecordStatus(device,true);
                        device.recordInfo.uiHistoryStatus=-1;
                    }

                    cameraService.cmdSender.setMediaPreviewStatus(device, true);

                    ((PlayerViewListener) player).onProgress(NetConfig.avDataPort);
                    player.requestLayout();
                    String realUrl= device.getLiveUrl();
                    if (!StringUtils.isBlank(realUrl)) {
                        // isPreviewRunning becomes true only when open returns 0.
                        if( player.open(realUrl, 0)==0){
                            cameraService.isPreviewRunning = true;
                        }
                    } else {
                        Logger.w(tag,"get url failed:"+realUrl);
                    }

                    if(NelloUtils.isOnRealDevice(device)){
                        ThreadUtils.sleep(2000);
                        restoreRecordStatus(device);
                    }

                } catch (Exception e) {
                    Logger.e(tag,e);
                } finally {
                    previewStarted =true;
                }
            }
        });
    }
    /**
     * All three Sync methods are synchronized on the presenter, so their flag resets and waits
     * never overlap. Example: the timeout drops by 300 per loop from 8000, so it passes through
     * 200 and ends at -100. That is 27 sleeps, about 8.1 s, before the warning.
     */
    public synchronized void  startLiveSync(Device device){
        Logger.i(tag,"toPlayLiveSync...");
        previewStarted=false;
        cameraService.isPreviewRunning=false;
        startLive(device);
        int timeout=8000;
        while (timeout>0 && !previewStarted){timeout-=300; ThreadUtils.sleep(300);}
        if(timeout<=0)Logger.w(tag,"wait player start task pool timeout !");
        Logger.i(tag,"end toPlayLiveSync...");
    }

    /**
     * Stops the player after 300 ms, then turns device preview off and back on with 400 ms
     * between. It sets surface type 5 in portrait or 8 otherwise, using 8 when there is no
     * activity, and reopens the live URL. Unlike startLive, it leaves recording alone and never
     * sets isPreviewRunning.
     */
    public void restartLive(final Device device){
        SingleThreadPool.getInstance().execute(new NamedRunnable("toRestart"){
            @Override
            public void vrun() {
                try {
                    if (player != null) {
                        ThreadUtils.sleep(300);
                        player.stop();
                    }
                    cameraService.cmdSender.setMediaPreviewStatus(device, false);
                    ThreadUtils.sleep(400);
                    cameraService.cmdSender.setMediaPreviewStatus(device, true);
                    if (player != null) {
                        ((PlayerViewListener) player).onProgress(NetConfig.avDataPort);
                        if( activity!=null )
                            player.setSurfaceType(activity.isPortrait()?5:8);
                        else
                            player.setSurfaceType(8);
                        player.requestLayout();
                        String realUrl= device.getLiveUrl();
                        if (!StringUtils.isBlank(realUrl)) {
                            player.open(device.getLiveUrl(), 0);
                        } else {
                            Logger.w(tag,"fet url failed:"+realUrl);
                        }
                    }
                } catch (Exception e) {
                    Logger.e(tag,e);
                } finally {
                    previewStarted =true;
                }
            }
        });
    }
    public synchronized void  restartLiveSync(Device device){
        Logger.i(tag,"toRestartPlayLiveSync...");
        previewStarted=false;
        cameraService.isPreviewRunning=false;
        restartLive(device);
        int timeout=8000;
        while (timeout>0 && !previewStarted){timeout-=300; ThreadUtils.sleep(300);}
        if(timeout<=0)Logger.w(tag,"wait player start task pool timeout !");
        Logger.i(tag,"end toPlayLiveSync...");
    }



    /**
     * isPreviewRunning is set true right away, and only the pool task sets it false after stopping
     * the player and turning preview off. With no player the task changes nothing and never sets
     * previewStarted, so stopPreviewSync then waits out the full timeout.
     */
    public void stopPreview(){
        cameraService.isPreviewRunning = true;
        SingleThreadPool.getInstance().execute(new NamedRunnable("toStop"){
            @Override
            public void vrun() {
                if (player != null) {
                    player.stop();
                    cameraService.cmdSender.setMediaPreviewStatus(DalterexSDK.getModule(CameraService.class).curConnectedDevice, false);
                    DalterexSDK.getModule(CameraService.class).isPreviewRunning = false;
                    previewStarted =true;
                }
            }
        });
    }
    public synchronized void stopPreviewSync(){
        Logger.i(tag,"toStopSync...");
        previewStarted=false;
        stopPreview();
        int timeout=8000;
        while (timeout>0 && !previewStarted){timeout-=300; ThreadUtils.sleep(300);}
        if(timeout<=0)Logger.w(tag,"wait player stop task pool timeout !");
        Logger.i(tag,"end toStopSync...");
    }

    @Deprecated
    public void updateDisplay(int parentWidth, int parentHeight,boolean isPortrait){
        if(player==null)return;
        player.setSurfaceParentWidth(parentWidth);
        player.setSurfaceParentHeight(parentHeight);
        player.setSurfaceType(isPortrait?5:8);
        player.requestLayout();
    }

}
