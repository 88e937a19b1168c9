/*
 * Plays a camera stream through the shared ffmpegWrapper singleton, drawing onto the GLSurfaceView
 * inherited from TexturePlayerBase, while CamWrapper tells the camera to start, restart or stop
 * sending. open hands off to openMedia, which also installs the renderer once, and pause, resume
 * and stop drive the same decoder. Decoder events come back through viewHandler, which updates
 * playerState and reports cache levels. Position, duration, seek and speed are not tracked and
 * return fixed values.
 */
package app.player.impl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;

import com.generalplus.ffmpegLib.ffmpegWrapper;
import com.dalterex.libs.player.EventHandler;

import app.threads.Logger;
import app.threads.StringUtils;
import app.threads.ThreadUtils;

import generalplus.com.GPCamLib.CamWrapper;

public class GoPlusMediaPlayer extends TexturePlayerBase {

    private boolean rendererSet;

    public GoPlusMediaPlayer(GLSurfaceView glSurfaceView, Context activity) {
        super(glSurfaceView, activity);
        playerState = PlayerState.PLAYER_IDLE;
        glView.setEGLContextClientVersion(2);
        // viewHandler is a field initializer, so it already exists when this line passes it to the
        // decoder.
        ffmpegWrapper.getInstance().SetViewHandler(viewHandler);
    }

    @Override
    public void detachView() {
        playerState = PlayerState.PLAYER_END;
        videoHeight = videoWidth = 0;
        Logger.info("GoPlusMediaPlayerLib", "destroyed.");
    }

    @Override
    public boolean setSpeed(float speed) {
        return true;
    }

    @Override
    public void seekTo(long pos) {
    }

    @Override
    public float getVolume() {
        return 1.0f;
    }

    @Override
    public void setHwDecode(boolean set) {
        super.setHwDecode(set);
    }

    @Override
    public synchronized void stop() {
        Logger.info("GoPlusMediaPlayerLib", "start to stop,cur status:" + playerState);
        // Buffering time is cleared before the camera and decoder are stopped, and the two-second
        // sleep runs inside the lock, so any other synchronized call on this player waits for it.
        ffmpegWrapper.getInstance().naSetBufferingTime(0);
        CamWrapper.getComWrapperInstance().GPCamSendStopPlayback();
        ffmpegWrapper.getInstance().naStop();

        playerState = PlayerState.PLAYER_STOP;
        ThreadUtils.sleep(2 * 1000L);
    }

    @Override
    public synchronized void pause() {
        Logger.info("GoPlusMediaPlayerLib", "pause");
        ffmpegWrapper.getInstance().naPause();
        playerState = PlayerState.PLAYER_PAUSE;
    }

    @Override
    public synchronized void resume() {
        Logger.info("GoPlusMediaPlayerLib", "play");
        ffmpegWrapper.getInstance().naResume();
        playerState = PlayerState.PLAYER_PLAYING;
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
    public synchronized int open(String fileUrl, int startMs) {
        return openMedia(fileUrl, startMs, true);
    }

    public synchronized int openMedia(String dataUrl, int startSeekMs, boolean bStart) {
        Logger.info("GoPlusMediaPlayerLib", "setMediaPath:" + dataUrl);
        if (StringUtils.isEmpty(dataUrl)) {
            Logger.error("GoPlusMediaPlayerLib", "setMediaPath is invalid:" + dataUrl);
            return -1;
        }
        // GLSurfaceView accepts a renderer only once, so the flag keeps repeat opens from setting
        // it again.
        if (!rendererSet) {
            glView.setRenderer(ffmpegWrapper.getInstance());
            rendererSet = true;
        }
        ffmpegWrapper.getInstance().naSetStreaming(true);
        ffmpegWrapper.getInstance().naSetBufferingTime(40);
        // Any earlier decode is stopped before the camera is asked to restart streaming and begin
        // playback at startSeekMs; only then does the decoder reopen the URL.
        ffmpegWrapper.getInstance().naStop();
        CamWrapper.getComWrapperInstance().GPCamSendRestartStreaming();

        CamWrapper.getComWrapperInstance().GPCamSendStartPlayback(startSeekMs);
        ffmpegWrapper.getInstance().naInitAndPlay(dataUrl, "timeout=-1;stimeout=-1");

        // The state becomes playing and 0 is returned as soon as the calls above finish, without
        // checking that a frame arrived.
        playerState = PlayerState.PLAYER_PLAYING;
        return 0;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this player; message 0
     * marks playback and reports a full cache, 4 reports a cache of 10, and 1 forwards event 265.
     */
    public Handler viewHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    playerState = PlayerState.PLAYER_PLAYING;
                    notifyCacheValue(100);
                    break;

                case 1:
                    EventHandler.getInstance().callback(265, null);
                    break;

                case 4:
                    notifyCacheValue(10);
                    break;

                default:
                    break;

            }
        }

    };


    @Override
    public boolean isPlaying() {
        return playerState == PlayerState.PLAYER_PLAYING;
    }
}
