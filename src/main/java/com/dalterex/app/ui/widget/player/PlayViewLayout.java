/*
 * Hosts a video player inside a frame layout. It inflates the layout, builds a rendering surface
 * and an AbstractPlayer from PlayerFactory, and registers a WeakHandler with the shared
 * EventHandler so player events arrive in processMessage. processMessage then updates the spinner,
 * play button, surface size and sport overlay. playVideo chooses between direct playback
 * (playFile) and cached playback (playWithCache). Cached playback either plays a local or
 * already-cached file, or streams through a SettingEntry proxy on the loopback address. Fields
 * such as mediaPlayer, videoUrl, playerType, surfaceType, controlLayout and activity are inherited
 * from AbsPlayView and are shared by every method here.
 */
package com.dalterex.app.ui.widget.player;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.filecache.widget.VNetworkImageView;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalterex.app.R;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.ui.activity.abs.BaseActivity;
import com.dalterex.app.ui.fw.gpstpl.DadaTplViewLayout;
import com.dalterex.app.ui.widget.sport.views.VerticalMapView;
import com.dalterex.libs.player.EventHandler;

import app.capability.profile.OemUtils;
import app.camera.detect.GpsSupport;
import app.camera.settings.item.SettingEntry;
import video.handler.WeakHandler;
import app.threads.FileUtils;
import app.threads.Logger;
import app.threads.StringUtils;
import app.threads.ViewUtils;
import app.player.PlayerFactory;
import app.gps.tpl.DataStyleTplMgr;
import app.player.view.AbstractPlayer;
import download.block.ProxyHttpServer;
import download.block.ProxyHttpServer.ServerEventListener;

import generalplus.com.GPCamLib.CamWrapper;

import java.io.File;

/**
 * Each constructor builds the handler and proxy callback before initView, so the handler already
 * exists when it is registered and the first player is created; playVideo and most other methods
 * depend on that player.
 */
public class PlayViewLayout extends AbsPlayView implements View.OnClickListener {
    /**
     * Posted with a delay from playVideo; processMessage answers it by calling updateSportOverlay.
     */
    public static final int CHECK_TRACK = 999;
    public TextView waitingText;
    public ImageView playBtn;
    public View cacheBtnLayout;
    public ProgressBar waitProgress;
    public DadaTplViewLayout watermarkView;
    public VerticalMapView mapView;

    /**
     * Posts message 266 on the handler, which moves the proxy's ready notification onto the
     * handler's thread.
     */
    public ProxyHttpServer.ReadyCallback proxyCallback;
    public LinearLayout surfaceParent;
    public VNetworkImageView coverImage;
    public View surfaceView;
    public EventHandler eventHandler;
    public ServerEventListener proxyDownListener;
    public int surfaceWidth;
    public int surfaceHeight;
    /**
     * Start position used when the play button is pressed while the player is idle; set by
     * setPlayVideoParameters.
     */
    public long seekPosition;
    /**
     * Last accepted orientation and video size, remembered so setPlayerType can reapply the same
     * layout to a new surface.
     */
    public boolean portrait = true;
    public int videoWidth = 0;
    public int videoHeight = 0;
    /**
     * Cleared by the first 259 message, so updateSurfaceSize runs only once from buffering events.
     */
    public boolean firstBuffering = true;
    /**
     * While false, updatePlayButtonVisibility returns at once and the button is left as it is.
     */
    public boolean showPlayBtn = false;
    /**
     * playFile applies this only to local files; network URLs and proxied streams are opened
     * without looping.
     */
    public boolean playLoop = true;
    public PlayClickListener playClickListener;
    /**
     * Limits the 4097 recreation to a single time for the lifetime of this view.
     */
    public boolean playerCreated = false;
    public boolean initialized = false;
    /**
     * Affects createPlayer's choice of type and makes playFile send a stop-playback command for
     * one device type.
     */
    public boolean playbackMode = false;
    /**
     * Holds this view through a WeakHandler; it is the handler added to and removed from the
     * EventHandler singleton.
     */
    public WeakHandler<PlayViewLayout> handler;
    public SettingEntry proxy;

    public PlayViewLayout(Context context) {
        super(context);
        handler = new WeakHandler<PlayViewLayout>(this) {
            @Override
            public void handleMessage(Message msg) {
                processMessage(msg);
            }
        };
        proxyCallback = new ProxyHttpServer.ReadyCallback() {
            @Override
            public void onReady() {
                Message message = Message.obtain();
                message.what = 266;
                handler.sendMessage(message);
            }
        };
        initView(context);
    }

