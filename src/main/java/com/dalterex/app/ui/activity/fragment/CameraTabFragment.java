/*
 * Drives the camera tab: shows the stuck device from CameraService, connects to it over Wi-Fi, and
 * routes the user to preview, add-device, refrigerator or help screens. Four request flags
 * (isGotoDiscover, isPendingDiscover, isGotoPreview, isAddingDevice) are set by clicks, dialogs
 * and onResume, then consumed by connectCamera, which runs discovery and connection in a
 * BackgroundTask and reacts in onPostExecute. refreshCameraState rebuilds every view from
 * cameraService.getStickDevice(). EventBus messages and two LiveDataBus observers push device
 * changes in, and each handler ends by redrawing all or part of that UI. initView must run before
 * any refresh, because every handler depends on the service and views it fetches.
 */
package com.dalterex.app.ui.activity.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.clj.fastble.data.BleDevice;
import com.dalterex.app.R;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.ConfigMgr;
import com.dalterex.app.core.modules.base.service.NetworkMgr;
import com.dalterex.app.core.modules.base.service.PhoneService;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceCloud;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.ui.activity.CameraGuideActivity;
import com.dalterex.app.ui.activity.CameraListActivity;
import com.dalterex.app.ui.activity.CameraPreviewActivity;
import com.dalterex.app.ui.activity.abs.BaseActivity;
import com.dalterex.app.ui.activity.fragment.abs.BaseTabFragment;
import com.dalterex.app.ui.custom.tutk.TutkCameraPreviewActivity;
import com.dalterex.app.ui.widget.dialogs.BottomConnectHelpDialog;
import com.dalterex.app.ui.widget.dialogs.BottomSelectDialog;
import com.dalterex.app.ui.widget.dialogs.CameraGuideDialog;
import com.dalterex.idev.sdk.base.util.LiveDataBus;
import com.dalterex.idev.sdk.refrigerator.RefrigeratorHomeActivity;
import com.dalterex.idev.sdk.refrigerator.model.BleDeviceConnectState;
import com.lanterel.api.W18DVToolApi;

import app.main.AppManager;
import app.capability.profile.OemUtils;
import app.camera.tutk.device.TutkMgr;
import app.data.store.AppPrefs;
import app.kit.client.core.util.NameFormatter;
import app.kit.client.core.util.ThreadLog;
import app.util.TimeUtils;
import app.camera.task.DiscoverRedirectTask;
import app.camera.task.StorageFormatTask;
import app.startup.ErrorCodeStrings;
import app.camera.settings.table.SettingTableFactory;
import app.ui.dialog.CommonDialogs;
import app.kit.client.ui.helper.LoginChecker;
import app.ui.update.UpdateHandler;
import app.ui.dialog2.DefaultDialog;
import app.ui.dialog2.WaitingDialog;
import app.threads.Converter;
import app.threads.Logger;
import app.threads.StringUtils;
import app.threads.ThreadUtils;
import app.threads.async.BackgroundTask;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import kotlin.Pair;

import java.io.File;

/**
 * Holds the view references bound in initView, plus the request flags that carry a pending connect
 * across onResume and async callbacks.
 */
public class CameraTabFragment extends BaseTabFragment implements View.OnClickListener {

