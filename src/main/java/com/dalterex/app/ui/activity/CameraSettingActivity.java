/*
 * Builds and runs a camera settings screen from two sources: a fixed list of SettingItem rows, and
 * rows from the SDK's global DeviceSettingsTable, all laid out as groups inside a scroll view.
 * onCreate resolves the connected device and builds the rows in initViews. updateViews then fills
 * them from the cached DeviceParamInfo, and LoadSettingTask puts the device into its setting UI,
 * reloads the settings and refreshes the rows again. Taps are routed by the view tag: an Integer
 * tag is a fixed row id that ends in applyIntValue, and a String tag is a table key that ends in
 * applyStringSetting. A few ids open fragments in a container that slides over the list. Every
 * device write runs in a BackgroundTask, and leaving the screen tells the device to leave its
 * setting UI before the activity finishes.
 */
package com.dalterex.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalterex.app.R;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;
import com.dalterex.app.core.modules.camera.model.DeviceSdCard;
import com.dalterex.app.core.modules.camera.service.AbsDevApiSender;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.ui.activity.abs.AbsActionbarActivity;
import com.dalterex.app.ui.activity.fragment.GpsSignalFragment;
import com.dalterex.app.ui.activity.fragment.QRCodeFragment;
import com.dalterex.app.ui.activity.fragment.SettingDeviceAccountFragment;
import com.dalterex.app.ui.activity.fragment.SettingEdogRadarFragment;
import com.dalterex.app.ui.activity.fragment.VoltageLevelFragment;
import com.dalterex.app.ui.activity.fragment.abs.AbsFragment;
import com.dalterex.app.ui.activity.fragment.abs.BaseFragment;
import com.dalterex.app.ui.activity.fragment.custom.SettingAiKaiyiFragment;
import com.dalterex.app.ui.widget.config.ConfigTableGroup;
import com.dalterex.app.ui.widget.config.ConfigTableView;
import com.dalterex.app.ui.widget.dialogs.BottomSettingSelectDialog;

import app.main.AppManager;
import app.capability.DeviceFeatures;
import app.camera.detect.DeviceSettingsTable;
import app.camera.config.vendor.AiMenuSettings;
import camera.remote.module.RemoteExecutor;
import app.util.StringUtils;
import app.util.TextCheckUtils;
import app.ui.dialog.CommonDialogs;
import app.ui.dialog.ScreenUtils;
import app.startup.ActivityStack;
import app.startup.ErrorCodeStrings;
import app.ui.dialog2.DefaultDialog;
import app.ui.dialog2.WaitingDialog;
import app.threads.Logger;
import app.threads.NamedRunnable;
import app.threads.ThreadUtils;
import app.threads.async.BackgroundTask;
import app.toast.ToastCompat;
import app.net.model.BaseRspMsg;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fields are public and shared by the listeners, background tasks and fragments wired up below.
 * paramInfo only becomes usable after updateViews has run once.
 */
public class CameraSettingActivity extends AbsActionbarActivity {
	public static final String TAG = CameraSettingActivity.class.getSimpleName();

	/**
	 * When either intent extra is true, handleIntentActions clicks the matching row at start.
	 * handleBack then leaves the whole screen when that row's fragment closes, instead of
	 * returning to the list.
	 */
	public static final String KEY_DEVICE_STORAGE = "key_device_storage";
	public static final String KEY_MODIFY_PASSWORD = "key_modify_password";

	/**
	 * Taken from CameraService in onCreate, which finishes early when it is null or disconnected.
	 * The code reached after that check dereferences it without null checks.
	 */
	public Device currentDevice;
	public CameraService cameraService;
	/**
	 * Device handler from the module manager. updateViews uses it to decide whether the WDR,
	 * Wi-Fi, radar, storage, firmware and reset rows are visible.
	 */
	public DeviceFeatures capability;
	/**
	 * Holds the same object as cameraService.cmdSender. All per-setting writes in applyIntValue,
	 * applyStringSetting, applyInputValue and formatSdcard go through it.
	 */
	public AbsDevApiSender apiSender;

	public TextView titleView;
	public FrameLayout fragmentContainer;
	public ScrollView scrollView;
	public LinearLayout itemContainer;

	/**
	 * Stays -1 until onCreate copies devType. onDeviceMsgReceive compares it with 1 to decide on
	 * an automatic exit.
	 */
	public int deviceType = -1;
	/**
	 * Reassigned to currentDevice.params at the start of every updateViews and null before the
	 * first call. The click handlers and the getXxxValue helpers read it, so they rely on
	 * updateViews having run.
	 */
	public DeviceParamInfo paramInfo;

	/**
	 * The fragment now shown in fragmentContainer. handleBack asks it first whether it consumes
	 * the back press, and sets it to null when the container closes.
	 */
	public AbsFragment currentFragment;

	/**
	 * Describes one fixed row or group header. Its id is the view tag, the key in itemsById and
	 * the case label in applyIntValue, so ids must be unique. A second put with the same id into
	 * the LinkedHashMap would replace the row but keep the first position.
	 */
	public static class SettingItem {

		public int id;
		/**
		 * Either SETTING_GROUP, which starts a header, or SETTING_ITEM, which becomes a row.
		 * initViews ignores any other value.
		 */
		public int kind;
		public String title;
		public String hint;

		/**
		 * initViews reads this value. 0 makes a tappable list row with an arrow and
		 * itemClickListener, 1 makes a switch with toggleClickListener, and 4 makes a taller seek
		 * bar row. Other values get no listener.
		 */
		public int controlType;

		/**
		 * Set by initViews for items and left null for headers. groupView is set only for headers
		 * and is what updateViews hides when a group is empty.
		 */
		public ConfigTableView view;
		public View groupView;
		/**
		 * Drawable ids for the two ends of a seek bar. They stay 0 when a constructor without
		 * icons is used.
		 */
		public int leftIcon;
		public int rightIcon;

		public static final int SETTING_GROUP = 1;
		public static final int SETTING_ITEM = 2;


		/**
		 * Constructors that take no controlType leave it at 0, so such an item would become a list
		 * row. Here only group headers use them.
		 */
		public SettingItem(int id, int kind, String title) {
			this(id, kind, title, null);
		}

		public SettingItem(int id, int kind, String title, String hint) {
			this.id = id;
			this.kind = kind;
			this.title = title;
			this.hint = hint;
		}

		public SettingItem(int id, int kind, int controlType, String title, String hint) {
			this.id = id;
			this.kind = kind;
			this.controlType = controlType;
			this.title = title;
			this.hint = hint;
		}

		public SettingItem(int id, int kind, int controlType, String title) {
			this(id, kind, controlType, title, null);
		}

		/**
		 * Used for the speaker volume and exposure rows, which setupSeekBarItems may later turn
		 * into seek bars showing these icons.
		 */
		public SettingItem(int id, int kind, int controlType, String title, int leftIcon, int rightIcon) {
			this(id, kind, controlType, title, null);
			this.leftIcon = leftIcon;
			this.rightIcon = rightIcon;
		}
	}

