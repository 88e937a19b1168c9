package com.dalterex.app.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.AppStart;
import com.dalterex.app.core.modules.account.service.AccountService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.model.AccountType;
import com.dalterex.app.ui.widget.config.ConfigTableView;
import com.dalterex.app.ui.widget.dialogs.UserInputDialog;
import com.dalterex.app.ui.widget.verify.VerifyCodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import launch.AppLauncher;
import standin.cloud.StandInCloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Sign-in from the settings' account row, registration and password reset with a mailed code, and the user info sign-in leads to. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private AppSettingActivity settings;

    private UserLoginActivity openLogin() throws Exception {
        return openLogin(Screens.start());
    }

    private UserLoginActivity openLogin(MainActivity main) throws Exception {
        Screens.tab(main, 2).findViewById(R.id.rl_app_setting).performClick();
        settings = Screens.next(AppSettingActivity.class);
        settings.findViewById(R.id.tv_user_account).performClick();
        return Screens.next(UserLoginActivity.class);
    }

    /** Signs in from Me -> settings (the build asks for an account before a camera is added); returns the settings screen. */
    public static AppSettingActivity signIn(MainActivity main) throws Exception {
        StandInCloud cloud = AppStart.cloud();
        if (!cloud.users.containsKey("cam@example.com")) cloud.addUser("cam@example.com", "secret9");
        AccountScreensTest test = new AccountScreensTest();
        UserLoginActivity login = test.openLogin(main);
        login.phoneEdit.setText("cam@example.com");
        login.passwordEdit.setText("secret9");
        login.findViewById(R.id.tv_login).performClick();
        Screens.await("not signed in", () -> login.isFinishing() || login.errorText.length() > 0);
        assertEquals("", login.errorText.getText().toString());
        // back on the camera tab, where the callers go on
        Screens.tab(main, 0);
        return test.settings;
    }

    @Test
    public void loginRefusesEmptyAndWrongInputThenSignsIn() throws Exception {
        StandInCloud cloud = AppStart.cloud();
        if (!cloud.users.containsKey("ann@example.com")) cloud.addUser("ann@example.com", "secret1");
        UserLoginActivity login = openLogin();
        TextView button = login.findViewById(R.id.tv_login);
        // the address above the password, each field saying what it takes
        assertTrue("the address below the password", Screens.onScreen(login.phoneEdit)[1] < Screens.onScreen(login.passwordEdit)[1]);
        assertEquals(login.getString(R.string.label_password), login.passwordEdit.getHint().toString());
        Screens.onScreen(button);

        int before = cloud.requests.size();
        button.performClick();
        assertFalse(button.isClickable());
        assertFalse(cloud.requests.subList(before, cloud.requests.size()).contains("POST /login"));

        login.phoneEdit.setText("ann@example.com");
        login.passwordEdit.setText("wrong12");
        button.performClick();
        String failed = login.getString(R.string.user_msg_login_failed);
        Screens.await("no login-failed message", () -> failed.contentEquals(login.errorText.getText()));

        login.passwordEdit.setText("secret1");
        button.performClick();
        Screens.await("login screen stayed", login::isFinishing);
        AccountService account = DalterexSDK.getModule(AccountService.class);
        assertTrue(account.isLogon());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void userInfoRowsAreNamedAndTheNicknameDialogSavesToTheCloudOrCloses() throws Exception {
        StandInCloud cloud = AppStart.cloud();
        AppLauncher.tap(signIn(Screens.start()).findViewById(R.id.tv_user_account));
        UserInfoActivity info = Screens.next(UserInfoActivity.class);
        AppLauncher.show(info);
        assertEquals("cam@example.com", info.user.username);
        ConfigTableView[] rows = {info.nicknameView, info.sexView, info.cityView, info.signView};
        int[] names = {R.string.user_lable_nickname, R.string.user_lable_sex, R.string.user_lable_city, R.string.user_lable_sign};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(info.getString(names[i]), rows[i].nameText.getText().toString());
            AppLauncher.assertShown(rows[i].nameText, rows[i].valueText);
        }

        // back closes the dialog and saves nothing
        int before = cloud.requests.size();
        AppLauncher.tap(info.nicknameView);
        UserInputDialog dialog = inputDialog(info);
        AppLauncher.show("user input dialog", dialog.rootView.getRootView());
        AppLauncher.tap(dialog.backButton);
        assertNull(inputDialog(info));
        assertFalse(cloud.requests.subList(before, cloud.requests.size()).contains("POST /account/api/v1/user/userinfo/update"));

        for (String name : new String[]{"Cam Driver", ""}) {
            AppLauncher.tap(info.nicknameView);
            dialog = inputDialog(info);
            dialog.inputEdit.setText(name);
            AppLauncher.tap(dialog.saveButton);
            // an empty nickname is saved as it is, and the row shows the masked account instead
            String shown = name.isEmpty() ? "cam****com" : name;
            Screens.await("nickname not saved", () -> name.equals(cloud.users.get("cam@example.com").profile.optString("nickname", null))
                    && shown.contentEquals(info.nicknameView.valueText.getText()));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void nicknameAndSexDialogsCloseWhenTheScreenTurnsAndTheScreenStays() throws Exception {
        AppLauncher.tap(signIn(Screens.start()).findViewById(R.id.tv_user_account));
        ActivityController<UserInfoActivity> controller = Robolectric.buildActivity(UserInfoActivity.class, Screens.nextIntent()).setup();
        // the nickname dialog, then the sex list, open as the system makes the screen again (as
        // after a rotation): each, made again without what it was given, closes
        for (boolean nickname : new boolean[]{true, false}) {
            UserInfoActivity info = controller.get();
            Screens.idle();
            AppLauncher.tap(nickname ? info.nicknameView : info.sexView);
            assertEquals(1, dialogs(info).size());
            controller.recreate();
            Screens.idle();
            assertTrue(controller.get() != info && !controller.get().isFinishing());
            assertTrue(dialogs(controller.get()).isEmpty());
        }
    }

    private static List<Fragment> dialogs(UserInfoActivity info) {
        List<Fragment> shown = new ArrayList<>();
        for (Fragment f : info.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.isAdded()) shown.add(f);
        }
        return shown;
    }

    /** The nickname/sign dialog the user info screen shows, or null. */
    private static UserInputDialog inputDialog(UserInfoActivity info) {
        Screens.idle();
        for (Fragment f : info.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserInputDialog && f.isAdded()) return (UserInputDialog) f;
        }
        return null;
    }

    @Test
    public void registrationRefusesAWrongMailedCodeAndTakesTheRightOne() throws Exception {
        StandInCloud cloud = AppStart.cloud();
        UserLoginActivity login = openLogin();
        Screens.withText(login, login.getString(R.string.user_register_title)).performClick();
        UserVerifyActivity verify = Screens.next(UserVerifyActivity.class);
        assertEquals(0, verify.getIntent().getIntExtra(UserVerifyActivity.EXTRA_MODE, -1));

        VerifyCodeView codeView = askCode(verify, "bob@example.com");
        Screens.await("no code asked", () -> cloud.vcodes.containsKey("bob@example.com"));

        String good = cloud.vcodes.get("bob@example.com");
        type(codeView, good.equals("000000") ? "111111" : "000000");
        String wrong = verify.getString(R.string.user_msg_vcode_check_errod);
        Screens.await("no wrong-code message", () -> wrong.equals(Screens.toast()));

        type(codeView, good);
        setPassword(verify, "secret2");
        Screens.await("not registered", () -> cloud.users.containsKey("bob@example.com") && verify.isFinishing());
    }

    @Test
    public void registrationSendsTheCodeToAPhoneNumberInABuildOfPhoneAccounts() throws Exception {
        StandInCloud cloud = AppStart.cloud();
        UserLoginActivity login = openLogin();
        AccountType built = DalterexSDK.accountType;
        DalterexSDK.accountType = AccountType.parses("phone");
        try {
            Screens.withText(login, login.getString(R.string.user_register_title)).performClick();
            askCode(Screens.next(UserVerifyActivity.class), "13800138000");
            assertTrue(cloud.vcodes.containsKey("13800138000"));
        } finally {
            DalterexSDK.accountType = built;
        }
    }

    @Test
    public void resetSetsTheNewPasswordAfterTheMailedCode() throws Exception {
        StandInCloud cloud = AppStart.cloud();
        if (!cloud.users.containsKey("eve@example.com")) cloud.addUser("eve@example.com", "secret4");
        UserLoginActivity login = openLogin();
        Screens.withText(login, login.getString(R.string.user_reset_pwd_title)).performClick();
        UserVerifyActivity verify = Screens.next(UserVerifyActivity.class);
        assertEquals(verify.getString(R.string.user_reset_pwd_title), ((TextView) verify.findViewById(R.id.tv_title)).getText().toString());

        VerifyCodeView codeView = askCode(verify, "eve@example.com");
        Screens.await("no code asked", () -> cloud.vcodes.containsKey("eve@example.com"));
        type(codeView, cloud.vcodes.get("eve@example.com"));
        setPassword(verify, "secret5");
        Screens.await("password not reset", () -> "secret5".equals(cloud.users.get("eve@example.com").password) && verify.isFinishing());
    }

    /** Types the address and taps OK (both on the screen); returns the code boxes, once shown. */
    private static VerifyCodeView askCode(UserVerifyActivity verify, String address) throws InterruptedException {
        EditText phone = verify.findViewById(R.id.et_phone);
        Screens.onScreen(phone);
        phone.setText(address);
        View ok = verify.findViewById(R.id.tv_submit);
        Screens.onScreen(ok);
        ok.performClick();
        VerifyCodeView codeView = verify.findViewById(R.id.vcode_view);
        Screens.await("no code boxes", codeView::isShown);
        Screens.onScreen(codeView.inputView);
        return codeView;
    }

    /** After a right code: types the new password and taps OK (both on the screen). */
    private static void setPassword(UserVerifyActivity verify, String password) throws InterruptedException {
        EditText field = verify.findViewById(R.id.et_password);
        Screens.await("no password step", field::isShown);
        Screens.onScreen(field);
        field.setText(password);
        View ok = verify.findViewById(R.id.tv_submit);
        Screens.onScreen(ok);
        ok.performClick();
    }

    private static void type(VerifyCodeView view, String code) {
        for (int i = 0; i < code.length(); i++) {
            view.inputView.editTexts.get(i).setText(code.substring(i, i + 1));
        }
    }
}
