package com.dalterex.app.core.modules.base.handler;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.dalterex.app.core.modules.base.DalterexSDK;

import app.threads.IoUtils;
import app.threads.Logger;
import app.util.TextCheckUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;

/**
 * Looks up hardware addresses of the camera the phone is connected to.
 */
public class MacHandler {
    public static final String TAG = "MacHandler";

    /**
     * Placeholder the system reports when the caller may not see the real address.
     */
    public static final String HIDDEN_MAC = "02:00:00:00:00:00";

    /**
     * MAC address of ip from the kernel ARP table, or null.
     */
    public static String getMacByIpAddress(String ip) {
        if (TextCheckUtils.isBlank(ip)) {
            return null;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/net/arp"));
            String line;
            while ((line = reader.readLine()) != null) {
                // IP address, HW type, Flags, HW address, Mask, Device
                String[] parts = line.trim().split("\\s+");
                if (parts.length >= 4 && ip.equals(parts[0]) && parts[3].matches("..:..:..:..:..:..")
                        && !"00:00:00:00:00:00".equals(parts[3])) {
                    return parts[3];
                }
            }
        } catch (Exception e) {
            Logger.warn(TAG, "read arp table failed: " + e.getMessage());
        } finally {
            IoUtils.closeQuietly(reader);
        }
        return null;
    }

    /**
     * BSSID of the access point named ssid: the connected one, else one from the last scan; null
     * when unknown.
     */
    public static String getMacFromSSID(String ssid) {
        if (TextCheckUtils.isBlank(ssid) || DalterexSDK.context == null) {
            return null;
        }
        try {
            WifiManager wm = (WifiManager) DalterexSDK.context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm.getConnectionInfo();
            if (info != null && ssid.equals(TextCheckUtils.removeQuotes(info.getSSID()))
                    && isRealMac(info.getBSSID())) {
                return info.getBSSID();
            }
            List<ScanResult> results = wm.getScanResults();
            if (results != null) {
                for (ScanResult result : results) {
                    if (ssid.equals(result.SSID) && isRealMac(result.BSSID)) {
                        return result.BSSID;
                    }
                }
            }
        } catch (Exception e) {
            Logger.warn(TAG, "get bssid of " + ssid + " failed: " + e.getMessage());
        }
        return null;
    }

    private static boolean isRealMac(String mac) {
        return !TextCheckUtils.isBlank(mac) && !HIDDEN_MAC.equals(mac);
    }
}