    public TextView cameraNameText;
    public TextView cameraModelText;
    public TextView cameraExplainText;
    public ImageView sloganView,brandLogoView;
    public TextView connectButton;
    public CameraService cameraService;
    public Device currentDevice;
    public ImageView recordStatusIcon;
    public TextView recordStatusText;
    public TextView batteryLabelText;
    public TextView batteryValueText;
    public ImageView batteryIconView;
    public UpdateHandler connectHelper;
    /**
     * Set to ask connectCamera to discover and connect the current device; connectCamera clears it
     * as soon as it reads it.
     */
    public boolean isPendingDiscover = false;
    public boolean isGotoPreview = false;
    public boolean isAddingDevice = false;
    /**
     * Static, so its value is shared by every instance of the fragment rather than stored per
     * instance.
     */
    public static boolean isGotoDiscover = false;
    /**
     * Stops repeated taps on the connect button from starting overlapping work; each branch of
     * that click sets it back to true when it finishes.
     */
    public boolean isClickEnabled = true;
    /**
     * Lets onResume run the app update check only once, on the first resume that has no connect
     * request waiting.
     */
    public boolean isFirstResume = true;
    public TextView sdcardErrorText;
    /**
     * On a BLE connect, CameraService maps the BLE device to a Device, which replaces
     * currentDevice and is marked connected. On a disconnect, only the current device is changed,
     * and only when its BSSID matches the BLE MAC.
     */
    public Observer<Object> bleStateObserver = value -> {
        if (value instanceof BleDeviceConnectState) {
            BleDeviceConnectState connectState = (BleDeviceConnectState) value;
            BleDevice bleDevice = connectState.getBleDevice();
            Logger.warn(logTag, "on state = " + value + ",dev:" + bleDevice.getName() + ",isconnected:" + connectState.isConnected());
            if (connectState.isConnected()) {
                // currentDevice is overwritten even when the lookup returns null; the redraw below
                // is then skipped.
                Device device = cameraService.deviceBleDiscover(bleDevice);
                currentDevice = device;
                if (device != null) {
                    device.status.isConnected = true;
                    refreshCameraState();
                }
            } else {
                if (currentDevice != null && currentDevice.getBssid().equals(bleDevice.getMac())) {
                    currentDevice.status.isConnected = false;
                    refreshCameraState();
                }
            }
        }
    };
    /**
     * Expects a kotlin Pair of (name, BleDevice). A wrong payload type throws a
     * ClassCastException, which the catch logs instead of letting it crash the observer.
     */
    public Observer<Object> deviceNameObserver = value -> {
        try {
            Pair pair = (Pair) value;
            BleDevice bleDevice = (BleDevice) pair.getSecond();
            if (bleDevice != null) {
                String devName = (String) pair.getFirst();
                if (!StringUtils.isEmpty(devName)) {
                    cameraService.deviceBleUpdateName(bleDevice, devName);
                    // Names longer than 22 characters are shortened by NameFormatter before
                    // display, as in refreshCameraState.
                    cameraNameText.setText(NameFormatter.ellipsize(devName, 22));
                }
            }
        } catch (Exception e) {
            Logger.error(logTag, e);
        }
    };

    /**
     * Opens the add-device flow. In wolfbox mode a chooser is shown first: position 1 opens the
     * refrigerator screen and any other position goes to the camera flow. When the user is not
     * logged in, the camera flow opens the login screen instead.
     */
    public final void showAddDeviceDialog(boolean guide) {
        // Only wolfbox mode shows a type chooser first; every other mode goes straight to the
        // camera branch below.
        if (DalterexSDK.appMode == AppMode.wolfbox) {
            final BottomSelectDialog dialog = new BottomSelectDialog(((BaseActivity) getContext()), (selectDialog, items, position) -> {
                selectDialog.dismiss();
                // Chooser position 1 opens the refrigerator screen in add mode ("ref_is_add"
                // true), using the app's current locale.
                if (position == 1) {
                    Intent refIntent = new Intent(getContext(), RefrigeratorHomeActivity.class);
                    RefrigeratorHomeActivity.locale = ConfigMgr.appInfo.curLocale;
                    refIntent.putExtra("ref_is_add", true);
                    startActivity(refIntent);
                } else {
                    // guide is true from the add button: the add flag makes connectCamera discover
                    // with no hint device and, on failure, open the guide screen.
                    if (guide) {
                        if (LoginChecker.isLoggedIn()) {
                            isAddingDevice = true;
                            connectCamera();
                        }
                    } else {
                        if (LoginChecker.isLoggedIn()) {
                            Intent intent = new Intent(activity, CameraGuideActivity.class);
                            // The guide screen is started for a result with request code 2001, so
                            // its result goes back to the host activity.
                            activity.startActivityForResult(intent, 2001);
                        }
                    }
                }
            }, -1, getResources().getStringArray(R.array.add_dev_type));
            dialog.setTitle(getString(R.string.add_dev_type_title));
            dialog.showInActivity();
        } else {
            if (guide) {
                if (LoginChecker.isLoggedIn()) {
                    isAddingDevice = true;
                    connectCamera();
                }
            } else {
                if (LoginChecker.isLoggedIn()) {
                    Intent intent = new Intent(activity, CameraGuideActivity.class);
                    activity.startActivityForResult(intent, 2001);
                }
            }
        }
    }

