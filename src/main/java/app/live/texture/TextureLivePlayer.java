/*
 * Plays a media stream into a TextureView through an IjkMediaPlayer and reports player events
 * through EventHandler callback codes. open leads to setMediaPath, then preparePlayerAsync, which
 * wraps doPrepare in a NamedRunnable. doPrepare creates or reuses the player, sets its options and
 * data source, and calls prepareAsync. Playback starts only when the prepared callback and a
 * non-zero video size have both arrived, whichever comes second. The shared state (mediaPlayer,
 * playerState, videoSizeKnown and the video and visible sizes) is written both by the player
 * callbacks and by the synchronized control methods. Any failure sets PLAYER_ERR, fully releases
 * the player, sets PlayerConfig.isSupportCurPlayer to 0 and reports code 4097.
 */
package app.live.texture;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.dalterex.libs.player.EventHandler;

import app.threads.StringUtils;
import app.threads.Logger;
import app.threads.NamedRunnable;
import app.player.view.TexturePlayer;
import rtsp.decoder.DecodeListener;
import rtsp.decoder.FrameSize;
import app.player2.PlayerConfig;
import app.util.display.DisplayUtil;
import rtsp.decoder.DecodedFrame;
import app.player.view.PlayerViewListener;

import java.util.HashMap;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class TextureLivePlayer extends TexturePlayer implements DecodeListener, PlayerViewListener {

    /**
     * Wraps the TextureView's SurfaceTexture and is handed to the player, either in initSurface
     * when the texture is already available or later in onSurfaceTextureAvailable.
     */
    public Surface surface;
    /**
     * Null until createPlayer runs and set back to null by release, so every method that touches
     * it checks for null first or runs after a path that created it.
     */
    public IjkMediaPlayer mediaPlayer;
    /**
     * Starts empty, so the first preparePlayerAsync always sees a different path and sets the data
     * source; afterwards it holds the last path given to setDataSource in doPrepare.
     */
    public String mediaPath = "";
    public boolean videoSizeKnown = false; //媒体视频流分辨率是否已知
    /**
     * Within this class it is only read for the buffering log line.
     */
    public boolean startPlayWithBuffer = false;

    public TextureLivePlayer(TextureView ijkPlayer, Context context) {
        super(ijkPlayer, context);
    }

    /**
     * Handles any player error the same way as doPrepare's failure paths. The player is released
     * inside its own callback, and the listener returns false.
     */
    public IMediaPlayer.OnErrorListener errorListener = (mp, what, extra) -> {
        Logger.error("DeviceIjkLiveTextureLib", "player err:" + what + ",extra:" + extra);
        playerState = PlayerState.PLAYER_ERR;
        release(true);
        Logger.error("DeviceIjkLiveTextureLib", "player err:" + what + ",extra:" + extra);
        PlayerConfig.isSupportCurPlayer = 0;
        EventHandler.getInstance().callback(4097, null);
        return false;
    };

    /**
     * The state is set to PREPARED before isCanStart is checked, so with a live player isCanStart
     * is true and only videoSizeKnown decides. If the size is still unknown, videoSizeListener
     * starts playback later.
     */
    public IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            Logger.info("DeviceIjkLiveTextureLib",
                    "player onPrepared, isCanStart:"
                            + isCanStart() + ",isVideoSizeKnown:" + videoSizeKnown);
            playerState = PlayerState.PLAYER_PREPARED;
            // Example: prepared arrives first with videoSizeKnown false, so nothing starts here; a
            // later 1280x720 size callback finds the state PREPARED and calls start.
            if (isCanStart() && videoSizeKnown) {
                Logger.info("DeviceIjkLiveTextureLib", "player start...");
                mediaPlayer.start();
                playerState = PlayerState.PLAYER_PLAYING;
                EventHandler.getInstance().callback(260, null);
            }
        }
    };

    /**
     * Only logs; it never changes state or starts playback.
     */
    public IMediaPlayer.OnBufferingUpdateListener bufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int curPercent) {
            Log.v("DeviceIjkLiveTextureLib", "[onBufferingUpdate]--curPercent:" + curPercent
                    + " isplay:" + mp.isPlaying() + " isStartPlayWithBuffer:" + startPlayWithBuffer);
        }
    };

    public IMediaPlayer.OnVideoSizeChangedListener videoSizeListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height,
                                       int sar_num, int sar_den) {
            // A zero width or height is ignored, so videoSizeKnown stays false and a pending start
            // keeps waiting.
            if (width != 0 && height != 0) {
                Logger.info("DeviceIjkLiveTextureLib",
                        "[onVideoSizeChanged]player vvideo width(" + width + ") or height(" + height + ")");
                videoWidth = width;
                videoHeight = height;
                // The visible size is reset to the stream size here; onSurfaceTextureSizeChanged
                // later overwrites it with the view's size.
                visibleWidth = width;
                visibleHeight = height;
                videoSizeKnown = true;
                requestLayout();
                Logger.info("DeviceIjkLiveTextureLib",
                        "isCanStart:" + isCanStart() + ",isVideoSizeKnown:" + videoSizeKnown);
                // This is the other half of the start handshake. It requires the state to be
                // exactly PREPARED, so a size change while paused or playing does not restart the
                // player. Unlike preparedListener, this path does not send callback 260.
                if (isCanStart() && playerState == PlayerState.PLAYER_PREPARED) {
                    mediaPlayer.start();
                    playerState = PlayerState.PLAYER_PLAYING;
                }
            } else {
                Logger.error("DeviceIjkLiveTextureLib",
                        "player invalid video width(" + width + ") or height(" + height + ")");
            }
        }
    };

    public IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            Logger.info("DeviceIjkLiveTextureLib", "[onCompletion]player --onCompletioned--");
            playerState = PlayerState.PLAYER_PLAYBACK_END;
        }
    };

    public IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
            Logger.info("DeviceIjkLiveTextureLib", "[onInfo]onInfo:what:" + what + ",extra:" + extra);
            // Only the first-rendered-frame info is forwarded, as code 274. All other codes are
            // just logged.
            if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                Logger.warn("DeviceIjkLiveTextureLib", "media video out.......");
                EventHandler.getInstance().callback(274, null);
            }
            return false;
        }
    };

    /**
     * Registered on the TextureView by initSurface, so it is only attached once a player exists.
     */
    public TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            Logger.info("DeviceIjkLiveTextureLib", "[onSurfaceTextureAvailable] width:" + width + ",height:" + height);
            // Without a player no Surface is made here; initSurface makes one later if the texture
            // is still available.
            if (mediaPlayer != null) {
                TextureLivePlayer.this.surface = new Surface(surface);
                mediaPlayer.setSurface(TextureLivePlayer.this.surface);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            Logger.info("DeviceIjkLiveTextureLib", "[onSurfaceTextureSizeChanged] width:" + width + ",height:" + height);
            // Until the stream reports its size, the view's size stands in for it, so the snapshot
            // guards see non-zero dimensions.
            if (videoWidth == 0) {
                videoWidth  = width;
                videoHeight = height;
            }
            if (width != 0 && height != 0) {
                // Layout is requested only when the visible size really changes, which avoids a
                // layout pass for repeated identical sizes.
                if (visibleWidth != width || visibleHeight != height) {
                    visibleWidth = width;
                    visibleHeight = height;
                    requestLayout();
                }
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // The player is released first, then TextureView releases the SurfaceTexture.
            detachView();
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };

    @Override
    public boolean takeSnapshot(String fileName) {
        Logger.debug("DeviceIjkLiveTextureLib", "Snapshot:" + fileName + ",surfaceview:" + textureView + ",VideoWidth:" + videoWidth + ",VideoHeight:" + videoHeight);
        // After stop or release both dimensions are 0, so snapshots fail until a size is known
        // again.
        if (textureView == null || videoWidth <= 0 || videoHeight <= 0) {
            return false;
        }
        Bitmap bmp = null;
        // Decoder type 2 takes the frame from the metadata retriever, otherwise the player copies its current frame
        if(getVideoDecoderType() == 2) {
            bmp = getBitmapByMetadata();
        } else {
            bmp = getBitmapByCurrentFrame();
        }
        // The retriever is the last fallback whichever first method was tried.
        if (bmp == null) {
            bmp = getBitmapByRetriever();
        }
        if (bmp == null) {
            Logger.info("DeviceIjkLiveTextureLib", "Snapshot get Bitmap faild!");
            return false;
        }
        Logger.debug("DeviceIjkLiveTextureLib", "Snapshot return");
        // The result is whatever saveBitmap reports for writing the file.
        return DisplayUtil.saveBitmap(bmp, fileName);
    }

    @Override
    public synchronized void stop() {
        Logger.info("DeviceIjkLiveTextureLib", "stop,cur status:" + playerState);
        playerState = PlayerState.PLAYER_STOP;
        videoSizeKnown = false;
        videoWidth  = 0;
        videoHeight = 0;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        release(true);
    }

    // Creates or resets the player, applies the low-latency options and starts asynchronous preparation
    public final synchronized void doPrepare(final String videoPath, boolean postCache, boolean isInit) {
        try {
            // A new player has no data source, so isInit is forced to true whatever the caller
            // passed.
            if (mediaPlayer == null) {
                isInit = true;
                createPlayer();
            } else {
                // A source change resets the player before setDataSource. With the same source,
                // the existing player only rebinds the surface and is prepared again.
                if (isInit) {
                    mediaPlayer.reset();
                }
                initSurface();
            }
            // Cache events 5 here and 10 after preparation starts, together with 0 from
            // setMediaPath, report progress through callback 259.
            if (postCache) {
                sendCacheEvent(5, 0);
            }
            try {
                Logger.info("DeviceIjkLiveTextureLib", "hwDecode:" + hwDecode);
                if (hwDecode) {
                    mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
                } else {
                    mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0);
                }
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 1);
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", "fcc-_es2");

                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);

                // The options are set before setDataSource and prepareAsync because the player
                // reads them when it prepares.
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "min-frames", 5 );
                //2m
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", 2 * 1024 * 1024 );

                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0 );
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_frame", 16);
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 16);

                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 60);
                // probesize is 1024*1024 = 1,048,576 bytes. analyzeduration is 1000*5 = 5000,
                // which FFmpeg reads as microseconds, i.e. 5 ms.
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 1024 * 1024);
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 1000 * 5);
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1);
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1);
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "sync", "ext");
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1);
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fflags", "nobuffer");
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "find_stream_info", 0);

                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtsp_transport", "udp");
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "infbuf", 1);

                // mediaPath is updated only here, just before setDataSource, so it tracks the
                // source actually given to the player.
                if (isInit) {
                    Logger.info("DeviceIjkLiveTextureLib", "ijkPlayer.setDataSource");
                    mediaPath = videoPath;
                    mediaPlayer.setDataSource(videoPath);
                    playerState = PlayerState.PLAYER_INITED;
                    EventHandler.getInstance().callback(276, null);
                }
                mediaPlayer.prepareAsync();
                playerState = PlayerState.PLAYER_PREPARING;
            } catch (IllegalStateException stateException){
                Logger.warn("DeviceIjkLiveTextureLib", "reset when IllegalStateException");
                try {
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(mediaPath);
                    playerState = PlayerState.PLAYER_INITED;
                    mediaPlayer.prepareAsync();
                    playerState = PlayerState.PLAYER_PREPARING;
                } catch (IllegalStateException retryException) {
                    Logger.warn("DeviceIjkLiveTextureLib", "reset when IllegalStateException2");
                    playerState = PlayerState.PLAYER_ERR;
                    release(true);
                    PlayerConfig.isSupportCurPlayer = 0;
                    EventHandler.getInstance().callback(4097, null);
                }
            }
            Logger.info("DeviceIjkLiveTextureLib", "PLAYER_PREPARING,next  to start.");
            if (postCache) {
                sendCacheEvent(10, 0);
            }
        } catch (Exception prepareException) {
            Logger.error("DeviceIjkLiveTextureLib", "doPrepare Exception:" + prepareException);
            playerState = PlayerState.PLAYER_ERR;
            release(true);
            PlayerConfig.isSupportCurPlayer = 0;
            EventHandler.getInstance().callback(4097, null);
        }
    }

    public Bitmap getBitmapByMetadata() {
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {

           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                retriever.setDataSource(mediaPath.replace("file://",""), new HashMap<String, String>());
            } else {
                retriever.setDataSource(mediaPath.replace("file://",""));
            }
            // getFrameAtTime takes microseconds, so the millisecond position is scaled. For
            // example, 2500 ms becomes 2,500,000.
            Long currentPos = mediaPlayer.getCurrentPosition() * 1000;
            Logger.info("DeviceIjkLiveTextureLib", "Snapshot getBitmapByHard " + currentPos + " " + mediaPath);
            bitmap = retriever.getFrameAtTime(currentPos);
        } catch (IllegalArgumentException e) {
            Logger.info("DeviceIjkLiveTextureLib", e.toString());
        } catch (Throwable ex) {
            Logger.info("DeviceIjkLiveTextureLib", ex.toString());
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
                Logger.info("DeviceIjkLiveTextureLib", ex.toString());
            }
        }
        return bitmap;
    }

    /**
     * Asks for a frame one second past getCurrentPosition, capped at getDuration. Because both
     * return 0 in this class, ts is 1000, which exceeds 0, so the frame at time 0 is requested.
     */
    public Bitmap getBitmapByRetriever() {
        MediaMetadataRetriever retriever = null;
        Bitmap bmp = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(mediaPath.replace("file://",""));
            long ts = getCurrentPosition() + 1000;
            bmp = retriever.getFrameAtTime((ts > getDuration() ? getDuration() : ts) * 1000);
            Logger.info("DeviceIjkLiveTextureLib", "Snapshot getBitmapByRetriever " + (bmp != null));
        } catch (Throwable ex) {
            Logger.logThrowable("DeviceIjkLiveTextureLib", "Snapshot getBitmapByRetriever ", ex);
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (java.io.IOException ignored) {
                }
            }
        }
        return bmp;
    }

    /**
     * Allocates a full-size ARGB_8888 bitmap (1920x1080 takes 1920*1080*4 = 8,294,400 bytes) and
     * lets the player copy its current frame into it. It returns null if the copy reports false or
     * throws. createBitmap throws on non-positive sizes, which takeSnapshot's guard prevents.
     */
    public Bitmap getBitmapByCurrentFrame() {
        Bitmap bmp = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888);
        if(bmp == null){
            Logger.info("DeviceIjkLiveTextureLib", "Snapshot getBitmapBySorf createBitmap faild!");
            return null;
        }
        try {
            boolean ret = mediaPlayer.getCurrentFrame(bmp);
            if(!ret){
                Logger.info("DeviceIjkLiveTextureLib", "Snapshot getBitmapBySorf getCurrentFrame faild!");
                return null;
            }
        } catch (Exception ex) {
            Logger.info("DeviceIjkLiveTextureLib", "Snapshot getBitmapBySorf getCurrentFrame Exception!");
            return null;
        }
        Logger.info("DeviceIjkLiveTextureLib", "Snapshot getBitmapBySorf ");
        return bmp;
    }

    public int getVideoDecoderType() {
        // Returns 0 when there is no player. takeSnapshot treats only the value 2 specially.
        return mediaPlayer!=null?mediaPlayer.getVideoDecoder():0;
    }

    public Bitmap getTextureBitmap() {
        // Uses the same size guard as takeSnapshot and returns the TextureView's current content.
        if (textureView != null && videoWidth>0 && videoHeight>0) {
            return textureView.getBitmap();
        }
        return null;
    }

    @Override
    public void onSurfaceChanged(int what) {

    }

    @Override
    public void onFrameDecoded(DecodedFrame frame) {
    }

    /**
     * Resets the state to IDLE and clears videoSizeKnown, so the start handshake begins again. The
     * Surface is bound now if the texture exists; otherwise surfaceTextureListener binds it when
     * it appears.
     */
    public void initSurface() {
        playerState = PlayerState.PLAYER_IDLE;
        videoSizeKnown = false;
        if (mediaPlayer != null) {
            textureView.setSurfaceTextureListener(surfaceTextureListener);
            if (textureView.isAvailable()) {
                surface = new Surface(textureView.getSurfaceTexture());
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * native_profileBegin here is paired with native_profileEnd in release. The listeners are
     * attached before doPrepare calls prepareAsync, so no callback is missed, and setVolume(0, 0)
     * mutes audio.
     */
    public final void createPlayer() {
        Logger.info("DeviceIjkLiveTextureLib","init media player.");
        mediaPlayer = new IjkMediaPlayer();
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        mediaPlayer.reset();
        IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT);
        initSurface();

        mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnInfoListener(infoListener);
        mediaPlayer.setVolume(0, 0);
    }

    public boolean isPlayingState() {
        // Relies on the tracked state only; unlike isPlaying, it never asks the player.
        return mediaPlayer != null && playerState == PlayerState.PLAYER_PLAYING;
    }

    @Override
    public void seekTo(long ms) {
    }

    /**
     * Startable means a live player that has been prepared at least once. IDLE, INITED, PREPARING,
     * STOP, ERR and END all return false.
     */
    public boolean isCanStart() {
        return (mediaPlayer != null)
                && (playerState == PlayerState.PLAYER_PREPARED
                || playerState == PlayerState.PLAYER_PAUSE
                || playerState == PlayerState.PLAYER_PLAYING
                || playerState == PlayerState.PLAYER_PLAYBACK_END);
    }

    @SuppressLint("NewApi")
    public final synchronized void release(boolean isFullRelease){
        Logger.info("DeviceIjkLiveTextureLib", "release:" + isFullRelease);
        if (mediaPlayer != null) {
            try {
                IjkMediaPlayer.native_profileEnd();
                mediaPlayer.release();
            } catch (Exception e) {
                Logger.logException("DeviceIjkLiveTextureLib", e);
            }
            mediaPlayer = null;
        }
        playerState = PlayerState.PLAYER_END;
        videoSizeKnown = false;
        videoWidth = 0;
        videoHeight = 0;
    }

    /**
     * event goes under cache_value and valuel under percent, sent as code 259. Every call in this
     * class passes 0 for percent.
     */
    public final void sendCacheEvent(int event, int valuel){
        Bundle param = new Bundle();
        param.putInt("cache_value", event);
        param.putInt("percent", valuel);
        EventHandler.getInstance().callback(259, param);

    }

    public synchronized int setMediaPath(String path, int offset, boolean postCacheCallback) {
        Logger.info("DeviceIjkLiveTextureLib", "setMediaPath:" + path);
        // Cache event 0 is sent before preparation is scheduled, and 0 is returned without waiting
        // for the result.
        if (postCacheCallback) {
            sendCacheEvent(0, 0);
        }
        preparePlayerAsync(path, postCacheCallback);
        return 0;
    }

    public final void preparePlayerAsync(final String path, final boolean postCacheCallback){
        final String thread_name = "ijk_playing";
        NamedRunnable r = new NamedRunnable(thread_name){
            @Override
            public void vrun() {
                try {
                    // isInit is true when the path differs from the stored one, or when a live
                    // player's data source no longer matches it. For example, reopening the same
                    // path on a player still holding it gives false, so doPrepare skips reset and
                    // setDataSource. doPrepare is synchronized, so overlapping requests run one
                    // after another.
                    boolean isInit = !path.equals(mediaPath)||
                            (mediaPlayer!=null
                                    && !mediaPath.equals(mediaPlayer.getDataSource()));
                    doPrepare(path, postCacheCallback, isInit);
                } catch (Exception ex) {
                    Logger.logException("DeviceIjkLiveTextureLib", ex);
                }
            }
        };
        r.start();
    }

    @Override
    public synchronized int open(String videoPath, int id) {
        // id is passed through as setMediaPath's offset, and cache callbacks are always requested.
        return setMediaPath(videoPath, id, true);
    }

    @Override
    public void detachView() {
        Logger.info("DeviceIjkLiveTextureLib", "destory");
        release(true);
    }

    @Override
    public boolean isPlaying() {
        // Can promote the state to PLAYING when the player reports playback, but never demotes it.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            playerState = PlayerState.PLAYER_PLAYING;
        }
        return playerState == PlayerState.PLAYER_PLAYING;
    }

    @Override
    public void togglePause() {
        // Only flips the paused flag and mirrors the view horizontally; the player itself keeps
        // running.
        paused = !paused;
        float scaleX = paused?-1f:1f;
        textureView.setScaleX(scaleX);

    }

    @Override
    public synchronized void pause() {
        // Only a live player in PLAYING state is paused, so calls in any other state are ignored.
        if (isPlayingState()) {
            Logger.info("DeviceIjkLiveTextureLib", "pause");
            mediaPlayer.pause();
            playerState = PlayerState.PLAYER_PAUSE;
            EventHandler.getInstance().callback(261, null);
        }
    }

    @Override
    public synchronized void resume(){
        Logger.info("DeviceIjkLiveTextureLib", "play");
        // Without a path or a player nothing happens. Because stop and release null the player,
        // resume cannot restart after them; a new open is needed.
        if (StringUtils.isEmpty(mediaPath)) {
            Logger.info("DeviceIjkLiveTextureLib", "videoPath is invalid when play");
            return;
        }
        if (mediaPlayer == null) {
            Logger.info("DeviceIjkLiveTextureLib", "ijkPlayer == null when play");
            return;
        }

        // A startable player is started at once. Otherwise the stored path is prepared again
        // without cache events, and the handshake starts it later.
        if (isCanStart()) {
            Logger.info("DeviceIjkLiveTextureLib", "play start");
            mediaPlayer.start();
            playerState = PlayerState.PLAYER_PLAYING;
            EventHandler.getInstance().callback(260, null);
        } else {
            preparePlayerAsync(mediaPath, false);
        }
    }

    @Override
    public long getCurrentPosition() {
        // A constant 0, which getBitmapByRetriever uses to pick its frame time.
        return 0;
    }

    @Override
    public long getDuration() {
        // A constant 0; getBitmapByRetriever caps its frame time at this value.
        return 0;
    }

    @Override
    public void onPicture(FrameSize frameSize) {

    }

    @Override
    public void onSizeChanged (int width, int height) {

    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onDecodeStatus(int status) {

    }
}
