/*
 * Answers a bridge jump request with a VIEW intent aimed at another app. It first asks the package
 * manager whether a fixed target package is installed. Only "appid" 1 is handled, and when "type"
 * is 3 the intent carries a deep link built from params "url".
 */
package app.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.dalterex.app.R;

import app.toast.ToastCompat;

public class JsJumpHandler {


    // Asks the package manager; from Android 11 it sees only the packages the manifest's <queries> name
    public final boolean isAppInstalled(Context context, String uri){
        try {
            context.getPackageManager().getPackageInfo(uri, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Every path returns null. If the target package is not found, a long toast is shown and
     * nothing is started. Any appid other than 1, including a missing key read as 0, leaves the
     * intent null, so nothing starts.
     */
    public String openJdApp(Context context, JsRequestData reqData) {
        Intent intent = null;
        int appid = reqData.params.optInt("appid");

        int viewid = reqData.params.optInt("type");
        String url = reqData.params.optString("url");
        if (appid == 1) {
            if (!isAppInstalled(context, "com.jingdong.app.mall")) {
                ToastCompat.showLong(R.string.comm_msg_uninstalled);
                return null;
            }

            intent = new Intent(Intent.ACTION_VIEW);

            if( viewid == 3){

                String des = "getCoupon";
                // The link's query inlines a JSON-like object: "des" is the fixed value set just
                // above, and url is inserted exactly as received.
                String openJD = "openapp.jdmobile://virtual?params={\"category\":\"jump\",\"des\":\""+des+"\",\"url\":\'"+url+"\'}";

                intent.setData(Uri.parse(openJD));

            }
        }

        if (intent != null) {
            // As elsewhere in the bridge, a non-Activity context needs FLAG_ACTIVITY_NEW_TASK to
            // start an activity.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

        return null;
    }
}
