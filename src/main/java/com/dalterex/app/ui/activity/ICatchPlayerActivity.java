/*
 * Plays a remote camera video file on a TextureView and lets the user pause, resume, snapshot,
 * download or delete it. The file comes from the AlbumService's shared temporary slot, which must
 * be filled before this activity opens. Playback begins once the texture surface is available, and
 * it is driven through ICatchFilePlayer and the shared PreviewControl. Native events arrive on the
 * pancam listener, which turns them into uiHandler messages so that buffering, progress, elapsed
 * time and end of play are shown on the main thread. Layout and controls change between portrait
 * and landscape through onConfigurationChanged.
 */
package com.dalterex.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evsalor.pancam.customer.ICatchIPancamListener;
import com.evsalor.pancam.customer.exception.IchGLFormatNotSupportedException;
import com.evsalor.pancam.customer.type.ICatchGLEvent;
import com.dalterex.app.R;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.ui.activity.abs.AbsActionbarActivity;

import app.camera.device.control.ICatchManager;
import app.camera.callback.DoubleListener;
import app.camera.callback.ICatchFilePlayer;
import app.camera.callback.PreviewControl;
import app.util.TextCheckUtils;
import app.ui.task.DeleteICatchFileTask;
import app.ui.dialog.CommonDialogs;
import app.ui.dialog.ScreenUtils;
import app.ui.dialog2.DefaultDialog;
import app.startup.ActivityStack;
import app.threads.Logger;
import app.threads.async.BackgroundTask;
import app.util.display.DisplayUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 远程文件预览界面
 *
 */
public class ICatchPlayerActivity extends AbsActionbarActivity implements View.OnClickListener {
    private static final String TAG = "ICatchPlayerActivity";

    //视频时间
    public TextView currentTimeText;
    public TextView totalTimeText;

    //控制按钮
    public ImageView pauseButton;

    public Context context;
    public ICatchFilePlayer player;
    /**
     * Stays -1 when the file reports no duration. In that case loadFileInfo hides both time
     * labels. Once a stream starts, togglePlayback overwrites it with the controller's length.
     */
    public long duration = -1;
    public ViewGroup actionLayout;
    public TextureView textureView;
    public Surface surface;
    public PreviewControl playbackController;
    public AlbumService albumService;
    public RemoteFile remoteFile;
    public ProgressBar progressBar;
    /**
     * Guards takeSnapshot so that only one capture runs at a time. It is cleared in onPostExecute.
     */
    public boolean snapshotInProgress = false;
    /**
     * Set when a buffering message arrives and cleared only by MSG_BUFFER_DONE. The delayed
     * MSG_BUFFER_CHECK reads it to decide whether to show the spinner.
     */
    public boolean buffering = false;
    //上次播放的时间，用于计算上次回调和这次回调相距的时间s
    public long lastBufferTime = 0;

    //视频信息
    public int videoWidth = 0;
    public int videoHeight = 0;

    //播放模式
    public static final int MODE_VIDEO_IDLE = 0;
    public static final int MODE_VIDEO_PLAY = 1;
    public static final int MODE_VIDEO_PAUSE = 2;
    //第一帧标志
    public Boolean firstFrameFlag = false;
    //是否开始播放
    public boolean playbackStarted = false;
    //是否buffering完成过
    public boolean bufferDone;

    /**
     * These are the what codes of the messages that the pancam listener and the position listener
     * post to uiHandler.
     */
    public static final int MSG_BUFFER_DONE = 1;
    public static final int MSG_BUFFER_ING = 2;
    public static final int MSG_TIME_UPDATE = 3;
    public static final int MSG_PLAY_END = 4;
    public static final int MSG_BUFFER_CHECK = 5;

    //UI页面
    public ViewGroup titleBar;
    public ImageView backButton;
    public TextView titleText;
    public ImageView screenSwitchButton;

    //竖屏下控制
    public ViewGroup portraitControlMenu;
    public ViewGroup deleteLayout;
    public ViewGroup downloadLayout;
    public ViewGroup snapshotLayout;

    //横屏下控制
    public ViewGroup landscapeControlMenu;
    public ImageView landscapeDownloadButton;
    public ImageView landscapeSnapshotButton;

