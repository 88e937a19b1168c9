/*
 * Lets the user change a device's Wi-Fi name, its password, or both, chosen by the mode passed to
 * setup. initView sets the title, tips, input filters and visible layouts for that mode, and
 * initData then attaches the listeners. The confirm button calls submit, after a dialog for device
 * type 8. submit validates the fields and calls saveWifiCredentials, which sends the change on a
 * background thread, saves the device and then either waits or reboots the device Wi-Fi. The
 * heartbeat is switched off before the command and switched back on when the save fails and on the
 * Papago success path.
 */
package com.dalterex.app.ui.activity.fragment;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.ui.activity.CameraSettingActivity;
import com.dalterex.app.ui.activity.fragment.abs.AbsFragment;
import com.dalterex.app.ui.widget.edittext.FixedEditText;

import app.capability.profile.OemUtils;
import app.camera.detect.SocUtils;
import app.util.TimeUtils;
import wifi.filter.WifiInputFilters;
import app.ui.dialog.CommonDialogs;
import app.ui.dialog2.DefaultDialog;
import app.ui.dialog2.WaitingDialog;
import app.threads.StringUtils;
import app.threads.Logger;
import app.threads.VideoUtils;
import app.threads.async.BackgroundTask;
import app.toast.ToastCompat;
import app.main.AppManager;

import java.text.MessageFormat;
import java.util.regex.Pattern;

public class SettingDeviceAccountFragment extends AbsFragment {

    /**
     * Holds one of the three SETTING_ constants and is compared with equals. Any other value
     * configures nothing in initView and makes submit do nothing; a null value makes those equals
     * calls throw.
     */
    public String mode = SETTING_NAME;

    public static final String SETTING_NAME = "setting_username";
    public static final String SETTING_PASSWORD = "setting_password";
    public static final String SETTING_BOTH = "setting_both";

    public CameraSettingActivity activity;
    public FixedEditText ssidEdit;
    /**
     * Set by bindSsidField to the first supported prefix that the current SSID starts with, and
     * left null in password-only mode. When set, the field shows it as fixed text and getFullSsid
     * puts it in front of the typed suffix.
     */
    public String ssidPrefix;
    /**
     * Only set in name mode, where submit uses it to skip sending an unchanged name.
     */
    public String originalSsid;
    public EditText newPwdEdit;
    public EditText confirmPwdEdit;
    public CameraService cameraService;
    public Device device;

