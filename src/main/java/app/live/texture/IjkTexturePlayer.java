package app.live.texture;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Surface;
import android.view.TextureView;

import com.jieli.lib.dv.control.model.MediaInfo;
import com.jieli.lib.dv.control.player.IPlayerListener;
import com.jieli.lib.dv.control.player.OnBufferingListener;
import com.jieli.lib.dv.control.player.OnProgressListener;
import com.jieli.lib.dv.control.player.PlaybackStream;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.album.model.RemoteVideo;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.libs.player.EventHandler;

import app.threads.FileUtils;
import app.threads.Logger;
import app.threads.NamedRunnable;
import app.threads.StringUtils;
import app.player.view.TexturePlayer;
import app.camera.config.JieliManager;
import app.camera.stream.RtpStreamer;
import app.player2.PlayerConfig;
import app.player2.PlayerException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Reads and writes the inherited TexturePlayer fields directly: playerState, videoWidth/Height,
 * visibleWidth/Height, dataSource, seekPosition, extras, hwDecode and textureView.
 */
public class IjkTexturePlayer extends TexturePlayer {
    private static final String TAG = "JieliIjkMediaPlayerTextureLib";

    /**
     * Null until initPlayer runs and again after releasePlayer; doPrepare builds a new player
     * whenever it finds this null.
     */
    public IjkMediaPlayer ijkPlayer;
    public Surface surface;
    /**
     * Read only by onDeviceMsgReceive; setMediaPath sets it and stop() clears it.
     */
    public boolean playbackEnabled = true;

    public IjkTexturePlayer(TextureView textureView, Context playerContext) {
        super(textureView, playerContext);
        // Makes doPrepare turn on the "mediacodec" option for every prepare.
        hwDecode = true;
        // Paired with the unregister in detachView; until then every CameraEBusMsg reaches
        // onDeviceMsgReceive.
        EventBus.getDefault().register(this);
    }