    /**
     * Does nothing unless one of the four request flags is set. It copies each flag into a final
     * local and clears the field, so the background callbacks see this request's values and a
     * retry can set fresh ones.
     */
    public final void connectCamera() {
        if (!isGotoDiscover && !isPendingDiscover && !isGotoPreview && !isAddingDevice) {
            return;
        }
        final boolean isNeedDiscover = isGotoDiscover;
        final boolean isPendingDis = isPendingDiscover;
        final boolean isGoPreview = isGotoPreview;
        final boolean isAddDevice = isAddingDevice;
        isGotoDiscover = false;
        isPendingDiscover = false;
        isGotoPreview = false;
        isAddingDevice = false;

        // The waiting dialog is only shown when there is no connected device. Its timeout is 45
        // with no known device and 30 when a device is known but offline, since discovery from
        // scratch can take longer.
        if(currentDevice == null || !currentDevice.isConnected()) {
            connectButton.setText(R.string.comm_btn_connecting);
            final String connecting = getContext().getString(R.string.comm_btn_connecting);
            loadingDialog = WaitingDialog.showWaitingDialog(getContext(), connecting, true);
            loadingDialog.showWithTimeout(activity, currentDevice == null ? 45 : 30);
        }

        // The W18 tool library is set up once per process, and only for the sargo and Viidure
        // modes. The flag in TutkMgr keeps later calls from setting it up again.
        if (!TutkMgr.w18DVToolApiInited) {
            if (DalterexSDK.appMode == AppMode.sargo || DalterexSDK.appMode == AppMode.Viidure) {
                W18DVToolApi.initTool(AppManager.getInstance().application);
                TutkMgr.w18DVToolApiInited = true;
            }
        }

        new BackgroundTask() {
            public Device device;

            @Override
            public Device doInBackground(Object param) {
                // Polls for Wi-Fi every 300 ms while the budget is above zero: 5000 → 4700 → … →
                // 200 → -100, so about 17 sleeps (≈5.1 s) before giving up.
                NetworkMgr networkMgr = DalterexSDK.getModule(PhoneService.class).netMgr;
                int timeout = 5000;
                while (timeout > 0 && !networkMgr.isWifiConnected()) {
                    ThreadUtils.sleep(300);
                    timeout -= 300;
                }
                if (timeout <= 0) {
                    Logger.warn(logTag, "check wifi connected time out.");
                    // Returning null leaves the task's device field null, so onPostExecute takes
                    // the failure branch.
                    return null;
                }
                ThreadLog.logThreads();
                long start = System.currentTimeMillis();
                ThreadUtils.sleep(300);
                // A discover or add request searches with no hint (null). Otherwise the current
                // device is passed, so discovery targets it.
                device = cameraService.deviceDiscover((isNeedDiscover || isAddDevice) ? null : currentDevice);
                if (device != null ) {
                    if (!device.isConnected()) {
                        // The setting table is picked for this device before connecting, so the
                        // connect step and later screens use the right table.
                        DalterexSDK.settingTable = SettingTableFactory.getInstance().getTable(device);
                        cameraService.deviceConnect(device);
                        // Device-specific error strings are loaded only when the connect call
                        // actually left the device connected.
                        if (device.isConnected()) {
                            ErrorCodeStrings.loadDeviceStrings(getContext(), device);
                        }
                    }
                }
                // keep the loading dialog up for at least about 1.1 s
                if (loadingDialog != null) {
                    // Pads the elapsed time up to 1100 ms: if discovery and connect took 400 ms,
                    // delay is 700 ms.
                    long delay = 1100 - (System.currentTimeMillis() - start);
                    TimeUtils.sleepQuietly(delay);
                }
                return device;
            }

            @Override
            public void onPostExecute(Object obj) {
                // The fragment may be gone by the time the background work ends; touching its
                // views then is skipped.
                if (isFragmentGone()) {
                    return;
                }
                if (loadingDialog != null)
                    loadingDialog.dismiss();
                refreshCameraState();
                // The right-hand help icon is hidden here and shown again only on a failed,
                // non-add attempt. tv_camera_help checks that icon before opening its dialog.
                findView(R.id.iv_camera_conn_exp_right).setVisibility(View.GONE);
                if (device == null) {
                    ThreadLog.logConnectFailure();
                    // A failed add goes to the guide screen instead of the help dialog.
                    if (isAddDevice) {
                        Intent intent = new Intent(activity, CameraGuideActivity.class);
                        activity.startActivityForResult(intent, 2001);
                    } else {
                        findView(R.id.iv_camera_conn_exp_right).setVisibility(View.VISIBLE);
                        // The help dialog returns a type: 0 restores the request flags and calls
                        // gotoLogin, 1 retries at once, and 2 opens the guide dialog for a
                        // logged-in user.
                        new BottomConnectHelpDialog(CameraTabFragment.this.activity, val -> {
                            Integer type = (Integer) val;
                            if (type == 0) {
                                // Restores the discover request before opening the Wi-Fi
                                // settings, and turns a preview request into a pending discover.
                                // onResume then calls connectCamera again on return.
                                isGotoDiscover = isNeedDiscover;
                                isPendingDiscover = isGoPreview || isPendingDis;
                                LoginChecker.gotoLogin(CameraTabFragment.this.activity);
                            } else if (type == 1) {
                                // device is null in this branch. With isPendingDiscover set, the
                                // retry passes the guard and discovers with no hint.
                                currentDevice = device;
                                isPendingDiscover = true;
                                connectCamera();
                            } else if (type == 2) {
                                if(LoginChecker.isLoggedIn()) {
                                    // The task gets a FragmentHolder so it can reach the fragment
                                    // after this dialog callback returns.
                                    new CameraGuideDialog(CameraTabFragment.this.activity, new DiscoverRedirectTask(new FragmentHolder(CameraTabFragment.this))).show();
                                }
                            }
                            return null;
                        }).showFromActivity(activity);
                    }
                } else {
                    // A device was found but the connect call did not succeed, so only a failure
                    // toast is shown.
                    if (!device.isConnected()) {
                        showToastResId(R.string.comm_msg_camera_conncet_failed);
                    } else {
                        // In looking mode, a card that needs formatting stops here. The user is
                        // offered a format, and the device is neither stuck nor previewed.
                        if (DalterexSDK.appMode == AppMode.looking && device.status.isTFSlowNeedFormat()) {
                            final DefaultDialog dialog = CommonDialogs.createTwoButtonDialog(getContext(), getString(R.string.comm_lable_sdcard_slow_need_format), "showConfirmDialog");
                            dialog.setFirstButtonText(getString(R.string.comm_btn_cancel));
                            dialog.setSecondButtonText(getString(R.string.storage_btn_dev_sdcard_format));
                            dialog.setSecondButtonListener(view2 -> {
                                dialog.dismiss();
                                WaitingDialog loading = WaitingDialog.showWaitingDialog(getContext(),
                                        getString(R.string.comm_wait_simple), true);

                                // The format task receives the device and the waiting dialog,
                                // which uses a timeout value of 5.
                                loading.showWithTimeout(CameraTabFragment.this.activity, 5);
                                new StorageFormatTask(new FragmentHolder(CameraTabFragment.this, device), loading).execute();
                            });
                            dialog.showInActivity(activity);
                            return;
                        }

                        // Makes this device the stuck one, which refreshCameraState and the
                        // preview screens read through getStickDevice.
                        cameraService.setDeviceStick(device);
                        if (isGoPreview) {
                            // devType 11 opens the Tutk preview screen; every other type opens the
                            // generic preview.
                            if (currentDevice.devType == 11) {
                                startActivity(new Intent(activity, TutkCameraPreviewActivity.class));
                            } else {
                                startActivity(new Intent(activity, CameraPreviewActivity.class));
                            }
                        } else {
                            showToastResId(R.string.comm_msg_camera_conncet_success);
                            // The update check for the device is skipped once the user has
                            // cancelled an update by hand, or when the helper reports no update
                            // for this device.
                            if (!UpdateHandler.isCancelByManual && connectHelper.hasDeviceUpdate(device)) {
                                connectHelper.checkUpdateForDevice(false, device);
                            }
                            // The plain connect path ends by setting up the RTSP demuxer; the
                            // preview path leaves that to the preview screen.
                            cameraService.initRtspDemuxer(getContext());
                        }
                    }
                }
            }
        }.execute();
    }

