package app.kit.client.ui.helper;

import android.app.Activity;

import com.dalterex.app.core.modules.account.service.AccountService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.ui.activity.UserLoginActivity;

/**
 * The account gate of the camera tab: with an account type that has login, the user must be
 * logged on; with one that has none, nobody has to be.
 */
public class LoginChecker {

    public static boolean isLoggedIn() {
        if (!DalterexSDK.accountType.isSupportLogin()) {
            return true;
        }
        AccountService accountService = DalterexSDK.getModule(AccountService.class);
        return accountService != null && accountService.isLogon();
    }

    /**
     * Opens the login screen when the account type has login.
     */
    public static void gotoLogin(Activity activity) {
        if (DalterexSDK.accountType.isSupportLogin()) {
            UserLoginActivity.launch(activity, null);
        }
    }
}
