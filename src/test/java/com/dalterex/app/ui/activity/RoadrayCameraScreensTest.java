package com.dalterex.app.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.ui.activity.fragment.GpsSignalFragment;
import com.dalterex.app.ui.activity.fragment.QRCodeFragment;
import com.dalterex.app.ui.activity.fragment.SettingDeviceAccountFragment;
import com.dalterex.app.ui.activity.fragment.SettingEdogRadarFragment;
import com.dalterex.app.ui.activity.fragment.custom.SettingAiKaiyiFragment;
import com.dalterex.app.ui.widget.config.ConfigTableView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import app.camera.detect.FamilySearch;
import app.data.store.AppPrefs;
import app.player.MediaTestSupport;
import launch.AppLauncher;
import standin.camera.MStarCamera;
import standin.camera.StandInCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A ROADRAY MStar camera with an e-dog and radar (the stand-in on 127.0.0.1:80), found by the
 * camera tab's add button: "Enter camera" opens its live view, with the resolution hint and, once
 * the camera sends a GPS fix, the GPS panel and its map; the live view's Settings lead to the
 * e-dog/radar, GPS signal, Wi-Fi name and password and QR code pages (and, for a KAIYI camera, the
 * AI page). Each screen is laid out at 1080x1920 with its controls on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h570dp")
