package com.dalterex.app.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalterex.app.R;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.AppStart;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.ConfigMgr;
import com.dalterex.app.ui.widget.config.ConfigTableView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.ui.dialog2.UpdateVersionInfoDialog;
import app.ui.update.JavaScriptHandler;
import launch.AppLauncher;
import standin.cloud.StandInCloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rows of the Me tab: about (update check), VIP, WeChat (its QR code saved), feedback (to the cloud), help page with its JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class MeTabScreensTest {

    @Test
    public void aboutShowsTheVersionAndItsCheckOffersANewerApp() throws Exception {
        MainActivity main = Screens.start();
        StandInCloud cloud = AppStart.cloud();
        cloud.versions.clear();
        JSONObject v = new JSONObject();
        v.put("category", 2);
        v.put("model", DalterexSDK.appMode.getUpdateModel());
        v.put("version", "99.0.0");
        v.put("downloadPath", cloud.url() + "/files/app.apk");
        v.put("size", 1024);
        cloud.versions.add(v);

        Screens.tab(main, 2).findViewById(R.id.rl_about).performClick();
        AppAboutActivity about = Screens.next(AppAboutActivity.class);
        assertEquals(ConfigMgr.appInfo.appVersion, ((TextView) about.findViewById(R.id.app_version_text)).getText().toString());
        // the rows on the screen with their labels
        ConfigTableView update = about.findViewById(R.id.app_about_update);
        Screens.onScreen(update);
        assertEquals(about.getString(R.string.label_check_update), update.nameText.getText().toString());
        Screens.onScreen(about.findViewById(R.id.app_about_email));
        update.performClick();
        Screens.await("no update dialog", () -> about.loadingDialog instanceof UpdateVersionInfoDialog);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void wechatScreenShowsItsQrCodeAndSaveWritesItsPicture() throws Exception {
        MainActivity main = Screens.start();
        AppLauncher.tap(Screens.tab(main, 2).findViewById(R.id.rl_about));
        AppAboutActivity about = Screens.next(AppAboutActivity.class);
        AppLauncher.tap(about.findViewById(R.id.app_about_wechat));
        WechatPublicActivity wechat = Screens.next(WechatPublicActivity.class);
        AppLauncher.show(wechat);
        AppLauncher.assertShown(wechat.findViewById(R.id.ll_qrcode_layout));

        File saved = new File(DalterexSDK.baseStorage.getRootPath() + "/DCIM/Acmecam/"
                + wechat.getString(R.string.app_name) + "_微信公众号.jpg");
        saved.delete();
        AppLauncher.tap(Screens.withText(wechat, wechat.getString(R.string.label_save)));
        assertTrue(saved + " not written", saved.length() > 0);
        assertEquals(wechat.getString(R.string.comm_msg_save_success), Screens.toast());
    }

    @Test
    public void vipServiceWritesToTheVipMailAddress() throws Exception {
        Screens.start();
        // the VIP row is there in the joyhouse build only
        AppMode mode = DalterexSDK.appMode;
        DalterexSDK.appMode = AppMode.joyhouse;
        MainActivity main;
        try {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
        } finally {
            DalterexSDK.appMode = mode;
        }
        Screens.tab(main, 2).findViewById(R.id.rl_vip_service).performClick();
        VipServiceActivity vip = Screens.next(VipServiceActivity.class);
        Screens.onScreen(vip.findViewById(R.id.vip_email));
        Screens.onScreen(vip.findViewById(R.id.vip_line));
        vip.findViewById(R.id.vip_email).performClick();
        Intent mail = Screens.nextIntent();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + vip.getString(R.string.app_email), mail.getDataString());
    }

    @Test
    public void feedbackOfTheChosenIssueTypeReachesTheCloudAndEmptyTextIsRefused() throws Exception {
        StandInCloud cloud = AppStart.cloud();
        cloud.feedbacks.clear();
        JSONObject type = new JSONObject().put("id", 7).put("des", "Recording stops");
        cloud.issueTypes.put(Locale.getDefault().getLanguage(), Collections.singletonList(type));
        MainActivity main = Screens.start();

        Screens.tab(main, 2).findViewById(R.id.rl_feedback).performClick();
        AppFeedbackOptionActivity options = Screens.next(AppFeedbackOptionActivity.class);
        RecyclerView list = options.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 320, 480);
        list.getChildAt(0).performClick();
        AppFeedbackActivity form = Screens.next(AppFeedbackActivity.class);
        assertEquals(7, form.getIntent().getIntExtra("type", 0));
        // the title above Submit; in contact mode the contact shows, the VIP order fields don't
        View root = form.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        View submit = form.findViewById(R.id.app_feedback_submit);
        assertTrue(form.findViewById(R.id.tv_title).getBottom() <= submit.getTop());
        assertTrue(form.findViewById(R.id.et_contact).isShown());
        assertFalse(form.findViewById(R.id.et_vip_order_no).isShown());

        submit.performClick();
        Screens.idle();
        assertEquals(form.getString(R.string.feedback_hint_edit_issue), Screens.toast());

        ((EditText) form.findViewById(R.id.et_content)).setText("It stops after a minute");
        ((EditText) form.findViewById(R.id.et_contact)).setText("me@example.com");
        submit.performClick();
        Screens.await("feedback not sent", () -> !cloud.feedbacks.isEmpty());
        JSONObject sent = cloud.feedbacks.get(0);
        assertTrue(sent.toString(), sent.toString().contains("It stops after a minute"));
        assertTrue(sent.toString(), sent.toString().contains("me@example.com"));
        // the mail choice (checked at the start) goes as contact type 1
        assertEquals(1, sent.getInt("contactType"));
        // the send ends with its thanks dialog (shown from the background send's result)
        Screens.await("no thanks dialog", () -> Screens.dialogShowing(form.getString(R.string.feedback_dlg_thanks)) != null);
    }

    @Test
    public void helpPageLoadsItsUrlAndItsScriptOpensTheFeedbackScreen() throws Exception {
        MainActivity main = Screens.start();
        Screens.tab(main, 2).findViewById(R.id.rl_help).performClick();
        WebActivity web = Screens.next(WebActivity.class);
        assertEquals(web.getString(R.string.link_help), shadowOf(web.webView).getLastLoadedUrl());

        JavaScriptHandler bridge = (JavaScriptHandler) shadowOf(web.webView).getJavascriptInterface("DalterexJavaScriptHandler");
        bridge.commWebInvokeAppJsInterface("{\"head\":{\"msgID\":\"ACTIVATE_INNER_VIEW\"},\"params\":{\"viewid\":1,\"type\":2}}");
        Intent open = Screens.nextIntent();
        assertEquals(AppFeedbackOptionActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("type", 0));

        // with the shop app installed, its request opens the app
        PackageInfo shop = new PackageInfo();
        shop.packageName = "com.jingdong.app.mall";
        shadowOf(web.getPackageManager()).installPackage(shop);
        bridge.commWebInvokeAppJsInterface("{\"head\":{\"msgID\":\"ACTIVATE_THIRD_APP\"},\"params\":{\"appid\":1,\"type\":3,\"url\":\"https://www.example.com/\"}}");
        Intent jump = Screens.nextIntent();
        assertEquals(Intent.ACTION_VIEW, jump.getAction());
        assertTrue(jump.getDataString(), jump.getDataString().startsWith("openapp.jdmobile://"));

        // the engine's location prompts: the help site is granted (not kept), an outside site refused
        Uri help = Uri.parse(web.getString(R.string.link_help));
        String helpOrigin = help.getScheme() + "://" + help.getAuthority() + "/";
        List<String> answers = new ArrayList<>();
        for (String origin : Arrays.asList(helpOrigin, "https://outside.example/")) {
            shadowOf(web.webView).getWebChromeClient().onGeolocationPermissionsShowPrompt(origin,
                    (o, allow, retain) -> answers.add(o + " " + allow + " " + retain));
        }
        assertEquals(Arrays.asList(helpOrigin + " true false", "https://outside.example/ false false"), answers);
    }
}
