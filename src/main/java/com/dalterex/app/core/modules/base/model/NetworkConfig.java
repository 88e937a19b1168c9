/*
 * Picks the network for internet traffic: Wi-Fi only when flagged as having internet and present,
 * otherwise cellular, otherwise null.
 */
package com.dalterex.app.core.modules.base.model;

import android.net.Network;

public class NetworkConfig {
    public boolean isInternetWifi = false;
    public Network cellular;//移动网
    public Network wifi;

    /**
     * 获取互联网的网络
     */
    public Network getInternetNetwork() {
        if (isInternetWifi && wifi != null) {
            return wifi;
        } else if (cellular != null) {
            return cellular;
        } else {
            return null;
        }
    }
}
