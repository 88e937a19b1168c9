/*
 * Integer setting ids held as constants: low ids 0x0000–0x001a, a contiguous block 0x0032–0x0043,
 * 0x0207–0x0209, the pair 0x0300/0x0301, and ids from 0x9000 up to 0x9100. DefaultParamMap's
 * createSettingIdMap uses several of them as the values of its map, keyed by its own numbers.
 * Every field is final except the three _DYN fields, which can be reassigned at run time.
 */
package app.camera.gp.capability;

/**
 * Setting ids shared by the GoPlus capability maps.
 */
public class ParamIds {
    // ---------- Custom Setting ID ----------
    public static final int Resolution_ID               = 0x0000;
    public static final int Exposure_ID                 = 0x0001;
    public static final int Motion_Detection_ID         = 0x0002;
    public static final int Loop_Recording_ID           = 0x0003;
    public static final int Record_Audio_ID             = 0x0005;
    /**
     * Only the values matter, not declaration order: WDR_ID at 0x0004 is declared after
     * Record_Audio_ID at 0x0005.
     */
    public static final int WDR_ID                      = 0x0004;

    /**
     * DefaultParamMap maps its keys 0x202, 0x203 and 0x204 to these three ids.
     */
    public static final int Format_ID = 0x0207;
    public static final int Reset_ID = 0x0208;
    public static final int Version_ID = 0x0209;
    public static final int Auto_Power_Off_ID           = 0x0009;

    /**
     * No other id in this class falls in the 0x9000–0x9100 range used by this group, Lock_REC_ID
     * and the ids that follow.
     */
    public static final int FUN_CUSTOM_ID = 0x9003;
    public static final int Sp_ID = 0x9001;
    public static final int Mac_ID =0x9002;
    public static final int SETTING_TRANSLATE = 0x9004;

    public static final int PREVIEW_PROTOCOL_ID = 0x9009;
    public static final int camQueryNum_ID = 0x900A;
    public static final int RT_GPS_INFO_ID = 0x900B;

    public static final int OTA_VER_ID = 0x9006;
    public static final int ProductInfo_ID = 0x9000;

    public static final int Date_Stamp_switch_ID = 0x0006;
    public static final int Frequency_ID = 0x0007;
    public static final int Screen_Saver_duration_ID = 0x0008;
    /**
     * DefaultParamMap maps its key 0x201 to this id.
     */
    public static final int Language_ID = 0x000e;
    public static final int Park_mode_item_ID = 0x000f;
    public static final int parkProtect_switch_ID = 0x0010;
    public static final int Date_Stamp_item_ID = 0x0011;
    public static final int Screen_Saver_mode_item_ID = 0x0012;
    public static final int hour_clock_item_ID = 0x0013;
    public static final int Screen_Saver_sec_duration_ID = 0x0014;
    public static final int video_rotate_ID = 0x0018;
    public static final int loop_rec_switch_ID = 0x0019;
    public static final int led_switch_ID = 0x001a;

    /**
     * Has the same value as the literal 0x000B that DefaultParamMap maps key 0x200 to.
     */
    public static final int Date_Time_FORMAT_ID =           0x000B;
    public static final int timelapse_duration_ID =         0x000C;
    public static final int timelapse_Rec_ID =              0x000D;
    public static final int Beep_Sound_ID =                 0x000A;
    public static final int Infrared_mode_ID =              0x0015;
    public static final int Secret_snapshot_ID =            0x0016;
    public static final int Infrared_led_switch_ID =        0x0017;

    /**
     * Ids in this block run without gaps from 0x0032 to 0x0043, and each trailing comment gives
     * the decimal form.
     */
    public static final int captureResolution_ID            = 0x0032;    // 50
    public static final int captureExposure_ID              = 0x0033;    // 51
    public static final int captureQuality_ID               = 0x0034;    // 52
    public static final int captureSequence_ID              = 0x0035;    // 53
    public static final int captureSharpness_ID             = 0x0036;    // 54
    public static final int captureISO_ID                   = 0x0037;    // 55
    public static final int captureAntiShaking_ID           = 0x0038;    // 56
    public static final int captureOSDItem_ID               = 0x0039;    // 57
    public static final int captureWhiteBalance_ID          = 0x003A;    // 58
    public static final int voltageIndex_ID                 = 0x003B;    // 59
    public static final int voiceSpeakerSwitch_ID           = 0x003C;    // 60
    public static final int voiceSpeakerItem_ID             = 0x003D;    // 61
    public static final int verticalMirrorMode_ID           = 0x003E;    // 62
    /**
     * gsensor_ID and timelapse_switch_ID are the values of DefaultParamMap's keys 0x205 and 0x206.
     */
    public static final int gsensor_ID                      = 0x003F;    // 63
    public static final int parkGsensor_ID                  = 0x0040;    // 64
    public static final int timelapse_switch_ID             = 0x0041;    // 65
    public static final int voiceCtrl_switch_ID             = 0x0042;    // 66
    public static final int captureDelay                    = 0x0043;    // 67

    public static final int Lock_REC_ID = 0x9100;
    /**
     * These start equal to Format_ID, Reset_ID and Version_ID but are not final, so code can
     * change them while the final constants stay fixed.
     */
    public static  int Format_ID_DYN = 0x0207;
    public static  int Reset_ID_DYN = 0x0208;
    public static  int Version_ID_DYN =0x0209;

    /**
     * Equal to the literals 0x0300 and 0x0301 that DefaultParamMap maps its wifi keys to.
     */
    public static final int WifiName_ID = 0x0300;
    public static final int WifiPasswd_ID = 0x0301;
}
