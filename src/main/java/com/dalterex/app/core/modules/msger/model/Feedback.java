/*
 * Holds one feedback submission: its catalog (0 issue, 1 suggestion), a type code from 1 to 7, the
 * user's text and contact, and client, app and device identifiers. Several fields get defaults
 * when the object is built. ConfigMgr.appInfo must be non-null at that point, because the
 * appVersion initializer reads through it.
 */
package com.dalterex.app.core.modules.msger.model;

import android.os.Build;

import com.dalterex.app.core.modules.base.service.ConfigMgr;

/**
 * 反馈信息
 */
public class Feedback {
    // 问题分类
    public static final int CATALOG_ISSUE                 = 0;
    // 建议分类
    public static final int CATALOG_SUGGEST               = 1;

    // 反馈类型:  1 其他 2 相册分享 3 连接设备 4 设备预览 5 设备下载  6 设备存储  7 硬件
    public static final int TYPE_OTHER                    = 1;
    public static final int TYPE_ALBUM_SHARE              = 2;
    public static final int TYPE_DEVICE_CONNECT           = 3;
    public static final int TYPE_DEVICE_PREVIEE           = 4;
    public static final int TYPE_DEVICE_DOWNLOAD          = 5;
    public static final int TYPE_DEVICE_STORAGE           = 6;
    public static final int TYPE_DEVICE_HARDWARE          = 7;

    /**
     * Defaults to 1, the same value as TYPE_OTHER.
     */
    public int type = 1;
    public String content;
    public String contact;
    public int contactType;
    public String clientModel = "android";
    /**
     * The device brand and Android release, joined by one space.
     */
    public String clientVersion = Build.BRAND + " " + Build.VERSION.RELEASE;
    public String appVersion = ConfigMgr.appInfo.appVersion;
    public String appModel;
    public String deviceModel;
    public String uuid;
    public String imei;
    public String deviceBrand;
    public String logPath;

    /**
     * 反馈 问题 Catalog值为0 ,建议 Catalog值为1;
     */
    public int catalog;
}
