/*
 * One selectable feedback category, made of a numeric id and its description text. It orders by
 * id, so sorting a list puts smaller ids first. It is Serializable, so lists of it can be stored
 * or passed whole.
 */
package com.dalterex.app.core.modules.msger.model;

import java.io.Serializable;

public class IssueType implements Serializable,Comparable<IssueType> {
    public static final long serialVersionUID = 1L;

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


    public long id;
    public String des;

    /**
     * Uses explicit branches rather than subtracting ids, because narrowing a long difference to
     * int could overflow and flip the sign.
     */
    @Override
    public int compareTo(IssueType another) {
         if (this.id > another.id) {
            return 1;
        } else  if (this.id < another.id) {
            return -1;
        } else {
            return  0;
        }
    }

}
