/*
 * Runs a two-step account flow for phone registration, password reset or WeChat binding, chosen by
 * the EXTRA_MODE intent extra. The user first enters a phone number or email, and submitting
 * requests a verification code in the background; on success the account layout is swapped for the
 * code view. A completed code is then checked. WeChat mode binds and finishes, while the other two
 * modes show the password layout so that a second submit registers or resets using the stored
 * phone and code. The active step is read back from the visibility of phoneLayout and
 * passwordLayout, so those visibilities act as the screen's state.
 */
package com.dalterex.app.ui.activity;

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
import com.dalterex.app.core.modules.account.db.UserNao;
import com.dalterex.app.core.modules.account.service.AccountService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.ui.activity.abs.BaseActivity;
import com.dalterex.app.ui.widget.verify.VerifyCodeView;

import app.ui.dialog.CommonDialogs;
import app.ui.dialog2.DefaultDialog;
import app.threads.StringUtils;
import app.threads.async.BackgroundTask;
import text.link.LinkStyleSpan;

import java.util.Locale;

public class UserVerifyActivity extends BaseActivity {

    /**
     * Values of EXTRA_MODE; when the extra is missing, initData falls back to MODE_REGISTER_PHONE.
     */
    public static final int MODE_REGISTER_PHONE = 0;
    public static final int MODE_REGISTER_WECHAT = 1;
    public static final int MODE_RESET_PASSWORD = 2;

    private int mode;
    /**
     * Code accepted by checkVcode. It stays null until verifyVcode succeeds, then is sent with the
     * password in registerPhone or resetPhone.
     */
    private String vcode;
    private String wechatId;

    public static final String EXTRA_MODE = "EXTRA_MODE";
    public static final String EXTRA_PHONE= "EXTRA_PHONE";
    public static final String EXTRA_WECAHT= "EXTRA_WECAHT";


    private View accountLayout;
    private VerifyCodeView vcodeView;
    private View phoneLayout;
    private View passwordLayout;
    private TextView titleText;
    private TextView hintText;

    private AccountService accountService;
    private UserNao userNao;

    /**
     * Phone number or email the code is sent to. It starts from EXTRA_PHONE and is overwritten
     * with the edit text on each code request.
     */
    private String phone;