    /**
     * Resets the label and shows the value, then picks an icon from the battery status code.
     * Status 5 swaps in the charging label and hides the value. Codes not listed leave the icon as
     * it was.
     */
    public final void refreshBattery() {
        batteryLabelText.setText(R.string.setting_table_name_battery);
        batteryValueText.setVisibility(View.VISIBLE);
        // The percentage is written only for devices OemUtils says have a battery; otherwise the
        // value view keeps its old text.
        if (OemUtils.hasBattery(currentDevice)) {
            batteryValueText.setText(currentDevice.status.batteryCapactiy + "%");
        }
        switch (currentDevice.status.getBatteryStatus()) {
            case 5:
                //显示充电界面
                batteryIconView.setImageResource(R.drawable.battery_charge_green);
                batteryLabelText.setText(R.string.setting_table_name_battery_charging);
                batteryValueText.setVisibility(View.GONE);
                break;
            case 4:
                batteryIconView.setImageResource(R.drawable.battery_exhausted_red);
                break;
            case 3:
                batteryIconView.setImageResource(R.drawable.battery_empty_gray);
                break;
            case 2:
                batteryIconView.setImageResource(R.drawable.battery_low_gray);
                break;
            case 1:
                batteryIconView.setImageResource(R.drawable.battery_med_gray);
                break;
            case 0:
                batteryIconView.setImageResource(R.drawable.battery_full_gray);
                break;
            case 8:
                batteryIconView.setImageResource(R.drawable.battery_high_gray);
                break;
            default:
                break;
        }
    }

