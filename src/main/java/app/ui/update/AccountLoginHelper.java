/*
 * Gates an action behind account login. When the account service reports a logged-in user, the
 * callback (if any) gets that user with isCanceled false and true is returned. Otherwise the login
 * activity is launched with the callback and false is returned.
 */
package app.ui.update;

import android.app.Activity;

import com.dalterex.app.core.modules.account.model.User;
import com.dalterex.app.core.modules.account.service.AccountService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.ui.activity.UserLoginActivity;

public class AccountLoginHelper {

    /**
     * @return return ture is logon, otherwise return false.
     */
    public static boolean requireLogin(Activity activity, LoginCallback callback) {
        AccountService accountService = DalterexSDK.getModule(AccountService.class);
        if (accountService.isLogon()) {
            if (callback != null) {
                callback.onLogon(accountService.user, false);
            }
            return true;
        }
        UserLoginActivity.launch(activity, callback);
        return false;
    }

    public static abstract class LoginCallback {
        public abstract void onLogon(User user, boolean isCanceled);

        public void onCancel() {
        }
    }
}