	/**
	 * Creates every fixed row and puts it into itemsById in display order. initViews walks that
	 * map in order and attaches each item to the last header it has seen, so the position of each
	 * put decides the group a row appears in. The method also fills switchItems and valueItems,
	 * which updateViews pairs by index with its value arrays. It reads currentDevice, so it must
	 * run after onCreate has set it.
	 */
	public void initSettingItems() {
		String information = getString(R.string.select_file_video_title);
		// Group headers use ids from 9000 to 9004. None of these ids is a case in applyIntValue,
		// and headers never get a click listener.
		SettingItem videoFileItem = new SettingItem(9000, SettingItem.SETTING_GROUP, information);

		String image = getString(R.string.select_file_image_title);
		SettingItem imageFileItem = new SettingItem(9001, SettingItem.SETTING_GROUP, image);

		String advance = getString(R.string.setting_table_name_advance_title);
		SettingItem advanceFileItem = new SettingItem(9002, SettingItem.SETTING_GROUP, advance);

		String parkProtectTitle = getString(R.string.setting_table_name_park_protect_title);
		SettingItem parkProtectItemGroup = new SettingItem(9003, SettingItem.SETTING_GROUP, parkProtectTitle);

		String universal = getString(R.string.mine_setting_head_universal);
		SettingItem universalFileItem = new SettingItem(9004, SettingItem.SETTING_GROUP, universal);

		String phoneSyncDate = getString(R.string.setting_table_name_phone_sync_date);
		// controlType 1 makes this a switch. applyIntValue later reads its state with isChecked
		// for id 43 rather than taking an option.
		SettingItem phoneSyncDateFileItem = new SettingItem(43, SettingItem.SETTING_ITEM,
				1, phoneSyncDate, null);

		String speedSnapshot = getString(R.string.setting_table_name_speed_snapshot);
		SettingItem speedSnapshotItem = new SettingItem(44, SettingItem.SETTING_ITEM,
				1, speedSnapshot, null);

		String mic = getString(R.string.setting_table_name_microphone);
		SettingItem micItem = new SettingItem(4, SettingItem.SETTING_ITEM,
				1, mic, null);

		String speaker = getString(R.string.setting_table_name_speaker);
		SettingItem speakerItem = new SettingItem(33, SettingItem.SETTING_ITEM,
				1, speaker, null);

		String voicectrl = getString(R.string.setting_table_name_voice_ctrl);
		String voicectrlHit = getString(R.string.setting_table_name_voice_ctrl_hit);
		SettingItem voicectrlItem = new SettingItem(34, SettingItem.SETTING_ITEM,
				1, voicectrl, voicectrlHit);

		String wdr = getString(R.string.setting_table_name_wide_dynamic);
		// Stored in a field rather than a local because updateViews overrides its visibility from
		// capability.supportsWdr.
		wdrItem = new SettingItem(5, SettingItem.SETTING_ITEM,
				1, wdr, null);

		String antiProtect = getString(R.string.setting_table_name_anti_protect);
		SettingItem antiProtectItem = new SettingItem(20, SettingItem.SETTING_ITEM,
				1, antiProtect, null);

		String autoRecord = getString(R.string.setting_table_name_auto_record);
		SettingItem autoRecordItem = new SettingItem(7, SettingItem.SETTING_ITEM,
				1, autoRecord, null);

		String gps_sync_time = getString(R.string.setting_table_name_gps_synctime);
		SettingItem gps_sync_time_Item = new SettingItem(36, SettingItem.SETTING_ITEM,
				1, gps_sync_time, null);

		String waterMark = getString(R.string.setting_table_name_videowater);
		SettingItem waterMarkItem = new SettingItem(10, SettingItem.SETTING_ITEM,
				1, waterMark, null);

		String osdSpeed = getString(R.string.setting_table_name_speed_videowater);
		SettingItem osdSpeedItem = new SettingItem(18, SettingItem.SETTING_ITEM,
				1, osdSpeed, null);

		String osdGps = getString(R.string.setting_name_osd_gps);
		SettingItem osdGpsItem = new SettingItem(52, SettingItem.SETTING_ITEM,
				1, osdGps, null);

		String videoMirror = getString(R.string.setting_table_name_all_mirror);
		String videoMirrorHit = getString(R.string.setting_table_name_all_mirror_detail);
		SettingItem videoMirrorItem = new SettingItem(13, SettingItem.SETTING_ITEM,
				1, videoMirror, videoMirrorHit);

		String horMirror = getString(R.string.setting_table_name_hor_mirror);
		horMirrorItem = new SettingItem(11, SettingItem.SETTING_ITEM,
				1, horMirror, null);

		String verFlip = getString(R.string.setting_table_name_ver_flip);
		verFlipItem = new SettingItem(12, SettingItem.SETTING_ITEM,
				1, verFlip, null);

		String emotion = getString(R.string.setting_table_name_emotiontip);
		SettingItem emotionItem = new SettingItem(31, SettingItem.SETTING_ITEM,
				1, emotion, null);

		String edogVoice = getString(R.string.setting_table_name_edog_voice);
		SettingItem edogVoiceItem = new SettingItem(32, SettingItem.SETTING_ITEM,
				1, edogVoice, null);

		String gpsVoice = getString(R.string.setting_table_name_gpsready_voice);
		SettingItem gpsVoiceItem = new SettingItem(23, SettingItem.SETTING_ITEM,
				1, gpsVoice, null);

		String gestureSnapVoice = getString(R.string.setting_table_name_gesture_snap_voice);
		SettingItem gestureSnapVoiceItem = new SettingItem(27,
				SettingItem.SETTING_ITEM, 1, gestureSnapVoice,
				null);

		String gsensorSnapVoice = getString(R.string.setting_table_name_gsensor_snap_voice);
		SettingItem gsensorSnapVoiceItem = new SettingItem(28,
				SettingItem.SETTING_ITEM, 1, gsensorSnapVoice,
				null);

		String phoneSnapVoice = getString(R.string.setting_table_name_phone_snap_voice);
		SettingItem phoneSnapVoiceItem = new SettingItem(29, SettingItem.SETTING_ITEM,
				1, phoneSnapVoice, null);

		String monitorVoice = getString(R.string.setting_table_name_monitor_voice);
		SettingItem monitorVoiceItem = new SettingItem(30, SettingItem.SETTING_ITEM,
				1, monitorVoice, null);

		String rearMirror = getString(R.string.setting_table_name_rear_mirror);
		SettingItem rearMirrorItem = new SettingItem(40, SettingItem.SETTING_ITEM,
				1, rearMirror, null);

		String motionCheck = getString(R.string.setting_table_name_motion_check);
		SettingItem motionCheckItem = new SettingItem(6, SettingItem.SETTING_ITEM,
				1, motionCheck, null);

		String savepower = getString(R.string.setting_table_name_savepower);
		powerSaveItem = new SettingItem(17, SettingItem.SETTING_ITEM,
				1, savepower, null);

		String tiltSnapshoot = getString(R.string.setting_table_name_tilt_snapshoot);
		SettingItem tiltSnapshootItem = new SettingItem(16, SettingItem.SETTING_ITEM,
				1, tiltSnapshoot, null);

		String ldws = getString(R.string.setting_table_name_ldws);
		SettingItem ldwsItem = new SettingItem(25, SettingItem.SETTING_ITEM,
				1, ldws, null);

		String fcws = getString(R.string.setting_table_name_fcws);
		SettingItem fcwsItem = new SettingItem(26, SettingItem.SETTING_ITEM,
				1, fcws, null);

		String adas = getString(R.string.setting_table_name_adas);
		SettingItem adasItem = new SettingItem(35, SettingItem.SETTING_ITEM,
				1, adas, null);

		String dms = getString(R.string.setting_table_name_dms);
		SettingItem dmsItem = new SettingItem(37, SettingItem.SETTING_ITEM,
				1, dms, null);

		String headlightAlert = getString(R.string.setting_table_name_headlight_alert);
		SettingItem headlightAlertItem = new SettingItem(41, SettingItem.SETTING_ITEM,
				1, headlightAlert, null);

		String tone = getString(R.string.setting_table_name_tone);
		SettingItem toneItem = new SettingItem(15, SettingItem.SETTING_ITEM,
				1, tone, null);

		String startupVoice = getString(R.string.setting_table_name_startup_voice);
		SettingItem startupVoiceItem = new SettingItem(21, SettingItem.SETTING_ITEM,
				1, startupVoice, null);

		String poweroffVoice = getString(R.string.setting_table_name_poweroff_voice);
		SettingItem poweroffVoiceItem = new SettingItem(22, SettingItem.SETTING_ITEM,
				1, poweroffVoice, null);

		String formattingAlert = getString(R.string.setting_table_name_30_days_formatting_alert);
		SettingItem formattingAlertItem = new SettingItem(42, SettingItem.SETTING_ITEM,
				1, formattingAlert, null);

		// resolveTitle lets a device-specific string replace the bundled resource text when the
		// device provides a non-blank one.
		String parkProtect = resolveTitle(R.string.setting_table_name_park_protect, "setting_table_name_park_protect");
		String parkProtectHit = resolveTitle(R.string.setting_table_name_park_protect_hit, "setting_table_name_park_protect_hit");
		SettingItem parkProtectItem = new SettingItem(19, SettingItem.SETTING_ITEM, 1,
				parkProtect, parkProtectHit);

		String qucikvideo = getString(R.string.setting_table_name_qucikvideo);
		String qucikvideoHit = getString(R.string.setting_table_name_qucikvideo_hit);
		quickVideoItem = new SettingItem(9, SettingItem.SETTING_ITEM, 1,
				qucikvideo, qucikvideoHit);

		String backPreView = getString(R.string.setting_table_name_rear_preview);
		String backPreViewDetail = getString(R.string.setting_table_name_rear_preview_hit);
		SettingItem backPreViewItem = new SettingItem(45, SettingItem.SETTING_ITEM,
				1, backPreView, backPreViewDetail);

		String external_storage = getString(R.string.setting_table_name_external_storage);
		SettingItem externalStorageItem = new SettingItem(46, SettingItem.SETTING_ITEM,
				1, external_storage, null);

		String vibration_rec = getString(R.string.setting_table_name_vibration_rec);
		String vibration_detail = getString(R.string.setting_table_name_vibration_rec_hit);
		SettingItem vibrationRecItem = new SettingItem(47, SettingItem.SETTING_ITEM,
				1, vibration_rec, vibration_detail);

		String emergencyRecLockName = getString(R.string.setting_table_name_emerrec_lock);
		SettingItem emergencyRecLockItem = new SettingItem(429, SettingItem.SETTING_ITEM,
				1, emergencyRecLockName, null);

		String logoOsdName = getString(R.string.setting_table_name_logo_osd);
		SettingItem logoOsdItem = new SettingItem(430, SettingItem.SETTING_ITEM,
				1, logoOsdName, null);

		String preRecName = getString(R.string.setting_table_name_pre_rec);
		SettingItem preRecItem = new SettingItem(431, SettingItem.SETTING_ITEM,
				1, preRecName, null);

		String delayRecName = getString(R.string.setting_table_name_delay_rec);
		SettingItem delayRecItem = new SettingItem(432, SettingItem.SETTING_ITEM,
				1, delayRecName, null);

		String bsdVoiceName = getString(R.string.setting_table_name_bsdvoice_switch);
		SettingItem bsdVoiceItem = new SettingItem(48, SettingItem.SETTING_ITEM,
				1, bsdVoiceName, null);

		String backCarSignalName = getString(R.string.setting_table_name_backcar_signal);
		SettingItem backCarSignalItem = new SettingItem(49, SettingItem.SETTING_ITEM,
				1, backCarSignalName, null);

		String cycleRecName = getString(R.string.setting_table_name_cycle_rec);
		SettingItem cycleRecItem = new SettingItem(50, SettingItem.SETTING_ITEM,
				1, cycleRecName, null);

		String statusLedName = getString(R.string.setting_table_name_status_led);
		SettingItem statusLedItem = new SettingItem(51, SettingItem.SETTING_ITEM,
				1, statusLedName, null);

		String captureSquence = getString(R.string.setting_table_name_capture_sequence);
		SettingItem captureSquenceItem = new SettingItem(38, SettingItem.SETTING_ITEM,
				1, captureSquence, null);

		String captureAntiShake = getString(R.string.setting_table_name_capture_antishaking);
		SettingItem captureAntiShakeItem = new SettingItem(39, SettingItem.SETTING_ITEM,
				1, captureAntiShake, null);

		String mic_sen = getString(R.string.setting_table_name_mic_sensitivity);
		// controlType 0 rows open a list dialog from itemClickListener, and the chosen position is
		// sent by applyIntValue with this id.
		micSensitivityItem = new SettingItem(215, SettingItem.SETTING_ITEM, 0, mic_sen, null);

		String speaker_v = getString(R.string.setting_table_name_speaker_volume);
		// Speaker volume and exposure carry end icons because setupSeekBarItems may turn them into
		// sliders.
		voiceSpeakerItem = new SettingItem(209, SettingItem.SETTING_ITEM, 0,
				speaker_v, R.drawable.volume_min, R.drawable.volume_max);

		String cap_res = getString(R.string.setting_table_name_capture_res);
		SettingItem captureResolutionItem = new SettingItem(220, SettingItem.SETTING_ITEM,
				0, cap_res, null);

		String cap_size = getString(R.string.setting_table_name_capture_size);
		SettingItem captureSizeItem = new SettingItem(204, SettingItem.SETTING_ITEM,
				0, cap_size, null);

		String recordRes = getString(R.string.setting_table_name_record_resolution);
		recordResolutionItem = new SettingItem(201, SettingItem.SETTING_ITEM,
				0, recordRes, null);

		String recFileDuration = getString(R.string.setting_table_name_rec_file_duration);
		String recFileDurationHit = getString(R.string.setting_table_name_rec_file_duration_hit);
		SettingItem recordFileDurationItem = new SettingItem(205, SettingItem.SETTING_ITEM,
				0, recFileDuration, recFileDurationHit);

		String anti_flicker = getString(R.string.setting_table_name_anti_flicker);
		SettingItem antiFlickerItem = new SettingItem(208, SettingItem.SETTING_ITEM,
				0, anti_flicker, null);

		String recordEncode = getString(R.string.setting_table_name_record_encode);
		SettingItem recordEncodeItem = new SettingItem(14, SettingItem.SETTING_ITEM,
				0, recordEncode, null);

		String videoFileFormat = getString(R.string.setting_table_name_video_file_format);
		SettingItem videoFileFormatItem = new SettingItem(239, SettingItem.SETTING_ITEM,
				0, videoFileFormat, null);

		String exposure_level = getString(R.string.setting_table_name_video_exposure);
		movieExposureItem = new SettingItem(210, SettingItem.SETTING_ITEM, 0,
				exposure_level, R.drawable.light_min, R.drawable.light_max);

		String videoOsdItemName = getString(R.string.setting_table_name_video_osd_item);
		SettingItem videoOsdItem = new SettingItem(222, SettingItem.SETTING_ITEM,
				0, videoOsdItemName, null);

		String tvMode = getString(R.string.setting_table_name_tv_mode);
		SettingItem tvModeItem = new SettingItem(219, SettingItem.SETTING_ITEM, 0,
				tvMode, null);

		String autoPowerOff = getString(R.string.setting_table_name_auto_power_off);
		SettingItem autoPowerOffItem = new SettingItem(218, SettingItem.SETTING_ITEM,
				0, autoPowerOff, null);

		String cap_exposure = getString(R.string.setting_table_name_capture_exposure);
		SettingItem captureExposureItem = new SettingItem(232, SettingItem.SETTING_ITEM,
				0, cap_exposure, null);

		String cap_iso = getString(R.string.setting_table_name_capture_iso);
		SettingItem captureISOItem = new SettingItem(234, SettingItem.SETTING_ITEM,
				0, cap_iso, null);

		String cap_sharpness = getString(R.string.setting_table_name_capture_sharpness);
		SettingItem captureSharpnessItem = new SettingItem(233, SettingItem.SETTING_ITEM,
				0, cap_sharpness, null);

		String cap_osditem = getString(R.string.setting_table_name_capture_osditem);
		SettingItem captureOSDItemItem = new SettingItem(235, SettingItem.SETTING_ITEM,
				0, cap_osditem, null);

		String cap_whitebalance = getString(R.string.setting_table_name_capture_whitebalance);
		SettingItem captureWhiteBalanceItem = new SettingItem(236, SettingItem.SETTING_ITEM,
				0, cap_whitebalance, null);

		String delay_capture = getString(R.string.setting_name_delay_shapshot);
		SettingItem delayCaptureItem = new SettingItem(249, SettingItem.SETTING_ITEM,
				0, delay_capture, null);

		String motion_check = getString(R.string.setting_table_name_motion_check);
		SettingItem motionDetectItem = new SettingItem(237, SettingItem.SETTING_ITEM,
				0, motion_check, null);

		String workmode = getString(R.string.setting_table_name_workmode);
		SettingItem workModeItem = new SettingItem(214, SettingItem.SETTING_ITEM,
				0, workmode, null);

		String sdAdas = getString(R.string.setting_table_name_adas);
		SettingItem sdAdasItem = new SettingItem(228, SettingItem.SETTING_ITEM,
				0, sdAdas, null);

		String sensor_sen = getString(R.string.setting_table_name_sensor_sensitivity);
		String sensor_sen_hit = getString(R.string.setting_table_name_sensor_sensitivity_hit);
		gSensorItem = new SettingItem(202, SettingItem.SETTING_ITEM,
				0, sensor_sen, sensor_sen_hit);

		String gesture_sen = getString(R.string.setting_table_name_gesture_sensitivity);
		SettingItem gestureSensorItem = new SettingItem(223, SettingItem.SETTING_ITEM,
				0, gesture_sen, null);

		String speed_unit = getString(R.string.setting_table_name_unit_speed);
		SettingItem speedUnitItem = new SettingItem(224, SettingItem.SETTING_ITEM,
				0, speed_unit, null);

		String driving_fatigue_duration = getString(R.string.setting_table_name_driving_fatigue);
		SettingItem driving_fatigue_duration_item = new SettingItem(231, SettingItem.SETTING_ITEM,
				0, driving_fatigue_duration, null);

		String screen_light = getString(R.string.setting_table_name_screen_light);
		String screen_light_hint = resolveTitle(R.string.setting_table_name_screen_light_hint, "setting_table_name_screen_light_hint");
		SettingItem screen_light_item = new SettingItem(216, SettingItem.SETTING_ITEM,
				0, screen_light, screen_light_hint);

		String screen_saver = resolveTitle(R.string.setting_table_name_into_screen_saver, "setting_table_name_into_screen_saver");
		String screen_saver_hint = resolveTitle(R.string.setting_table_name_screen_light_hint, "setting_table_name_screen_light_hint");
		SettingItem screen_saver_item = new SettingItem(217, SettingItem.SETTING_ITEM,
				0, screen_saver, screen_saver_hint);

		String screen_saver_sec = resolveTitle(R.string.setting_table_name_into_screen_saver_sec, "setting_table_name_into_screen_saver_sec");
		String screen_saver_sec_hint = resolveTitle(R.string.setting_table_name_screen_light_hint, "setting_table_name_screen_light_hint");
		SettingItem screen_saver_item_sec = new SettingItem(250, SettingItem.SETTING_ITEM,
				0, screen_saver_sec, screen_saver_sec_hint);

		String time_zone = getString(R.string.setting_table_name_timezone);
		SettingItem time_zone_item = new SettingItem(238, SettingItem.SETTING_ITEM,
				0, time_zone, null);

		String time_format = getString(R.string.setting_table_name_timeformat);
		SettingItem time_format_item = new SettingItem(240, SettingItem.SETTING_ITEM,
				0, time_format, null);

		String theme = getString(R.string.setting_table_name_dev_theme);
		SettingItem theme_item = new SettingItem(226, SettingItem.SETTING_ITEM,
				0, theme, null);

		String parkmode = resolveTitle(R.string.setting_table_name_parking_mode, "setting_table_name_parking_mode");
		String parkmodeHit = resolveTitle(R.string.setting_table_name_parking_mode_hit, "setting_table_name_parking_mode_hit");
		parkModeItem = new SettingItem(221, SettingItem.SETTING_ITEM,
				0, parkmode, parkmodeHit);

		String parksecu = resolveTitle(R.string.setting_table_name_parking_security, "setting_table_name_parking_security");
		String parksecuHit = resolveTitle(R.string.setting_table_name_parking_security_hit, "setting_table_name_parking_security_hit");
		SettingItem parksecuItem = new SettingItem(203, SettingItem.SETTING_ITEM,
				0, parksecu, parksecuHit);

		String qvDuration = resolveTitle(R.string.setting_table_name_qucikvideo_duration, "setting_table_name_qucikvideo_duration");
		String qvDurationHit = resolveTitle(R.string.setting_table_name_qucikvideo_duration_hit, "setting_table_name_qucikvideo_duration_hit");
		SettingItem qvDurationItem = new SettingItem(207, SettingItem.SETTING_ITEM,
				0, qvDuration, qvDurationHit);

		String qvFrameRate = getString(R.string.setting_table_name_qucikvideo_framerate);
		String qvFrameRateHit = resolveTitle(R.string.setting_table_name_qucikvideo_framerate_hit, "setting_table_name_qucikvideo_framerate_hit");
		SettingItem qvFrameRateItem = new SettingItem(211, SettingItem.SETTING_ITEM,
				0, qvFrameRate, qvFrameRateHit);
		String voltage = getString(R.string.setting_table_name_voltage);
		String voltage_hit = getString(R.string.modify_device_voltage_warnning);
		voltageItem = new SettingItem(229, SettingItem.SETTING_ITEM, 0,
				voltage, voltage_hit);

		String language = getString(R.string.setting_table_name_language);
		languageItem = new SettingItem(230, SettingItem.SETTING_ITEM,
				0, language, null);

		String edog_radar = getString(R.string.setting_table_name_edog_radar);
		edogRadarItem = new SettingItem(301, SettingItem.SETTING_ITEM,
				0, edog_radar, null);

		String format_type = getString(R.string.setting_table_name_format_type);
		SettingItem formatTypeItem = new SettingItem(213, SettingItem.SETTING_ITEM,
				0, format_type, null);

		String format_duration = getString(R.string.setting_table_name_format_time_duration);
		SettingItem formatDurationItem = new SettingItem(225, SettingItem.SETTING_ITEM,
				0, format_duration, null);

		String slow_motion_play = getString(R.string.setting_table_name_slowmotion_play);
		SettingItem slowMotionPlayItem = new SettingItem(241, SettingItem.SETTING_ITEM,
				0, slow_motion_play, null);

		String screen_saver_mode = getString(R.string.setting_table_name_screensaver);
		String screen_saver_mode_hint = resolveTitle(R.string.setting_table_name_screen_light_hint, "setting_table_name_screen_light_hint");
		SettingItem screen_saver_mode_item = new SettingItem(242, SettingItem.SETTING_ITEM,
				0, screen_saver_mode, screen_saver_mode_hint);

		String hour_format = getString(R.string.setting_table_name_hourclock);
		SettingItem hour_format_item = new SettingItem(243, SettingItem.SETTING_ITEM,
				0, hour_format, null);

		String bit_rate = getString(R.string.setting_table_name_bitrate);
		SettingItem bit_rate_item = new SettingItem(244, SettingItem.SETTING_ITEM,
				0, bit_rate, null);

		String video_color = getString(R.string.setting_table_name_video_color);
		SettingItem video_color_item = new SettingItem(245, SettingItem.SETTING_ITEM,
				0, video_color, null);

		String bsdItem = getString(R.string.setting_table_name_bsdItem);
		SettingItem bsdItem_item = new SettingItem(246, SettingItem.SETTING_ITEM,
				0, bsdItem, null);

		String bsdvoice_mode = getString(R.string.setting_table_name_bsdvoice_mode);
		SettingItem bsdvoice_mode_item = new SettingItem(247, SettingItem.SETTING_ITEM,
				0, bsdvoice_mode, null);

		String hud_mode = getString(R.string.setting_table_name_hud_mode);
		SettingItem hud_mode_item = new SettingItem(248, SettingItem.SETTING_ITEM,
				0, hud_mode, null);

		String ir_mode = getString(R.string.setting_table_infrared_mode);
		SettingItem ir_mode_item = new SettingItem(251, SettingItem.SETTING_ITEM,
				0, ir_mode, null);

		String reverse_line = getString(R.string.setting_table_gps_signal);
		// Ids 8000 to 8004 belong to rows that open fragments or copy text in itemClickListener.
		// None of them sends a numbered setting.
		gpsSignalItem = new SettingItem(8004, SettingItem.SETTING_ITEM,
				0, reverse_line, null);

		String qrcode = getString(R.string.setting_table_name_qrcode);
		qrCodeItem = new SettingItem(8003, SettingItem.SETTING_ITEM,
				0, qrcode, null);

		String wifiName = getString(R.string.setting_table_name_wifi_name);
		wifiNameItem = new SettingItem(8000, SettingItem.SETTING_ITEM,
				0, wifiName, null);

		String wifiPassword = getString(R.string.setting_table_name_wifi_password);
		String modify_wifipwd = getString(R.string.setting_table_name_modify_wifipwd_detail);
		wifiPasswordItem = new SettingItem(8001, SettingItem.SETTING_ITEM,
				0, wifiPassword, modify_wifipwd);

		String firmwareVersion = getString(R.string.setting_table_name_firmware_version);
		firmwareVersionItem = new SettingItem(8002, SettingItem.SETTING_ITEM,
				0, firmwareVersion, null);

		String sdcardFormat = getString(R.string.setting_table_name_sdcard_format);
		// Ids 101 and 102 go through performItemAction and a confirmation dialog before formatting
		// or resetting.
		sdcardFormatItem = new SettingItem(101, SettingItem.SETTING_ITEM,
				0, sdcardFormat, null);

		String restoreFacotry = getString(R.string.setting_table_name_restore_factory);
		restoreFactoryItem = new SettingItem(102, SettingItem.SETTING_ITEM,
				0, restoreFacotry, null);
		// The video header is put first, so the first entry initViews meets is a group. An item
		// met before any header would find settingGroup null.
		itemsById.put(videoFileItem.id, videoFileItem);
		itemsById.put(phoneSyncDateFileItem.id, phoneSyncDateFileItem);
		itemsById.put(speedSnapshotItem.id, speedSnapshotItem);
		itemsById.put(micItem.id, micItem);
		itemsById.put(micSensitivityItem.id, micSensitivityItem);
		itemsById.put(voiceSpeakerItem.id, voiceSpeakerItem);
		itemsById.put(speakerItem.id, speakerItem);
		itemsById.put(captureResolutionItem.id, captureResolutionItem);
		itemsById.put(captureSizeItem.id, captureSizeItem);
		itemsById.put(recordResolutionItem.id, recordResolutionItem);
		itemsById.put(recordFileDurationItem.id, recordFileDurationItem);
		itemsById.put(antiFlickerItem.id, antiFlickerItem);
		itemsById.put(movieExposureItem.id, movieExposureItem);
		itemsById.put(recordEncodeItem.id, recordEncodeItem);
		itemsById.put(videoFileFormatItem.id, videoFileFormatItem);
		itemsById.put(wdrItem.id, wdrItem);
		itemsById.put(antiProtectItem.id, antiProtectItem);
		itemsById.put(autoRecordItem.id, autoRecordItem);
		itemsById.put(gps_sync_time_Item.id, gps_sync_time_Item);
		itemsById.put(waterMarkItem.id, waterMarkItem);
		itemsById.put(logoOsdItem.id, logoOsdItem);
		itemsById.put(videoOsdItem.id, videoOsdItem);
		itemsById.put(osdSpeedItem.id, osdSpeedItem);
		itemsById.put(osdGpsItem.id, osdGpsItem);
		itemsById.put(videoMirrorItem.id, videoMirrorItem);
		itemsById.put(horMirrorItem.id, horMirrorItem);
		itemsById.put(rearMirrorItem.id, rearMirrorItem);
		itemsById.put(verFlipItem.id, verFlipItem);
		itemsById.put(emotionItem.id, emotionItem);
		itemsById.put(gpsVoiceItem.id, gpsVoiceItem);
		itemsById.put(gestureSnapVoiceItem.id, gestureSnapVoiceItem);
		itemsById.put(gsensorSnapVoiceItem.id, gsensorSnapVoiceItem);
		itemsById.put(phoneSnapVoiceItem.id, phoneSnapVoiceItem);
		itemsById.put(monitorVoiceItem.id, monitorVoiceItem);
		itemsById.put(autoPowerOffItem.id, autoPowerOffItem);
		itemsById.put(backPreViewItem.id, backPreViewItem);
		itemsById.put(slowMotionPlayItem.id, slowMotionPlayItem);
		itemsById.put(externalStorageItem.id, externalStorageItem);
		itemsById.put(cycleRecItem.id, cycleRecItem);
		itemsById.put(statusLedItem.id, statusLedItem);
		itemsById.put(imageFileItem.id, imageFileItem);
		itemsById.put(captureExposureItem.id, captureExposureItem);
		itemsById.put(captureSquenceItem.id, captureSquenceItem);
		itemsById.put(captureAntiShakeItem.id, captureAntiShakeItem);
		itemsById.put(captureSharpnessItem.id, captureSharpnessItem);
		itemsById.put(captureISOItem.id, captureISOItem);
		itemsById.put(captureOSDItemItem.id, captureOSDItemItem);
		itemsById.put(captureWhiteBalanceItem.id, captureWhiteBalanceItem);
		itemsById.put(delayCaptureItem.id, delayCaptureItem);
		itemsById.put(advanceFileItem.id, advanceFileItem);
		itemsById.put(emergencyRecLockItem.id, emergencyRecLockItem);
		itemsById.put(preRecItem.id, preRecItem);
		itemsById.put(delayRecItem.id, delayRecItem);
		itemsById.put(bit_rate_item.id, bit_rate_item);
		itemsById.put(video_color_item.id, video_color_item);
		itemsById.put(tvModeItem.id, tvModeItem);
		// motionCheckItem is put here or after qvFrameRateItem, depending on settingLayoutType.
		// Exactly one of the two puts runs. Here it falls under the advanced header put just
		// above; at the later put it falls under the park-protect header.
		if(DalterexSDK.appMode.settingLayoutType != 0) {
			itemsById.put(motionCheckItem.id, motionCheckItem);
		}
		itemsById.put(workModeItem.id, workModeItem);

		itemsById.put(powerSaveItem.id, powerSaveItem);
		itemsById.put(tiltSnapshootItem.id, tiltSnapshootItem);
		itemsById.put(ldwsItem.id, ldwsItem);
		itemsById.put(fcwsItem.id, fcwsItem);
		itemsById.put(adasItem.id, adasItem);
		itemsById.put(dmsItem.id, dmsItem);
		itemsById.put(sdAdasItem.id, sdAdasItem);
		itemsById.put(gSensorItem.id, gSensorItem);
		itemsById.put(gestureSensorItem.id, gestureSensorItem);
		itemsById.put(driving_fatigue_duration_item.id, driving_fatigue_duration_item);
		itemsById.put(headlightAlertItem.id, headlightAlertItem);
		itemsById.put(screen_light_item.id, screen_light_item);
		itemsById.put(screen_saver_item.id, screen_saver_item);
		itemsById.put(screen_saver_item_sec.id, screen_saver_item_sec);
		itemsById.put(toneItem.id, toneItem);
		itemsById.put(startupVoiceItem.id, startupVoiceItem);
		itemsById.put(poweroffVoiceItem.id, poweroffVoiceItem);
		itemsById.put(speedUnitItem.id, speedUnitItem);
		itemsById.put(ir_mode_item.id, ir_mode_item);
		// Same placement trick for formatDurationItem: in this app mode it joins the advanced
		// group, and otherwise it is put after universalFileItem and shows in the universal group.
		if (DalterexSDK.appMode == AppMode.papago) {
			itemsById.put(formatDurationItem.id, formatDurationItem);
		}
		itemsById.put(time_format_item.id, time_format_item);
		itemsById.put(formattingAlertItem.id, formattingAlertItem);
		itemsById.put(voicectrlItem.id, voicectrlItem);
		itemsById.put(time_zone_item.id, time_zone_item);
		itemsById.put(screen_saver_mode_item.id, screen_saver_mode_item);
		itemsById.put(edogVoiceItem.id, edogVoiceItem);
		itemsById.put(qrCodeItem.id, qrCodeItem);
		itemsById.put(gpsSignalItem.id, gpsSignalItem);
		itemsById.put(hour_format_item.id, hour_format_item);
		itemsById.put(theme_item.id, theme_item);
		itemsById.put(bsdVoiceItem.id, bsdVoiceItem);
		itemsById.put(backCarSignalItem.id, backCarSignalItem);
		itemsById.put(bsdItem_item.id, bsdItem_item);
		itemsById.put(bsdvoice_mode_item.id, bsdvoice_mode_item);
		itemsById.put(hud_mode_item.id, hud_mode_item);
		itemsById.put(languageItem.id, languageItem);
		itemsById.put(parkProtectItemGroup.id, parkProtectItemGroup);
		// The branches differ only in the relative order of the park protect and park mode rows
		// within the park group.
		if (DalterexSDK.appMode == AppMode.peztio) {
			itemsById.put(parkProtectItem.id, parkProtectItem);
			itemsById.put(parkModeItem.id, parkModeItem);
		} else {
			itemsById.put(parkModeItem.id, parkModeItem);
			itemsById.put(parkProtectItem.id, parkProtectItem);
		}
		itemsById.put(vibrationRecItem.id, vibrationRecItem);
		itemsById.put(parksecuItem.id, parksecuItem);
		itemsById.put(quickVideoItem.id, quickVideoItem);
		itemsById.put(qvDurationItem.id, qvDurationItem);
		itemsById.put(qvFrameRateItem.id, qvFrameRateItem);
		if(DalterexSDK.appMode.settingLayoutType == 0) {
			itemsById.put(motionCheckItem.id, motionCheckItem);
		}
		itemsById.put(motionDetectItem.id, motionDetectItem);
		itemsById.put(voltageItem.id, voltageItem);
		// For one app mode, devType 4 or one model string removes the park-protect header. Its
		// rows stay in the map, so initViews attaches them to the advanced group that came before.
		String devModel = currentDevice.getModel();
		if (DalterexSDK.appMode == AppMode.peztio) {
			if (currentDevice.devType == 4 || "A1".equalsIgnoreCase(devModel)) {
				itemsById.remove(parkProtectItemGroup.id);
			}
		}
		itemsById.put(universalFileItem.id, universalFileItem);
		itemsById.put(wifiNameItem.id, wifiNameItem);
		itemsById.put(wifiPasswordItem.id, wifiPasswordItem);
		itemsById.put(edogRadarItem.id, edogRadarItem);
		itemsById.put(formatTypeItem.id, formatTypeItem);
		if (DalterexSDK.appMode != AppMode.papago) {
			itemsById.put(formatDurationItem.id, formatDurationItem);
		}
		itemsById.put(firmwareVersionItem.id, firmwareVersionItem);
		itemsById.put(sdcardFormatItem.id, sdcardFormatItem);
		itemsById.put(restoreFactoryItem.id, restoreFactoryItem);

		// switchItems[i] is shown with switchValues[i] in updateViews, so a switch must be added
		// or moved at the same index in both arrays. For example, quickVideoItem is at index 23
		// and shows paramInfo.timelapseRecMode, and waterMarkItem is at 24 and shows
		// getVideoOsdValue().
		switchItems = new SettingItem[] {
				emotionItem, dmsItem, gps_sync_time_Item, voicectrlItem, speakerItem, edogVoiceItem,
				tiltSnapshootItem, antiProtectItem, parkProtectItem, osdSpeedItem, powerSaveItem, adasItem, fcwsItem, ldwsItem,
				monitorVoiceItem, phoneSnapVoiceItem, gsensorSnapVoiceItem, gestureSnapVoiceItem, gpsVoiceItem,
				poweroffVoiceItem, startupVoiceItem, toneItem, micItem, quickVideoItem, waterMarkItem, horMirrorItem,
				videoMirrorItem, verFlipItem, wdrItem, motionCheckItem, autoRecordItem, captureSquenceItem,
				captureAntiShakeItem, rearMirrorItem, headlightAlertItem, formattingAlertItem, phoneSyncDateFileItem,
				speedSnapshotItem, backPreViewItem, externalStorageItem, vibrationRecItem, emergencyRecLockItem,
				logoOsdItem, preRecItem, delayRecItem, bsdVoiceItem, backCarSignalItem, cycleRecItem, statusLedItem,
				osdGpsItem
		};

		// valueItems[i] is paired with values[i] and labels[i] in updateViews. All three hold 48
		// entries in the same order. A mismatch shows another setting's label on a row, or makes
		// the loop read past the end of a shorter array.
		valueItems = new SettingItem[] {
				qvDurationItem, micSensitivityItem, qvFrameRateItem, captureSizeItem, captureResolutionItem, recordFileDurationItem,
				voiceSpeakerItem, movieExposureItem, recordEncodeItem, gSensorItem, parksecuItem, antiFlickerItem, screen_light_item,
				screen_saver_item, autoPowerOffItem, tvModeItem, parkModeItem, videoOsdItem, gestureSensorItem,
				speedUnitItem, theme_item, sdAdasItem, voltageItem, workModeItem, formatTypeItem, formatDurationItem, captureExposureItem,
				captureSharpnessItem, captureISOItem, captureOSDItemItem, captureWhiteBalanceItem, languageItem, time_zone_item,
				driving_fatigue_duration_item, motionDetectItem, videoFileFormatItem, time_format_item, slowMotionPlayItem, screen_saver_mode_item,
				hour_format_item, bit_rate_item, video_color_item, bsdItem_item, bsdvoice_mode_item, hud_mode_item, delayCaptureItem,
				screen_saver_item_sec, ir_mode_item
		};
	}


