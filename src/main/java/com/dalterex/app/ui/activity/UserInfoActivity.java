/*
 * Shows and edits the signed-in user's profile. The user comes from AccountService, and the screen
 * closes at once when there is none. Row taps open a text input dialog for nickname or sign, or a
 * bottom list for sex, city and the more menu. Every choice ends in saveUserInfo with an action
 * code and list position. That method changes the shared User object in a background task through
 * userNao, restores the old value if the update fails, then refreshes the rows or shows a failure
 * toast on the UI thread.
 */
package com.dalterex.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.account.db.UserNao;
import com.dalterex.app.core.modules.account.model.User;
import com.dalterex.app.core.modules.account.service.AccountService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.ui.activity.abs.BaseActivity;
import com.dalterex.app.ui.widget.config.ConfigTableView;
import com.dalterex.app.ui.widget.dialogs.BottomSelectDialog;
import com.dalterex.app.ui.widget.dialogs.UserInputDialog;

import app.ui.dialog.CommonDialogs;
import app.ui.dialog2.DefaultDialog;
import app.threads.StringUtils;
import app.threads.async.BackgroundTask;

import java.util.Arrays;
import java.util.List;

public class UserInfoActivity extends BaseActivity {

    /**
     * Same object the AccountService holds, so edits here change that shared instance directly.
     */
    public User user;

    public UserNao userNao;

    public AccountService accountService;

    public ConfigTableView nicknameView;

    public ConfigTableView sexView;

    public ConfigTableView cityView;

    public ConfigTableView signView;

    public EditText signEdit;

