/*
 * Hosts a WebView for the URL passed in the web_url extra, with a title, an optional refresh
 * button and a progress bar. onCreate reads the extras, normalises the URL and builds and
 * configures the WebView, while onResume does the actual loading. LinkWebViewClient reports page
 * start, finish and errors through the Listener methods. These keep curUrl current and forward the
 * events to the static pageListener. An error on the entry URL swaps in the 404 page and disables
 * in-page back navigation. finish may route on to the main screen or the new-user intro, depending
 * on the extras.
 */
package com.dalterex.app.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.base.service.ConfigMgr;
import com.dalterex.app.ui.activity.abs.InternetActivity;

import app.data.store.AppPrefs;
import app.util.TextCheckUtils;
import app.ui.update.JavaScriptHandler;
import ext.kit.app.ui.view.web.LinkWebChromeClient;
import ext.kit.app.ui.view.web.LinkWebViewClient;
import app.threads.Logger;

/**
 * 通用 Web 浏览界面
 **/
public class WebActivity extends InternetActivity implements LinkWebViewClient.Listener {

    private static final String TAG = "WebActivity";

    /**
     * Static, so a caller can set it before the activity starts. onDestroy notifies it and then
     * clears it, so it serves one activity instance.
     */
    public static WebPageListener pageListener;
    public WebView webView;
    public FrameLayout parentLayout;
    public RelativeLayout dialogLayout;
    public LinkWebChromeClient chromeClient;
    public ProgressBar progressBar;
    public JavaScriptHandler webHelper;
    public RelativeLayout rootLayout;
    public boolean jumpToMain;

    public interface WebPageListener {
        void onPageStarted(WebActivity activity, WebView webView, RelativeLayout dialogLayout, String url);

        void onPageFinished(WebActivity webActivity, WebView webView, RelativeLayout dialogLayout, String url);

        void onActivityDestroyed();
    }

    /**
     * 页面跳转来源
     */
    public static final String EXTRA_FROM_WHERE = "extra_from_where";
    /**
     * 跳转到MainActivity的意图Key
     */
    public static final String EXTRA_IS_JUMP_INTO_MAIN_ACTIVITY = "extra_jumpInto_main";

    /**
     * 启动页广告
     */
    public static final int FROM_SPLASH_AD = 1;
    /**
     * 推送消息
     */
    public static final int FROM_PUSH_MSG = 2;

    public int fromWhere = -1;
    public String originalUrl = "";
    public String curUrl = "";
    public boolean canRefresh = true;
    public boolean canGoBack = true;
    public boolean hasLoaded = false;
    public boolean isLocal = false;


    /**
     * 此页面刷新
     */
    public void refresh() {
        // When back navigation is allowed, the page currently shown is reloaded. After an
        // entry-page error, canGoBack is false and curUrl holds the 404 page, so the original URL
        // is retried instead.
        String url = this.canGoBack ? this.curUrl : this.originalUrl;
        Logger.debug(TAG, "doRefresh() curUrl:" + curUrl);
        this.loadPage(url);
    }

    public final void handlePushMessage() {
        getIntent().getData();
    }

