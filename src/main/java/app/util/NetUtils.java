package app.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

/**
 * Addresses of the phone on the camera's Wi-Fi.
 */
public class NetUtils {

    /**
     * The phone's own IPv4 address on the current Wi-Fi as "a.b.c.d", or null when not connected.
     */
    public static String getLocalIp(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        if (info == null || info.getIpAddress() == 0) {
            return null;
        }
        return Formatter.formatIpAddress(info.getIpAddress());
    }
}