	/**
	 * Builds all row views. Fixed items come first, in itemsById order, and are added to the
	 * current group. Rows from the global DeviceSettingsTable are then appended to the group whose
	 * header id equals the table item's itemId. It calls initSettingItems itself and must run
	 * before updateViews, which reads item.view.
	 */
	public final void initViews() {
		initSettingItems();
		titleView = findViewById(R.id.tv_title_ver);
		fragmentContainer = findViewById(R.id.setting_fragment_container);
		scrollView = findViewById(R.id.setting_scroll_view);
		itemContainer = findViewById(R.id.setting_item_container);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams groupParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Header metrics converted to pixels: 40dp minimum height, 12dp left padding and 5dp
		// bottom padding, with the text pinned to the bottom edge.
		int minHeight = ScreenUtils.dp2px(this, 40.0F);
		int paddingLeft = ScreenUtils.dp2px(this, 12.0F);
		int paddingBottom = ScreenUtils.dp2px(this, 5.0F);

		ConfigTableGroup group = null;
		TextView textView;
		SettingItem settingGroup = null;
		// A single arrow drawable is shared by every tappable row.
		Drawable drawable = getDrawable(R.drawable.common_btn_next);

		for(SettingItem item : itemsById.values()) {
			// A header opens a new ConfigTableGroup with a title TextView. The rows that follow
			// are added to it until the next header appears.
			if (item.kind == SettingItem.SETTING_GROUP) {
				group = new ConfigTableGroup(this);
				itemContainer.addView(group, params);
				groupViews.put(item.id, group);
				textView = new TextView(this);
				textView.setText(item.title);
				textView.setTextColor(getColor(R.color.color_font_normal_hit));
				textView.setBackgroundColor(getColor(R.color.color_table_head_bg));
				textView.setPadding(paddingLeft, 0, 0, paddingBottom);
				textView.setGravity(Gravity.BOTTOM);
				textView.setMinimumHeight(minHeight);
				group.addView(textView, groupParams);
				item.groupView = group;
				settingGroup = item;
			} else if (item.kind == SettingItem.SETTING_ITEM) {
				// groupChildren records which fixed rows belong to each header. updateViews uses
				// it to hide a group whose rows are all gone.
				List<SettingItem> children = groupChildren.get(settingGroup.id);
				if (children == null) {
					children = new ArrayList<>();
					groupChildren.put(settingGroup.id, children);
				}
				children.add(item);
				final ConfigTableView tableView = new ConfigTableView(this);
				tableView.setName(item.title);
				tableView.setHint(item.hint);
				tableView.setBackgroundResource(R.drawable.row_selector_bg_radius0);
				tableView.setType(item.controlType);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// The fixed-row types are handled here; a type not listed keeps the default height
				// and has no listener.
				if (item.controlType == 0) {
					tableView.setOnClickListener(itemClickListener);
					tableView.setNextIcon(drawable);
				} else if (item.controlType == 1) {
					tableView.setOnClickListener(toggleClickListener);
				} else if (item.controlType == 4)
				{
					lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							ScreenUtils.dp2px(this , 56.0F));
					tableView.setSeekBarLeftIcon(item.leftIcon);
					tableView.setSeekBarRightIcon(item.rightIcon);
				}
				item.view = tableView;
				// The Integer tag is how itemClickListener and toggleClickListener tell fixed rows
				// from table rows, and which id they act on.
				tableView.setTag(item.id);
				group.addView(tableView, lp);
			}
		}

