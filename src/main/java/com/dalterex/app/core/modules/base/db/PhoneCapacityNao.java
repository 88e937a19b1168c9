package com.dalterex.app.core.modules.base.db;

import app.threads.Logger;

/**
 * Cloud side of the phone capability data. The server API (ApiUrls) has no phone capability
 * endpoint, so the query does nothing; PhoneCapacityMgr's asset list is the only source.
 */
public class PhoneCapacityNao {
    public static final String TAG = "PhoneCapacityNao";

    public void queryPhoneAbility() {
        Logger.debug(TAG, "queryPhoneAbility: no cloud capability api, local list is used");
    }
}
