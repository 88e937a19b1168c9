/*
 * Broadcast receiver that turns Wi-Fi Direct and Wi-Fi network broadcasts into calls on a
 * WifiP2pListener. The manager, channel and callback fields must be set before the receiver is
 * registered, because the branches use them without null checks. Peer and connection changes are
 * handled asynchronously: the receiver asks the manager for the peer list or the connection info
 * and forwards the result from the listener callback. detailedState holds the last Wi-Fi network
 * state seen.
 */
package com.dalterex.app.core.libs.net.p2p;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;

import androidx.core.content.ContextCompat;

import app.threads.Logger;
import app.wifi.p2p.listener.WifiP2pListener;

public class P2PBroadcastReceiver extends BroadcastReceiver {
  public static final String TAG = "WiFiDirectBroadcastReceiver";
  public WifiP2pManager manager;
  public WifiP2pManager.Channel channel;
  public NetworkInfo.DetailedState detailedState;

  public WifiP2pListener callback;

  /**
   * The anonymous listeners use this to reach the outer receiver. Because the field is read when
   * the result arrives, the callback set at that moment receives it, not the one set when the
   * request was made.
   */
  public static WifiP2pListener getCallback(P2PBroadcastReceiver receiver) {
    return receiver.callback;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    Logger.debug(TAG, action);
    if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action)) {
      int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);
      // A missing extra defaults to -1 and is reported as disabled, as is every state other than
      // WIFI_P2P_STATE_ENABLED.
      callback.onWifiP2pStateChanged(state == WifiP2pManager.WIFI_P2P_STATE_ENABLED);
    } else if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {
      // Without fine location permission the peer change is dropped and no peer list is requested
      // or delivered.
      if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        manager.requestPeers(channel, new WifiP2pManager.PeerListListener() {
          @Override
          public void onPeersAvailable(WifiP2pDeviceList peers) {
            getCallback(P2PBroadcastReceiver.this).onPeersChanged(peers.getDeviceList());
          }
        });
    } else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
      NetworkInfo networkInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
      // The network info extra is used without a null check. A disconnect only logs and does not
      // notify the callback.
      if (networkInfo.isConnected()) {
        Logger.verbose(TAG, "p2p connected.");
        manager.requestConnectionInfo(channel, new WifiP2pManager.ConnectionInfoListener() {
          @Override
          public void onConnectionInfoAvailable(WifiP2pInfo info) {
            // The connected flag is always true here, because this listener is only requested
            // after isConnected returned true.
            getCallback(P2PBroadcastReceiver.this).onConnectionInfoChanged(true,info);
          }
        });
      } else {
        // It's a disconnect
        Logger.verbose(TAG, "p2p disconnected.");
      }
    } else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action)) {
      WifiP2pDevice wifiP2pDevice = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);
      Logger.verbose(TAG, wifiP2pDevice.toString());
      getCallback(this).onThisDeviceChanged(wifiP2pDevice);
    } else if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
      NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
      if (info != null) {
        detailedState = info.getDetailedState();
        if (detailedState == NetworkInfo.DetailedState.DISCONNECTED) {
          Logger.verbose(TAG, "network disconnected." + info);
          getCallback(this).onDisconnected();
        }
      }
    }
  }
}