    /**
     * 刷新界面显示状态数据.
     */
    public final void refreshCameraState() {
        if (cameraService == null) {
            return;
        }
        // currentDevice is reloaded from the stuck device on every refresh, so values set
        // elsewhere are overwritten here. With none, only the empty layout is shown.
        currentDevice = cameraService.getStickDevice();
        if(currentDevice == null) {
            findView(R.id.tv_title_emtpy).setVisibility(View.VISIBLE);
            findView(R.id.empty_camera_layout).setVisibility(View.VISIBLE);
            findView(R.id.bar_my_camera).setVisibility(View.GONE);
            findView(R.id.bar_add_camera).setVisibility(View.GONE);
            findView(R.id.exist_camera_layout).setVisibility(View.GONE);
            return;
        } else {
            findView(R.id.tv_title_emtpy).setVisibility(View.GONE);
            findView(R.id.empty_camera_layout).setVisibility(View.GONE);
            findView(R.id.bar_my_camera).setVisibility(View.VISIBLE);
            findView(R.id.bar_add_camera).setVisibility(View.VISIBLE);
            findView(R.id.exist_camera_layout).setVisibility(View.VISIBLE);
        }
        // The cloud entry is looked up by device UUID first, then by model if the model is
        // non-empty. A local image file is used when present; otherwise a placeholder chosen by
        // useType is shown.
        DeviceCloud deviceCloud = cameraService.devCloudDao.getByDeviceCloudUuid(currentDevice.devUuid);
        if (deviceCloud == null) {
            if (!StringUtils.isEmpty(currentDevice.model)) {
                deviceCloud = cameraService.devCloudDao.getByDeviceCloudModel(currentDevice.model);
            }
        }
        int brandPlaceHolder = currentDevice.useType == 2?R.drawable.car_refrigerator:R.drawable.home_img_camera;
        if (deviceCloud != null) {
            File deviceImage = deviceCloud.isLocalExist();
            if(deviceImage != null) {
                brandLogoView.setImageURI(Uri.fromFile(deviceImage));
            } else {
                brandLogoView.setImageResource(brandPlaceHolder);
            }
        } else {
            brandLogoView.setImageResource(brandPlaceHolder);
        }
        //true shows add notes
        Boolean show = AppPrefs.getValue("need_guide_add_camera_tagboolean", true);
        if (show) {
            // Moves the view from -5 to +5 px on Y. A CycleInterpolator(6) over 6000 ms gives six
            // back-and-forth swings, about one per second.
            Animation animation = new TranslateAnimation(0, 0, -5, 5);
            animation.setInterpolator(new CycleInterpolator(6));
            animation.setDuration(6000);
            this.findView(R.id.ll_add_guide).setAnimation(animation);
            this.findView(R.id.ll_add_guide).setVisibility(View.VISIBLE);
            // After 6 s the fragment clicks the guide view itself, which saves the preference and
            // hides the hint. Each refresh while the preference is true posts another such click.
            activity.postToHandlerDelayed(new Runnable() {
                @Override
                public void run() {
                    CameraTabFragment.this.onClick(CameraTabFragment.this.findView(R.id.ll_add_guide));
                }
            }, 6000);
        }
        // The slogan appears only in gocam mode; its visibility then decides the check below.
        sloganView.setVisibility(AppMode.gocam == DalterexSDK.appMode?View.VISIBLE:View.GONE);
        // The model text is shown only when the model is non-null and OemUtils.isNotLenovoLike
        // accepts the device; otherwise it is blank.
        cameraModelText.setText(currentDevice.model != null && OemUtils.isNotLenovoLike(currentDevice)?currentDevice.model:"");
        if(StringUtils.isEmpty(currentDevice.deviceName)) {
            cameraNameText.setText(R.string.app_name);
        } else {
            cameraNameText.setText(NameFormatter.ellipsize(currentDevice.deviceName, 22));
        }
        // These modes, and gocam through the visible slogan, hide the model and force the default
        // camera image over any cloud image set above.
        if(AppMode.hpmizhi==DalterexSDK.appMode|| AppMode.mufuvideo ==DalterexSDK.appMode|| AppMode.finalcamx == DalterexSDK.appMode || sloganView.getVisibility()==View.VISIBLE){
            cameraModelText.setVisibility(View.GONE);
            brandLogoView.setImageResource(R.drawable.home_img_camera);
        }

        // An offline device shows the connection info block with the offline text and hides the
        // card error and battery rows.
        if (!currentDevice.isConnected()) {
            findView(R.id.ll_conn_info_layout).setVisibility(View.VISIBLE);
            findView(R.id.ll_rec_info_layout).setVisibility(View.GONE);
            connectButton.setText(R.string.comm_btn_conn_camera);
            cameraExplainText.setText(R.string.comm_exp_camera_offline);
            cameraExplainText.setTextColor(getResources().getColor(R.color.color_A0A6B0));
            findView(R.id.iv_camera_conn_exp_left).setBackgroundResource(R.drawable.round_camera_offline_gray);
            findView(R.id.tv_sdcard_error).setVisibility(View.GONE);
            findView(R.id.ll_battery_layout).setVisibility(View.GONE);
        } else {
            connectButton.setText(R.string.comm_btn_into_camera);
            // useType 2 keeps the connection info block; every other type shows the record block
            // with card state, record state and battery.
            final boolean isCarFront = currentDevice.useType == 2;
            findView(R.id.ll_conn_info_layout).setVisibility(isCarFront?View.VISIBLE:View.GONE);
            findView(R.id.ll_rec_info_layout).setVisibility(isCarFront?View.GONE:View.VISIBLE);
            if (isCarFront) {
                findView(R.id.ll_battery_layout).setVisibility(View.GONE);
                cameraExplainText.setText(R.string.comm_exp_camera_connected);
                cameraExplainText.setTextColor(getResources().getColor(R.color.color_font_normal));
                findView(R.id.iv_camera_conn_exp_left).setBackgroundResource(R.drawable.round_camera_online_green);
            } else {
                sdcardErrorText = (TextView) findView(R.id.tv_sdcard_error);
                // Card messages go in priority order: the needs-format case, then the unplugged
                // case, then a generic error. Message 589832 in onDeviceMsgReceive repeats the
                // same order.
                sdcardErrorText.setVisibility(currentDevice.status.isStorageCanWork() ? View.GONE : View.VISIBLE);
                if (!currentDevice.status.isStorageCanWork()) {
                    if (currentDevice.status.isTFExpNeedFormat()) {
                        sdcardErrorText.setText(getString(R.string.comm_lable_sdcard_exp));
                    } else if (currentDevice.status.isTFUnPlugin()) {
                        sdcardErrorText.setText(getString(R.string.storage_con_dev_sdcard_format_unplugin));
                    } else {
                        sdcardErrorText.setText(getString(R.string.comm_lable_sdcard_error));
                    }
                }

                // A negative battery status hides the battery row; refreshBattery still runs and
                // sets its views.
                findView(R.id.ll_battery_layout).setVisibility(currentDevice.status.getBatteryStatus()<0? View.GONE : View.VISIBLE);
                recordStatusIcon.setImageDrawable(getResources().getDrawable(currentDevice.recordInfo.isStarted ? R.drawable.home_ic_rec : R.drawable.home_ic_un_rec));

                // When the module manager's handler for the device is not available, the line
                // shows connected/offline text instead of the record state.
                if(!AppManager.getInstance().moduleManager.getDeviceHandler(currentDevice).isAvailable()) {
                    recordStatusText.setText(currentDevice.isConnected() ? R.string.comm_exp_camera_connected : R.string.comm_exp_camera_offline);
                } else {
                    recordStatusText.setText(currentDevice.recordInfo.isStarted ? R.string.comm_msg_rec_on_success : R.string.comm_msg_rec_off_success);
                }
                refreshBattery();
            }
        }
    }

