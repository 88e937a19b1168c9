package com.dalterex.app.core.modules.base.model;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;

import app.util.TextCheckUtils;

import java.util.ArrayList;

/**
 * Wi-Fi network entry built from a saved configuration, a scan result, the current connection or
 * raw strings, with surrounding quotes removed from SSID and BSSID. Equality and hash use only the
 * BSSID, while sorting uses the SSID, so two entries that compare as 0 can still be unequal.
 */
public class VWifiInfo implements Comparable<VWifiInfo> {

    public String ssid = "";
    public String bssid = "";
    public String password = "1234567890";
    public ArrayList<String> repeatSsidList;
    public int rssi;

    /**
     * Configurations carry no signal level, so rssi stays 0 here and in the string constructor.
     */
    public VWifiInfo(WifiConfiguration config) {
        ssid = TextCheckUtils.removeQuotes(config.SSID);
        bssid = TextCheckUtils.removeQuotes(config.BSSID);
    }

    public VWifiInfo(ScanResult config) {
        ssid = TextCheckUtils.removeQuotes(config.SSID);
        bssid = TextCheckUtils.removeQuotes(config.BSSID);
        rssi = config.level;
    }

    public VWifiInfo(WifiInfo config) {
        ssid = TextCheckUtils.removeQuotes(config.getSSID());
        bssid = TextCheckUtils.removeQuotes(config.getBSSID());
        rssi = config.getRssi();
    }

    public VWifiInfo(String ssid, String bssid) {
        this.ssid = ssid;
        this.bssid = bssid;
    }

    /**
     * 从-126开始，按 326 / levelSliceCount 分段；
     * 从0开始
     */
    public int getRssiLevel(int levelSliceCount) {
        // levelSliceCount must be positive; zero throws ArithmeticException. With 4 slices, step
        // is 81 and the bounds are -126, -45, 36 and 117, so rssi -60 gives 1, -40 gives 2, and
        // anything from 117 up gives the top level 3.
        int minValue = 0 - 126;
        int step = 326 / levelSliceCount;
        for (int level = 0; level < levelSliceCount; ++level) {
            if (rssi < (minValue + level * step)) {
                return level;
            }
        }
        return levelSliceCount - 1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || VWifiInfo.class != o.getClass()) return false;

        VWifiInfo that = (VWifiInfo) o;

        return bssid != null ? bssid.equals(that.bssid) : that.bssid == null;
    }

    @Override
    public int hashCode() {
        return bssid != null ? bssid.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "VWifiInfo{" +
                "ssid='" + ssid + '\'' +
                ", bssid='" + bssid + '\'' +
                ", password='" + password + '\'' +
                ", repeatSsidList=" + repeatSsidList +
                '}';
    }

    @Override
    public int compareTo(VWifiInfo another) {
        // A null other, or one with a null BSSID, sorts first; otherwise SSIDs compare ignoring
        // case, with the result clamped to -1, 0 or 1.
        if (another == null || another.bssid == null) {
            return 1;
        }
        if (ssid == null) {
            return -1;
        }
        int i = ssid.compareToIgnoreCase(another.ssid);
        return i > 0 ? 1 : (i < 0 ? -1 : i);
    }
}
