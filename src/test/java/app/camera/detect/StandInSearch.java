package app.camera.detect;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.AbsDeviceSettingRouter;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;

import app.nvt.device.NvtSettingHelper;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The camera search as the camera tab runs it (CameraService.deviceDiscover, then deviceConnect),
 * with the phone on a stand-in camera's Wi-Fi: gateway and DHCP server 127.0.0.1, the camera's
 * fixed addresses pointed there, one camera family searched for.
 */
public final class StandInSearch {
    private static Integer[] savedTypes;
    private static String savedNvt;
    private static String savedHuiying;

    private StandInSearch() {
    }

    /** The phone joins the camera's Wi-Fi ssid; the search tries family type only. */
    public static void joinCameraWifi(int type, String ssid) {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.serverAddress = 0x0100007f;
        dhcp.gateway = 0x0100007f;
        shadowOf(wifi).setDhcpInfo(dhcp);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
        if (savedTypes == null) {
            savedTypes = DalterexSDK.appMode.devTypes;
            savedNvt = NvtSettingHelper.productInfoHost;
            savedHuiying = NetworkConstants.huiyingIpAddr;
        }
        DalterexSDK.appMode.devTypes = new Integer[]{type};
        NvtSettingHelper.productInfoHost = "127.0.0.1";
        NetworkConstants.huiyingIpAddr = "127.0.0.1";
    }

    /** The camera the search finds, connected. */
    public static Device findAndConnect() {
        CameraService service = DalterexSDK.getModule(CameraService.class);
        Device dev = service.deviceDiscover(null);
        assertNotNull("the search found no camera", dev);
        service.deviceConnect(dev);
        assertTrue("the camera found did not connect", dev.isConnected());
        // the connection loads the camera's settings on a worker (asynLoadingSetting): let it end
        long end = System.currentTimeMillis() + 20000;
        for (int quiet = 0; quiet < 5 && System.currentTimeMillis() < end; ) {
            quiet = loadingSettings() ? 0 : quiet + 1;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                break;
            }
        }
        return dev;
    }

    private static boolean loadingSettings() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(AbsDeviceSettingRouter.class.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The phone leaves the camera: disconnected, the settings as they were. */
    public static void leave() {
        CameraService service = DalterexSDK.getModule(CameraService.class);
        if (service != null && service.curConnectedDevice != null) {
            service.deviceDisconnect(service.curConnectedDevice);
        }
        if (savedTypes != null) {
            DalterexSDK.appMode.devTypes = savedTypes;
            NvtSettingHelper.productInfoHost = savedNvt;
            NetworkConstants.huiyingIpAddr = savedHuiying;
            savedTypes = null;
        }
    }
}
