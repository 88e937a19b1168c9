package app.kit.client.ui.helper;

import android.app.Activity;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.ui.MyApplication;

import app.kit.main.ui.utils.WifiSettingsUtils;
import app.ui.update.AccountLoginHelper;

/**
 * The account gate of the camera tab: with an account type that has login, the user must be
 * logged on; with one that has none, nobody has to be.
 */
public class LoginChecker {

    /**
     * When the account type has login and nobody is logged on, opens the login screen over the
     * user's newest screen and answers false.
     */
    public static boolean isLoggedIn() {
        return !DalterexSDK.accountType.isSupportLogin()
                || AccountLoginHelper.requireLogin(MyApplication.getInstance().activityTracker.activities.get(0), null);
    }

    /**
     * Opens the phone's Wi-Fi settings, where the user joins the camera's network; the tab
     * searches again when it resumes.
     */
    public static void gotoLogin(Activity activity) {
        WifiSettingsUtils.openWifiSettings(activity);
    }
}
