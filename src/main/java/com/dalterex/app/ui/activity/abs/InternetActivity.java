/*
 * Moves the app off its priority network while a device-bound network is in use, and restores it
 * when the user backs out. onResume switches with false and records this in
 * priorityNetworkSwitched. onBackPressed switches back with true and clears the flag, so each
 * switch is restored at most once.
 */
package com.dalterex.app.ui.activity.abs;

import android.os.Bundle;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.NetworkMgr;
import com.dalterex.app.core.modules.base.service.PhoneService;

public class InternetActivity extends AbsActionbarActivity {
    public NetworkMgr networkMgr;
    public boolean priorityNetworkSwitched = false;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (this.networkMgr != null && this.priorityNetworkSwitched) {
            this.networkMgr.switchToPriorityNetwork(true);
            this.priorityNetworkSwitched = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PhoneService ps = DalterexSDK.getModule(PhoneService.class);
        // Assigned in onCreate, which runs before onResume reads it.
        this.networkMgr = ps.netMgr;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.networkMgr.isBindDevNetwork()) {
            this.networkMgr.switchToPriorityNetwork(false);
            this.priorityNetworkSwitched = true;
        }
    }
}
