/*
 * Callback contract for Wi-Fi P2P changes: enabled state, peer list, connection info, this
 * device's details and disconnection.
 */
package app.wifi.p2p.listener;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pInfo;

import java.util.Collection;

public interface WifiP2pListener {
    void onWifiP2pStateChanged(boolean enabled);

    void onPeersChanged(Collection<WifiP2pDevice> peers);

    void onConnectionInfoChanged(boolean connected, WifiP2pInfo info);

    void onThisDeviceChanged(WifiP2pDevice d);

    void onDisconnected();

}
