package ext.kit.app.ui.view.web;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

/**
 * Chrome client of the app's web pages: only the site the page was opened for (the scheme, host
 * and port of the activity's "web_url") may use the location (the app holds the location
 * permission); any other origin is refused.
 */
public class LinkWebChromeClient extends WebChromeClient {

    public final Activity activity;

    public LinkWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // as WebActivity loads it: "http://" goes before a web_url without a scheme
        String url = String.valueOf(activity.getIntent().getStringExtra("web_url"));
        Uri page = Uri.parse(url.startsWith("http") ? url : "http://" + url.trim());
        Uri asked = Uri.parse(origin);
        callback.invoke(origin, TextUtils.equals(asked.getScheme(), page.getScheme())
                && TextUtils.equals(asked.getHost(), page.getHost()) && asked.getPort() == page.getPort(), false);
    }
}
