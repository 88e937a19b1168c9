/*
 * Runs the live preview screen for a camera driven through W18DVToolApi. It sizes a portrait 4:3
 * area and a landscape 16:9 area from the screen's short edge, and starts and stops the video
 * stream as the activity starts, stops and rotates. Device events arrive as "W18RTNMSG"
 * broadcasts, and their JSON "type" is turned into handler codes. handleOtherMessage then redraws
 * the twin portrait and landscape controls from getDVCtrl(), shows or hides the wait dialog, or
 * tears the connection down. Mode, resolution and time changes go through ModeDialog and
 * OptionDialog, which show the wait dialog before calling the device. Leaving the screen, or
 * staying stopped for 30000 ms, disconnects the device and marks it lost.
 */
package com.dalterex.app.ui.custom.tutk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.ui.activity.CameraAlbumActivity;
import com.dalterex.app.ui.activity.abs.AbsActionbarActivity;
import com.lanterel.api.W18DVToolApi;

import shared.kit.app.ui.custom.camera.dialog.ModeDialog;
import shared.kit.app.ui.custom.camera.dialog.OptionDialog;
import shared.kit.app.ui.custom.camera.FormatUtils;
import app.ui.dialog2.WaitingDialog;
import app.threads.Logger;
import app.util.display.DisplayUtil;
import app.ui.dialog.ScreenUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TutkCameraPreviewActivity
		extends AbsActionbarActivity
		implements View.OnClickListener {
	private static final String TAG = "TutkCameraPreviewActivity";

	// resolution width,height
	public int previewWidth = 0, previewHeight = 0;
	/**
	 * Landscape preview size in pixels, set once in initViews: the height is the screen's short
	 * edge and the width is 16/9 of it. The portrait pair above is the short edge by 3/4 of it.
	 */
	public int landscapeWidth = 0, landscapeHeight = 0;
	/**
	 * Set only by the 40974 branch. Once true, onStart skips the receiver and the stream, onStop
	 * posts no new timeout, and onResume closes the screen.
	 */
	public boolean deviceLost = false;
	/**
	 * Set by code 40962, which comes from broadcast type 53266. When true, onStart restarts the
	 * stream behind the wait dialog. Nothing in this class clears it.
	 */
	public boolean deviceConnected = false;
	/**
	 * Last orientation seen by onConfigurationChanged. It decides which layout and size the
	 * delayed 40973 rebuild of the video view uses.
	 */
	public boolean isPortrait = true;

	/**
	 * Dialog from the latest showWaitDialog call, or null after dismissWaitDialog. Each show
	 * replaces the reference.
	 */
	public WaitingDialog waitDialog;

	/**
	 * Most controls exist twice: a plain field for the portrait layout and a Lan field for the
	 * landscape layout. The update methods write both, so either orientation shows the current
	 * state.
	 */
	public ImageView backButton;
	public ImageView setButton;
	/**
	 * Looked up in initViews but given no click listener, unlike the resolution buttons.
	 */
	public Button resolutionIconButton;

	public Button resolutionButton, resolutionButton2, resolutionLanButton;

	public Button setTimeIconButton;
	public Button setTimeButton, setTimeLanButton, setTimeIconLanButton;
	public ImageView batteryIcon, batteryLanIcon;
	public ImageView goFileButton;
	public Button videoModeButton, videoModeLanButton, captureModeButton, captureModeLanButton;
	public ImageView recIcon, recIconLan;
	public LinearLayout recCountLayout;
	public TextView countTimeText, countTimeLanText, modeText, modeLanText;
	public Button startButton, startLanButton;
	public TextView storageText, storageLanText;

	/**
	 * Shared by the resolution and time pickers, so only one OptionDialog is referenced at a time.
	 */
	public OptionDialog optionDialog;
	public ModeDialog modeDialog;
	/**
	 * Non-null from registration until unregisterResultReceiver. Its null check lets both onStop
	 * and the 40967 branch call unregister.
	 */
	public BroadcastReceiver resultReceiver;
	public RelativeLayout portraitBgLayout, landscapeBgLayout, previewLayout;
	public RelativeLayout.LayoutParams previewLayoutParams;
	public RelativeLayout landscapePreviewLayout;
	public RelativeLayout.LayoutParams landscapePreviewLayoutParams;
	/**
	 * Overlay of landscape options. Rotating to landscape shows it, and a tap on the landscape
	 * preview toggles it.
	 */
	public RelativeLayout lanOptionsLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initViews must come after setContentView because it looks up every view by id. It also
		// schedules the first stream start.
		setContentView(R.layout.tutk_activity_camera_preview);
		applyStatusBar(0, false);
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();

		// device lost: finish, otherwise keep the screen on
		handler.removeMessages(40974);
		// The pending 40974 was removed first, so coming back within 30000 ms of onStop cancels
		// the disconnect. If the disconnect already ran, deviceLost is set and the screen closes.
		if (deviceLost) {
			showToast(this.getResources().getString(R.string.device_lost));
			finish();
		} else {
			ScreenUtils.markScreenAwake(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Removes a queued disconnect so it is not delivered after the activity is gone.
		handler.removeMessages(40974);
	}

	@Override
	public void onStart() {
		super.onStart();
		// register
		if (!deviceLost) {
			// Broadcasts are only received while the device is not lost.
			registerResultReceiver();
			// On the first start this flag is still false, because it is set only from a broadcast
			// that this receiver must first deliver. That start is made by 40961 from initViews.
			// Later starts, after onStop stopped the stream, restart it here.
			if (deviceConnected) {
				showWaitDialog();
				W18DVToolApi.startVideoStream();
			}
		}

		// 40971 re-posts itself every 60000 ms once running. Clearing it here and in onStop keeps
		// at most one battery poll chain queued.
		handler.removeMessages(40971);
		handler.removeMessages(40972);

		onPreviewStart();
	}

	@Override
	public void onStop() {
		super.onStop();

		// unregister, stop the video stream and, unless the device was lost,
		// leave the preview 30 seconds later
		W18DVToolApi.stopVideoStream();
		// Unregistering here means broadcasts that arrive while stopped are not handled; onStart
		// registers again.
		unregisterResultReceiver();

		handler.removeMessages(40971);
		handler.removeMessages(40972);
		if (!deviceLost) {
			Logger.info(TAG, "onStop() enterbackground out count time~~~");
			// If the screen returns before 30000 ms, onResume removes this message. Otherwise the
			// 40974 branch stops the stream, disconnects and sets deviceLost, and the next
			// onResume closes the screen.
			handler.sendEmptyMessageDelayed(40974, 30000L);
		}
	}

	@Override
	public void handleOtherMessage(android.os.Message msg) {
		// Dispatches the codes posted by the broadcast receiver, the dialogs, the lifecycle
		// methods and itself. Codes not listed fall to the default and are ignored.
		switch (msg.what) {
			case 40963: {
				// 40963 follows broadcast type 53000. It redraws every control from getDVCtrl(),
				// and that redraw is what closes the wait dialog.
				refreshAll();
			}
			break;
			// show waiting dialog
			case 40964:
				showWaitDialog();
				break;
			// waiting dialog dismiss
			case 40965:
				dismissWaitDialog();
				break;
			case 40966:
				// 40966 carries the thumbnail path from broadcast type 49161 in msg.obj.
				loadShotCut((String) msg.obj);
				break;

			case 40967: {
				// 40967 follows broadcast type 8196. It closes the receiver and all dialogs, then
				// finishes 500 ms later through 40970.
				unregisterResultReceiver();
				dismissWaitDialog();
				dismissModeDialog();
				dismissModeDialog();
				dismissOptionDialogIfShowing();
				handler.sendEmptyMessageDelayed(40970, 500L);
			}
			break;

			case 40968: {
				// A total card size of zero or less is read as no card and gives the removal
				// toast; any positive total gives the insertion toast.
				if (W18DVToolApi.getDVCtrl().getTFCardSizeTotal() <= 0) {
					showToast(this.getResources().getString(R.string.tfcard_pluginout));
				} else {
					showToast(this.getResources().getString(R.string.tfcard_pluginin));
				}
				W18DVToolApi.refreshFileData();
			}
			break;

			case 40962: {
				// 40962 follows broadcast type 53266.
				deviceConnected = true;
				updateDevStatus();
			}
			break;

			case 40971: {
				// When reqBatteryInfo returns -2, the icon is refreshed at once. In every case the
				// poll posts itself again 60000 ms later.
				int batt = W18DVToolApi.getDVCtrl().reqBatteryInfo();
				if (batt == -2) {
					updateBatteryIcon();
				}
				handler.sendEmptyMessageDelayed(40971, 60000L);
			}
			break;

			case 40972: {
				// 40972 follows broadcast type 49164.
				updateBatteryIcon();
			}
			break;

			case 40970: {
				// Both exitPreview and the 40967 branch post 40970, so any other queued copy is
				// removed before finish runs.
				handler.removeMessages(40970);
				finish();
			}
			break;
			case 40973: {
				// 40973 is posted 2000 ms after a rotation. The video view is rebuilt in the
				// layout for the current orientation, with the sizes from initViews, and only then
				// is the stream started again.
				if (isPortrait) {
					W18DVToolApi.initVideoView(this, previewLayout, previewWidth, previewHeight);
				} else {
					W18DVToolApi.initVideoView(this, landscapePreviewLayout, landscapeWidth, landscapeHeight);
				}
				W18DVToolApi.startVideoStream();
			}
			break;
			case 40961: {
				// 40961 makes the first stream start, 1000 ms after initViews attached the
				// portrait view.
				W18DVToolApi.startVideoStream();
			}
			break;
			case 40976: {
				// 40976 hides the portrait preview while a mode change switches the view ratio.
				// 40975, posted 2000 ms after changeVideoViewRatio in updateRecordState, shows it
				// again.
				previewLayout.setVisibility(View.GONE);
			}
			break;
			case 40975: {
				previewLayout.setVisibility(View.VISIBLE);
			}
			break;
			case 40974: {
				// 40974 is the timeout posted by onStop. It does what exitPreview does, except
				// finish, and it marks the device lost.
				W18DVToolApi.stopVideoStream();
				W18DVToolApi.disConnectDevice();
				disconnectCameraService();
				deviceLost = true;
			}
			break;
			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does not reach super, so the default finish does not run here. exitPreview
		// disconnects, and the screen finishes 5000 ms later.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitPreview();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Logger.info(TAG, "orientation:" + newConfig.orientation);
		showWaitDialog();
		// The stream is stopped before the layouts swap and is restarted by 40973 after the delay.
		// The wait dialog covers the gap.
		W18DVToolApi.stopVideoStream();
		switch (newConfig.orientation) {
			case Configuration.ORIENTATION_LANDSCAPE: {
				isPortrait = false;

				portraitBgLayout.setVisibility(View.GONE);
				landscapeBgLayout.setVisibility(View.VISIBLE);

				// The option overlay is shown again on every rotation to landscape, whatever its
				// state before.
				lanOptionsLayout.setVisibility(View.VISIBLE);
			}
			break;
			case Configuration.ORIENTATION_PORTRAIT: {
				isPortrait = true;
				portraitBgLayout.setVisibility(View.VISIBLE);
				landscapeBgLayout.setVisibility(View.GONE);
			}
			break;
		}
		// Only one rebuild stays queued, so rapid rotations restart the 2000 ms wait from the last
		// one.
		if (handler.hasMessages(40973)) {
			handler.removeMessages(40973);
		}
		handler.sendEmptyMessageDelayed(40973, 2000L);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Settings, album, resolution, time and mode actions are refused with a toast while
		// getDVCtrl() reports recording or capturing. The start buttons abort instead.
		switch (v.getId()) {
			case R.id.btn_back: {
				exitPreview();
			}
			break;
			case R.id.btn_goset: {
				if (W18DVToolApi.getDVCtrl().isRecording() || W18DVToolApi.getDVCtrl().isCapturing()) {
					showToast(this.getResources().getString(R.string.device_capture_rec));
				} else {
					intent = new Intent(TutkCameraPreviewActivity.this, TutkCameraSettingActivity.class);
					startActivity(intent);
					// Finishing goes through onStop, which stops the stream and posts 40974, and
					// then onDestroy, which removes it. The device stays connected for the
					// settings screen.
					finish();
				}
			}
			break;

			case R.id.btn_set_resolution:
			case R.id.btn_set_resolution_lan:
			case R.id.btn_set_resolution2: {
				if (W18DVToolApi.getDVCtrl().isCapturing() || W18DVToolApi.getDVCtrl().isRecording()) {
					showToast(this.getResources().getString(R.string.device_capture_rec));
				} else {
					showResolutionDialog();
				}
			}
			break;
			case R.id.btn_settime:
			case R.id.btn_settime_lan: {
				if (W18DVToolApi.getDVCtrl().isCapturing() || W18DVToolApi.getDVCtrl().isRecording()) {
					showToast(this.getResources().getString(R.string.device_capture_rec));
				} else {
					showTimeDialog();
				}
			}
			break;
			case R.id.btn_gofile: {
				if (W18DVToolApi.getDVCtrl().isRecording() || W18DVToolApi.getDVCtrl().isCapturing()) {
					showToast(this.getResources().getString(R.string.device_capture_rec));
				} else {
					// check sdcard first
					if (W18DVToolApi.getDVCtrl().getTFCardSizeTotal() <= 0) {
						showToast(this.getResources().getString(R.string.tfcard_notexist));
					} else {
						intent = new Intent(TutkCameraPreviewActivity.this, CameraAlbumActivity.class);
						startActivity(intent);
						// As with settings, finishing here stops the stream but cancels the 30000
						// ms disconnect in onDestroy.
						finish();
					}
				}
			}
			break;
			case R.id.btn_set_videomode:
			case R.id.btn_set_videomode_lan:
			case R.id.btn_set_capturemode:
			case R.id.btn_set_capturemode_lan: {
				if (W18DVToolApi.getDVCtrl().isCapturing() || W18DVToolApi.getDVCtrl().isRecording()) {
					showToast(this.getResources().getString(R.string.device_capture_rec));
				} else {
					// Both video buttons open the dialog for video modes, and both capture buttons
					// pass false.
					boolean isForVideo
							= v.getId() == R.id.btn_set_videomode ||
							v.getId() == R.id.btn_set_videomode_lan;
					showModeDialog(isForVideo);
				}
			}
			break;
			case R.id.btn_start:
			case R.id.btn_start_lan: {
				// current in record or in capture?
				Logger.info(TAG, "onclick start!");

				// One button toggles: while recording or capturing it aborts, otherwise it
				// launches the current mode.
				if (W18DVToolApi.getDVCtrl().isRecording() || W18DVToolApi.getDVCtrl().isCapturing()) {
					// abort current record/capture
					int ret = W18DVToolApi.getDVCtrl().abort();
					// -11 from abort gives the recording-or-capturing toast. Any other result
					// shows the wait dialog until refreshAll dismisses it.
					if (ret == -11) {
						showToast(this.getResources().getString(R.string.device_capture_rec));
					} else {
						int curMode = W18DVToolApi.getDVCtrl().getCurMode();
						showWaitDialog();
					}
				} else {
					int ret = W18DVToolApi.getDVCtrl().launch();
					// 0 shows the wait dialog. -11, -13 and -14 give the device_busy,
					// tfcard_notexist and storage_not_enough toasts. Other results show nothing.
					if (ret == 0) {
						int curMode = W18DVToolApi.getDVCtrl().getCurMode();
						showWaitDialog();
					} else if (ret == -11) {
						showToast(this.getResources().getString(R.string.device_busy));
					} else if (ret == -13) {
						showToast(this.getResources().getString(R.string.tfcard_notexist));
					} else if (ret == -14) {
						showToast(this.getResources().getString(R.string.storage_not_enough));
					}
				}

			}
			break;
			case R.id.previewbg_lanscape: {
				Logger.info(TAG, "onclick previewbg lanscape~~~");
				// A tap on the landscape preview toggles the option overlay.
				if (lanOptionsLayout.getVisibility() == View.GONE) {
					lanOptionsLayout.setVisibility(View.VISIBLE);
				} else {
					lanOptionsLayout.setVisibility(View.GONE);
				}
			}
			break;
			default:
				break;
		}
	}

	public final void onPreviewStart() {

	}

	public final void initViews() {
		portraitBgLayout = (RelativeLayout) findViewById(R.id.bgPortrait);
		landscapeBgLayout = (RelativeLayout) findViewById(R.id.bgLanscape);

		backButton = (ImageView) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);

		setButton = (ImageView) findViewById(R.id.btn_goset);
		setButton.setOnClickListener(this);

		resolutionIconButton = (Button) findViewById(R.id.btn_set_resolution_icon);
		resolutionButton = (Button) findViewById(R.id.btn_set_resolution);
		resolutionButton.setOnClickListener(this);
		resolutionButton2 = (Button) findViewById(R.id.btn_set_resolution2);
		resolutionButton2.setOnClickListener(this);

		resolutionLanButton = (Button) findViewById(R.id.btn_set_resolution_lan);
		resolutionLanButton.setOnClickListener(this);
		setTimeIconButton = (Button) findViewById(R.id.btn_settime_icon);
		setTimeIconLanButton = (Button) findViewById(R.id.btn_settime_icon_lan);
		setTimeButton = (Button) findViewById(R.id.btn_settime);
		setTimeButton.setOnClickListener(this);
		// Time controls start hidden. updateResolutionText shows them for modes 2, 3, 5, 6 and 7
		// and hides them for 0, 1 and 4.
		setTimeButton.setVisibility(View.GONE);
		setTimeIconButton.setVisibility(View.GONE);
		setTimeIconLanButton.setVisibility(View.GONE);

		setTimeLanButton = (Button) findViewById(R.id.btn_settime_lan);
		setTimeLanButton.setOnClickListener(this);
		setTimeLanButton.setVisibility(View.GONE);

		batteryIcon = (ImageView) findViewById(R.id.battery);
		batteryIcon.setVisibility(View.GONE); // initial hide

		batteryLanIcon = (ImageView) findViewById(R.id.battery_lan);
		batteryLanIcon.setVisibility(View.GONE); // initial hide

		goFileButton = (ImageView) findViewById(R.id.btn_gofile);
		goFileButton.setOnClickListener(this);

		videoModeButton = (Button) findViewById(R.id.btn_set_videomode);
		videoModeButton.setOnClickListener(this);
		videoModeLanButton = (Button) findViewById(R.id.btn_set_videomode_lan);
		videoModeLanButton.setOnClickListener(this);

		captureModeButton = (Button) findViewById(R.id.btn_set_capturemode);
		captureModeButton.setOnClickListener(this);
		captureModeLanButton = (Button) findViewById(R.id.btn_set_capturemode_lan);
		captureModeLanButton.setOnClickListener(this);

		recCountLayout = (LinearLayout) findViewById(R.id.bg_rec_cnt);
		recCountLayout.setVisibility(View.GONE);

		recIcon = (ImageView) findViewById(R.id.iv_rec_icon);
		recIconLan = (ImageView) findViewById(R.id.iv_rec_icon_lan);
		recIcon.setVisibility(View.GONE); // initial hide
		// The landscape rec icon is cleared through its background rather than hidden, which is
		// how updateRecordState blinks it.
		recIconLan.setBackground(getResources().getDrawable(R.drawable.tutk_recording_icon_clear)); // initial clear

		countTimeText = (TextView) findViewById(R.id.tv_count_time);
		countTimeText.setText("");
		countTimeText.setVisibility(View.VISIBLE); // initial show

		countTimeLanText = (TextView) findViewById(R.id.tv_count_time_lan);
		countTimeLanText.setText("");
		countTimeLanText.setVisibility(View.VISIBLE); // initial show

		modeText = (TextView) findViewById(R.id.tv_mode);
		modeLanText = (TextView) findViewById(R.id.tv_mode_lan);

		startButton = (Button) findViewById(R.id.btn_start);
		startButton.setOnClickListener(this);
		startLanButton = (Button) findViewById(R.id.btn_start_lan);
		startLanButton.setOnClickListener(this);

		storageText = (TextView) findViewById(R.id.storage);
		storageLanText = (TextView) findViewById(R.id.storage_lan);
		// Placeholder until updateStorageText reads the card sizes.
		storageText.setText("0G/0G"); // storage space - initial value
		storageLanText.setText("0G/0G");

		// preview layout - dynamic resize
		DisplayMetrics dm = DisplayUtil.getRealDisplayMetrics(this);
		// Both previews are sized from the short edge of the real display, so the result does not
		// depend on the orientation at creation. Example: 1080x2400 gives a portrait 1080x810 and
		// a landscape 1920x1080. Integer division truncates, so a short edge of 1081 gives a
		// height of 3243/4 = 810.
		int shortEdge = Math.min(dm.widthPixels, dm.heightPixels);
		previewLayout = (RelativeLayout) findViewById(R.id.previewbg);
		previewWidth = shortEdge;
		previewHeight = shortEdge * 3 / 4;
		previewLayoutParams = (RelativeLayout.LayoutParams) previewLayout.getLayoutParams();
		previewLayoutParams.width = previewWidth;
		previewLayoutParams.height = previewHeight;
		previewLayout.setLayoutParams(previewLayoutParams);

		landscapePreviewLayout = (RelativeLayout) findViewById(R.id.previewbg_lanscape);
		landscapeHeight = shortEdge;
		landscapeWidth = shortEdge * 16 / 9;
		landscapePreviewLayoutParams = (RelativeLayout.LayoutParams) landscapePreviewLayout.getLayoutParams();
		landscapePreviewLayoutParams.width = landscapeWidth;
		landscapePreviewLayoutParams.height = landscapeHeight;
		landscapePreviewLayout.setLayoutParams(landscapePreviewLayoutParams);
		landscapePreviewLayout.setOnClickListener(this);
		lanOptionsLayout = (RelativeLayout) findViewById(R.id.rl_lan_bg_options);

		Logger.info(TAG, "preview por:" + previewWidth + "," + previewHeight + " lan:" + landscapeWidth + "," + landscapeHeight);
		// The video view starts in the portrait layout, and 40973 moves it after a rotation.
		W18DVToolApi.initVideoView(this, previewLayout, previewWidth, previewHeight);
		W18DVToolApi.setShotCutSize(100, 100);
		showWaitDialog();
		// The stream itself starts 1000 ms later through 40961, with the wait dialog already up.
		handler.sendEmptyMessageDelayed(40961, 1000L);
	}

	public final void updateBatteryIcon() {
		int percent = W18DVToolApi.getDVCtrl().getBatteryInfo();
		// -2 hides both icons and -1 shows the charging icon. 0–33, 34–89 and 90–100 pick low,
		// medium and full; for example, 50 gets battery_med_white. Any other value keeps the
		// previous drawable but still makes both icons visible.
		if (percent == -2) {
			batteryIcon.setVisibility(View.GONE);
			batteryLanIcon.setVisibility(View.GONE);
			return;
		}
		if (percent == -1) {
			batteryIcon.setBackgroundDrawable(this.getDrawable(R.drawable.battery_charge_green));
			batteryIcon.setVisibility(View.VISIBLE);
			batteryLanIcon.setBackgroundDrawable(this.getDrawable(R.drawable.battery_charge_green));
			batteryLanIcon.setVisibility(View.VISIBLE);
		} else if (percent <= 33 && percent >= 0) {
			batteryIcon.setBackgroundDrawable(this.getDrawable(R.drawable.battery_low_white));
			batteryLanIcon.setBackgroundDrawable(this.getDrawable(R.drawable.battery_low_white));
		} else if (percent >= 34 && percent <= 89) {
			batteryIcon.setBackgroundDrawable(this.getDrawable(R.drawable.battery_med_white));
			batteryLanIcon.setBackgroundDrawable(this.getDrawable(R.drawable.battery_med_white));
		} else if (percent >= 90 && percent <= 100) {
			batteryIcon.setBackgroundDrawable(this.getDrawable(R.drawable.battery_full_white));
			batteryLanIcon.setBackgroundDrawable(this.getDrawable(R.drawable.battery_full_white));
		}
		batteryIcon.setVisibility(View.VISIBLE);
		batteryLanIcon.setVisibility(View.VISIBLE);
	}

	public final void updateRecordState() {
		// rec count
		if (W18DVToolApi.getDVCtrl().isRecording() || W18DVToolApi.getDVCtrl().isCapturing()) {
			// only capture - do pre-capture count-down.
			if (W18DVToolApi.getDVCtrl().isCapturing() &&
					(W18DVToolApi.getDVCtrl().getCurMode() == 5 ||
							W18DVToolApi.getDVCtrl().getCurMode() == 7)) {
				// For capture modes 5 and 7 the count shows getCaptureTime as a plain number, not
				// through FormatUtils.formatTime.
				countTimeText.setText(W18DVToolApi.getDVCtrl().getCaptureTime() + "");
				countTimeLanText.setText(W18DVToolApi.getDVCtrl().getCaptureTime() + "");
			}
			// record count, blinking rec icon
			if (W18DVToolApi.getDVCtrl().isRecording()) {
				recIconLan.setVisibility(View.VISIBLE);
				int time = W18DVToolApi.getDVCtrl().getRecordingTime();
				// The icons alternate with the parity of the recording time, so successive
				// refreshes blink them. For example, 12 shows the dot and 13 clears it.
				if (time % 2 == 0) {
					recIcon.setVisibility(View.VISIBLE);
					recIconLan.setBackground(getResources().getDrawable(R.drawable.round_dot));
				} else {
					recIcon.setVisibility(View.GONE);
					recIconLan.setBackground(getResources().getDrawable(R.drawable.tutk_recording_icon_clear));
				}
				countTimeText.setText(FormatUtils.formatTime(time));
				countTimeLanText.setText(FormatUtils.formatTime(time));

			} else {
				recIconLan.setVisibility(View.GONE);
			}

			countTimeText.setVisibility(View.VISIBLE);
			recCountLayout.setVisibility(View.VISIBLE);
		} else {
			// When idle, the portrait count text is emptied but kept visible, while its
			// surrounding layout is hidden.
			recIcon.setVisibility(View.GONE);
			countTimeText.setText("");
			countTimeText.setVisibility(View.VISIBLE);
			recCountLayout.setVisibility(View.GONE);

			countTimeLanText.setText("");
			recIconLan.setBackground(getResources().getDrawable(R.drawable.tutk_recording_icon_clear));
		}

		// Modes 0–3 want a 16:9 view and higher modes 4:3. The width term, 16 or 4, is compared
		// with getRenderViewRatioWidth so the ratio is changed only when it differs. After a
		// change, the preview hidden by 40976 is shown again 2000 ms later.
		int curMode = W18DVToolApi.getDVCtrl().getCurMode();
		int resolution = W18DVToolApi.getRenderViewRatioWidth();
		if (curMode <= 3) { //video
			if (resolution != 16) {
				W18DVToolApi.changeVideoViewRatio(16, 9);
				handler.sendEmptyMessageDelayed(40975, 2000L);
			}
		} else {    //capture
			if (resolution != 4) {
				W18DVToolApi.changeVideoViewRatio(4, 3);
				handler.sendEmptyMessageDelayed(40975, 2000L);
			}
		}
	}

	public final void updateStorageText() {
		long left = W18DVToolApi.getDVCtrl().getTFCardSizeLeft();
		long total = W18DVToolApi.getDVCtrl().getTFCardSizeTotal();

		String text = "0G/0G";
		// With a total of zero or less, the placeholder stays. Otherwise the text is space left
		// over total, both formatted by FormatUtils.formatSize.
		if (total > 0) {
			text = FormatUtils.formatSize(left) + "/" +
					FormatUtils.formatSize(total);
		}
		storageText.setText(text);
		storageLanText.setText(text);
	}

	public final void refreshAll() {
		// This is the single redraw path, run for 40963. It also closes the wait dialog shown by
		// the start, mode, resolution and time actions.
		updateResolutionText();
		updateModeButtons();
		updateRecordState();
		updateStorageText();
		dismissWaitDialog();
	}

	public final void updateModeButtons() {
		int curMode = W18DVToolApi.getDVCtrl().getCurMode();
		// Below 4 is video: the active video mode gets its selected icon and label, and the
		// capture button shows the saved capture mode from getCurModeCapture unselected. From 4 up
		// the roles swap, using getCurModeRecord. Example: curMode 2 selects the loop icon, and a
		// saved capture mode of 6 shows the triple icon unselected.
		if (curMode < 4) {
			// start button icon
			if (W18DVToolApi.getDVCtrl().isRecording()) {
				startButton.setBackground(getResources().getDrawable(R.drawable.tutk_video_recording_on));
				startLanButton.setBackground(getResources().getDrawable(R.drawable.tutk_video_recording_on));
			} else {
				startButton.setBackground(getResources().getDrawable(R.drawable.tutk_video_recording_off));
				startLanButton.setBackground(getResources().getDrawable(R.drawable.tutk_video_recording_off));
			}
			// video mode icon
			if (curMode == 0) {
				videoModeButton.setBackground(getResources().getDrawable(R.drawable.tutk_video_recordnormal_selected));
				videoModeLanButton.setBackground(getResources().getDrawable(R.drawable.tutk_video_recordnormal_selected));
				modeText.setText(getResources().getString(R.string.record_normal));
				modeLanText.setText(getResources().getString(R.string.record_normal));
			} else if (curMode == 1) {
				videoModeButton.setBackground(getResources().getDrawable(R.drawable.tutk_video_recordslow_selected));
				videoModeLanButton.setBackground(getResources().getDrawable(R.drawable.tutk_video_recordslow_selected));
				modeText.setText(getResources().getString(R.string.record_slow));
				modeLanText.setText(getResources().getString(R.string.record_slow));
			} else if (curMode == 2) {
				videoModeButton.setBackground(getResources().getDrawable(R.drawable.tutk_video_recordloop_selected));
				videoModeLanButton.setBackground(getResources().getDrawable(R.drawable.tutk_video_recordloop_selected));
				modeText.setText(getResources().getString(R.string.record_loop));
				modeLanText.setText(getResources().getString(R.string.record_loop));
			} else {
				videoModeButton.setBackground(getResources().getDrawable(R.drawable.tutk_video_recordfast_selected));
				videoModeLanButton.setBackground(getResources().getDrawable(R.drawable.tutk_video_recordfast_selected));
				modeText.setText(getResources().getString(R.string.record_fast));
				modeLanText.setText(getResources().getString(R.string.record_fast));
			}

			// capture mode icon - show normal mode
			int capMode = W18DVToolApi.getDVCtrl().getCurModeCapture();
			if (capMode == 4) {
				captureModeButton.setBackground(getResources().getDrawable(R.drawable.tutk_video_capturenormal_normal));
				captureModeLanButton.setBackground(getResources().getDrawable(R.drawable.tutk_video_capturenormal_normal));
			} else if (capMode == 5) {
				captureModeButton.setBackground(getResources().getDrawable(R.drawable.tutk_video_captureauto_normal));
				captureModeLanButton.setBackground(getResources().getDrawable(R.drawable.tutk_video_captureauto_normal));
			} else if (capMode == 6) {
				captureModeButton.setBackground(getResources().getDrawable(R.drawable.tutk_video_capturetriple_normal));
				captureModeLanButton.setBackground(getResources().getDrawable(R.drawable.tutk_video_capturetriple_normal));
			} else {
				captureModeButton.setBackground(getResources().getDrawable(R.drawable.tutk_video_capturetimer_normal));
				captureModeLanButton.setBackground(getResources().getDrawable(R.drawable.tutk_video_capturetimer_normal));
			}
		} else {
			// capture icon
			startButton.setBackground(getResources().getDrawable(R.drawable.tutk_video_capturing));
			startLanButton.setBackground(getResources().getDrawable(R.drawable.tutk_video_capturing));

			// capture mode icon
			if (curMode == 4) {
				captureModeButton.setBackground(getResources().getDrawable(R.drawable.tutk_video_capturenormal_selected));
				captureModeLanButton.setBackground(getResources().getDrawable(R.drawable.tutk_video_capturenormal_selected));
				modeText.setText(getResources().getString(R.string.capture_normal));
				modeLanText.setText(getResources().getString(R.string.capture_normal));
			} else if (curMode == 5) {
				captureModeButton.setBackground(getResources().getDrawable(R.drawable.tutk_video_captureauto_selected));
				captureModeLanButton.setBackground(getResources().getDrawable(R.drawable.tutk_video_captureauto_selected));
				modeText.setText(getResources().getString(R.string.capture_auto));
				modeLanText.setText(getResources().getString(R.string.capture_auto));
			} else if (curMode == 6) {
				captureModeButton.setBackground(getResources().getDrawable(R.drawable.tutk_video_capturetriple_selected));
				captureModeLanButton.setBackground(getResources().getDrawable(R.drawable.tutk_video_capturetriple_selected));
				modeText.setText(getResources().getString(R.string.capture_motion));
				modeLanText.setText(getResources().getString(R.string.capture_motion));
			} else {
				captureModeButton.setBackground(getResources().getDrawable(R.drawable.tutk_video_capturetimer_selected));
				captureModeLanButton.setBackground(getResources().getDrawable(R.drawable.tutk_video_capturetimer_selected));
				modeText.setText(getResources().getString(R.string.capture_timer));
				modeLanText.setText(getResources().getString(R.string.capture_timer));
			}

			// video mode icon - show normal mode
			int recMode = W18DVToolApi.getDVCtrl().getCurModeRecord();
			if (recMode == 0) {
				videoModeButton.setBackground(getResources().getDrawable(R.drawable.tutk_video_recordnormal_normal));
				videoModeLanButton.setBackground(getResources().getDrawable(R.drawable.tutk_video_recordnormal_normal));
			} else if (recMode == 1) {
				videoModeButton.setBackground(getResources().getDrawable(R.drawable.tutk_video_recordslow_normal));
				videoModeLanButton.setBackground(getResources().getDrawable(R.drawable.tutk_video_recordslow_normal));
			} else if (recMode == 2) {
				videoModeButton.setBackground(getResources().getDrawable(R.drawable.tutk_video_recordloop_normal));
				videoModeLanButton.setBackground(getResources().getDrawable(R.drawable.tutk_video_recordloop_normal));
			} else {
				videoModeButton.setBackground(getResources().getDrawable(R.drawable.tutk_video_recordfast_normal));
				videoModeLanButton.setBackground(getResources().getDrawable(R.drawable.tutk_video_recordfast_normal));
			}
		}
	}

	public final void updateResolutionText() {
		// resolution button
		// time button
		int curMode = W18DVToolApi.getDVCtrl().getCurMode();
		// A null resolution string shows as empty text on both buttons.
		String resolutionText = W18DVToolApi.getDVCtrl().getModeResolutionStr(curMode);
		resolutionButton.setText(resolutionText == null ? "" : resolutionText);
		resolutionLanButton.setText(resolutionText == null ? "" : resolutionText);
		// Modes 2, 3, 5, 6 and 7 show the time controls with that mode's own time string. Modes 0,
		// 1 and 4 hide them. Other values leave them as they were.
		switch (curMode) {
			case 5:
				setTimeButton.setVisibility(View.VISIBLE);
				setTimeIconButton.setVisibility(View.VISIBLE);
				setTimeIconLanButton.setVisibility(View.VISIBLE);
				setTimeButton.setText(W18DVToolApi.getDVCtrl().getCaptureAutoTimeStr());

				setTimeLanButton.setVisibility(View.VISIBLE);
				setTimeLanButton.setText(W18DVToolApi.getDVCtrl().getCaptureAutoTimeStr());
				break;
			case 7:
				setTimeButton.setVisibility(View.VISIBLE);
				setTimeIconButton.setVisibility(View.VISIBLE);
				setTimeIconLanButton.setVisibility(View.VISIBLE);
				setTimeButton.setText(W18DVToolApi.getDVCtrl().getCaptureTimerTimeStr());

				setTimeLanButton.setVisibility(View.VISIBLE);
				setTimeLanButton.setText(W18DVToolApi.getDVCtrl().getCaptureTimerTimeStr());
				break;
			case 4:
				setTimeButton.setVisibility(View.GONE);
				setTimeIconButton.setVisibility(View.GONE);
				setTimeIconLanButton.setVisibility(View.GONE);

				setTimeLanButton.setVisibility(View.GONE);
				break;
			case 6:
				setTimeButton.setVisibility(View.VISIBLE);
				setTimeIconButton.setVisibility(View.VISIBLE);
				setTimeIconLanButton.setVisibility(View.VISIBLE);
				setTimeButton.setText(W18DVToolApi.getDVCtrl().getCaptureMotionTimeStr());

				setTimeLanButton.setVisibility(View.VISIBLE);
				setTimeLanButton.setText(W18DVToolApi.getDVCtrl().getCaptureMotionTimeStr());
				break;
			case 2:
				setTimeButton.setVisibility(View.VISIBLE);
				setTimeIconButton.setVisibility(View.VISIBLE);
				setTimeIconLanButton.setVisibility(View.VISIBLE);
				setTimeButton.setText(W18DVToolApi.getDVCtrl().getRecordLoopTimeStr());

				setTimeLanButton.setVisibility(View.VISIBLE);
				setTimeLanButton.setText(W18DVToolApi.getDVCtrl().getRecordLoopTimeStr());
				break;
			case 1:
				setTimeButton.setVisibility(View.GONE);
				setTimeIconButton.setVisibility(View.GONE);
				setTimeIconLanButton.setVisibility(View.GONE);

				setTimeLanButton.setVisibility(View.GONE);
				break;
			case 3:
				setTimeButton.setVisibility(View.VISIBLE);
				setTimeIconButton.setVisibility(View.VISIBLE);
				setTimeIconLanButton.setVisibility(View.VISIBLE);
				setTimeButton.setText(W18DVToolApi.getDVCtrl().getRecordLapseTimeStr());

				setTimeLanButton.setVisibility(View.VISIBLE);
				setTimeLanButton.setText(W18DVToolApi.getDVCtrl().getRecordLapseTimeStr());
				break;
			case 0:
				setTimeButton.setVisibility(View.GONE);
				setTimeIconButton.setVisibility(View.GONE);
				setTimeIconLanButton.setVisibility(View.GONE);

				setTimeLanButton.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	public final void updateDevStatus() {
		// Called from 40962 right after deviceConnected is set.
		W18DVToolApi.updateDevStatus();
	}

	public final void unregisterResultReceiver() {
		if (resultReceiver != null) {
			unregisterReceiver(resultReceiver);
			// Dropping the reference makes a repeat call do nothing and lets
			// registerResultReceiver build a fresh receiver.
			resultReceiver = null;
		}
	}

	public final void registerResultReceiver() {
		// The receiver is built only when none is held, and each call registers it for the
		// W18RTNMSG action.
		if (resultReceiver == null) {
			resultReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// Each broadcast carries a JSON string in rtnMsg, and its "type" selects a
					// handler code. Unlisted types are ignored. JSON that fails to parse, or a
					// missing field, is only logged.
					String msg = intent.getStringExtra("rtnMsg");
					Logger.info(TAG, msg);
					try {
						JSONObject jsonObject = new JSONObject(msg);
						switch (jsonObject.getInt("type")) {
							case 8196:
								// stream closed: device lost
								handler.sendEmptyMessage(40967);
								// The camera service is told as well, with the same call
								// disconnectCameraService makes.
								CameraService module = DalterexSDK.getModule(CameraService.class);
								module.deviceDisconnect(module.curConnectedDevice);
								break;
							case 49162:
								// sd card plugged in or out
								handler.sendEmptyMessage(40968);
								break;
							case 49164:
								handler.sendEmptyMessage(40972);
								break;
							case 49161: {
								// A missing shotcut_path throws JSONException, which is caught
								// below, so no thumbnail message is sent.
								String filePath = jsonObject.getString("shotcut_path");
								android.os.Message notification = handler.obtainMessage();
								notification.what = 40966;
								notification.obj = filePath;
								handler.sendMessage(notification);
							}
							break;
							case 53000:
								Logger.info(TAG, "now mode:" + W18DVToolApi.getDVCtrl().getCurMode());
								handler.sendEmptyMessage(40963);
								break;
							case 53266:
								handler.sendEmptyMessage(40962);
								break;
						}
					} catch (JSONException e) {
						Logger.error(TAG, e);
					}
				}

			};
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("W18RTNMSG");
		// On API 33 and later the receiver must state its export status. RECEIVER_NOT_EXPORTED
		// keeps broadcasts from other apps out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(resultReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(resultReceiver, intentFilter);
		}
	}

	public final void loadShotCut(String path) {
		// update shotcut
		Bitmap bmp = BitmapFactory.decodeFile(path);
		// The decoded file is cut to a round 200x200 bitmap before it replaces the album button
		// image.
		bmp = circularCrop(bmp);
		goFileButton.setImageBitmap(bmp);
	}

	public final Bitmap circularCrop(Bitmap order) {
		// Scales the source to 200x200, stretching non-square images, then draws an anti-aliased
		// circle of radius 100 centred at (100,100). SRC_IN keeps only the bitmap pixels inside
		// that circle, so the corners stay transparent.
		Bitmap bmp = Bitmap.createScaledBitmap(order, 200, 200, true);
		Bitmap output = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(100, 100, 100, paint);
		// Reset clears the anti-alias flag and colour, so only the transfer mode applies to the
		// bitmap draw.
		paint.reset();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bmp, 0, 0, paint);
		return output;
	}

	public final void dismissWaitDialog() {
		// Nulling the field makes a second dismiss do nothing.
		if (waitDialog != null) {
			waitDialog.dismiss();
			waitDialog = null;
		}
	}

	public final void showWaitDialog() {
		// Each call builds a new dialog and overwrites the field, so dismissWaitDialog closes only
		// the latest one.
		waitDialog = WaitingDialog.showWaitingDialog(this,
				getString(R.string.comm_wait_simple),
				true);
		waitDialog.showWithTimeout(this, 10);
	}

	public final void showModeDialog(boolean video) {
		// Any earlier dialog is closed and dropped before a new one is set up for the current
		// mode.
		if (modeDialog != null) {
			if (modeDialog.isShowing()) {
				modeDialog.dismiss();
			}
			modeDialog = null;
		}
		int curMode = W18DVToolApi.getDVCtrl().getCurMode();
		modeDialog = new ModeDialog(this, R.style.normal_dialog);
		modeDialog.setup(video, curMode);
		modeDialog.setOnModeSelectedListener(new ModeDialog.ModeListener() {
			@Override
			public void onModeSelected(int mode) {
				// After a pick, the dialog closes and 40964 shows the wait dialog. If the new mode
				// needs the other view ratio, 40976 hides the preview first; changeMode is sent
				// last. Example: from mode 1 with ratio width 16, choosing 4 posts 40976.
				dismissModeDialog();

				handler.sendEmptyMessage(40964);

				int curMode = W18DVToolApi.getDVCtrl().getCurMode();
				// Choosing the current mode skips the hide step but still calls changeMode.
				if (curMode != mode) {
					// hide the preview while the view ratio changes
					int resolution = W18DVToolApi.getRenderViewRatioWidth();
					if (mode <= 3) { //video
						if (resolution != 16) {
							handler.sendEmptyMessage(40976);
						}
					} else {    //capture
						if (resolution != 4) {
							handler.sendEmptyMessage(40976);
						}
					}
				}

				W18DVToolApi.getDVCtrl().changeMode(mode);
			}
		});
		modeDialog.show();
	}

	public final void dismissModeDialog() {
		if (modeDialog != null) {
			if (modeDialog.isShowing()) {
				modeDialog.dismiss();
			}
			modeDialog = null;
		}
	}

	public final void showResolutionDialog() {
		if (optionDialog != null) {
			optionDialog = null;
		}
		optionDialog = new OptionDialog(this, R.style.normal_dialog);
		int curMode = W18DVToolApi.getDVCtrl().getCurMode();
		// The current index comes from getModeResolutionValue. getModeResolutionInfo supplies
		// "values" for the list and "name" for the title. If "values" is missing, the list stays
		// null and the title empty.
		int selected = W18DVToolApi.getDVCtrl().getModeResolutionValue(curMode);

		JSONObject resolutionOption = W18DVToolApi.getDVCtrl().getModeResolutionInfo(curMode);

		JSONArray list = null;
		String title = "";
		try {
			list = resolutionOption.getJSONArray("values");
			title = resolutionOption.getString("name");
		} catch (JSONException e) {
			Logger.error(TAG, e);
		}
		optionDialog.setValues(list);
		optionDialog.setSelectedIndex(selected);
		optionDialog.setTitle(title);
		optionDialog.setOnValueSelectedListener(new OptionDialog.OnValueSelectedListener() {
			@Override
			public void onSelected(String value, int index) {
				handler.sendEmptyMessage(40964);

				int curMode = W18DVToolApi.getDVCtrl().getCurMode();
				// The chosen index, not the value string, is stored for the mode current when the
				// pick is made.
				W18DVToolApi.getDVCtrl().setModeResolutionValue(curMode, index);

				dismissOptionDialogIfShowing();
			}
		});
		optionDialog.show();
	}

	public final void showTimeDialog() {
		if (optionDialog != null) {
			optionDialog = null;
		}
		optionDialog = new OptionDialog(this, R.style.normal_dialog);

		String title = "";
		int curMode = W18DVToolApi.getDVCtrl().getCurMode();
		int selected = 0;

		JSONObject timeOption = null;
		JSONArray list = null;
		// Only modes 2, 3, 5, 6 and 7 have a time option. The dialog is opened from the time
		// buttons, which updateResolutionText shows only in those modes.
		if (curMode == 2) {
			timeOption = W18DVToolApi.getDVCtrl().getRecordLoopTimeInfo();
			selected = W18DVToolApi.getDVCtrl().getRecordLoopTimeValue();
		} else if (curMode == 3) {
			timeOption = W18DVToolApi.getDVCtrl().getRecordLapseTimeInfo();
			selected = W18DVToolApi.getDVCtrl().getRecordLapseTimeValue();
		} else if (curMode == 5) {
			timeOption = W18DVToolApi.getDVCtrl().getCaptureAutoTimeInfo();
			selected = W18DVToolApi.getDVCtrl().getCaptureAutoTimeValue();
		} else if (curMode == 6) {
			timeOption = W18DVToolApi.getDVCtrl().getCaptureMotionTimeInfo();
			selected = W18DVToolApi.getDVCtrl().getCaptureMotionTimeValue();
		} else if (curMode == 7) {
			timeOption = W18DVToolApi.getDVCtrl().getCaptureTimerTimeInfo();
			selected = W18DVToolApi.getDVCtrl().getCaptureTimerTimeValue();
		}
		try {
			list = timeOption.getJSONArray("values");
			title = timeOption.getString("name");
		} catch (JSONException e) {
			Logger.error(TAG, e);
		}
		optionDialog.setValues(list);
		optionDialog.setSelectedIndex(selected);
		optionDialog.setTitle(title);
		optionDialog.setOnValueSelectedListener(new OptionDialog.OnValueSelectedListener() {
			@Override
			public void onSelected(String value, int index) {
				handler.sendEmptyMessage(40964);
				int curMode = W18DVToolApi.getDVCtrl().getCurMode();
				// The setter is chosen by the mode at pick time, so the index goes to that mode's
				// time setting.
				if (curMode == 2) {
					W18DVToolApi.getDVCtrl().setRecordLoopTimeValue(index);
				} else if (curMode == 3) {
					W18DVToolApi.getDVCtrl().setRecordLapseTimeValue(index);
				} else if (curMode == 5) {
					W18DVToolApi.getDVCtrl().setCaptureAutoTimeValue(index);
				} else if (curMode == 6) {
					W18DVToolApi.getDVCtrl().setCaptureMotionTimeValue(index);
				} else if (curMode == 7) {
					W18DVToolApi.getDVCtrl().setCaptureTimerTimeValue(index);
				}

				dismissOptionDialog();
			}
		});
		optionDialog.show();
	}

	public final void dismissOptionDialog() {
		// The reference is cleared only when the dialog is showing.
		if (optionDialog != null && optionDialog.isShowing()) {
			optionDialog.dismiss();
			optionDialog = null;
		}
	}

	public final void dismissOptionDialogIfShowing() {
		if (optionDialog != null && optionDialog.isShowing()) {
			optionDialog.dismiss();
			optionDialog = null;
		}
	}

	public final void exitPreview() {
		// The stream and device are closed at once, and 40970 finishes 5000 ms later behind the
		// wait dialog. The 40974 that onStop then posts is removed by onDestroy.
		showWaitDialog();
		W18DVToolApi.stopVideoStream();
		W18DVToolApi.disConnectDevice();
		disconnectCameraService();
		// finish after 5 seconds
		handler.sendEmptyMessageDelayed(40970, 5000L);
	}

	/**
	 * The link let go here is one the camera service counts as connected: it is told, as on a
	 * lost stream (8196), so the camera tab searches and connects again.
	 */
	public final void disconnectCameraService() {
		CameraService module = DalterexSDK.getModule(CameraService.class);
		module.deviceDisconnect(module.curConnectedDevice);
	}
}
