/*
 * Defines integer command codes as public constants and maps a code back to its constant name for
 * logging. NelloCmdInfo.toString calls nameOf on the cmd field it prints. The constants are
 * compile-time ints, so they serve directly as case labels in nameOf. A value added here gets a
 * readable name only once a matching case is added below; until then it is returned as the decimal
 * digits of the value passed in.
 */
package nello.cmd;

public class CmdNames {

    /**
     * The three connection codes use the full 32 bits, while every other code fits in 16.
     * NelloCmdInfo.toBytes writes cmd as four big-endian bytes, so both widths survive; for
     * example, 0x11110001 becomes 11 11 00 01.
     */
    public static final int  CMD_HEART_BEAT                          = 0x11110001;

    public static final int  CMD_DISCONNECT_BY_CLIENT                = 0x11110002;

    public static final int  CMD_DISCONNECT_BY_SERVER                = 0x11110003;

    public static final int  CMD_SYNC_PRODUCT_INFO                   = 0x0001;

    public static final int  CMD_SYNC_MODEL_INFO                     = 0x0002;

    /**
     * Codes in this block run consecutively from 0x1001 to 0x1005 and have no separate reply
     * codes.
     */
    public static final int  CMD_ACCESS_AUTH                         = 0x1001;

    public static final int  CMD_ACCESS_AUTH_NEED_CODE               = 0x1002;

    public static final int  CMD_ACCESS_AUTH_SEND_CODE               = 0x1003;

    public static final int  CMD_ACCESS_AUTH_VERIFY_RESULT           = 0x1004;

    public static final int  CMD_ACCESS_AUTH_REQ_CODE                = 0x1005;


    /**
     * In this block each request code is followed by its reply at the next value, for example
     * 0x7001 and 0x7002, or 0x7009 and 0x700a. Values must stay distinct, because a duplicate used
     * as a case label in nameOf will not compile.
     */
    public static final int  CMD_SETFUNC_CONNECT_AUTH                = 0x7001;

    public static final int  CMD_SETFUNC_CONNECT_AUTH_REPLY          = 0x7002;

    public static final int  CMD_SETFUNC_PLAY_VOLUME                 = 0x7003;

    public static final int  CMD_SETFUNC_PLAY_VOLUME_REPLY           = 0x7004;

    public static final int  CMD_SETFUNC_SNAPSHOT_ASSOCIATE_VIDEO    = 0x7005;

    public static final int  CMD_SETFUNC_SNAPSHOT_ASSOCIATE_VIDEO_REPLY = 0x7006;

    public static final int  CMD_SETFUNC_AUDIORECORD      = 0x7007;

    public static final int  CMD_SETFUNC_AUDIORECORD_REPLY        = 0x7008;

    public static final int  CMD_SETFUNC_GSENSOR_LEVEL   = 0x7009;

    public static final int  CMD_SETFUNC_GSENSOR_LEVEL_REPLY         = 0x700a;

    /**
     * The 0x71xx codes follow the same request-then-reply pairing as the 0x70xx block.
     */
    public static final int  CMD_SETFUNC_VOICE_POWERUP = 0x7101;

    public static final int  CMD_SETFUNC_VOICE_POWERUP_REPLY   = 0x7102;

    public static final int  CMD_SETFUNC_VOICE_POWERDOWN = 0x7103;

    public static final int  CMD_SETFUNC_VOICE_POWERDOWN_REPLY   = 0x7104;

    public static final int  CMD_SETFUNC_VOICE_GPS = 0x7105;

    public static final int  CMD_SETFUNC_VOICE_GPS_REPLY   = 0x7106;

    /**
     * The 0x40xx record and LED codes, and the 0x30xx update codes below, have no reply codes in
     * this class.
     */
    public static final int  CMD_RECORD_STOP                         = 0x4001;

    public static final int  CMD_RECORD_RESUME                       = 0x4002;

    public static final int  CMD_CARCAM_SHAPSHOT                     = 0x4003;

    public static final int  CMD_GREEN_LED_FLASH_START               = 0x4004;

