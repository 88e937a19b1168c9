// Stand-in for the JieLi DV SDK (com.jieli.lib.dv.control), which no public registry serves.
package com.jieli.lib.dv.control.connect.listener;

/** Connection state of a DeviceClient: 0 connected, 1 disconnected, 2 connecting, -1 failed. */
public interface OnConnectStateListener {
    void onStateChanged(Integer statusCode);
}
