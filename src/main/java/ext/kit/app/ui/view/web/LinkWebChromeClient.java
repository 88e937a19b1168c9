package ext.kit.app.ui.view.web;

import android.app.Activity;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

/**
 * Chrome client of the app's web pages: a page may use the location (the app holds the
 * location permission).
 */
public class LinkWebChromeClient extends WebChromeClient {

    public final Activity activity;

    public LinkWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        callback.invoke(origin, true, false);
    }
}