    public static final int  CMD_GREEN_LED_FLASH_STOP                = 0x4005;

    public static final int  CMD_COMMON_VIDEO_JSON_UPDATE            = 0x3001;

    public static final int  CMD_ALARM_JPG_JSON_UPDATE               = 0x3002;

    public static final int  CMD_ALARM_VIDEO_JSON_UPDATE             = 0x3003;

    public static final int  CMD_RECORD_STOP_READY                   = 0x3004;

    public static final int  CMD_FILE_DELETE_UPDATE                  = 0x3005;


    /**
     * Requests and replies pair as n and n + 1 here too. The format pair sits at 0x800f and
     * 0x8010, which leaves 0x8009 to 0x800e unassigned in this class.
     */
    public static final int  CMD_DELETE_ALARM_IMG_FILE               = 0x8001;

    public static final int  CMD_DELETE_ALARM_IMG_FILE_REPLY         = 0x8002;

    public static final int  CMD_DELETE_ALARM_VIDEO_FILE             = 0x8003;

    public static final int  CMD_DELETE_ALARM_VIDEO_FILE_REPLY       = 0x8004;

    public static final int  CMD_DELETE_COMMON_VIDEO_FILE            = 0x8005;

    public static final int  CMD_DELETE_COMMON_VIDEO_FILE_REPLY      = 0x8006;

    public static final int  CMD_GET_SD_INFO                         = 0x8007;

    public static final int  CMD_GET_SD_INFO_REPLY                   = 0x8008;

    public static final int  CMD_FORMAT_SD_CARD                      = 0x800f;

    public static final int  CMD_FORMAT_SD_CARD_REPLY                = 0x8010;

    /**
     * 0x6001 and 0x6003 are the only codes in this group, and 0x6002 has no constant.
     */
    public static final int CMD_SYSTEMTIME_NEED_FORCE_UPDATE =0x6001;

    public static final int CMD_SYSTEMTIME_SEND_TO_SYS = 0x6003;

