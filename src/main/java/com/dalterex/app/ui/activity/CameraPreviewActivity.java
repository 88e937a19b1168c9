/*
 * Runs the live camera preview screen. It picks a render view from the device's decoder type,
 * wraps a player in a LivePlayerPresenter, and starts or stops the live stream through startLive
 * and stopLive as the activity resumes, pauses and leaves. Record, snapshot, mic, audio-record,
 * lock, camera and work-mode actions send their device commands from a BackgroundTask and update
 * views in onPostExecute. The shared canOperate flag is a busy gate that these entry points check
 * and close until their task ends, while device.recordInfo.isOperating marks a record command in
 * flight so event-driven record refreshes skip it. Device events arrive on the main thread through
 * EventBus, and timed work (duration, OSD clock, retries, popup dismissal) goes through the
 * handler to handleOtherMessage.
 */
package com.dalterex.app.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.generalplus.ffmpegLib.ffmpegWrapper;
import com.dalterex.app.R;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.core.modules.camera.service.HeartbeatMgr;
import com.dalterex.app.ui.activity.abs.AbsPlayerUiActivity;
import com.dalterex.app.ui.widget.dialogs.BottomSelectDialog;
import com.dalterex.app.ui.widget.dialogs.MyLoadingView;
import com.dalterex.app.ui.widget.imageview.RecycledImageView;
import com.dalterex.app.ui.widget.sport.views.VerticalPanelView;
import com.dalterex.libs.player.EventHandler;

import app.main.AppManager;
import app.capability.profile.OemUtils;
import app.camera.detect.SocUtils;
import app.camera.goplus.GoPlusCmd;
import app.camera.goplus.GoPlusUtils;
import app.camera.hisi.HisiUtils;
import app.camera.config.JieliManager;
import app.nvt.device.NvtUtils;
import camera.remote.module.RemoteExecutor;
import app.player.PlayerFactory;
import app.geo.convert.GpsUtils;
import app.util.TextCheckUtils;
import app.util.TimeUtils;
import app.startup.ActivityStack;
import app.startup.ErrorCodeStrings;
import app.data.store.AppPrefs;
import app.ui.dialog.ScreenUtils;
import app.ui.task.SwitchLiveModeTask;
import app.player.presenter.LivePlayerPresenter;
import app.ui.dialog2.WaitingDialog;
import base.kit.app.ui.widget.popup.PopupWindowFactory;
import app.threads.CancellableTimer;
import app.threads.Logger;
import app.threads.NamedRunnable;
import app.threads.ThreadUtils;
import app.threads.ViewUtils;
import app.threads.async.BackgroundTask;
import app.stream.decoder.StreamMediaCodecPlayer;
import app.util.display.DisplayUtil;
import app.player.view.AbstractPlayer;
import app.player.view.PlayerViewListener;
import app.net.model.BaseRspMsg;

import generalplus.com.GPCamLib.CamWrapper;

