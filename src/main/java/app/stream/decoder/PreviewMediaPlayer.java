/*
 * Plays a muted preview of a media path on a TextureView through IjkMediaPlayer and reports
 * whether the first video frame appears within a bounded wait. startPreview, and open through it,
 * stops any running preview first. A worker thread then creates and configures a player, sets the
 * data source and prepares it asynchronously, while the caller polls for firstFrameShown or an
 * error state. The player listeners write playerState, the size fields and the first-frame flag
 * that these polling loops read. stop() and detachView() tear down through releasePlayer(), which
 * nulls the player so the next start builds a new one.
 */
package app.stream.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.view.Surface;
import android.view.TextureView;

import com.dalterex.libs.player.EventHandler;

import app.threads.Logger;
import app.threads.NamedRunnable;
import app.threads.StringUtils;
import app.threads.ThreadUtils;
import app.player.view.AbstractPlayer;
import app.player.view.PlayerViewListener;
import app.player.view.TexturePlayer;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class PreviewMediaPlayer extends TexturePlayer implements PlayerViewListener {

    /**
     * Created by the preview worker only when null and set to null by releasePlayer(); the surface
     * callbacks and setupSurface() touch it only when it is non-null.
     */
    private IjkMediaPlayer mediaPlayer;
    /**
     * Wraps the TextureView's SurfaceTexture. It is set in setupSurface() when the texture is
     * already available, or later in onSurfaceTextureAvailable.
     */
    public Surface surface;
    /**
     * Written by the preview worker before createPlayer and configurePlayer run, so
     * configurePlayer sees the path of the current start.
     */
    public String mediaPath = "";

    /**
     * Set once the player reports a video size with both sides above zero.
     */
    public boolean sizeKnown;
    /**
     * True from just after startPreview's own stop() until its first-frame wait ends; stop() waits
     * up to 5 s while it is true.
     */
    private boolean playing = false;
    /**
     * Lets stop() return at once when nothing has been started since the last stop; startPreview
     * clears it.
     */
    private boolean stopped = true;
    /**
     * Set by the info listener on the first rendering-start event, polled by startPreview's wait
     * loop and cleared by stop(), so the first-frame callback fires once per start.
     */
    private boolean firstFrameShown = false;

    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            Logger.error("IjkPreviewMediaPlayerLib", "player err:" + what + ",extra:" + extra);
            // Setting the error state ends startPreview's wait loop early with a result of -1.
            playerState = AbstractPlayer.PlayerState.PLAYER_ERR;
            // The stop runs on its own thread because stop() is synchronized and sleeps. That
            // thread blocks until startPreview, which holds the same lock during its wait, has
            // returned.
            new NamedRunnable("stop") {
                @Override
                public void vrun() {
                    PreviewMediaPlayer.this.stop();
                    Bundle b = new Bundle();
                    b.putInt("err_type", 1);
                    EventHandler.getInstance().callback(266, b);

                }
            }.start();
            return false;
        }
    };
    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            Logger.debug("IjkPreviewMediaPlayerLib", "onPrepared...");
            // Only records the state; playback begins without a start() call because
            // configurePlayer sets start-on-prepared.
            playerState = AbstractPlayer.PlayerState.PLAYER_PREPARED;
        }
    };
    private IMediaPlayer.OnVideoSizeChangedListener videoSizeListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
            Logger.debug("IjkPreviewMediaPlayerLib", "[onVideoSizeChanged]player vvideo width(" + width + ") or height(" + height + ")");
            // Reports with a zero side are ignored, so the previous sizes and layout stay.
            if (width > 0 && height > 0) {
                visibleHeight = height;
                visibleWidth = width;
                // round the video size up to a multiple of 8
                videoWidth = width + (width % 8 == 0 ? 0 : 8 - width % 8);
                videoHeight = visibleHeight + (visibleHeight % 8 == 0 ? 0 : 8 - visibleHeight % 8);
                sizeKnown = true;

                // Re-measures the view with the new visible and padded sizes.
                requestLayout();

            }

        }
    };

    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            Logger.debug("IjkPreviewMediaPlayerLib", "[onCompletion]player onCompletioned.");
        }
    };
    private IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            Logger.debug("IjkPreviewMediaPlayerLib", "[onInfo]onInfo:what:" + what + ",extra:" + extra);
            // Buffering start and end are only logged; only rendering start changes any state.
            if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                Logger.debug("IjkPreviewMediaPlayerLib", "media buffering start...");
            } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                Logger.debug("IjkPreviewMediaPlayerLib", "media buffering end,curStatus:" + playerState);
            } else if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                Logger.info("IjkPreviewMediaPlayerLib", "media video out...");

                // Guards against a repeated rendering-start report sending the first-frame
                // callback twice in one start.
                if (!firstFrameShown) {
                    firstFrameShown = true;
                    EventHandler.getInstance().callback(274, null);
                }
            }
            return false;
        }
    };
    private TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            Logger.debug("IjkPreviewMediaPlayerLib", "[onSurfaceTextureAvailable] width:" + width + ",height:" + height);
            // If no player exists yet, the surface is attached later, when createPlayer calls
            // setupSurface().
            if (mediaPlayer != null) {
                PreviewMediaPlayer.this.surface = new Surface(surface);
                mediaPlayer.setSurface(PreviewMediaPlayer.this.surface);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            Logger.debug("IjkPreviewMediaPlayerLib", "[onSurfaceTextureSizeChanged] width:" + width + ",height:" + height);
            // Until the player reports a size, videoWidth and videoHeight take the texture's size,
            // which also lets takeBitmap() return a frame.
            if (videoWidth == 0) {
                videoWidth = width;
                videoHeight = height;
            }
            // Relayout happens only on a real change, so repeated callbacks with the same size do
            // nothing.
            if (width != 0 && height != 0 && (visibleWidth != width || visibleHeight != height)) {
                visibleWidth = width;
                visibleHeight = height;
                requestLayout();
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // detachView waits on this object's lock and sleeps, so it runs on its own thread.
            new NamedRunnable("detach") {
                @Override
                public void vrun() {
                    PreviewMediaPlayer.this.detachView();
                }
            }.start();
            // Returning false tells the TextureView not to release the SurfaceTexture itself.
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };


    public PreviewMediaPlayer(TextureView surface, Context context) {
        super(surface, context);

    }


    @Override
    public synchronized void stop() {

        // Repeated calls, such as a stop() followed by detachView(), return here without waiting
        // or sleeping.
        if (stopped) {
            return;
        }
        Logger.debug("IjkPreviewMediaPlayerLib", "... start to stop!!");
        // wait up to 5s for a pending start to finish
        int i = 0;
        // Polls every 50 ms, at most 100 times, while a start is still flagged as waiting.
        while (i < 5000 && playing) {
            ThreadUtils.sleep(50);
            i += 50;
        }
        // i reaches 5000 only when playing never cleared; the stop goes ahead anyway.
        if (i >= 5000) {
            Logger.error("IjkPreviewMediaPlayerLib", "full start timeout");
        }
        playing = false;
        playerState = AbstractPlayer.PlayerState.PLAYER_STOP;
        firstFrameShown = false;
        // Zeroing the size makes takeBitmap() return null until a new size arrives.
        videoWidth = 0;
        videoHeight = 0;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        // Marked stopped before the release, so any later stop() returns at once.
        stopped = true;
        releasePlayer();
        Logger.debug("IjkPreviewMediaPlayerLib", "stopped.");

        // Keeps the lock for another 500 ms after the release, which also delays the startPreview
        // that called this stop.
        ThreadUtils.sleep(500);
    }

    public Bitmap takeBitmap() {
        // Returns the texture's current contents only while a texture exists and a video size is
        // known; otherwise null.
        if (textureView != null && videoWidth > 0 && videoHeight > 0) {
            return textureView.getBitmap();
        }
        return null;
    }


    public void setupSurface() {
        // Resets the state to idle for the player being created.
        playerState = AbstractPlayer.PlayerState.PLAYER_IDLE;
        textureView.setSurfaceTextureListener(surfaceTextureListener);

        // When the texture is already available, its available callback will not fire again, so
        // the surface is attached here.
        if (mediaPlayer != null && textureView.isAvailable()) {
            surface = new Surface(textureView.getSurfaceTexture());
            mediaPlayer.setSurface(surface);
        }
    }

    private void createPlayer() {
        Logger.debug("IjkPreviewMediaPlayerLib", "init media player.");
        mediaPlayer = new IjkMediaPlayer();
        // Paired with native_profileEnd in releasePlayer().
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        mediaPlayer.setLogEnabled(false);
        // Runs after the player exists, so setupSurface() can attach the surface at once.
        setupSurface();

        mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnInfoListener(infoListener);
        // Both channels are set to zero volume, so previews are silent.
        mediaPlayer.setVolume(0f, 0f);

    }

    /**
     * Called by the worker right after createPlayer and before setDataSource, so these options are
     * in place when the source is prepared.
     */
    private void configurePlayer(IjkMediaPlayer player) {

        // Requests hardware decoding through MediaCodec, for HEVC as well as other streams.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-hevc", 1);

        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
        if (StringUtils.isEmpty(mediaPath) || !mediaPath.toLowerCase().startsWith("http")) {
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "formatprobesize", 100 * 1024);
        } else {
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "formatprobesize", 2000 * 1024);
        }
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "formatprobesize", 100 * 1024);

        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "reconnect", 5);

        // The inherited autoLayout flag picks TCP when true and UDP otherwise for RTSP sources.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtsp_transport", autoLayout ? "tcp" : "udp");
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzemaxduration", 100);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "min-frames", 5);
        // stimeout is given in microseconds, so 5000000 is 5 seconds.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "stimeout", "5000000");
        // Only these protocols may be opened for the source.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "protocol_whitelist", "file,udp,tcp,http,rtp");

        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", "fcc-_es2");
        // 关闭范围检查
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);


        // 设置最小帧数
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "min-frames", 5);
        // 设置最大缓存
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", 512);
        // 设置缓存包
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);

        player.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_frame", 16);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 16);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 60);

        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 1024 * 1024);

        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 5000);

        // Playback starts as soon as preparation ends, which is why onPrepared only records the
        // state.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1);

        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1);

        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "sync", "ext");
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fflags", "nobuffer");
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "find_stream_info", 0);

        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "infbuf", 1);
    }

    private synchronized void releasePlayer() {
        Logger.debug("IjkPreviewMediaPlayerLib", "release:");
        if (mediaPlayer != null) {
            try {
                IjkMediaPlayer.native_profileEnd();
                mediaPlayer.release();
            } catch (Exception e) {
                Logger.exception("IjkPreviewMediaPlayerLib", e);
            } finally {
                // Nulled in finally, so a failed release still lets the next start create a new
                // player.
                mediaPlayer = null;
            }
        }

        // Set even when there was no player to release.
        playerState = AbstractPlayer.PlayerState.PLAYER_END;

    }

    public synchronized int startPreview(String path, int ttlMilliseconds, boolean autoPlay) {
        Logger.debug("IjkPreviewMediaPlayerLib", "setMediaPath:" + path + ", tcp:" + autoLayout);
        // A preview that is still running is stopped first, so the worker starts with a fresh player.
        stop();
        // Set after stop(), so the wait inside that stop() does not see this start.
        playing = true;
        stopped = false;
        new NamedRunnable("ijk_preview_playing") {
            @Override
            public void vrun() {
                try {
                    mediaPath = path;
                    // stop() above released any earlier player, so a fresh one is made here.
                    if (mediaPlayer == null) {
                        // The stop() above released any earlier player, so this runs on every
                        // start.
                        createPlayer();
                        configurePlayer(mediaPlayer);
                    }

                    mediaPlayer.setDataSource(path);
                    mediaPlayer.prepareAsync();

                    playerState = AbstractPlayer.PlayerState.PLAYER_PREPARING;
                } catch (Exception e) {
                    Logger.exception("IjkPreviewMediaPlayerLib", e);
                    playerState = AbstractPlayer.PlayerState.PLAYER_ERR;
                    new NamedRunnable("stop") {
                        @Override
                        public void vrun() {
                            PreviewMediaPlayer.this.stop();
                            Bundle b = new Bundle();
                            b.putInt("err_type", 1);
                            EventHandler.getInstance().callback(266, b);

                        }
                    }.start();
                }
            }
        }.start();
        // wait up to 8s for the first frame or an error
        int i = 0;
        // Example: if rendering starts after about 1 s, the loop exits at i = 1200 and returns 0.
        // With no frame and no error, it exits at i = 8100 and returns -1.
        while (i < 8000 && !firstFrameShown && playerState != AbstractPlayer.PlayerState.PLAYER_ERR) {
            ThreadUtils.sleep(300);
            i = i + 300;
            Logger.debug("IjkPreviewMediaPlayerLib", "wait preview first frame show: " + i);
        }
        // Cleared before returning, so a later stop() does not wait on it.
        playing = false;
        if (i < 8000 && playerState != AbstractPlayer.PlayerState.PLAYER_ERR) {
            return 0;
        } else {
            Logger.error("IjkPreviewMediaPlayerLib", "wait preview first frame show timeout 8s or  curStatus is:" + playerState);
            return -1;
        }
    }


    @Override
    public void detachView() {
        Logger.debug("IjkPreviewMediaPlayerLib", "destroy...");
        // stop() returns early when already stopped, so releasePlayer() runs here as well. When
        // stop() has already released the player, that call only sets the end state.
        stop();
        releasePlayer();
        Logger.debug("IjkPreviewMediaPlayerLib", "destroyed");
    }

    @Override
    public void onSurfaceChanged(int measureHeight) {

    }

    @Override
    public void onSizeChanged(int maxViewWidth, int measureHeight) {

    }


    @Override
    public boolean isPlaying() {
        return true;
    }


    @Override
    public void togglePause() {
        super.togglePause();
        // Mirrors the texture horizontally while paused and restores it on resume.
        textureView.setRotationY(paused ? 180f : 0f);

    }

    @Override
    public void onProgress(int totalDuration) {

    }

    @Override
    public synchronized int open(String path, int itemId) {
        // itemId is passed as startPreview's ttlMilliseconds argument; the result is
        // startPreview's 0 or -1.
        return startPreview(path, itemId, true);
    }
}