    /**
     * Holds one of the MODE_VIDEO_* values, and togglePlayback dispatches on it: IDLE starts a
     * stream, PAUSE resumes it and PLAY pauses it.
     */
    public int playMode = MODE_VIDEO_IDLE;

    /**
     * Records the time of the last back press that was not rejected as a repeat.
     */
    public long lastBackPressTime;

    //播放模式
    private int getPlayMode() {
        return playMode;
    }

    /**
     * Returns the mode just stored, so a caller can assign and test in one expression.
     */
    private int setPlayMode(int mode) {
        playMode = mode;
        return playMode;
    }

    /**
     * Must run after setContentView, because every view here is looked up from the inflated
     * layout.
     */
    private void initViews() {
        titleBar = findViewById(R.id.activity_title_bar);
        backButton = findViewById(R.id.btn_album_page_back);
        titleText = findViewById(R.id.tv_album_title);
        currentTimeText = findViewById(R.id.tv_current_video_time);
        totalTimeText = findViewById(R.id.tv_total_video_time);
        textureView = findViewById(R.id.player_texture_surface);
        actionLayout = findViewById(R.id.ll_player_action_layout);
        // The action layout starts hidden, and taps on the video show it through toggleControls.
        actionLayout.setVisibility(View.GONE);
        progressBar = findViewById(R.id.wait_progress);

        //竖屏下的控制按钮
        portraitControlMenu = findViewById(R.id.protrait_ctrl_menu);
        deleteLayout = findViewById(R.id.file_delete_btn_lay);
        downloadLayout = findViewById(R.id.file_download_btn_lay);
        snapshotLayout = findViewById(R.id.file_snapshot_btn_lay);

        //横屏下控制
        landscapeControlMenu = findViewById(R.id.landscape_ctrl_menu);
        landscapeDownloadButton = findViewById(R.id.landscape_file_download);
        landscapeSnapshotButton = findViewById(R.id.landscape_file_snapshot);

        //控制按钮
        pauseButton = findViewById(R.id.iv_pause_video);
        screenSwitchButton = findViewById(R.id.tv_play_screen_switch);

        textureView.setOnClickListener(this);
        actionLayout.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        screenSwitchButton.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        snapshotLayout.setOnClickListener(this);
        landscapeSnapshotButton.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        landscapeDownloadButton.setOnClickListener(this);

        // The surface callbacks drive the player's lifecycle: playback cannot start until a
        // Surface exists, and the player is released when the texture goes away.
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                Logger.warn(TAG, "[onSurfaceTextureAvailable] width" + ":" + width + "," + "height" + ":" + height);
                // Wraps the texture in a Surface before initSurface hands it to the player.
                // togglePlayback then starts the stream, because playMode is still IDLE at this
                // point.
                ICatchPlayerActivity.this.surface = new Surface(surface);
                initSurface();
                //开始播放
                togglePlayback();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                Logger.warn(TAG, "[onSurfaceTextureSizeChanged] width" + ":" + width + "," + "height" + ":" + height);
                onSurfaceSizeChanged(width, height);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Releases the player when the texture is destroyed, so rendering never targets a
                // dead surface.
                releasePlayer(1);
                // Returning true lets TextureView release the SurfaceTexture.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });

        //保持屏幕常亮
        textureView.setKeepScreenOn(true);
    }

    /**
     * 加载文件信息
     */
    public final void loadFileInfo() {
        // The file to play is taken from the service's shared tmpFile rather than from the intent,
        // so the caller must set it before launching this screen.
        albumService = DalterexSDK.getModule(AlbumService.class);
        remoteFile = albumService.remoteResService.tmpFile;
        //get playback video duration
        duration = remoteFile.iCatchFile.getFileDuration();
        videoWidth = remoteFile.iCatchFile.getFileWidth();
        videoHeight = remoteFile.iCatchFile.getFileHeight();
        Logger.warn(TAG, "getFileDuration:" + duration);
        titleText.setText(remoteFile.name);
        // With a duration of -1, the labels are made invisible rather than gone, so the layout
        // keeps its space.
        if (-1 != duration) {
            currentTimeText.setText("00:00");
            totalTimeText.setText("/" + TextCheckUtils.formatDuration(duration));
        } else {
            currentTimeText.setVisibility(View.INVISIBLE);
            totalTimeText.setVisibility(View.INVISIBLE);
        }

        // Must run before any surface callback, since initSurface and togglePlayback use this
        // player.
        playbackController = ICatchManager.getInstance().previewControl;
        player = new ICatchFilePlayer(playbackController);
    }

