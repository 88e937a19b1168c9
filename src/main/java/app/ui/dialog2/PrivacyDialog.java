/*
 * Privacy consent dialog that builds its message from string resources with tappable links to
 * policy pages, and blocks the back key so the user must choose. Declining stores false under the
 * agreement preference key, dismisses the dialog, and exits the app. The caller supplies the
 * confirm action through setConfirmListener. A link tap opens the policy activity and sets a
 * static callback there that clicks the confirm button, so the same confirm listener runs when
 * that activity invokes the callback. Views are built in the constructor, so setConfirmListener
 * can be called right after construction.
 */
package app.ui.dialog2;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.ui.MyApplication;
import com.dalterex.app.ui.activity.AppPolicyActivity;

import app.data.store.AppPrefs;
import app.threads.Converter;
import app.ui.dialog.ScreenUtils;
import text.link.LinkStyleSpan;

import java.util.Locale;

/**
 * 隐私政策弹窗
 */
public class PrivacyDialog extends DefaultDialog{

    public final static String TAG = "PrivacyDialog";
    public TextView contentText, confirmButton;
    public TextView cancelButton;
    public View privacyView;
    public PrivacyDialog(Context context) {
        super(context, TAG);
        setCanceledOnTouchOutside(false);
        initViews();
        initListeners();
    }

    public final void initListeners() {
        cancelButton.setOnClickListener(v -> {
            //退出应用
            AppPrefs.put("APP_POLICY_AGREE_tagboolean", Boolean.FALSE);
            this.dismiss();
            MyApplication.getInstance().exitApp();
        });
        // Consumes every back-key event, so back cannot close this dialog.
        setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK)
                return true;
            else
                return false;
        });
    }

    public final void initViews() {
        privacyView = View.inflate(context, R.layout.dialog_privacy_layout, null);
        DisplayMetrics dm = ScreenUtils.getDisplayMetrics(context);
        int with = dm.widthPixels;
        int height = dm.heightPixels;
        int dialogWidth = 0;
        // Width is 70% of the shorter screen side, for example 756 px when that side is 1080.
        // Height wraps the content.
        if (with > height) {
            dialogWidth = (int) (height * 0.7);
        }else {
            dialogWidth = (int) (with * 0.7);
        }
        setContentView(privacyView, new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentText = (TextView) findViewById(R.id.privacy_content);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        LinkStyleSpan serviceText = new LinkStyleSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, AppPolicyActivity.class);
                // state tells the policy activity which link was tapped: 0 for the service text
                // and 1 for the treaty text, as set below.
                intent.putExtra("from_where", this.state);
                context.startActivity(intent);
                // The static callback is replaced on every tap and holds this dialog's confirm
                // button.
                AppPolicyActivity.callBack = new Converter() {
                    @Override
                    public Object convert(Object obj) {
                        confirmButton.callOnClick();
                        return null;
                    }
                };
            }
        };                serviceText.setCustomColor(this.getContext().getColor(R.color.color_font_link));
        serviceText.setUnderlined(true);
        serviceText.state = 0;
        SpannableString serviceSp = new SpannableString(this.context.getString(R.string.app_service_text));
        // The span covers the whole string, so the entire link text can be tapped.
        serviceSp.setSpan(serviceText, 0, serviceSp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        LinkStyleSpan treatyText = new LinkStyleSpan() {

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, AppPolicyActivity.class);
                intent.putExtra("from_where", this.state);
                context.startActivity(intent);
                AppPolicyActivity.callBack = new Converter() {
                    @Override
                    public Object convert(Object obj) {
                        confirmButton.callOnClick();
                        return null;
                    }
                };
            }
        };
        treatyText.setCustomColor(this.getContext().getColor(R.color.color_font_link));
        treatyText.setUnderlined(true);
        treatyText.state = 1;
        SpannableString treatySp = new SpannableString(this.context.getString(R.string.app_treaty_text));
        treatySp.setSpan(treatyText, 0, treatySp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        contentText.setText(R.string.content_privacy_policy_1);
        // The service link and its joining text are added only for a zh_CN locale. Other locales
        // get just the treaty link between the two fixed text parts.
        if(Locale.getDefault().toString().startsWith("zh_CN")) {
            contentText.append(serviceSp);
            contentText.append(this.context.getString(R.string.app_and_text));
        }
        contentText.append(treatySp);
        contentText.append(this.context.getString(R.string.content_privacy_policy_3));

        // Lets taps on the link spans reach their onClick. Long clicks on the text are turned off.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        contentText.setLongClickable(false);

    }


    public void setConfirmListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }
}
