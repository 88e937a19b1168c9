/*
 * Declares integer ids for album events and a message type that pairs one of them with an untyped
 * payload. Every id sits inside the range 0x30001–0x3FFFF named in the class comment, grouped by
 * the middle hex digits, for example 0x304xx for local downloads and 0x309xx for count and
 * deletion updates.
 */
package com.dalterex.app.core.fw.msg;

/**
 * 相册相关的EventBus消息
 * 定义区间：[0x30001 ～ 0x3FFFF]
 */
public class AlbumEBusMsg extends EventBusMsg<Object>{
    public static final int LOACL_RESOURCE_DOWNLOAD_START           = 0x30401;//本地资源下载开始的回调
    public static final int LOACL_RESOURCE_DOWNLOAD_FINISH          = 0x30402;//本地资源下载结束的回调
    public static final int LOACL_RESOURCE_THUMB_DOWNLOAD_FINISH    = 0x30403;//本地缩略图下载结束的回调
    public static final int LOACL_RESOURCE_GPS_OR_GYRO_FINISH       = 0x30404;//本地资源gps下载或解析结束的回调
    public static final int LOACL_RESOURCE_FILTER_VIDEO_FINISH      = 0x30405;//过滤视屏结束(过滤 IPCAN 和 不可播放的视频)回调

    public static final int RESOURCE_REMOTE_FILE_LIST_CHANGE        = 0x30505;//相机端资源发生变化的消息
    public static final int RESOURCE_HAS_NEW_REMOTE_FILE            = 0x30507;//相机端有新文件加入

    public static final int RESOURCE_IMG_NEED_DOWNLOAD              = 0x30600;//相机端相片需要下载通知

    public static final int RESOURCE_ALL_THUMB_CRETED               = 0x30801;//resource_all_thumb_created消息的id

    public static final int RESOURCE_COUNT_CHANGED                  = 0x30901;//文件数量发生变化
    public static final int RESOURCE_LOCAL_FILE_DELETED             = 0x30902;//删除本地文件(用于页面数据刷新)
    public static final int RESOURCE_REMOTE_FILE_DELETED            = 0x30903;//删除相机端文件(用于页面数据刷新)

    /**
     * Both constructors only forward to EventBusMsg, whose param is fixed to Object here; the
     * two-argument form leaves des null.
     */
    public AlbumEBusMsg(int msgId, String des, Object param) {
        super(msgId, des, param);
    }

    public AlbumEBusMsg(int msgId, Object param) {
        super(msgId, param);
    }
}
