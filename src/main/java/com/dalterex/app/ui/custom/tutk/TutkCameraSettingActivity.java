/*
 * Shows a device settings list built from the JSON returned by W18DVToolApi, reading each current
 * value from the device controller and writing changes back through it. loadSettings flattens the
 * data for the current mode plus the array at position 8. buildSettingList then turns each entry
 * into a row tagged with its JSON object. The click listeners route choices through
 * handleItemClick and applyDeviceValue. A broadcast receiver registered between onStart and onStop
 * turns device status messages into handler messages, which rebuild the list, drive the loading
 * dialog or close the screen. Back presses go first to any shown fragment and otherwise return to
 * the preview screen.
 */
package com.dalterex.app.ui.custom.tutk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.dalterex.app.R;
import com.dalterex.app.ui.activity.abs.AbsActionbarActivity;
import com.dalterex.app.ui.activity.fragment.abs.AbsFragment;
import com.dalterex.app.ui.widget.config.ConfigTableGroup;
import com.dalterex.app.ui.widget.config.ConfigTableView;
import com.dalterex.app.ui.widget.dialogs.BottomSettingSelectDialog;
import com.lanterel.api.W18DVToolApi;

import app.threads.Logger;
import app.ui.dialog.CommonDialogs;
import app.ui.dialog.ScreenUtils;
import app.ui.dialog2.DefaultDialog;
import app.ui.dialog2.WaitingDialog;
import app.util.TextCheckUtils;
import shared.kit.app.ui.custom.camera.FormatUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TUTK模式设置页面
 *
 */
public class TutkCameraSettingActivity extends AbsActionbarActivity {
    /**
     * Action codes for showConfirmDialog; each one chooses both the confirmation text and the
     * device call made on confirm.
     */
    public static final int ACTION_CONFIRM_FORMAT_SDCARD = 101;
    public static final int ACTION_CONFIRM_RESET_CONFIG = 102;

    public TextView titleView;
    public FrameLayout fragmentContainer;
    public ScrollView settingScroll;
    public LinearLayout itemContainer;
    /**
     * Flat list of setting JSON objects for the current mode, replaced by every loadSettings call.
     */
    public JSONArray settingsArray;
    /**
     * Fragment given the first chance to consume back presses; cleared when the last fragment is
     * closed.
     */
    public AbsFragment currentFragment;
    public DefaultDialog loadingDialog2;
    /**
     * Created on first registration and set back to null on unregistration, so each onStart after
     * an unregister builds a new receiver.
     */
    public BroadcastReceiver statusReceiver;

    @Override
    public void onBackPressed() {
        this.handleBack(false);
    }

    /**
     * With onlyCurrent true the current fragment is not asked to handle back, so the fragment
     * stack is handled directly. When one entry or none remains, the list slides back in, the
     * fragment container animates out and the title is reset instead of popping. Any exception
     * falls back to opening the preview.
     */
    public final void handleBack(boolean onlyCurrent) {
        try {
            if (fragmentContainer.getVisibility() == View.VISIBLE) {
                FragmentManager fm = getSupportFragmentManager();
                int cnt = fm.getBackStackEntryCount();
                if (currentFragment == null || onlyCurrent || !currentFragment.handleBack()) {
                    if (cnt > 1) {
                        fm.popBackStack();
                    } else {
                        currentFragment = null;
                        Animation animation = AnimationUtils.loadAnimation(this, getCloseEnterAnim());
                        settingScroll.setAnimation(animation);
                        settingScroll.setVisibility(View.VISIBLE);
                        Animation animation2 = AnimationUtils.loadAnimation(this, getCloseExitAnim());
                        animation2.setAnimationListener(new AbsFragment.HideAnimationListener(fm, fragmentContainer));
                        fragmentContainer.setAnimation(animation2);
                        titleView.setText(getString(R.string.setting_table_title_camera));
                    }
                }
            } else {
                // No fragment is shown, so back leaves the settings screen for the preview
                // activity.
                goToPreview();
            }
        } catch (Exception e) {
            Logger.error(logTag, e);
            goToPreview();
        }
    }

