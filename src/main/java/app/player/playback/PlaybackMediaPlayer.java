/*
 * Plays a file stored on the camera through the ICatch SDK, rendering onto a TextureView.
 * startPlayback opens the stream on a background thread and moves playerState to preparing. GL
 * events from panoramaGl report cache progress, switch the state to playing on the first frame,
 * and end or tear down playback. pause, resume and seekTo act on the PreviewControl. The flags
 * starting, seeking and progressEnabled, along with playerState, are shared between the caller's
 * thread, the start thread, the seek task and the event callbacks.
 */
package app.player.playback;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.evsalor.pancam.customer.ICatchIPancamListener;
import com.evsalor.pancam.customer.exception.IchGLFormatNotSupportedException;
import com.evsalor.pancam.customer.type.ICatchGLEvent;
import com.evsalor.reliant.customer.type.ICatchFile;
import com.dalterex.libs.player.EventHandler;

import app.camera.callback.DoubleListener;
import app.camera.callback.ICatchFilePlayer;
import app.camera.callback.PreviewControl;
import app.camera.device.control.ICatchManager;
import app.player2.PlayerException;
import app.player.view.PlayerViewListener;
import app.player.view.TexturePlayer;
import app.threads.FileUtils;
import app.threads.Logger;
import app.threads.NamedRunnable;
import app.threads.ThreadUtils;
import app.threads.async.BackgroundTask;

/**
 * 对播放器进行处理
 */
public class PlaybackMediaPlayer extends TexturePlayer implements PlayerViewListener {

    public ICatchFilePlayer player;
    public PreviewControl playback;
    public ICatchFile file;
    public Surface surface;
    /**
     * Updated by the position listener, in seconds. getCurrentPosition converts it to
     * milliseconds.
     */
    public double positionSeconds = 0;
    public int durationMs = 0;
    /**
     * Makes detachView run its teardown only once. A successful start sets it back to false.
     */
    public boolean destroyed = false;
    /**
     * Set by startPlayback before its thread runs and cleared when the start ends. stop() polls
     * this flag.
     */
    public boolean starting = false;
    /**
     * Stops a second seekTo from starting while one is still in progress.
     */
    public boolean seeking = false;
    /**
     * Gates the cache updates from event 71. It is cleared when event 72 reports 2 and set again
     * when it reports 1.
     */
    public boolean progressEnabled = true;
    public boolean startFailed;

    public PlaybackMediaPlayer(TextureView textureView, Context context) {
        super(textureView, context);
        this.playback = ICatchManager.getInstance().previewControl;
        // The file player and the pause, resume and seek calls share the same previewControl
        // instance.
        this.player = new ICatchFilePlayer(this.playback);
        this.player.setPositionListener(new DoubleListener() {
            @Override
            public void onValue(double value) {
                positionSeconds = value;
            }
        });
        // register for the GL events handled in pancamListener
        ICatchManager.getInstance().panoramaGl.addEventListener(67, pancamListener);
        ICatchManager.getInstance().panoramaGl.addEventListener(69, pancamListener);
        ICatchManager.getInstance().panoramaGl.addEventListener(72, pancamListener);
        ICatchManager.getInstance().panoramaGl.addEventListener(71, pancamListener);
        ICatchManager.getInstance().panoramaGl.addEventListener(97, pancamListener);
        textureView.setSurfaceTextureListener(surfaceListener);
        // Falls back to a 1080x720 size until the surface or the file reports a real one.
        if (videoWidth == 0) {
            videoWidth = 1080;
            videoHeight = 720;
        }
    }

    @Override
    public int open(String url, int method) throws PlayerException {
        // URL playback is rejected; files are played only through startPlayback.
        throw new PlayerException("icatch is not support.");
    }

    @Override
    public void onSurfaceChanged(int width) {

    }

    @Override
    public void onSizeChanged(int width, int height) {

    }

    @Override
    public void onProgress(int percent) {

    }

