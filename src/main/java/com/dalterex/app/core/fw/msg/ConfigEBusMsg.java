/*
 * Message type for configuration events; it extends the raw base type, so param holds any Object.
 */
package com.dalterex.app.core.fw.msg;

/**
 * 配置相关的EventBus消息
 */
public class ConfigEBusMsg extends EventBusMsg{
    public ConfigEBusMsg(int msgId, String des, Object param) {
        super(msgId, des, param);
    }

    public ConfigEBusMsg(int msgId, Object param) {
        super(msgId, param);
    }
}
