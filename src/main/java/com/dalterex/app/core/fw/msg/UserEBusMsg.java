/*
 * Declares user account event ids within 0x50001–0x5FFFF, with 0x500xx for login and logout and
 * 0x501xx for register and delete.
 */
package com.dalterex.app.core.fw.msg;

/**
 * 用户相关的EventBus消息
 * 定义区间：[0x50001 ～ 0x5FFFF]
 */
public class UserEBusMsg<T> extends EventBusMsg<T> {
    public static final int USER_LOGIN  = 0x50001;
    public static final int USER_LOGOUT = 0x50002;
    public static final int USER_REGISTER = 0x50101;
    public static final int USER_DELETE = 0x50102;

    /**
     * Both constructors forward unchanged to EventBusMsg.
     */
    public UserEBusMsg(int msgId, String des, T param) {
        super(msgId, des, param);
    }

    public UserEBusMsg(int msgId, T param) {
        super(msgId, param);
    }
}
