package com.dalterex.app.ui.activity;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.ui.activity.abs.BaseActivity;

import app.data.store.AppPrefs;
import app.threads.Converter;

/**
 * The user agreement (extra from_where 0) or privacy policy (from_where 1), or, with no extra,
 * both as the consent page the first start shows. Agreeing records the consent and runs
 * callBack, which lets the opener carry on; disagreeing on the consent page leaves the app.
 */
public class AppPolicyActivity extends BaseActivity {

    /**
     * Set by the opener just after it starts this screen; run once when the user agrees.
     */
    public static Converter callBack;

    public int fromWhere;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromWhere = getIntent().getIntExtra("from_where", -1);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(this);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setGravity(Gravity.CENTER);
        title.setText(fromWhere == 0 ? R.string.app_service_text
                : fromWhere == 1 ? R.string.app_treaty_text : R.string.policy_title);
        root.addView(title);

        TextView body = new TextView(this);
        body.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        body.setMovementMethod(new ScrollingMovementMethod());
        body.setPadding(0, pad, 0, pad);
        if (fromWhere == 0) {
            body.setText(R.string.policy_service_body);
        } else if (fromWhere == 1) {
            body.setText(R.string.policy_treaty_body);
        } else {
            body.setText(getString(R.string.policy_service_body) + "\n\n" + getString(R.string.policy_treaty_body));
        }
        root.addView(body, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        if (fromWhere < 0) {
            Button disagree = new Button(this);
            disagree.setId(R.id.tv_cancel);
            disagree.setText(R.string.policy_btn_disagree);
            disagree.setOnClickListener(v -> disagree());
            buttons.addView(disagree, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        Button agree = new Button(this);
        agree.setId(R.id.tv_confirm);
        agree.setText(R.string.policy_btn_agree);
        agree.setOnClickListener(v -> agree());
        buttons.addView(agree, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons);
        setContentView(root);
    }

    public void agree() {
        AppPrefs.put("APP_POLICY_AGREE_tagboolean", true);
        AppPrefs.put("app_policy_hasnew_tagboolean", false);
        Converter cb = callBack;
        callBack = null;
        finish();
        if (cb != null) {
            cb.convert(null);
        }
    }

    public void disagree() {
        callBack = null;
        finishAffinity();
    }

    @Override
    public void onBackPressed() {
        if (fromWhere < 0) {
            disagree();
        } else {
            callBack = null;
            super.onBackPressed();
        }
    }
}