    /**
     * Orientation follows the sensor, and layout changes are handled in onConfigurationChanged
     * instead of by recreating the activity. The status bar uses its dark style only in portrait
     * and only when the status_bar_black string is not blank.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        applyStatusBar(0, !TextCheckUtils.isBlank(getString(R.string.status_bar_black)) && isPortrait());
        setContentView(R.layout.activity_icatch_player);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        // initViews comes first because loadFileInfo writes the title and time labels.
        initViews();
        loadFileInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
        // The player is released again here, which also covers an exit that never reached the
        // texture-destroyed callback.
        releasePlayer(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityStack.getInstance().addActivity(this);
    }

    /**
     * 释放播放器
     */
    public void releasePlayer(int mode) {
        // Listeners are removed first, so no stream event is delivered to the UI while the stream
        // shuts down.
        unregisterPancamListener();
        // The stream is stopped first; the mode then tells the player whether to free its renderer.
        player.stopStream();
        player.release(mode);
    }

    /**
     * 是否快速点击返回
     */
    public final boolean isBackPressedRecently() {
        // A press within 5000 ms of the last recorded press returns true, and the recorded time is
        // then left unchanged. For example, presses at 0, 3000 and 6000 ms return false, true and
        // false, because the 6000 ms press is measured from 0.
        long current = System.currentTimeMillis();
        long between = current - lastBackPressTime;
        // A between of 0 or less does not count as recent, for example when the clock moves
        // backwards.
        if (0 < between && between < 5 * 1000) {
            return true;
        }
        lastBackPressTime = current;
        return false;
    }

