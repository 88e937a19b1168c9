/*
 * Drives an IjkMediaPlayer that renders into a TextureView and reports progress through
 * EventHandler callbacks with numeric codes. open and setMediaPath use the starting flag to refuse
 * overlapping prepares, then doPrepare creates or resets the native player, sets its options and
 * calls prepareAsync. From there control moves to the native callbacks: onPrepared and
 * onVideoSizeChanged share the decision to start or pause, because the automatic start after a
 * prepare needs both the PREPARED state and a known video size. For http sources with
 * playWhenBuffered, the buffering and info handlers use checkCachePercent to hold playback paused
 * until enough is buffered. playerState, pausedByUser, requestedSeekPosition and starting are
 * shared by the public methods and these callbacks, and releasePlayer drops the native player and
 * resets sizes and flags.
 */
package exo.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.view.Surface;
import android.view.TextureView;

import com.dalterex.libs.player.EventHandler;

import app.player.view.TexturePlayer;
import app.player2.PlayerConfig;
import app.player2.PlayerException;
import app.threads.Converter;
import app.threads.FileUtils;
import app.threads.Logger;
import app.threads.NamedRunnable;
import app.threads.StringUtils;
import app.threads.ThreadUtils;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkTexturePlayer extends TexturePlayer {

    private static final String TAG = "IjkMediaTextureLib";

    /**
     * Null until initPlayer runs and null again after releasePlayer, so every use either checks it
     * or relies on canStart, canSeek or another state check that includes the null test.
     */
    public IjkMediaPlayer mediaPlayer;

    /**
     * Set by the size callback and cleared by configureSurface, stop and releasePlayer; onPrepared
     * only starts playback when this is already true.
     */
    public boolean videoSizeKnown = false;

    /**
     * When true, http playback is held paused by startOrPausePlayer and the buffering handler
     * until checkCachePercent reports enough buffered.
     */
    public boolean playWhenBuffered = false;

    /**
     * Buffered-ahead target in milliseconds for checkCachePercent; zero or less turns the
     * buffering gate off, so checkCachePercent returns true at once.
     */
    public int cacheTimeMs = 0;

    /**
     * Latch kept between checkCachePercent calls; once set, later calls keep returning false until
     * the buffered position moves far enough ahead of the play position.
     */
    public boolean bufferReady = false;

    /**
     * Static, so it is shared by every instance: the delay after startTime beyond which the size
     * callback forces a start that has not taken effect.
     */
    public static long waitTimeMs = 100;

    public Surface surface;

    /**
     * Wall-clock milliseconds of the last start; the size callback sets it to 0 after one forced
     * restart so that restart happens at most once per start.
     */
    public long startTime;

    public boolean muted;

    /**
     * Last buffered-position estimate from checkCachePercent, compared on each call to detect a
     * stalled buffer.
     */
    public long lastTempPosition = 0;

    /**
     * Number of consecutive checkCachePercent calls in which the buffered estimate did not change.
     */
    public int stuckCount = 0;

    /**
     * -1 means no seek is waiting; seekTo stores its target here and onPrepared applies any value
     * above 0, then sets it back to -1.
     */
    public long requestedSeekPosition = -1;

    /**
     * Set by pause and read when onPrepared or the size callback would start playback, so a pause
     * requested before that point is honoured once and then cleared.
     */
    public boolean pausedByUser;

    /**
     * Last position returned by getCurrentPosition, used to hide backward jumps that are not
     * caused by a seek.
     */
    public long lastPosition = -1;

    /**
     * Set after each seek so the next backward position is accepted instead of being replaced by
     * lastPosition.
     */
    public boolean seekPending = false;

    /**
     * Stored so onPrepared can apply it, since a player that is not initialized cannot take it
     * directly.
     */
    public boolean looping = false;

    /**
     * When true, doPrepare raises formatprobesize and the buffering handlers skip their
     * pause-until-buffered logic.
     */
    public boolean largeProbeSize = false;

    public Converter videoListener;

    /**
     * Guards against a second prepare: set by setMediaPath, cleared at the end of onPrepared or by
     * stop.
     */
    public boolean starting = false;


    /**
     * hwDecode is an inherited field; it is set to true for every instance.
     */
    public IjkTexturePlayer(TextureView ownView, Context context) {
        super(ownView, context);
        this.hwDecode = true;

    }

    /**
     * Clears the stall tracking that checkCachePercent uses; called on each new path, seek,
     * release and completeToNext.
     */
    public final void resetProgress() {
        lastTempPosition = 0;
        stuckCount = 0;
    }

    /**
     * Reuses the inherited extras bundle, clearing it first so no keys from earlier events remain;
     * publishCacheValue(100, 42) posts event 259 with cache_value 100 and percent 42.
     */
    public final void publishCacheValue(int cachePercent, int curPercent) {
        extras.clear();
        extras.putInt("cache_value", cachePercent);
        extras.putInt("percent", curPercent);
        EventHandler.getInstance().callback(259, extras);
    }

    /**
     * Keeps the position in seekPosition so resume can reopen the same source there; the returned
     * code comes straight from setMediaPath with isFixPosition true.
     */
    @Override
    public synchronized int open(String path, int position) throws PlayerException {
        seekPosition = position;
        return setMediaPath(path, position, true);
    }

    /**
     * Returns -1 for an empty path or while a prepare is in flight; 0 only means the prepare
     * thread was started. starting is cleared by onPrepared or stop().
     */
    public synchronized int setMediaPath(String path, int position, boolean isFixPosition) {
        Logger.debug(TAG, "setMediaPath:" + path);
        // The stall counters are reset before the path is validated, so even a rejected call
        // clears them.
        resetProgress();
        if (StringUtils.isEmpty(path)) {
            Logger.info(TAG, "setMediaPath is invalid:" + path);
            return -1;
        }
        // A second call while a prepare is running is refused instead of queued.
        if (starting) {
            Logger.info(TAG, "isPlayStarting now, return");
            return -1;
        }
        this.starting = true;

        // Only a fixed-position open publishes a zero progress value; the same flag reaches
        // doPrepare as firstOpen and drives its 5 and 10 progress steps.
        if (isFixPosition) {
            publishCacheValue(0, 0);
        }

        startPrepareThread(path, isFixPosition);
        return 0;
    }

    /**
     * Hands doPrepare to a NamedRunnable with needInitState true, so an existing player is always
     * reset and given the path again; any exception that escapes is only logged.
     */
    public final void startPrepareThread(final String path, final boolean firstOpen) {
        new NamedRunnable("ijk_playing") {
            @Override
            public void vrun() {
                try {
                    doPrepare(path, firstOpen, true);
                } catch (Exception e) {
                    Logger.logException(TAG, e);
                }
            }
        }.start();
    }

    /**
     * Stops and releases the player. Waits up to ten 300 ms waits for a pending prepare to clear
     * starting, then clears it anyway so a new open is accepted.
     */
    @Override
    public synchronized void stop() {
        Logger.debug(TAG, "start to stop,cur status:" + playerState);
        // wait at most 3 seconds for a running prepare to finish
        for (int waited = 0; starting && waited < 3000; waited += 300) {
            try {
                // wait releases this object's monitor, so synchronized methods such as doPrepare
                // can still run on the prepare thread while stop is waiting.
                wait(300);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        // starting is forced off even when the wait timed out, so a later open is never blocked by
        // a prepare that did not finish.
        starting = false;
        playerState = PlayerState.PLAYER_STOP;
        videoWidth = 0;
        videoHeight = 0;
        videoSizeKnown =false;
        pausedByUser = false;
        // The native player is stopped before releasePlayer frees it.
        if (mediaPlayer != null) {
            this.mediaPlayer.stop();
        }
        releasePlayer(true);

    }

    /**
     * In the STOP state stop has already released the player, so nothing more is done; in any
     * other state the player is released.
     */
    @Override
    public void detachView() {
        if (playerState == PlayerState.PLAYER_STOP) {
            return;
        }
        releasePlayer(true);
        Logger.debug(TAG, "destroyed.");
    }

    /**
     * Positions are kept from moving backwards: with lastPosition 5000 and a native 4800 it
     * returns 5000, but after seekTo(1000) sets seekPending, 1000 is accepted once and becomes the
     * new lastPosition.
     */
    @Override
    public long getCurrentPosition() {
        if (isPositionAvailable()) {
            long localCurPos = mediaPlayer.getCurrentPosition();
            if (localCurPos < lastPosition) {
                if (seekPending) {
                    seekPending = false;
                } else {
                    return lastPosition;
                }
            }
            lastPosition = localCurPos;
            return localCurPos;
        }
        return 0;
    }

    /**
     * Returns 0 whenever the player is null or in a state where the duration is not available.
     */
    @Override
    public long getDuration() {
        if (isDurationAvailable()) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public float getVolume() {
         if( mediaPlayer!=null) {
             return    mediaPlayer.getSpeed(0f);
         }
         return 1;
    }

    /**
     * Has a side effect: a natively playing player moves playerState to PLAYING, but a player that
     * stopped playing never moves the state back.
     */
    @Override
    public boolean isPlaying() {
        if (mediaPlayer!=null && mediaPlayer.isPlaying()) {
            playerState = PlayerState.PLAYER_PLAYING;
        }
        return playerState == PlayerState.PLAYER_PLAYING;
    }

    /**
     * Always returns true, whether or not a player exists to take the speed.
     */
    @Override
    public boolean setSpeed(float speed) {
        if (mediaPlayer != null) {
            mediaPlayer.setSpeed(speed);
        }
        return true;
    }

    /**
     * Synchronized with the public control methods; needSetData decides whether the path is handed
     * to the player, which happens for a new player or, with needInitState, after a reset.
     */
    public final synchronized void doPrepare(String path, boolean firstOpen, boolean needInitState) {
        try {
            boolean needSetData = false;
            // A new player gets its surface and listeners inside initPlayer; a reused one is reset
            // and then given its surface again through configureSurface.
            if (mediaPlayer == null) {
                initPlayer();
                needSetData = true;
            } else {
                if (needInitState) {
                    mediaPlayer.reset();
                    needSetData = true;
                }
                configureSurface();

            }
            // 设置player的解码器

            if (firstOpen) {
                // First-open progress goes 0 in setMediaPath, 5 here and 10 once prepareAsync has
                // been issued.
                publishCacheValue(5, 0);
            }
            // Every option is set before setDataSource and prepareAsync in this sequence,
            // including after a reset, which clears a reused player's settings.
            try {
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-hevc", 1);
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);

                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1);
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_timeout", -1);

                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);


                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "reconnect", 5);
                int playerSoundTouchMode = 1;
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", playerSoundTouchMode);

                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", 1024 * 1024);

                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "infbuf", 1);
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "min-frames", 100);
                // The transport depends on the inherited autoLayout flag: tcp when it is true, udp
                // otherwise.
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "rtsp_transport", autoLayout ? "tcp" : "udp");

                // 100 * 1024 gives a probe size of 102400 when largeProbeSize is on.
                if (largeProbeSize) {
                    mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "formatprobesize", 100 * 1024);
                }

                // The stored muted flag is applied on every prepare, so a mute set while no player
                // existed takes effect here.
                if (muted) {
                    mediaPlayer.setVolume(0, 0);
                } else {
                    mediaPlayer.setVolume(100, 100);
                }
                // dataSource is stored before setDataSource is called, so the
                // IllegalStateException retry below and later handlers read this path.
                if (needSetData) {
                    Logger.debug(TAG, "ijkPlayer.setDataSource");
                    this.dataSource = path;
                    mediaPlayer.setDataSource(path);
                    playerState = PlayerState.PLAYER_INITED;
                    EventHandler.getInstance().callback(276, null);
                }
                // prepareAsync returns at once; the player moves on to PREPARED only when
                // preparedHandler runs.
                mediaPlayer.prepareAsync();
                playerState = PlayerState.PLAYER_PREPARING;
            } catch (IllegalStateException e) {
                Logger.info(TAG, "reset when IllegalStateException");
                try {
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(this.dataSource);
                    playerState = PlayerState.PLAYER_INITED;
                    mediaPlayer.prepareAsync();
                    playerState = PlayerState.PLAYER_PREPARING;
                } catch (IllegalStateException t) {
                    Logger.info(TAG, "reset when IllegalStateException2");
                    playerState = PlayerState.PLAYER_ERR;
                    releasePlayer(true);
                    PlayerConfig.isSupportCurPlayer = 0;
                    EventHandler.getInstance().callback(4097, null);

                }
            }
            Logger.debug(TAG, "PLAYER_PREPARING,next  to start.");
            if (firstOpen) {
                publishCacheValue(10, 0);
            }
        } catch (Exception e) {
            Logger.error(TAG, "doPrepare Exception:" + e);
            playerState = PlayerState.PLAYER_ERR;
            releasePlayer(true);
            PlayerConfig.isSupportCurPlayer = 0;
            EventHandler.getInstance().callback(4097, null);

        }
    }


    /**
     * The handler fields are instance initializers, so they are already set by the time initPlayer
     * registers them.
     */
    public final void initPlayer() {
        Logger.debug(TAG, "init media player.");
        this.mediaPlayer = new IjkMediaPlayer();
        // Begins native profiling, which releasePlayer ends before calling release.
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        this.mediaPlayer.reset();
        // Native logging is silenced for each new player.
        IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT);
        configureSurface();
        // These listeners drive the rest of the lifecycle: prepared, size, buffering, info, seek,
        // completion and error.
        this.mediaPlayer.setOnVideoSizeChangedListener(videoSizeHandler);
        this.mediaPlayer.setOnPreparedListener(preparedHandler);
        this.mediaPlayer.setOnBufferingUpdateListener(bufferingHandler);
        this.mediaPlayer.setOnCompletionListener(completionHandler);
        this.mediaPlayer.setOnErrorListener(errorHandler);
        this.mediaPlayer.setOnInfoListener(infoHandler);
        mediaPlayer.setOnSeekCompleteListener(seekCompleteHandler);
    }

    /**
     * Tolerates a null player, so calling it twice is harmless; sizes, flags and stall counters
     * are reset and the state becomes END either way.
     */
    @SuppressLint("NewApi")
    public final synchronized void releasePlayer(boolean clearAll) {
        Logger.debug(TAG, "release:" + clearAll);
        if (mediaPlayer != null) {
            // The display is detached before release; if release throws, the exception is logged
            // and the player is still set to null.
            mediaPlayer.setDisplay(null);
            try {
                IjkMediaPlayer.native_profileEnd();
                mediaPlayer.release();
            } catch (Exception e) {
                Logger.logException(TAG, e);
            }
            mediaPlayer = null;
        }
        playerState = PlayerState.PLAYER_END;
        videoSizeKnown = false;
        pausedByUser = false;
        videoWidth = 0;
        this.videoHeight = 0;
        resetProgress();
    }

    /**
     * When set, completion is handed to this listener after stop() instead of posting event 265.
     */
    public IMediaPlayer.OnCompletionListener completionListener;

    /**
     * With no completionListener a looping player is restarted through the forced-start path, and
     * event 265 with the source url is posted whether or not it loops.
     */
    public IMediaPlayer.OnCompletionListener completionHandler = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            Logger.debug(TAG, "[onCompletion]player --onCompletioned--");
            playerState = PlayerState.PLAYER_PLAYBACK_END;
            // stop() runs first, so the listener is called after the player has been stopped and
            // released.
            if (completionListener != null) {
                stop();
                completionListener.onCompletion(mediaPlayer);
            } else {
                if (mediaPlayer.isLooping()) {
                    startOrPausePlayer(true);
                    playerState = PlayerState.PLAYER_PLAYING;
                    startTime = System.currentTimeMillis();
                }

                // FileUtils.getUrl works on the current dataSource; the result is sent under the
                // url key.
                Bundle bundle = new Bundle();
                String data = FileUtils.getUrl(IjkTexturePlayer.this.dataSource);
                bundle.putString("url",data);
                Logger.debug(TAG, "the url is end ,cur is:"+ data);
                EventHandler.getInstance().callback(265, bundle);

            }

        }
    };

    /**
     * When set, errors are handed to this listener after stop() instead of the release-and-4097
     * path.
     */
    public IMediaPlayer.OnErrorListener errorListener;

    /**
     * Every error moves the state to ERR before the choice between the listener and the built-in
     * handling.
     */
    public IMediaPlayer.OnErrorListener errorHandler = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            Logger.error(TAG, "player err:" + what + ",extra:" + extra);
            playerState = PlayerState.PLAYER_ERR;
            if (errorListener != null) {
                stop();
                errorListener.onError(mp, what, extra);
            } else {
                releasePlayer(true);
                Logger.error(TAG, "player err:" + what + ",extra:" + extra);
                PlayerConfig.isSupportCurPlayer = 0;
                EventHandler.getInstance().callback(4097, null);

            }


            // Always returns false, for both the listener path and the built-in path.
            return false;
        }
    };


    /**
     * Called with a buffered percentage; checkCachePercent runs before the largeProbeSize test, so
     * its stall count and completeToNext still run when largeProbeSize is on.
     */
    public IMediaPlayer.OnBufferingUpdateListener bufferingHandler = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer player, int value) {

            // Not ready: progress is published only while playing, and with playWhenBuffered playback
            // pauses to keep buffering. largeProbeSize skips the gate.
            if (!checkCachePercent(value) && !largeProbeSize) {
                // Progress is not published when the player has been released or is not playing.
                if (mediaPlayer == null) {
                    return;
                }
                if (player == null || !player.isPlaying()) {
                    return;
                }

                // Both values carry the raw percentage; with playWhenBuffered the player is then
                // paused so it can fill its buffer.
                publishCacheValue(value, value);
                if (playWhenBuffered) {
                    player.pause();
                }
                return;
            }
            // Ready: report a full cache and, with playWhenBuffered, start unless the user paused.
            publishCacheValue(100, value);
            // pausedByUser blocks the automatic start, so a pause issued during buffering holds.
            if (playWhenBuffered && !pausedByUser && player != null && !player.isPlaying()) {
                Logger.debug(TAG, "onBufferingUpdate play start");
                player.start();
            }

        }
    };

    /**
     * Records the size, picks surface type 1 for portrait video, asks for layout and can start
     * playback when onPrepared has already run.
     */
    public IMediaPlayer.OnVideoSizeChangedListener videoSizeHandler = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height,
                                       int sar_num, int sar_den) {
            Logger.debug(TAG, "[onVideoSizeChanged]player vvideo width(" + width + ") or height(" + height + ")");
            // A zero width or height is logged and skipped, yet videoSizeKnown is still set below,
            // so playback can start with the previous size.
            if (width == 0 || height == 0) {
                Logger.error(TAG, "player invalid video width(" + width + ") or height(" + height + ")");
            } else {
                videoWidth = width;
                videoHeight = height;
                if (visibleWidth == 0) {
                    visibleWidth = width;
                    visibleHeight = height;
                }

            }
            // visibleWidth and visibleHeight are only seeded when none is set yet, so a size
            // already taken from the view is kept.
            videoSizeKnown = true;
            // Portrait means height greater than width, for example 720x1280.
            if (videoHeight >videoWidth) {
                setSurfaceType(1);
            }
            requestLayout();
            Logger.debug(TAG, "isCanStart:" + canStart() + ",isVideoSizeKnown:" + videoSizeKnown + ",isPauseInitiative:" + pausedByUser);
            // In PREPARED this is the second half of the start handshake begun in onPrepared; a
            // pause requested earlier is taken once and then cleared.
            if (canStart()) {
                if (playerState == PlayerState.PLAYER_PREPARED) {
                    if (pausedByUser) {
                        Logger.debug(TAG, "player pause...");
                        mediaPlayer.pause();
                        playerState = PlayerState.PLAYER_PAUSE;
                        pausedByUser = false;
                        EventHandler.getInstance().callback(261, null);
                    } else {
                        startOrPausePlayer(false);
                        startTime = System.currentTimeMillis();
                        playerState = PlayerState.PLAYER_PLAYING;
                        EventHandler.getInstance().callback(260, null);
                    }
                } else if (playerState == PlayerState.PLAYER_PLAYING) {
                    // Forced restart: if a start at time t has not taken effect and the size
                    // arrives at t + 250 ms, 250 exceeds waitTimeMs of 100 and the player is
                    // started once more with startTime cleared.
                    if (startTime > 0 && !mediaPlayer.isPlaying() && System.currentTimeMillis() - startTime > waitTimeMs) {
                        startTime = 0;
                        Logger.debug(TAG, "player start when wait too long");
                        startOrPausePlayer(false);
                    }

                }
            }


        }
    };


    /**
     * With fromSeek true, playWhenBuffered off or a non-http source, this always starts and marks
     * PLAYING. With playWhenBuffered on an http source it pauses and leaves the start to the buffering
     * handler, except in the two cases below. dataSource must be set first.
     */
    public final void startOrPausePlayer(boolean fromSeek) {
        // Does nothing when the player has been released.
        if (mediaPlayer == null) {
            return;
        }
        // Only a non-seek start of an http source with playWhenBuffered can end in a pause;
        // fromSeek true always starts.
        if (playWhenBuffered && !fromSeek && dataSource.startsWith("http")) {
            // A loopback http source with no cache target starts at once, but playerState is left
            // unchanged on this path.
            if (cacheTimeMs <= 0 && dataSource.startsWith("http://127.0.0.1")) {
                Logger.debug(TAG, "playStart start");
                mediaPlayer.start();
                return;
            }
            // getDuration is in milliseconds, so only a duration of 1 or 2 ms takes this branch; 0
            // means the duration is not yet known.
            if (mediaPlayer.getDuration() != 0 && mediaPlayer.getDuration() < 3) {
                Logger.debug(TAG, "playStart start");
                mediaPlayer.start();
                playerState = PlayerState.PLAYER_PLAYING;
                return;
            }
            // Paused here, the player waits for the buffering handler to see checkCachePercent
            // return true.
            Logger.debug(TAG, "playStart pause");
            mediaPlayer.pause();
        } else {
            Logger.debug(TAG, "playStart start");
            mediaPlayer.start();
            playerState = PlayerState.PLAYER_PLAYING;
        }
    }

    /**
     * Applies a pending seek, the stored looping flag and the start or pause decision, and always
     * clears starting at the end.
     */
    public IMediaPlayer.OnPreparedListener preparedHandler = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer player) {
            Logger.debug(TAG, "player onPrepared seekTo:" + requestedSeekPosition);
            playerState = PlayerState.PLAYER_PREPARED;
            // A stored target of 0 is not sent to the player; the seek goes straight to the player
            // without the end-of-clip clamp used in seekTo.
            if (requestedSeekPosition > 0) {
                Logger.debug(TAG, "play seekTo:" + requestedSeekPosition);
                mediaPlayer.seekTo(requestedSeekPosition);
                seekPending = true;
                requestedSeekPosition = -1;

            }


            // setLooping before init only stores the flag, so it is applied here.
            mediaPlayer.setLooping(looping);
            Logger.debug(TAG, "isCanStart:" + canStart() + ",isVideoSizeKnown:" + videoSizeKnown + ",isPauseInitiative:" + pausedByUser);
            // The converter receives whether the video size is already known when prepare
            // finishes.
            if (videoListener != null) {
                videoListener.convert(videoSizeKnown);
            }
            // Starts only once the size is known, otherwise onVideoSizeChanged starts it. Non-http
            // sources skip the playWhenBuffered gate.
            if (canStart() && videoSizeKnown) {
                if (pausedByUser) {
                    Logger.debug(TAG, "player pause...");
                    mediaPlayer.pause();
                    playerState = PlayerState.PLAYER_PAUSE;
                    pausedByUser = false;
                    EventHandler.getInstance().callback(261, null);
                } else {
                    Logger.debug(TAG, "player start...");
                    // Only http sources go through the playWhenBuffered gate; either way the state
                    // is set to PLAYING and event 260 is posted.
                    if (!dataSource.startsWith("http")) {
                        mediaPlayer.start();
                    } else {
                        startOrPausePlayer(false);
                    }
                    playerState = PlayerState.PLAYER_PLAYING;
                    startTime = System.currentTimeMillis();
                    EventHandler.getInstance().callback(260, null);

                }
            }
            // starting is cleared in every path, so the next open is accepted even when playback
            // was not started here.
            starting = false;


        }

    };

    /**
     * The flag is kept so doPrepare applies it again on the next prepare.
     */
    @Override
    public void setMute(boolean muted) {
        this.muted = muted;
        if (mediaPlayer != null) {
            if (muted) {

                mediaPlayer.setVolume(0, 0);
            } else {
                mediaPlayer.setVolume(100, 100);
            }
        }

    }

    /**
     * The flag is stored in every case, so onPrepared applies it later when the player is not
     * initialized now.
     */
    @Override
    public void setLooping(boolean looping) {
        if (isInitialized()) {
            mediaPlayer.setLooping(looping);
        }
        this.looping = looping;
    }


    /**
     * Handles buffering start and end and the first rendered frame; every message returns false.
     */
    public IMediaPlayer.OnInfoListener infoHandler = new IMediaPlayer.OnInfoListener() {

        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            Logger.debug(TAG, "[onInfo]onInfo:what:" + what + ",extra:" + extra);

            // At buffering start, progress 10 is published and the player is paused, unless
            // largeProbeSize is on.
            if (what == IjkMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                Logger.debug(TAG, "media buffering start.......");
                // The -1 percent tells the receiver that no real percentage comes with this
                // update.
                if (!largeProbeSize) {
                    publishCacheValue(10, -1);
                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                    }
                }
            } else if (what == IjkMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                Logger.info(TAG, "media buffering end.......seekTo:" + requestedSeekPosition + " curStatus:" + playerState);
                // requestedSeekPosition keeps the last seekTo value until the next onPrepared, so after
                // any seek a rebuffer at playback end returns to PLAYING without starting the
                // player.
                if (requestedSeekPosition >= 0 && playerState == PlayerState.PLAYER_PLAYBACK_END) {
                    playerState = PlayerState.PLAYER_PLAYING;
                    EventHandler.getInstance().callback(260, null);
                    return false;
                }
                // A buffering pause while meant to be playing goes through the playWhenBuffered gate
                // again; every other state takes the forced start path.
                if (playerState == PlayerState.PLAYER_PLAYING && !mediaPlayer.isPlaying()) {
                    Logger.debug(TAG, "on buffering Complete do start");
                    startOrPausePlayer(false);
                    startTime = System.currentTimeMillis();
                } else {
                    // The forced-start path always starts and marks PLAYING, even from a paused
                    // state.
                    startOrPausePlayer(true);
                }

                // Buffering end always publishes a full cache value, after whichever start path
                // ran.
                publishCacheValue(100, -1);
            } else if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                Logger.info(TAG, "media video out.......");
                EventHandler.getInstance().callback(274, null);


            }


            return false;
        }
    };


    /**
     * If a seek finishes while the state says PLAYING but the native player is stopped, playback
     * is forced to start and startTime is renewed.
     */
    public IMediaPlayer.OnSeekCompleteListener seekCompleteHandler = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer mp) {
            Logger.debug(TAG, "[onSeekComplete] ");
            if (playerState == PlayerState.PLAYER_PLAYING && !mediaPlayer.isPlaying()) {
                Logger.debug(TAG, "onSeekComplete do start");
                startOrPausePlayer(true);
                startTime = System.currentTimeMillis();
            }
        }
    };


    /**
     * Needs a non-null mediaPlayer; it resets playerState to IDLE and clears videoSizeKnown and
     * pausedByUser, so a pause requested before this point is forgotten.
     */
    public void configureSurface() {
        this.playerState = PlayerState.PLAYER_IDLE;
        videoSizeKnown = false;
        this.pausedByUser = false;
        // The listener is registered before the availability check, so a texture that becomes
        // ready later is still attached in onSurfaceTextureAvailable.
        textureView.setSurfaceTextureListener(this.surfaceTextureListener);
        mediaPlayer.setAudioStreamType(3);
        // When the texture is not ready yet, the player has no surface until the listener supplies
        // one.
        if (textureView.isAvailable()) {
            surface = new Surface(textureView.getSurfaceTexture());
            mediaPlayer.setSurface(surface);
        }

    }

    public TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            Logger.debug(TAG, "[onSurfaceTextureAvailable] width:" + width + ",height:" + height);
            // A texture that appears while no player exists is not attached; configureSurface
            // attaches it once a player is created.
            if (mediaPlayer != null) {
                IjkTexturePlayer.this.surface = new Surface(surface);
                mediaPlayer.setSurface(IjkTexturePlayer.this.surface);
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // The player is released first; returning true lets TextureView release the
            // SurfaceTexture.
            detachView();
            return true;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            Logger.debug(TAG, "[onSurfaceTextureSizeChanged] width:" + width + ",height:" + height);
            // Until the video reports a size, the view's size fills in as the video size.
            if (videoWidth == 0) {
                videoWidth = width;
                videoHeight = height;
            }
            // Layout is only requested for a non-zero size that differs from the visible one:
            // 1920x1080 to 1280x720 updates and lays out, the same size again does nothing.
            if (width != 0 && height != 0 && !(visibleWidth == width && visibleHeight == height)) {
                visibleWidth = width;
                visibleHeight = height;
                requestLayout();
            }
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };


    @Override
    public synchronized void resume() {
        Logger.debug(TAG, "play");

        // Clears a pending pause so the prepare and size callbacks start playback instead of
        // pausing.
        this.pausedByUser = false;
        // Without a stored source there is nothing to play or reopen.
        if (StringUtils.isEmpty(dataSource)) {
            Logger.debug(TAG, "videoPath is invalid when play");
            return;
        }
        if (mediaPlayer != null && (canStart())) {
            Logger.debug(TAG, "play start");
            // After the end of playback the clip is rewound to 0 before the start.
            if (playerState == PlayerState.PLAYER_PLAYBACK_END) {
                seekTo(0);
            }
            // fromSeek true bypasses the buffering gate, so a user resume always starts.
            startOrPausePlayer(true);
            playerState = PlayerState.PLAYER_PLAYING;
            startTime = System.currentTimeMillis();
            EventHandler.getInstance().callback(260, null);
        } else {
            // With no player or a state that cannot start, the stored source is opened again at
            // seekPosition.
            try {
                open(dataSource, seekPosition);
            } catch (PlayerException e) {
                Logger.logException(TAG, e);
            }

        }

    }

    @Override
    public synchronized void pause() {


        // Set even when not playing, so a start decided later in onPrepared or the size callback
        // turns into a pause.
        pausedByUser = true;

        // Only a PLAYING state pauses and posts 261; in other states the flag alone is kept.
        if (isPlayingState()) {
            Logger.debug(TAG, "pause");
            mediaPlayer.pause();
            playerState = PlayerState.PLAYER_PAUSE;
            EventHandler.getInstance().callback(261, null);
        }

    }


    /**
     * True for PREPARED, PAUSE, PLAYING and PLAYBACK_END with a live player; canSeek accepts the
     * same four states.
     */
    public boolean canStart() {
        return mediaPlayer!=null &&(playerState == PlayerState.PLAYER_PREPARED || playerState == PlayerState.PLAYER_PAUSE || playerState == PlayerState.PLAYER_PLAYING || playerState == PlayerState.PLAYER_PLAYBACK_END);
    }

    public boolean canSeek() {
        return mediaPlayer!=null &&(playerState == PlayerState.PLAYER_PREPARED || playerState == PlayerState.PLAYER_PLAYING || playerState == PlayerState.PLAYER_PAUSE || playerState == PlayerState.PLAYER_PLAYBACK_END);
    }

    /**
     * 视频时长是否可以获取
     */
    public boolean isDurationAvailable() {
        // Accepts the same states as canSeek plus STOP.
        return mediaPlayer!=null &&(playerState == PlayerState.PLAYER_PREPARED || playerState == PlayerState.PLAYER_PLAYING || playerState == PlayerState.PLAYER_PAUSE || playerState == PlayerState.PLAYER_STOP || playerState == PlayerState.PLAYER_PLAYBACK_END);
    }

    /**
     * 视频当前播放时间是否可以获取
     */
    public boolean isPositionAvailable() {
        return mediaPlayer!=null &&(playerState == PlayerState.PLAYER_PREPARED || playerState == PlayerState.PLAYER_PLAYING || playerState == PlayerState.PLAYER_PAUSE || playerState == PlayerState.PLAYER_STOP || playerState == PlayerState.PLAYER_PLAYBACK_END);
    }

    public boolean isPlayingState() {
        return mediaPlayer!=null && playerState == PlayerState.PLAYER_PLAYING;
    }

    /**
     * False for a null player and for IDLE, END and ERR; INITED and PREPARING count as
     * initialized.
     */
    public boolean isInitialized() {
        return mediaPlayer!=null && playerState != PlayerState.PLAYER_IDLE && playerState != PlayerState.PLAYER_END && playerState != PlayerState.PLAYER_ERR;
    }

    @Override
    public void seekTo(long value) {
        // Negative values are ignored. The value stays in requestedSeekPosition even when seeking is not
        // allowed yet, and onPrepared applies it. A target at or past the end goes to 0:
        // seekTo(60000) on a 60000 ms clip seeks to 0.
        if (value < 0) {
            Logger.debug(TAG, "seek value invalid :" + value);
            return;
        }
        // A seek restarts stall detection in checkCachePercent.
        resetProgress();

        requestedSeekPosition = value;
        // When seeking is not allowed the target is only stored.
        if (canSeek()) {
            Logger.debug(TAG, "set seekTo:" + value);
            // getDuration is in milliseconds, so this compares like units with the target.
            if (value >= mediaPlayer.getDuration()) {
                Logger.info(TAG, "real to set seekTo 0");
                value = 0;
            }
            mediaPlayer.seekTo(value);
            // Lets getCurrentPosition accept the backward jump this seek may cause.
            seekPending = true;
        } else {
            Logger.debug(TAG, "current is not allowed seekTo:" + requestedSeekPosition + " " + playerState);
        }


    }

    /**
     * Always stops and releases through stop(), then hands over to completionListener or posts 265
     * with the url.
     */
    public final void completeToNext() {
        // Called by checkCachePercent when a clip is under a second long or its buffer has stalled
        // near full.
        resetProgress();
        playerState = PlayerState.PLAYER_PLAYBACK_END;
        if (completionListener != null) {
            stop();
            completionListener.onCompletion(mediaPlayer);
        } else {
            stop();
            Bundle bundle = new Bundle();
            String data = FileUtils.getUrl(IjkTexturePlayer.this.dataSource);
            bundle.putString("url",data);
            Logger.debug(TAG, "the url is end ,switch next,cur is:"+ data);
            EventHandler.getInstance().callback(265, bundle);

        }
    }

    /**
     * Returns true when playback may go on and false to keep waiting; with no cache target or no
     * player it is always true.
     */
    public final boolean checkCachePercent(int value) {
        if (cacheTimeMs > 0 && mediaPlayer != null) {
            // A duration of 0 means it is not yet known, so buffering continues.
            if (mediaPlayer.getDuration()==0) {
                return false;
            }
            long totalDuration = mediaPlayer.getDuration();
            // Clips under 1000 ms are skipped through completeToNext; clips under 3000 ms may play
            // at once.
            if (totalDuration < 1000) {
                Logger.debug(TAG, "duration < 1000,duration:" + totalDuration + " onCompletioned to next");
                completeToNext();
                return false;
            } else if (totalDuration < 3000) {
                Logger.debug(TAG, "isCanPlay duration < 3000,canPlay:" + totalDuration);
                return true;
            }
            long currentPosition = mediaPlayer.getCurrentPosition();
            // Estimated buffered position: value 40 on a 60000 ms clip gives 24000; value is an
            // int and totalDuration a long, so the product is computed as a long.
            long tempPosition = (value * totalDuration) / 100;
            // The first call with a new estimate sets stuckCount to 0 and each repeat adds 1, so
            // the 32nd identical call brings it to 31.
            if (lastTempPosition != tempPosition) {
                lastTempPosition = tempPosition;
                stuckCount = 0;
            } else {
                stuckCount++;
            }
            // A stalled buffer at 90 percent or more ends the clip through completeToNext instead
            // of waiting longer.
            if (stuckCount > 30 && value >= 90) {
                Logger.debug(TAG, "isCanPlay curPercent:" + value + " allowMaxCacheTime:" + stuckCount);
                completeToNext();
                return false;
            } else {
                Logger.debug(TAG, "isCanPlay curPercent:" + value
                        + " currentPosition:" + currentPosition
                        + " tempPosition:" + tempPosition
                        + " duration:" + totalDuration
                        + " cacheTime:" + cacheTimeMs);
            }
            // Clips no more than a second longer than the cache target only need a fixed amount
            // buffered: 1500 ms for clips under 4000 ms, otherwise 3000 ms.
            if (totalDuration <= cacheTimeMs + 1000) {
                if (totalDuration < 4000 && tempPosition >= 1500) {
                    Logger.debug(TAG, "isCanPlay tempPosition >= 1500,tempPosition:" + tempPosition);
                    bufferReady = false;
                    return true;
                }
                if (tempPosition >= 3000) {
                    Logger.debug(TAG, "isCanPlay tempPosition >= 3000,tempPosition:" + tempPosition);
                    bufferReady = false;
                    return true;
                }

            }
            // With cacheTimeMs 10000 and an estimate of 8000, less than the target is buffered, so
            // it keeps waiting and clears the latch.
            if (tempPosition < cacheTimeMs) {
                bufferReady = false;
                return false;
            }
            // The latch is set once playback has passed the cache target and reached the buffered
            // estimate.
            if (currentPosition > cacheTimeMs) {
                if (currentPosition >= tempPosition) {
                    bufferReady = true;
                }
            }
            // With the latch set, cacheTimeMs 10000, duration 60000 and position 15000, an
            // estimate of 12000 waits since it is below 25000 and 58000, while 27000 goes on to
            // the final checks.
            if (bufferReady) {
                if (cacheTimeMs + currentPosition < totalDuration) {
                    if (tempPosition < cacheTimeMs + currentPosition && tempPosition < totalDuration - 2000) {
                        return false;
                    }
                } else if (cacheTimeMs + currentPosition > totalDuration) {
                    // When the target reaches past the end, it waits until the buffer is within
                    // 2000 ms of the end.
                    if (tempPosition < totalDuration - 2000) {
                        return false;
                    }
                }
                // At 97 percent or more it plays and the latch is cleared.
                if (value >= 97) {
                    bufferReady = false;
                    return true;
                }

            }
            // Any other path clears the latch and lets playback go on.
            bufferReady = false;

        }
        return true;
    }
}
