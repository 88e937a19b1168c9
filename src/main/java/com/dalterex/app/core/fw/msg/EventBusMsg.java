/*
 * Base message that module messages extend: an integer id, an optional text and a payload, all
 * public and mutable.
 */
package com.dalterex.app.core.fw.msg;

/**
 * EventBus消息基类
 * Note:模块内定义的消息参数都要继承于此
 */
public class EventBusMsg<T> {
    public int msgId;              //消息id
    public String des;             //描述
    public T param;                //可以是任意数据类型

    public EventBusMsg(int msgId, String des, T param) {
        this.msgId = msgId;
        this.des = des;
        this.param = param;
    }

    /**
     * Leaves des null.
     */
    public EventBusMsg(int msgId, T param) {
        this.msgId = msgId;
        this.param = param;
    }
}
