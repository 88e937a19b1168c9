/*
 * A login screen that checks the typed account name and password, enables the login button once
 * both are valid, runs the login on a background task and shows the result. Callers open it
 * through launch with an optional callback, which goes into a static list shared by all instances.
 * Every callback in that list is told the outcome together and the list is then cleared. This
 * happens on back press when OemUtils.isAlwaysSupported() is true, or when an event bus message
 * with id 327681 arrives. onCreate binds the views before loadAccount registers with the EventBus,
 * and onDestroy unregisters.
 */
package com.dalterex.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.fw.msg.UserEBusMsg;
import com.dalterex.app.core.modules.account.db.UserNao;
import com.dalterex.app.core.modules.account.model.User;
import com.dalterex.app.core.modules.account.service.AccountService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.ui.MyApplication;
import com.dalterex.app.ui.activity.abs.BaseActivity;

import app.capability.profile.OemUtils;
import app.ui.update.AccountLoginHelper;
import text.link.LinkStyleSpan;
import app.ui.dialog2.WaitingDialog;
import app.threads.StringUtils;
import app.threads.async.BackgroundTask;

import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserLoginActivity extends BaseActivity {

    /**
     * Guarded by synchronizing on the list itself in launch and notifyPendingCallbacks, so adding
     * and draining never interleave even across instances.
     */
    public static ArrayList<AccountLoginHelper.LoginCallback> pendingCallbacks = new ArrayList<>();

    public TextView skipButton;
    public EditText phoneEdit;
    public EditText passwordEdit;
    public ImageView cleanPhoneView;
    public ImageView showPwdView;
    public TextView errorText;
    public TextView loginButton;
    public TextView policyText;

    public AccountService accountService;
    public UserNao userNao;

    /**
     * A null callback is skipped but the screen still opens. Two launches before a result add two
     * callbacks, and both are told the same outcome.
     */
    public static void launch(Activity owner, AccountLoginHelper.LoginCallback callback) {
        synchronized (pendingCallbacks) {
            if (callback != null) {
                pendingCallbacks.add(callback);
            }
            Intent intent = new Intent(owner, UserLoginActivity.class);
            owner.startActivity(intent);
        }
    }

    /**
     * isLogon is checked once per callback: a logged-on service gives onLogon with the current
     * user and true, otherwise onCancel. This needs accountService, which loadAccount sets.
     * Clearing after the loop keeps a callback from being notified twice.
     */
    public final void notifyPendingCallbacks() {
        synchronized (pendingCallbacks) {
            for (AccountLoginHelper.LoginCallback callback : pendingCallbacks) {
                if (accountService.isLogon()) {
                    callback.onLogon(accountService.user, true);
                } else {
                    callback.onCancel();
                }
            }
            pendingCallbacks.clear();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);
        // Must run before loadAccount, which writes into skipButton and phoneEdit.
        bindViews();
        loadAccount();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in loadAccount; both watchers are removed because bindViews
        // added the same instance to each field.
        EventBus.getDefault().unregister(this);
        phoneEdit.removeTextChangedListener(textWatcher);
        passwordEdit.removeTextChangedListener(textWatcher);
    }

    public final void loadAccount() {
        // Registering here lets onUserMsgReceive get messages on the main thread until onDestroy.
        EventBus.getDefault().register(this);
        boolean omitted = OemUtils.isAlwaysSupported();
        // INVISIBLE rather than GONE keeps the button's layout space.
        skipButton.setVisibility(omitted ? View.VISIBLE : View.INVISIBLE);
        accountService = DalterexSDK.getModule(AccountService.class);
        userNao = accountService.userNao;
        // Prefilling fires textWatcher, so the clean icon and login button already match the
        // stored username.
        if (accountService.user != null) {
            phoneEdit.setText(accountService.user.username);
        }
    }

    public final void bindViews() {
        skipButton = findViewById(R.id.user_skip_btn);
        phoneEdit = findViewById(R.id.et_phone);
        passwordEdit = findViewById(R.id.et_password);
        cleanPhoneView = findViewById(R.id.iv_clean_phone);
        showPwdView = findViewById(R.id.iv_show_pwd);
        errorText = findViewById(R.id.tv_error);
        loginButton = findViewById(R.id.tv_login);
        policyText = findViewById(R.id.agree_policy_txt);
        setupPolicyText();
        phoneEdit.addTextChangedListener(textWatcher);
        passwordEdit.addTextChangedListener(textWatcher);
    }

    /**
     * One watcher serves both fields, so editing either one re-checks the whole form.
     */
    public TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clean icon shows only while the phone field has text.
            cleanPhoneView.setVisibility(phoneEdit.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            updateLoginButton(false);
        }

    };

    public void onActionRegister(View view) {
        Intent intent = new Intent(this, UserVerifyActivity.class);
        // The two entry points differ only in the EXTRA_MODE value (0 here, 2 for reset). Reset
        // also passes the typed phone text.
        intent.putExtra("EXTRA_MODE", 0);
        startActivity(intent);
    }

    public void onActionReset(View view) {
        Intent intent = new Intent(this, UserVerifyActivity.class);
        intent.putExtra("EXTRA_MODE", 2);
        intent.putExtra("EXTRA_PHONE", phoneEdit.getText().toString());
        startActivity(intent);
    }

    /**
     * The result and the button state depend only on the two fields. For example, in phone-only
     * mode "13800138000" with password "abc123" is 11 digits and 6 characters, so it returns true.
     * A 10-digit number returns false.
     */
    public final boolean updateLoginButton(boolean fromLoginClick) {
        String username = phoneEdit.getText().toString();
        boolean pass = false;
        // With both types supported, either an email or an 11-digit number passes. Otherwise the
        // email flag is checked first, and if neither flag is set, pass stays false.
        if (DalterexSDK.accountType.isSupportPhoneAndEmail()) {
            if (StringUtils.isEmail(username)
                    || (StringUtils.isNumeric(username) && username.length() == 11)) {
                pass = true;
            }
        } else {
            if (DalterexSDK.accountType.email) {
                pass = StringUtils.isEmail(username);
            } else if (DalterexSDK.accountType.phone) {
                pass = StringUtils.isNumeric(username) && username.length() == 11;
            }
        }
        // The password length bounds are inclusive: 5 characters fail, and 6 or 32 pass.
        if (pass && (passwordEdit.length() >= 6) && (passwordEdit.length() <= 32)) {
            loginButton.setTextColor(getResources().getColor(R.color.color_font_btn_select));
            loginButton.setClickable(true);
            return true;
        } else {
            loginButton.setTextColor(getResources().getColor(R.color.color_font_btn_unselect));
            loginButton.setClickable(false);
        }
        return false;
    }

    public void onActionLogin(View view) {
        // The check runs again on click rather than relying on the button's clickable state.
        if (!updateLoginButton(true)) {
            return;
        }
        User user = new User();
        user.username = phoneEdit.getText().toString();
        user.password = passwordEdit.getText().toString();
        doLogin(user);
    }

    public final void doLogin(final User user) {
        // onPreExecute shows the waiting dialog, doInBackground calls userNao.login with the
        // captured user rather than param, and onPostExecute maps the return code to a message.
        BackgroundTask<User, Integer> task = new BackgroundTask<User, Integer>() {

            public WaitingDialog waitingDialog;

            @Override
            public void onPreExecute() {
                waitingDialog = WaitingDialog.showWaitingDialog(UserLoginActivity.this,
                        getString(R.string.comm_wait_simple), true);
                waitingDialog.showInActivity(UserLoginActivity.this);
            }

            @Override
            public Integer doInBackground(User param) {
                return userNao.login(user);
            }

            @Override
            public void onPostExecute(Integer retCode) {
                // The dialog is dismissed before any branch runs. Success only shows a toast here;
                // this task does not finish the activity.
                waitingDialog.dismiss();
                // 0: success, 3: login failed, 4: account not found, other: network error
                switch (retCode) {
                    case 0:
                        showToastResId(R.string.user_msg_login_success);
                        break;

                    case 3:
                        errorText.setText(getString(R.string.user_msg_login_failed));
                        break;

                    case 4:
                        errorText.setText(getString(R.string.user_msg_accout_notfound));
                        break;

                    default:
                        errorText.setText(getString(R.string.comm_network_err));
                        break;
                }
            }

        };
        task.execute();
    }

    public void onActionCleanPhone(View view) {
        phoneEdit.setText("");
    }

    public void onActionViewPwd(View view) {
        // The tag on showPwdView works as a toggle flag: null means hidden, and "" means shown.
        if (view.getTag() == null) {
            // The caret position is saved before the transformation method changes and restored
            // after, so the cursor stays where the user left it.
            int pos = passwordEdit.getSelectionStart();
            showPwdView.setTag("");
            showPwdView.setImageResource(R.drawable.account_btn_display);
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordEdit.setSelection(pos);
        } else {
            int pos = passwordEdit.getSelectionStart();
            showPwdView.setTag(null);
            showPwdView.setImageResource(R.drawable.account_btn_hide);
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordEdit.setSelection(pos);
        }
    }

    public void onActionWechat(View view) {

    }

    /**
     * Builds the consent line from the hint text followed by one or two clickable spans, each
     * opening AppPolicyActivity.
     */
    public final void setupPolicyText() {
        // Each link opens the policy page; its state tells which document to show
        LinkStyleSpan spanServiceText = new LinkStyleSpan() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserLoginActivity.this, AppPolicyActivity.class);
                // The span's state is read at click time, so the service link sends 0 and the
                // treaty link sends 1.
                intent.putExtra("from_where", state);
                UserLoginActivity.this.startActivity(intent);
            }
        };
        spanServiceText.setCustomColor(getColor(R.color.color_font_link));
        spanServiceText.setUnderlined(true);
        spanServiceText.state = 0;
        SpannableString span1 = new SpannableString(getString(R.string.app_service_text));
        // Each span covers its whole string, and EXCLUSIVE_EXCLUSIVE keeps it from growing over
        // text appended next to it.
        span1.setSpan(spanServiceText, 0, span1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        LinkStyleSpan spanTreatyText = new LinkStyleSpan() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserLoginActivity.this, AppPolicyActivity.class);
                intent.putExtra("from_where", state);
                UserLoginActivity.this.startActivity(intent);
            }
        };
        spanTreatyText.setCustomColor(getColor(R.color.color_font_link));
        spanTreatyText.setUnderlined(true);
        spanTreatyText.state = 1;
        SpannableString span2 = new SpannableString(getString(R.string.app_treaty_text));
        span2.setSpan(spanTreatyText, 0, span2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        this.policyText.setText(R.string.user_hint_policy_by_login);
        // Only a default locale starting with "zh_CN" adds the service link and the "and" text.
        // For "en_US" the line ends with just the treaty link.
        if (Locale.getDefault().toString().startsWith("zh_CN")) {
            this.policyText.append(" ");
            this.policyText.append(span1);
            this.policyText.append(" ");
            this.policyText.append(getString(R.string.app_and_text));
        }
        this.policyText.append(" ");
        this.policyText.append(span2);
        // LinkMovementMethod is what routes taps to the spans' onClick. Without it the links
        // render but do nothing.
        this.policyText.setMovementMethod(LinkMovementMethod.getInstance());
        this.policyText.setLongClickable(false);
    }

    @Override
    public void onBackPressed() {
        // When omitted is true, callbacks are notified and the screen closes normally. Otherwise
        // the whole app exits through MyApplication, and this path does not notify the pending
        // callbacks.
        boolean omitted = OemUtils.isAlwaysSupported();
        if (omitted) {
            notifyPendingCallbacks();
            super.onBackPressed();
        } else {
            MyApplication.getInstance().exitApp();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserMsgReceive(UserEBusMsg msg) {
        switch (msg.msgId) {
            case 327681:
                // finish only schedules destruction, so accountService is still set when
                // notifyPendingCallbacks runs right after.
                finish();
                notifyPendingCallbacks();
                break;
        }
    }

}