    public PlayViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new WeakHandler<PlayViewLayout>(this) {
            @Override
            public void handleMessage(Message msg) {
                processMessage(msg);
            }
        };
        proxyCallback = new ProxyHttpServer.ReadyCallback() {
            @Override
            public void onReady() {
                Message message = Message.obtain();
                message.what = 266;
                handler.sendMessage(message);
            }
        };
        initView(context);
    }

    public PlayViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        handler = new WeakHandler<PlayViewLayout>(this) {
            @Override
            public void handleMessage(Message msg) {
                processMessage(msg);
            }
        };
        proxyCallback = new ProxyHttpServer.ReadyCallback() {
            @Override
            public void onReady() {
                Message message = Message.obtain();
                message.what = 266;
                handler.sendMessage(message);
            }
        };
        initView(context);
    }

    /**
     * When msg.obj is present it must be a Bundle. If it carries a non-empty PARAM_KEY_1 URL that
     * differs, ignoring case, from the current player's dataSource, the message is dropped before
     * the switch. This keeps events for another source away from this view. Messages with no obj,
     * or with an empty URL, are always handled.
     */
    public final void processMessage(Message msg) {
        Bundle parameter;
        Object myOBJ = msg.obj;
        String url = null;
        if (null != (myOBJ)) {
            parameter = (Bundle) msg.obj;
            url = parameter.getString("PARAM_KEY_1");
            // check url is playing...the msg will not be process
            if (!StringUtils.isEmpty(url)) {
                if (!url.equalsIgnoreCase(mediaPlayer.dataSource)) {
                    return;
                }
            }
        }
        switch (msg.what) {
            case CHECK_TRACK:
                updateSportOverlay();
                break;
            // Stops and detaches the current player. Then, only the first time, it forces
            // playerType 3, builds a new player, rebinds the control layout and restarts videoUrl
            // at position 0.
            case 4097:
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.detachView();
                }
                // recreate the player with type 3 once and replay from the start
                if (!playerCreated) {
                    playerCreated = true;
                    playerType = 3;
                    mediaPlayer = createPlayer();
                    if (controlLayout != null) {
                        controlLayout.setPlayerLib(mediaPlayer);
                    }
                    // A null listener sends playVideo down the playFile path rather than through
                    // the caching proxy.
                    playVideo(videoUrl, 0, null);
                }
                break;
            // Carries a "cache_value" in its Bundle. For example, 40 shows the spinner, and a
            // later 100 or more posts 515 after 1000 ms to hide it, but only if the spinner is
            // still showing.
            case 259:
                if (firstBuffering) {
                    firstBuffering = false;
                    updateSurfaceSize();
                }
                if (null != msg.obj) {
                    parameter = (Bundle) msg.obj;
                    int progress = parameter.getInt("cache_value");
                    if (progress >= 100) {
                        if (waitProgress.getVisibility() == VISIBLE) {
                            handler.sendEmptyMessageDelayed(515, 1000);
                        }
                    } else {
                        if (waitProgress.getVisibility() != VISIBLE) {
                            waitProgress.setVisibility(VISIBLE);
                        }
                    }
                }
                break;
            case 260:
            case 261:
            case 265:
                // Each of these three events re-evaluates the play button from the player state.
                updatePlayButtonVisibility();
                break;
            case 274:
                // Fits the surface to this view's size and hides the spinner. The cover stays
                // visible only while FileUtils.isEmptyFile reports videoUrl as empty.
                updateSurfaceSize();
                waitProgress.setVisibility(GONE);
                ViewUtils.setVisibleAll(FileUtils.isEmptyFile(videoUrl), coverImage);
                break;
            // Posted with a delay from the 259 branch; it hides the spinner only if it is still
            // visible.
            case 515:
                if (waitProgress.getVisibility() == VISIBLE) {
                    waitProgress.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void updateSportOverlay() {
        // setTrackEnabled returns two flags. The first turns the watermark on or off; the second,
        // when a map view exists, binds the sport track data to the map together with the current
        // player.
        if (watermarkView == null) {
            return;
        }
        boolean[] bols = watermarkView.setTrackEnabled(videoUrl);
        Logger.i("PlayViewLayout", "check data tpl,is SportData:" + bols[0] + ",is showMap:" + bols[1]);
        updateWatermark(bols[0]);
        if (bols[1] && mapView != null) {
            mapView.setTrack(watermarkView.sportData.trackData, mediaPlayer);
        }
    }

    @Override
    public void destroyView() {
        // Detaches the player without stopping it here, and drops the proxy listener. It also
        // stops any proxy, and unregisters first so no further events reach this view.
        Logger.i("PlayViewLayout", "destroy");
        if (null != eventHandler) {
            unregisterEventHandler();
        }
        playBtn.setVisibility(GONE);
        if (mediaPlayer != null) {
            mediaPlayer.detachView();
        }
        proxyDownListener = null;
        if (proxy != null) {
            proxy.stop();
            proxy = null;

        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void playVideo(String url, long playFrom, ServerEventListener callback) {
        // The log line dereferences mediaPlayer before the empty-URL check, so a player must
        // already exist when this is called.
        Logger.i("PlayViewLayout", mediaPlayer.hashCode() + ":playVideo--videoUrl:" + url + ",seekTo:" + playFrom + ",listener:" + callback);
        if (StringUtils.isEmpty(url)) return;
        this.proxyDownListener = callback;
        // The source is reopened only when the URL changes or nothing is playing. Calling it again
        // with the URL that is already playing skips the reopen and only seeks.
        if (!url.equals(videoUrl) || !mediaPlayer.isPlaying()) {
            videoUrl = url;
            if (callback != null) {
                // A listener selects cached playback with autoPlay set to true.
                playWithCache(videoUrl, callback, true);
            } else {
                playFile(videoUrl);
            }
        }
        // A negative playFrom skips seeking; 0 seeks back to the start.
        if (playFrom >= 0) {
            mediaPlayer.seekTo(playFrom);
        }
        // Network videos check the connected device and schedule CHECK_TRACK after 1000 ms. Local
        // files check with no device and schedule it after 100 ms, so they also get a track check.
        if (videoUrl.startsWith("http")) {
            if (GpsSupport.supportsGps(DalterexSDK.getModule(CameraService.class).curConnectedDevice)) {
                handler.sendEmptyMessageDelayed(CHECK_TRACK, 1000);
            }
        } else { //保证本地视频也判断track
            if (GpsSupport.supportsGps(null)) {
                handler.sendEmptyMessageDelayed(CHECK_TRACK, 100);
            }
        }
        if (controlLayout != null) {
            controlLayout.refreshProgress();
        }
    }

    @Override
    public void stopPlayback() {
        // Stops the player and tears down any proxy, but keeps videoUrl, so the play button can
        // start the same source again.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        if (proxy != null) {
            proxy.stop();
            proxy = null;
        }
        waitProgress.setVisibility(GONE);
        if (watermarkView != null) {
            watermarkView.reset();
        }
        if (controlLayout != null) {
            controlLayout.refreshProgress();
        }
    }

    @Override
    public void updateSurfaceLayout(boolean portrait, int width, int height) {
        // A zero dimension is ignored before anything is stored, so setPlayerType never reapplies
        // a zero size.
        if (width == 0 || height == 0) return;
        this.portrait = portrait;
        videoWidth = width;
        videoHeight = height;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) surfaceParent.getLayoutParams();
        params.setMarginStart(0);
        params.topMargin = 0;
        // The short side sets the parent's width in portrait and its height in landscape. For 1080
        // x 2340, portrait gives 1080 x 607 (1080*9/16 with integer division). Landscape gives a
        // height of 1080 and a width of 2340, or 1170 with surface type 1 when the map is visible
        // in split-screen mode.
        int wx = Math.min(width, height);
        int hy = Math.max(width, height);
        mediaPlayer.setSurfaceType(8);
        if (portrait) {
            mediaPlayer.setSurfaceParentWidth(wx);
            int port_height = wx * 9 / 16;
            mediaPlayer.setSurfaceParentHeight(port_height);
            params.width = wx;
            params.height = port_height;
        } else {
            mediaPlayer.setSurfaceParentHeight(wx);
            params.height = wx;
            // the map takes the other half of the screen
            if (mapView != null && mapView.getVisibility() == VISIBLE && OemUtils.isSplitScreenMode()) {
                params.width = hy / 2;
                mediaPlayer.setSurfaceParentWidth(hy / 2);
                mediaPlayer.setSurfaceType(1);
            } else {
                params.width = hy;
                mediaPlayer.setSurfaceParentWidth(hy);
            }
        }
        Logger.i("PlayViewLayout", mediaPlayer.hashCode() + ":surface parent:" + params.width + "/" + params.height);
        surfaceParent.setLayoutParams(params);
        surfaceParent.invalidate();
        // The new margins and size are applied to the parent first, then the player is asked to
        // lay out again with the sizes passed above.
        mediaPlayer.requestLayout();
    }

    @Override
    public AbstractPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public ProxyHttpServer getProxy() {
        return proxy;
    }

    public ServerEventListener getProxyDownListener() {
        return proxyDownListener;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void initView(Context context) {
        // Runs at most once. The context must be a BaseActivity and an Activity, because both
        // casts below depend on it.
        if (initialized) return;
        initialized = true;
        activity = (BaseActivity) context;
        View rootLayout = FrameLayout.inflate(context, R.layout.widget_play_textureview_layout, this);
        surfaceParent = rootLayout.findViewById(R.id.surface_parent_layout);
        // surfaceType 0, 2 and 1 choose SurfaceView, GLSurfaceView and TextureView respectively,
        // and createPlayer receives the chosen view.
        if (surfaceType == 0) {
            surfaceView = new SurfaceView(context);
        } else if (surfaceType == 2) {
            surfaceView = new GLSurfaceView(context);
        } else if (surfaceType == 1) {
            surfaceView = new TextureView(context);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        surfaceParent.addView(surfaceView, lp);
        watermarkView = rootLayout.findViewById(R.id.sport_watermark);
        // The map is looked up in the hosting activity rather than in this layout, so it may be
        // null; later uses check for that.
        mapView = ((Activity) getContext()).findViewById(R.id.sport_vermap);
        playBtn = rootLayout.findViewById(R.id.play_btn);
        cacheBtnLayout = rootLayout.findViewById(R.id.play_cache_btn_layout);
        waitProgress = rootLayout.findViewById(R.id.wait_progress);
        waitingText = rootLayout.findViewById(R.id.waitting_text);
        coverImage = rootLayout.findViewById(R.id.iv_playback_cover);
        surfaceParent.setOnClickListener(this);
        playBtn.setOnClickListener(this);
        // Registration comes before player creation, so events from the new player already have a
        // handler to reach.
        registerEventHandler();
        mediaPlayer = createPlayer();
    }

    public final AbstractPlayer createPlayer() {
        // It can overwrite playerType according to the connected device's devApiType. In playback
        // mode with a GL surface, type 7 selects 5; outside playback mode, type 8 selects 3;
        // otherwise the current playerType is kept.
        CameraService service = DalterexSDK.getModule(CameraService.class);
        if (playbackMode) {
            if (surfaceView instanceof GLSurfaceView) {
                if (service.isCurDevConnected() && service.curConnectedDevice.devApiType == 7) {
                    playerType = 5;
                }
            }
        } else {
            if (service.isCurDevConnected() && service.curConnectedDevice.devApiType == 8) {
                playerType = 3;
            }
        }
        return PlayerFactory.createPlayer(surfaceView, activity, playerType);
    }

    public final void registerEventHandler() {
        // A non-null eventHandler marks this view as registered, so repeated calls add the handler
        // only once.
        if (null == eventHandler) {
            eventHandler = EventHandler.getInstance();
            eventHandler.addHandler(handler);
        }
    }

    public void updateWatermark(boolean isVisible) {
        // When shown, it applies the currently selected data template bound to the player and
        // tells the control layout to show the OSD with this watermark. When hidden, it tells the
        // control layout to hide it.
        if (isVisible) {
            watermarkView.setVisibility(VISIBLE);
            watermarkView.setDataTpl(DataStyleTplMgr.getInstance().getSelectedTpl(), mediaPlayer);
            if (controlLayout != null) controlLayout.showOsd(true, watermarkView);
        } else {
            watermarkView.setVisibility(GONE);
            if (controlLayout != null) controlLayout.showOsd(false, watermarkView);
        }
    }

    public final synchronized void playFile(String url) {
        int source = 1;
        boolean loop = false;
        if (!StringUtils.isNetworkUrl(url)) {
            source = 2;
            File file = new File(url);
            if (!file.exists()) {
                Logger.i("PlayViewLayout", "localFile don't exist:" + url);
                return;
            }
            url = "file://" + file.getAbsolutePath();
            loop = playLoop;
        }
        // Open failures are logged and swallowed, so callers get no signal that playback did not
        // start.
        try {
            if (playbackMode) {
                CameraService service = DalterexSDK.getModule(CameraService.class);
                if (service.isCurDevConnected() && service.curConnectedDevice.devApiType == 7) {
                    CamWrapper.getComWrapperInstance().GPCamSendStopPlayback();
                }
            }
            mediaPlayer.stop();
            mediaPlayer.open(url, source);
            mediaPlayer.setLooping(loop);
        } catch (Exception e) {
            Logger.e("PlayViewLayout", e);
        }

    }

    public final synchronized void playWithCache(String url, ServerEventListener listener, boolean autoPlay) {
        // Any earlier proxy is stopped first, so at most one proxy is kept per view.
        if (proxy != null) {
            proxy.stop();
            proxy = null;
        }
        // Non-http sources skip the proxy, and the listener is told the playable path equals the
        // URL.
        if (!url.startsWith("http")) {
            playFile(url);
            if (listener != null) listener.onHeaders(url, url, true);
            return;
        }

        // A file already cached under TEMP_CACHE_FILE_PATH for this URL is played directly, and
        // the listener receives its path.
        File cacheFile = new File(StorageMgr.TEMP_CACHE_FILE_PATH + StringUtils.toCacheName(url));
        if (cacheFile.exists()) {
            playFile(cacheFile.getAbsolutePath());
            if (listener != null) listener.onHeaders(url, cacheFile.getAbsolutePath(), true);
            return;
        }
        mediaPlayer.stop();
        // Otherwise a preloading proxy is started, and the player opens the loopback address on
        // the proxy's port followed by the original URL, using source 3. For example, port 8080
        // yields the loopback host, a colon, 8080, a slash and then the URL.
        proxy = new SettingEntry(url, proxyCallback);
        proxy.setPreloadEnabled(true);
        proxy.setEventListener(listener);
        try {
            String proxyPlayUrl = String.format("http://127.0.0.1:%s/%s", proxy.getPort(), url);
            mediaPlayer.setLooping(false);
            mediaPlayer.open(proxyPlayUrl, 3);
            // With autoPlay false the stream is opened and paused at once, leaving it ready to
            // resume.
            if (!autoPlay) {
                mediaPlayer.pause();
            }
        } catch (Exception e) {
            Logger.e("PlayViewLayout", e);
        }

    }

    @Override
    public void onClick(View v) {
        // The play button starts from seekPosition when idle, resumes when paused and pauses when
        // playing. It then hides itself in every case before notifying the listener. A surface
        // click is only forwarded to the listener.
        switch (v.getId()) {
            case R.id.play_btn:
                if (mediaPlayer == null)
                    return;
                if (mediaPlayer.getPlayerState() == AbstractPlayer.PlayerState.PLAYER_IDLE) {
                    playVideo(videoUrl, seekPosition, null);
                } else if (mediaPlayer.getPlayerState() == AbstractPlayer.PlayerState.PLAYER_PAUSE) {
                    mediaPlayer.resume();
                } else if (mediaPlayer.getPlayerState() == AbstractPlayer.PlayerState.PLAYER_PLAYING) {
                    mediaPlayer.pause();
                }
                playBtn.setVisibility(GONE);
                if (playClickListener != null) {
                    playClickListener.onPlayButtonClick(v, this);
                }
                break;
            case R.id.surface_parent_layout:
                if (playClickListener != null) {
                    playClickListener.onSurfaceClick(v, this);
                }
                break;
        }

    }

    /**
     * 设置播放类型
     */
    public void setPlayerType(int type) {
        // With current type 3 and a TextureView surface, the surface is replaced by a fresh
        // TextureView sized from the remembered layout, and the player is rebuilt even if the type
        // is unchanged. Otherwise an unchanged type is a no-op. Both paths rebind controlLayout,
        // which must be non-null here.
        if (playerType == 3 && surfaceType == 1) {
            surfaceParent.removeAllViews();
            surfaceView = new TextureView(activity);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            surfaceParent.addView(surfaceView, lp);
            updateSurfaceLayout(portrait, videoWidth, videoHeight);
            playerType = type;
            mediaPlayer = PlayerFactory.createPlayer(surfaceView, activity, type);
            controlLayout.setPlayerLib(mediaPlayer);
        } else {
            if (playerType == type) {
                return;
            }
            playerType = type;
            mediaPlayer = PlayerFactory.createPlayer(surfaceView, activity, type);
            controlLayout.setPlayerLib(mediaPlayer);
        }
    }

    public void setSupportPause(boolean support) {
    }

    public final void unregisterEventHandler() {
        // Clearing the field lets registerEventHandler register again later.
        if (null != eventHandler) {
            eventHandler.removeHandler(handler);
            eventHandler = null;
        }
    }

    public void updatePlayButtonVisibility() {
        // Idle, paused, ended, error and playback-ended states show the button, while prepared and
        // playing hide it. Playback-ended also hides the spinner.
        if (!showPlayBtn) return;
        AbstractPlayer.PlayerState playStatus = mediaPlayer.getPlayerState();
        if (playStatus == AbstractPlayer.PlayerState.PLAYER_IDLE) {
            if (playBtn.getVisibility() == GONE) {
                playBtn.setVisibility(VISIBLE);
            }
        } else if (playStatus == AbstractPlayer.PlayerState.PLAYER_PREPARED) {
            if (playBtn.getVisibility() == VISIBLE) {
                playBtn.setVisibility(GONE);
            }
        } else if (playStatus == AbstractPlayer.PlayerState.PLAYER_PLAYING) {
            if (playBtn.getVisibility() == VISIBLE) {
                playBtn.setVisibility(GONE);
            }
        } else if (playStatus == AbstractPlayer.PlayerState.PLAYER_PAUSE) {
            if (playBtn.getVisibility() == GONE) {
                playBtn.setVisibility(VISIBLE);
            }
        } else if (playStatus == AbstractPlayer.PlayerState.PLAYER_END) {
            if (playBtn.getVisibility() == GONE) {
                playBtn.setVisibility(VISIBLE);
            }
        } else if (playStatus == AbstractPlayer.PlayerState.PLAYER_ERR) {
            if (playBtn.getVisibility() == GONE) {
                playBtn.setVisibility(VISIBLE);
            }
        } else if (playStatus == AbstractPlayer.PlayerState.PLAYER_PLAYBACK_END) {
            if (playBtn.getVisibility() == GONE) {
                playBtn.setVisibility(VISIBLE);
            }
            waitProgress.setVisibility(GONE);
        }
    }

    public final void updateSurfaceSize() {
        // Uses this view's current size, which is 0 x 0 until the view has been laid out.
        surfaceWidth = getWidth();
        surfaceHeight = getHeight();
        mediaPlayer.setSurfaceParentWidth(surfaceWidth);
        mediaPlayer.setSurfaceParentHeight(surfaceHeight);
        mediaPlayer.requestLayout();
    }

    public void setCacheParentLayout(boolean visible) {
        cacheBtnLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setHwDecodeMode(boolean hwMode) {
        mediaPlayer.setHwDecode(hwMode);
    }

    public void setOnPlayClickListener(PlayClickListener listener) {
        playClickListener = listener;
    }

    public void setPlayCacheBtnBackground(int drawableId) {
        playBtn.setBackgroundResource(drawableId);
    }

    public void setPlayLoop(boolean loop) {
        this.playLoop = loop;
    }

    public void setPlayVideoParameters(String path, long seekPosition, ServerEventListener callback) {
        // Stores the source, start position and listener without playing anything; a later
        // play-button press uses them.
        this.proxyDownListener = callback;
        this.videoUrl = path;
        this.seekPosition = seekPosition;
    }

    public void setPlaybackCover(String disk, String networkUrl, boolean isVideo) {
        // An empty local file gets a placeholder icon with 240-pixel padding on black. Otherwise,
        // for videos only, networkUrl is loaded through Glide with RESULT disk caching. In both
        // cases the cover's visibility follows isVideo.
        if (FileUtils.isEmptyFile(disk)) {
            coverImage.setPadding(240, 240, 240, 240);
            coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            coverImage.setBackgroundColor(ContextCompat.getColor(activity, R.color.black_full));
            coverImage.setImageResource(R.drawable.v_edit_btn_addmusic);
        } else {
            if (isVideo) {
                DrawableTypeRequest<String> drawableRequestBuilder = Glide.with(activity)
                        .load(networkUrl);
                drawableRequestBuilder.diskCacheStrategy(DiskCacheStrategy.RESULT).into(coverImage);

            }
        }
        coverImage.setVisibility(isVideo ? VISIBLE : GONE);
    }

    public void setShowPlayBtn(boolean show) {
        this.showPlayBtn = show;
    }

    /**
     * Receives taps forwarded from onClick, always after the view has already acted on a
     * play-button press.
     */
    public interface PlayClickListener {
        void onPlayButtonClick(View v, AbsPlayView playLayout);

        void onSurfaceClick(View v, AbsPlayView playLayout);
    }


}