    public TextView accountText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_info);

        bindViews();

        loadUser();
    }

    public final void loadUser() {
        accountService = DalterexSDK.getModule(AccountService.class);
        userNao = accountService.userNao;
        user = accountService.user;
        // No signed-in user means nothing to show, so the screen closes before any view is filled.
        if (user == null) {
            finish();
            return;
        }
        refreshViews();
    }

    public final void bindViews() {
        nicknameView = (ConfigTableView) findViewById(R.id.ctv_user_nickname);
        sexView = (ConfigTableView) findViewById(R.id.ctv_user_sex);
        cityView = (ConfigTableView) findViewById(R.id.ctv_user_city);
        signView = (ConfigTableView) findViewById(R.id.ctv_user_sign);
        signEdit = (EditText) findViewById(R.id.et_user_sign);
        accountText = (TextView) findViewById(R.id.tv_user_account);

        nicknameView.setOnClickListener(itemClickListener);
        sexView.setOnClickListener(itemClickListener);
        cityView.setOnClickListener(itemClickListener);
        signView.setOnClickListener(itemClickListener);

    }

    /**
     * Dispatches by view id. The nickname and sign rows open input dialogs tagged with action 5 or
     * 4, and that code comes back in onResult. The sex and city rows open bottom lists.
     */
    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == nicknameView.getId()) {
                UserInputDialog dialog = new UserInputDialog(UserInfoActivity.this,
                        5, getString(R.string.user_lable_nickname), user.getShowname(), "", 60, inputCallback);
                dialog.display();
            } else if (v.getId() == sexView.getId()) {
                String[] sexItems = getResources().getStringArray(R.array.user_sex_item);
                // The current sex value preselects its entry. City passes -1, so nothing is
                // preselected.
                showBottomSelectDialog(0, user.sex, Arrays.asList(sexItems));
            } else if (v.getId() == cityView.getId()) {
                String[] cityItems = getResources().getStringArray(R.array.user_city_item);
                showBottomSelectDialog(1, -1, Arrays.asList(cityItems));
            } else if (v.getId() == signView.getId()) {
                UserInputDialog dialog = new UserInputDialog(UserInfoActivity.this,
                        4, getString(R.string.user_lable_sign), user.sign, getString(R.string.user_lable_hint_sign),
                        16, inputCallback);
                dialog.display();
            }
        }
    };

    public UserInputDialog.InputCallback inputCallback = new UserInputDialog.InputCallback() {
        @Override
        public void onResult(int action, String value) {
            // Saves only when the entered text differs from the stored nickname or sign, so an
            // unchanged value causes no update call.
            if (action == 5) {
                if (!value.equals(user.nickname)) {
                    saveUserInfo(action, -1);
                }
            } else if (action == 4) {
                if (!value.equals(user.sign)) {
                    saveUserInfo(action, -1);
                }
            }
        }
    };

    /**
     * action is 0 sex, 1 city, 2 logout or delete, 3 plain success, 4 sign, 5 nickname. data is
     * the chosen list position.
     */
    public final void saveUserInfo(int action, int data) {
        new BackgroundTask<Object, Boolean>() {

            // Captured when the task object is built on the UI thread, before doInBackground
            // changes the user.
            int oldSex = user.sex;

            String oldCity = user.city;

            @Override
            public Boolean doInBackground(Object aVoid) {
                boolean success = false;
                switch (action) {
                    case 0:
                        // The list position becomes the sex value. For example, picking position 1
                        // stores 1, and a failed update puts the old value back.
                        user.sex = data;
                        success = userNao.updateUserinfo(user);
                        if (!success) {
                            user.sex = oldSex;
                        }
                        break;
                    case 1:
                        break;
                    case 2:
                        // log out, or delete the account when data == 1
                        if (data == 1) {
                            success = userNao.delete(user);
                        } else {
                            success = userNao.logout(user);
                        }
                        break;
                    case 3:
                        success = true;
                        break;
                    case 4:
                        String oldSign = user.sign;
                        // The new text is read from the callback's getValue, not from the onResult
                        // argument.
                        user.sign = inputCallback.getValue();
                        success = userNao.updateUserinfo(user);
                        if (!success) {
                            user.sign = oldSign;
                        }
                        break;
                    case 5:
                        String oldNickname = user.nickname;
                        user.nickname = inputCallback.getValue();
                        success = userNao.updateUserinfo(user);
                        if (!success) {
                            user.nickname = oldNickname;
                        }
                        break;
                    default:
                        success = false;
                        break;
                }
                return success;
            }

            @Override
            public void onPostExecute(Boolean result) {
                // A false result only shows a toast. A successful logout or delete (action 2) also
                // closes the screen.
                if (!result) {
                    showToastResId(R.string.comm_msg_save_failed);
                } else {
                    refreshViews();
                    if (action == 2) {
                        finish();
                    }
                }

            }
        }.execute();
    }


    public final void showBottomSelectDialog(int action, int selectedPosition, List<String> items) {
        BottomSelectDialog.SelectListener listener = new BottomSelectDialog.SelectListener() {
            @Override
            public void onSelected(BottomSelectDialog dialog, List obj, int position) {
                dialog.dismiss();
                // In the more menu, position 1 (delete) needs confirmation in a second dialog
                // first. That position is passed on as data 1, which selects delete. Any other
                // position goes straight to logout.
                if (action == 2 && position == 1) {
                    String title = getString(R.string.user_delete_account_title);
                    String content = getString(R.string.user_delete_account_explain);
                    DefaultDialog defaultDialog = CommonDialogs.createTwoButtonDialog(
                            UserInfoActivity.this,
                            content, "user_delete_account_title");
                    defaultDialog.setTitleText(title);
                    defaultDialog.setSecondButtonListener(v -> {
                        defaultDialog.dismiss();
                        saveUserInfo(action, position);
                    });
                    defaultDialog.show();
                } else {
                    saveUserInfo(action, position);
                }
            }
        };
        BottomSelectDialog bottomSelectDialog = new BottomSelectDialog(this, listener, selectedPosition, items);
        // Tapping outside the list closes it without a selection.
        bottomSelectDialog.setDismissOnMaskTap(true);
        bottomSelectDialog.showInActivity();
    }

    public final void refreshViews() {
        updateAvatar();
        nicknameView.setText(user.getShowname());
        updateSex();
        updateCity();
        updateSign();
        accountText.setText(getString(R.string.user_lable_account) + ":" + user.username);
    }

    public final void updateAvatar() {
        if (!StringUtils.isEmpty(user.avatar)) {
        }
    }

    public final void updateCity() {
        String[] cityItems = getResources().getStringArray(R.array.user_city_item);
        if (!StringUtils.isEmpty(user.city)) {
            cityView.setText(user.city);
        } else {
            // An empty city shows the first list entry.
            cityView.setText(cityItems[0]);
        }
    }

    public final void updateSex() {
        String[] sexItems = getResources().getStringArray(R.array.user_sex_item);
        // Out-of-range values fall back to entry 0. For example, sex 5 with three entries shows
        // the first entry.
        if (user.sex < sexItems.length && user.sex >= 0) {
            sexView.setText(sexItems[user.sex]);
        } else {
            sexView.setText(sexItems[0]);
        }
    }

    public final void updateSign() {
        if (StringUtils.isEmpty(user.sign)) {
            // The counter reads length/60. For example, a 12-character sign shows 12/60.
            signView.setText("0/60");
            signEdit.setText("");
        } else {
            signView.setText(user.sign.length() + "/60");
            signEdit.setText(user.sign);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onActionMore(View view) {
        String[] items = getResources().getStringArray(R.array.user_more_item);
        // Opens the more menu as action 2, with no preselected entry.
        showBottomSelectDialog(2, -1, Arrays.asList(items));
    }

    public void onActionWechatInfo(View view) {

    }
}