    public TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            Logger.w("ICatchPlaybackMediaPlayerLib", "[onSurfaceTextureAvailable] width:" + width + ",height:" + height);
            PlaybackMediaPlayer.this.surface = new Surface(surface);
            if (player != null) {
                player.initSurface(PlaybackMediaPlayer.this.surface, textureView, width, height, false);
                player.setSurfaceSize(width, height);
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Destroying the surface triggers a full teardown, and the destroyed flag makes a
            // second call a no-op.
            detachView();
            // Returning true lets TextureView release the SurfaceTexture.
            return true;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            Logger.w("ICatchPlaybackMediaPlayerLib", "[onSurfaceTextureSizeChanged] width:" + width + ",height:" + height);
            // Zero sizes are ignored so that layout never receives a zero dimension.
            if (width == 0 || height == 0) return;
            videoWidth = width;
            videoHeight = height;
            visibleWidth = width;
            visibleHeight = height;
            requestLayout();
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    public ICatchIPancamListener pancamListener = new ICatchIPancamListener() {

        @Override
        public void eventNotify(ICatchGLEvent evt) {
            Log.i("ICatchPlaybackMediaPlayerLib", "EVENT ID:"+evt.getEventID());
            // Reports the total from event 71 as the cache value, truncated to int, but only while
            // progressEnabled is set.
            if(evt.getEventID() == 71) {
                if(!progressEnabled) return;
                long total = evt.getLongValue1();
                double cur = evt.getDoubleValue1();
                int pro = new Double(cur*10.00).intValue();
                notifyCacheValue((int)total);
            }else if(evt.getEventID() == 69){
                // Acts only after a file was set. It posts callback 265 with the file URL, then
                // calls stop(), which stops the stream.
                if(file != null){
                    Bundle extra = new Bundle();
                    extra.putString("url", FileUtils.getFileUrl(file.getFileName()));
                    EventHandler.getInstance().callback(265, extra);
                    stop();
                }
            }else if(evt.getEventID() == 67){
                double pro = evt.getDoubleValue1();
            }else if(evt.getEventID() == 72){
                // A value of 2 sets the cache to 100, disables progress and moves PREPARING to
                // PLAYING, firing callback 274. The state check lets this fire only once per
                // start. A value of 1 re-enables progress and resets the cache to 2.
                int is_local = (int)(evt.getLongValue1());
                if(is_local == 2){
                    notifyCacheValue(100);
                    progressEnabled = false;

                    if (playerState == PlayerState.PLAYER_PREPARING) {

                        playerState = PlayerState.PLAYER_PLAYING;
                        Logger.w("ICatchPlaybackMediaPlayerLib", "the tcp first frame is come.");
                        EventHandler.getInstance().callback(274, null);
                    }

                }else if(is_local == 1){
                    progressEnabled = true;
                    notifyCacheValue(2);
                }
            }else if(evt.getEventID() == 97){
                detachView();
            }
        }
    };

    @Override
    public void stop(){
        Logger.w("ICatchPlaybackMediaPlayerLib", "stop");
        // An idle player returns at once, so stopStream is not called twice.
        if (playerState == PlayerState.PLAYER_IDLE) {
            Logger.w("ICatchPlaybackMediaPlayerLib", "stop: cur status PLAYER_IDLE");
            return;
        }
        // Waits while a start is in progress, in 300 ms steps for at most ten sleeps, which is
        // 3000 ms. After that it stops anyway and clears the flags itself.
        for (int i = 0; starting && i < 3000; i += 300) {
            ThreadUtils.sleep(300);
        }
        starting = false;
        seeking = false;
        player.stopStream();
        playerState = PlayerState.PLAYER_IDLE;
        // Drops any pending message 1 from the base class's handler.
        handler.removeMessages(1);
        Logger.w("ICatchPlaybackMediaPlayerLib", "stop done");
    }

    /**
     * A call while preparing or playing does nothing and returns 0. A null file returns -1.
     */
    public synchronized int startPlayback(final ICatchFile icatchFile) {
        if (playerState == PlayerState.PLAYER_PREPARING || playerState == PlayerState.PLAYER_PLAYING) {
            return 0;
        }
        if(icatchFile == null){
            Logger.logError("ICatchPlaybackMediaPlayerLib", "icatch file is null");
            return -1;
        }
        // These flags are set before the thread starts, so stop() waits for this start to finish.
        this.starting = true;
        this.progressEnabled = true;
        this.file = icatchFile;

        // The stream opens on a named thread, so a return of 0 only means the start was requested.
        // A failure shows up as startFailed.
        new NamedRunnable("icatch-playback"){
            @Override
            public void vrun() {
                try{
                    if (!player.startStream(icatchFile, false, true)) {
                        starting = false;
                        startFailed = true;
                    } else {
                        // Worked example: a reported length of 6000 gives 6000 * 1000 / 100 =
                        // 60000.
                        durationMs = playback.getPlaybackLength() * 1000 / 100;
                        notifyCacheValue(2);

                        playerState = PlayerState.PLAYER_PREPARING;

                        destroyed = false;
                        starting = false;

                    }
                    // Adopts the file's own dimensions whenever its width is positive, even if the
                    // start failed.
                    if(icatchFile.getFileWidth()>0){
                        videoWidth = (int)icatchFile.getFileWidth();
                        videoHeight = (int)icatchFile.getFileHeight();
                    }
                }catch (IchGLFormatNotSupportedException ex){
                    Logger.logException("ICatchPlaybackMediaPlayerLib", "failed to startPlaybackStream", ex);
                    starting = false;
                    startFailed = true;
                }
                Logger.w("ICatchPlaybackMediaPlayerLib", "LIVE set media:"+icatchFile.getFilePath());
            }
        }.start();

        return 0;
    }

    @Override
    public synchronized void detachView() {
        if (destroyed) {
            return;
        }
        Logger.w("ICatchPlaybackMediaPlayerLib", "destroy");
        this.stop();
        ICatchManager.getInstance().panoramaGl.removeEventListener(67, pancamListener);
        ICatchManager.getInstance().panoramaGl.removeEventListener(69, pancamListener);
        ICatchManager.getInstance().panoramaGl.removeEventListener(72, pancamListener);
        ICatchManager.getInstance().panoramaGl.removeEventListener(71, pancamListener);
        ICatchManager.getInstance().panoramaGl.removeEventListener(97, pancamListener);
        this.player.release(1);
        super.detachView();
        destroyed = true;
    }


    @Override
    public long getCurrentPosition() {
        // Converts seconds to milliseconds; for example, 12.5 gives 12500.
        return (long) (positionSeconds * 1000);
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public boolean isPlaying() {
        return this.playerState == PlayerState.PLAYER_PLAYING;
    }

    @Override
    public void pause() {
        Logger.w("ICatchPlaybackMediaPlayerLib", "pause");
        // Acts only in PLAYING. A false result leaves the state unchanged, while an exception
        // still moves the state to PAUSE.
        if (playback != null && playerState == PlayerState.PLAYER_PLAYING) {
            try {
                if (!playback.pausePlayback()) {
                    Logger.logError("ICatchPlaybackMediaPlayerLib", "failed to pausePlayback");
                    return;
                }
            } catch (Exception e) {
                Logger.logException("ICatchPlaybackMediaPlayerLib", "failed to pausePlayback", e);
            }
            playerState = PlayerState.PLAYER_PAUSE;
        }
    }

    @Override
    public void resume() {
        Logger.w("ICatchPlaybackMediaPlayerLib", "play");
        if (playback == null) return;
        // From PAUSE it resumes playback. In any other state it restarts the current file through
        // startPlayback, which ignores the call while preparing or playing.
        if (playerState == PlayerState.PLAYER_PAUSE) {
            if (!playback.resumePlayback()) {
                Logger.logError("ICatchPlaybackMediaPlayerLib", "failed to resumePlayback");
                return;
            }
            playerState = PlayerState.PLAYER_PLAYING;
        } else {
            try {
                this.startPlayback(file);
            } catch (Exception e) {
                Logger.logThrowable("ICatchPlaybackMediaPlayerLib", e);
            }
        }
    }

    @Override
    public void seekTo(final long msec) {
        Logger.w("ICatchPlaybackMediaPlayerLib", "seek:" + msec);
        // Seeks in whole seconds, so 2500 ms seeks to second 2. It pauses first, waits 200 ms
        // after a successful seek, then resumes on the post-execute callback. seeking is cleared
        // only after resume has been called.
        if (playback == null || seeking) return;
        seeking = true;
        this.pause();

        new BackgroundTask<Object, Object>(){
            @Override
            public Object doInBackground(Object o) {
                if (playback.seekPlayback((int) (msec / 1000))) {
                    ThreadUtils.sleep(200);
                } else {
                    Logger.logError("ICatchPlaybackMediaPlayerLib", "seek to failed: " + msec);
                }
                return null;
            }

            @Override
            public void onPostExecute(Object o) {
                resume();
                seeking = false;
            }
        }.execute();

    }

}
