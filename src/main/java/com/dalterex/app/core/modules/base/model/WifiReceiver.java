/*
 * Reacts to Wi-Fi and connectivity broadcasts by logging them, asking the WifiHandler to recheck
 * internet reachability and posting PhoneEventBusMsg events on the default EventBus. Network state
 * changes update curWifiState; a connect posts the current SSID, a disconnect posts false, and a
 * connectivity change posts false when mobile data is up but Wi-Fi is not. Scan results are only
 * logged. The connectivity and Wi-Fi managers are supplied by the creator and queried on each
 * broadcast.
 */
package com.dalterex.app.core.modules.base.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.dalterex.app.core.fw.msg.PhoneEventBusMsg;
import com.dalterex.app.core.modules.base.handler.WifiHandler;

import app.threads.Logger;
import app.util.TextCheckUtils;

import org.greenrobot.eventbus.EventBus;

public class WifiReceiver extends BroadcastReceiver {
    public static final String TAG = "WifiReceiver";
    public NetworkInfo.DetailedState curWifiState;
    public ConnectivityManager netConnMgr;
    public WifiManager wifiMgr;
    public WifiHandler wifiHandler;

    public WifiReceiver(ConnectivityManager netConnMgr, WifiManager wifiMgr, WifiHandler wifiHandler) {
        this.netConnMgr = netConnMgr;
        this.wifiMgr = wifiMgr;
        this.wifiHandler = wifiHandler;

        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug(TAG, "BroadcastReceiver intent.getAction():" + intent.getAction());
        if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
            Logger.warn(TAG, "BroadcastReceiver wifiStateRecv action:SCAN_RESULTS_AVAILABLE_ACTION");
        } else if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            // Without the network info extra the broadcast is ignored and curWifiState keeps its
            // previous value.
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (info == null) {
                return;
            }

            // Updated only by this action, so it holds the last detailed Wi-Fi state reported
            // here, including states not handled below.
            curWifiState = info.getDetailedState();
            Logger.info(TAG, "BroadcastReceiver wifiStateRecv action:NETWORK_STATE_CHANGED_ACTION: " + curWifiState + " isConnected():" + info.isConnected() + " name:" + info.getExtraInfo());

            // Only CONNECTED and DISCONNECTED trigger work; intermediate states such as connecting
            // or obtaining an address just update curWifiState.
            switch (curWifiState) {
                case CONNECTED:
                    // Reachability is rechecked before the event is posted, in both the connect
                    // and disconnect cases.
                    wifiHandler.checkInteretNetwork();
                    WifiInfo connectionInfo = wifiMgr.getConnectionInfo();
                    if (connectionInfo != null) {
                        // The SSID is read from WifiManager rather than from the broadcast,
                        // stripped of quotes, and skipped when empty or a placeholder containing
                        // "unknown", which Android reports when the name is not available.
                        String ssid = TextCheckUtils.removeQuotes(connectionInfo.getSSID());
                        if (!TextCheckUtils.isEmpty(ssid) && !ssid.contains("unknown")) {// The SSID may be unknown
                            // wifi connected
                            EventBus.getDefault().post(new PhoneEventBusMsg<String>(132097, ssid));
                        }
                    }
                    break;
                case DISCONNECTED:
                    wifiHandler.checkInteretNetwork();
                    // wifi disconnected
                    EventBus.getDefault().post(new PhoneEventBusMsg<Boolean>(131842, false));
                    break;
                default:
                    break;
            }
        } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // Either lookup may return null, for example on a device without a mobile radio; each
            // is logged only if present.
            NetworkInfo gprs = netConnMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = netConnMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            StringBuilder sb = new StringBuilder();
            sb.append("\n");
            sb.append("REASON:" + intent.getStringExtra(ConnectivityManager.EXTRA_REASON));
            sb.append(" INFO:" + intent.getStringExtra(ConnectivityManager.EXTRA_EXTRA_INFO));
            sb.append("\n");
            if (gprs != null) {
                sb.append("gprs-Network: isConnected:" + gprs.isConnected() + " isAvailable:" + gprs.isAvailable() + " getExtraInfo:" + gprs.getExtraInfo() + " getDetailedState:" + gprs.getDetailedState());
                sb.append("\n");
            }

            if (wifi != null) {
                sb.append("wifi-Network: isConnected:" + wifi.isConnected() + " isAvailable:" + wifi.isAvailable() + " getExtraInfo:" + wifi.getExtraInfo() + " getDetailedState:" + wifi.getDetailedState());
                sb.append("\n");
            }
            Logger.warn(TAG, "BroadcastReceiver wifiStateRecv action:CONNECTIVITY_ACTION " + sb);

            // Posts only when both network infos exist, mobile is connected and Wi-Fi is not; a
            // device lacking either one never posts here.
            if (wifi != null && gprs != null && gprs.isConnected() && !wifi.isConnected()) {//当wifi和移动网络共存时，出现wifi断开连接，告诉上层当前已连接到移动网络了。
                EventBus.getDefault().post(new PhoneEventBusMsg<Boolean>(132098, false));
            }
        }
    }
}
