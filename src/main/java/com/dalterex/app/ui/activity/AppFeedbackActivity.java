/*
 * Collects a feedback message plus either a contact (mail or phone) or, outside contact mode,
 * order details, and passes it to FeedbackNao.addFeedback on a background task. onCreate must call
 * initViews before initData, because initData writes to the views that initViews looks up. submit
 * validates the input in a fixed order, refuses to send while a camera is reachable over the
 * current Wi-Fi, and uses isCommitting and isSubmitted to block double submission. The integer
 * result chooses a dialog or a toast, and each dialog's button closes the activity.
 */
package com.dalterex.app.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.PhoneService;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.core.modules.msger.db.FeedbackNao;
import com.dalterex.app.core.modules.msger.model.Feedback;
import com.dalterex.app.core.modules.msger.service.MsgerService;
import com.dalterex.app.ui.activity.abs.InternetActivity;

import app.capability.profile.OemUtils;
import app.util.TextCheckUtils;
import app.util.ThreadUtils;
import app.ui.dialog.CommonDialogs;
import app.ui.dialog2.DefaultDialog;
import app.threads.Logger;
import app.threads.async.BackgroundTask;

/**
 * app feedback activity.
 */
public class AppFeedbackActivity extends InternetActivity implements View.OnClickListener {

    public static final String TAG = AppFeedbackActivity.class.getSimpleName();

    /**
     * One Feedback object is created in initData and then changed by every submit attempt rather
     * than rebuilt, so values set by an earlier attempt carry over.
     */
    Feedback feedback;

    FeedbackNao feedbackNao;
    TextView titleText;
    EditText contentEdit;

    ViewGroup contactLayout;
    EditText contactEdit;
    RadioGroup contactTypeGroup;
    RadioButton mailRadio;
    RadioButton phoneRadio;

    ViewGroup orderLayout;
    EditText vipOrderNoEdit;
    EditText vipPhoneEdit;
    EditText vipEmailEdit;
    EditText vipAddrEdit;

    TextView submitButton;

    /**
     * True in every mode except joyhouse. It picks the contact layout over the order layout, and
     * the order fields are looked up only when it is false.
     */
    boolean isContactMode = true;

    /**
     * True from the moment the background task starts until onPostExecute, which resets it
     * whatever the result.
     */
    boolean isCommitting = false;