    @Override
    public void initData() {
        bindListeners();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.setting_fragment_device_account_layout, null);
    }

    /**
     * Must be called before the view is built, because initView and submit read mode and device.
     * Returns this so it can be chained at creation.
     */
    public SettingDeviceAccountFragment setup(CameraSettingActivity activity, CameraService cameraService, Device device, String mode) {
        super.setHostActivity(activity);
        this.activity = activity;
        this.cameraService = cameraService;
        this.device = device;
        this.mode = mode;
        return this;

    }
    @Override
    public void initView() {
        ssidEdit = (FixedEditText) findView(R.id.edit_name);
        newPwdEdit = (EditText) findView(R.id.edit_new_password);
        confirmPwdEdit = (EditText) findView(R.id.edit_confire_password);
        TextView tvTitle = (TextView) findView(R.id.tv_title_name);
        TextView tvModifyTips = (TextView) findView(R.id.tv_modify_tips);
        TextView tvNameHint = (TextView) findView(R.id.tv_name_hint);
        if (mode.equals(SETTING_NAME)) {
            tvTitle.setText(R.string.setting_table_name_wifi_name);
            if (isEightBitNameMode()) {
                tvModifyTips.setText(R.string.modify_device_wifi_name_8bit_tips);
            } else {
                tvModifyTips.setText(R.string.modify_device_wifi_name_tips);
            }
            // Shows the full current SSID, prefix included, as a reminder above the field.
            tvNameHint.setText(getResString(R.string.setting_hint_camera_current_name) + ": " + device.ssid);
            bindSsidField();

            findView(R.id.setting_device_name_layout).setVisibility(View.VISIBLE);
            findView(R.id.setting_device_password_layout).setVisibility(View.GONE);

            // Compared in submit with the prefix plus the typed text, so if the user edits
            // nothing, the save is skipped.
            originalSsid = device.ssid;
        } else if (mode.equals(SETTING_PASSWORD)) {
            tvTitle.setText(R.string.setting_table_name_wifi_password);
            if (isEightBitPassword()) {
                tvModifyTips.setText(R.string.modify_device_wifi_password_8bit_tips);
            } else {
                tvModifyTips.setText(R.string.modify_device_wifi_password_tips);
            }
            // The same filter array is set on both password fields, so they accept the same
            // characters and length.
            InputFilter[] filters = WifiInputFilters.filtersFor(new String[]{"space", "emoji", "special_char", "device_pwd_length"});
            newPwdEdit.setFilters(filters);
            confirmPwdEdit.setFilters(filters);

            findView(R.id.setting_device_name_layout).setVisibility(View.GONE);
            findView(R.id.setting_device_password_layout).setVisibility(View.VISIBLE);
        } else if (mode.equals(SETTING_BOTH)) {
            tvTitle.setText(R.string.setting_table_name_wifi_name_password);
            tvModifyTips.setText(R.string.modify_device_wifi_name_password_tips);
            tvNameHint.setText(getResString(R.string.setting_hint_camera_current_name) + ": " + device.ssid);
            bindSsidField();
            InputFilter[] filters = WifiInputFilters.filtersFor(new String[]{"space", "emoji", "special_char", "device_pwd_length"});
            newPwdEdit.setFilters(filters);
            confirmPwdEdit.setFilters(filters);

            findView(R.id.setting_device_name_layout).setVisibility(View.VISIBLE);
            findView(R.id.setting_device_password_layout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the watcher that bindListeners added, so it no longer rewrites the field once
        // the fragment is gone.
        ssidEdit.removeTextChangedListener(ssidWatcher);
    }

    @Override
    public void onPause() {
        hideKeyboard();
        super.onPause();
    }

    public final void bindSsidField() {
        // The first match wins, so when one supported prefix begins another, the list order
        // decides which one is fixed. With no match, ssidPrefix keeps its earlier value, which is
        // null on the first call.
        for (String string : OemUtils.getSupportedSsidPrefixes(device)) {
            if (device.ssid.startsWith(string)) {
                ssidPrefix = string;
                break;
            }
        }

        // With no prefix, the whole name is free text and only a hint is shown. With a prefix, the
        // user edits only the suffix after it.
        if (ssidPrefix == null || TextUtils.isEmpty(ssidPrefix)) {
            ssidEdit.setHint(R.string.setting_hint_camera_new_ssid);
        } else {
            ssidEdit.setFixedText(ssidPrefix);
        }
    }

    public final void bindListeners() {
        ssidEdit.addTextChangedListener(ssidWatcher);
        // Returning false lets the Enter key still reach the field's normal handling; the listener
        // only hides the keyboard on key-down.
        View.OnKeyListener keyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    hideKeyboard();
                }
                return false;
            }
        };
        ssidEdit.setOnKeyListener(keyListener);
        confirmPwdEdit.setOnKeyListener(keyListener);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.iv_btn_confirm) {
                    // device type 8 asks for confirmation before changing the wifi settings
                    if (device.devType == 8) {
                        // Only the second button gets a listener here: it closes the dialog and
                        // then submits.
                        final DefaultDialog dialog = CommonDialogs.createTwoButtonDialog(getContext(), getString(R.string.wifi_modify_confirm), "showConfirmDialog");
                        dialog.setFirstButtonText(getString(R.string.comm_btn_cancel));
                        dialog.setSecondButtonText(getString(R.string.comm_btn_confirm));
                        dialog.setSecondButtonListener((View v_sub) -> {
                            dialog.dismiss();
                            submit();
                        });
                        dialog.showInActivity(activity);
                    } else {
                        submit();
                    }
                } else if (id == R.id.iv_new_show) {
                    // The view tag stores the toggle state: null means the password is hidden, and
                    // "" means it is shown. Each click flips the tag, the icon and the input type
                    // together.
                    if (v.getTag() == null) {
                        v.setTag("");
                        v.setBackgroundResource(R.drawable.account_btn_display);
                        newPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    } else {
                        v.setTag(null);
                        v.setBackgroundResource(R.drawable.account_btn_hide);
                        newPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    }
                } else if (id == R.id.iv_confirm_show) {
                    if (v.getTag() == null) {
                        v.setTag("");
                        v.setBackgroundResource(R.drawable.account_btn_display);
                        confirmPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    } else {
                        v.setTag(null);
                        v.setBackgroundResource(R.drawable.account_btn_hide);
                        confirmPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    }
                }
            }
        };
        findView(R.id.iv_btn_confirm).setOnClickListener(clickListener);
        findView(R.id.iv_new_show).setOnClickListener(clickListener);
        findView(R.id.iv_confirm_show).setOnClickListener(clickListener);
    }

    /**
     * Reverts any edit that StringUtils.isValidInput rejects to the last accepted text, with the
     * cursor at the end. For example, if "abc" was accepted and a typed character makes the text
     * invalid, the field goes back to "abc" with the cursor at 3. The setText call fires
     * afterTextChanged again with valid text, which only records it. If lastValidText is itself
     * rejected, the invalid text stays.
     */
    public TextWatcher ssidWatcher = new TextWatcher() {
        public String lastValidText = "";
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            final String rawString = s.toString();
            if (StringUtils.isValidInput(rawString)) {
                lastValidText = rawString;
            } else { // not match then reset last valid text
                if (StringUtils.isValidInput(lastValidText)) {
                    ssidEdit.setText(lastValidText);
                    ssidEdit.setSelection(lastValidText.length());
                }
            }
        }
    };

    /**
     * True only when a prefix was found and the app runs in kycam2 mode; it reads ssidPrefix as it
     * stands when called.
     */
    public final boolean isEightBitNameMode() {
        return !TextUtils.isEmpty(ssidPrefix) && DalterexSDK.appMode == AppMode.kycam2;
    }

    /**
     * The model list is checked only when both model and brand are non-empty, and it ignores case
     * ("M1Pro" matches). Device type 4 forces true whatever its model.
     */
    public final boolean isEightBitPassword() {
        boolean eightBitPasswordModel = false;
        if (!StringUtils.isEmpty(device.model) && !StringUtils.isEmpty(device.brand)) {
            String model = device.model.toLowerCase();
            switch (model) {
                case "m1pro":
                case "a88":
                case "m6s":
                    eightBitPasswordModel = true;
                    break;
                default:
                    break;
            }
        }

        if (device.devType == 4) {
            eightBitPasswordModel = true;
        }
        return eightBitPasswordModel;
    }

    /**
     * Matches only ASCII letters and digits and needs at least one character, so an empty string
     * fails. The pattern is compiled again on each call.
     */
    public final boolean isAlphanumeric(String str) {
        return Pattern.compile("^[A-Za-z0-9]+$").matcher(str).matches();
    }


    public void submit() {
        if (mode.equals(SETTING_NAME)) {
            String name = getFullSsid();
            // The length counts the fixed prefix, so a three-character prefix plus a one-character
            // suffix already passes the minimum of 4.
            if (name.length() < 4) {
                ssidEdit.setError(MessageFormat.format(getResString(R.string.setting_other_camera_name_error), 4));
                ssidEdit.requestFocus();
                return;
            }

            if (isEightBitNameMode()) {
                // Only the typed suffix, without the prefix, must be numeric and at most 8
                // characters long.
                String suffixNumber = ssidEdit.getText().toString().trim();
                if ((suffixNumber.length() > 8 || !VideoUtils.isNumeric(suffixNumber))) {
                    ssidEdit.setError(MessageFormat.format(getResString(R.string.modify_device_wifi_name_8bit_tips), 4));
                    ssidEdit.requestFocus();
                    return;
                }
            }

            hideKeyboard();
            // The keyboard is hidden first, then an unchanged name returns without sending
            // anything.
            if (name.equals(originalSsid)) {
                goBack();
            }  else {
                // Renaming resends the stored Wi-Fi password unchanged.
                saveWifiCredentials(name, device.wifiPwd);
            }
        } else if (mode.equals(SETTING_PASSWORD)) {
            String newPassword = newPwdEdit.getText().toString();
            // Turns a null or empty field into "" so the length checks below do not throw.
            if (StringUtils.isEmpty(newPassword)) {
                newPassword = "";
            }
            String confirmPassword = confirmPwdEdit.getText().toString();
            if (StringUtils.isEmpty(confirmPassword)) {
                confirmPassword = "";
            }

            // The fixed-length rule is checked before the minimum, so a 7-character password on
            // such a model gets the fixed-length message, while on other models it gets the
            // general message.
            if (isEightBitPassword() && newPassword.length() != 8) {
                newPwdEdit.setError(MessageFormat.format(getResString(R.string.wifi_pwd_fix_length), 8));
                newPwdEdit.requestFocus();
                return;
            }

            if (newPassword.length() < 8) {
                newPwdEdit.setError(MessageFormat.format(getResString(R.string.wifi_pwd_noblank), 8));
                newPwdEdit.requestFocus();
                return;
            }

            if (!newPassword.equals(confirmPassword)) {
                confirmPwdEdit.setError(getResString(R.string.setting_other_camera_confirm_pwd_error));
                confirmPwdEdit.requestFocus();
                return;
            }

            // Runs after the match check. For example, "abc_1234" passes the length and
            // confirmation checks but is rejected here.
            if (!isAlphanumeric(newPassword)) {
                newPwdEdit.setError(MessageFormat.format(getResString(R.string.wifi_pwd_noblank), 8));
                newPwdEdit.requestFocus();
                return;
            }

            hideKeyboard();
            // Keeps the current SSID; confirmPassword equals newPassword once the checks above
            // have passed.
            saveWifiCredentials(device.ssid, confirmPassword);
        } else if (mode.equals(SETTING_BOTH)) {
            String ssid = getFullSsid();
            if (ssid.length() < 4) {
                ssidEdit.setError(MessageFormat.format(getResString(R.string.setting_other_camera_name_error), 4));
                ssidEdit.requestFocus();
                return;
            }

            String newPassword = newPwdEdit.getText().toString();
            if (StringUtils.isEmpty(newPassword)) {
                newPassword = "";
            }
            String confirmPassword = confirmPwdEdit.getText().toString();
            if (StringUtils.isEmpty(confirmPassword)) {
                confirmPassword = "";
            }

            // Unlike password-only mode, the both mode applies no fixed-length rule, only a
            // minimum of 8 ASCII letters or digits.
            if (newPassword.length() < 8 || !isAlphanumeric(newPassword)) {
                newPwdEdit.setError(MessageFormat.format(getResString(R.string.wifi_pwd_noblank), 8));
                newPwdEdit.requestFocus();
                return;
            }

            if (!newPassword.equals(confirmPassword)) {
                confirmPwdEdit.setError(getResString(R.string.setting_other_camera_confirm_pwd_error));
                confirmPwdEdit.requestFocus();
                return;
            }

            if (!isAlphanumeric(newPassword)) {
                newPwdEdit.setError(MessageFormat.format(getResString(R.string.wifi_pwd_noblank), 8));
                newPwdEdit.requestFocus();
                return;
            }

            hideKeyboard();

            saveWifiCredentials(ssid, confirmPassword);
        }
    }

    /**
     * Only the typed part is trimmed, and the prefix is added in front of it as it is.
     */
    public final String getFullSsid() {
        if (!TextUtils.isEmpty(ssidPrefix)) {
            return ssidPrefix + ssidEdit.getText().toString().trim();
        } else {
            return ssidEdit.getText().toString().trim();
        }
    }

    /**
     * Shows a waiting dialog, then sends the new SSID and password off the main thread. The last
     * argument to setDeviceAccount is true only in name-only mode. A fault number of 0 or 4120
     * counts as success: the device's ssid, wifiPwd and deviceName are updated in memory and saved
     * through devDao before the wait or reboot. The task returns 0 on success, failCode on any
     * other fault number, and -1 on an exception.
     */
    public final void saveWifiCredentials(final String ssid, final String password) {
        WaitingDialog.showWaitingDialog(activity, getResString(R.string.comm_loading_simple), true).showInActivity(activity);
        new BackgroundTask<Object, Integer>() {
            // A marker value that onPostExecute compares against to tell a rejected command from
            // success.
            public int failCode = 13579;
            @Override
            public Integer doInBackground(Object param) {
                try {
                    // disable sync heartbeat
                    cameraService.setHearbeatEnable(device, false);
                    int errCode = cameraService.cmdSender.setDeviceAccount(device, ssid, password, mode.equals(SETTING_NAME)).faultNo;
                    if (errCode == 0 || errCode == 4120) {
                        device.ssid = ssid;
                        device.wifiPwd = password;
                        device.deviceName = ssid;
                        cameraService.devDao.save(device);

                        if (OemUtils.isPapagoDeviceType(device)) {
                            // Papago devices get a 1.5-second pause and no reboot command. Other
                            // devices are told to reboot Wi-Fi and then waited on for 10 seconds,
                            // which keeps the waiting dialog up for that whole time.
                            TimeUtils.sleepQuietly(1500L);
                        } else {
                            if (device.params.needRebootWifi) {
                                // Uses the application context, because this runs on the
                                // background thread rather than through the fragment.
                                ToastCompat.showLong(AppManager.getInstance().application.getString(R.string.dev_will_reboot));
                            }
                            cameraService.cmdSender.setDeviceRebootWifi(device);
                            TimeUtils.sleepQuietly(10000L);
                        }
                        return 0;
                    } else {
                        return failCode;
                    }
                }catch (Exception e) {
                    Logger.error(SettingDeviceAccountFragment.this.logTag, e);
                    return -1;
                }
            }

            @Override
            public void onPostExecute(Integer result) {
                WaitingDialog.dismissWaitingDialog();
                // On failure, the heartbeat is turned back on and a toast is shown. On success,
                // Papago devices get the heartbeat back and a notice dialog, while other devices
                // are disconnected and the heartbeat is not turned on again here.
                if (result == failCode || result == -1) {
                    // enable sync heartbeat
                    cameraService.setHearbeatEnable(device, true);
                    SettingDeviceAccountFragment.this.showToastResId(R.string.comm_msg_save_failed);
                } else {
                    if (OemUtils.isPapagoDeviceType(device)) {
                        cameraService.setHearbeatEnable(device, true);
                        DefaultDialog alertDialog = CommonDialogs.createOneButtonDialog(getContext(), getString(R.string.setting_camera_name_pwd_reboot_dev), "i_know");
                        // The dialog is shown first, and its button text and dismiss listener are
                        // set afterwards on the same instance.
                        alertDialog.showInActivity(activity);
                        alertDialog.setFirstButtonText(getString(R.string.comm_btn_iknown));
                        alertDialog.setFirstButtonListener((View v) -> {
                            alertDialog.dismiss();
                        });
                    } else {
                        cameraService.deviceDisconnect(device);
                    }
                }
            }
        }.execute();
    }

    public void hideKeyboard() {
        // inputMethodManager comes from AbsFragment; the keyboard is hidden against each of the
        // three fields' window tokens, whichever one has focus.
        inputMethodManager.hideSoftInputFromWindow(ssidEdit.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(newPwdEdit.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(confirmPwdEdit.getWindowToken(), 0);
    }

}