    public final void loadPage(String url) {
        if (this.webView != null && url != null) {
            // A failing loadUrl closes the activity. finish runs before the error is logged, so
            // any redirect it performs still happens.
            try {
                this.webView.loadUrl(url);
            } catch (Exception e) {
                this.finish();
                Logger.error(TAG, "loading url:" + url, e);
            }
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        Logger.debug(TAG, "onPageStarted curUrl:" + this.curUrl);
        this.curUrl = url == null ? "" : url;
        if (pageListener != null) {
            pageListener.onPageStarted(this, webView, this.dialogLayout, this.curUrl);
        }
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        if (request != null) {
            String original = request.getUrl().toString();
            // Only a failure of the entry URL itself, compared case-insensitively, replaces the
            // page. Errors on sub-resources or on later pages leave it alone.
            if (original.equalsIgnoreCase(this.originalUrl)) {
                this.webView.stopLoading();
                this.webView.loadUrl(this.getString(R.string.link_404));
                // With canGoBack false, back leaves the activity instead of returning to the
                // failed page, and refresh reloads originalUrl.
                this.canGoBack = false;
                if (error != null) {
                    Logger.error(TAG, error.getErrorCode() + ":" + error.getDescription());
                }
            }
        }
    }

    @Override
    public void finish() {
        //当需要跳转到主页时
        if (jumpToMain) {
            Intent intent = new Intent(WebActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            WebActivity.this.startActivity(intent);
        } else {
            if (fromWhere == FROM_SPLASH_AD) {
                // After a splash ad, the stored version tag is compared with the running
                // appVersion. On the first run of a version, the tag is saved and the intro opens;
                // otherwise the main screen opens. Because the tag is saved first, the intro
                // appears once per version.
                if (!ConfigMgr.appInfo.appVersion.equals(AppPrefs.getValue("app_last_version_tagstring", ""))) {
                    AppPrefs.put("app_last_version_tagstring", ConfigMgr.appInfo.appVersion);
                    //跳转到新用户引导页
                    Intent intent = new Intent(WebActivity.this, NewUserIntroActivity.class);
                    intent.putExtra("form_where", FROM_SPLASH_AD);
                    WebActivity.this.startActivity(intent);
                } else {

                    //跳转到主界面
                    Intent intent = new Intent(WebActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    WebActivity.this.startActivity(intent);
                }
            }
        }

        // Reached on every path, so the activity always closes after any follow-up screen has been
        // started.
        super.finish();
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        Logger.debug(TAG, "onPageFinished curUrl:" + this.curUrl);
        this.curUrl = url == null ? "" : url;
        // Nothing in this class makes the progress bar visible again after this.
        this.progressBar.setVisibility(View.GONE);
        if (pageListener != null) {
            pageListener.onPageFinished(this, webView, this.dialogLayout, this.curUrl);
        }
    }

    @Override
    public void onActionBack(View v) {
        this.finish();
    }

    public void onActionRefresh(View v) {
        this.refresh();
    }

    @Override
    public void onBackPressed() {
        boolean doBack = false;
        if (this.canGoBack) {
            if (this.webView.canGoBack()) {
                WebBackForwardList webBackForwardList = this.webView.copyBackForwardList();
                // Index 0 is the first history entry. Back is consumed by the WebView only from a
                // later entry; otherwise it falls through to the default handling, which closes
                // the activity.
                int curPosition = webBackForwardList.getCurrentIndex();
                doBack = (curPosition != 0);
                if (doBack) {
                    this.webView.goBack();
                }
            }
        }
        if (!doBack) {
            super.onBackPressed();
        }
    }

    public WebActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.applyStatusBar(0, !TextCheckUtils.isBlank(this.getString(R.string.status_bar_black)));
        WebActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);//设置WebView硬件加速
        this.setContentView(R.layout.activity_webview_layout);

        // 初始化数据
        curUrl = this.getIntent().getStringExtra("web_url");
        if (curUrl == null) {
            curUrl = "";
        }
        originalUrl = curUrl;
        Logger.warn(TAG, "curUrl=" + curUrl);

        // 是否为本地页面
        isLocal = (this.getIntent().getBooleanExtra("islocal",
                false) || curUrl.startsWith("file://"));
        if (!isLocal && !curUrl.startsWith("http")) {
            curUrl = "http://" + curUrl.trim();
        }
        String titleName = this.getIntent().getStringExtra("title");
        // Each default is the field's current value, so refresh is offered for remote pages and
        // hidden for local ones unless hasRefeshBtn says otherwise.
        canRefresh = this.getIntent().getBooleanExtra("hasRefeshBtn", canRefresh && !isLocal);
        canGoBack = this.getIntent().getBooleanExtra("isCanGoBack", canGoBack);
        //当需要跳转到MainActivity时
        jumpToMain = this.getIntent().getBooleanExtra(EXTRA_IS_JUMP_INTO_MAIN_ACTIVITY, false);
        fromWhere = this.getIntent().getIntExtra(EXTRA_FROM_WHERE, -1);
        if (fromWhere == FROM_PUSH_MSG) {
            this.handlePushMessage();
        }
        if (canRefresh) {
            this.findViewById(R.id.refresh_btn).setVisibility(View.VISIBLE);
        } else {
            this.findViewById(R.id.refresh_btn).setVisibility(View.INVISIBLE);
        }
        ((TextView) this.findViewById(R.id.title_text)).setText(titleName != null ? titleName : "");
        // The WebView is built on the application context and added to parentLayout in code, with
        // -1 (MATCH_PARENT) for both sizes.
        webView = new WebView(this.getApplicationContext());

        this.parentLayout = (FrameLayout) this.findViewById(R.id.parentLayout);
        this.parentLayout.addView(this.webView, new FrameLayout.LayoutParams(-1, -1));
        rootLayout = (RelativeLayout) this.findViewById(R.id.rlyt_root);
        progressBar = (ProgressBar) this.findViewById(R.id.wait_progress);
        // This activity is both the context and the Listener, so the client's page events arrive
        // at onPageStarted, onPageFinished and onReceivedError.
        this.webView.setWebViewClient(new LinkWebViewClient(WebActivity.this, this));
        this.chromeClient = new LinkWebChromeClient(this);
        this.webView.setWebChromeClient(this.chromeClient);
        WebSettings webSetting = this.webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAllowFileAccess(true); //设置可以访问文件
        webSetting.setLoadsImagesAutomatically(true); //支持自动加载图片
        webSetting.setDomStorageEnabled(true);//DOM storage API 是否可用
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);	//不使用缓存
        webSetting.setLoadWithOverviewMode(true);	//缩放至屏幕大小
        webSetting.setBuiltInZoomControls(false); //关闭内置缩放控件
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setGeolocationEnabled(true);//启用地理定位
        webSetting.setDatabaseEnabled(true);
        //设置解决页面的宽度问题
        webSetting.setUseWideViewPort(true);
		//设置是否支持缩放
        webSetting.setSupportZoom(true);//设置是否支持缩放
        webSetting.setPluginState(WebSettings.PluginState.ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);
        this.dialogLayout = (RelativeLayout) this.findViewById(R.id.dlg_layout);
        this.webHelper = new JavaScriptHandler(WebActivity.this, this.webView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown order: the helper is released, the listener is notified and cleared, then the
        // WebView is cleared, removed from parentLayout and destroyed.
        this.webHelper.release();
        if (pageListener != null) {
            pageListener.onActivityDestroyed();
            pageListener = null;
        }
        this.webView.clearCache(true);
        this.webView.clearHistory();
        this.parentLayout.removeAllViews();
        try {
            this.webView.destroy();
            this.webView = null;
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // With refresh disabled, the page loads only on the first resume. Otherwise every resume,
        // such as returning from another app, reloads curUrl.
        if (!this.canRefresh && this.hasLoaded) {
            return;
        }
        this.hasLoaded = true;
        if (this.isLocal) {
            this.loadPage(this.curUrl);
        } else {
            this.loadPage(this.curUrl);
        }
    }


}