    /**
     * Finishes this activity after starting the preview, so the settings screen is not left
     * beneath it.
     */
    public final void goToPreview() {
        startActivity(new Intent(this, TutkCameraPreviewActivity.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutk_activity_camera_setting);
        // 状态栏颜色
        applyStatusBar(0, !TextCheckUtils.isBlank(getString(R.string.status_bar_black)));
        titleView = (TextView) findViewById(R.id.tv_title_ver);
        fragmentContainer = (FrameLayout) findViewById(R.id.setting_fragment_container);
        settingScroll = (ScrollView) findViewById(R.id.setting_scroll_view);
        itemContainer = (LinearLayout) findViewById(R.id.setting_item_container);
        // Settings must be loaded first, because buildSettingList reads settingsArray.
        loadSettings();
        buildSettingList();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Receiver registration is paired with onStart and onStop, so status broadcasts are
        // handled only while the activity is started.
        registerStatusReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterStatusReceiver();
    }

    @Override
    public void handleOtherMessage(Message msg) {
        // 40961 rebuilds the list, 40964 and 40965 show and hide the loading dialog, and 40966
        // stops listening and closes the screen; other codes are ignored.
        switch (msg.what) {
            case 40961: {
                reloadSettings();
                dismissLoading();
                break;
            }
            case 40964: {
                showLoading();
                break;
            }
            case 40965: {
                dismissLoading();
                break;
            }
            case 40966: {
                // Unregistering here leaves statusReceiver null, so the later call from onStop
                // skips unregisterReceiver.
                unregisterStatusReceiver();
                dismissLoading();
                showLongToast(getResources().getString(R.string.device_lost));
                finish();
                break;
            }
            default: break;
        }
    }

    public final void dismissLoading() {
        // Drops any queued 40965 message so it is not handled after this dismissal.
        if (handler.hasMessages(40965)) {
            handler.removeMessages(40965);
        }
        if (loadingDialog2 != null) {
            loadingDialog2.dismiss();
            loadingDialog2 = null;
        }
    }

    public final void showLoading() {
        // Replaces loadingDialog2 with a new waiting dialog that also closes itself after a
        // timeout.
        loadingDialog2 = WaitingDialog.showWaitingDialog(this, getString(R.string.comm_wait_simple), true);
        loadingDialog2.showWithTimeout(this, 5);
    }

    public final void loadSettings() {
        // The data is either a flat array of setting objects or an array of per-mode arrays; only
        // the nested form is reshaped.
        settingsArray = W18DVToolApi.getAllSetData();
        try {
            // On an empty array get(0) throws; the catch below logs it and leaves settingsArray as
            // returned.
            Object obj = settingsArray.get(0);
            if (obj instanceof JSONArray) {
                JSONArray tempArray = new JSONArray();
                int allSettingCount = settingsArray.length();
                int curMode = W18DVToolApi.getDVCtrl().getCurMode();
                // Takes the current mode's array only when that index exists, then appends the
                // array at index 8 when there are at least nine arrays; for example, nine arrays
                // with mode 2 give the items of array 2 followed by those of array 8.
                if (allSettingCount > curMode) {
                    JSONArray modeSettings = (JSONArray) settingsArray.get(curMode);
                    for (int i = 0; i < modeSettings.length(); i++) {
                        tempArray.put(modeSettings.get(i));
                    }
                }
                if (allSettingCount >= 9) {
                    JSONArray generalSettings = (JSONArray) settingsArray.get(8);
                    for (int i = 0; i < generalSettings.length(); i++) {
                        tempArray.put(generalSettings.get(i));
                    }
                }
                settingsArray = tempArray;
            }
        } catch (JSONException e) {
            Logger.error(logTag, e);
        }
    }

    public final void buildSettingList() {
        // Clears earlier rows so reloadSettings can rebuild the list without duplicates.
        itemContainer.removeAllViews();
        int childMargin = 0;
        LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout groupTableView = new ConfigTableGroup(this);
        Drawable tableIcon = getDrawable(R.drawable.common_btn_next);
        itemContainer.addView(groupTableView, rowLayoutParams);
        // 设置item
        if (settingsArray != null && settingsArray.length() > 0) {
            for (int i = 0; i < settingsArray.length(); i++) {
                JSONObject jo = settingsArray.optJSONObject(i);
                if (jo != null) {
                    String name = jo.optString("name");
                    int type = jo.optInt("type");
                    String tag = jo.optString("tag");
                    JSONArray values = jo.optJSONArray("values");
                    ConfigTableView tabView = new ConfigTableView(this);
                    tabView.setName(name);
                    tabView.setBackgroundResource(R.drawable.row_selector_bg_radius0);
                    // The JSON object itself is the tag; the listeners read it back to get the
                    // tag, type and values.
                    tabView.setTag(jo);
                    tabView.setOnClickListener(itemClickListener);
                    // SD card rows show free size over total size, or 0G/0G when the total is not
                    // positive.
                    if (tag.equals("tfcard_info") || tag.equals("ml_device_deviceinfo_sd")) {
                        long size = W18DVToolApi.getDVCtrl().getTFCardSizeLeft();
                        long totalSize = W18DVToolApi.getDVCtrl().getTFCardSizeTotal();
                        if (totalSize <= 0) {
                            tabView.setText("0G/0G");
                        } else {
                            tabView.setText(FormatUtils.formatSize(size) + "/" + FormatUtils.formatSize(totalSize));
                        }
                    } else if (type == 2) {
                        tabView.setText("");
                    } else {
                        // A negative value from the controller marks the setting as not offered:
                        // select rows and unknown types are disabled, while a switch just shows
                        // unchecked.
                        int v = W18DVToolApi.getDVCtrl().getSetValue(tag);
                        if (type == 1) {
                            tabView.setType(1);
                            tabView.setChecked(v == 1);
                            // Switches use rowClickListener, which flips the value instead of
                            // opening a dialog.
                            tabView.setOnClickListener(rowClickListener);
                        } else if (type == 0) {
                            if (v >= 0) {
                                tabView.setType(0);
                                tabView.setOnClickListener(itemClickListener);
                                tabView.setNextIcon(tableIcon);
                                // 设置值
                                tabView.setText(values != null ? values.optString(v) : "");
                            } else {
                                tabView.setTableViewDisable(true, childMargin);
                            }
                        }  else {
                            tabView.setTableViewDisable(true, childMargin);
                        }
                    }
                    groupTableView.addView(tabView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
            }
        }
        // A 20dp blank view closes the group as bottom spacing.
        groupTableView.addView(new View(this), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(this, 20)));
    }

    /**
     * Select rows with a non-empty values list open a dialog preselected with the current device
     * value. Every other row type goes straight to handleItemClick with index -1, where the
     * special tags are handled.
     */
    public final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object obj = v.getTag();
            if (obj instanceof JSONObject) {
                JSONObject jo = (JSONObject) obj;
                int type = jo.optInt("type");
                if (type == 0) {
                    String tag = jo.optString("tag");
                    JSONArray values = jo.optJSONArray("values");
                    if (values == null || values.length() <= 0) {
                        return;
                    }
                    int originValue = W18DVToolApi.getDVCtrl().getSetValue(tag);
                    List<String> list = new ArrayList<String>(values.length());
                    for (int i = 0; i < values.length(); i++) {
                        String value = values.optString(i);
                        list.add(value);
                    }
                    showSelectDialog(jo, originValue, list);
                } else {
                    handleItemClick(-1, jo);
                }
            }
        }
    };