    /**
     * 退出页面
     */
    public final void exitActivity() {
        Logger.warn(TAG, "Finish ...");
        // finish is skipped when a press was already recorded within the last 5 seconds.
        if (isBackPressedRecently()) {
            return;
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The stream and listeners are stopped before finishing, so no events reach a closing
        // activity.
        stopVideoStream();
        unregisterPancamListener();
        exitActivity();
    }

    /**
     * 暂停播放
     */
    public final void pausePlayback() {
        Logger.warn(TAG, "begin pause the playing");
        // If the controller refuses to pause, the icon and mode stay unchanged, so the next tap
        // tries to pause again.
        if (!playbackController.pausePlayback()) {
            Logger.warn(TAG, "failed to pausePlayback");
            return;
        }
        pauseButton.setImageDrawable(context.getDrawable(R.drawable.video_btn_pause));
        setPlayMode(MODE_VIDEO_PAUSE);
    }

    /**
     * 播放生命周期接口
     */
    public void togglePlayback() {
        // From IDLE, the listeners are registered before startStream so that no early buffering
        // event is missed.
        if (getPlayMode() == MODE_VIDEO_IDLE) {
            Logger.warn(TAG, "start play video");
            registerPancamListener();
            // Position callbacks arrive off the main thread and are posted to uiHandler. The value
            // is truncated to an int, so 12.7 becomes 12, and the handler formats it as 12 * 1000
            // = 12000.
            player.setPositionListener(new DoubleListener() {
                @Override
                public void onValue(double value) {
                    Logger.warn(TAG, "onFramePtsChanged" + ":" + value);
                    Message message = Message.obtain();
                    message.what = MSG_TIME_UPDATE;
                    message.arg1 =  (int) value;
                    uiHandler.sendMessage(message);
                }
            });
            // An unsupported-format exception and a false result both return with playMode still
            // IDLE, so a later tap tries to start again.
            boolean success = false;
            try {
                success = player.startStream(remoteFile.iCatchFile,false,true);
            } catch (IchGLFormatNotSupportedException e) {
                Logger.error(TAG, "failed to startPlaybackStream");
                return;
            }
            if (!success) {
                Logger.error(TAG, "failed to startPlaybackStream");
                return;
            }
            // After a successful start, the spinner stays visible until an event-72 state posts
            // MSG_BUFFER_DONE. firstFrameFlag lets buffering events through until that happens.
            setPlayMode(MODE_VIDEO_PLAY);
            progressBar.setVisibility(View.VISIBLE);
            firstFrameFlag = true;
            playbackStarted = true;
            // 总时间
            duration = playbackController.getPlaybackLength() * 1000 / 100;
            totalTimeText.setText("/" + TextCheckUtils.formatDuration(duration));
            Logger.warn(TAG, "end getLength = " + duration);
        } else if (getPlayMode() == MODE_VIDEO_PAUSE) {
            resumePlayback();
        } else if (getPlayMode() == MODE_VIDEO_PLAY) {
            pausePlayback();
        }
    }

    //重新注册
    public void registerPancamListener() {
        // Registration is skipped when there is no controller, matching the same check in
        // unregisterPancamListener.
        if (playbackController == null) {
            return;
        }
        // The same listener instance is registered for each of the four event IDs that eventNotify
        // handles, and it must be removed under the same IDs.
        ICatchManager.getInstance().panoramaGl.addEventListener(67, pancamListener);
        ICatchManager.getInstance().panoramaGl.addEventListener(69, pancamListener);
        ICatchManager.getInstance().panoramaGl.addEventListener(72, pancamListener);
        ICatchManager.getInstance().panoramaGl.addEventListener(71, pancamListener);
    }

    //取消注册
    public void unregisterPancamListener() {
        if (playbackController == null) {
            return;
        }
        ICatchManager.getInstance().panoramaGl.removeEventListener(67, pancamListener);
        ICatchManager.getInstance().panoramaGl.removeEventListener(69, pancamListener);
        ICatchManager.getInstance().panoramaGl.removeEventListener(72, pancamListener);
        ICatchManager.getInstance().panoramaGl.removeEventListener(71, pancamListener);
    }

    //停止播放
    public void stopVideoStream() {
        Logger.warn(TAG, "Begin stopVideoStream");
        // After this, playMode is IDLE, so the next togglePlayback starts a fresh stream.
        unregisterPancamListener();
        player.stopStream();
        setPlayMode(MODE_VIDEO_IDLE);
        Logger.warn(TAG, "End stopVideoStream");
    }

    //重新播放
    public final void resumePlayback() {
        Logger.warn(TAG, "mode == MODE_VIDEO_PAUSE");
        // As with pausing, a refused resume leaves the icon and mode unchanged.
        if (!playbackController.resumePlayback()) {
            Logger.warn(TAG, "failed to resumePlayback");
            return;
        }
        pauseButton.setImageDrawable(context.getDrawable(R.drawable.video_btn_play));
        setPlayMode(MODE_VIDEO_PLAY);
    }

    /**
     * surface初始化
     */
    public void initSurface() {
        Logger.warn(TAG, "begin initSurface");
        // The player is given the file's own dimensions. The fallback below only changes the
        // fields used for layout sizing.
        player.initSurface(surface, textureView,
                remoteFile.iCatchFile.getFileWidth(), remoteFile.iCatchFile.getFileHeight(), false);
        Logger.warn(TAG, "SurfaceViewWidth=" + videoWidth + " SurfaceViewHeight=" + videoHeight);
        // A missing size defaults to 1080x1920. In portrait with a 1080-pixel-wide screen, that
        // gives a view height of 1080 * 1920 / 1080 = 1920.
        if (videoWidth <= 0 || videoHeight <= 0) {
            videoWidth = 1080;
            videoHeight = 1920;
        }
        updateSurfaceSize();
        Logger.warn(TAG, "end initSurface");
    }

    public void onSurfaceSizeChanged(int width, int height) {
        // The player's render size is updated and redrawn, so a frame is not left stretched after
        // a resize.
        player.setSurfaceSize(width, height);
        player.redraw();
    }

    /*surface 尺寸修改*/
    public final void updateSurfaceSize() {
        DisplayMetrics windowDm = ScreenUtils.getDisplayMetrics(this);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) textureView.getLayoutParams();
        // In portrait, the view fills the screen width and takes its height from the video's
        // aspect ratio. For a 1920x1080 video on a 1080-pixel-wide screen, the height is 1080 *
        // 1080 / 1920 = 607 after integer division.
        if (isPortrait()) {
            params.width = windowDm.widthPixels;
            if (videoHeight != 0 && videoWidth != 0) {
                params.height = params.width * videoHeight / videoWidth;
            } else {
                // The 16:9 fallback applies only when the size is still zero, for example when a
                // rotation arrives before initSurface has run.
                params.height = 9 * params.width / 16;
            }
            params.topMargin = 0;
            player.setSurfaceSize(params.width, params.height);
        } else {
            // In landscape, the view fills its parent, and the player is given the full display
            // size.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.topMargin = 0;
            player.setSurfaceSize(windowDm.widthPixels, windowDm.heightPixels);
        }
        textureView.setLayoutParams(params);
        Logger.warn(TAG, "update surfaceview size,width:" + params.width + ",height:" + params.height);
    }