    private TextView loginText;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private ImageView cleanPhoneButton;
    private TextView submitButton;
    private ImageView showPwdButton;
    private TextView agreePolicyText;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_verify);
        initViews();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both edits share one watcher, added in initViews, so both must be detached here.
        phoneEdit.removeTextChangedListener(textWatcher);
        passwordEdit.removeTextChangedListener(textWatcher);
        vcodeView.release();
    }

    @Override
    public void onBackPressed() {
        // Leaving while the code view shows asks for confirmation first, and only the dialog's
        // second button goes back.
        if (vcodeView.getVisibility() == View.VISIBLE) {
            DefaultDialog dialog = CommonDialogs.createTwoButtonDialog(this, getString(R.string.user_verify_exit),
                    "con_confirm_exit_verify");
            dialog.setSecondButtonListener(v -> {
                dialog.dismiss();
                super.onBackPressed();
            });
            dialog.show();
        } else {
            super.onBackPressed();
        }
    }
    private void initViews() {
        // Layout
        accountLayout = findViewById(R.id.ll_account);
        vcodeView = findViewById(R.id.vcode_view);
        phoneLayout = findViewById(R.id.ll_username_layout);
        passwordLayout = findViewById(R.id.ll_password_layout);

        // TextView
        titleText = findViewById(R.id.tv_title);
        hintText = findViewById(R.id.tv_hint);
        loginText = findViewById(R.id.tv_login);

        // EditText
        phoneEdit = findViewById(R.id.et_phone);
        passwordEdit = findViewById(R.id.et_password);

        // Button
        cleanPhoneButton = findViewById(R.id.iv_clean_phone);
        showPwdButton = findViewById(R.id.iv_show_pwd);
        agreePolicyText = findViewById(R.id.agree_policy_txt);
        setupPolicyText();
        submitButton = findViewById(R.id.tv_submit);

        phoneEdit.addTextChangedListener(textWatcher);
        passwordEdit.addTextChangedListener(textWatcher);
    }

    private void initData(){
        accountService = DalterexSDK.getModule(AccountService.class);
        userNao = accountService.userNao;
        mode = getIntent().getIntExtra(EXTRA_MODE, MODE_REGISTER_PHONE);
        phone = getIntent().getStringExtra(EXTRA_PHONE);
        wechatId = getIntent().getStringExtra(EXTRA_WECAHT);

        // Every mode starts on the account step: phone entry visible, code view and password entry
        // hidden.
        accountLayout.setVisibility(View.VISIBLE);
        vcodeView.setVisibility(View.GONE);
        phoneLayout.setVisibility(View.VISIBLE);
        passwordLayout.setVisibility(View.GONE);
        if (mode == MODE_REGISTER_PHONE) {
            titleText.setText(R.string.user_register_title);
            hintText.setText(R.string.user_register_hint);
            loginText.setVisibility(View.VISIBLE);
            // The policy agreement row is made visible only for the two registration modes; reset
            // leaves it as the layout defines it.
            findViewById(R.id.ll_user_policy).setVisibility(View.VISIBLE);
        } else if (mode == MODE_RESET_PASSWORD) {
            titleText.setText(R.string.user_reset_pwd_title);
            hintText.setText(R.string.user_reset_pwd_hint);
            loginText.setVisibility(View.GONE);
        } else if (mode == MODE_REGISTER_WECHAT) {
            titleText.setText(R.string.user_binded_title);
            hintText.setText(R.string.user_binded_hint);
            loginText.setVisibility(View.GONE);
            findViewById(R.id.ll_user_policy).setVisibility(View.VISIBLE);
        }

        if (!StringUtils.isEmpty(phone)) {
            // Setting the text fires the watcher, so a prefilled valid number enables submit at
            // once.
            phoneEdit.setText(phone);
        }

        vcodeView.setAdapter(new VerifyCodeView.VerifyCodeListener() {
            @Override
            public void onCodeComplete(VerifyCodeView view, String code) {
                verifyVcode(code);
            }

            @Override
            public void onResendRequested(VerifyCodeView view) {
                // Resend goes through the normal submit path. phoneLayout still reports VISIBLE
                // because only its parent accountLayout was hidden, so the same number is
                // validated again and a new code is requested.
                onActionSubmit(null);
            }
        });
    }

    public void onActionCleanPhone(View view) {
        phoneEdit.setText("");
    }
    public void onActionSubmit(View view) {
        // updateSubmitState(true) refreshes the button and also blocks submission when the current
        // step's input is invalid.
        if (!updateSubmitState(true)) {
            return;
        }

        new BackgroundTask<Object, Integer>() {

            @Override
            public Integer doInBackground(Object params) {
                // On the account step this requests a code and returns null. On the password step
                // it returns the register or reset result code. WeChat mode never reaches the
                // password step.
                if (phoneLayout.getVisibility() == View.VISIBLE) {
                    phone = phoneEdit.getText().toString();
                    requestVcode(phone);
                } else if (passwordLayout.getVisibility() == View.VISIBLE){
                    if (mode == MODE_REGISTER_PHONE) {
                        return userNao.registerPhone(phone, passwordEdit.getText().toString(), vcode);
                    } else if (mode == MODE_RESET_PASSWORD) {
                        return userNao.resetPhone(phone, passwordEdit.getText().toString(), vcode);
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Integer result) {
                // The code request shows its own outcome, so nothing is done here for the account
                // step.
                if (phoneLayout.getVisibility() == View.VISIBLE) {

                } else if (passwordLayout.getVisibility() == View.VISIBLE){
                    // Result 0 closes the screen and each other listed code shows its message.
                    // Unlisted codes leave the screen as it is, so the user can submit again.
                    switch (result) {
                        case 65539:
                        case 65555: {
                            showToastResId(R.string.user_msg_vcode_check_errod);
                            break;
                        }
                        case 0: {
                            finish();
                            break;
                        }
                        case 65540: {
                            showToastResId(R.string.user_msg_accout_notfound);
                            break;
                        }
                        case 65544: {
                            showToastResId(R.string.user_msg_accout_exist);
                            break;
                        }
                        default:break;
                    }
                }
            }
        }.execute();
    }


    private void verifyVcode(String code) {
        // The code is handed to the task as its parameter, so onPostExecute reads it back with
        // getParams.
        new BackgroundTask<String, Boolean>(code) {
            @Override
            public Boolean doInBackground(String code) {
                boolean ret = userNao.checkVcode(phone, code);
                // For WeChat binding, registration runs right after a successful check. Its return
                // value is not inspected, so the success passed to onPostExecute depends only on
                // checkVcode.
                if (ret && mode == MODE_REGISTER_WECHAT) {
                    userNao.registerWachat(phone, code, wechatId);
                }
                return ret;
            }

            @Override
            public void onPostExecute(Boolean success) {
                if (success) {
                    vcode = getParams();
                    // Phone registration and reset move to the password step, where
                    // updateSubmitState checks password length instead of account format.
                    if (mode == MODE_REGISTER_PHONE || mode == MODE_RESET_PASSWORD) {
                        accountLayout.setVisibility(View.VISIBLE);
                        vcodeView.setVisibility(View.GONE);
                        phoneLayout.setVisibility(View.GONE);
                        passwordLayout.setVisibility(View.VISIBLE);

                        titleText.setText(R.string.user_reset_input_title);
                        hintText.setText(R.string.user_reset_input_hint);
                        loginText.setVisibility(View.GONE);
                        submitButton.setText(R.string.comm_btn_confirm);
                        passwordEdit.requestFocus();
                    } else if (mode == MODE_REGISTER_WECHAT) {
                        finish();
                    }
                } else {
                    showToastResId(R.string.user_msg_vcode_check_errod);
                    // A failed check keeps the code view open in its error state, so the user can
                    // retype the code or ask for a resend.
                    vcodeView.showVerifyError(true);
                }
            }
        }.execute();
    }

    /**
     * Shared by phoneEdit and passwordEdit, so any edit in either field re-evaluates both the
     * clear button and the submit button.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // INVISIBLE rather than GONE keeps the button's space, so the phone field does not
            // shift.
            cleanPhoneButton.setVisibility(phoneEdit.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
            updateSubmitState(false);
        }
    };

    public void onActionViewPwd(View view) {
        // A null tag means the password is masked; while it shows as plain text, the tag is an
        // empty string.
        if (view.getTag() == null) {
            // Changing the transformation method can move the cursor, so its position is saved and
            // restored around the change.
            int pos = passwordEdit.getSelectionStart();
            showPwdButton.setTag("");
            showPwdButton.setImageResource(R.drawable.account_btn_display);
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordEdit.setSelection(pos);
        } else {
            int pos = passwordEdit.getSelectionStart();
            showPwdButton.setTag(null);
            showPwdButton.setImageResource(R.drawable.account_btn_hide);
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordEdit.setSelection(pos);
        }
    }

    /**
     * Validates the input of the current step, colors and enables submitButton to match, and
     * returns whether the input is valid; showToast is not read here.
     */
    private boolean updateSubmitState(boolean showToast) {
        if (phoneLayout.getVisibility() == View.VISIBLE) {
            String phone = phoneEdit.getText().toString();
            boolean isPhone = false;
            // check account
            if (DalterexSDK.accountType.isSupportPhoneAndEmail()) {
                if (StringUtils.isEmail(phone)) {
                    isPhone = true;
                } else if (StringUtils.isPhone(phone) && phone.length() == 11) {
                    isPhone = true;
                }
            } else {
                if (DalterexSDK.accountType.email) {
                    isPhone = StringUtils.isEmail(phone);
                } else if (DalterexSDK.accountType.phone) {
                    isPhone = StringUtils.isPhone(phone) && phone.length() == 11;
                }
            }
            if (isPhone) {
                submitButton.setTextColor(getResources().getColor(R.color.white_full));
                submitButton.setClickable(true);
                return true;
            }
        } else if (passwordLayout.getVisibility() == View.VISIBLE){
            // Length must be 6 to 32 characters inclusive: 5 characters disables submit, 6 enables
            // it and 33 disables it again.
            if (passwordEdit.length() >= 6 && passwordEdit.length() <= 32) {
                submitButton.setTextColor(getResources().getColor(R.color.color_font_btn_select));
                submitButton.setClickable(true);
                return true;
            }
        }
        // Reached for invalid input on either step and when neither layout is visible.
        submitButton.setTextColor(getResources().getColor(R.color.color_font_btn_unselect));
        submitButton.setClickable(false);
        return false;
    }


    /**
     * Only input that StringUtils.isPhone or StringUtils.isEmail accepts gets past these
     * checks. For anything else no request is sent and no message is shown.
     */
    private void requestVcode(final String phone) {
        if (!StringUtils.isPhone(phone) && !StringUtils.isEmail(phone)) {
            return;
        }
        new BackgroundTask<Object, Object>() {

            // Set on the background thread and read in onPostExecute, which runs after
            // doInBackground returns.
            boolean success = false;
            @Override
            public Object doInBackground(Object params) {
                success = accountService.userNao.getVcode(phone);
                return null;
            }

            @Override
            public void onPostExecute(Object result) {
                if (success) {
                    accountLayout.setVisibility(View.GONE);
                    vcodeView.setVisibility(View.VISIBLE);
                    // Uses the activity's phone field, which onActionSubmit set to this same value
                    // before the request; the 60 is passed through to the code view.
                    vcodeView.setPhone(UserVerifyActivity.this.phone, 60);
                } else {
                    showToastResId(R.string.user_msg_vcode_request_failed);
                }
            }
        }.execute();
    }

    /**
     * Clickable span that opens AppPolicyActivity with its state as the from_where extra;
     * setupPolicyText uses 0 for the service text and 1 for the treaty text.
     */
    class UserServiceLink extends LinkStyleSpan {
        UserServiceLink(int state) {
            this.state = state;
            this.setCustomColor(getColor(R.color.color_font_link));
            this.setUnderlined(true);
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(UserVerifyActivity.this, AppPolicyActivity.class);
            intent.putExtra("from_where", state);
            startActivity(intent);
        }
    }

    private void setupPolicyText() {
        UserServiceLink ulink = new UserServiceLink(0);
        SpannableString ss = new SpannableString(getString(R.string.app_service_text));
        // Each span covers its whole string, so the full text is clickable.
        ss.setSpan(ulink, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        UserServiceLink plink = new UserServiceLink(1);
        SpannableString ss2 = new SpannableString(getString(R.string.app_treaty_text));
        ss2.setSpan(plink, 0, ss2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        agreePolicyText.setText(R.string.user_hint_policy_by_login);
        // Only a zh_CN default locale gets the service link and the joining text. Other locales
        // show just the prompt and the treaty link.
        if (Locale.getDefault().toString().startsWith("zh_CN")) {
            agreePolicyText.append(" ");
            agreePolicyText.append(ss);
            agreePolicyText.append(" ");
            agreePolicyText.append(getString(R.string.app_and_text));
        }
        agreePolicyText.append(" ");
        agreePolicyText.append(ss2);

        //设置TextView可点击
        agreePolicyText.setMovementMethod(LinkMovementMethod.getInstance());
        // With long-click off, a tap is the only way to use the links.
        agreePolicyText.setLongClickable(false);
    }
}