		// items from the setting table
		DeviceSettingsTable table = DalterexSDK.settingTable;
		// With no table, groupItemCounts stays empty, and group hiding in updateViews depends only
		// on fixed rows.
		if (table != null && table.items != null) {
			for (Map.Entry<String, app.camera.detect.SettingItem> entry : table.items.entrySet()) {
				final app.camera.detect.SettingItem item = entry.getValue();
				// Items the table marks as unavailable get no row and are never refreshed.
				if(!item.isAvailable()) continue;
				final ConfigTableView tableView = new ConfigTableView(this);
				// When minValue and maxValue are not -1, they are used as string resource ids for
				// the name and hint. Otherwise the table's own title and summary text are shown.
				tableView.setName(item.minValue != -1 ? getString(item.minValue) : item.title);
				tableView.setHint(item.maxValue != -1 ? getString(item.maxValue) : item.summary);
				tableView.setBackgroundResource(R.drawable.row_selector_bg_radius0);
				// Table rows use the normalized type: 0 is a list, 1 a switch, 4 a seek bar, 5 a
				// text input and 6 the AI menu.
				int type = item.getNormalizedType();
				tableView.setType(type);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				if (type == 0) {
					tableView.setOnClickListener(itemClickListener);
					tableView.setNextIcon(drawable);
					// A selectedIndex of 0xFF shows the row disabled instead of indexing into
					// labels.
					if(item.selectedIndex == 0xFF) {
						tableView.setTableViewDisable(true, 0);
					} else {
						String text = ErrorCodeStrings.translateWithDevice(item.labels[item.selectedIndex], currentDevice);
						tableView.setText(text);
					}
				} else if (type == 5) {
					tableView.setOnClickListener(settingClickListener);
					tableView.setNextIcon(drawable);
					tableView.setText(item.description);
				} else if (type == 6) {
					tableView.setOnClickListener(aiClickListener);
					tableView.setNextIcon(drawable);
				} else if (type == 1) {
					if(item.selectedIndex == 0xFF) {
						tableView.setTableViewDisable(true, 0);
					} else {
						// The switch shows on only when selectedIndex is exactly 1.
						tableView.setChecked(item.selectedIndex == 1);
					}
					tableView.setOnClickListener(toggleClickListener);
				} else if (type == 4) {
					lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							ScreenUtils.dp2px(this ,84.0F));
					// For seek bar table items, progress and stepSize are passed as the end icon
					// drawables.
					tableView.setSeekBarLeftIcon(item.progress);
					tableView.setSeekBarRightIcon(item.stepSize);
					tableView.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						@Override
						public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
							tableView.setText(item.labels[progress / seekBarStep]);
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
							applyStringSetting(tableView, item.key, seekBar.getProgress() / seekBarStep);
							seekBar.setProgress(seekBar.getProgress() / seekBarStep * seekBarStep);
						}
					});
					int maxSeekProgress = (item.values.length - 1) * seekBarStep;
					tableView.seekBar.setMax(maxSeekProgress);
					tableView.seekBar.setProgress(item.selectedIndex * seekBarStep);
				}
				// The String tag is the table key. The listeners, applyStringSetting and
				// updateTableViewValues use it to find the item again.
				tableView.setTag(item.key);
				tableViews.add(tableView);
				// itemId must match a header id built above, or groupViews.get returns nothing to
				// add to. groupItemCounts then counts table rows per group.
				groupViews.get(item.itemId).addView(tableView, lp);
				int subItemCount = groupItemCounts.get(item.itemId) == null ? 0 : groupItemCounts.get(item.itemId);
				groupItemCounts.put(item.itemId, subItemCount + 1);
			}
		}
		// A 20dp spacer is added to the last group created in the loop.
		View view = new View(this);
		group.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				ScreenUtils.dp2px(this ,20.0F)));
	}

	/**
	 * True only when the device reports a non-zero voltage and at least one label. Then
	 * itemClickListener opens VoltageLevelFragment and updateViews shows the voltage as text;
	 * otherwise the row is a plain list.
	 */
	public final boolean isVoltageSupported(DeviceParamInfo info)
	{
		return info.voltage != 0.0f && info.voltageLabels != null && info.voltageLabels.length > 0;
	}

	/**
	 * Value for the park mode row in updateViews, where -1 hides the row. For the two app modes
	 * checked here, a devApiType 3 device with powerSupplyMode 0 shows index 0 whatever parkMode
	 * holds.
	 */
	public final int getParkModeValue() {
		if (paramInfo.parkMode == -1) {
			return -1;
		} else if ((DalterexSDK.appMode == AppMode.papago || DalterexSDK.appMode == AppMode.gocam)
				&& (currentDevice.devApiType == 3)) {
			if (paramInfo.powerSupplyMode == 0)
			{
				return 0;
			}
		}
		return paramInfo.parkMode;
	}

	/**
	 * Returns -1 to hide the parking sensor row. In the two app modes, devApiType 2 hides it while
	 * parkProtect is 0. devApiType 3 with a known model hides it unless powerSupplyMode and
	 * parkMode are both 1.
	 */
	public final int getParkingSensorValue() {
		if (paramInfo.parkingSensor == -1) {
			return -1;
		} else if (DalterexSDK.appMode == AppMode.papago || DalterexSDK.appMode == AppMode.gocam) {
			if (currentDevice.devApiType == 2) {
				if (paramInfo.parkProtect == 0) {
					return -1;
				}
			} else if (currentDevice.devApiType == 3 && !TextCheckUtils.isBlank(currentDevice.getModel())) {
				if (paramInfo.powerSupplyMode != 1 || paramInfo.parkMode != 1) {
					return -1;
				}
			}
		}
		return paramInfo.parkingSensor;
	}


	/**
	 * The rear mirror switch shows only when the device reports more than one camera; with one
	 * camera it gets -1 and is hidden.
	 */
	public final int getRearMirrorValue() {
		if (paramInfo.rearMirror == -1) {
			return -1;
		}
		if (currentDevice.params.getCamCount(currentDevice) > 1) {
			return paramInfo.rearMirror;
		}
		return -1;
	}

	/**
	 * Value for the quick video duration row, the first entry of valueItems. As a side effect it
	 * renames the park mode row for some models, which needs parkModeItem.view to exist. For the
	 * two app modes with a known model, it hides the row when powerSupplyMode is 0, when parkMode
	 * is 0, or when parkMode is 1 and there are at least four park mode options.
	 */
	public final int getTimelapseRecDurationValue() {
		if ((DalterexSDK.appMode == AppMode.papago || DalterexSDK.appMode == AppMode.gocam)) {
			String modelName = currentDevice.getModel();
			if (!TextCheckUtils.isBlank(modelName)) {
				// The last model in this check qualifies only from the given version string up, as
				// ordered by StringUtils.compareVersion.
				if (modelName.equalsIgnoreCase("P100PRO") || modelName.equalsIgnoreCase("S100pro")
						|| modelName.equalsIgnoreCase("S60") || modelName.equalsIgnoreCase("P200pro")
						|| (modelName.equalsIgnoreCase("F666") && StringUtils.compareVersion(currentDevice.version, "F666_V1.00.18") >= 0)) {
					parkModeItem.view.setName(getString(R.string.setting_table_name_parking_rec_mode));
				}
				if (paramInfo.powerSupplyMode == 0) {
					return -1;
				} else if (paramInfo.parkMode == 0) {
					return -1;
				} else if (paramInfo.parkModeOptions != null && paramInfo.parkModeOptions.length >= 4) {
					if (paramInfo.parkMode == 1) {
						return -1;
					}
				}
			}
		}
		return paramInfo.timelapseRecDuration;
	}

	/**
	 * Hides the watermark switch with -1 for devType 6 and otherwise passes videoOsd through.
	 */
	public final int getVideoOsdValue() {
		if (currentDevice.devType == 6) {
			return -1;
		}
		return paramInfo.videoOsd;
	}

	/**
	 * Handles taps on list rows. An Integer tag is a fixed row id: most ids open showOptionDialog
	 * with the current position and the label array, and the pick is sent by applyIntValue under
	 * the same id. Some ids open fragments or confirmation flows. A String tag is a table key and
	 * opens a string option dialog.
	 */
	public final View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Object tag = view.getTag();
			if (tag instanceof Integer) {
				int type = (Integer) tag;
				switch (type) {
					case 14:
						// Id 14 is a list row despite its low id, so applyIntValue sends the
						// chosen position with setVideoEncode.
						showOptionDialog(14, paramInfo.videoEncode, paramInfo.videoEncodeLabels);
						break;
					// Each fragment row stores its fragment in currentFragment so handleBack can
					// consult it. It also sets the title that handleBack later resets.
					case 301:
						currentFragment = new SettingEdogRadarFragment();
						((SettingEdogRadarFragment) currentFragment).init(CameraSettingActivity.this, cameraService, currentDevice, capability, apiSender);
						showFragment(currentFragment);
						setTitle(getString(R.string.setting_table_name_edog_radar));
						break;
					case 101:
					case 102:
						performItemAction(type);
						break;
					// Turns the device's resolution index into a position in
					// videoGraphicQCOptions, because the dialog works on positions. Options with
					// indexes 2, 5 and 7 and a current index of 5 give position 1.
					case 201: {
						String[] labels = paramInfo.videoGraphicQCLabels;
						int currentIndex = 0;
						for (DeviceParamInfo.RecordResolutionInfo info : paramInfo.videoGraphicQCOptions) {
							if (info.index == paramInfo.videoGraphicQC.index) {
								break;
							}
							currentIndex++;
						}
						showOptionDialog(201, currentIndex, labels);
						break;
					}
					// From here on, each case passes its own param value as the preselected
					// position, along with the matching label array.
					case 202:
						showOptionDialog(202, paramInfo.gSensor, paramInfo.gSensorLabels);
						break;
					case 203: {
						String[] pSLabels = paramInfo.parkingSensorLabels;
						showOptionDialog(203, paramInfo.parkingSensor, pSLabels);
						break;
					}
					case 204: {
						String[] sQLabels = paramInfo.captureQualityLabels;
						showOptionDialog(204, paramInfo.captureQuality, sQLabels);
						break;
					}
					case 205: {
						String[] vSTLabels = paramInfo.recordFileDurationLabels;
						showOptionDialog(205, paramInfo.recordFileDuration, vSTLabels);
						break;
					}
					case 207: {
						String[] tTRLabels = paramInfo.timelapseRecDurationLabels;
						showOptionDialog(207, paramInfo.timelapseRecDuration, tTRLabels);
						break;
					}
					case 208: {
						String[] aFLabels = paramInfo.antiFlickerLabels;
						showOptionDialog(208, paramInfo.antiFlicker, aFLabels);
						break;
					}
					case 209: {
						String[] sVLabels = paramInfo.voiceSpeakerLabels;
						showOptionDialog(209, paramInfo.voiceSpeaker, sVLabels);
						break;
					}
					case 210: {
						String[] vLLLabels = paramInfo.movieExposureLabels;
						showOptionDialog(210, paramInfo.movieExposure, vLLLabels);
						break;
					}
					case 211: {
						String[] frameRateLabels = paramInfo.timelapseRecFrameRateLabels;
						showOptionDialog(211, paramInfo.timelapseRecFrameRate, frameRateLabels);
						break;
					}
					case 213: {
						String[] formatTypes = paramInfo.formateTypeLabels;
						showOptionDialog(213, paramInfo.formateType, formatTypes);
						break;
					}
					case 214: {
						String[] workModeLabels = paramInfo.devWorkModeLabels;
						showOptionDialog(214, paramInfo.devWorkMode, workModeLabels);
						break;
					}
					case 215: {
						String[] mSILabels = paramInfo.micSensitivityLabels;
						showOptionDialog(215, paramInfo.micSensitivity, mSILabels);
						break;
					}
					case 216: {
						String[] sLLabels = paramInfo.screenLightLabels;
						showOptionDialog(216, paramInfo.screenLight, sLLabels);
						break;
					}
					case 217: {
						String[] sSTLabels = paramInfo.autoScreenSaverDurationLabels;
						showOptionDialog(217, paramInfo.autoScreenSaverDuration, sSTLabels);
						break;
					}
					case 218: {
						String[] aPOTLabels = paramInfo.autoPowerOffDurationLabels;
						showOptionDialog(218, paramInfo.autoPowerOffDuration, aPOTLabels);
						break;
					}
					case 219: {
						String[] tVMLabels = paramInfo.displayModeLabels;
						showOptionDialog(219, paramInfo.displayMode, tVMLabels);
						break;
					}
					case 220: {
						String[] captureResolutionLabels = paramInfo.captureResolutionLabels;
						showOptionDialog(220, paramInfo.captureResolution, captureResolutionLabels);
						break;
					}
					// Park mode is refused with a toast while powerSupplyMode is 0. Outside two
					// app modes, the user first sees a warning through performItemAction(221), and
					// its confirm button opens this same option dialog.
					case 221: {
						if (currentDevice.params.powerSupplyMode == 0) {
							showLongToastResId(R.string.setting_table_name_qucikvideo_err);
							Logger.i(TAG, "powerSupplyMode is:" + currentDevice.params.powerSupplyMode);
							break;
						}
						if (DalterexSDK.appMode != AppMode.peztio && DalterexSDK.appMode != AppMode.navycrest) {
							performItemAction(221);
							break;
						}
						String[] parkModeLabels = paramInfo.parkModeLabels;
						showOptionDialog(221, paramInfo.parkMode, parkModeLabels);
						break;
					}
					case 222: {
						String[] videoOsdItemLabels = paramInfo.videoOsdItemLabels;
						showOptionDialog(222, paramInfo.videoOsdItem, videoOsdItemLabels);
						break;
					}
					case 223: {
						String[] gestureSensorLabels = paramInfo.gestureSensorLabels;
						showOptionDialog(223, paramInfo.gestureSensor, gestureSensorLabels);
						break;
					}
					case 224: {
						String[] speedUnitLabels = paramInfo.speedUnitLabels;
						showOptionDialog(224, paramInfo.speedUnit, speedUnitLabels);
						break;
					}
					case 225: {
						String[] formatTimeDurations = paramInfo.formateTimeDurationLabels;
						showOptionDialog(225, paramInfo.formateTimeDuration, formatTimeDurations);
						break;
					}
					case 226: {
						String[] themeLabels = paramInfo.themeLabels;
						showOptionDialog(226, paramInfo.theme, themeLabels);
						break;
					}
					case 228: {
						String[] adasItemLabels = paramInfo.adasItemLabels;
						showOptionDialog(228, paramInfo.adasItem, adasItemLabels);
						break;
					}
					// When voltage is supported, a dedicated fragment replaces the list. Otherwise
					// voltageIndex picks a position in the voltage labels.
					case 229:
						if (isVoltageSupported(paramInfo))
						{
							currentFragment = new VoltageLevelFragment();
							((VoltageLevelFragment)currentFragment).setup(CameraSettingActivity.this ,cameraService
									, currentDevice);
							showFragment(currentFragment);
							setTitle(getString(R.string.setting_table_name_voltage));
						}
						else
						{
							String[] voltageLabels = paramInfo.voltageLabels;
							showOptionDialog(229, paramInfo.voltageIndex, voltageLabels);
						}
						break;
					case 230: {
						String[] langauges = paramInfo.languageLabels;
						showOptionDialog(230, paramInfo.language, langauges);
						break;
					}
					case 231: {
						String[] mDFTLabels = paramInfo.drivingFatigueDurationLabels;
						showOptionDialog(231, paramInfo.drivingFatigueDuration, mDFTLabels);
						break;
					}
					case 232: {
						String[] capture_exposure = paramInfo.captureExposureLabels;
						showOptionDialog(232, paramInfo.captureExposure, capture_exposure);
						break;
					}
					case 233: {
						String[] sharpness = paramInfo.captureSharpnessLabels;
						showOptionDialog(233, paramInfo.captureSharpness, sharpness);
						break;
					}
					case 234: {
						String[] iso = paramInfo.captureISOLabels;
						showOptionDialog(234, paramInfo.captureISO, iso);
						break;
					}
					case 235: {
						String[] osd = paramInfo.captureOSDItemLabels;
						showOptionDialog(235, paramInfo.captureOSDItem, osd);
						break;
					}
					case 236:
						showOptionDialog(236, paramInfo.captureWhiteBalance, paramInfo.captureWhiteBalanceLabels);
						break;
					case 237: {
						String[] motionDetectLabels = paramInfo.motionDetectLabels;
						showOptionDialog(237, paramInfo.motionDetect, motionDetectLabels);
						break;
					}
					case 238: {
						String[] timeZones = paramInfo.timeZoneLabels;
						showOptionDialog(238, paramInfo.timeZone, timeZones);
						break;
					}
					case 239:
						showOptionDialog(239, paramInfo.videoFileFormat, paramInfo.videoFileFormatLabels);
						break;
					case 240: {
						String[] timeFormatLabels = paramInfo.timeFormatLabels;
						showOptionDialog(240, paramInfo.timeFormat, timeFormatLabels);
						break;
					}
					// From 241 on, type equals the case value, so the dialog reports under the
					// same id.
					case 241:
						showOptionDialog(type, paramInfo.slowMotionPlay, paramInfo.slowMotionPlayLabels);
						break;
					case 242:
						showOptionDialog(type, paramInfo.screenSaverMode, paramInfo.screenSaverModeLabels);
						break;
					case 243:
						showOptionDialog(type, paramInfo.hourClock, paramInfo.hourClockLabels);
						break;
					case 244:
						showOptionDialog(type, paramInfo.bitRate, paramInfo.bitRateLabels);
						break;
					case 245:
						showOptionDialog(type, paramInfo.videoColor, paramInfo.videoColorLabels);
						break;
					case 246:
						showOptionDialog(type, paramInfo.bsd, paramInfo.bsdLabels);
						break;
					case 247:
						showOptionDialog(type, paramInfo.bsdVoiceMode, paramInfo.bsdVoiceModeLabels);
						break;
					case 248:
						showOptionDialog(type, paramInfo.hudMode, paramInfo.hudModeLabels);
						break;
					case 249:
						showOptionDialog(type, paramInfo.captureDelay, paramInfo.captureDelayLabels);
						break;
					case 250:
						showOptionDialog(250, paramInfo.autoScreenSaverSecDuration, paramInfo.autoScreenSaverSecDurationLabels);
						break;
					case 251:
						showOptionDialog(251, paramInfo.irSwitch, paramInfo.irSwitchLabels);
						break;
					// 8000 and 8001 open the same fragment with a different field key.
					case 8000:
						currentFragment = new SettingDeviceAccountFragment();
						((SettingDeviceAccountFragment) currentFragment).setup(CameraSettingActivity.this, cameraService, currentDevice, "setting_username");
						showFragment(currentFragment);
						setTitle(getString(R.string.device_setting_wifi_name));
						break;
					case 8001:
						currentFragment = new SettingDeviceAccountFragment();
						((SettingDeviceAccountFragment) currentFragment).setup(CameraSettingActivity.this, cameraService, currentDevice, "setting_password");
						showFragment(currentFragment);
						setTitle(getString(R.string.device_setting_wifi_password));
						break;
					// For one sp value, the firmware row asks the device for a local update in the
					// background. enabled ignores further taps until onPostExecute, and the sleep
					// keeps it false for one more second after the reply. Every other case copies
					// the version string to the clipboard.
					case 8002:
						if ("KAIYI".equalsIgnoreCase(currentDevice.sp) && enabled) {
							enabled = false;
							new BackgroundTask<String, Integer>() {

								@Override
								public Integer doInBackground(String str)
								{
									BaseRspMsg ret = RemoteExecutor.send(currentDevice, AbsApi.DEV_UPDATE_LOCAL);
									ThreadUtils.sleep(1000L);
									return ret.faultNo;
								}

								@Override
								public void onPostExecute(Integer ret)
								{
									enabled = true;
								}
							}.execute();
							break;
						}
						ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						ClipData mClipData = ClipData.newPlainText("text", currentDevice.version);
						cm.setPrimaryClip(mClipData);
						showToast(getString(R.string.comm_msg_copy_success));
						break;
					// QR and GPS rows open view-only fragments that get the device but not the
					// service.
					case 8003:
						currentFragment = new QRCodeFragment();
						((QRCodeFragment) currentFragment).setup(CameraSettingActivity.this, currentDevice);
						showFragment(currentFragment);
						setTitle(getString(R.string.setting_table_name_qrcode));
						break;
					case 8004:
						currentFragment = new GpsSignalFragment();
						((GpsSignalFragment) currentFragment).setup(CameraSettingActivity.this, currentDevice);
						showFragment(currentFragment);
						setTitle(getString(R.string.setting_table_gps_signal));
						break;
					default:
						break;
				}
			} else if (tag instanceof String) {
				// The key came from the table in initViews, and the dialog preselects the item's
				// current selectedIndex.
				String key = (String) tag;
				app.camera.detect.SettingItem item = DalterexSDK.settingTable.items.get(key);
				showStringOptionDialog(view, key, item.selectedIndex, item.labels);
			}
		}
	};

	/**
	 * Handles type 5 table rows by opening an input dialog for the item. A key that is no longer
	 * in the table does nothing.
	 */
	public final View.OnClickListener settingClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			String key = (String) view.getTag();
			app.camera.detect.SettingItem item = DalterexSDK.settingTable.items.get(key);
			if (item != null) {
				showConfirmDialog(view, item);
			}
		}
	};

	/**
	 * Handles type 6 table rows. Only the one AI key checked here acts, and only when the device's
	 * cmdMap, cast to AiMenuSettings, has a settingGroup.
	 */
	public final View.OnClickListener aiClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			String key = (String) view.getTag();
			app.camera.detect.SettingItem item = DalterexSDK.settingTable.items.get(key);
			if (item != null && item.key.equals("setting.kaiyi.ai")) {
				AiMenuSettings settings = (AiMenuSettings) currentDevice.cmdMap;
				if (settings.settingGroup != null) {
					currentFragment = new SettingAiKaiyiFragment();
					((SettingAiKaiyiFragment) currentFragment).setup(CameraSettingActivity.this, currentDevice);
					showFragment(currentFragment);
				}
			}
		}
	};

	/**
	 * Handles switch rows. Fixed rows go to applyIntSetting, and applyIntValue then reads the
	 * row's checked state for that id. Table rows send 1 when checked and 0 otherwise.
	 */
	public final View.OnClickListener toggleClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Object tag = v.getTag();
			if (tag instanceof Integer)
			{
				applyIntSetting((Integer) tag);
			} else if(tag instanceof String)
			{
				ConfigTableView view = (ConfigTableView) v;
				applyStringSetting(view, (String)tag, view.isChecked() ? 1 : 0);
			}
		}
	};

	/**
	 * Each option takes 10 progress units. progress / seekBarStep gives the option index, and
	 * index * seekBarStep gives the thumb position.
	 */
	public int seekBarStep = 10;
	/**
	 * Turns the speaker volume and exposure rows into seek bars when the device gives usable
	 * options, and otherwise keeps them as list rows. It reads paramInfo, so it must run after
	 * loadSettings has called updateViews, as onCreate does.
	 */
	public final void setupSeekBarItems() {
		int height = ScreenUtils.dp2px(this,84.0F);
		// 扬声器音量
		final ConfigTableView voiceSpeakerView = voiceSpeakerItem.view;
		if(voiceSpeakerView != null) {
			// Volume becomes a slider only with more than two options whose first one parses as an
			// integer. Otherwise the tap opens the option list.
			if(currentDevice == null || !(paramInfo.voiceSpeakerOptions != null
					&& paramInfo.voiceSpeakerOptions.length > 2
					&& TextCheckUtils.isInteger(paramInfo.voiceSpeakerOptions[0]))) {
				voiceSpeakerView.setOnClickListener(itemClickListener);
			} else {
				// The click listener is removed so taps on the row do not open the list under the
				// slider. The row grows to 84dp.
				voiceSpeakerView.setOnClickListener(null);

				ViewGroup.LayoutParams params = voiceSpeakerView.getLayoutParams();
				params.height = height;
				voiceSpeakerView.setLayoutParams(params);
				voiceSpeakerView.setType(4);
				voiceSpeakerView.setSeekBarLeftIcon(voiceSpeakerItem.leftIcon);
				voiceSpeakerView.setSeekBarRightIcon(voiceSpeakerItem.rightIcon);
				voiceSpeakerView.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						// Labels go through per-device translation while dragging. Integer
						// division maps any position within a step to one option.
						voiceSpeakerView.setText(ErrorCodeStrings.translateWithDevice(paramInfo.voiceSpeakerLabels[progress / seekBarStep], currentDevice));
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// Sends the option under the released thumb; progress 47 sends 4, and the
						// thumb then snaps to 40.
						applyIntValue(209,
								seekBar.getProgress() / seekBarStep);
						seekBar.setProgress(seekBar.getProgress() / seekBarStep * seekBarStep);
					}
				});
			}
		}
		// 曝光值
		final ConfigTableView movieExposureView = movieExposureItem.view;
		if(movieExposureView != null) {
			// Exposure needs only a non-empty option list to become a slider.
			if((currentDevice == null || !(paramInfo.movieExposureOptions != null
					&& paramInfo.movieExposureOptions.length > 0))) {
				movieExposureView.setOnClickListener(itemClickListener);
			} else {
				movieExposureView.setOnClickListener(null);
				ViewGroup.LayoutParams params = movieExposureView.getLayoutParams();
				params.height = height;
				movieExposureView.setLayoutParams(params);
				movieExposureView.setType(4);
				movieExposureView.setSeekBarLeftIcon(movieExposureItem.leftIcon);
				movieExposureView.setSeekBarRightIcon(movieExposureItem.rightIcon);
				movieExposureView.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						// Unlike volume, exposure labels are shown untranslated while dragging.
						movieExposureView.setText(paramInfo.movieExposureLabels[progress / seekBarStep]);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						applyIntValue(210,
								seekBar.getProgress() / seekBarStep);
						seekBar.setProgress(seekBar.getProgress() / seekBarStep * seekBarStep);
					}
				});
			}
		}
	}

	/**
	 * Fills the rows at once from the cached params, then starts LoadSettingTask to reload them
	 * from the device. onDeviceMsgReceive measures its 80 second window from lastSyncTime.
	 */
	public final void loadSettings() {
		lastSyncTime = System.currentTimeMillis();
		cameraService.deviceRouter.settingRouter.updateLabels(currentDevice);
		updateViews();

		// Make sure all kinds of param label are loaded
		new LoadSettingTask(this).execute();
	}

	/**
	 * Enters the device's setting UI and reloads settings off the main thread, then refreshes both
	 * the fixed rows and the table rows.
	 */
	public final class LoadSettingTask extends BackgroundTask<CameraSettingActivity, Boolean> {
		public boolean settingChanged = false;

		public LoadSettingTask(CameraSettingActivity activity)
		{
			super(activity);
		}

		@Override
		public Boolean doInBackground(CameraSettingActivity activity)
		{
			// Entering setting UI can stop recording. Comparing isStarted before and after decides
			// whether to show the toast that recording was turned off.
			boolean recording = activity.currentDevice.recordInfo.isStarted;
			activity.cameraService.deviceRouter.intoSettingUi(activity.currentDevice, true);

			if (recording && !activity.currentDevice.recordInfo.isStarted)
			{
				settingChanged = true;
			}

			// 更新TF卡状态
			activity.cameraService.cmdSender.sdcardPresentQuery(activity.currentDevice);
			// Reloads the table item values that onPostExecute then pushes into the table rows.
			activity.cameraService.deviceRouter.settingRouter.loadingSettingItems(activity.currentDevice);
			return Boolean.TRUE;
		}

		@Override
		public void onPostExecute(Boolean success)
		{
			// Skips UI work if the activity went away while the task ran.
			if (CameraSettingActivity.this.isActivityGone())
				return;

			if (success)
			{
				if (settingChanged)
				{
					ToastCompat.showShort(R.string.comm_msg_rec_off_success);
				}

				getParams().updateViews();
				getParams().updateTableViewValues();
			}
			else
			{
				Logger.w(TAG, "query device param failed");
				getParams().finish();
			}
		}
	}

	/**
	 * Insertion order is display order. applyIntValue looks rows up here by id to read switch
	 * state.
	 */
	public Map<Integer, SettingItem> itemsById = new LinkedHashMap<>();
	/**
	 * These rows are kept in fields because updateViews, handleIntentActions or setupSeekBarItems
	 * change them after creation.
	 */
	public SettingItem wifiNameItem;
	public SettingItem wifiPasswordItem;
	public SettingItem firmwareVersionItem;
	public SettingItem sdcardFormatItem;
	public SettingItem restoreFactoryItem;
	public SettingItem micSensitivityItem;
	public SettingItem voiceSpeakerItem;
	public SettingItem movieExposureItem;
	public SettingItem recordResolutionItem;
	public SettingItem quickVideoItem;
	public SettingItem horMirrorItem;
	public SettingItem verFlipItem;
	public SettingItem powerSaveItem;
	public SettingItem languageItem;
	public SettingItem voltageItem;
	public SettingItem gSensorItem;
	public SettingItem wdrItem;
	public SettingItem parkModeItem;
	public SettingItem edogRadarItem;
	public SettingItem qrCodeItem;
	public SettingItem gpsSignalItem;

	/**
	 * Fixed rows per header id, built in initViews and scanned by updateViews to hide empty
	 * groups.
	 */
	public Map<Integer, List<SettingItem>> groupChildren = new HashMap<>();
	/**
	 * Header container per header id. Table rows are added to the container whose id equals their
	 * itemId.
	 */
	public Map<Integer, ConfigTableGroup> groupViews = new HashMap<>();
	/**
	 * Count of table rows per header id. A non-null count keeps the group visible in updateViews.
	 */
	public Map<Integer, Integer> groupItemCounts = new HashMap<>();

	/**
	 * Rows built from the settings table. updateTableViewValues refreshes them after loads and
	 * string settings.
	 */
	public List<ConfigTableView> tableViews = new ArrayList<>();

	public SettingItem[] switchItems;

	public SettingItem[] valueItems;

	/**
	 * Pushes currentDevice.params into every fixed row: visibility, checked state, disabled state
	 * and label text, then storage, firmware and seek bar positions. The same markers hold in each
	 * loop: -1 hides a row and 0xFF shows it disabled. It runs after loading, after each int
	 * setting, on return from a fragment and after a successful format.
	 */
	public final void updateViews() {
		paramInfo = currentDevice.params;
		Logger.w(TAG, "updateViews mInfo");
		if (recordResolutionItem.view != null)
		{
			// The resolution row is hidden when the device has no current value or no options.
			if ((paramInfo.videoGraphicQC == null || paramInfo.videoGraphicQCOptions == null
					|| paramInfo.videoGraphicQCOptions.isEmpty())) {
				recordResolutionItem.view.setVisibility(View.GONE);
			} else if (("JGHT".equals(currentDevice.sp) || "JINGUANG".equals(currentDevice.sp))
					&& (cameraService.curLiveMode == 7 || cameraService.curWorkMode == 0)) {
				recordResolutionItem.view.setVisibility(View.GONE);
			} else {
				String[] videoGraphicQCLabels = paramInfo.videoGraphicQCLabels;
				int index = 0;
				int currentIndex = paramInfo.videoGraphicQC.index;
				// A negative device index is treated as 0 before the lookup.
				if (currentIndex < 0)
				{
					currentIndex = 0;
				}
				for (DeviceParamInfo.RecordResolutionInfo info : paramInfo.videoGraphicQCOptions) {
					if (info.index == currentIndex)
					{
						currentIndex = index;
						break;
					}
					index++;
				}
				// When no option matches, currentIndex is still the raw device index, so it is
				// clamped to the last label.
				if (currentIndex >= videoGraphicQCLabels.length)
				{
					currentIndex = videoGraphicQCLabels.length - 1;
				}
				recordResolutionItem.view.setText(videoGraphicQCLabels[currentIndex]);
				recordResolutionItem.view.setVisibility(View.VISIBLE);
			}
		}

		// switches 和 values 应该跟init的时候的顺序一致
		Integer[] switchValues = {
				paramInfo.emotionTip,
				paramInfo.dmsSwitch,
				paramInfo.gpsSyncTime,
				paramInfo.voiceCtrlSwitch,
				paramInfo.voiceSpeakerSwitch,
				paramInfo.edogSwitch,
				paramInfo.tiltSnapshootSwitch,
				paramInfo.antiProtect,
				paramInfo.parkProtect,
				paramInfo.osdSpeed,
				paramInfo.powerSaveSwitch,
				paramInfo.adasSwitch,
				paramInfo.fcwsSwitch,
				paramInfo.ldwsSwitch,
				paramInfo.snapshotVoiceMonitorSwitch,
				paramInfo.snapshotVoicePhoneSwitch,
				paramInfo.snapshotVoiceGsensorSwitch,
				paramInfo.snapshotVoiceGestureSwitch,
				paramInfo.gpsReadyVoiceSwitch,
				paramInfo.powerOffVoiceSwitch,
				paramInfo.startupVoiceSwitch,
				paramInfo.toneSwitch,
				paramInfo.voiceMicrophone,
				paramInfo.timelapseRecMode,
				getVideoOsdValue(),
				paramInfo.horizontalMirrorMode,
				paramInfo.allMirrorMode,
				paramInfo.verticalMirrorMode,
				paramInfo.wdrSwitch,
				paramInfo.motionCheck,
				paramInfo.autoRecord,
				paramInfo.captureSequenceSwitch,
				paramInfo.captureAntiShakingSwitch,
				getRearMirrorValue(),
				paramInfo.headLightAlert,
				paramInfo.formatAlert,
				paramInfo.phoneSyncDateSwitch,
				paramInfo.speedSnapshotSwitch,
				paramInfo.rearFirstPreviewSwitch,
				paramInfo.externalRecSwitch,
				paramInfo.vibrationRecSwitch,
				paramInfo.emrRecLockSwitch,
				paramInfo.logoOSDSwitch,
				paramInfo.preRecSwitch,
				paramInfo.delayRecSwitch,
				paramInfo.bsdVoiceSwitch,
				paramInfo.backCarSignalSwitch,
				paramInfo.cycleRecSwitch,
				paramInfo.statusLedSwitch,
				paramInfo.osdGps,
		};
		// For each switch, 1 means on and -1 hides the row. 0xFF shows the row disabled, and any
		// other value shows it off.
		for (int i = 0; i < switchItems.length; i++) {
			if (switchItems[i].view != null) {
				switchItems[i].view.setChecked(switchValues[i] == 1);
				switchItems[i].view.setVisibility(switchValues[i] == -1 ? View.GONE : View.VISIBLE);
				if(switchValues[i] == 0xFF) {
					switchItems[i].view.setTableViewDisable(true, switchItems[i].view.type);
				} else {
					switchItems[i].view.setTableViewDisable(false, switchItems[i].view.type);
				}
			}
		}
		// capability overrides whatever the switch loop set for WDR visibility.
		wdrItem.view.setVisibility(capability.supportsWdr() ? View.VISIBLE : View.GONE);

		// 单行选择器
		Integer[] values = {
				getTimelapseRecDurationValue(),
				paramInfo.micSensitivity,
				paramInfo.timelapseRecFrameRate,
				paramInfo.captureQuality,
				paramInfo.captureResolution,
				paramInfo.recordFileDuration,
				paramInfo.voiceSpeaker,
				paramInfo.movieExposure,
				paramInfo.videoEncode,
				paramInfo.gSensor,
				getParkingSensorValue(),
				paramInfo.antiFlicker,
				paramInfo.screenLight,
				paramInfo.autoScreenSaverDuration,
				paramInfo.autoPowerOffDuration,
				paramInfo.displayMode,
				getParkModeValue(),
				paramInfo.videoOsdItem,
				paramInfo.gestureSensor,
				paramInfo.speedUnit,
				paramInfo.theme,
				paramInfo.adasItem,
				paramInfo.voltageIndex,
				paramInfo.devWorkMode,
				paramInfo.formateType,
				paramInfo.formateTimeDuration,
				paramInfo.captureExposure,
				paramInfo.captureSharpness,
				paramInfo.captureISO,
				paramInfo.captureOSDItem,
				paramInfo.captureWhiteBalance,
				paramInfo.language,
				paramInfo.timeZone,
				paramInfo.drivingFatigueDuration,
				paramInfo.motionDetect,
				paramInfo.videoFileFormat,
				paramInfo.timeFormat,
				paramInfo.slowMotionPlay,
				paramInfo.screenSaverMode,
				paramInfo.hourClock,
				paramInfo.bitRate,
				paramInfo.videoColor,
				paramInfo.bsd,
				paramInfo.bsdVoiceMode,
				paramInfo.hudMode,
				paramInfo.captureDelay,
				paramInfo.autoScreenSaverSecDuration,
				paramInfo.irSwitch
		};

		// labels[i] is the option list for values[i] and valueItems[i], in the same order as in
		// initSettingItems.
		String[][] labels = {
				paramInfo.timelapseRecDurationLabels,
				paramInfo.micSensitivityLabels,
				paramInfo.timelapseRecFrameRateLabels,
				paramInfo.captureQualityLabels,
				paramInfo.captureResolutionLabels,
				paramInfo.recordFileDurationLabels,
				paramInfo.voiceSpeakerLabels,
				paramInfo.movieExposureLabels,
				paramInfo.videoEncodeLabels,
				paramInfo.gSensorLabels,
				paramInfo.parkingSensorLabels,
				paramInfo.antiFlickerLabels,
				paramInfo.screenLightLabels,
				paramInfo.autoScreenSaverDurationLabels,
				paramInfo.autoPowerOffDurationLabels,
				paramInfo.displayModeLabels,
				paramInfo.parkModeLabels,
				paramInfo.videoOsdItemLabels,
				paramInfo.gestureSensorLabels,
				paramInfo.speedUnitLabels,
				paramInfo.themeLabels,
				paramInfo.adasItemLabels,
				paramInfo.voltageLabels,
				paramInfo.devWorkModeLabels,
				paramInfo.formateTypeLabels,
				paramInfo.formateTimeDurationLabels,
				paramInfo.captureExposureLabels,
				paramInfo.captureSharpnessLabels,
				paramInfo.captureISOLabels,
				paramInfo.captureOSDItemLabels,
				paramInfo.captureWhiteBalanceLabels,
				paramInfo.languageLabels,
				paramInfo.timeZoneLabels,
				paramInfo.drivingFatigueDurationLabels,
				paramInfo.motionDetectLabels,
				paramInfo.videoFileFormatLabels,
				paramInfo.timeFormatLabels,
				paramInfo.slowMotionPlayLabels,
				paramInfo.screenSaverModeLabels,
				paramInfo.hourClockLabels,
				paramInfo.bitRateLabels,
				paramInfo.videoColorLabels,
				paramInfo.bsdLabels,
				paramInfo.bsdVoiceModeLabels,
				paramInfo.hudModeLabels,
				paramInfo.captureDelayLabels,
				paramInfo.autoScreenSaverSecDurationLabels,
				paramInfo.irSwitchLabels
		};
		// A row is hidden when its value is -1 or it has no labels, and disabled for 0xFF.
		// Otherwise the index is clamped into the label range and translated: index 7 with five
		// labels shows labels[4], and index -3 shows labels[0].
		for (int i = 0; i < valueItems.length; i++) {
			if (valueItems[i].view != null) {
				if (values[i] == -1 || labels[i] == null || labels[i].length == 0)  {
					valueItems[i].view.setVisibility(View.GONE);
				} else {
					valueItems[i].view.setVisibility(View.VISIBLE);
					int index = values[i];
					if(index == 0xFF) {
						valueItems[i].view.setTableViewDisable(true, valueItems[i].view.type);
					} else {
						valueItems[i].view.setTableViewDisable(false, valueItems[i].view.type);

						if (index >= labels[i].length) {
							index = labels[i].length - 1;
						}
						if (index < 0) {
							index = 0;
						}
						valueItems[i].view.setText(ErrorCodeStrings.translateWithDevice(labels[i][index], currentDevice));
					}
				}
			}
		}

		// Mic sensitivity is greyed out while the microphone switch is off. 255 is the same value
		// as the 0xFF marker.
		if (micSensitivityItem.view != null) {
			micSensitivityItem.view.setTableViewDisable(paramInfo.voiceMicrophone == 0 || paramInfo.micSensitivity == 255, micSensitivityItem.view.type);
		}

		if (gSensorItem.view != null) {
			// && binds before ||. The row is disabled when tilt snapshot is off in moto work mode,
			// or when gSensor is 255.
			gSensorItem.view.setTableViewDisable(paramInfo.tiltSnapshootSwitch == 0 && paramInfo.devWorkMode == DeviceParamInfo.MOTO_WORK_MODE
					|| paramInfo.gSensor == 255, gSensorItem.view.type);
		}
		if (powerSaveItem.view != null) {
			// Power save is disabled in car work mode or when it reports the 255 marker.
			powerSaveItem.view.setTableViewDisable(paramInfo.devWorkMode == DeviceParamInfo.CAR_WORK_MODE || paramInfo.powerSaveSwitch == 255, powerSaveItem.view.type);
		}

		// 语言 单独处理
		if (languageItem.view != null && languageItem.view.getVisibility() == View.VISIBLE
				&& paramInfo.language >= 0 && paramInfo.language < paramInfo.languageLabels.length) {
			// Overwrites the translated text from the value loop with the raw label.
			// showOptionDialog also skips translation for id 230.
			languageItem.view.setText(paramInfo.languageLabels[paramInfo.language]);
		}

		// Replaces the label text with the reading, for example 12.3f becomes "12.3V", and forces
		// the row visible.
		if (voltageItem.view != null && isVoltageSupported(paramInfo))
		{
			voltageItem.view.setText((paramInfo.voltage == 0.0f ? "" : (paramInfo.voltage + "V")));
			voltageItem.view.setVisibility(View.VISIBLE);
		}
		// For the two app modes, the quick video switch is always hidden, and the mirror and flip
		// switches need at least two cameras.
		if (DalterexSDK.appMode == AppMode.papago || DalterexSDK.appMode == AppMode.gocam) {
			if (quickVideoItem.view != null) {
				quickVideoItem.view.setVisibility(View.GONE);
			}
			if (currentDevice.params.getCamCount(currentDevice) < 2) {
				horMirrorItem.view.setVisibility(View.GONE);
				verFlipItem.view.setVisibility(View.GONE);
			}
		}

		// 隐藏空的group
		for (int groupId : groupChildren.keySet()) {
			// A group is hidden only when none of its fixed rows is visible and no table row was
			// added to it. Otherwise the group is shown again.
			Integer subItemCount = groupItemCounts.get(groupId);
			// groupChildren only holds ids of headers that were present when initViews ran, so
			// itemsById.get(groupId) finds each one.
			List<SettingItem> subItems = groupChildren.get(groupId);
			boolean hasVisibleItem = false;
			for(SettingItem item : subItems) {
				if(item.view.getVisibility() == View.VISIBLE) {
					hasVisibleItem = true;
					break;
				}
			}
			if (!hasVisibleItem && subItemCount == null) {
				itemsById.get(groupId).groupView.setVisibility(View.GONE);
			} else {
				itemsById.get(groupId).groupView.setVisibility(View.VISIBLE);
			}
		}
		if (wifiNameItem.view != null) {
			// The SSID is shortened to 25 characters. The row needs both the special mode and
			// device support for renaming.
			wifiNameItem.view.setText(StringUtils.ellipsize(currentDevice.ssid, 25));
			wifiNameItem.view.setVisibility((capability.isSpecialMode()
					&& currentDevice.capacity.isSupportModifyWifiName()) ? View.VISIBLE : View.GONE);
			// In these app modes the name is only displayed and cannot be edited.
			if (DalterexSDK.appMode == AppMode.honourrobot || DalterexSDK.appMode == AppMode.pasens
					|| DalterexSDK.appMode == AppMode.carpotato || DalterexSDK.appMode == AppMode.luzhitong) {
				wifiNameItem.view.setTableViewOnlyShow(true);
			}
		}
		if (wifiPasswordItem.view != null) {
			wifiPasswordItem.view.setVisibility((capability.isPrimaryEnabled()
					&& currentDevice.capacity.isSupportModifyWifiPwd()) ? View.VISIBLE : View.GONE);
		}
		if(edogRadarItem.view != null) {
			edogRadarItem.view.setVisibility(capability.isLegacyDevice() ? View.VISIBLE : View.GONE);
		}

		// The QR row needs both a non-blank ICCID and a non-blank IMEI.
		boolean isQrCode = !TextCheckUtils.isBlank(currentDevice.params.iccid) && !TextCheckUtils.isBlank(currentDevice.params.imei);
		qrCodeItem.view.setVisibility(isQrCode ? View.VISIBLE : View.GONE);

		// The GPS row shows once a signal array exists, and onDeviceMsgReceive can reveal it
		// later.
		boolean isGps = currentDevice.status.gpsSignalArray != null;
		gpsSignalItem.view.setVisibility(isGps ? View.VISIBLE : View.GONE);


		if (sdcardFormatItem.view != null) {
			// 存储
			sdcardFormatItem.view.setVisibility(capability.usesDefaultStorage() ? View.VISIBLE : View.GONE);
			// Byte counts are divided by 1024 three times and formatted with at most two decimals.
			// 32212254720 free of 64424509440 shows 30GB/60GB.
			NumberFormat df = NumberFormat.getInstance();
			df.setMaximumFractionDigits(2);
			// With several cards, each card gets its own line as "name:free/total", or a status
			// text for a card whose status is not 0.
			if (paramInfo.hasMultiStorage()) {
				List<DeviceSdCard> storages = currentDevice.params.storageList;
				StringBuilder strBld = new StringBuilder();
				for (int si = 0; si < storages.size(); si++) {
					DeviceSdCard sdCard = storages.get(si);
					if (si > 0) {
						strBld.append("\n");
					}
					strBld.append(sdCard.name).append(":");
					String cardSpace = "";
					if(sdCard.getStatus(currentDevice) == 0) {
						double totalStorage = sdCard.sdCapacity * 1.0 / 1024 / 1024 /1024;
						double freeStorage = sdCard.sdFree * 1.0 / 1024 / 1024 /1024;
						if(totalStorage > 0 && freeStorage > 0) {
							cardSpace = df.format(freeStorage) + "GB/" + df.format(totalStorage) + "GB";
						} else if(totalStorage <= 0) {
							// These two fallbacks concatenate the raw double without the
							// formatter.
							cardSpace = freeStorage + "GB/" + "--";
						} else if(freeStorage <= 0) {
							cardSpace = "--" + "/" + totalStorage + "GB";
						}
					} else {
						if(sdCard.getStatus(currentDevice) == 12) {
							cardSpace = getString(R.string.comm_lable_sdcard_exp_simple);
						} else {
							cardSpace = getString(R.string.comm_lable_sdcard_exp_simple);
						}
					}
					strBld.append(cardSpace);
				}
				sdcardFormatItem.view.setText(strBld.toString());
			} else {
				// Storage that cannot work shows a status message. Messages of 25 characters or
				// fewer go in the text and longer ones in the hint.
				if (!currentDevice.status.isStorageCanWork()) {
					String tipMsg = getString(R.string.comm_lable_sdcard_exp);
					if (currentDevice.status.isTFExpNeedFormat()) {
						tipMsg = getString(R.string.comm_lable_sdcard_exp);
					} else if (currentDevice.status.isTFUnPlugin()) {
						tipMsg = getString(R.string.storage_con_dev_sdcard_format_unplugin);
					}
					if (tipMsg.length() <= 25) {
						sdcardFormatItem.view.setText(tipMsg);
					} else {
						sdcardFormatItem.view.setHint(tipMsg);
					}
				} else {
					// Single storage combines the device's sdCapacity with the params' sdFree.
					// When both are 0 the text is empty.
					double devCapacity = currentDevice.sdCapacity * 1.0 / 1024 / 1024 /1024;
					double devFree = paramInfo.sdFree * 1.0 / 1024 / 1024 /1024;
					if(devCapacity == 0 && devFree == 0) {
						sdcardFormatItem.view.setText("");
					} else {
						String cardSpace = String.format(getString(R.string.comm_lable_sdcard_space_all), "--", "--");
						if(devCapacity > 0 && devFree > 0) {
							cardSpace = String.format(getString(R.string.comm_lable_sdcard_space_all), df.format(devFree) + "GB", df.format(devCapacity) + "GB");
						} else if(devCapacity <= 0) {
							cardSpace = String.format(getString(R.string.comm_lable_sdcard_space_all), df.format(devFree) + "GB", "--");
						} else if(devFree <= 0) {
							cardSpace = String.format(getString(R.string.comm_lable_sdcard_space_all), "--", df.format(devCapacity) + "GB");
						}
						sdcardFormatItem.view.setText(cardSpace);
					}
				}
			}
		}

		if (firmwareVersionItem.view != null) {
			// 固件版本
			firmwareVersionItem.view.setVisibility((capability.usesAltPreview()
					&& !TextCheckUtils.isBlank(currentDevice.version)) ? View.VISIBLE : View.GONE);
			// Only one sp value keeps the firmware row tappable; elsewhere it only shows the
			// version, using the same 25-character text/hint split.
			if (!"KAIYI".equalsIgnoreCase(currentDevice.sp)) {
				firmwareVersionItem.view.setTableViewOnlyShow(true);
			}
			if (!TextCheckUtils.isBlank(currentDevice.version)) {
				if(currentDevice.version.length() <= 25) {
					firmwareVersionItem.view.setText(currentDevice.version);
				} else {
					firmwareVersionItem.view.setHint(currentDevice.version);
				}
			}
		}

		// The reset row is visible only when capability.supportsSecondary() is true.
		if (restoreFactoryItem.view != null) {
			// 恢复出厂设置
			restoreFactoryItem.view.setVisibility(capability.supportsSecondary() ? View.VISIBLE : View.GONE);
		}
		// The seek bar max is (options - 1) * seekBarStep, so 11 volume options give 100 and value
		// 3 sits at 30. With no options the volume max stays 100, and exposure borrows the volume
		// max.
		int maxVoiceSpeakerProgress = 100;
		if(voiceSpeakerItem.view != null) {
			if(paramInfo.voiceSpeakerOptions != null) {
				maxVoiceSpeakerProgress = (paramInfo.voiceSpeakerOptions.length - 1) * seekBarStep;
			}
			voiceSpeakerItem.view.seekBar.setMax(maxVoiceSpeakerProgress);
			voiceSpeakerItem.view.seekBar.setProgress(paramInfo.voiceSpeaker * seekBarStep);
		}
		if(movieExposureItem.view != null) {
			int maxMovieExposureProgress = maxVoiceSpeakerProgress;
			if(paramInfo.movieExposureOptions != null) {
				maxMovieExposureProgress = (paramInfo.movieExposureOptions.length - 1) * seekBarStep;
			}
			movieExposureItem.view.seekBar.setMax(maxMovieExposureProgress);
			movieExposureItem.view.seekBar.setProgress(paramInfo.movieExposure * seekBarStep);
		}
	}

	/**
	 * Runs the same back handling as the back key.
	 */
	@Override
	public void onFragmentAttached(BaseFragment fragment) {
		onBackPressed();
	}

	/**
	 * Starts true, so the first onResume sends no enter command; LoadSettingTask already does
	 * that. onPause clears it.
	 */
	public boolean isResumed = true;
	/**
	 * Set by exitSetting so that onPause does not send its own leave command while the exit task
	 * runs.
	 */
	public boolean exiting = false;
	/**
	 * Time of the last loadSettings in milliseconds, compared against 80000 in onDeviceMsgReceive.
	 */
	public long lastSyncTime = 0;
	/**
	 * Guards the firmware update request in itemClickListener against repeated taps.
	 */
	public boolean enabled = true;

	/**
	 * Goes through exitSetting so the device leaves setting UI before the activity finishes.
	 */
	@Override
	public void closeActivity() {
		exitSetting();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_setting);

		applyStatusBar(0, !TextCheckUtils.isBlank(getString(R.string.status_bar_black)));

		cameraService = DalterexSDK.getModule(CameraService.class);
		this.currentDevice = cameraService.curConnectedDevice;
		this.deviceType = currentDevice != null ? currentDevice.devType : -1;
		capability = AppManager.getInstance().moduleManager.getDeviceHandler(currentDevice);
		apiSender = cameraService.cmdSender;

		if (currentDevice == null || !currentDevice.isConnected()) { //如果相机连接断开，则退出设置界面
			Logger.w(TAG, "device is null or device is disconnected");
			finish();
			return;
		}
		// Order matters: the views must exist before loadSettings fills them, and
		// setupSeekBarItems reads the paramInfo that updateViews has just set.
		initViews();
		loadSettings();
		setupSeekBarItems();
		handleIntentActions();
		// Registered last, so an early finish on a missing device never subscribes.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		// Unregisters before super.onDestroy and removes the activity from the ActivityStack that
		// onResume adds it to.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
		ActivityStack.getInstance().removeActivity(this);
	}

	/**
	 * Main-thread handler for device messages. One id closes the screen and one refreshes the GPS
	 * row. A third leaves the screen for deviceType 1 when more than 80 seconds have passed since
	 * loadSettings.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDeviceMsgReceive(CameraEBusMsg msg) {
		int msgId = msg.msgId;
		if (msgId == 263426) {
			finish();
		} else if (msgId == 265732) {
			// The GPS row is only re-evaluated while it is hidden, so this path never hides a
			// visible row.
			if (resumed && gpsSignalItem.view.getVisibility() != View.VISIBLE) {
				gpsSignalItem.view.setVisibility(currentDevice.status.gpsSignalArray != null ? View.VISIBLE : View.GONE);
			}
		} else if (msgId == 589834 && deviceType == 1 && System.currentTimeMillis() - lastSyncTime > 80000L
				&& !isActivityGone()) {
			// uiHistoryStatus is set before exitSetting starts leaving setting UI.
			currentDevice.recordInfo.uiHistoryStatus = 1;
			exitSetting();
		}
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		isResumed = false;
		// For devType 2, a pause that is not an exit tells the device to leave setting UI on a
		// named thread. onResume re-enters it.
		if (!exiting && currentDevice.devType == 2)
		{
			new NamedRunnable("out_setting_ui")
			{
				@Override
				public void vrun()
				{
					cameraService.deviceRouter.intoSettingUi(currentDevice, false);
				}
			}.start();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		ActivityStack.getInstance().addActivity(this);
		// isResumed stays false after the first pause, so each later resume re-enters setting UI
		// for devType 2.
		if (!isResumed && currentDevice.devType == 2)
		{
			new NamedRunnable("into_setting_ui")
			{
				@Override
				public void vrun()
				{
					cameraService.deviceRouter.intoSettingUi(currentDevice, true);
				}
			}.start();
		}
	}

	public void goBack() {
		handleBack(false);
	}

	/**
	 * With back set to true, the current fragment is not asked whether it consumes the press.
	 */
	public final void handleBack(boolean back) {
		try {
			if (fragmentContainer.getVisibility() == View.VISIBLE) {
				FragmentManager fm = getSupportFragmentManager();
				int count = fm.getBackStackEntryCount();
				// 检查二级界面返回检查
				if (currentFragment != null && !back && currentFragment.handleBack()) {
					return;
				} else {
					// Refreshes the list before leaving the fragment, in case the fragment changed
					// settings.
					updateViews();
				}
				// Nested fragments pop one level at a time. The last one closes the container with
				// animations and restores the list title.
				if (count > 1) {
					fm.popBackStack();
				} else {
					currentFragment = null;
					Animation openEnter = AnimationUtils.loadAnimation(this, getCloseEnterAnim());
					scrollView.setAnimation(openEnter);
					scrollView.setVisibility(View.VISIBLE);
					Animation openExit = AnimationUtils.loadAnimation(this, getCloseExitAnim());
					openExit.setAnimationListener(new AbsFragment.HideAnimationListener(fm, fragmentContainer));
					fragmentContainer.setAnimation(openExit);
					setTitle(getString(R.string.setting_table_title_camera));
					// A screen opened straight into a row by intent extra exits completely when
					// that row's fragment closes.
					if (getIntent().getBooleanExtra(KEY_MODIFY_PASSWORD, false)
							|| getIntent().getBooleanExtra(KEY_DEVICE_STORAGE, false)) {
						exitSetting();
					}
				}
			} else {
				exitSetting();
			}
		} catch (Exception e) {
			Logger.e(TAG, e);
			exitSetting();
		}
	}

	/**
	 * Shows a cancel/confirm dialog. Confirm formats the card (101, with index as the card
	 * option), resets (102) or opens the park mode list (221). With a single unplugged card,
	 * format is refused with a toast before any dialog.
	 */
	public final void showActionConfirm(int id, String message, int index) {
		if (id == 101 && currentDevice.status.isTFUnPlugin() && !paramInfo.hasMultiStorage()) {
			showLongToastResId(R.string.storage_con_dev_sdcard_format_unplugin);
			return;
		}
		DefaultDialog dialog = CommonDialogs.createTwoButtonDialog(this, message,
				"showConfirmDialog");
		dialog.setFirstButtonText(getString(R.string.comm_btn_cancel));
		dialog.setSecondButtonText(getString(R.string.comm_btn_confirm));
		dialog.setSecondButtonListener(view -> {
			dialog.dismiss();
			if (id == 101)
			{
				formatSdcard(index);
			}
			else if (id == 102)
			{
				restoreFactory();
			}
			else if (id == 221)
			{
				DeviceParamInfo info = paramInfo;
				String[] labels = info.parkModeLabels;
				showOptionDialog(221, info.parkMode, labels);
			}
		});
		dialog.showInActivity(this);
	}

	@SuppressLint("StringFormatInvalid")
	public final void performItemAction(int itemId) {
		if (itemId == 101) {
			if (currentDevice.params.hasMultiStorage()) {
				int validCount = 0;
				int validIdx = 0;
				// Cards whose status is not 2 count as formattable, and validIdx ends at the last
				// such position.
				for (int i = 0; i < currentDevice.params.storageList.size(); i++) {
					if (currentDevice.params.storageList.get(i).getStatus(currentDevice) != 2) {
						validCount++;
						validIdx = i;
					}
				}
				// With more than one formattable card, the user picks one in option dialog 227
				// with nothing preselected, and applyIntValue then shows the confirm for that
				// card. sdcardLabels must line up with storageList, because the pick indexes
				// storageList.
				if (validCount > 1) {
					String[] formatLabels = new String[currentDevice.params.sdcardLabels.length];
					for (int idx = 0; idx < currentDevice.params.sdcardLabels.length; idx++) {
						formatLabels[idx] = ErrorCodeStrings.translateWithDevice(currentDevice.params.sdcardLabels[idx], currentDevice);
					}
					showOptionDialog(227, -1, formatLabels);
					return;
				}
				// With one or no formattable card, the confirm goes straight to validIdx, which is
				// 0 when no card qualified.
				showActionConfirm(101, String.format(
						getString(R.string.storage_con_dev_sdcard_format_confirm), ""), validIdx);
			} else {
				// Single storage always formats option 1.
				showActionConfirm(101, String.format(
						getString(R.string.storage_con_dev_sdcard_format_confirm), ""), 1);
			}
		} else if (itemId == 102) {
			showActionConfirm(itemId, getString(R.string.reset_system_cfg_confirm), -1);
		} else if (itemId == 221) {
			showActionConfirm(itemId, getString(R.string.setting_table_name_parking_mode_warn),
					-1);
		}
	}
	/**
	 * 退出
	 */
	public final void exitSetting() {
		// exiting is set before anything else so that a pause during the exit does not start a
		// second leave command.
		exiting = true;
		loadingDialog = WaitingDialog.showWaitingDialog(this , getString(R.string.comm_wait_simple)
				, Boolean.TRUE);
		loadingDialog.showWithTimeout(this, 5);
		new BackgroundTask<Object , Integer>() {
			@Override
			public Integer doInBackground(Object params) {
				// Leaves setting UI, then returns the device to preview. The fault number is
				// returned but onPostExecute ignores it and always finishes unless the activity is
				// gone.
				int ret = cameraService.deviceRouter.intoSettingUi(currentDevice, false).faultNo;
				cameraService.backToPreviewUI();
				return ret;
			}

			@Override
			public void onPostExecute(Integer result) {
				loadingDialog.dismiss();
				if (isActivityGone()) {
					return;
				}
				finish();
			}
		}.execute();


	}

	/**
	 * Sends a table item's new option; options below -1 are ignored. On success a list row shows
	 * the label at the table item's selectedIndex, and then every table row is refreshed.
	 */
	public final void applyStringSetting(View view, final String key, final int option) {
		if(option < -1) return;
		new BackgroundTask<String, Integer>(key) {
			@Override
			public Integer doInBackground(String id) {
				return apiSender.setSimpleItemAction(id, currentDevice, option).faultNo;
			}

			@Override
			public void onPostExecute(Integer result) {
				if (result != 0) {
					showLongToastResId(R.string.comm_msg_save_failed);
				} else {
					ConfigTableView tableView = (ConfigTableView) view;
					if(tableView.type == 0) {
						app.camera.detect.SettingItem item = DalterexSDK.settingTable.items.get(key);
						tableView.setText(ErrorCodeStrings.translateWithDevice(item.labels[item.selectedIndex], currentDevice));
					}
				}
				if (isFinishing())
					return;
				updateTableViewValues();
			}
		}.execute();
	}

	/**
	 * Switch rows pass -1, because their value is read from the row's checked state inside
	 * applyIntValue.
	 */
	public final void applyIntSetting(int id) {
		applyIntValue(id, -1);
	}

	/**
	 * Sends one fixed setting in the background. Switch ids read the row's checked state from
	 * itemsById. Value ids send option, which is the chosen list position or seek bar index.
	 * onPostExecute picks a toast from the id and error code, then refreshes all rows.
	 */
	public final void applyIntValue(int id, int option) {
		if(option < -1) return;
		new BackgroundTask<Integer, Integer>(id) {
			// Saved in doInBackground so that onPostExecute can choose the message for this id.
			public int itemId = -1;

			@Override
			public Integer doInBackground(Integer id) {
				itemId = id;
				int ret;
				switch (id)
				{
					case 4:
						ret = apiSender.setVoiceMicrophoneSetting(currentDevice, itemsById.get(4).view.isChecked()).faultNo;
						break;
					case 5:
						ret = apiSender.setVideoWideDynamic(currentDevice, itemsById.get(5).view.isChecked()).faultNo;
						break;
					case 6:
						ret = apiSender.setVideoMotionCheck(currentDevice, itemsById.get(6).view.isChecked()).faultNo;
						break;
					case 7:
						ret = apiSender.setVideoAutoRecord(currentDevice, itemsById.get(7).view.isChecked()).faultNo;
						break;
					case 251:
						ret = apiSender.setIRMode(currentDevice, option).faultNo;
						break;
					case 9:
						// Quick video is refused locally with -2 when powerSupplyMode is 0, and
						// onPostExecute maps that to its own toast.
						if (currentDevice.params.powerSupplyMode == 0) {
							ret = -2;
						} else {
							ret = apiSender.setTimelapseRecMode(currentDevice, itemsById.get(9).view.isChecked()).faultNo;
						}
						break;
					case 10:
						ret = apiSender.setVideoWatermark(currentDevice, itemsById.get(10).view.isChecked()).faultNo;
						break;
					case 11:
						ret = apiSender.setVideoHorMirror(currentDevice, itemsById.get(11).view.isChecked()).faultNo;
						break;
					case 12:
						ret = apiSender.setVideoVerFlip(currentDevice, itemsById.get(12).view.isChecked()).faultNo;
						break;
					case 13:
						ret = apiSender.setVideoAllMirror(currentDevice, itemsById.get(13).view.isChecked()).faultNo;
						break;
					case 14:
						ret = apiSender.setVideoEncode(currentDevice, option).faultNo;
						break;
					case 15:
						ret = apiSender.setVTone(currentDevice, itemsById.get(15).view.isChecked()).faultNo;
						break;
					case 16:
						ret = apiSender.setTiltSnapshoot(currentDevice, itemsById.get(16).view.isChecked()).faultNo;
						break;
					case 17:
						ret = apiSender.setPowerSave(currentDevice, itemsById.get(17).view.isChecked()).faultNo;
						break;
					case 18:
						ret = apiSender.setRecOsdSpeed(currentDevice, itemsById.get(18).view.isChecked()).faultNo;
						break;
					case 19:
						ret = apiSender.setParkProtect(currentDevice, itemsById.get(19).view.isChecked()).faultNo;
						break;
					case 20:
						ret = apiSender.setAntiProtect(currentDevice, itemsById.get(20).view.isChecked()).faultNo;
						// The switch cases pass the row's current checked state from its view as
						// the new value.
						break;
					case 21:
						ret = apiSender.setStartUpVoice(currentDevice, itemsById.get(21).view.isChecked()).faultNo;
						break;
					case 22:
						ret = apiSender.setPowerOffVoice(currentDevice, itemsById.get(22).view.isChecked()).faultNo;
						break;
					case 24:
						ret = apiSender.setSnapshotAssociateVideo(currentDevice, itemsById.get(24).view.isChecked()).faultNo;
						break;
					case 25:
						ret = apiSender.setLDWS(currentDevice, itemsById.get(25).view.isChecked()).faultNo;
						break;
					case 26:
						ret = apiSender.setFCWS(currentDevice, itemsById.get(26).view.isChecked()).faultNo;
						break;
					case 31:
						ret = apiSender.setEmotionTip(currentDevice, itemsById.get(31).view.isChecked()).faultNo;
						break;
					case 32:
						ret = apiSender.setEDogVoice(currentDevice, itemsById.get(32).view.isChecked()).faultNo;
						break;
					case 33:
						ret = apiSender.setVoiceSpeakerSwitch(currentDevice, itemsById.get(33).view.isChecked()).faultNo;
						break;
					case 34:
						ret = apiSender.setVoiceCtrlSwitch(currentDevice, itemsById.get(34).view.isChecked()).faultNo;
						break;
					case 35:
						ret = apiSender.setAdas(currentDevice, itemsById.get(35).view.isChecked()).faultNo;
						break;
					case 40:
						ret = apiSender.setRearMirror(currentDevice, itemsById.get(40).view.isChecked()).faultNo;
						break;
					case 41:
						ret = apiSender.setHeadLightAlert(currentDevice, itemsById.get(41).view.isChecked()).faultNo;
						break;
					case 42:
						ret = apiSender.setFormattingAlert(currentDevice, itemsById.get(42).view.isChecked()).faultNo;
						break;
					case 201:
						ret = apiSender.setVideoQuality(currentDevice, option).faultNo;
						break;
					case 202:
						ret = apiSender.setSnapshotSensor(currentDevice, option).faultNo;
						break;
					case 203:
						ret = apiSender.setParkingSensorLevel(currentDevice, option).faultNo;
						break;
					case 204:
						ret = apiSender.setSnapshotImageQuality(currentDevice, option).faultNo;
						break;
					case 205:
						ret = apiSender.setVideoRecordFileDuration(currentDevice, option).faultNo;
						break;
					case 207:
						ret = apiSender.setTimelapseRecDuration(currentDevice, option).faultNo;
						break;
					case 208:
						ret = apiSender.setAntiFlicker(currentDevice, option).faultNo;
						break;
					case 209:
						ret = apiSender.setVoiceSpeakerLevel(currentDevice, option).faultNo;
						break;
					case 210:
						ret = apiSender.setMovieExposure(currentDevice, option).faultNo;
						break;
					case 211:
						ret = apiSender.setTimelapseRecFrameRate(currentDevice, option).faultNo;
						break;
					case 213:
						ret = apiSender.setFormatType(currentDevice, option).faultNo;
						break;
					case 214:
						ret = apiSender.setDevWorkMode(currentDevice, option).faultNo;
						break;
					case 215:
						ret = apiSender.setMicRecordSentivity(currentDevice, option).faultNo;
						break;
					case 216:
						ret = apiSender.setScreenLight(currentDevice, option).faultNo;
						break;
					case 217:
						ret = apiSender.setIntoScreenSaverDuration(currentDevice, option).faultNo;
						break;
					case 218:
						ret = apiSender.setAutoPowerOffDuration(currentDevice, option).faultNo;
						break;
					case 219:
						ret = apiSender.setTvMode(currentDevice, option).faultNo;
						break;
					case 220:
						ret = apiSender.setSnapshotImageRes(currentDevice, option).faultNo;
						break;
					case 221:
						ret = apiSender.setParkingModel(currentDevice, option).faultNo;
						break;
					case 222:
						ret = apiSender.setVideoWaterOsdItem(currentDevice, option).faultNo;
						break;
					case 223:
						ret = apiSender.setSnapshotGesture(currentDevice, option).faultNo;
						break;
					case 224:
						ret = apiSender.setUnitSpeed(currentDevice, option).faultNo;
						break;
					case 225:
						ret = apiSender.setFormatTimeDuration(currentDevice, option).faultNo;
						break;
					case 226:
						ret = apiSender.setDevTheme(currentDevice, option).faultNo;
						break;
					// For one model and brand pair the card choice is sent to the device. For all
					// others it counts as success, so the format confirm still follows.
					case 227:
						// storage card selection
						ret = "M9".equalsIgnoreCase(currentDevice.model) && "FISANG".equalsIgnoreCase(currentDevice.brand)
								? apiSender.setSelectSdCard(currentDevice, option).faultNo : 0;
						break;
					case 228:
						ret = apiSender.setAdasItem(currentDevice, option).faultNo;
						break;
					case 229:
						ret = apiSender.setParkingVoltageLevelSaving(currentDevice, option).faultNo;
						break;
					case 230:
						ret = apiSender.setDevLanguage(currentDevice, option).faultNo;
						break;
					case 231:
						ret = apiSender.setDrivingFatigueDuration(currentDevice, option).faultNo;
						break;
					case 238:
						ret = apiSender.setDevTimeZone(currentDevice, option).faultNo;
						break;
					case 239:
						ret = apiSender.setVideoFileFormat(currentDevice, option).faultNo;
						break;
					case 240:
						ret = apiSender.setDevTimeFormat(currentDevice, option).faultNo;
						break;
					// These switches share one generic command keyed by the row id.
					case 23:
					case 27:
					case 28:
					case 29:
					case 30:
					case 36:
					case 38:
					case 39:
					case 43:
					case 44:
					case 45:
					case 46:
					case 47:
					case 48:
					case 49:
					case 50:
					case 51:
					case 52:
					case 429:
					case 430:
					case 431:
					case 432:
						ret = apiSender.setNormalSwitchAction(id, currentDevice, itemsById.get(id).view.isChecked()).faultNo;
						break;
					default:
						// Ids without a case, such as 232 to 237 and 241 to 250, use a generic
						// command that sends the option.
						ret = apiSender.setNormalItemAction(id, currentDevice, option).faultNo;
						break;
				}
				// For one brand, an extra Config_All_Items_Value command follows every change. Its
				// result does not affect ret.
				if ("SPT".equalsIgnoreCase(currentDevice.brand)) {
					RemoteExecutor.send(currentDevice, AbsApi.Config_All_Items_Value);
				}

				return ret;
			}

			@Override
			public void onPostExecute(Integer errCode) {
				if (isActivityGone())
					return;

				if (errCode != 0) {
					// A failed resolution change gets an unsupported message instead of the
					// generic save failure.
					if (itemId == 201) {
						showLongToastResId(R.string.comm_dev_unsupport);
					} else if (itemId == 9 && errCode == -2) {
						showLongToastResId(R.string.setting_table_name_qucikvideo_err);
					} else {
						showLongToastResId(R.string.comm_msg_save_failed);
					}
				} else if (itemId == 227) {
					DeviceSdCard sdCard = currentDevice.params.storageList.get(option);
					showActionConfirm(101,
							String.format(getString(
									R.string.storage_con_dev_sdcard_format_confirm), sdCard.name), Integer.parseInt(sdCard.index));
				}

				if (isFinishing())
					return;
				updateViews();
			}
		}.execute();
	}

	/**
	 * Formats one card behind a waiting dialog whose timeout depends on devType: 70 for 10, 60 for
	 * 8 and 20 for the rest. Rows are refreshed only on success, and a success or failure toast
	 * always follows.
	 */
	public final void formatSdcard(final int option) {
		final WaitingDialog dlg = WaitingDialog.showWaitingDialog(this , getString(R.string.storage_con_dev_sdcard_formating),
				Boolean.TRUE);
		dlg.applyStyle();
		if (currentDevice.devType == 10)
			dlg.showWithTimeout(this, 70);
		else
			dlg.showWithTimeout(this, currentDevice.devType == 8 ? 60 : 20);
		new BackgroundTask<Object , Integer>() {
			@Override
			public Integer doInBackground(Object params) {
				return apiSender.setDeviceSdcardFormat(currentDevice, option).faultNo;
			}

			@Override
			public void onPostExecute(Integer result) {
				dlg.dismiss();
				if (isActivityGone()) {
					return;
				}
				if (result == 0) {
					updateViews();
				}
				showLongToastResId(result != 0 ? R.string.storage_msg_dev_sdcard_format_fail : R.string.storage_msg_dev_sdcard_format_success);
			}
		}.execute();
	}

	/**
	 * 恢复出厂设置
	 */
	public final void restoreFactory() {
		// Resets the device behind a waiting dialog. After a successful reset, devApiType decides
		// between reloading the settings and disconnecting.
		final WaitingDialog dlg = WaitingDialog.showWaitingDialog(this , getString(R.string.comm_loading_simple)
				, Boolean.TRUE);
		dlg.showInActivity(this);
		new BackgroundTask<Object , Integer>() {
			@Override
			public Integer doInBackground(Object params) {
				int ret = cameraService.deviceRouter.restoreFactorySettings(currentDevice).faultNo;
				// A successful reset waits 5 seconds before the result reaches the UI thread.
				if (ret == 0)
					ThreadUtils.sleep(5 * 1000L);
				return ret;
			}

			@Override
			public void onPostExecute(Integer result) {
				dlg.dismiss();
				if (isActivityGone()) {
					return;
				}

				showLongToastResId(result != 0 ? R.string.reset_system_cfg_failed : R.string.reset_system_cfg_success);
				if (isActivityGone()) {
					return;
				}

				showLongToastResId(result != 0 ? R.string.reset_system_cfg_failed : R.string.reset_system_cfg_success);
				if (result == 0) //成功
				{
					showLongToastResId(R.string.reset_system_cfg_success);
					// For devApiType 4, 2, 9 and 10 the device is disconnected; the others reload
					// settings through LoadSettingTask.
					if (currentDevice.devApiType != 4
							&& currentDevice.devApiType != 2
							&& currentDevice.devApiType != 9
							&& currentDevice.devApiType != 10)
					{
						new LoadSettingTask(CameraSettingActivity.this).execute();
					}
					else
					{
						cameraService.deviceDisconnect(currentDevice);
					}
				}
				else if (result == 4120) {
					cameraService.deviceDisconnect(currentDevice);
				} else {
					showLongToastResId(R.string.reset_system_cfg_failed);
				}
			}
		}.execute();
	}

	/**
	 * The dialog title comes from item.minValue used as a string resource id. The typed text goes
	 * to applyInputValue after the dialog closes.
	 */
	public final void showConfirmDialog(final View view, final app.camera.detect.SettingItem item) {
		final DefaultDialog dialog = CommonDialogs.createTwoButtonInputDialog(this, getString(item.minValue),
				"showConfirmDialog");
		dialog.setFirstButtonText(getString(R.string.comm_btn_cancel));
		dialog.setSecondButtonText(getString(R.string.comm_btn_confirm));

		dialog.setSecondButtonListener(v -> {
			String content = dialog.getInputText();
			dialog.dismiss();
			applyInputValue(view, item, content);
		});

		dialog.showInActivity(this);
	}

	/**
	 * On success the row shows item.description, not the text that was typed.
	 */
	public final void applyInputValue(final View view, final app.camera.detect.SettingItem item, final String content) {
		new BackgroundTask<Integer, Integer>() {

			@Override
			public Integer doInBackground(Integer param) {
				return apiSender.setInputSimpleItemAction(item, currentDevice, content).faultNo;
			}

			@Override
			public void onPostExecute(Integer result) {
				if(result == 0) {
					((ConfigTableView) view).setText(item.description);
				} else {
					showLongToastResId(R.string.comm_msg_save_failed);
				}
			}
		}.execute();
	}

	/**
	 * Labels are translated per device, except for id 230 (language), which is shown as given.
	 * Picking position newIdx sends applyIntValue(id, newIdx).
	 */
	public final void showOptionDialog(final int id, final int current, final String... labels) {
		List<String> data = new ArrayList<>(labels.length);
		if (id != 230) {
			for(int i = 0; i < labels.length; i++) {
				data.add(ErrorCodeStrings.translateWithDevice(labels[i], currentDevice));
			}
		} else {
			data = Arrays.asList(labels);
		}
		BottomSettingSelectDialog dialog = new BottomSettingSelectDialog(CameraSettingActivity.this, (dlg, data1, newIdx) -> {
			dlg.dismiss();
			applyIntValue(id, newIdx);
		}, current, data);
		dialog.showFromActivity(this);
	}

	/**
	 * Same flow for table rows; the pick goes to applyStringSetting under the table key.
	 */
	public final void showStringOptionDialog(final View view, final String key, final int current, final String... labels) {
		List<String> data = new ArrayList<>(labels.length);
		for(int i = 0; i < labels.length; i++) {
			data.add(ErrorCodeStrings.translateWithDevice(labels[i], currentDevice));
		}
		BottomSettingSelectDialog dialog = new BottomSettingSelectDialog(CameraSettingActivity.this, (dlg, data1, newIdx) -> {
			dlg.dismiss();
			applyStringSetting(view, key, newIdx);
		}, current, data);
		dialog.showFromActivity(this);
	}

	public final void showFragment(AbsFragment f) {
		replaceFragment(f, null);
	}

	/**
	 * Each fragment goes on the back stack so handleBack can pop nested screens.
	 * commitAllowingStateLoss does not throw when state has already been saved. The slide
	 * animation plays only when the container was hidden.
	 */
	public final void replaceFragment(AbsFragment f, String group) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction tr = fm.beginTransaction();

		tr.replace(fragmentContainer.getId(), f, group);
		tr.addToBackStack(null);
		tr.commitAllowingStateLoss();

		// 容器未显示时执行动画
		if (fragmentContainer.getVisibility() != View.VISIBLE) {
			Animation openEnter = AnimationUtils.loadAnimation(this, getOpenEnterAnim());
			fragmentContainer.setAnimation(openEnter);
			fragmentContainer.setVisibility(View.VISIBLE);
			Animation openExit = AnimationUtils.loadAnimation(this, getOpenExitAnim());
			scrollView.setAnimation(openExit);
			scrollView.setVisibility(View.GONE);
		}
	}

	/**
	 * Writes to the title TextView found in initViews.
	 */
	public void setTitle(String ti) {
		titleView.setText(ti);
	}

	/**
	 * Simulates a tap on the Wi-Fi password or storage row, so the usual listener opens its
	 * fragment or format flow.
	 */
	public final void handleIntentActions() {
		if (getIntent().getBooleanExtra(KEY_MODIFY_PASSWORD, false)) {
			wifiPasswordItem.view.performClick();
		}
		if (getIntent().getBooleanExtra(KEY_DEVICE_STORAGE, false)) {
			sdcardFormatItem.view.performClick();
		}
	}

	/**
	 * Pushes the table's current values into the table rows. List rows skip the 0xFF marker, and
	 * switches are on only when selectedIndex is 1.
	 */
	public final void updateTableViewValues() {
		DeviceSettingsTable table = DalterexSDK.settingTable;
		if(table == null) return;
		if(tableViews.isEmpty()) return;
		if(table.items == null) return;
		for(ConfigTableView tableView : tableViews) {
			if(tableView.type == 0) {
				app.camera.detect.SettingItem item = table.items.get(tableView.getTag());
				if(item.selectedIndex != 0xFF) {
					tableView.setText(ErrorCodeStrings.translateWithDevice(item.labels[item.selectedIndex], currentDevice));
				}
			} else if(tableView.type == 1) {
				app.camera.detect.SettingItem item = table.items.get(tableView.getTag());
				tableView.setChecked(item.selectedIndex == 1);
			}
		}
	}

	/**
	 * Returns the device-specific string for key when it is non-blank, and otherwise the bundled
	 * resource.
	 */
	public final String resolveTitle(int res, String key) {
		String condition = ErrorCodeStrings.getDeviceString(key);
		if(TextCheckUtils.isBlank(condition)) {
			condition = getString(res);
		}
		return condition;
	}
}