    /**
     * Events arrive from the panorama library off the main thread. Every UI effect goes through
     * uiHandler or runOnUiThread.
     */
    public ICatchIPancamListener pancamListener = new ICatchIPancamListener() {
        @Override
        public void eventNotify(ICatchGLEvent event) {
            Logger.warn(TAG, "EVENT ID:" + event.getEventID());
            // An event 72 that arrives before playback has started only clears the spinner.
            if (event.getEventID() == 72) {
                if (!playbackStarted) {
                    uiHandler.sendEmptyMessage(MSG_BUFFER_DONE);
                    return;
                }

                // The state is read from the event's first long value. State 2 posts buffer-done
                // and stops forwarding buffering events, and state 1 enables forwarding again.
                int state = (int) event.getLongValue1();
                if (state == 2) {
                    //视频首次buffering
                    uiHandler.sendEmptyMessage(MSG_BUFFER_DONE);
                    firstFrameFlag = false;
                    Logger.warn(TAG, "the tcp first frame is come.");
                } else if (state == 1) {
                    firstFrameFlag = true;
                }
            } else if (event.getEventID() == 71) {
                if (!playbackStarted) {
                    return;
                }

                // Event 71 is forwarded as MSG_BUFFER_ING, carrying the event's value, only while
                // firstFrameFlag is set.
                if (firstFrameFlag) {
                    Message message = Message.obtain();
                    message.what = MSG_BUFFER_ING;
                    message.arg1 = (int) event.getLongValue1();
                    uiHandler.sendMessage(message);
                }
            } else if (event.getEventID() == 69) {
                // Event 69 ends playback on the main thread. The mode check makes a repeated event
                // a no-op once the player is already idle.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        unregisterPancamListener();
                        if (getPlayMode() == MODE_VIDEO_PLAY || getPlayMode() == MODE_VIDEO_PAUSE) {
                            playbackStarted = false;
                            stopVideoStream();
                            setPlayMode(MODE_VIDEO_IDLE);
                            uiHandler.sendEmptyMessage(MSG_PLAY_END);
                        }
                    }
                });
            } else if (event.getEventID() == 67) {
                event.getDoubleValue1();
            } else if (event.getEventID() == 66) {
            }
        }
    };

    /*校正buffering状态值*/
    public final Handler uiHandler = new Handler() {
        // Runs on the main thread, which created the handler, so each branch may update views
        // directly.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_BUFFER_DONE) {
                buffering = false;
                pauseButton.setImageDrawable(context.getDrawable(R.drawable.video_btn_play));
                progressBar.setVisibility(View.GONE);
                bufferDone = true;
            } else if (msg.what == MSG_BUFFER_ING) {
                buffering = true;
                lastBufferTime = System.currentTimeMillis();
                // Any pending check is cancelled and rescheduled, so the check fires 2000 ms after
                // the latest buffering message and not after the first one.
                uiHandler.removeMessages(MSG_BUFFER_CHECK);
                uiHandler.sendEmptyMessageDelayed(MSG_BUFFER_CHECK, 2000);
            } else if (msg.what == MSG_BUFFER_CHECK) {
                // The spinner is shown only if buffering is still set and no buffering message has
                // come in for more than 1800 ms.
                long currentTime = System.currentTimeMillis();
                //如果buffering过程中，超过1.8秒未调用弹出等待框
                if (buffering && (currentTime - lastBufferTime) > (1800)) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            } else if (msg.what == MSG_TIME_UPDATE) {
                // arg1 is whole units from the position listener, and it is multiplied by 1000
                // before formatting.
                currentTimeText.setText(TextCheckUtils.formatDuration(msg.arg1 * 1000));
            } else if (msg.what == MSG_PLAY_END) {
                // At the end of the stream, the icon is set to the same image that pausePlayback
                // uses.
                pauseButton.setImageDrawable(context.getDrawable(R.drawable.video_btn_pause));
            }
        }
    };

    /*横竖屏动态切换修改控制状态*/
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The status bar style is reapplied because orientation decides whether it is dark.
        applyStatusBar(0, !TextCheckUtils.isBlank(getString(R.string.status_bar_black)) && isPortrait());
        refreshOrientationLayout();
        ImageView imageView = findViewById(R.id.tv_play_screen_switch);
        if (imageView != null) {
            imageView.setImageResource(isLandscape() ? R.drawable.video_btn_recovery : R.drawable.video_btn_recovery02);
        }
    }

    public final void refreshOrientationLayout() {
        if (isPortrait()) {
            portraitControlMenu.setVisibility(View.VISIBLE);
            // In portrait, the title bar is always shown and the landscape menu hidden, whatever
            // the action layout is doing.
            updateControlVisibility(true, false);
            findViewById(R.id.acitonbar_layout).setBackgroundResource(0);
            titleText.setTextColor(getColor(R.color.color_2b2f33));
            backButton.setImageResource(R.drawable.common_nav_back_black);
        } else {
            portraitControlMenu.setVisibility(View.GONE);
            // Landscape starts with the title bar and landscape menu hidden. Taps bring them back
            // through toggleControls.
            updateControlVisibility(false, true);
            titleText.setTextColor(getColor(R.color.white_full));
            backButton.setImageResource(R.drawable.common_nav_back_white);
            findViewById(R.id.acitonbar_layout).setBackgroundResource(R.drawable.round_gray_preview_action);
        }
        updateSurfaceSize();
    }

    public void updateControlVisibility(boolean forceShow, boolean isForceShowEnable) {
        //播放控制菜单，全屏显示
        if (isForceShowEnable) {
            // When forcing is enabled, forceShow sets full screen, the title bar and the landscape
            // menu together.
            setFullScreen(forceShow);
            titleBar.setVisibility(forceShow ? View.VISIBLE : View.GONE);
            landscapeControlMenu.setVisibility(forceShow ? View.VISIBLE : View.GONE);
        } else {
            // Without forcing, the portrait arrangement applies.
            setFullScreen(true);
            titleBar.setVisibility(View.VISIBLE);
            landscapeControlMenu.setVisibility(View.GONE);
        }
    }

    /**
     * 控制菜单切换显示
     */
    public final void toggleControls() {
        //控制界面切换
        boolean show = actionLayout.getVisibility() != View.VISIBLE;
        // Visibility is flipped from the action layout's current state. In landscape, the title
        // bar and landscape menu follow that same state.
        actionLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        if (isLandscape()) {
            updateControlVisibility(show, true);
        }
    }

    @Override
    public void onActionBack(View v) {
        // In landscape, the back action rotates to portrait instead of leaving.
        if (isLandscape()) {
            onActionOrientation(v);
        } else {
            onBackPressed();
        }
    }

    @Override
    public void closeActivity() {
        // Closing goes through onBackPressed, so the stream and listeners are stopped before the
        // activity finishes.
        onBackPressed();
    }

    public void onActionOrientation(View v) {
        if (isLandscape()) {
            requestPortrait();
        } else {
            requestLandscape();
        }
    }

    @Override
    public void onClick(View v) {
        // Delete, snapshot and download each have a portrait control and a landscape control that
        // share one case.
        switch (v.getId()) {
            case R.id.player_texture_surface:
                //任意位置切换显示
                toggleControls();
                break;
            case R.id.tv_play_screen_switch:
                //任意位置切换显示
                toggleControls();
                // Controls are toggled before the orientation request, so the visibility state is
                // already set when the new configuration arrives.
                onActionOrientation(v);
                break;
            case R.id.file_delete_btn_lay:
            case R.id.btn_title_album_delete:
                showDeleteDialog();
                break;
            case R.id.file_snapshot_btn_lay:
            case R.id.landscape_file_snapshot:
                takeSnapshot();
                break;
            case R.id.file_download_btn_lay:
            case R.id.landscape_file_download:
                downloadFile();
                break;
            case R.id.iv_pause_video:
                //播放暂停切换
                togglePlayback();
                break;
        }

    }

    /**
     * 弹出删除提示框
     */
    public void showDeleteDialog() {
        final DefaultDialog dialog = CommonDialogs.createTwoButtonDialog(this,
                getString(R.string.comm_confirm_delete), "DO_VIDEO_DLG");
        dialog.setSecondButtonText(getString(R.string.comm_btn_delete));
        dialog.setSecondButtonTextColor(R.color.color_EB1E1E);
        // The delete task runs only after the dialog is dismissed, and it receives this activity.
        dialog.setSecondButtonListener(v -> {
            dialog.dismiss();
            (new DeleteICatchFileTask(this)).execute();
        });
        dialog.showInActivity(this);
    }

    /**
     * 文件下载
     */
    public final void downloadFile() {
        if (!remoteFile.isDownloaded()) {
            Intent intent2 = new Intent(this, FileDownloadActivity.class);
            Bundle bundle = new Bundle();
            // The download screen reads its files from the shared tmpDownFileList, so the list is
            // reset to just this file. The bundle carries nothing.
            albumService.remoteResService.tmpDownFileList.clear();
            albumService.remoteResService.tmpDownFileList.add(remoteFile);
            intent2.putExtras(bundle);
            startActivity(intent2);
            // Leaving afterwards uses the back action, which in landscape only rotates to
            // portrait.
            onActionBack(null);
        } else {
            showToastResId(R.string.file_list_item_downloaded);
        }
    }

    /**
     * 视频截屏
     */
    public void takeSnapshot() {
        // A tap while a capture is running is ignored.
        if (snapshotInProgress) {
            return;
        }
        snapshotInProgress = true;
        // The file name is built from the current time and the default locale, so two snapshots
        // taken in the same second share a path.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MMdd-HHmmssZ", Locale.getDefault());
        final String file_path = StorageMgr.USER_IMG_PATH + sdf.format(System.currentTimeMillis()) + "_snap" + ".jpg";
        new BackgroundTask<Void, Boolean>() {
            @Override
            public Boolean doInBackground(Void unused) {
                // The bitmap is read from the TextureView, so the capture shows what is on screen
                // at display resolution, not the video's own frame size.
                if (textureView != null && getVideoWidth() > 0 && getVideoWidth() > 0) {
                    Bitmap bitmap = textureView.getBitmap();
                    if (bitmap != null) {
                        Logger.info(TAG, "Snapshot success");
                        return DisplayUtil.saveBitmap(bitmap, file_path);
                    }
                }
                return Boolean.FALSE;
            }

            @Override
            public void onPostExecute(Boolean aBoolean) {
                // Only a successful save is registered with the local resource service, so it
                // appears in the local album.
                if (aBoolean) {
                    showLongToastResId(R.string.comm_btn_snapshot_success);
                    albumService.localResService.newFileSave(file_path);
                } else {
                    showLongToastResId(R.string.comm_btn_snapshot_failed);
                }
                // The guard is cleared on both outcomes, so another snapshot can be taken.
                snapshotInProgress = false;
            }
        }.execute();
    }

    /**
     * Returns the layout width, which initSurface defaults to 1080 when the file reports none.
     */
    private int getVideoWidth() {
        return videoWidth;
    }
}
