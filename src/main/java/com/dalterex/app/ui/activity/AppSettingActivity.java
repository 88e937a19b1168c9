package com.dalterex.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.account.service.AccountService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.ui.activity.abs.BaseActivity;

import app.ui.dialog.CommonDialogs;
import app.ui.dialog2.DefaultDialog;
import app.ui.task.DeleteUserTask;
import app.ui.update.AccountLoginHelper;

/**
 * The app settings of the Me tab: the account row (the user's profile, or login when nobody is
 * logged in) and deleting the account, which asks first and then returns to login.
 */
public class AppSettingActivity extends BaseActivity {

    public TextView accountRow;
    public TextView deleteRow;

    public static AccountService getAccountService(Activity activity) {
        return DalterexSDK.getModule(AccountService.class);
    }

    /**
     * After the account is gone: close the settings and open the login screen.
     */
    public static void startLogin(Activity activity) {
        UserLoginActivity.launch(activity, null);
        activity.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = row(root, R.string.setting_title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        accountRow = row(root, R.string.setting_account);
        accountRow.setId(R.id.tv_user_account);
        accountRow.setOnClickListener(v -> openAccount());
        deleteRow = row(root, R.string.setting_delete_account);
        deleteRow.setOnClickListener(v -> confirmDelete());
        setContentView(root);
    }

    @Override
    public void onResume() {
        super.onResume();
        AccountService service = getAccountService(this);
        boolean logon = service != null && service.isLogon();
        accountRow.setText(logon ? R.string.setting_account : R.string.setting_login);
        deleteRow.setVisibility(logon ? TextView.VISIBLE : TextView.GONE);
    }

    public final TextView row(LinearLayout root, int textRes) {
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        TextView tv = new TextView(this);
        tv.setText(textRes);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setPadding(pad, pad, pad, pad);
        root.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return tv;
    }

    public void openAccount() {
        if (AccountLoginHelper.requireLogin(this, null)) {
            startActivity(new Intent(this, UserInfoActivity.class));
        }
    }

    public void confirmDelete() {
        DefaultDialog dialog = CommonDialogs.createTwoButtonDialog(this,
                getString(R.string.user_delete_account_explain), "user_delete_account_title");
        dialog.setTitleText(getString(R.string.user_delete_account_title));
        dialog.setSecondButtonListener(v -> {
            dialog.dismiss();
            new DeleteUserTask(this).execute();
        });
        dialog.show();
    }
}
