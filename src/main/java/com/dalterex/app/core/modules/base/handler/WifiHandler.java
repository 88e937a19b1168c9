package com.dalterex.app.core.modules.base.handler;

import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.dalterex.app.core.modules.base.service.NetworkMgr;

import app.threads.Logger;
import app.threads.NamedRunnable;

/**
 * Wi-Fi state checks for NetworkMgr.
 */
public class WifiHandler {
    public static final String TAG = "WifiHandler";

    public NetworkMgr networkMgr;
    public WifiManager wifiMgr;
    public ConnectivityManager netConnMgr;

    public WifiHandler(NetworkMgr networkMgr, WifiManager wifiMgr, ConnectivityManager netConnMgr) {
        this.networkMgr = networkMgr;
        this.wifiMgr = wifiMgr;
        this.netConnMgr = netConnMgr;
    }

    /**
     * Probes, on a background thread, whether the current Wi-Fi reaches the internet and records
     * the answer in the network config.
     */
    public void checkInteretNetwork() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        new NamedRunnable("check_wifi_internet") {
            @Override
            public void vrun() {
                networkMgr.networkConfig.isInternetWifi = networkMgr.retryNetworkLink(networkMgr.networkConfig.wifi);
                Logger.info(TAG, "wifi internet: " + networkMgr.networkConfig.isInternetWifi);
            }
        }.start();
    }

    public boolean checkWifiIsEnable() {
        return wifiMgr != null && wifiMgr.isWifiEnabled();
    }
}
