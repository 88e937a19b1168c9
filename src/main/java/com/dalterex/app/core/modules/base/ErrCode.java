/*
 * Integer result codes shared across the SDK, each with a distinct value, so callers compare
 * results against these constants.
 */
package com.dalterex.app.core.modules.base;

/**
 * The codes fall into bands: zero for success with small negatives for general failures, 4097 to
 * 4109 for download, upload, HTTP, parsing and transport failures, and 8193 to 8202 for device and
 * session errors, declared out of numeric order. DEV_SWITCH_STORAGE_FAILED is the exception, since
 * it is -13 although it sits among the device codes, so a range check on 8193 to 8202 does not
 * match it.
 */
public class ErrCode {

    /**
     * 成功
     */
    public static final int COMN_OK = 0;

    /**
     * 请求失败
     */
    public static final int COMN_FAILED = -1;

    /**
     * 未知错误
     */
    public static final int UNKNOWN_ERR = -2;

    /**
     * 网络错误
     */
    public static final int COMN_NETWORK_ERR = -3;

    /**
     * 不支持该接口
     */
    public static final int COMN_UNSUPPORT_ERR = -99;

    /**
     * 下载文件大小不正确
     */
    public static final int DOWN_SIZE_INCORRECT = 4097;
    /**
     * Falls between DOWN_SIZE_INCORRECT and DOWN_SERVER_NO_RSP in the 4097 to 4109 run, where each
     * value is one above the previous.
     */
    public static final int DOWN_SIZE_NULL = 4098;
    /**
     * 下载服务器无响应
     */
    public static final int DOWN_SERVER_NO_RSP = 4099;
    /**
     * 手动停止下载
     */
    public static final int DOWN_MANUAL_STOP = 4100;

    /**
     * 上传文件服务器响应异常
     */
    public static final int UPLOAD_SERVER_ERR = 4101;

    /**
     * 本地文件存取异常，上传失败
     */
    public static final int UPLOAD_IO_ERR = 4102;

    /**
     * http协议无响应
     */
    public static final int HTTP_RSP_ERR = 4103;

    /**
     * json信息解析异常
     */
    public static final int COMN_PHRASE_MSG_JSON_ERR = 4104;

    /**
     * xml信息解析异常
     */
    public static final int COMN_PHRASE_MSG_XML_ERR = 4105;

    /**
     * 传输层异常
     */
    public static final int TRANSPORT_LAYER_ERR = 4106;

    /**
     * tcp连接异常
     */
    public static final int AV_TCP_EXP = 4107;

    /**
     * tcp连接断开
     */
    public static final int AV_TCP_DISCONNECTED = 4108;

    /**
     * 底层上下文清理
     */
    public static final int AV_TCP_END = 4109;


    /**
     * Server不支持，命令字Err
     */
    public static final int CONN_DEV_NOT_SUPPORT = 8195;


    /**
     * TCP-GU能力协商错误
     */
    public static final int DEV_CAPNEGOTIATION_FAILED = 8193;
    /**
     * TCP-GU合法性错误
     */
    public static final int DEV_LEGAL_ERR = 8194;

    /**
     * TCP-GU会话超时
     */
    public static final int NORMAL_SESSION_TIMEOUT = 8196;

    /**
     * 登陆会话超时
     */
    public static final int LOGIN_SESSION_TIMEOUT = 8197;

    /**
     * 登陆会话错误
     */
    public static final int LOGIN_SESSION_ERROR = 8198;

    /**
     * 相机录像中无法执行紧急录像操作
     */
    public static final int DEV_EMR_REC_ON_ERR = 8199;

    /**
     * 相机存储卡不足，不能再复制文件
     */
    public static final int DEV_COPY_TFCARD_FULL = 8200;


    /**
     * 设备不存在
     */
    public static final int DEV_CAMERA_NO_EXIST = 8202;

    /**
     * 存储设备未插入
     */
    public static final int DEV_COPY_TFCARD_UNPLUGIN = 8201;

    /**
     * 切换存储失败
     */
    public static final int DEV_SWITCH_STORAGE_FAILED = -13;
}
