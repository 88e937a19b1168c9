/*
 * Shows the camera's live preview by restarting the shared ffmpegWrapper decoder until it reports
 * playing, then reading the video size and raising a callback. It pauses and resumes the
 * GLSurfaceView passed in around each decoder restart. isPlaying asks the native decoder each time
 * rather than reading playerState, and position, duration, seek, pause and snapshot do nothing.
 */
package app.player.impl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.View;

import com.generalplus.ffmpegLib.ffmpegWrapper;
import com.dalterex.libs.player.EventHandler;

import app.player.view.AbstractPlayer;
import app.player.view.PlayerViewListener;
import app.threads.Logger;
import app.threads.ThreadUtils;

import generalplus.com.GPCamLib.CamWrapper;

public class GoPlusPreviewPlayer extends AbstractPlayer implements PlayerViewListener {
    public GLSurfaceView glView;

    public GoPlusPreviewPlayer(View glSurfaceV, Context activity) {
        super(glSurfaceV, activity);
        glView = (GLSurfaceView) glSurfaceV;
    }

    @Override
    public long getCurrentPosition() {
        return 0;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public synchronized void stop() {
        Logger.info("GoPlusPreviewPlayerLib", "stop");
        // The GL view is paused before the decoder stops, and the 300 ms sleep runs while the lock
        // is held.
        glView.onPause();
        ffmpegWrapper.getInstance().naStop();
        ThreadUtils.sleep(300);
        Logger.info("GoPlusPreviewPlayerLib", "stop done");
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public boolean isPlaying() {
        // The native status is an int, so it is compared with the enum constant's ordinal.
        return ffmpegWrapper.getInstance().naStatus() == ffmpegWrapper.ePlayerStatus.E_PlayerStatus_Playing.ordinal();
    }

    @Override
    public boolean takeSnapshot(String fileName) {
        return false;
    }

    @Override
    public void seekTo(long milliSeconds) {

    }

    @Override
    public void layoutSurface(int videoWidth, int videoHeight, int scaleMode) {
        // The given sizes and scaleMode are ignored; scale mode 1 is always applied.
        ffmpegWrapper.getInstance().naSetScaleMode(1);
    }

    @Override
    public synchronized int open(String url, int index) {
        Logger.info("GoPlusPreviewPlayerLib", "setMediaPath:" + url);
        this.dataSource = url;
        CamWrapper.getComWrapperInstance().GPCamSendRestartStreaming();
        // wait_t counts from 6 down to 0, giving up to seven checks; each miss restarts the
        // decoder with empty options and waits 500 ms, so a stream that never plays costs about
        // 3.5 seconds plus the restart calls.
        int wait_t = 6;
        while (wait_t >= 0) {
            if (ffmpegWrapper.getInstance().naStatus() == ffmpegWrapper.ePlayerStatus.E_PlayerStatus_Playing.ordinal()) {
                break;
            } else {
                glView.onPause();
                ffmpegWrapper.getInstance().naSetStreaming(true);
                ffmpegWrapper.getInstance().naInitAndPlay(dataSource, "");
                glView.onResume();
                ThreadUtils.sleep(500);
            }
            wait_t--;
        }
        int[] vr = ffmpegWrapper.getInstance().naGetVideoRes();
        // The size is kept only when both values are positive, so an empty or zero result leaves
        // the previous size in place.
        if (vr.length >= 2 && vr[0] > 0 && vr[1] > 0) {
            videoWidth = vr[0];
            videoHeight = vr[1];
        }
        boolean isPlayingOK = isPlaying();
        Logger.info("GoPlusPreviewPlayerLib", "start live playing ?" + isPlayingOK);
        // On failure playerState is left unchanged and -1 is returned.
        if (isPlayingOK) {
            playerState = PlayerState.PLAYER_PLAYING;
            Logger.info("GoPlusPreviewPlayerLib", "the tcp first frame is come.");
            EventHandler.getInstance().callback(274, null);
        }
        return isPlayingOK ? 0 : -1;
    }

    @Override
    public void onSurfaceChanged(int width) {

    }

    @Override
    public void onSizeChanged(int w, int h) {

    }

    @Override
    public void onProgress(int progress) {

    }
}
