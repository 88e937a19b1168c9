package com.dalterex.app.core.fw.msg;

/**
 * Phone state messages (config, network, battery, screen, Wi-Fi) posted on the EventBus.
 */
public class PhoneEventBusMsg<T> extends EventBusMsg<T> {

    public PhoneEventBusMsg(int msgId, T param) {
        super(msgId, param);
    }
}