    /**
     * Flips a switch setting: a current value of 1 is written as 0, and any other non-negative
     * value as 1. The row is not redrawn here; the list is rebuilt only when message 40961
     * arrives.
     */
    public final View.OnClickListener rowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object obj = v.getTag();
            if (obj instanceof JSONObject) {
                JSONObject jo = (JSONObject) obj;
                String tag = jo.optString("tag");
                int originValue = W18DVToolApi.getDVCtrl().getSetValue(tag);
                if (originValue < 0) {
                    showLongToastResId(R.string.comm_dev_unsupport);
                    return;
                }
                applyDeviceValue(tag, originValue == 1 ? 0 : 1);
            }
        }
    };

    public final void reloadSettings() {
        loadSettings();
        buildSettingList();
    }

    /**
     * Special tags are checked before the type, so the SD info, time sync, format and reset rows
     * act the same whatever their type. index is the option chosen in the dialog, or -1 when the
     * row was clicked directly.
     */
    public final void handleItemClick(int index, JSONObject jo) {
        // TODO 检查是否可用和可修改

        // 特殊项处理
        try {
            String tag = jo.getString("tag");
            if (tag.equals("tfcard_info")) {
                // SD卡信息
                return;
            } else if (tag.equals("date_time") || tag.equals("ml_device_time_config")) {
                // 同步系统时间
                W18DVToolApi.getDVCtrl().syncDeviceTime();
                showLongToastResId(R.string.set_success);
                return;
            } else if (tag.equals("format") || tag.equals("ml_device_format")) {
                // 格式化SD卡
                showConfirmDialog(ACTION_CONFIRM_FORMAT_SDCARD);
                return;
            } else if (tag.equals("reset") || tag.equals("ml_device_resetfactory")) {
                // 恢复出厂设置
                showConfirmDialog(ACTION_CONFIRM_RESET_CONFIG);
                return;
            }
            // getInt and the earlier getString throw on missing keys; the exception is caught and
            // logged below, and nothing is sent.
            int type = jo.getInt("type");
            if (type == 0) {
                int originValue = W18DVToolApi.getDVCtrl().getSetValue(tag);
                // A negative current value marks the setting as unsupported, so a toast is shown
                // instead of writing.
                if (originValue < 0) {
                    showLongToastResId(R.string.comm_dev_unsupport);
                    return;
                }
                // 多选项
                applyDeviceValue(tag, index);
            } else if (type == 1) {
                // 开关项
                JSONArray array = new JSONArray();
                array.put("Off");
                array.put("On");
                int originValue = W18DVToolApi.getDVCtrl().getSetValue(tag);
                if (originValue < 0) {
                    showLongToastResId(R.string.comm_dev_unsupport);
                    return;
                }
                applyDeviceValue(tag, index);
            } else if (type == 2) {
                return;
            }
        } catch (JSONException e) {
            Logger.error(logTag, e);
        }
    }

    /**
     * The wireless tag is only acted on for 0, which calls setWifiOff; any other value for it
     * sends nothing. Every other tag is written through setSetValue.
     */
    public final void applyDeviceValue(String tag, int v) {
        if (tag.equals("ml_device_wireless")) {
            if (v == 0) {
                W18DVToolApi.getDVCtrl().setWifiOff();
            }
        } else {
            W18DVToolApi.getDVCtrl().setSetValue(tag, v);
        }
    }

    public final void showConfirmDialog(final int action) {
        // Both actions share one dialog; the message depends on action, and confirming shows the
        // loading dialog before the format or reset call starts.
        DefaultDialog dialog = CommonDialogs.createTwoButtonDialog(this, getString(action == ACTION_CONFIRM_RESET_CONFIG
                ? R.string.reset_system_cfg_confirm : R.string.storage_con_dev_sdcard_format_confirm), "showConfirmDialog");
        dialog.setFirstButtonText(getString(R.string.comm_btn_cancel));
        dialog.setSecondButtonText(getString(R.string.comm_btn_confirm));
        dialog.setSecondButtonListener(view -> {
            dialog.dismiss();
            // 确定执行操作
            if (action == ACTION_CONFIRM_FORMAT_SDCARD) {
                showLoading();
                W18DVToolApi.getDVCtrl().formatDeviceCard();
            } else if (action == ACTION_CONFIRM_RESET_CONFIG) {
                showLoading();
                W18DVToolApi.getDVCtrl().resetDevice();
            }
        });
        dialog.showWithTimeout(this, 10);
    }

    /**
     * Listens for W18RTNMSG broadcasts whose rtnMsg extra is JSON with a numeric type. The first
     * pair of codes posts 40966, the second pair posts 40961, and every message is logged.
     */
    public final void registerStatusReceiver() {
        if (statusReceiver == null) {
            statusReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String rtn = intent.getStringExtra("rtnMsg");
                    try {
                        JSONObject jo = new JSONObject(rtn);
                        int type = jo.getInt("type");
                        switch (type) {
                            case 0x2004: /* 断开 */
                            case 0xC00B: {
                                handler.sendEmptyMessage(40966);
                                break;
                            }
                            case 0xC00A: /* 命令 */
                            case 0xCF08: {
                                Logger.debug(logTag, "now mode:" + W18DVToolApi.getDVCtrl().getCurMode());
                                handler.sendEmptyMessage(40961);
                                break;
                            }
                            default: break;
                        }
                    } catch (JSONException e) {
                        Logger.error(logTag, e);
                    }
                    Logger.debug(logTag, rtn);
                }
            };
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("W18RTNMSG");
        registerReceiver(statusReceiver, filter);
    }

    public final void unregisterStatusReceiver() {
        // The null check lets this run both from message 40966 and from onStop without
        // unregistering twice.
        if (statusReceiver != null) {
            unregisterReceiver(statusReceiver);
            statusReceiver = null;
        }
    }

    /**
     * The dialog returns the chosen position, and handleItemClick treats it as the option index to
     * write for this setting.
     */
    public final void showSelectDialog(final JSONObject jo, int index, List<String> entryNames) {
        new BottomSettingSelectDialog(this, (dialog, list1, selectedIndex) -> {
            dialog.dismiss();
            handleItemClick(selectedIndex, jo);
        }, index, entryNames).showFromActivity(this);
    }
}