    /**
     * Set only on result 0; after that, every submit call returns at once.
     */
    boolean isSubmitted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_feedback);

        applyStatusBar(0,
            !TextCheckUtils.isBlank(getString(R.string.status_bar_black)));

        initViews();
        initData();
    }

    private void copyToClipboard(String msg) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(
            Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("text", msg));

        showToast(getString(R.string.comm_msg_copy_success));
    }

    private void initData() {
        feedback = new Feedback();
        // "type" defaults to 1 and "catalog" to 0. The option screen sets only "type", so feedback
        // opened from there keeps catalog 0 and the issue wording.
        feedback.type = getIntent().getIntExtra("type", 1);
        feedback.catalog = getIntent().getIntExtra("catalog", 0);
        feedback.imei = DalterexSDK.getModule(PhoneService.class).getImei();

        MsgerService msgerService = DalterexSDK.getModule(MsgerService.class);
        this.feedbackNao = msgerService.feedbackNao;

        if (feedback.catalog == 1) {
            titleText.setText(R.string.feedback_title_edit_suggest);
            contentEdit.setHint(R.string.feedback_hint_edit_suggest);
        } else {
            titleText.setText(R.string.feedback_title_edit_issue);
            contentEdit.setHint(R.string.feedback_hint_edit_issue);
        }

        // Mail is preselected, so getCheckedRadioButtonId normally returns a real id unless the
        // group is cleared elsewhere.
        mailRadio.setChecked(true);
        phoneRadio.setVisibility(shouldShowPhoneOption() ? View.VISIBLE : View.GONE);
        submitButton.setOnClickListener((v) -> {
            Logger.w(TAG, "onclick submit.");
            submit();
        });
    }

    private void initViews() {
        // Must be computed first, because the layout choice below depends on it.
        isContactMode = DalterexSDK.appMode != AppMode.joyhouse;

        titleText = findViewById(R.id.tv_title);
        contentEdit = findViewById(R.id.et_content);
        contactEdit = findViewById(R.id.et_contact);
        contactTypeGroup = findViewById(R.id.radio_group);
        mailRadio = findViewById(R.id.rb_mail);
        phoneRadio = findViewById(R.id.rb_phone);
        submitButton = findViewById(R.id.app_feedback_submit);

        // The contact description is shown for peztio and navycrest, the same modes for which
        // shouldShowPhoneOption returns false.
        if (DalterexSDK.appMode == AppMode.peztio
            || DalterexSDK.appMode == AppMode.navycrest) {
            findViewById(R.id.feedback_contact_des).setVisibility(View.VISIBLE);
        }

        contactLayout = findViewById(R.id.feedback_contact_layout);
        orderLayout = findViewById(R.id.feedback_order_layout);
        if (isContactMode) {
            contactLayout.setVisibility(View.VISIBLE);
            orderLayout.setVisibility(View.GONE);
        } else {
            contactLayout.setVisibility(View.GONE);
            orderLayout.setVisibility(View.VISIBLE);

            // These fields stay null in contact mode; submit reads them only in its non-contact
            // branch.
            vipOrderNoEdit = findViewById(R.id.et_vip_order_no);
            vipPhoneEdit = findViewById(R.id.et_vip_phone);
            vipEmailEdit = findViewById(R.id.et_vip_email);
            vipAddrEdit = findViewById(R.id.et_vip_addr);

            findViewById(R.id.vip_email).setOnClickListener(this);
            findViewById(R.id.vip_line).setOnClickListener(this);
        }
    }

    private boolean shouldShowPhoneOption() {
        // The order of the checks matters: peztio and navycrest return false even if ThreadUtils
        // reports phone-contact support; papago and gocam always return true; any other mode
        // depends on ThreadUtils.
        if (DalterexSDK.appMode == AppMode.peztio
            || DalterexSDK.appMode == AppMode.navycrest) {
            return false;
        } else if (DalterexSDK.appMode == AppMode.papago
            || DalterexSDK.appMode == AppMode.gocam
            || ThreadUtils.isPhoneContactSupported()) {
            return true;
        } else {
            return false;
        }
    }

    private void openUrl(String url) {
        if (!(url.startsWith("http") || url.startsWith("tmall"))) {
            url = "http://" + url;
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * The button dismisses the dialog and then finishes the activity, so the network-error dialog
     * closes the screen just as the thanks dialog does. The button text is set after the dialog is
     * shown.
     */
    private void showDialog(String title) {
        DefaultDialog dialog = CommonDialogs.createOneButtonDialog(this,
            title, "feedback_dlg_thanks");
        dialog.showInActivity(this);
        dialog.setFirstButtonText(getString(R.string.comm_btn_iknown));
        dialog.setFirstButtonListener((view) -> {
            dialog.dismiss();
            finish();
        });
    }

    private void submit() {
        // Ignores taps while a send is in flight or after a successful one.
        if (isCommitting || isSubmitted) {
            Logger.w(TAG, "isCommitting || isSubmitted：" + isCommitting + "," + isSubmitted);
            return;
        }

        // getCheckedRadioButtonId returns -1 when nothing is checked. Otherwise contactType stores
        // 1 for mail and 2 for phone. A blank contact sets type 0 and leaves feedback.contact as
        // it was.
        int contactMode = contactTypeGroup.getCheckedRadioButtonId();
        String contact = contactEdit.getText().toString();

        if (contactMode < 0 || TextCheckUtils.isBlank(contact)) {
            feedback.contactType = 0;
        } else {
            // Any checked id other than rb_phone counts as mail, giving contactType 1.
            feedback.contactType = contactMode == R.id.rb_phone ? 2 : 1;
            feedback.contact = contact;
        }

        feedback.content = contentEdit.getText().toString();

        // Empty content shows the input hint as a long toast, with suggestion or issue wording
        // chosen by catalog, and nothing is sent.
        if (TextCheckUtils.isBlank(feedback.content)) {
            showLongToastResId((this.feedback.catalog == 1)
                ? R.string.feedback_hint_edit_suggest
                : R.string.feedback_hint_edit_issue);
            return;
        }

        if (isContactMode) {
            // Contact is enforced only when OemUtils requires it. The check reads
            // feedback.contact, which can still hold a value from an earlier attempt.
            if (TextCheckUtils.isBlank(feedback.contact)
                && OemUtils.isContactRequired()) {
                showLongToastResId(R.string.lable_me_feedback_contact_des);
                Logger.w(TAG, "no contact.");
                return;
            }
        } else {
            // In order mode, the VIP email replaces any contact set above. The order number, phone
            // and email are checked in that order; the first blank one gets an error and focus.
            feedback.contact = vipEmailEdit.getText().toString();
            String vipOrderNo = vipOrderNoEdit.getText().toString();
            String vipPhone = vipPhoneEdit.getText().toString();
            String vipAddr = vipAddrEdit.getText().toString();

            if (TextCheckUtils.isBlank(vipOrderNo)) {
                vipOrderNoEdit.setError(getString(R.string.comm_hint_no_setting));
                vipOrderNoEdit.requestFocus();
                return;
            }
            if (TextCheckUtils.isBlank(vipPhone)) {
                vipPhoneEdit.setError(getString(R.string.comm_hint_no_setting));
                vipPhoneEdit.requestFocus();
                return;
            }
            if (TextCheckUtils.isBlank(feedback.contact)) {
                vipEmailEdit.setError(getString(R.string.comm_hint_no_setting));
                vipEmailEdit.requestFocus();
                return;
            }

            // Folds the order details into the content: order "A1", phone "555", a blank address
            // and text "hi" give "[A1][555][]hi".
            feedback.content = "[" + vipOrderNo + "]"
                + "[" + vipPhone + "]"
                + "[" + vipAddr + "]"
                + feedback.content;
        }

        CameraService cameraService = DalterexSDK.getModule(CameraService.class);

        // This check comes after validation, so input errors show first; with a camera connected,
        // nothing is sent and no flag changes.
        if (cameraService.getDeviceOfCurWiFi() != null) {
            showToastResId(R.string.fb_log_disconnect_cam_first);
            Logger.w(TAG, "device is connected.");
            return;
        }

        // Set only after every check has passed, so an early return never leaves submission
        // locked.
        isCommitting = true;

        new BackgroundTask<Object, Integer>() {
            @Override
            public Integer doInBackground(Object objects) {
                Logger.w(TAG, "addFeedback.");
                // Runs off the main thread; the integer it returns drives onPostExecute.
                return feedbackNao.addFeedback(feedback);
            }

            @Override
            public void onPostExecute(Integer result) {
                Logger.w(TAG, "addFeedback result:" + result);
                isCommitting = false;
                // 0 shows thanks and locks further submits, -3 shows a network-error dialog, 3
                // shows an upload-error toast, and any other code shows a generic error toast that
                // leaves the screen open for a retry.
                if (result == 0) {
                    showDialog(getString(R.string.feedback_dlg_thanks));
                    isSubmitted = true;
                } else if (result == -3) {
                    showDialog(getString(R.string.comm_network_err));
                } else if (result == 3) {
                    showToast(getString(R.string.feedback_log_upload_err));
                } else {
                    showToastResId(R.string.feedback_log_err);
                }
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vip_line: {
                openUrl(getString(R.string.app_link_url_0));
                break;
            }
            case R.id.vip_email: {
                // Tries a mailto SENDTO intent; if startActivity throws, for example when no app
                // handles it, the address is copied to the clipboard instead.
                try {
                    Uri uri = Uri.parse("mailto:" + getString(R.string.app_email));
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    copyToClipboard(getString(R.string.app_email));
                }
                break;
            }
            default: {

            }
        }
    }
}