    /**
     * Takes a long because NelloCmdInfo stores cmd as a long. The cast keeps only the low 32 bits,
     * so a value such as 0x100001001L matches CMD_ACCESS_AUTH, while the default branch still
     * prints the untruncated long.
     */
    public static String nameOf(long cmdVal){
        switch ((int) cmdVal){
            // Case order has no effect. Each label returns the constant's own identifier spelled
            // exactly, so log lines can be searched for the constant name.
            case CMD_HEART_BEAT:
                return "CMD_HEART_BEAT";
            case CMD_DISCONNECT_BY_CLIENT:
                return "CMD_DISCONNECT_BY_CLIENT";
            case CMD_DISCONNECT_BY_SERVER:
                return "CMD_DISCONNECT_BY_SERVER";
            case CMD_SYNC_PRODUCT_INFO:
                return "CMD_SYNC_PRODUCT_INFO";
            case CMD_SYNC_MODEL_INFO:
                return "CMD_SYNC_MODEL_INFO";
            case CMD_ACCESS_AUTH:
                return "CMD_ACCESS_AUTH";
            case CMD_ACCESS_AUTH_NEED_CODE:
                return "CMD_ACCESS_AUTH_NEED_CODE";
            case CMD_ACCESS_AUTH_SEND_CODE:
                return "CMD_ACCESS_AUTH_SEND_CODE";
            case CMD_ACCESS_AUTH_VERIFY_RESULT:
                return "CMD_ACCESS_AUTH_VERIFY_RESULT";
            case CMD_ACCESS_AUTH_REQ_CODE:
                return "CMD_ACCESS_AUTH_REQ_CODE";

            case CMD_SETFUNC_CONNECT_AUTH:
                return "CMD_SETFUNC_CONNECT_AUTH";
            case CMD_SETFUNC_CONNECT_AUTH_REPLY:
                return "CMD_SETFUNC_CONNECT_AUTH_REPLY";
            case CMD_SETFUNC_PLAY_VOLUME:
                return "CMD_SETFUNC_PLAY_VOLUME";
            case CMD_SETFUNC_PLAY_VOLUME_REPLY:
                return "CMD_SETFUNC_PLAY_VOLUME_REPLY";
            case CMD_SETFUNC_SNAPSHOT_ASSOCIATE_VIDEO:
                return "CMD_SETFUNC_SNAPSHOT_ASSOCIATE_VIDEO";

            case CMD_SETFUNC_AUDIORECORD:
                return "CMD_SETFUNC_AUDIORECORD";
            case CMD_SETFUNC_AUDIORECORD_REPLY:
                return "CMD_SETFUNC_AUDIORECORD_REPLY";
            case CMD_SETFUNC_GSENSOR_LEVEL:
                return "CMD_SETFUNC_GSENSOR_LEVEL";
            case CMD_SETFUNC_GSENSOR_LEVEL_REPLY:
                return "CMD_SETFUNC_GSENSOR_LEVEL_REPLY";


            case CMD_SETFUNC_VOICE_POWERUP:
                return "CMD_SETFUNC_VOICE_POWERUP";
            case CMD_SETFUNC_VOICE_POWERUP_REPLY:
                return "CMD_SETFUNC_VOICE_POWERUP_REPLY";
            case CMD_SETFUNC_VOICE_POWERDOWN:
                return "CMD_SETFUNC_VOICE_POWERDOWN";
            case CMD_SETFUNC_VOICE_POWERDOWN_REPLY:
                return "CMD_SETFUNC_VOICE_POWERDOWN_REPLY";
            case CMD_SETFUNC_VOICE_GPS:
                return "CMD_SETFUNC_VOICE_GPS";
            case CMD_SETFUNC_VOICE_GPS_REPLY:
                return "CMD_SETFUNC_VOICE_GPS_REPLY";
            case CMD_RECORD_STOP:
                return "CMD_RECORD_STOP";
            case CMD_RECORD_RESUME:
                return "CMD_RECORD_RESUME";
            case CMD_CARCAM_SHAPSHOT:
                return "CMD_CARCAM_SHAPSHOT";
            case CMD_GREEN_LED_FLASH_START:
                return "CMD_GREEN_LED_FLASH_START";
            case CMD_GREEN_LED_FLASH_STOP:
                return "CMD_GREEN_LED_FLASH_STOP";
            case CMD_COMMON_VIDEO_JSON_UPDATE:
                return "CMD_COMMON_VIDEO_JSON_UPDATE";
            case CMD_ALARM_JPG_JSON_UPDATE:
                return "CMD_ALARM_JPG_JSON_UPDATE";
            case CMD_ALARM_VIDEO_JSON_UPDATE:
                return "CMD_ALARM_VIDEO_JSON_UPDATE";
            case CMD_RECORD_STOP_READY:
                return "CMD_RECORD_STOP_READY";
            case CMD_FILE_DELETE_UPDATE:
                return "CMD_FILE_DELETE_UPDATE";
            case CMD_DELETE_ALARM_IMG_FILE:
                return "CMD_DELETE_ALARM_IMG_FILE";
            case CMD_DELETE_ALARM_VIDEO_FILE:
                return "CMD_DELETE_ALARM_VIDEO_FILE";
            case CMD_GET_SD_INFO:
                return "CMD_GET_SD_INFO";
            case CMD_GET_SD_INFO_REPLY:
                return "CMD_GET_SD_INFO_REPLY";
            case CMD_FORMAT_SD_CARD:
                return "CMD_FORMAT_SD_CARD";
            case CMD_FORMAT_SD_CARD_REPLY:
                return "CMD_FORMAT_SD_CARD_REPLY";
            case CMD_SYSTEMTIME_NEED_FORCE_UPDATE:
                return "CMD_SYSTEMTIME_NEED_FORCE_UPDATE";
            case CMD_SYSTEMTIME_SEND_TO_SYS:
                return "CMD_SYSTEMTIME_SEND_TO_SYS";

                // Unmatched values return the number in decimal. This includes NelloCmdInfo's
                // default cmd of -1 and codes declared above that have no case; for example,
                // 0x7006 gives "28678" rather than a name.
                default:
                    return String.valueOf(cmdVal);
        }
        
    }

}