    /**
     * Treats any ijk error as fatal. It clears isStarting so a later open is not rejected, drops
     * the native player, zeroes PlayerConfig.isSupportCurPlayer and sends event 4097, the same
     * steps doPrepare takes on failure.
     */
    public IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer player, int what, int extra) {
            Logger.error(TAG, "player err:" + what + ",extra:" + extra);
            playerState = PlayerState.PLAYER_ERR;
            isStarting = false;
            releasePlayer();
            Logger.error(TAG, "player err:" + what + ",extra:" + extra);
            PlayerConfig.isSupportCurPlayer = 0;
            EventHandler.getInstance().callback(4097, null);
            return false;
        }
    };
    public IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            Logger.info(TAG, "player onPrepared.");
            playerState = PlayerState.PLAYER_PREPARED;
            // Clearing the flag here also lets a stop() that is polling isStarting go on at its
            // next 300 ms check.
            isStarting = false;
        }
    };

    /**
     * Sizes with a zero side are only logged. The first real size also seeds the visible size if
     * the view has not reported one. Portrait video switches the surface type: 720x1280 calls
     * setSurfaceType(1), while 1280x720 leaves the type as it is.
     */
    public IMediaPlayer.OnVideoSizeChangedListener videoSizeListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
            Logger.info(TAG, "[onVideoSizeChanged]player vvideo width(" + width + ") or height(" + height + ")");
            if (width != 0 && height != 0) {
                videoWidth = width;
                videoHeight = height;
                if (visibleWidth == 0) {
                    visibleWidth = width;
                    visibleHeight = height;
                }
                if (videoHeight > videoWidth) {
                    setSurfaceType(1);
                }
                requestLayout();
                Logger.info(TAG, "isCanStart:" + isPrepared());
            } else
                Logger.error(TAG, "player invalid video width(" + width + ") or height(" + height + ")");
        }
    };

    /**
     * Forwards only the first-frame-rendered info as event 274. Every other info code is only
     * logged.
     */
    public IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extras) {
            Logger.info(TAG, "[onInfo]onInfo:what:" + what + ",extra:" + extras);
            if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                Logger.debug(TAG, "media video out.......");
                EventHandler.getInstance().callback(274, null);
            }
            return false;
        }
    };

    public TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            Logger.info(TAG, "[onSurfaceTextureAvailable] width:" + width + ",height:" + height);
            // A texture that arrives before the player exists is not attached here;
            // bindStreamAndSurface attaches it later by checking isAvailable().
            if (ijkPlayer != null) {
                IjkTexturePlayer.this.surface = new Surface(surface);
                ijkPlayer.setSurface(IjkTexturePlayer.this.surface);
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Losing the texture ends this player. This also unregisters it from EventBus; then
            // TextureView releases the SurfaceTexture.
            detachView();
            return true;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            Logger.info(TAG, "[onSurfaceTextureSizeChanged] width:" + width + ",height:" + height);
            // Until the video reports its own size, the view size seeds videoWidth/Height. A
            // zero-sized view is then kept out of the visible size.
            if (videoWidth == 0) {
                videoWidth = width;
                videoHeight = height;
            }
            if (width == 0 || height == 0)
                return;
            // Lays out again only on a real change: reporting 1080x608 twice gives one
            // requestLayout.
            if (visibleWidth != width || visibleHeight != height) {
                visibleWidth = width;
                visibleHeight = height;
                requestLayout();
            }
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };
    // 播放流监听
    public final IPlayerListener playerListener = new IPlayerListener() {
        @Override
        public void onStateChanged(int state) {
            // Stream states, as logged: 1 prepare, 2 playing, 4 pause, 5 finish, 6 end of file.
            // Other values are ignored.
            switch (state) {
                case 1: {
                    Logger.debug(TAG,  "prepare-------");
                    // A reopen without stop() reports prepare again and keeps the relay already on
                    // the fixed port; start() does nothing to a running relay.
                    if (relayStream == null) {
                        relayStream = new RtpStreamer(5678, queryFormat());
                    }
                    // The media info can be null, and then the relay keeps its default frame and
                    // sample rates.
                    MediaInfo info = playbackStream.getCurrentMediaInfo();
                    if (info != null) {
                        relayStream.setFrameRate(info.getFrameRate());
                        relayStream.setSampleRate(info.getSampleRate());
                    }
                    relayStream.start();
                    // The prepare runs on a new thread, so this stream callback returns at once.
                    startPrepareAsync("tcp://127.0.0.1:5678");
                    break;
                }
                case 2:
                    Logger.debug(TAG,  "playing-------");
                    EventHandler.getInstance().callback(260, null);
                    break;
                case 4:
                    Logger.debug(TAG,  "pause-------");
                    EventHandler.getInstance().callback(261, null);
                    break;
                case 5:
                    Logger.debug(TAG, "finish-------");
                    break;
                case 6: {
                    Logger.debug(TAG,    "end of file-------");
                    playerState = PlayerState.PLAYER_END;
                    Bundle bundle = new Bundle();
                    // dataSource is the relay URL that doPrepare recorded, passed through
                    // FileUtils.formatUrl.
                    bundle.putString("url", FileUtils.formatUrl(dataSource));
                    EventHandler.getInstance().callback(265, bundle);
                    // End of file tears the whole pipeline down through stop(), after the end
                    // event has been sent.
                    stop();
                    break;
                }
            }
        }

        @Override
        public void onError(int code, String message) {
            // Stream errors only send event 266. playerState and isStarting are left as they are,
            // so a pending start stays pending until stop() or onPrepared.
            Logger.info(TAG,  "code:" + code + ",message:" + message);
            EventHandler.getInstance().callback(266, null);
        }

        @Override
        public void onAudio(int sampleRate, int size, byte[] data, long presentationTimeUs, long duration) {
        }

        @Override
        public void onVideo(int size, int width, byte[] data, long presentationTimeUs, long duration) {
        }
    };
    // 进度加载监听
    public final OnProgressListener progressListener = new OnProgressListener() {
        @Override
        public void onProgress(int duration) {
        }

        @Override
        public void onStart() {
            Logger.info(TAG,  "onProgressListener: onStart: mediaInfo="
                    + playbackStream.getCurrentMediaInfo());
        }

        @Override
        public void onFinish() {
            Logger.info(TAG,  "onProgressListener: ===onFinish");
        }
    };
    //播放加载监听
    public final OnBufferingListener bufferingListener = new OnBufferingListener() {
        @Override
        public void onBuffering(int state) {
            // After end of file no more buffering events are sent, so a late callback cannot show
            // a spinner again.
            if (playerState == PlayerState.PLAYER_END)
                return;
            Logger.info(TAG,  "onBuffering state:" + state);
            // State 1 reports cache 0 and percent 0. State 2 reports cache 100 and percent -1. Any
            // other state is only logged.
            if (state == 1) {
                notifyBuffering(0, 0);
            } else if (state == 2) {
                notifyBuffering(100, -1);
            }
        }
    };
    /**
     * Created lazily on stream state 1 and kept across reopens; stop() releases it and sets it to
     * null.
     */
    public RtpStreamer relayStream;
    /**
     * Must be set before setMediaPath or getDuration, since both dereference it.
     */
    public RemoteVideo remoteVideo;
    /**
     * Taken from JieliManager on each bind; null after stop() until bindStreamAndSurface or
     * onDeviceMsgReceive fetches it again.
     */
    public PlaybackStream playbackStream;
    /**
     * Volatile because it is set from the player, stream and client callback threads and polled by
     * stop().
     */
    public volatile boolean isStarting = false;
    /**
     * Optional; queryFormat uses it only to choose the relay format.
     */
    public Device device;

    /**
     * Called on every prepare, so listeners are registered again on whatever stream JieliManager
     * returns. ijkPlayer must already exist, because an available texture is attached to it at
     * once; both callers create the player first.
     */
    public void bindStreamAndSurface() {
        //初始化播放器
        playerState = PlayerState.PLAYER_IDLE;
        playbackStream = JieliManager.getInstance().getPlaybackStream();
        playbackStream.registerStreamListener(playerListener);
        playbackStream.setOnProgressListener(progressListener);
        playbackStream.setOnBufferingListener(bufferingListener);
        textureView.setSurfaceTextureListener(surfaceTextureListener);
        if (textureView.isAvailable() ) {
            surface = new Surface(textureView.getSurfaceTexture());
            ijkPlayer.setSurface(surface);
        }
    }

    public final void initPlayer() {
        Logger.info(TAG,  "init media player.");
        // The native profiling begun here is ended in releasePlayer.
        ijkPlayer = new tv.danmaku.ijk.media.player.IjkMediaPlayer();
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        ijkPlayer.reset();
        IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT);
        // Binds the stream and surface before the player listeners and options are set, and before
        // any data source is given.
        bindStreamAndSurface();
        ijkPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        ijkPlayer.setOnVideoSizeChangedListener(videoSizeListener);
        ijkPlayer.setOnPreparedListener(preparedListener);
        ijkPlayer.setOnErrorListener(errorListener);
        ijkPlayer.setOnInfoListener(infoListener);
    }

    /**
     * Trusts playerState only and does not ask the native player, so pause() acts only after
     * isPlaying(), resume() or similar has marked the state PLAYING.
     */
    public boolean isIjkPlaying(){
        return ijkPlayer!=null&&playerState==PlayerState.PLAYER_PLAYING;
    }

    /**
     * Counts a live player as prepared in the prepared, paused, playing or playback-ended states.
     * resume() uses this to choose between continuing and reopening.
     */
    public boolean isPrepared() {
        return ijkPlayer != null && (playerState == PlayerState.PLAYER_PREPARED
                || playerState == PlayerState.PLAYER_PAUSE
                || playerState == PlayerState.PLAYER_PLAYING
                || playerState == PlayerState.PLAYER_PLAYBACK_END);
    }

    /**
     * Safe to repeat: with no player it only resets the state and the video size.
     */
    public final synchronized void releasePlayer() {

        Logger.info(TAG, "release");
        if (ijkPlayer != null) {
            ijkPlayer.setDisplay(null);

            // A failure in release is logged, and the reference is still dropped so the next
            // prepare builds a new player.
            try {
                tv.danmaku.ijk.media.player.IjkMediaPlayer.native_profileEnd();
                ijkPlayer.release();
            } catch (Exception e) {
                Logger.exception(TAG, e);
            }
            ijkPlayer = null;
        }
        // This overwrites the PLAYER_STOP that stop() has just set, so after stop() the state
        // reads PLAYER_END.
        playerState = PlayerState.PLAYER_END;
        videoWidth = 0;
        videoHeight = 0;
    }

    /**
     * Reuses the inherited extras bundle, cleared each time, so listeners see only these two keys
     * under event 259. For example, (100, -1) reports that buffering is over.
     */
    public final void notifyBuffering(int cacheValue, int percent) {
        extras.clear();
        extras.putInt("cache_value", cacheValue);
        extras.putInt("percent", percent);
        EventHandler.getInstance().callback(259, extras);
    }

    /**
     * The url is only checked for emptiness; the device request uses remoteVideo.remoteOrginUrl,
     * and seek is only stored. It returns -1 for an empty url or a busy player, and 0 once the
     * request is sent.
     */
    public synchronized int setMediaPath(String url, int seek, boolean isFullOpenBuffer) {
        Logger.info(TAG,  "setMediaPath:" + url);
        if (StringUtils.isEmpty(url)) {
            Logger.debug(TAG,  "setMediaPath is invalid:" + url);
            return -1;
        }
        // Rejects a second open while one is in flight. onPrepared, a failed prepare, a failed
        // playback request and stop() clear the flag.
        if (isStarting) {
            Logger.debug(TAG,  "isPlayStarting now, return");
            return -1;
        }
        this.seekPosition = seek;
        isStarting = true;
        if (isFullOpenBuffer)
            notifyBuffering(0, 0);
        // Re-enables device message handling after stop() turned it off.
        playbackEnabled = true;
        String remoteOrginUrl = remoteVideo.remoteOrginUrl;
        Logger.debug(TAG, "tryToStartPlayback path:" + remoteOrginUrl);
        // The request is asynchronous. A reply other than 1 clears the flag and reports event
        // 266, and 0 is still returned.
        JieliManager.getInstance().client.tryToStartPlayback(remoteOrginUrl, 0, integer -> {
            if (integer.intValue() != 1) {
                Logger.error(TAG, "Send failed");
                isStarting = false;
                EventHandler.getInstance().callback(266, null);
            }
        });
        return 0;
    }


    /**
     * Exceptions escaping doPrepare are logged on the worker thread, and nothing is reported to
     * the caller.
     */
    public final void startPrepareAsync(final String url) {
        new NamedRunnable("ijk_playing") {
            @Override
            public void vrun() {
                try {
                    doPrepare(url);
                } catch (Exception e) {
                    Logger.exception(TAG, e);
                }
            }
        }.start();
    }

    @Override
    public boolean isPlaying() {
        // Promotes the state to PLAYING once the native player reports playing, as after the
        // automatic start that start-on-prepared gives. An ended or failed state is never
        // overwritten.
        if (ijkPlayer != null && ijkPlayer.isPlaying()) {
            if (playerState != PlayerState.PLAYER_END&&playerState != PlayerState.PLAYER_ERR) {
                playerState = PlayerState.PLAYER_PLAYING;
            }
        }
        return playerState == PlayerState.PLAYER_PLAYING;
    }

    @Override
    public void detachView() {
        EventBus.getDefault().unregister(this);
        // stop() closes the device stream and the relay and releases the player; after an
        // earlier stop() it finds them gone and only releases again.
        if (playerState != PlayerState.PLAYER_STOP) {
            stop();
        }
        Logger.info(TAG, "destroyed.");
    }

    @Override
    public long getDuration() {
        // The length comes from the remote video's metadata, not from the player.
        return remoteVideo.duration;
    }

    @Override
    public long getCurrentPosition() {
        // Playback position is not tracked, so this is always 0.
        return 0;
    }

    @Override
    public synchronized int open(String path, int seek) throws PlayerException {
        return setMediaPath(path, seek, true);
    }
    @Override
    public void seekTo(long pos) {
        Logger.info(TAG, "unSupport.");
    }

    @Override
    public synchronized void resume() {
        // PLAYBACK_END counts as prepared but is sent down the reopen branch here. The resume
        // order is the device stream first, then the player.
        if (isPrepared() && playerState != PlayerState.PLAYER_PLAYBACK_END) {
            Logger.info(TAG,  "play start");
            playbackStream.playStream();
            ijkPlayer.start();
            playerState = PlayerState.PLAYER_PLAYING;
            EventHandler.getInstance().callback(260, null);
        } else
            try {
                Logger.info(TAG,  "replay start");
                // After a prepare, dataSource holds the local relay URL. setMediaPath only needs
                // it to be non-empty, because the device request uses remoteVideo.
                open(dataSource, seekPosition);
            } catch (PlayerException e) {
                Logger.exception(TAG, e);
            }
    }

    /**
     * Synchronized with stop() and setMediaPath. stop() waits with wait(), which gives up the
     * lock, so a prepare already queued can still run during its polling.
     */
    public final synchronized void doPrepare(String url) {
        try {
            if (ijkPlayer == null) {
                initPlayer();
            } else {
                ijkPlayer.reset();
                bindStreamAndSurface();
            }
            try {
                if(hwDecode){
                    ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
                }
                ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 1);// 0：android audioTrack 渲染，1：opensles 渲染
                ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", "fcc-_es2");
                ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);

                // 缓冲帧数目
                ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "min-frames", 5);
                ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", 2 * 1024 * 1024);
                ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);

                ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_frame", 16);//跳帧间的B帧
                ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 16);

                ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 60);
                ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 1024 * 1024L);
                ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 5000);
                // With start-on-prepared the native player starts itself once prepared, so nothing
                // here calls start() after prepareAsync.
                ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1);
                ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1);
                ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "sync", "ext");
                ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1);
                ijkPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "find_stream_info", 1);
                ijkPlayer.setVolume(100, 100);
                Logger.info(TAG,  "ijkPlayer.setDataSource");
                // Recorded before setDataSource so that the retry below, the end-of-file event and
                // resume() can use it.
                dataSource = url;
                ijkPlayer.setDataSource(url);
                playerState = PlayerState.PLAYER_INITED;
                // Event 276 is sent once the data source is accepted and before preparing begins.
                EventHandler.getInstance().callback(276, null);
                ijkPlayer.prepareAsync();
                playerState = PlayerState.PLAYER_PREPARING;
            } catch (IllegalStateException e) {
                Logger.debug(TAG,  "reset when IllegalStateException");
                // A single retry: reset, then the same source and prepare again. A second
                // IllegalStateException takes the same fatal path as errorListener.
                try {
                    ijkPlayer.reset();
                    ijkPlayer.setDataSource(dataSource);
                    playerState = PlayerState.PLAYER_INITED;
                    ijkPlayer.prepareAsync();
                    playerState = PlayerState.PLAYER_PREPARING;
                }catch (IllegalStateException e2){
                    Logger.debug(TAG,  "reset when IllegalStateException2");
                    playerState = PlayerState.PLAYER_ERR;
                    isStarting = false;
                    releasePlayer();
                    PlayerConfig.isSupportCurPlayer = 0;
                    EventHandler.getInstance().callback(4097, null);
                }
            }
            Logger.info(TAG,  "PLAYER_PREPARING,next  to start.");
        } catch (Exception e) {
            Logger.error(TAG,  "doPrepare Exception:" + e);
            playerState = PlayerState.PLAYER_ERR;
            isStarting = false;
            releasePlayer();
            PlayerConfig.isSupportCurPlayer = 0;
            EventHandler.getInstance().callback(4097, null);
        }
    }

    /**
     * Picks the relay format from the device's quality settings by camera position: 2 uses the
     * rear settings, 5 the third, anything else the main ones. For example, position 2 with no
     * rear settings falls through to the main settings. With no video or device, missing settings
     * or a format that won't parse, it stays 1.
     */
    public final int queryFormat() {
        int queryFormat = 1;
        if (remoteVideo != null && device != null) {
            try {
                if (remoteVideo.postion == 2 &&
                        device.params.videoRearGraphicQC != null) {
                    queryFormat = Integer.valueOf(device.params.videoRearGraphicQC.format);
                } else if (remoteVideo.postion == 5 &&
                        device.params.videoThirdGraphicQC != null) {
                    queryFormat = Integer.valueOf(device.params.videoThirdGraphicQC.format);
                } else if (device.params.videoGraphicQC != null) {
                    queryFormat = Integer.valueOf(device.params.videoGraphicQC.format);
                }
            } catch (Exception e) {
                Logger.error(TAG, "format is error:" + e.getMessage());
            }
        }
        Logger.info(TAG, "get playback rts format:" + queryFormat);
        return queryFormat;
    }

    @Override
    public synchronized void pause() {
        // Acts only when playerState is PLAYING. It pauses the player before the device stream,
        // then sends event 261.
        if (isIjkPlaying()) {
            Logger.info(TAG,  "pause");
            ijkPlayer.pause();
            playbackStream.pauseStream();
            playerState = PlayerState.PLAYER_PAUSE;
            EventHandler.getInstance().callback(261, null);
        }

    }
    @Override
    public void setMute(boolean mute) {
        // Uses the same 0 and 100 volumes as doPrepare; with no player the call is ignored.
        if(ijkPlayer!=null){
            if(mute){
                ijkPlayer.setVolume(0,0);
            }else {
                ijkPlayer.setVolume(100,100);
            }
        }
    }

    @Override
    public synchronized void stop() {
        Logger.info(TAG, "start to stop,cur status:" + playerState);
        int count = 0;
        // Polls up to 10 times, 300 ms apart, for about 3000 ms, for a pending start to reach
        // onPrepared or fail. Then it forces the flag off anyway.
        while (isStarting && count < 3000) {
            count += 300;
            try {
                wait(300);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        isStarting = false;
        // The state and size are reset before teardown, and playbackEnabled is cleared so device
        // messages arriving meanwhile are dropped.
        playerState = PlayerState.PLAYER_STOP;
        videoWidth = 0;
        videoHeight = 0;
        playbackEnabled = false;
        if (playbackStream != null) {
            // Listeners are removed before close() so later stream callbacks no longer reach this
            // player.
            playbackStream.unregisterStreamListener(playerListener);
            playbackStream.setOnBufferingListener(null);
            playbackStream.setOnProgressListener(null);
            playbackStream.close();
            playbackStream = null;
        }
        if (relayStream != null) {
            relayStream.release();
            relayStream = null;
        }
        if (ijkPlayer != null) {
            // stop() is called on the native player before releasePlayer drops it.
            ijkPlayer.stop();
        }
        releasePlayer();
    }

    // 监听
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDeviceMsgReceive(CameraEBusMsg msg) {
        // 暂停接收
        if (!playbackEnabled)
            return;
        // This message creates the stream if stop() has dropped it. It then opens the stream
        // toward the device address, and data flows back into playerListener.
        if ("TIME_AXIS_PLAY".equalsIgnoreCase((String) msg.param)) {
            Logger.info(TAG, "playback data " + msg.param+hashCode());
            if(playbackStream==null){
                playbackStream = JieliManager.getInstance().getPlaybackStream();
                playbackStream.registerStreamListener(playerListener);
            }
            playbackStream.create(2223, JieliManager.getInstance().client.getAddress());
            playbackStream.configure(6666, 1234);
        }
    }
}