    @Override
    public void registerEvents() {
        // Registers for the @Subscribe handler below; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public View createView(LayoutInflater inflater,
                                ViewGroup container) {
        return inflater.inflate(R.layout.camera_tab_fragment_layout, container, false);
    }

    @Override
    public void initView() {
        // The service and update helper are fetched before the views are bound, since
        // refreshCameraState returns early while the service is null.
        cameraService = DalterexSDK.getModule(CameraService.class);
        connectHelper = new UpdateHandler(activity);
        cameraNameText = (TextView) findView(R.id.tv_camera_name);
        cameraExplainText = (TextView) findView(R.id.tv_camera_explain);
        connectButton = (TextView) findView(R.id.btn_camera_conn);
        brandLogoView = (ImageView) findView(R.id.iv_camera_brand_logo);
        sloganView = (ImageView) findView(R.id.tv_camera_slogan);
        cameraModelText = (TextView) findView(R.id.tv_camera_model);
        batteryLabelText = (TextView) findView(R.id.tv_camera_battery);
        batteryValueText = (TextView) findView(R.id.tv_camera_battery_value);
        batteryIconView = (ImageView) findView(R.id.iv_camera_battery);
        recordStatusIcon = (ImageView) findView(R.id.iv_record_status);
        recordStatusText = (TextView) findView(R.id.tv_record_status);

        findView(R.id.ll_add_guide).setOnClickListener(this);
        findView(R.id.bar_my_camera).setOnClickListener(this);
        findView(R.id.bar_add_camera).setOnClickListener(this);
        findView(R.id.btn_add_camera).setOnClickListener(this);
        findView(R.id.btn_camera_conn).setOnClickListener(this);
        findView(R.id.tv_camera_help).setOnClickListener(this);
        findView(R.id.tv_title_emtpy).setOnClickListener(this);
        findView(R.id.empty_camera_layout).setOnClickListener(this);

        // observeForever is not tied to the fragment's lifecycle, so onDestroy removes both
        // observers by hand.
        LiveDataBus.INSTANCE.with("device_name_for_user").observeForever(deviceNameObserver);
        LiveDataBus.INSTANCE.with("ble_device_connect_state").observeForever(bleStateObserver);
    }