public class RoadrayCameraScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    @Rule
    public TestName test = new TestName();

    private StandInCamera camera;
    private MStarCamera mstar;
    private MainActivity main;
    private Device device;
    private ActivityController<CameraPreviewActivity> preview;

    @Before
    public void connect() throws Exception {
        camera = new StandInCamera(tmp.newFolder("media"));
        mstar = new MStarCamera(camera);
        mstar.menu.put("sp", "ROADRAY");
        mstar.menu.put("DataModel", "RD-EDOG");
        mstar.props.put("Alarm.RadarMode", "1");
        mstar.props.put("Alarm.HighwaySpeedLimit", "100");
        mstar.props.put("Alarm.AutoMute", "0");
        mstar.props.put("Alarm.KRIS", "1");
        if (test.getMethodName().startsWith("kaiyi")) {
            kaiyiCamera();
        }
        camera.start(80);
        // as in a new process: this start's preferences, not those an earlier test's start kept (the
        // hint shows once)
        AppPrefs.prefs = null;
        AppPrefs.init(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getPackageName() + "_dalterex_params");
        main = FamilySearch.start(2, "MSTAR_STANDIN");
        device = FamilySearch.tapAdd(main);
    }

    @After
    public void close() throws Exception {
        if (preview != null) {
            preview.pause().stop().destroy();
            Screens.idle();
        }
        // disconnected while the camera still answers (its notice listener closes with the link)
        FamilySearch.restore();
        camera.close();
    }

    /** "Enter camera" on the camera tab opens the live view. */
    private CameraPreviewActivity openPreview() throws Exception {
        main.findViewById(R.id.btn_camera_conn).performClick();
        Intent intent = Screens.nextIntent();
        assertEquals(CameraPreviewActivity.class.getName(), intent.getComponent().getClassName());
        preview = Robolectric.buildActivity(CameraPreviewActivity.class, intent).setup();
        return preview.get();
    }

    /** The live view's Settings, at its foot, open the camera's settings; returns them once loaded. */
    private CameraSettingActivity openSettings() throws Exception {
        CameraPreviewActivity screen = openPreview();
        Screens.await("the live view never took taps", () -> screen.canOperate);
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, screen.getString(R.string.setting_table_title_camera),
                View.FIND_VIEWS_WITH_TEXT);
        AppLauncher.tap(found.get(0));
        Screens.await("no settings screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        CameraSettingActivity settings = Screens.next(CameraSettingActivity.class);
        // the screen reads the camera's settings again (a switch tapped meanwhile is redrawn as it was)
        FamilySearch.waitForSettingsLoad();
        return settings;
    }

    @Test(timeout = 180000)
    public void liveViewShowsTheResolutionHintAndTheGpsPanelWithItsMap() throws Exception {
        CameraPreviewActivity screen = openPreview();
        // the first live view opens the resolution hint under its button, for ten seconds
        Screens.await("no resolution hint", () -> screen.resHitPopup != null && screen.resHitPopup.isShowing());
        View hint = screen.resHitPopup.getContentView();
        hint.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        hint.layout(0, 0, hint.getMeasuredWidth(), hint.getMeasuredHeight());
        ArrayList<View> text = new ArrayList<>();
        hint.findViewsWithText(text, screen.getString(R.string.label_res_hint), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, text.size());
        AppLauncher.assertOnScreen(text.get(0));
        // and the picture says so for a ROADRAY camera
        assertEquals(screen.getString(R.string.label_res_hint), screen.previewResWarnText.getText().toString());
        AppLauncher.assertShown(screen.previewResWarnText);

        // a GPS fix from the camera brings the GPS panel below the picture; its mode button shows the map
        // (sent again each second or so, as a camera sends its fix, until the panel shows)
        int[] checks = {0};
        Screens.await("no GPS panel", () -> {
            if (checks[0]++ % 20 == 0) {
                try {
                    mstar.send("$GPRMC,083015.00,A,2232.0000,N,11356.0000,E,10.0,45.0,140224,,,A,"
                            + "$GPGGA,083015.00,2232.0000,N,11356.0000,E,1,08,0.9,40.0,M,0.0,M,,");
                } catch (java.io.IOException e) {
                    throw new java.io.UncheckedIOException(e);
                }
            }
            return screen.sportPanel.isShown();
        });
        AppLauncher.show("live view GPS panel", screen.getWindow().getDecorView());
        AppLauncher.assertOnScreen(screen.sportPanel.modeButton, screen.sportPanel.speedPanel, screen.findViewById(R.id.iv_record_sport));
        screen.sportPanel.modeButton.performClick();
        AppLauncher.show("live view GPS map", screen.getWindow().getDecorView());
        View offline = screen.sportPanel.findViewById(R.id.iv_offline);
        AppLauncher.assertOnScreen(screen.sportPanel.mapView, offline, screen.sportPanel.modeButton);
        offline.performClick();
        assertEquals(OfflineBaiduMapActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
    }

    @Test(timeout = 180000)
    public void secondCameraUnpluggedWhileTheLiveViewIsBusyKeepsItsPreviewRestart() throws Exception {
        CameraPreviewActivity screen = openPreview();
        Screens.await("the live view never took taps", () -> screen.canOperate);
        // the second camera shown; the sound switch tapped holds the screen for a second
        device.params.camOnlineOptions = new boolean[]{true, true, false};
        device.params.camNumIndex = 1;
        AppLauncher.tap(screen.findViewById(R.id.iv_audio_record));
        assertFalse(screen.canOperate);
        // meanwhile the camera says the second camera is out (the screen is told after the sound switch's start)
        mstar.send("set_stream=sec_out");
        for (int i = 0; i < 100 && device.params.camOnlineOptions[1]; i++) {
            Thread.sleep(10);
        }
        Screens.await("the sound switch never ended", () -> screen.canOperate);
        assertEquals(0, device.params.camNumIndex);
        assertTrue("the preview restart was dropped", device.params.camNeedSwitchByPlugin);
        // the camera's next notice, with the screen free, restarts the preview
        mstar.send("set_stream=sec_in");
        Screens.await("the preview never restarted", () -> !device.params.camNeedSwitchByPlugin);
    }

    @Test(timeout = 180000)
    public void radarPageShowsTheCamerasRadarSettingsAndSwitchesOne() throws Exception {
        CameraSettingActivity settings = openSettings();
        Screens.await("no e-dog and radar row", () -> settings.edogRadarItem.view.isShown());
        settings.edogRadarItem.view.performClick();
        Screens.idle();
        SettingEdogRadarFragment page = (SettingEdogRadarFragment) settings.currentFragment;
        show("radar settings", settings);
        AppLauncher.assertOnScreen(page.radarModeView, page.highwaySpeedLimitView, page.autoMuteView, page.krisView);
        assertTrue("Highway".equalsIgnoreCase(page.radarModeView.valueText.getText().toString()));
        assertEquals("100/160", page.highwaySpeedLimitView.valueText.getText().toString());
        assertTrue(page.krisView.isChecked());

        page.autoMuteView.performClick();
        Screens.await("auto mute not sent", () -> "1".equals(mstar.props.get("Alarm.AutoMute")));
    }

    @Test(timeout = 180000)
    public void gpsSignalPageShowsTheSatellitesTheCameraReports() throws Exception {
        mstar.send("SatelliteSignal=30,42,18");
        Screens.await("no satellite notice", () -> device.status.gpsSignalArray != null);
        CameraSettingActivity settings = openSettings();
        Screens.await("no GPS signal row", () -> settings.gpsSignalItem.view.isShown());
        settings.gpsSignalItem.view.performClick();
        Screens.idle();
        GpsSignalFragment page = (GpsSignalFragment) settings.currentFragment;
        show("GPS signal", settings);
        AppLauncher.assertOnScreen(page.signalBar);
        assertEquals(Arrays.asList(42, 30, 18), page.signalBar.values);
    }

    @Test(timeout = 180000)
    public void wifiNamePageSendsTheTypedNameToTheCamera() throws Exception {
        CameraSettingActivity settings = openSettings();
        SettingDeviceAccountFragment page = openWifiPage(settings, settings.wifiNameItem);
        show("Wi-Fi name", settings);
        // the name page has no password fields
        assertFalse(page.newPwdEdit.isShown() || page.confirmPwdEdit.isShown());
        View confirm = page.findView(R.id.iv_btn_confirm);
        String tooShort = MessageFormat.format(settings.getString(R.string.setting_other_camera_name_error), 4);
        for (String name : new String[]{"", "abc"}) {
            page.ssidEdit.setError(null);
            page.ssidEdit.setText(name);
            AppLauncher.tap(confirm);
            assertEquals(tooShort, String.valueOf(page.ssidEdit.getError()));
        }
        // an unchanged name just goes back
        page.ssidEdit.setText(device.ssid);
        AppLauncher.tap(confirm);
        assertFalse(page.isResumed());

        SettingDeviceAccountFragment again = openWifiPage(settings, settings.wifiNameItem);
        again.ssidEdit.setText("ROAD_NEW");
        AppLauncher.tap(again.findView(R.id.iv_btn_confirm));
        Screens.await("the camera never got the new name", () -> "ROAD_NEW".equals(mstar.props.get("Net.WIFI_AP.SSID")));
        // the camera restarts its Wi-Fi: the app lets it go
        Screens.await("still connected", () -> !device.isConnected());
    }

    @Test(timeout = 180000)
    public void wifiPasswordPageShowsWhatIsTypedAndSendsAPasswordTypedTwice() throws Exception {
        CameraSettingActivity settings = openSettings();
        SettingDeviceAccountFragment page = openWifiPage(settings, settings.wifiPasswordItem);
        show("Wi-Fi password", settings);
        assertFalse(page.ssidEdit.isShown());
        // each eye shows its field's password, and hides it again
        int[][] eyes = {{R.id.iv_new_show, R.id.edit_new_password}, {R.id.iv_confirm_show, R.id.edit_confire_password}};
        for (int[] eye : eyes) {
            EditText field = (EditText) page.findView(eye[1]);
            AppLauncher.tap(page.findView(eye[0]));
            assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, field.getInputType());
            AppLauncher.tap(page.findView(eye[0]));
            assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, field.getInputType());
        }
        EditText pwd = page.newPwdEdit;
        EditText confirm = page.confirmPwdEdit;
        View ok = page.findView(R.id.iv_btn_confirm);
        pwd.setText("abc12");
        AppLauncher.tap(ok);
        assertEquals(MessageFormat.format(settings.getString(R.string.wifi_pwd_noblank), 8), String.valueOf(pwd.getError()));

        pwd.setError(null);
        pwd.setText("abcd1234");
        confirm.setText("abcd1235");
        AppLauncher.tap(ok);
        assertNull(pwd.getError());
        assertEquals(settings.getString(R.string.setting_other_camera_confirm_pwd_error), String.valueOf(confirm.getError()));

        confirm.setText("abcd1234");
        AppLauncher.tap(ok);
        Screens.await("the camera never got the new password", () -> "abcd1234".equals(mstar.props.get("Net.WIFI_AP.CryptoKey")));
        Screens.await("still connected", () -> !device.isConnected());
    }

    @Test(timeout = 180000)
    public void qrCodePageShowsTheCamerasCodesAndTheCaptionOfItsMiniProgramCode() throws Exception {
        // a camera with a SIM card reports its ICCID and IMEI, and serves its mini-program code
        mstar.menu.put("ICCID", "89860012345678901234");
        mstar.menu.put("IMEI", "861234567890123");
        MediaTestSupport.ffmpeg(new File(camera.mediaDir, "QR_small_routine.bmp"), "-f", "lavfi", "-i", "testsrc=size=64x64", "-frames:v", "1");
        CameraSettingActivity settings = openSettings();
        Screens.await("no QR code row", () -> settings.qrCodeItem.view.isShown());
        AppLauncher.tap(settings.qrCodeItem.view);
        QRCodeFragment page = (QRCodeFragment) settings.currentFragment;
        show("QR codes", settings);
        TextView caption = (TextView) page.findView(R.id.xiaochengxu_tv);
        assertEquals(settings.getString(R.string.qrcode_bind_phone), caption.getText().toString());
        AppLauncher.assertShown(page.iccidImage, page.imeiImage, page.xiaoChengXuImage, caption);
    }

    @Test(timeout = 180000)
    public void kaiyiAiPageShowsTheCamerasAiSettings() throws Exception {
        CameraSettingActivity settings = openSettings();
        Screens.await("no AI settings row", () -> settings.getWindow().getDecorView().findViewWithTag("setting.kaiyi.ai") != null);
        AppLauncher.tap(settings.getWindow().getDecorView().findViewWithTag("setting.kaiyi.ai"));
        SettingAiKaiyiFragment page = (SettingAiKaiyiFragment) settings.currentFragment;
        show("AI settings", settings);
        ConfigTableView fcw = page.settingGroup.findViewWithTag("Adas.State.Fcw");
        AppLauncher.assertShown(fcw);
        assertTrue(fcw.isChecked());
        // its advanced row opens the vehicle settings
        AppLauncher.tap(page.settingGroup.findViewWithTag("setting.kaiyi.ai.advance"));
        ConfigTableView vehicle = page.advanceGroup.findViewWithTag("Adas.Vehicle.Type");
        AppLauncher.assertShown(vehicle);
        assertEquals("Large car", vehicle.valueText.getText().toString());
    }

    /**
     * Makes the stand-in a KAIYI camera with AI settings: its menu from its cammenu.xml, its AI menu
     * from its ai.xml (both served from its media folder), and the AI settings' values.
     */
    private void kaiyiCamera() throws Exception {
        mstar.menu.put("sp", "KAIYI");
        mstar.menu.put("menuXML", "ON");
        String head = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<menus>";
        String onOff = "<item id=\"ON\">On</item><item id=\"OFF\">Off</item></menu>";
        Files.write(new File(camera.mediaDir, "cammenu.xml").toPath(), (head
                + "<menu id=\"SoundRecord\" title=\"Sound record\">" + onOff
                + "<menu id=\"Hdr\" title=\"HDR\">" + onOff + "</menus>").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(camera.mediaDir, "ai.xml").toPath(), (head
                + "<menu id=\"Adas.State.Fcw\" title=\"FCW\">" + onOff
                + "<menu id=\"Adas.Vehicle.Type\" title=\"Vehicle\"><item id=\"0\">Small</item><item id=\"1\">Large</item></menu>"
                + "</menus>").getBytes(StandardCharsets.UTF_8));
        mstar.ai.put("Adas.State.Fcw", "ON");
        mstar.ai.put("Adas.Vehicle.Type", "1");
    }

    /** Taps the settings row of a Wi-Fi page (name or password); returns the page. */
    private static SettingDeviceAccountFragment openWifiPage(CameraSettingActivity settings, CameraSettingActivity.SettingItem row) throws Exception {
        Screens.await("no Wi-Fi row", () -> row.view.isShown());
        AppLauncher.tap(row.view);
        return (SettingDeviceAccountFragment) settings.currentFragment;
    }

    /** Lays the settings out at 1080x1920 and draws them twice: the first frame starts the page's slide-in. */
    private static void show(String name, CameraSettingActivity settings) throws Exception {
        AppLauncher.show(name, settings.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppLauncher.show(name, settings.getWindow().getDecorView());
    }
}