import java.text.SimpleDateFormat;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CameraPreviewActivity extends AbsPlayerUiActivity<LivePlayerPresenter> {

    /**
     * Bound on automatic restarts after player errors. onPlayerError compares retryCount with it
     * and onPlayerOutput resets the count, so after five retries with no frame the next error
     * shows playErrInfo instead of retrying.
     */
    public static int maxRetryCount = 5;
    public CameraService cameraService;
    public LivePlayerPresenter previewPresenter;
    public AbstractPlayer previewController;
    public Device device;
    /**
     * Busy gate for user actions. It is set false while a device command or preview restart runs
     * and set back to true in the task's onPostExecute, or one second later in toggleRecord.
     * onResume also holds it false until the first preview start returns.
     */
    public boolean canOperate = true;
    /**
     * Consecutive player errors since the last decoded frame. It rises by one per retry in
     * onPlayerError and drops to 0 in onPlayerOutput.
     */
    public int retryCount = 0;
    /**
     * Formats the on-screen clock that the MSG_REFRESH_OSD loop rewrites once a second.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public SoundPool soundPool;
    /**
     * Stays -1 until initPreview loads the shutter sound. playSnapshotSound plays this id and
     * onDestroy unloads it.
     */
    public int snapshotSoundId = -1;
    public View noSportPanel;
    public ImageView recordIconVer;
    public ImageView recordIconHor;
    public ImageView recordIconSport;
    public ImageView snapshotThumb;
    public ImageView switchCameraBtnHor;
    public ImageView switchCameraBtnVer;
    public ImageView micIconVer;
    public ImageView micIconHor;
    public ImageView mirrorIconVer;
    public View mirrorLayoutHor;
    public VerticalPanelView sportPanel;
    // snap shot layout
    public ViewGroup snapshotLayoutHor;
    public ImageView snapshotProgressHor;
    public ViewGroup snapshotLayoutVer;
    public ImageView snapshotProgressVer;
    public ViewGroup snapshotLayoutSport;
    public ImageView snapshotProgressSport;
    // video recording layout
    public ImageView recProgressHor;
    public ImageView recProgressVer;
    public ImageView recProgressSport;
    // osd
    public ViewGroup osdLayout;
    public TextView osdDateText;
    // recording status
    public View recordStatusLayout;
    public ImageView recNormalStatusIcon;
    public ImageView recSensorStatusIcon;
    public TextView recTitleText;
    public TextView recDurationText;
    /**
     * One-second ticker created by updateRecordStatus while a recorder device records. It is
     * cancelled and set to null when recording stops or in onPause, so a null value means no
     * ticker is running.
     */
    public CancellableTimer recDurationTimer;

    /**
     * Stays true until the first onResume task finishes. Only that first start logs on, closes the
     * RTSP demuxer and may query the mic. It also limits the resolution hint to the first resume.
     */
    public boolean firstResume = true;
    /**
     * Set while onActionMicSwitch's task runs, so that the mic message handled in
     * onDeviceMsgReceive does not show a second toast or redraw the icons mid-switch.
     */
    public boolean micSwitching = false;
    /**
     * True only in portrait when the device handler reports status info. It swaps noSportPanel for
     * sportPanel and moves the switch-camera and mic buttons to their horizontal variants. It is
     * recomputed in initPreview, in onResume and on three device messages.
     */
    public boolean dualCamEnabled = false;

    public RelativeLayout mediaLayout;
    public LinearLayout surfaceLayout;
    public RelativeLayout mediaLoadingLayout;
    public SurfaceView surfaceView;
    public GLSurfaceView glSurfaceView;
    public TextureView textureSurfaceView;
    public RecycledImageView surfaceThumb;
    public LinearLayout snapshotRecHor;
    public RelativeLayout actionBarLayoutHor;
    public TextView previewResWarnText;
    /**
     * Whether the landscape overlay controls are shown. A tap on surfaceLayout flips it, and it is
     * forced to false each time the layout turns landscape.
     */
    public boolean panelVisible = true;
    /**
     * Decoder type from SocUtils.getDecoderType. 8 selects the GLSurfaceView, 10 or 12 the
     * TextureView, and any other value the SurfaceView. The initial 9 is always overwritten in
     * initViews before use.
     */
    public int previewType = 9;

    // resolution hit
    public View resHitAnchor;
    /**
     * Created by onActionShowResHit. MSG_RES_HIT_DISMISS dismisses it and clears this reference.
     */
    public PopupWindow resHitPopup;

    /**
     * Handler codes processed by handleOtherMessage. A delayed live restart, a self-repeating OSD
     * clock tick and the closing of the resolution hint popup.
     */
    private static final int MSG_START_PLAY_DELAY = 2;
    private static final int MSG_REFRESH_OSD = 3;
    private static final int MSG_RES_HIT_DISMISS = 4;

    /**
     * Posted from the duration ticker's thread so the duration text is only touched on the main
     * thread.
     */
    private static final int MSG_REFRESH_DURATION = 1;
    /**
     * True between a successful startLive and the next stopLive or player error. Both methods are
     * synchronized on the activity, so tasks on different threads cannot start or stop the stream
     * twice.
     */
    public boolean living = false;
    /**
     * Shown once retries are used up. While it is visible the OSD clock stops rescheduling itself.
     */
    public TextView playErrInfo;

    /**
     * Order matters. device must be set before initViews, which reads it for every visibility
     * choice. initViews must run before initPreview, which needs the views and previewType it
     * sets. EventBus is registered last so device messages only arrive once the views exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_preview);
        applyStatusBar(0, !TextCheckUtils.isBlank(getString(R.string.status_bar_black)));
        sportPanel = findViewById(R.id.sport_panel);
        sportPanel.setCycleSpeedVisible(View.GONE);
        cameraService = DalterexSDK.getModule(CameraService.class);
        device = cameraService.getStickDevice();

        // The device object is shared through CameraService. A true value left here would make
        // onDeviceMsgReceive skip record-status refreshes, so it is cleared on entry.
        device.recordInfo.isOperating = false;
        initViews();
        initPreview();
        EventBus.getDefault().register(this);
    }

    /**
     * Looks up the views and sets their first visibility from the device's capabilities. It also
     * fixes previewType, which initPreview uses to pick the player view, so it must run first.
     */
    public final void initViews() {
        mediaLayout = findViewById(R.id.rl_media_layout);
        surfaceLayout = findViewById(R.id.ll_surface_layout);
        mediaLoadingLayout = findViewById(R.id.rl_media_loading_layout);
        playErrInfo = findViewById(R.id.play_err_info);
        MyLoadingView loadingView = findViewById(R.id.wait_progress);
        loadingView.setTextVisibility(View.GONE);
        surfaceView = findViewById(R.id.surface_view);
        glSurfaceView = findViewById(R.id.gl_surface_view);
        textureSurfaceView = findViewById(R.id.texture_surface_view);

        // Exactly one of the three render views is made visible. The same previewType value later
        // decides which one the player is built on.
        previewType = SocUtils.getDecoderType(device);
        if (8 == previewType) {
            glSurfaceView.setVisibility(View.VISIBLE);
            // The GLSurfaceView needs its ES 2 context version set before setRenderer. The
            // platform does not allow it afterwards.
            glSurfaceView.setEGLContextClientVersion(2);
            glSurfaceView.setRenderer(ffmpegWrapper.getInstance());
        } else if (12 == previewType || 10 == previewType) {
            textureSurfaceView.setVisibility(View.VISIBLE);
        } else {
            surfaceView.setVisibility(View.VISIBLE);
        }

        surfaceThumb = findViewById(R.id.iv_surface_thumb);
        snapshotRecHor = findViewById(R.id.iv_snapshot_rec_hor);
        previewResWarnText = findViewById(R.id.preview_res_warn_txt);
        // The resolution warning text is shown only when this device passes the OemUtils check.
        previewResWarnText.setVisibility(OemUtils.isRoadray(device) ? View.VISIBLE : View.GONE);
        // sport ui
        noSportPanel = findViewById(R.id.no_sport_panel);
        micIconVer = findViewById(R.id.iv_mic_ver);
        micIconHor = findViewById(R.id.iv_mic_hor);
        recordIconVer = findViewById(R.id.iv_record_ver);
        recordIconHor = findViewById(R.id.iv_record_hor);
        recordIconSport = findViewById(R.id.iv_record_sport);
        snapshotThumb = findViewById(R.id.iv_snapshot_thumb);
        switchCameraBtnHor = findViewById(R.id.switch_camera_btn_hor);
        switchCameraBtnVer = findViewById(R.id.switch_camera_btn_ver);
        // A single-camera device hides both switch buttons. onResume, refreshDualCamViews and the
        // camera-count message recheck the count later.
        if (device.params.getCamCount(device) <= 1) {
            switchCameraBtnHor.setVisibility(View.GONE);
            switchCameraBtnVer.setVisibility(View.GONE);
        }
        mirrorIconVer = findViewById(R.id.iv_mirror_ver);
        mirrorLayoutHor = findViewById(R.id.iv_mirror_ly_hor);
        // Mirror and mic controls each exist in a horizontal and a vertical variant. Only the one
        // matching the current orientation is shown, and applyLayoutForOrientation repeats this on
        // rotation.
        mirrorLayoutHor.setVisibility(SocUtils.isRearViewRequired(device) && isLandscape() ? View.VISIBLE : View.GONE);
        mirrorIconVer.setVisibility(SocUtils.isRearViewRequired(device) && !isLandscape() ? View.VISIBLE : View.GONE);
        micIconVer.setVisibility(OemUtils.hasVoiceMic(device) && !isLandscape() ? View.VISIBLE : View.GONE);
        micIconHor.setVisibility(OemUtils.hasVoiceMic(device) && isLandscape() ? View.VISIBLE : View.GONE);
        // snapshot
        snapshotLayoutHor = findViewById(R.id.layout_snapshot_hor);
        snapshotProgressHor = findViewById(R.id.iv_snapshot_progress_hor);
        snapshotLayoutVer = findViewById(R.id.layout_snapshot_ver);
        snapshotProgressVer = findViewById(R.id.iv_snapshot_progress_ver);
        snapshotLayoutSport = findViewById(R.id.iv_snapshot_sport);
        snapshotProgressSport = findViewById(R.id.iv_snapshot_progress_sport);
        // osd
        osdLayout = findViewById(R.id.preview_osd_ly);
        osdDateText = findViewById(R.id.preview_osd_date_txt);
        // rec
        recProgressHor = findViewById(R.id.iv_rec_progress_hor);
        recProgressVer = findViewById(R.id.iv_rec_progress_ver);
        recProgressSport = findViewById(R.id.iv_rec_progress_sport);
        recordStatusLayout = findViewById(R.id.record_status_layout);
        recNormalStatusIcon = findViewById(R.id.iv_record_normal_status);
        recSensorStatusIcon = findViewById(R.id.iv_record_sensor_status);
        recSensorStatusIcon.setVisibility(device.recordInfo.isSensorRecOn ? View.VISIBLE : View.GONE);
        recTitleText = findViewById(R.id.tv_rec_title);
        recDurationText = findViewById(R.id.tv_rec_duration);
        // hide rec feature
        if (!AppManager.getInstance().moduleManager.getDeviceHandler(device).isAvailable()) {
            findViewById(R.id.layout_rec_hor).setVisibility(View.GONE);
            findViewById(R.id.layout_rec_ver).setVisibility(View.GONE);
            findViewById(R.id.layout_rec_ver_line).setVisibility(View.GONE);
        }
        // action bar
        actionBarLayoutHor = findViewById(R.id.acitonbar_layout_hor);
        if (device.capacity.isSupportLockVideo(device)) {
            findViewById(R.id.layout_video_lock_ver).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_video_lock_hor).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_rec_ver_line2).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_lock_sport).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layout_video_lock_hor).setVisibility(View.GONE);
            findViewById(R.id.layout_video_lock_ver).setVisibility(View.GONE);
            findViewById(R.id.layout_rec_ver_line2).setVisibility(View.GONE);
            findViewById(R.id.iv_lock_sport).setVisibility(View.GONE);
        }
        // special feature
        if (OemUtils.isSpecialDevice(device)) {
            findViewById(R.id.iv_live_mode_ver).setVisibility(View.VISIBLE);
        } else if (DalterexSDK.appMode == AppMode.Viidure
                || DalterexSDK.appMode == AppMode.papago) {
            resHitAnchor = findViewById(R.id.iv_res_hit);
            resHitAnchor.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets titles, loads the shutter sound, builds the player for previewType and the presenter
     * around it, then lays out for the current orientation. The presenter must exist before
     * applyLayoutForOrientation, which passes it the new display size.
     */
    public final void initPreview() {
        ((TextView) findViewById(R.id.tv_title_hor)).setText(device.deviceName);
        ((TextView) findViewById(R.id.tv_title_ver)).setText(device.deviceName);
        // load sound
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        // Allows up to three overlapping shutter sounds. load returns the sound id right away
        // while the sound is prepared in the background.
        soundPool = new SoundPool.Builder().setMaxStreams(3).setAudioAttributes(audioAttributes).build();
        snapshotSoundId = soundPool.load(this, R.raw.snapshot, 1);
        // All three snapshot button layouts follow one capability check, so they are shown or
        // hidden together.
        boolean showSnapshot = SocUtils.canTakeSnapshot(device);
        snapshotLayoutHor.setVisibility(showSnapshot ? View.VISIBLE : View.GONE);
        snapshotLayoutVer.setVisibility(showSnapshot ? View.VISIBLE : View.GONE);
        snapshotLayoutSport.setVisibility(showSnapshot ? View.VISIBLE : View.GONE);
        // sport panel
        dualCamEnabled = AppManager.getInstance().moduleManager.getDeviceHandler(device)
                .hasStatusInfo() && isPortrait();
        sportPanel.setVisibility(dualCamEnabled ? View.VISIBLE : View.GONE);
        noSportPanel.setVisibility(dualCamEnabled ? View.GONE : View.VISIBLE);
        // In the sport layout the horizontal switch-camera and mic buttons are used in portrait as
        // well, so they are shown here by capability alone.
        if (dualCamEnabled && !isLandscape()) {
            switchCameraBtnHor.setVisibility(device.params.getCamCount(device) > 1 ? View.VISIBLE : View.GONE);
            micIconHor.setVisibility(OemUtils.hasVoiceMic(device) ? View.VISIBLE : View.GONE);
        }
        // init preview controller
        if (8 == previewType) {
            // With the GL view a PIP request of 0 goes to the camera library right after the
            // player is created. setZOrderMediaOverlay has effect only before the surface's window
            // is attached, which is still the case during onCreate.
            previewController = PlayerFactory.createPlayer(glSurfaceView, this, 8);
            CamWrapper.getComWrapperInstance().GPCamSendGetSetPIP(0);
            glSurfaceView.setZOrderMediaOverlay(true);
        } else {
            // A TextureView draws inside the normal view hierarchy, so the z-order call is needed
            // only for the SurfaceView.
            boolean isTextureView = 12 == previewType || 10 == previewType;
            if (!isTextureView) {
                surfaceView.setZOrderMediaOverlay(true);
            }
            previewController = PlayerFactory.createPlayer(isTextureView
                    ? textureSurfaceView : surfaceView, this, previewType);
            previewController.layoutMode = 0;
            // Player flags come from device checks. autoLayout is off when the stream is
            // supported, autoPlay follows the stub check, looping is always on and fillWindow
            // follows the mode check.
            previewController.autoLayout = !SocUtils.isStreamSupported(device);
            previewController.autoPlay = SocUtils.isStubUnsupported(device);
            previewController.loopEnabled = true;
            previewController.fillWindow = SocUtils.isNotFitcamMode();
            // The player's size and surface callbacks get fixed values that differ by device
            // group. Only the last branch leaves onSurfaceChanged uncalled.
            if (SocUtils.isEasyTechOrS60(device)) {
                ((PlayerViewListener) previewController).onSizeChanged(8, 4);
                ((PlayerViewListener) previewController).onSurfaceChanged(1500000);
            } else if (device.devType == 8) {
                ((PlayerViewListener) previewController).onSizeChanged(16, 4);
                ((PlayerViewListener) previewController).onSurfaceChanged(1500000);
                previewController.loopEnabled = true;
            } else {
                ((PlayerViewListener) previewController).onSizeChanged(6, 3);
            }
            // For a StreamMediaCodecPlayer on devType 4, the player's demux listener is handed to
            // the manager singleton, which ties that manager to this player.
            if (previewController instanceof StreamMediaCodecPlayer
                    && device.devType == 4) {
                JieliManager.getInstance().demuxListener =
                        ((StreamMediaCodecPlayer) previewController).getDemuxListener();
            }
        }
        // The presenter wraps the player just built and receives this activity for its callbacks.
        // applyLayoutForOrientation below calls into it.
        previewPresenter = new LivePlayerPresenter(this, previewController, this);
        applyLayoutForOrientation();
        // register full-screen click
        surfaceLayout.setOnClickListener(v -> {
            if (isLandscape()) {
                panelVisible = !panelVisible;
                setPanelVisible(panelVisible);
            }
        });
    }

    /**
     * Switches every orientation-dependent view and resizes mediaLayout. In portrait the width is
     * the shorter screen side and the height is 9/16 of it, so a 1080×2340 screen gives 1080×607
     * after integer division. In landscape the preview fills the screen, for example 2340×1080,
     * and the overlay panel is hidden.
     */
    public final void applyLayoutForOrientation() {
        boolean isLandscape = isLandscape();
        // The min and max of both sides are used, so the size does not depend on which side the
        // metrics report as width.
        DisplayMetrics dm = DisplayUtil.getRealDisplayMetrics(this);
        findViewById(R.id.acitonbar_layout_hor).setVisibility(isLandscape ? View.VISIBLE : View.GONE);
        findViewById(R.id.acitonbar_layout_ver).setVisibility(isLandscape ? View.GONE : View.VISIBLE);
        snapshotRecHor.setVisibility(isLandscape ? View.VISIBLE : View.GONE);
        mirrorLayoutHor.setVisibility(SocUtils.isRearViewRequired(device) && isLandscape ? View.VISIBLE : View.GONE);
        mirrorIconVer.setVisibility(SocUtils.isRearViewRequired(device) && !isLandscape ? View.VISIBLE : View.GONE);
        findViewById(R.id.iv_orientation_ver).setVisibility(isLandscape ? View.GONE : View.VISIBLE);
        findViewById(R.id.iv_orientation_hor).setVisibility(isLandscape ? View.VISIBLE : View.GONE);
        // With more than one camera exactly one switch button is visible. It is the horizontal one
        // in landscape or in the sport layout, and the vertical one otherwise.
        if (device.params.getCamCount(device) > 1) {
            switchCameraBtnHor.setVisibility(isLandscape || dualCamEnabled ? View.VISIBLE : View.GONE);
            switchCameraBtnVer.setVisibility(!isLandscape && !dualCamEnabled ? View.VISIBLE : View.GONE);
        }
        findViewById(R.id.rl_ctrl_ver).setVisibility(isLandscape ? View.GONE : View.VISIBLE);
        // A black status bar is applied only in portrait and only when the resource string is
        // non-blank.
        applyStatusBar(0, !TextCheckUtils.isBlank(getString(R.string.status_bar_black)) && !isLandscape);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mediaLayout.getLayoutParams();
        RelativeLayout.LayoutParams paramsRecord = (RelativeLayout.LayoutParams) recordStatusLayout.getLayoutParams();
        RelativeLayout.LayoutParams paramsThumb = (RelativeLayout.LayoutParams) snapshotThumb.getLayoutParams();
        if (isPortrait()) {
            params.width = Math.min(dm.widthPixels, dm.heightPixels);
            params.height = params.width * 9 / 16;
            paramsRecord.setMarginStart(getResources().getDimensionPixelSize(R.dimen.dp_8));
            paramsRecord.topMargin = paramsRecord.getMarginStart();
            paramsThumb.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp_80);
            micIconVer.setVisibility(OemUtils.hasVoiceMic(device) ? View.VISIBLE : View.GONE);
            micIconHor.setVisibility(dualCamEnabled && OemUtils.hasVoiceMic(device) ? View.VISIBLE : View.GONE);
            sportPanel.setVisibility(dualCamEnabled ? View.VISIBLE : View.GONE);
            ViewUtils.setVisibleAll(false, findViewById(R.id.iv_audio_record_hor));
        } else {
            params.width = Math.max(dm.widthPixels, dm.heightPixels);
            params.height = Math.min(dm.widthPixels, dm.heightPixels);
            paramsRecord.setMarginStart(getResources().getDimensionPixelSize(R.dimen.dp_48));
            paramsRecord.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_38);
            paramsThumb.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp_20);
            micIconVer.setVisibility(View.GONE);
            sportPanel.setVisibility(View.GONE);
            panelVisible = false;
            setPanelVisible(false);
        }
        mediaLayout.setLayoutParams(params);
        recordStatusLayout.setLayoutParams(paramsRecord);
        snapshotThumb.setLayoutParams(paramsThumb);
        // previewPresenter is null after onDestroy, so this guard keeps a late layout pass from
        // crashing.
        if (previewPresenter != null) {
            previewPresenter.updateDisplay(params.width, params.height, isPortrait());
        }
        // The record title and the sdcard hint depend on orientation, so they are redrawn after
        // every layout change, along with battery and the album guide.
        refreshStatusViews();
        refreshBatteryViews();
        showAlbumGuide();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public final void setPanelVisible(boolean visible) {
        // Shows or hides the landscape overlay together with the full-screen mode. Mic, mirror and
        // switch-camera appear only when the device has them, even when visible is true.
        setFullScreen(visible);
        actionBarLayoutHor.setVisibility(visible ? View.VISIBLE : View.GONE);
        snapshotRecHor.setVisibility(visible ? View.VISIBLE : View.GONE);
        micIconHor.setVisibility(OemUtils.hasVoiceMic(device) && visible ? View.VISIBLE : View.GONE);
        mirrorLayoutHor.setVisibility(SocUtils.isRearViewRequired(device) && visible ? View.VISIBLE : View.GONE);
        if (device.params.getCamCount(device) > 1) {
            switchCameraBtnHor.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        ViewUtils.setVisibleAll(visible, findViewById(R.id.iv_audio_record_hor));
    }

    public final void playSnapshotSound() {
        // Plays at full left and right volume, priority 0, no loop, normal rate.
        soundPool.play(snapshotSoundId, 1, 1, 0, 0, 1);
    }

    /************************************************************
                            ui operate field
     ************************************************************/
    public final void onRecordStatusUpdate() {
        // Called only from the record-status message, and only when resumed with no record command
        // running.
        Logger.warn(logTag, "--updateRecStatus--");
        updateRecordStatus();
    }

    /**
     * synchronized together with canOperate, so only one restart runs at a time. The plug-in flag
     * is cleared only when the restart starts, so a refused one is made at the next plug-in event.
     */
    public final synchronized void restartPreviewAfterPlugin() {
        if (!canOperate) {
            showLongToastResId(R.string.comm_wait_simple);
            return;
        }
        canOperate = false;
        device.params.camNeedSwitchByPlugin = false;
        // The loading overlay covers the preview until the restart returns. onPostExecute then
        // hides it and reopens the gate without checking whether the activity is still alive.
        mediaLoadingLayout.setVisibility(View.VISIBLE);
        new BackgroundTask<Object, Boolean>() {
            @Override
            public Boolean doInBackground(Object o) {
                // restartLiveSync blocks, so it runs on the background thread.
                previewPresenter.restartLiveSync(device);
                return true;
            }

            @Override
            public void onPostExecute(Boolean ret) {
                mediaLoadingLayout.setVisibility(View.GONE);
                canOperate = true;
            }
        }.execute();
    }

    /**
     * Runs only when takeSnapshot tagged the thumb true, meaning a usable bitmap was set. The
     * thumb grows from the full preview size down to its own size, pinned at its bottom-left
     * corner, and in portrait it also slides in from above. The tag is then replaced by the
     * RemoteFile, or null, that stopRecordAndOpenAlbum reads. After three seconds the thumb hides
     * and the tag clears.
     */
    public final void animateSnapshotThumb(RemoteFile remoteFile) {
        if (snapshotThumb.getTag() != null && ((boolean) snapshotThumb.getTag())) {
            AnimationSet animationSet = new AnimationSet(false);
            animationSet.setDuration(isPortrait() ? 350 : 200);
            int w = snapshotThumb.getWidth(), h = snapshotThumb.getHeight();
            // An unmeasured thumb reports 0, which would make the scale factors below infinite. A
            // size of 88×49 dp is used instead.
            if (w == 0 || h == 0) {
                w = ScreenUtils.dipToPx(this, 88);
                h = ScreenUtils.dipToPx(this, 49);
            }
            if (isPortrait()) {
                View actionBar = findViewById(R.id.acitonbar_layout_ver);
                View container = findViewById(R.id.root_view);
                // Vertical start offset in thumb heights. For a 2000 px root, a 600 px preview and
                // a 150 px action bar, y = 1250 / 600 ≈ 2.08, so the thumb starts about 2.08 of
                // its own heights above its place.
                float y = (container.getHeight() - surfaceLayout.getHeight() - actionBar.getHeight())
                        * 1.0f / surfaceLayout.getHeight();
                TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                        0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -y, Animation.RELATIVE_TO_SELF, 0f);
                animationSet.addAnimation(translateAnimation);
            }
            // Start scales relative to the thumb. A 1080×607 preview and a 264×147 thumb give
            // about 4.09 and 4.13, animating down to 1.
            float scaleX = surfaceLayout.getWidth() * 1.0f / w;
            float scaleY = surfaceLayout.getHeight() * 1.0f / h;
            ScaleAnimation scaleAnimation = new ScaleAnimation(scaleX, 1f, scaleY, 1f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
            scaleAnimation.setDuration(isPortrait() ? 350 : 200);
            animationSet.addAnimation(scaleAnimation);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // The Boolean tag set by takeSnapshot is swapped for the file, or null, before the
            // thumb becomes visible. A tap then finds either a RemoteFile or nothing.
            snapshotThumb.setTag(remoteFile);
            snapshotThumb.setAnimation(animationSet);
            snapshotThumb.setVisibility(View.VISIBLE);
            // The three-second wait runs off the main thread. The views are only touched if the
            // activity is still alive afterwards.
            new BackgroundTask() {
                @Override
                public Object doInBackground(Object o) {
                    ThreadUtils.sleep(3000);
                    return null;
                }

                @Override
                public void onPostExecute(Object o) {
                    if (!isDestroyed() && !isFinishing()) {
                        snapshotThumb.setVisibility(View.GONE);
                        snapshotThumb.setTag(null);
                    }
                }
            }.execute();
        }
    }

    /**
     * A second call while living only logs. startLiveSync blocks, so callers run this from
     * background threads.
     */
    public final synchronized void startLive() {
        if (living) {
            Logger.warn(logTag, "already living.");
            return;
        }
        living = true;
        previewPresenter.startLiveSync(device);
    }

    /**
     * Readies the device and opens the album. uiHistoryStatus keeps whether recording was on (1)
     * or off (0), and while it is not -1 the album, settings, record and mic entry points refuse.
     * For devType 7 recording stops before the preview. Other devices stop audio record and
     * preview first, then recording.
     */
    public final void stopRecordAndOpenAlbum(boolean pushIntoAlbum, boolean isMultiStorage, int index) {
        canOperate = false;
        device.recordInfo.uiHistoryStatus = device.recordInfo.isStarted ? 1 : 0;
        loadingDialog = WaitingDialog.showWaitingDialog(CameraPreviewActivity.this,
                getString(R.string.comm_wait_simple), true);
        loadingDialog.showWithTimeout(this, 10);
        device.recordInfo.isOperating = true;
        new BackgroundTask() {
            public boolean recStopped = false;
            public boolean previewStopped = false;
            @Override
            public Object doInBackground(Object o2) {
                int recRet = 0;
                if (device.devType == 7) {
                    if (device.recordInfo.isStarted) {
                        // faultNo 0 counts as stopped. Any other value is logged and the album
                        // still opens, but without the stop toast.
                        recRet = cameraService.cmdSender.setMediaRecordStatus(device, false).faultNo;
                        if (recRet == 0) {
                            recStopped = true;
                        } else {
                            Logger.error(logTag, "into album stop rec failed.");
                        }
                    }
                    if (SocUtils.isStubAllowed(device)) {
                        Logger.warn(logTag, "into album stop preview first.");
                        stopLive();
                        previewStopped = true;
                    }
                } else {
                    // stop audio record
                    if (device.params.audioRecord == 1) {
                        cameraService.cmdSender.setAudioRecord(device, false);
                    }
                    if (SocUtils.isStubAllowed(device)) {
                        Logger.warn(logTag, "into album stop preview first.");
                        stopLive();
                        previewStopped = true;
                    }
                    if (device.recordInfo.isStarted) {
                        recRet = cameraService.cmdSender.setMediaRecordStatus(device, false).faultNo;
                        if (recRet == 0) {
                            recStopped = true;
                        } else {
                            Logger.error(logTag, "into album stop rec failed.");
                        }
                    }
                }
                // With several storages the chosen index is selected on the device. A result of
                // -13 undoes this task's own stops: recording restarts, uiHistoryStatus returns to
                // -1 and the preview restarts.
                if (pushIntoAlbum && isMultiStorage) {
                    int selectRet = cameraService.cmdSender.setSelectSdCard(cameraService.curConnectedDevice, index).faultNo;
                    if (selectRet == -13) {
                        if (recStopped) {
                            cameraService.cmdSender.setMediaRecordStatus(device, true);
                            device.recordInfo.uiHistoryStatus = -1;
                        }
                        if (previewStopped) {
                            startLive();
                        }
                    }
                    return selectRet;
                }
                // The result is selectRet when a storage was chosen, otherwise recRet. It is 0
                // when nothing was stopped, and onPostExecute unboxes it as an int.
                return recRet;
            }

            @Override
            public void onPostExecute(Object o) {
                if (!isDestroyed() && !isFinishing()) {
                    int ret = (int) o;
                    if (ret == -13 && isMultiStorage) {  // selected Storage cannot work
                        String tip = getString(R.string.storage_con_dev_sdcard_format_unplugin);
                        showLongToast(tip);
                        device.recordInfo.uiHistoryStatus = -1;
                    } else {
                        // From the snapshot thumb, a RemoteFile tag opens the download screen for
                        // that file, while a null tag opens album tab 1. From the album button,
                        // tab 0 opens.
                        if (!pushIntoAlbum) {
                            AlbumService albumService = DalterexSDK.getModule(AlbumService.class);
                            if (snapshotThumb.getTag() != null) { // come from snapshot
                                RemoteFile remoteFile = (RemoteFile) snapshotThumb.getTag();
                                remoteFile.datetime = getString(R.string.just_now);
                                // The temporary list is cleared first, so the download screen
                                // receives this single file.
                                albumService.remoteResService.tmpDownFileList.clear();
                                albumService.remoteResService.tmpDownFileList.add(remoteFile);
                                Intent intent = new Intent(CameraPreviewActivity.this, FileDownloadActivity.class);
                                intent.putExtras(new Bundle());
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(CameraPreviewActivity.this, CameraAlbumActivity.class);
                                intent.putExtra("index_tab", 1);
                                startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(CameraPreviewActivity.this, CameraAlbumActivity.class);
                            intent.putExtra("index_tab", 0);
                            startActivity(intent);
                        }
                        if (recStopped) {
                            showLongToastResId(R.string.comm_msg_rec_off_success);
                        }
                    }
                    // The gate and isOperating are released only while the activity is alive.
                    // Otherwise only isOperating is cleared.
                    loadingDialog.dismiss();
                    canOperate = true;
                    device.recordInfo.isOperating = false;
                } else {
                    device.recordInfo.isOperating = false;
                }
            }
        }.execute();
    }

    /**
     * The field is read once into a local, so the null check and the stop call use the same object
     * even if onDestroy clears the field in between.
     */
    public final synchronized void stopLive() {
        // The presenter is null once onDestroy has run.
        LivePlayerPresenter presenter = previewPresenter;
        if (!living || presenter == null) {
            Logger.warn(logTag, "already not living.");
            return;
        }
        presenter.stopPreviewSync();
        living = false;
    }

    /**
     * Flips recording from the current isStarted value. Callers close canOperate first, and the
     * storage-refusal path reopens it here. Storage problems block only starting, never stopping.
     */
    public final void toggleRecord(View anchorView) {
        if (!device.status.isStorageCanWork() && !device.recordInfo.isStarted) {
            if (device.status.isTFExpNeedFormat()) {
                showLongToastResId(R.string.comm_lable_sdcard_exp);
            } else if (device.status.isTFUnPlugin()) {
                showLongToastResId(R.string.storage_con_dev_sdcard_format_unplugin);
            } else {
                showLongToastResId(R.string.preview_lable_sdcard_error);
            }
            canOperate = true;
            return;
        }
        // progress layout
        Animation progressAnimation = null;
        // A spinner shows on whichever record button was pressed. onPostExecute clears the
        // matching one and falls back to the sport spinner for any other id.
        if (anchorView.getId() == R.id.iv_record_hor) {
            progressAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_forever);
            progressAnimation.setInterpolator(new LinearInterpolator());
            recProgressHor.setAnimation(progressAnimation);
            recProgressHor.setVisibility(View.VISIBLE);
        } else if (anchorView.getId() == R.id.iv_record_ver) {
            progressAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_forever);
            progressAnimation.setInterpolator(new LinearInterpolator());
            recProgressVer.setAnimation(progressAnimation);
            recProgressVer.setVisibility(View.VISIBLE);
        } else if (anchorView.getId() == R.id.iv_record_sport) {
            progressAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_forever);
            progressAnimation.setInterpolator(new LinearInterpolator());
            recProgressSport.setAnimation(progressAnimation);
            recProgressSport.setVisibility(View.VISIBLE);
        }
        // For dash cams the preview is stopped around the record command and restarted afterwards,
        // with the loading overlay shown meanwhile.
        boolean needSwitch = SocUtils.isDashCam(device);
        if (needSwitch) mediaLoadingLayout.setVisibility(View.VISIBLE);
        new BackgroundTask() {
            public boolean previewStopped = false;
            @Override
            public BaseRspMsg doInBackground(Object o) {
                device.recordInfo.isOperating = true;
                if (needSwitch) {
                    stopLive();
                    previewStopped = true;
                }
                // Audio recording is turned off before video recording changes.
                if (device.params.audioRecord == 1) {
                    cameraService.cmdSender.setAudioRecord(device, false);
                }
                // The success toast reads isStarted again after this command, so it reports the
                // state the device is now in.
                BaseRspMsg rsp = cameraService.cmdSender.setMediaRecordStatus(device, !device.recordInfo.isStarted);
                // devApiType 3 waits one second after the command before the preview restarts and
                // the result returns.
                if (device.devApiType == 3) {
                    ThreadUtils.sleep(1000);
                }
                if (previewStopped) {
                    startLive();
                }
                return rsp;
            }

            @Override
            public void onPostExecute(Object o) {
                if (!isDestroyed() && !isFinishing()) {
                    // set record status
                    BaseRspMsg rsp = (BaseRspMsg) o;
                    // 0 means success and 8199 gets its own message. On devType 7 the static
                    // no-card flag selects the sdcard message, and any other code shows the
                    // generic failure.
                    if (rsp.faultNo == 0) {
                        showLongToastResId(device.recordInfo.isStarted ?
                                R.string.comm_msg_rec_on_success : R.string.comm_msg_rec_off_success);
                        // update record icon
                        refreshStatusViews();
                    } else if (rsp.faultNo == 8199) {
                        showLongToastResId(R.string.comm_msg_rec_on_emr_failed);
                        if (device.devType == 1
                                || device.devType == 4) {
                            mediaLoadingLayout.setVisibility(View.GONE);
                        }
                    } else if (device.devType == 7
                            && GoPlusCmd.isNoSdCard) {
                        showLongToastResId(R.string.preview_lable_sdcard_error);
                    } else {
                        showLongToastResId(R.string.comm_msg_rec_on_failed);
                    }
                    // Audio-record buttons are resynced because the task may have turned audio
                    // record off.
                    ViewUtils.setSelectedAll(device.params.audioRecord == 1, findViewById(R.id.iv_audio_record), findViewById(R.id.iv_audio_record_hor));
                    ViewUtils.setVisibleAll(device.params.audioRecord == 1, findViewById(R.id.iv_audio_record_status));
                    if (anchorView.getId() == R.id.iv_record_hor) {
                        recProgressHor.clearAnimation();
                        recProgressHor.setVisibility(View.GONE);
                    } else if (anchorView.getId() == R.id.iv_record_ver) {
                        recProgressVer.clearAnimation();
                        recProgressVer.setVisibility(View.GONE);
                    } else {
                        recProgressSport.clearAnimation();
                        recProgressSport.setVisibility(View.GONE);
                    }
                    // The gate and isOperating are released one second later on a separate thread.
                    // Quick repeat taps and record events right after the change are therefore
                    // still held off.
                    new NamedRunnable("clean_isAllowedOptionMenu") {
                        @Override
                        public void vrun() {
                            ThreadUtils.sleep(1000);
                            canOperate = true;
                            device.recordInfo.isOperating = false;
                        }
                    }.start();
                } else {
                    device.recordInfo.isOperating = false;
                }
            }
        }.execute();
    }

    /**
     * A negative battery status hides both battery groups. The switch maps status codes to icons,
     * and a code not listed keeps the previous icon. The percentage text is set only when the
     * device has a battery. Code 5 replaces the label with the charging text and hides the
     * percentage.
     */
    public final void refreshBatteryViews() {
        if (device.status.getBatteryStatus() < 0) {
            findViewById(R.id.ll_battery_layout_ver).setVisibility(View.GONE);
            findViewById(R.id.ll_battery_layout_hor).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_battery_layout_ver).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_battery_layout_hor).setVisibility(View.VISIBLE);
            TextView txtBatteryHintVer = findViewById(R.id.tv_camera_battery_ver);
            TextView txtBatteryHintHor = findViewById(R.id.tv_camera_battery_hor);
            TextView txtBatteryValueVer = findViewById(R.id.tv_camera_battery_value_ver);
            TextView txtBatteryValueHor = findViewById(R.id.tv_camera_battery_value_hor);
            ImageView imgBatteryVer = findViewById(R.id.iv_camera_battery_ver);
            ImageView imgBatteryHor = findViewById(R.id.iv_camera_battery_hor);
            txtBatteryHintVer.setText(R.string.setting_table_name_battery);
            txtBatteryHintHor.setText(R.string.setting_table_name_battery);
            txtBatteryValueVer.setVisibility(View.VISIBLE);
            txtBatteryValueHor.setVisibility(View.VISIBLE);
            if (OemUtils.hasBattery(device)) {
                txtBatteryValueVer.setText(device.status.batteryCapactiy + "%");
                txtBatteryValueHor.setText(device.status.batteryCapactiy + "%");
            }
            switch (device.status.getBatteryStatus()) {
                case 0:
                    imgBatteryVer.setImageResource(R.drawable.battery_full_gray);
                    imgBatteryHor.setImageResource(R.drawable.battery_full_white);
                    break;
                case 8:
                    imgBatteryVer.setImageResource(R.drawable.battery_high_gray);
                    imgBatteryHor.setImageResource(R.drawable.battery_high_white);
                    break;
                case 1:
                    imgBatteryVer.setImageResource(R.drawable.battery_med_gray);
                    imgBatteryHor.setImageResource(R.drawable.battery_med_white);
                    break;
                case 2:
                    imgBatteryVer.setImageResource(R.drawable.battery_low_gray);
                    imgBatteryHor.setImageResource(R.drawable.battery_low_white);
                    break;
                case 4:
                    imgBatteryVer.setImageResource(R.drawable.battery_exhausted_red);
                    imgBatteryHor.setImageResource(R.drawable.battery_exhausted_red);
                    break;
                case 3:
                    imgBatteryVer.setImageResource(R.drawable.battery_empty_gray);
                    imgBatteryHor.setImageResource(R.drawable.battery_empty_white);
                    break;
                case 5:
                    imgBatteryVer.setImageResource(R.drawable.battery_charge_green);
                    imgBatteryHor.setImageResource(R.drawable.battery_charge_green);
                    txtBatteryHintVer.setText(R.string.setting_table_name_battery_charging);
                    txtBatteryHintHor.setText(R.string.setting_table_name_battery_charging);
                    txtBatteryValueVer.setVisibility(View.GONE);
                    txtBatteryValueHor.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Grabs a local frame for the thumb, plays the shutter sound at once, then has the device take
     * the photo in the background. With no frame from the presenter the cached preview bitmap is
     * used. A fresh frame refreshes that cache only while no thumb is on screen. Callers close
     * canOperate first, and it reopens at the end only if the activity is still alive.
     */
    public final void takeSnapshot(View anchorView) {
        Bitmap snapBitmap = previewPresenter.getSnapshot();
        if (snapBitmap == null) {  // sometimes the snapshot is null.
            snapBitmap = cameraService.cachePriviewBitmap;
        } else if (snapshotThumb.getVisibility() == View.GONE) {  // update the cache preview bitmap
            cameraService.updatePreviewCachedBitmap(snapBitmap);
        }
        // progress layout
        Animation progressAnimation = null;
        if (anchorView.getId() == R.id.iv_snapshot_hor) {
            progressAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_forever);
            progressAnimation.setInterpolator(new LinearInterpolator());
            snapshotProgressHor.setAnimation(progressAnimation);
            snapshotProgressHor.setVisibility(View.VISIBLE);
        } else if (anchorView.getId() == R.id.iv_snapshot_ver) {
            progressAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_forever);
            progressAnimation.setInterpolator(new LinearInterpolator());
            snapshotProgressVer.setAnimation(progressAnimation);
            snapshotProgressVer.setVisibility(View.VISIBLE);
        } else if (anchorView.getId() == R.id.iv_snapshot_sport) {
            progressAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_forever);
            progressAnimation.setInterpolator(new LinearInterpolator());
            snapshotProgressSport.setAnimation(progressAnimation);
            snapshotProgressSport.setVisibility(View.VISIBLE);
        }
        // remind to start recording before the snapshot on this api type
        if (!device.recordInfo.isStarted && device.devApiType == 1
                && !NvtUtils.isNeoOrSupported(device)) {
            showLongToastResId(R.string.comm_msg_rec_when_snapshot);
        }
        playSnapshotSound(); // play snapshot sound
        // Special devices in work mode 0 have the preview stopped around the photo command.
        boolean needSwitch = cameraService.curWorkMode == 0 && OemUtils.isSpecialDevice(device);
        Bitmap finalSnapBitmap = snapBitmap;
        new BackgroundTask() {
            @Override
            public BaseRspMsg doInBackground(Object o) {
                if (needSwitch) {
                    stopLive();
                }
                BaseRspMsg snapRsp = cameraService.takePhoto(device);
                if (needSwitch) {
                    startLive();
                }
                return snapRsp;
            }

            @Override
            public void onPostExecute(Object o) {
                if (!isDestroyed() && !isFinishing()) {
                    BaseRspMsg rsp = (BaseRspMsg) o;
                    if (rsp.faultNo == 0) {
                        showLongToastResId(R.string.comm_msg_snapshot_success);
                        // update the snapshot thumb
                        if (finalSnapBitmap != null && !finalSnapBitmap.isRecycled()) {
                            snapshotThumb.setVisibility(View.INVISIBLE);
                            snapshotThumb.setImageBitmap(finalSnapBitmap);
                            snapshotThumb.setTag(true);
                        } else {
                            snapshotThumb.setTag(false);
                        }
                        if (rsp.extra != null && rsp.extra instanceof RemoteFile) {
                            animateSnapshotThumb((RemoteFile) rsp.extra);
                        } else {
                            animateSnapshotThumb(null);
                        }
                        // refresh record status
                        if (HisiUtils.needsDirectDownload(device)
                                || device.devApiType == 5) {
                            refreshStatusViews();
                        }
                    } else {
                        snapshotThumb.setVisibility(View.GONE);
                    }
                    // end animation
                    if (anchorView.getId() == R.id.iv_snapshot_hor) {
                        snapshotProgressHor.clearAnimation();
                        snapshotProgressHor.setVisibility(View.GONE);
                    } else if (anchorView.getId() == R.id.iv_snapshot_ver) {
                        snapshotProgressVer.clearAnimation();
                        snapshotProgressVer.setVisibility(View.GONE);
                    } else {
                        snapshotProgressSport.clearAnimation();
                        snapshotProgressSport.setVisibility(View.GONE);
                    }
                    canOperate = true;
                }
            }
        }.execute();
    }

    /**
     * While the preference is still true in portrait, the guide bounces ±5 px through six cycles
     * over six seconds. onActionGuideAlbum then clears the preference, so the guide appears until
     * that first run ends or the user taps it. Being called from every layout pass, it re-arms on
     * each portrait layout until then.
     */
    public final void showAlbumGuide() {
        if (isPortrait()
                && AppPrefs.getValue("need_guide_into_camera_album_tagboolean", Boolean.TRUE)) {
            Animation translateAnimation = new TranslateAnimation(0f, 0f, -5f, 5f);
            translateAnimation.setInterpolator(new CycleInterpolator(6));
            translateAnimation.setDuration(6000);
            findViewById(R.id.ll_album_guide).setAnimation(translateAnimation);
            findViewById(R.id.ll_album_guide).setVisibility(View.VISIBLE);
            postToHandlerDelayed(new Runnable() {
                @Override
                public void run() {
                    onActionGuideAlbum(findViewById(R.id.ll_album_guide));
                }
            }, 6000);
        } else {
            findViewById(R.id.ll_album_guide).setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the work mode between 0 and 1, then optionally runs a follow-up. The dialog text
     * names the target mode, so mode 0 shows the rec string. A storage error dismisses the dialog
     * and reopens the gate before anything is sent.
     */
    public final void switchWorkMode(Runnable runnable) {
        WaitingDialog waitingDialog = WaitingDialog.showWaitingDialog(this,
                getString(cameraService.curWorkMode == 0
                        ? R.string.comm_msg_mode_rec_success : R.string.comm_msg_mode_photo_success), true);
        waitingDialog.applyStyle();
        waitingDialog.showWithTimeout(this, 10);
        boolean canWork = device.status.isStorageCanWork();
        if (!canWork) {
            if (device.status.isTFExpNeedFormat()) {
                showLongToastResId(R.string.comm_lable_sdcard_exp);
            } else if (device.status.isTFUnPlugin()) {
                showLongToastResId(R.string.storage_con_dev_sdcard_format_unplugin);
            } else {
                showLongToastResId(R.string.preview_lable_sdcard_error);
            }
            waitingDialog.dismiss();
            canOperate = true;
            return;
        }
        // devType 7 changes mode without stopping the live preview. Every other type stops it
        // first and restarts it afterwards.
        boolean needSwitchPreview = device.devType != 7;
        new BackgroundTask() {
            @Override
            public Boolean doInBackground(Object o) {
                if (needSwitchPreview) {
                    stopLive();
                }
                // The target is always the other mode. onPostExecute reads curWorkMode afterwards,
                // so it sees the new mode.
                boolean modeRet = cameraService.swithchWorkMode(device,
                        cameraService.curWorkMode == 0 ? 1 : 0);
                if (needSwitchPreview) {
                    startLive();
                }
                return modeRet;
            }

            @Override
            public void onPostExecute(Object o) {
                if (!isDestroyed() && !isFinishing()) {
                    waitingDialog.dismiss();
                    boolean changed = (boolean) o;
                    // A follow-up action keeps the gate closed and reopens it when it finishes.
                    canOperate = !changed || runnable == null;
                    if (changed) {
                        if (cameraService.curWorkMode == 0) {
                            showLongToastResId(R.string.comm_msg_mode_photo_success);
                            recTitleText.setText(R.string.msg_photo_mode);
                        } else {
                            showLongToastResId(R.string.comm_msg_mode_rec_success);
                        }
                        // The follow-up action runs only after a successful switch, with
                        // canOperate still false.
                        if (runnable != null) {
                            runnable.run();
                        }
                    } else {
                        showLongToastResId(R.string.comm_msg_mode_switch_failed);
                    }
                }
            }
        }.execute();
    }

    /**
     * Checked in order: work mode 0 first, then video recording, then audio recording, then the
     * idle text for the app mode. Mode 1, not recording, with audio on returns msg_audio_record.
     */
    public final int getRecordTitleRes(boolean recording, boolean audioRecording) {
        if (cameraService.curWorkMode == 0) {
            return R.string.msg_photo_mode;
        }
        if (recording) {
            return R.string.msg_recording;
        }
        if (audioRecording) {
            return R.string.msg_audio_record;
        }
        return DalterexSDK.appMode == AppMode.aiguozhe ? R.string.msg_preview
                : R.string.comm_msg_rec_unrec;
    }

    /**
     * While recording, this starts the duration ticker on recorder devices and restarts the
     * blinking icon. Otherwise it cancels the ticker. It then sets the title, the visibility of
     * icon and title, and all three record buttons from isStarted.
     */
    public final void updateRecordStatus() {
        recDurationText.setVisibility(View.GONE);
        boolean recording = device.recordInfo.isStarted;
        if (recording) {
            if (SocUtils.isRecorderDevice(device)) {
                recDurationText.setVisibility(View.VISIBLE);
                // At most one ticker exists. Repeated calls while recording keep the running one.
                if (recDurationTimer == null) {
                    recDurationTimer = new CancellableTimer("rec_duration");
                    recDurationTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // query the device every 10 seconds, count locally in between
                            if (device.recordInfo.times / 1000L % 10L == 0L) {
                                cameraService.cmdSender.getMediaRecordDuration(device);
                                handler.sendEmptyMessage(MSG_REFRESH_DURATION);
                            } else {
                                device.recordInfo.times += 1000L;
                            }
                            handler.sendEmptyMessage(MSG_REFRESH_DURATION);
                        }
                    }, 0L, 1000L);
                }
            }
            AnimationDrawable recAnimation = (AnimationDrawable) recNormalStatusIcon.getDrawable();
            // Calling start on an AnimationDrawable that is already running does nothing, so stop
            // first makes it restart from frame one.
            recAnimation.stop();
            recAnimation.start();
        } else if (recDurationTimer != null) {
            if (!recDurationTimer.isCancelled()) {
                recDurationTimer.cancel();
                recDurationText.setText("--:--");
            }
            recDurationTimer = null;
        }
        // In one app mode the blinking icon never shows. The title text is visible whenever the
        // icon is not.
        boolean showRecIcon = DalterexSDK.appMode != AppMode.aiguozhe && recording;
        ViewUtils.setVisibleAll(showRecIcon, recNormalStatusIcon);
        ViewUtils.setVisibleAll(!showRecIcon, recTitleText);
        recTitleText.setText(getRecordTitleRes(recording, device.params.audioRecord == 1));
        recordIconVer.setImageDrawable(getDrawable(recording ? R.drawable.camer_ic_video_02
                : R.drawable.camer_ic_novideo_02));
        recordIconHor.setImageDrawable(getDrawable(recording ? R.drawable.camer_ic_video_03
                : R.drawable.camer_ic_novideo_03));
        // The idle horizontal button is dimmed to about half opacity, 127 out of 255.
        recordIconHor.setImageAlpha(recording ? 255 : 127);
        recordIconSport.setImageDrawable(getDrawable(recording ? R.drawable.camer_icon_video_01
                : R.drawable.camer_ic_novideo_01));
    }

    public void onActionAudioRecord(View v) {
        // each recording video be interrupted if enable/disable audio record
        if (!canOperate) {
            showLongToastResId(R.string.comm_wait_simple);
            return;
        }
        // Flips the audio-record setting, stopping video recording first if it runs. The
        // one-second sleep keeps the dialog up before the result is shown. Success redraws the
        // record title and both audio-record buttons.
        showLoadingDialog(10);
        canOperate = false;
        boolean audioOn = device.params.audioRecord == 1;
        new BackgroundTask<Object, BaseRspMsg>("switchAudioRecord") {
            @Override
            public BaseRspMsg doInBackground(Object o) {
                device.recordInfo.isOperating = true;
                if (device.recordInfo.isStarted) {
                    cameraService.cmdSender.setMediaRecordStatus(device, false);
                }
                BaseRspMsg rsp = cameraService.cmdSender.setAudioRecord(device, !audioOn);
                ThreadUtils.sleep(1000);
                return rsp;
            }

            @Override
            public void onPostExecute(BaseRspMsg rsp) {
                if (!isDestroyed() && !isFinishing()) {
                    if (rsp.isSuccess()) {
                        updateRecordStatus();
                        ViewUtils.setSelectedAll(device.params.audioRecord == 1, findViewById(R.id.iv_audio_record), findViewById(R.id.iv_audio_record_hor));
                        ViewUtils.setVisibleAll(device.params.audioRecord == 1, findViewById(R.id.iv_audio_record_status));
                    } else {
                        showLongToastResId(R.string.comm_msg_set_failed);
                    }
                    dismissLoadingDialog();
                    canOperate = true;
                    device.recordInfo.isOperating = false;
                }
            }
        }.execute();
    }

    /**
     * Entry for the album button and, through onActionSnapshotThumb, for the thumb. clickView ==
     * snapshotThumb picks the download path. Storage errors toast, but only the listed device
     * groups and modes stop there, and the others go on to the album. devType 8 must stop
     * recording first.
     */
    public void onActionGotoAlbum(final View clickView) {
        boolean isMultiStorage = device.params.hasMultiStorage();
        if (!canOperate || device.recordInfo.uiHistoryStatus != -1) {
            showLongToastResId(R.string.comm_wait_simple);
            return;
        }
        boolean showInternalMemory = isMultiStorage;
        // A missing card blocks only single-storage devices. Multi-storage devices can still reach
        // their other storage.
        if (!showInternalMemory && device.status.isTFUnPlugin()) {
            showLongToastResId(R.string.storage_con_dev_sdcard_format_unplugin);
            return;
        }
        if (!device.status.isStorageCanWork()) {
            if (device.status.isTFExpNeedFormat()) {
                showLongToastResId(R.string.comm_lable_sdcard_exp);
            } else {
                showLongToastResId(R.string.preview_lable_sdcard_error);
            }
            if (device.devType == 8
                    || DalterexSDK.appMode == AppMode.papago || DalterexSDK.appMode == AppMode.gocam
                    || device.devApiType == 4
                    || device.devType == 7
                    || device.devApiType == 1) {
                return;
            }
        }
        if (findViewById(R.id.ll_album_guide).getVisibility() == View.VISIBLE) {
            onActionGuideAlbum(null);
        }
        if (device.devType == 8 && device.recordInfo.isStarted) {
            String tip = getString(R.string.comm_msg_rec_stop_first);
            showLongToast(tip);
            return;
        }
        boolean pushAlbum = true;
        if (clickView == snapshotThumb) {
            pushAlbum = false;
        }
        if (pushAlbum && showInternalMemory) { // fold internal memory only when album button click
            int lastAvailable = 0;
            int availableCount = 0;
            // Counts storages whose status is not 2. [0,2,0] gives a count of 2 and opens the
            // picker. [2,0] gives a count of 1 and opens index 1 directly. If every status is 2,
            // index 0 is used.
            for (int i = 0; i < device.params.storageList.size(); i++) {
                if (device.params.storageList.get(i).getStatus(device) != 2) {
                    availableCount ++;
                    lastAvailable = i;
                }
            }
            if (availableCount > 1) {
                // The picker lists every label, not only available storages. The chosen position
                // goes straight through as the storage index.
                String[] items = new String[device.params.sdcardLabels.length];
                for (int i = 0; i < device.params.sdcardLabels.length; i++) {
                    items[i] = ErrorCodeStrings.translate(device.params.sdcardLabels[i]);
                }
                new BottomSelectDialog(this, (dialog, msg, which) -> {
                    dialog.dismiss();
                    stopRecordAndOpenAlbum(true, true, which);
                }, -1, items).showInActivity();
            } else {
                stopRecordAndOpenAlbum(pushAlbum, true, lastAvailable);
            }
        } else {
            stopRecordAndOpenAlbum(pushAlbum, false, -1);
        }
    }

    public void onActionGotoSetting(View v) {
        if (!canOperate || device.recordInfo.uiHistoryStatus != -1) {
            showLongToastResId(R.string.comm_wait_simple);
            return;
        }
        if (device.devType == 8 && device.recordInfo.isStarted) {
            String tip = getString(R.string.comm_msg_rec_stop_first);
            showLongToast(tip);
            return;
        }
        canOperate = false;

        // The record state is kept before leaving, and the entry checks refuse while it is not -1.
        device.recordInfo.uiHistoryStatus = device.recordInfo.isStarted ? 1 : 0;
        // Stub-allowed devices stop audio record, recording on devType 7 and the preview before
        // settings open. Devices needing direct download are moved to work mode 1. Other devices
        // open settings immediately.
        if (SocUtils.isStubAllowed(device)) {
            loadingDialog = WaitingDialog.showWaitingDialog(this,
                    getString(R.string.comm_wait_simple), true);
            loadingDialog.showWithTimeout(this, 10);
            // stop preview before entering the settings
            new BackgroundTask<Object, Boolean>("stop_preview_icatch") {
                @Override
                public Boolean doInBackground(Object o) {
                    if (device.params.audioRecord == 1) {
                        cameraService.cmdSender.setAudioRecord(device, false);
                    }
                    if (device.devType == 7) {
                        cameraService.cmdSender.setMediaRecordStatus(device, false);
                    }
                    Logger.warn(logTag, "into setting stop preview first.");
                    stopLive();
                    if (HisiUtils.needsDirectDownload(device)
                            && cameraService.curWorkMode != 1) {
                        cameraService.swithchWorkMode(device, 1);
                    }
                    return true;
                }

                @Override
                public void onPostExecute(Boolean o) {
                    if (!isDestroyed() && !isFinishing()) {
                        loadingDialog.dismiss();
                        if (o) {
                            startActivity(new Intent(CameraPreviewActivity.this, CameraSettingActivity.class));
                        } else {
                            showLongToastResId(R.string.comm_msg_set_failed);
                        }
                        canOperate = true;
                    }
                }
            }.execute();
        } else {
            startActivity(new Intent(this, CameraSettingActivity.class));
            canOperate = true;
        }
    }

    public void onActionGuideAlbum(View v) {
        // Persisting false stops the guide for good. v may be null because code calls this
        // directly.
        AppPrefs.put("need_guide_into_camera_album_tagboolean", Boolean.FALSE);
        findViewById(R.id.ll_album_guide).setVisibility(View.GONE);
    }

    /**
     * Options depend on the work mode and device: three or two snapshot types in mode 0, six or
     * four record types in mode 1. With no list nothing happens and the gate stays open. The
     * chosen index and the dialog go to SwitchLiveModeTask, and the list opens at
     * curLiveModeIndex.
     */
    public void onActionLiveModeSwitch(final View clickView) {
        if (!canOperate) {
            showLongToastResId(R.string.comm_wait_simple);
            return;
        }
        String[] items = null;
        if (cameraService.curWorkMode == 0) {
            if (OemUtils.hasCapability0110(device)) {
                items = new String[] {getString(R.string.snapshot_type_1), getString(R.string.snapshot_type_2), getString(R.string.snapshot_type_3)};
            } else if (OemUtils.isSargoG10OrA11(device)) {
                items = new String[] {getString(R.string.snapshot_type_1), getString(R.string.snapshot_type_2)};
            }
        } else if (cameraService.curWorkMode == 1) {
            if (OemUtils.hasCapability0110(device)) {
                items = new String[] {getString(R.string.rec_type_1), getString(R.string.rec_type_2),
                        getString(R.string.rec_type_3), getString(R.string.rec_type_4),
                        getString(R.string.rec_type_5), getString(R.string.rec_type_6)};
            } else if (OemUtils.isSargoG10OrA11(device)) {
                items = new String[] {getString(R.string.rec_type_1), getString(R.string.rec_type_2),
                        getString(R.string.rec_type_3), getString(R.string.rec_type_4)};
            }
        }
        if (items == null) return;
        new BottomSelectDialog(this, (dialog, msg, which) -> {
            dialog.dismiss();
            canOperate = false;
            WaitingDialog sendDialog = WaitingDialog.showWaitingDialog(this,
                    getString(R.string.comm_wait_simple), true);
            sendDialog.showWithTimeout(this, 10);
            new SwitchLiveModeTask(this, which, sendDialog).execute();
        }, cameraService.curLiveModeIndex, items).showInActivity();
    }

    /**
     * Acts only when locking is supported, storage works and recording runs. When not recording it
     * does nothing and shows no message. Toast and icon follow isSensorRecOn as read after the
     * command. The gate reopens before the alive check.
     */
    public void onActionLockVideo(View v) {
        if (!device.capacity.isSupportLockVideo(device)) {
            showLongToastResId(R.string.comm_dev_unsupport);
        } else if (!device.status.isStorageCanWork()) {
            if (device.status.isTFExpNeedFormat()) {
                showLongToastResId(R.string.comm_lable_sdcard_exp);
            } else if (device.status.isTFUnPlugin()) {
                showLongToastResId(R.string.storage_con_dev_sdcard_format_unplugin);
            } else {
                showLongToastResId(R.string.preview_lable_sdcard_error);
            }
        } else if (device.recordInfo.isStarted) {
            if (!canOperate) {
                showLongToastResId(R.string.comm_wait_simple);
                return;
            }
            // lock current video
            canOperate = false;
            new BackgroundTask() {
                @Override
                public BaseRspMsg doInBackground(Object o) {
                    return cameraService.cmdSender.setLockVideo(device);
                }

                @Override
                public void onPostExecute(Object o) {
                    canOperate = true;
                    if (!isDestroyed() && !isFinishing()) {
                        // set record status
                        BaseRspMsg msg = (BaseRspMsg) o;
                        if (msg.faultNo == 0) {
                            boolean sensorVideo = device.recordInfo.isSensorRecOn;
                            showLongToastResId(sensorVideo
                                    ? R.string.comm_msg_video_lock_success
                                    : R.string.comm_msg_video_unlock_success);
                            recSensorStatusIcon.setVisibility(sensorVideo ? View.VISIBLE : View.GONE);
                        } else if (msg.faultNo == -99) {
                            showLongToastResId(R.string.comm_msg_video_lock_failed);
                        } else {
                            showLongToastResId(R.string.comm_msg_video_lock_failed);
                        }
                    }
                }
            }.execute();
        }
    }

    /**
     * Refuses while busy, while a record state is pending, outside mode 0 on devType 7, and on
     * devType 8 while recording. The mic icons are flipped before the command is sent and restored
     * on failure. A voiceMicrophone of 1 shows mic_off at once, sends false, and on failure
     * reverts to mic_on.
     */
    public void onActionMicSwitch(final View clickView) {
        if (!canOperate || device.recordInfo.uiHistoryStatus != -1) {
            showLongToastResId(R.string.comm_wait_simple);
            return;
        }
        if (device.devType == 7
                && GoPlusCmd.curMode != 0) {
            showLongToastResId(R.string.mic_need_switch_to_rec);
            return;
        }
        if (device.devType == 8 && device.recordInfo.isStarted) {
            String tip = getString(R.string.comm_msg_rec_stop_first);
            showLongToast(tip);
            return;
        }
        boolean needSwitch = OemUtils.isRecordingDevice(device);
        canOperate = false;
        // Same frame fallback as takeSnapshot. For recording devices that frame is shown over the
        // surface while the preview restarts.
        Bitmap snapBitmap = previewPresenter.getSnapshot();
        if (snapBitmap == null) {  // sometimes the snapshot is null.
            snapBitmap = cameraService.cachePriviewBitmap;
        } else if (snapshotThumb.getVisibility() == View.GONE) {  // update the cache preview bitmap
            cameraService.updatePreviewCachedBitmap(snapBitmap);
        }
        // switch preview if needed
        if (needSwitch) {
            if (snapBitmap != null && !snapBitmap.isRecycled()) {
                surfaceThumb.setVisibility(View.VISIBLE);
                surfaceThumb.setImageBitmap(snapBitmap);
            }
            mediaLoadingLayout.setVisibility(View.VISIBLE);
        }
        // update mic switch ui
        final boolean recording = device.recordInfo.isStarted;
        micIconVer.setImageDrawable(getDrawable(device.params.voiceMicrophone == 1 ? R.drawable.mic_off : R.drawable.mic_on));
        micIconHor.setImageDrawable(getDrawable(device.params.voiceMicrophone == 1 ? R.drawable.mic_off_w : R.drawable.mic_on_w));
        // execute mic switch
        new BackgroundTask<Object, BaseRspMsg>("switchMic") {
            @Override
            public BaseRspMsg doInBackground(Object o) {
                micSwitching = true;
                device.recordInfo.isOperating = true;
                // Some devices need video recording stopped before the mic changes. The state
                // saved in recording is restored below.
                if (recording && OemUtils.needsStopRecOnMicSwitch(device)) {
                    cameraService.cmdSender.setMediaRecordStatus(device, false);
                }
                if (needSwitch) {
                    stopLive();
                }
                if (DalterexSDK.appMode == AppMode.papago || DalterexSDK.appMode == AppMode.gocam) {
                    Logger.warn(logTag, "papago before set mic, sleep 100ms.");
                    ThreadUtils.sleep(200);
                }
                BaseRspMsg rsp = cameraService.cmdSender.setVoiceMicrophone(device, device.params.voiceMicrophone == 1 ? false : true);
                // If the stop above, or the device itself, changed recording during the mic
                // command, it is set back to what it was before.
                if (recording != device.recordInfo.isStarted) {
                    cameraService.cmdSender.setMediaRecordStatus(device, recording);
                }
                if (needSwitch) {
                    startLive();
                }
                ThreadUtils.sleep(1000);
                return rsp;
            }

            @Override
            public void onPostExecute(BaseRspMsg o) {
                if (!isDestroyed() && !isFinishing()) {
                    canOperate = true;
                    micSwitching = false;
                    device.recordInfo.isOperating = false;
                    if (o.isSuccess()) {
                        showLongToastResId(device.params.voiceMicrophone == 1 ?
                                R.string.comm_msg_mic_on_success : R.string.comm_msg_mic_off_success);
                    } else {
                        micIconVer.setImageDrawable(getDrawable(device.params.voiceMicrophone == 1
                                ? R.drawable.mic_on : R.drawable.mic_off));
                        micIconHor.setImageDrawable(getDrawable(device.params.voiceMicrophone == 1
                                ? R.drawable.mic_on_w : R.drawable.mic_off_w));
                        showLongToastResId(R.string.comm_msg_set_failed);
                    }
                }
            }
        }.execute();
    }

    public void onActionMirror(View v) {
        // With camera index 1 on a device with at most two cameras, the device's rear mirror is
        // toggled. Otherwise the player's pause is toggled locally.
        if (device != null && device.params.camNumIndex == 1
                && device.params.getCamCount(device) <= 2) {
            switchRearMirror();
        } else {
            previewController.togglePause();
        }
    }

    public final void switchRearMirror() {
        new BackgroundTask() {
            @Override
            public void onPostExecute(Object o) {
                if (!isDestroyed() && !isFinishing() && ((BaseRspMsg) o).faultNo != 0) {
                    previewController.togglePause();
                }
            }

            @Override
            public BaseRspMsg doInBackground(Object o) {
                if (device.params.rearMirror != -1) {
                    // The command sends the opposite of the current setting: 0 sends true and 1
                    // sends false. -1 sends nothing and returns a failed response, so
                    // onPostExecute falls back to togglePause.
                    boolean flipH = device.params.rearMirror == 0;
                    return cameraService.cmdSender.setRearMirror(device, flipH);
                } else {
                    return new BaseRspMsg(-1);
                }
            }
        }.execute();
    }

    public void onActionOrientationSwitch(View v) {
        if (isLandscape()) {
            requestPortrait();
        } else {
            requestLandscape();
        }
    }

    public void onActionRecord(View v) {
        if (!canOperate || device.recordInfo.uiHistoryStatus != -1) {
            showLongToastResId(R.string.comm_wait_simple);
            return;
        }
        canOperate = false;
        // For these device groups recording needs work mode 1. Outside it, switchWorkMode runs
        // first with toggleRecord as the follow-up, so the gate stays closed through both until
        // toggleRecord's task reopens it.
        if (HisiUtils.needsDirectDownload(device)
                || GoPlusUtils.needsSnapScreen(device)
                || NvtUtils.isNeoOrSupported(device)
                || device.devType == 8) {
            if (cameraService.curWorkMode != 1) {
                switchWorkMode(() -> toggleRecord(v));
            } else {
                toggleRecord(v);
            }
        } else {
            toggleRecord(v);
        }
    }

    public void onActionShowResHit(View v) {
        // Each call builds a new popup and replaces the stored reference.
        resHitPopup = PopupWindowFactory.createPopup(this, R.layout.preview_res_hit);
        resHitPopup.showAsDropDown(resHitAnchor);
    }

    public void onActionSnapshot(final View clickView) {
        if (!canOperate) {
            showLongToastResId(R.string.comm_wait_simple);
            return;
        }
        // Storage refusals return before the gate closes, so nothing has to be reopened.
        boolean canWork = device.status.isStorageCanWork();
        if (!canWork) {
            if (device.status.isTFExpNeedFormat()) {
                showLongToastResId(R.string.comm_lable_sdcard_exp);
            } else if (device.status.isTFUnPlugin()) {
                showLongToastResId(R.string.storage_con_dev_sdcard_format_unplugin);
            } else {
                showLongToastResId(R.string.preview_lable_sdcard_error);
            }
            return;
        }
        if (device.devType == 8 && device.recordInfo.isStarted) {
            String tip = getString(R.string.comm_msg_rec_stop_first);
            showLongToast(tip);
            return;
        }
        canOperate = false;
        // Snapshots on these groups need work mode 0. Special devices only switch mode, with a
        // null follow-up, so the gate reopens when the switch ends. The others take the snapshot
        // as the follow-up.
        if (HisiUtils.needsDirectDownload(device)
                || GoPlusUtils.needsSnapScreen(device)
                || NvtUtils.isNeoOrSupported(device)
                || device.devType == 8) {
            if (cameraService.curWorkMode != 0) {
                switchWorkMode(OemUtils.isSpecialDevice(device) ? null : () -> takeSnapshot(clickView));
                return;
            }
        }
        takeSnapshot(clickView);
    }

    public void onActionSnapshotThumb(View v) {
        // The thumb hides at once, but its tag stays until animateSnapshotThumb's three-second
        // task clears it.
        onActionGotoAlbum(snapshotThumb);
        snapshotThumb.setVisibility(View.GONE);
    }


    public void onActionSwitchCamera(final View clickView) {
        if (!canOperate) {
            showLongToastResId(R.string.comm_wait_simple);
            return;
        }
        canOperate = false;
        // devTypes 1, 7 and 8 and the two named vendor strings switch without stopping the preview
        // and wait 500 ms instead. devType 3 waits three seconds after the switch in every case.
        boolean needSwitch = device.devType != 1
                && device.devType != 7
                && device.devType != 8
                && !"BOTAI".equalsIgnoreCase(device.sp)
                && !"Yeestek".equalsIgnoreCase(device.sp);
        if (needSwitch) {
            mediaLoadingLayout.setVisibility(View.VISIBLE);
        }
        new BackgroundTask<Object, Integer>("switchCamera") {
            @Override
            public Integer doInBackground(Object o) {
                if (needSwitch) {
                    stopLive();
                }
                int ret = cameraService.switchCamera(device);
                if (device.devType == 3) {
                    ThreadUtils.sleep(3000);
                }
                if (needSwitch) {
                    startLive();
                } else {
                    ThreadUtils.sleep(500);
                }
                return ret;
            }
            @Override
            public void onPostExecute(Integer integer) {
                if (!isDestroyed() && !isFinishing()) {
                    // A result of 0 calls pause2 on the player and re-evaluates the mirror
                    // controls, since SocUtils.isRearViewRequired is checked again for the newly
                    // active camera.
                    if (integer == 0) {
                        previewController.pause2();
                        mirrorLayoutHor.setVisibility(SocUtils.isRearViewRequired(device) && isLandscape()
                                ? View.VISIBLE : View.GONE);
                        mirrorIconVer.setVisibility(SocUtils.isRearViewRequired(device) && isPortrait()
                                ? View.VISIBLE : View.GONE);
                    }
                    canOperate = true;
                }
            }
        }.execute();
    }

    @Override
    public void closeActivity() {
        // Stops the live stream and closes only for devType 8. For any other type this call does
        // nothing here.
        if (device.devType == 8) {
            stopLive();
            super.closeActivity();
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, Back first returns to portrait. In portrait the live stream stops on a
        // background task and the real back action runs afterwards, skipped if the activity is
        // already gone.
        if (isLandscape()) {
            requestPortrait();
            return;
        }
        WaitingDialog waitingDialog = WaitingDialog.showWaitingDialog(this,
                getString(R.string.comm_wait_simple), true);
        waitingDialog.showWithTimeout(this, 10);
        new BackgroundTask<Object, Boolean>("stop_preview_icath") {
            @Override
            public Boolean doInBackground(Object o) {
                Logger.warn(logTag, "leave page stop preview first.");
                stopLive();
                return true;
            }

            @Override
            public void onPostExecute(Boolean o) {
                if (!isDestroyed() && !isFinishing()) {
                    waitingDialog.dismiss();
                    CameraPreviewActivity.super.onBackPressed();
                    canOperate = true;
                }
            }
        }.execute();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation is handled in place, so the layout is recomputed here.
        applyLayoutForOrientation();
    }

    @Override
    public AbstractPlayer getPlayer() {
        // This accessor returns no player. The activity keeps its player in previewController.
        return null;
    }

    @Override
    public void onPlayerError(int error) {
        // Only errors 1 and 2 are handled, and living is cleared so the retry's startLive goes
        // through. The retry waits 300 ms, then the handler task sleeps one more second, about 1.3
        // s per attempt. Error 2 also turns off hardware decoding.
        if (error == 2 || error == 1) {
            living = false;
            if (retryCount >= maxRetryCount) {
                mediaLoadingLayout.setVisibility(View.GONE);
                playErrInfo.setVisibility(View.VISIBLE);
            } else {
                retryCount ++;
                if (device.devType == 7) {  // switch tcp/udp
                    // On devType 7 each retry flips the static previewMode between 0 and 1, and
                    // autoLayout follows mode 1.
                    GoPlusCmd.previewMode = GoPlusCmd.previewMode == 0 ? 1 : 0;
                    previewController.autoLayout = (GoPlusCmd.previewMode == 1);
                    Logger.info(logTag, "onPlayerError.isUnsupport, change to udp:" + (GoPlusCmd.previewMode == 0));
                }
                Logger.info(logTag, "onPlayerError: " + error + ", try count :" +  retryCount + ", set isLiving :" + living);
                switch (error) {
                    case 1: {
                        cameraService.isPreviewRunning = false;
                        handler.sendEmptyMessageDelayed(MSG_START_PLAY_DELAY, 300);
                        break;
                    }
                    case 2: {
                        cameraService.isPreviewRunning = false;
                        previewController.setHwDecode(false);
                        handler.sendEmptyMessageDelayed(MSG_START_PLAY_DELAY, 300);
                        break;
                    }
                    default: {
                        mediaLoadingLayout.setVisibility(View.GONE);
                        playErrInfo.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void onPlayerOutput() {
        // A decoded frame ends the failure run, so the next error starts again at retry 1.
        retryCount = 0;
        Logger.info(logTag, "onPlayerOutput...");
        // update the cache preview bitmap
        Bitmap snapBitmap = previewPresenter.getSnapshot();
        if (snapBitmap != null && snapshotThumb.getVisibility() == View.GONE) {
            cameraService.updatePreviewCachedBitmap(snapBitmap);
        }
        // After 200 ms the placeholder thumb, loading overlay and error text are hidden. The OSD
        // clock starts only when the device enables OSD.
        postToHandlerDelayed(() -> {
            surfaceThumb.setVisibility(View.GONE);
            mediaLoadingLayout.setVisibility(View.GONE);
            playErrInfo.setVisibility(View.GONE);
            if (OemUtils.hasOsdEnabled(device)) {
                osdLayout.setVisibility(View.VISIBLE);
                handler.sendEmptyMessage(MSG_REFRESH_OSD);
            } else {
                osdLayout.setVisibility(View.GONE);
            }
        }, 200);
    }

    @Override
    public void onPlayerEnd(String uri) {
        Logger.info(logTag, "onPlayerEnd.fileName: " + uri);
        // not show anything
    }

    @Override
    public void onPlayerBuffering(int bytesBuffed) {
        // Stub-allowed devices never show the loading overlay for buffering.
        if (!SocUtils.isStubAllowed(device)) {
            mediaLoadingLayout.setVisibility(View.VISIBLE);
        }
        Logger.info(logTag, "onPlayerBuffering.cache: " + bytesBuffed);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The gate stays closed until the preview start below returns. The presenter's handler is
        // registered with EventHandler here and removed in onPause.
        canOperate = false;
        EventHandler.getInstance().addHandler(previewPresenter.handler);
        ActivityStack.getInstance().addActivity(this);
        HeartbeatMgr.isGpsPaused = false;
        ScreenUtils.applyScreenSettings(this);
        // The resolution hint shows once ever, only on the first resume in this app mode and only
        // when initViews set resHitAnchor. It opens after 300 ms and closes after 10 s.
        if (firstResume && DalterexSDK.appMode == AppMode.Viidure && resHitAnchor != null
                && AppPrefs.getValue("res_hit_first_tagboolean", Boolean.TRUE)) {
            AppPrefs.put("res_hit_first_tagboolean", Boolean.FALSE);
            handler.postDelayed(() -> onActionShowResHit(resHitAnchor), 300);
            handler.sendEmptyMessageDelayed(MSG_RES_HIT_DISMISS, 10 * 1000);
        }

        // refresh snapshot
        Bitmap cacheBitmap = cameraService.cachePriviewBitmap;
        // The last cached frame covers the surface until onPlayerOutput hides it.
        if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
            surfaceThumb.setVisibility(View.VISIBLE);
            surfaceThumb.setImageBitmap(cacheBitmap);
        }
        loadingDialog = WaitingDialog.showWaitingDialog(this,
                getString(R.string.comm_wait_simple), true);
        loadingDialog.showWithTimeout(this, 10);

        // start preview
        new BackgroundTask<Object, Boolean>("start_preview_iCatch") {
            // This initializer runs when the task object is created on the main thread, before any
            // mic query can change voiceMicrophone.
            public boolean queryMic = device.params.voiceMicrophone == -1;
            @Override
            public Boolean doInBackground(final Object v) {
                // Only the first resume closes the RTSP demuxer, clears isArValid (onDestroy sets
                // it back to true), logs on and, if the mic state is still -1, queries it.
                if (firstResume) {
                    cameraService.closeRtspDemuxer();
                    cameraService.isArValid = false;
                    cameraService.cmdSender.logon(device);
                    if (queryMic) {
                        cameraService.deviceRouter.queryMicStatus(device);
                    }
                }

                Logger.warn(logTag, "start preview first.");
                // Every resume sends 1 for Media_Start_Live before starting, and onPause sends 0.
                RemoteExecutor.sendWithParam(device, AbsApi.Media_Start_Live, 1);
                startLive();
                return true;
            }

            @Override
            public void onPostExecute(Boolean ret) {
                if (isActivityGone()) return;
                firstResume = false;
                loadingDialog.dismiss();
                canOperate = true;
                if (queryMic) {
                    micIconVer.setImageDrawable(getDrawable(device.params.voiceMicrophone == 1
                            ? R.drawable.mic_on : R.drawable.mic_off));
                    micIconHor.setImageDrawable(getDrawable(device.params.voiceMicrophone == 1
                            ? R.drawable.mic_on_w : R.drawable.mic_off_w));
                    micIconVer.setVisibility(!OemUtils.hasVoiceMic(device)
                            || isLandscape() ? View.GONE : View.VISIBLE);
                }
            }
        }.execute();
        // update preview mic icon
        refreshStatusViews();
        // Mic and audio-record buttons are drawn from current values right away. The task redraws
        // the mic icons if it queried them.
        micIconVer.setImageDrawable(getDrawable(device.params.voiceMicrophone == 1 ? R.drawable.mic_on : R.drawable.mic_off));
        micIconHor.setImageDrawable(getDrawable(device.params.voiceMicrophone == 1 ? R.drawable.mic_on_w : R.drawable.mic_off_w));
        ViewUtils.setSelectedAll(device.params.audioRecord == 1, findViewById(R.id.iv_audio_record), findViewById(R.id.iv_audio_record_hor));
        ViewUtils.setVisibleAll(device.params.audioRecord == 1, findViewById(R.id.iv_audio_record_status));
        // resume heartbeat
        if (device.devType == 7) {
            HeartbeatMgr.isPaused = false;
        }
        // devType 1 reloads its full configuration before deciding the switch buttons. Other types
        // decide from the current camera count.
        if (device.devType == 1) {
            refreshDualCamViews();
        } else if (device.params.getCamCount(device) <= 1) {
            switchCameraBtnHor.setVisibility(View.GONE);
            switchCameraBtnVer.setVisibility(View.GONE);
        } else {
            switchCameraBtnHor.setVisibility(isLandscape() || dualCamEnabled ? View.VISIBLE : View.GONE);
            switchCameraBtnVer.setVisibility(isLandscape() ? View.GONE : View.VISIBLE);
        }
        // sport panel
        dualCamEnabled = AppManager.getInstance().moduleManager.getDeviceHandler(device)
                .hasStatusInfo() && isPortrait();
        sportPanel.setVisibility(dualCamEnabled ? View.VISIBLE : View.GONE);
        noSportPanel.setVisibility(dualCamEnabled ? View.GONE : View.VISIBLE);
        if (dualCamEnabled && !isLandscape()) {
            switchCameraBtnHor.setVisibility(device.params.getCamCount(device) > 1 ? View.VISIBLE : View.GONE);
            micIconHor.setVisibility(OemUtils.hasVoiceMic(device) ? View.VISIBLE : View.GONE);
        }
    }

    public final void refreshStatusViews() {
        updateRecordStatus();
        refreshSdcardHint();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must mirror the addHandler in onResume so the presenter's handler is not registered
        // twice.
        EventHandler.getInstance().removeHandler(previewPresenter.handler);
        // The stream stops when the device cannot keep a stub preview, or when it is living. It
        // runs on its own thread because stopLive blocks.
        if (!SocUtils.isStubAllowed(device) || living) {
            new NamedRunnable("onPause_stop_player") {
                @Override
                public void vrun() {
                    RemoteExecutor.sendWithParam(device, AbsApi.Media_Start_Live, 0);
                    stopLive();
                }
            }.start();
        }

        if (device.devType == 7) {
            HeartbeatMgr.isPaused = true;
        }

        if (recDurationTimer != null) {
            if (!recDurationTimer.isCancelled()) {
                recDurationTimer.cancel();
                recDurationText.setText("--:--");
            }
            recDurationTimer = null;
        }
        // GPS checks pause with the screen. onResume clears this flag again.
        HeartbeatMgr.isGpsPaused = true;
        GpsUtils.liveCheckGpsPointList.clear();
    }

    @Override
    public void onStop() {
        super.onStop();
        // A pending hint dismissal is dropped once the screen is no longer visible.
        handler.removeMessages(MSG_RES_HIT_DISMISS);
    }

    @Override
    public void onDestroy() {
        // Logout runs on its own thread. The handler is cleared so no delayed retry, clock tick or
        // popup message reaches views of a destroyed activity.
        new NamedRunnable("log_out") {
            @Override
            public void vrun() {
                cameraService.cmdSender.logout(device);
            }
        }.start();
        handler.removeCallbacksAndMessages(null);

        ActivityStack.getInstance().removeActivity(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (soundPool != null) {
            soundPool.autoPause();
            soundPool.unload(snapshotSoundId);
            soundPool.release();
            soundPool = null;
        }
        previewPresenter.release();
        // stopLive relies on this null to return early after destruction.
        previewPresenter = null;
        cameraService.isArValid = true;
    }


    /************************************************************
                    Device Subscribe Message field
     ************************************************************/

    @Override
    public void handleOtherMessage(Message msg) {
        // Dispatches the handler codes. The duration message arrives every second, so it is not
        // logged.
        super.handleOtherMessage(msg);
        if (msg.what != MSG_REFRESH_DURATION) {
            Logger.warn(logTag, "handleMsg:" + msg.what);
        }
        if (msg.what == MSG_REFRESH_DURATION) {
            recDurationText.setText(TimeUtils.formatMinutesSeconds(device.recordInfo.times));
        } else if (msg.what == MSG_START_PLAY_DELAY) {
            if (isActive()) {
                Logger.warn(logTag, "retry toPlayLive");
                canOperate = false;
                loadingDialog = WaitingDialog.showWaitingDialog(CameraPreviewActivity.this,
                        getString(R.string.comm_wait_simple), true);
                loadingDialog.showWithTimeout(this, 10);

                new BackgroundTask<Object, Boolean>("retry_toPlayLive") {
                    @Override
                    public Boolean doInBackground(final Object v) {
                        // The retry sleeps one second and then starts live. living was cleared in
                        // onPlayerError, so startLive does not return early.
                        ThreadUtils.sleep(1000);
                        startLive();
                        return true;
                    }

                    @Override
                    public void onPostExecute(final Boolean ret) {
                        if (isActivityGone()) return;
                        loadingDialog.dismiss();
                        canOperate = true;
                    }
                }.execute();
            }
        } else if (msg.what == MSG_REFRESH_OSD) {
            // Reposts itself every second while no error is shown and the activity is active.
            // onPlayerOutput starts it again after a stop.
            if (playErrInfo.getVisibility() != View.VISIBLE && isActive()) {
                osdDateText.setText(dateFormat.format(System.currentTimeMillis()));
                handler.sendEmptyMessageDelayed(MSG_REFRESH_OSD, 1000);
            }
        } else if (msg.what == MSG_RES_HIT_DISMISS) {
            if (resHitPopup != null) {
                resHitPopup.dismiss();
                resHitPopup = null;
            }
        }
    }

    /**
     * EventBus delivers these on the main thread, so views can be updated directly. Messages are
     * ignored once the activity is finishing or destroyed. Several cases act only when resumed,
     * and one also needs the preview living and the gate open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceMsgReceive(CameraEBusMsg msg) {
        if (!isDestroyed() && !isFinishing()) {
            Logger.warn(logTag, "rev msg1:" + msg.msgId);
            switch (msg.msgId) {
                case 263426:
                    finish();
                    break;
                case 264449:
                    recSensorStatusIcon.setVisibility(device.recordInfo.isSensorRecOn ? View.VISIBLE : View.GONE);
                    // An in-flight record command sets isOperating, so this event does not redraw
                    // the status in the middle of that change.
                    if (isResumed() && !device.recordInfo.isOperating) {
                        onRecordStatusUpdate();
                    }
                    break;
                case 264450:
                    // param must be a non-null Boolean, since unboxing null here would throw.
                    Boolean isLocked = (Boolean) msg.param;
                    recSensorStatusIcon.setVisibility(isLocked ? View.VISIBLE : View.GONE);
                    break;
                case 264452:
                case 264453:
                case 264454:
                    refreshBatteryViews();
                    break;
                case 589832:
                    refreshSdcardHint();
                    break;
                case 589833:
                    // The preview restarts only if resumed and flagged by the device; the restart
                    // clears the flag once it starts. Camera buttons refresh regardless.
                    if (isResumed() && device.params.camNeedSwitchByPlugin) {
                        restartPreviewAfterPlugin();
                    }
                    if (device.params.getCamCount(device) > 1) {
                        switchCameraBtnHor.setVisibility(isLandscape() || dualCamEnabled ? View.VISIBLE : View.GONE);
                        switchCameraBtnVer.setVisibility(isLandscape() ? View.GONE : View.VISIBLE);
                    } else {
                        switchCameraBtnHor.setVisibility(View.GONE);
                        switchCameraBtnVer.setVisibility(View.GONE);
                    }
                    break;
                case 589830:
                    if (isResumed() && !micSwitching) {
                        showLongToastResId(device.params.voiceMicrophone == 1 ? R.string.comm_msg_mic_on_success : R.string.comm_msg_mic_off_success);
                        micIconVer.setImageDrawable(getDrawable(device.params.voiceMicrophone == 1 ? R.drawable.mic_on : R.drawable.mic_off));
                        micIconHor.setImageDrawable(getDrawable(device.params.voiceMicrophone == 1 ? R.drawable.mic_on_w : R.drawable.mic_off_w));
                    }
                    break;
                case 589834:
                case 589835:
                    Logger.warn(logTag, "DEVICE_NEED_RESTART_PREVIEW msg come.");
                    // Restarts only when resumed, living and not busy, after a 500 ms pause. The
                    // gate closes for the duration, and the overlay covers the preview.
                    if (isResumed() && living && canOperate) {
                        Logger.warn(logTag, "DEVICE_NEED_RESTART_PREVIEW msg come, do it");
                        canOperate = false;
                        mediaLoadingLayout.setVisibility(View.VISIBLE);
                        new BackgroundTask<Object, Boolean>() {
                            @Override
                            public Boolean doInBackground(Object o) {
                                ThreadUtils.sleep(500);
                                previewPresenter.restartLiveSync(device);
                                return true;
                            }

                            @Override
                            public void onPostExecute(Boolean o) {
                                mediaLoadingLayout.setVisibility(View.GONE);
                                canOperate = true;
                            }
                        }.execute();
                    }
                    break;
                case 265731:
                case 265736:
                case 589831:
                    // sport panel
                    dualCamEnabled = AppManager.getInstance().moduleManager.getDeviceHandler(device)
                            .hasStatusInfo() && isPortrait();
                    sportPanel.setVisibility(dualCamEnabled ? View.VISIBLE : View.GONE);
                    noSportPanel.setVisibility(dualCamEnabled ? View.GONE : View.VISIBLE);
                    if (!isLandscape()) {
                        micIconHor.setVisibility(dualCamEnabled && OemUtils.hasVoiceMic(device) ? View.VISIBLE : View.GONE);
                        switchCameraBtnHor.setVisibility(dualCamEnabled && device.params.getCamCount(device) > 1
                                ? View.VISIBLE : View.GONE);
                    }
                    break;
            }
        }
    }

    /**
     * Only the hint for the current orientation is shown. Its text is chosen in order: expired
     * card, then missing card, then a generic error.
     */
    public final void refreshSdcardHint() {
        if (device.status.isStorageCanWork()) {
            findViewById(R.id.tv_sdcard_hor).setVisibility(View.GONE);
            findViewById(R.id.tv_sdcard_ver).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tv_sdcard_hor).setVisibility(isLandscape() ? View.VISIBLE : View.GONE);
            findViewById(R.id.tv_sdcard_ver).setVisibility(!isLandscape() ? View.VISIBLE : View.GONE);
            if (device.status.isTFExpNeedFormat()) {
                String tip = getString(R.string.comm_lable_sdcard_exp);
                ((TextView) findViewById(R.id.tv_sdcard_hor)).setText(tip);
                ((TextView) findViewById(R.id.tv_sdcard_ver)).setText(tip);
            } else if (device.status.isTFUnPlugin()) {
                String tip = getString(R.string.storage_con_dev_sdcard_format_unplugin);
                ((TextView) findViewById(R.id.tv_sdcard_hor)).setText(tip);
                ((TextView) findViewById(R.id.tv_sdcard_ver)).setText(tip);
            } else {
                ((TextView) findViewById(R.id.tv_sdcard_hor)).setText(R.string.preview_lable_sdcard_error);
                ((TextView) findViewById(R.id.tv_sdcard_ver)).setText(R.string.preview_lable_sdcard_error);
            }
        }
    }

    public final void refreshDualCamViews() {
        new BackgroundTask<Object, BaseRspMsg>() {
            @Override
            public BaseRspMsg doInBackground(Object o) {
                // Reloads every config value from the device. The camera count below is then read
                // from the updated params. This is used for devType 1 on resume.
                return RemoteExecutor.send(device, AbsApi.Config_All_Items_Value);
            }

            @Override
            public void onPostExecute(BaseRspMsg o) {
                if (!isDestroyed() && !isFinishing()) {
                    // switch camera button
                    if (device.params.getCamCount(device) <= 1) {
                        switchCameraBtnHor.setVisibility(View.GONE);
                        switchCameraBtnVer.setVisibility(View.GONE);
                    } else {
                        switchCameraBtnHor.setVisibility(isLandscape() || dualCamEnabled ? View.VISIBLE : View.GONE);
                        switchCameraBtnVer.setVisibility(isLandscape() ? View.GONE : View.VISIBLE);
                    }
                }
            }
        }.execute();
    }
}
