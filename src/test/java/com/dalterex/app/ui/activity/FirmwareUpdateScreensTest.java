package com.dalterex.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.AppStart;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.NetworkMgr;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.core.modules.update.model.Version;
import com.dalterex.app.core.modules.update.service.UpdateService;
import com.dalterex.app.ui.widget.dialogs.UpdateDevInstallDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;

import app.ui.dialog2.UpdateVersionInfoDialog;
import launch.AppLauncher;
import standin.camera.MStarCamera;
import standin.camera.StandInCamera;
import standin.cloud.StandInCloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A camera's firmware update from the screens: the camera found and connected from the camera
 * tab, its newer firmware found and downloaded from About on the home Wi-Fi, then offered by the
 * camera tab when the camera connects again, refused by the camera without its card (the update
 * help offered), then offered again from About and received by the (MStar) camera.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirmwareUpdateScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInCamera camera;
    private int netId = 100;
    private Integer[] savedTypes;

    @After
    public void close() throws Exception {
        if (savedTypes != null) DalterexSDK.appMode.devTypes = savedTypes;
        AppStart.cloud().versions.clear();
        CameraService cameras = DalterexSDK.getModule(CameraService.class);
        if (cameras != null && cameras.curConnectedDevice != null) cameras.deviceDisconnect(cameras.curConnectedDevice);
        if (camera != null) camera.close();
    }

    @Test
    public void firmwareFoundAtHomeIsOfferedWhenTheCameraConnectsAgainAndSentToIt() throws Exception {
        StandInCloud cloud = AppStart.cloud();
        // nothing published yet (the app's start checks once)
        cloud.versions.clear();
        MainActivity main = Screens.start();
        AccountScreensTest.signIn(main);
        camera = new StandInCamera(tmp.newFolder("media"));
        MStarCamera mstar = new MStarCamera(camera);
        mstar.props.put("Net.WIFI_AP.SSID", "CARDV_8F2A");
        mstar.menu.put("FWversion", "f960x_V1.0");
        // an MStar camera only: the type-10 command set is not there, and the search asks for MStar
        camera.route("/app/getdeviceattr", ex -> StandInCamera.send(ex, 404, "text/plain", new byte[0]));
        savedTypes = DalterexSDK.appMode.devTypes;
        DalterexSDK.appMode.devTypes = new Integer[]{2};
        // the search asks the Wi-Fi's DHCP server (here 127.0.0.1) on the HTTP port
        camera.start(80);
        CameraService cameras = DalterexSDK.getModule(CameraService.class);

        wifi("CARDV_8F2A", 0x0100007f);
        Screens.tab(main, 0).findViewById(R.id.btn_add_camera).performClick();
        Screens.await("camera not connected", cameras::isCurDevConnected);
        Device device = cameras.curConnectedDevice;
        assertEquals(2, device.devType);
        String model = UpdateService.makeUpdateDeviceUmodel(device);

        // home Wi-Fi; the cloud has published newer firmware for this model
        wifi("HomeNet", 0x0132a8c0);
        Screens.await("camera still connected", () -> !device.isConnected());
        byte[] image = "firmware image f960x_V2.0".getBytes(StandardCharsets.UTF_8);
        cloud.files.put("/files/f960x_V2.0.bin", image);
        cloud.versions.add(new JSONObject().put("category", Version.CAT_FIRMWARE).put("model", model)
                .put("version", "f960x_V2.0").put("oldversion", "f960x_V1.0").put("size", image.length)
                .put("downloadPath", cloud.url() + "/files/f960x_V2.0.bin"));
        Screens.tab(main, 2).findViewById(R.id.rl_about).performClick();
        AppAboutActivity about = Screens.next(AppAboutActivity.class);
        about.findViewById(R.id.app_about_update).performClick();
        Screens.await("no firmware offered", () -> about.loadingDialog instanceof UpdateVersionInfoDialog);
        ((UpdateVersionInfoDialog) about.loadingDialog).confirmButton.performClick();
        UpdateService updates = DalterexSDK.getModule(UpdateService.class);
        Screens.await("firmware not downloaded", () -> {
            Version v = updates.versionDao.findVersion(model);
            return v != null && v.localPath != null && new File(v.localPath).length() == image.length;
        });

        // the camera's Wi-Fi again (no internet there), its card out: the app, brought back,
        // connects and offers the downloaded update, which the camera refuses; the install
        // dialog offers the update help
        cloud.files.remove("/files/f960x_V2.0.bin");
        mstar.ejectCard();
        wifi("CARDV_8F2A", 0x0100007f);
        MainActivity back = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.await("no offer on connecting", () -> device.isConnected() && back.loadingDialog instanceof UpdateVersionInfoDialog
                && back.loadingDialog.isShowing());
        ((UpdateVersionInfoDialog) back.loadingDialog).confirmButton.performClick();
        Screens.await("no failure shown", () -> install(back) != null && install(back).finished);
        UpdateDevInstallDialog failed = install(back);
        AppLauncher.show("firmware install failed", failed.getDialog().getWindow().getDecorView());
        AppLauncher.tap(failed.installFailHelpText);
        Intent help = Screens.nextIntent();
        assertEquals(WebActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(back.getString(R.string.update_faq_url), help.getStringExtra("web_url"));
        AppLauncher.tap(failed.devInstallDoneButton);

        // About's check offers it too, refused again; the install dialog closes as the system
        // makes the screen again (as after a rotation), made again without its device, and the
        // screen stays
        AppLauncher.tap(Screens.tab(back, 2).findViewById(R.id.rl_about));
        ActivityController<AppAboutActivity> controller = Robolectric.buildActivity(AppAboutActivity.class, Screens.nextIntent()).setup();
        AppAboutActivity cardless = controller.get();
        Screens.idle();
        AppLauncher.tap(cardless.findViewById(R.id.app_about_update));
        Screens.await("no offer from About without the card", () -> cardless.loadingDialog instanceof UpdateVersionInfoDialog && cardless.loadingDialog.isShowing());
        AppLauncher.tap(((UpdateVersionInfoDialog) cardless.loadingDialog).confirmButton);
        Screens.await("no failure shown in About", () -> install(cardless) != null && install(cardless).finished);
        controller.recreate();
        Screens.idle();
        assertTrue(controller.get() != cardless && !controller.get().isFinishing());
        assertNull(install(controller.get()));

        // the card in again: About's check offers it again, and the dialog waits out the install
        mstar.insertCard();
        AppAboutActivity again = controller.get();
        again.findViewById(R.id.app_about_update).performClick();
        Screens.await("no offer from About", () -> again.loadingDialog instanceof UpdateVersionInfoDialog && again.loadingDialog.isShowing());
        ((UpdateVersionInfoDialog) again.loadingDialog).confirmButton.performClick();
        Screens.await("no wait for the install", () -> install(again) != null
                && install(again).waitProgressLayout.getVisibility() == View.VISIBLE);
        AppLauncher.show("firmware installing", install(again).getDialog().getWindow().getDecorView());
        AppLauncher.assertShown(install(again).waitProgressLayout);
        assertFalse(install(again).devInstallDoneButton.isShown());
        Screens.await("firmware not sent", () -> mstar.upload != null && install(again).finished);
        UpdateDevInstallDialog installed = install(again);
        assertEquals(View.GONE, installed.waitProgressLayout.getVisibility());
        AppLauncher.show("firmware installed", installed.getDialog().getWindow().getDecorView());
        AppLauncher.assertShown(installed.upgradeResultText);
        AppLauncher.tap(installed.devInstallDoneButton);
        Screens.await("install dialog not closed", () -> install(again) == null);
        assertTrue(new String(mstar.upload, StandardCharsets.ISO_8859_1).contains(new String(image, StandardCharsets.ISO_8859_1)));
    }

    private static UpdateDevInstallDialog install(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof UpdateDevInstallDialog) return (UpdateDevInstallDialog) f;
        }
        return null;
    }

    /** The phone joins a Wi-Fi network (its DHCP server given) in place of the one it was on. */
    private void wifi(String ssid, int dhcpServer) {
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            if (callback instanceof NetworkMgr.MyNetworkCallback && ((NetworkMgr.MyNetworkCallback) callback).type == NetworkMgr.NETWORK_TYPE_WIFI) {
                callback.onLost(ShadowNetwork.newInstance(netId));
            }
        }
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.serverAddress = dhcpServer;
        shadowOf(wifi).setDhcpInfo(dhcp);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
        netId++;
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            if (callback instanceof NetworkMgr.MyNetworkCallback && ((NetworkMgr.MyNetworkCallback) callback).type == NetworkMgr.NETWORK_TYPE_WIFI) {
                callback.onAvailable(ShadowNetwork.newInstance(netId));
            }
        }
        Screens.idle();
    }
}
