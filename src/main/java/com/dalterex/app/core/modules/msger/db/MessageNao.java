package com.dalterex.app.core.modules.msger.db;

import app.data.store.CloudSessionHelper;

/**
 * Cloud access of the message module.
 */
public class MessageNao extends CloudSessionHelper {

    public MessageNao() {
        super();
    }
}
