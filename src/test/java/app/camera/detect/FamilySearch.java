package app.camera.detect;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.PhoneService;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.ui.activity.AccountScreensTest;
import com.dalterex.app.ui.activity.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.nvt.device.NvtSettingHelper;
import launch.AppLauncher;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user's way to a camera: the app started, the phone on the camera's Wi-Fi (its gateway and
 * DHCP server 127.0.0.1, where the stand-in listens; the families' fixed addresses pointed there),
 * one camera family searched, and the camera tab's add button tapped (or the search it runs,
 * {@link #discover()}). {@link #restore()} puts back what it changed.
 */
public final class FamilySearch {
    private static Integer[] savedTypes;
    private static String savedNvt;
    private static String savedHuiying;
    private static boolean saved;

    private FamilySearch() {
    }

    /** Starts the app, joins the phone to Wi-Fi "ssid" with gateway 127.0.0.1, allows only devType. */
    public static MainActivity start(int devType, String ssid) throws Exception {
        // as in a new process: no modules of an earlier test's start, a new default EventBus
        DalterexSDK.destroy();
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        MainActivity main = AppLauncher.start();
        // this build asks for an account before a camera is added
        AccountScreensTest.signIn(main);
        joinWifi(devType, ssid);
        return main;
    }

    /** The started app's phone joins Wi-Fi "ssid" with gateway 127.0.0.1; only devType is searched. */
    public static void joinWifi(int devType, String ssid) {
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.serverAddress = 0x0100007f;
        dhcp.gateway = 0x0100007f;
        shadowOf(wifi).setDhcpInfo(dhcp);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
        // the phone's Wi-Fi network is up (as its callback would set it, without the internet probe that follows)
        DalterexSDK.getModule(PhoneService.class).netMgr.networkConfig.wifi = ShadowNetwork.newInstance(1);
        if (!saved) {
            savedTypes = DalterexSDK.appMode.devTypes;
            savedNvt = NvtSettingHelper.productInfoHost;
            savedHuiying = NetworkConstants.huiyingIpAddr;
            saved = true;
        }
        DalterexSDK.appMode.devTypes = new Integer[]{devType};
        // the families' fixed addresses, pointed at the stand-in
        NvtSettingHelper.productInfoHost = "127.0.0.1";
        NetworkConstants.huiyingIpAddr = "127.0.0.1";
    }

    /** The search as CameraService runs it (deviceDiscover, then deviceConnect); returns the camera. */
    public static Device discover() throws InterruptedException {
        CameraService service = DalterexSDK.getModule(CameraService.class);
        Device dev = service.deviceDiscover(null);
        assertNotNull("the search found no camera", dev);
        service.deviceConnect(dev);
        assertTrue("the camera found did not connect", dev.isConnected());
        waitForSettingsLoad();
        return dev;
    }

    /** Taps the camera tab's add button and waits for the search to connect a camera; returns it. */
    public static Device tapAdd(MainActivity main) throws Exception {
        CameraService service = DalterexSDK.getModule(CameraService.class);
        main.findViewById(R.id.btn_add_camera).performClick();
        String connected = main.getString(R.string.comm_msg_camera_conncet_success);
        waitFor(() -> connected.equals(ShadowToast.getTextOfLatestToast()), 90);
        assertTrue(service.getStickDevice().isConnected());
        waitForSettingsLoad();
        return service.getStickDevice();
    }

    /**
     * Waits for the settings load the connection (AbsDeviceSettingRouter.asynLoadingSetting) or the
     * settings screen (CameraSettingActivity.LoadSettingTask) starts on a pool thread.
     */
    public static void waitForSettingsLoad() throws InterruptedException {
        // quiet for five checks in a row: running the main looper may start another load
        long end = System.currentTimeMillis() + 60_000;
        for (int quiet = 0; quiet < 5; ) {
            assertTrue("the camera's settings still loading", System.currentTimeMillis() < end);
            quiet = Thread.getAllStackTraces().values().stream().anyMatch(stack -> java.util.Arrays.stream(stack)
                    .anyMatch(f -> f.getClassName().startsWith("com.dalterex.app.core.modules.camera.AbsDeviceSettingRouter")
                            || f.getClassName().endsWith("CameraSettingActivity$LoadSettingTask"))) ? 0 : quiet + 1;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /** Runs the main looper (and its clock) until done holds, for some seconds at most. */
    public static void waitFor(BooleanSupplier done, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** Disconnects the camera (once the album module, which that stops, is up) and allows every family again. */
    public static void restore() throws InterruptedException {
        CameraService service = DalterexSDK.getModule(CameraService.class);
        for (int i = 0; i < 600 && !DalterexSDK.isModuleInited("module_album"); i++) {
            Thread.sleep(50);
        }
        if (service != null && service.curConnectedDevice != null) {
            service.deviceDisconnect(service.curConnectedDevice);
        }
        PhoneService phone = DalterexSDK.getModule(PhoneService.class);
        if (phone != null) {
            phone.netMgr.networkConfig.wifi = null;
        }
        if (saved) {
            DalterexSDK.appMode.devTypes = savedTypes;
            NvtSettingHelper.productInfoHost = savedNvt;
            NetworkConstants.huiyingIpAddr = savedHuiying;
            saved = false;
        }
    }
}
