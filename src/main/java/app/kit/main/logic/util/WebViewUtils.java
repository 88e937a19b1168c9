package app.kit.main.logic.util;

import android.webkit.CookieManager;

/**
 * Readies the shared WebView state before a web page is opened.
 */
public class WebViewUtils {

    public static void prepare() {
        CookieManager cookies = CookieManager.getInstance();
        cookies.setAcceptCookie(true);
        cookies.flush();
    }
}
