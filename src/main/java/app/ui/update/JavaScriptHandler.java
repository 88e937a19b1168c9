/*
 * Bridges a WebView page to the app. The handler registers itself as a JavaScript interface, and
 * the page sends one string request at a time. Each request is parsed and routed by its request
 * type to a jump, feedback or user-info handler, whose string result goes back to the page.
 */
package app.ui.update;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import app.threads.Logger;
import app.jsbridge.JsFeedbackHandler;
import app.jsbridge.JsJumpHandler;
import app.jsbridge.JsRequestData;
import app.jsbridge.JsUserInfoHandler;

/**
 * Use this class to handle input of JavaScript, you can make request and send response to web.
 */
public class JavaScriptHandler {

    public static final String TAG = "JavaScriptHandler";
    public Activity activity;
    public WebView webView;

    public JavaScriptHandler(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
        // Pages reach this object by this name; release undoes the registration.
        webView.addJavascriptInterface(this, "DalterexJavaScriptHandler");
    }

    public void release() {
        webView.removeJavascriptInterface("DalterexJavaScriptHandler");
    }

    @JavascriptInterface
    public String commWebInvokeAppJsInterface(String input) {
        try {
            JsRequestData requestData = new JsRequestData(input);
            if (requestData.isRequest("ACTIVATE_THIRD_APP")) {
                JsJumpHandler handler = new JsJumpHandler();
                return handler.openJdApp(activity, requestData);
            } else if (requestData.isRequest("ACTIVATE_INNER_VIEW")) {
                JsFeedbackHandler handler = new JsFeedbackHandler();
                return handler.openFeedback(activity, requestData);
            } else if (requestData.isRequest("GET_APP_DATA")) {
                JsUserInfoHandler handler = new JsUserInfoHandler();
                return handler.getUserInfo(activity, requestData);
            }
        } catch (Exception ex) {
            Logger.w(TAG, "commWebInvokeAppJavascriptInterface(): " + input);
        }
        return null;
    }
}