    @Override
    public void initData() {
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_add_camera:
                showAddDeviceDialog(false);
                break;
            case R.id.bar_my_camera:
                activity.startActivity(new Intent(activity, CameraListActivity.class));
                break;
            case R.id.btn_add_camera:
                showAddDeviceDialog(true);
                break;
            case R.id.btn_camera_conn:
                // Ignored with no device, or while an earlier tap is still being handled.
                if (currentDevice == null || !isClickEnabled) {
                    return;
                }
                isClickEnabled = false;
                // useType 2 opens the refrigerator screen in view mode, with the device's BSSID
                // and name, and re-enables clicks at once.
                if (currentDevice.useType == 2) {
                    Intent refIntent = new Intent(getContext(), RefrigeratorHomeActivity.class);
                    RefrigeratorHomeActivity.locale = ConfigMgr.appInfo.curLocale;
                    refIntent.putExtra("ref_is_add", false);
                    refIntent.putExtra("bssid", currentDevice.getBssid());
                    refIntent.putExtra("dev_name", currentDevice.getDeviceName());
                    startActivity(refIntent);
                    isClickEnabled = true;
                } else {
                    // A connected device goes straight to preview, picking the screen by devType
                    // as connectCamera does.
                    if (currentDevice.isConnected()) {
                        ThreadLog.logThreads();
                        if (currentDevice.devType == 11) {
                            startActivity(new Intent(activity, TutkCameraPreviewActivity.class));
                        } else {
                            startActivity(new Intent(activity, CameraPreviewActivity.class));
                        }
                        isClickEnabled = true;
                    } else {
                        // An offline device is checked in the background so that the network
                        // lookup stays off the main thread.
                        new BackgroundTask() {
                            public boolean reachable = false;

                            @Override
                            public Object doInBackground(Object param) {
                                // Reachable means already connected or on the device's network by
                                // SSID. Reachable opens preview through connectCamera; otherwise a
                                // logged-in user is sent to the Wi-Fi settings with a pending
                                // discover.
                                if (currentDevice.isConnected() || cameraService.isDeviceNetworkConnected(currentDevice.ssid)) {
                                    reachable = true;
                                }
                                return null;
                            }

                            @Override
                            public void onPostExecute(Object obj) {
                                if (reachable) {
                                    isGotoPreview = true;
                                    connectCamera();
                                } else {
                                    if (LoginChecker.isLoggedIn()) {
                                        isPendingDiscover = true;
                                        LoginChecker.gotoLogin(CameraTabFragment.this.activity);
                                    }
                                }
                                // Clicks are re-enabled only after the background check returns,
                                // whichever branch ran.
                                isClickEnabled = true;
                            }
                        }.execute();
                    }
                }
                break;
            case R.id.tv_camera_help:
                // The help dialog opens only for an offline device after a failed connect made the
                // right-hand icon visible.
                if (currentDevice != null && !currentDevice.isConnected()
                        && findView(R.id.iv_camera_conn_exp_right).getVisibility() == View.VISIBLE) {
                    new BottomConnectHelpDialog(activity, new Converter() {
                        @Override
                        public Object convert(Object val) {
                            // Any choice in this dialog marks a pending discover, so the next
                            // onResume starts connectCamera.
                            isPendingDiscover = true;
                            LoginChecker.gotoLogin(CameraTabFragment.this.activity);
                            return null;
                        }
                    }).showFromActivity(activity);
                }
                break;
            case R.id.ll_add_guide:
                // Clicking the guide turns it off for good by saving false under the same key
                // refreshCameraState reads.
                AppPrefs.put("need_guide_add_camera_tagboolean", false);
                v.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus first, so no device message arrives while teardown is under
        // way.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        LiveDataBus.INSTANCE.with("device_name_for_user").removeObserver(deviceNameObserver);
        LiveDataBus.INSTANCE.with("ble_device_connect_state").removeObserver(bleStateObserver);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceMsgReceive(final CameraEBusMsg msgEntity) {
        switch (msgEntity.msgId) {
            // Updates only the card error text, with the same priority as refreshCameraState.
            case 589832:
                TextView sdcardError = (TextView) findView(R.id.tv_sdcard_error);
                sdcardError.setVisibility(currentDevice.status.isStorageCanWork()?View.GONE:View.VISIBLE);
                if(!currentDevice.status.isStorageCanWork()) {
                    if (currentDevice.status.isTFExpNeedFormat()) {
                        sdcardError.setText(getString(R.string.comm_lable_sdcard_exp));
                        break;
                    }
                    if (currentDevice.status.isTFUnPlugin()) {
                        sdcardError.setText(getString(R.string.storage_con_dev_sdcard_format_unplugin));
                        break;
                    }
                    sdcardError.setText(getString(R.string.comm_lable_sdcard_error));
                }
                break;
            // These three ids redraw the whole tab.
            case 264452:
            case 264453:
            case 264454:
                refreshCameraState();
                break;
            // Updates only the record icon and text, using the same rules as refreshCameraState.
            case 264449:
                recordStatusIcon.setImageDrawable(getResources().getDrawable(currentDevice.recordInfo.isStarted ? R.drawable.home_ic_rec : R.drawable.home_ic_un_rec));
                if(!AppManager.getInstance().moduleManager.getDeviceHandler(currentDevice).isAvailable()) {
                    recordStatusText.setText(currentDevice.isConnected() ? R.string.comm_exp_camera_connected : R.string.comm_exp_camera_offline);
                } else {
                    recordStatusText.setText(currentDevice.recordInfo.isStarted ? R.string.comm_msg_rec_on_success : R.string.comm_msg_rec_off_success);
                }
                break;
            // Shows a disconnect toast, then redraws so the offline layout appears.
            case 263426:
                showToastResId(R.string.comm_msg_camera_disconnect);
                refreshCameraState();
                break;
            case 264705:
                refreshCameraState();
                break;
            // A changed cloud image is applied only while the fragment is shown, and only when its
            // brand and model both match the current device and the file exists.
            case 265730:
                if (!isFragmentGone()) {
                    DeviceCloud changedCloud = (DeviceCloud)msgEntity.param;
                    if(currentDevice != null && currentDevice.brand != null && currentDevice.model != null
                            && currentDevice.brand.equals(changedCloud.brand) && currentDevice.model.equals(changedCloud.model)) {
                        File deviceImage = changedCloud.isLocalExist();
                        if(deviceImage != null && deviceImage.exists()) {
                            brandLogoView.setImageURI(Uri.fromFile(deviceImage));
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the whole resume logic once after the update flow has switched Wi-Fi; the flag is
        // cleared so the next resume runs normally.
        if (UpdateHandler.isForUpdateConnentDevWifi) {
            UpdateHandler.isForUpdateConnentDevWifi = false;
            return;
        }
        // If the phone's current Wi-Fi belongs to an offline device, that device becomes current.
        // A pending discover is set for it unless its devType is 11.
        Device checkDevice = cameraService.getDeviceOfCurWiFi();
        if (checkDevice != null && !checkDevice.isConnected()) {
            currentDevice = checkDevice;
            if (checkDevice.devType != 11) {
                isPendingDiscover = true;
            }
        }

        // isAddingDevice is not checked here; an add request only runs through
        // showAddDeviceDialog.
        if (isGotoDiscover || isPendingDiscover || isGotoPreview) {
            connectCamera();
        } else if(isFirstResume) {
            isFirstResume = false;
            // The app update check runs on the first resume only, and only when no connect request
            // is pending.
            connectHelper.checkUpdate(false);
        }
    }

    @Override
    public void onStart() {
        // Redraws from the stuck device each time the tab becomes visible, before onResume may
        // start a connect.
        super.onStart();
        refreshCameraState();
    }

    /**
     * Carries the fragment to tasks that outlive the callback they were made in.
     */
    public static class FragmentHolder {
        public final CameraTabFragment owner;
        public Device device;

        public FragmentHolder(CameraTabFragment owner) {
            this.owner = owner;
        }

        public FragmentHolder(CameraTabFragment owner, Device device) {
            this.owner = owner;
            this.device = device;
        }
    }

    /**
     * The activity to show a dialog on for the fragment, or null once the fragment is gone.
     */
    public static BaseActivity getActivityForState(CameraTabFragment owner) {
        // Returns null for a null owner or a fragment that is gone, so tasks can test the result
        // before showing a dialog.
        return owner == null || owner.isFragmentGone() ? null : owner.activity;
    }
}
