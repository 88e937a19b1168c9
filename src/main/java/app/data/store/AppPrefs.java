/*
 * A static key-value store over one Android SharedPreferences file. init opens the file once; put
 * and getValue then choose the typed accessor from the key's suffix (_tagboolean, _tagint,
 * _taglong, _tagstring, _tagfloat or _tagset), so the suffix of each key constant below fixes its
 * stored type. init must run before put or getValue, because both use the shared prefs field.
 */
package app.data.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * Pref(erence)s
 */
public class AppPrefs {

    /**
     * Shared by all callers and null until init runs, so an earlier put or getValue throws
     * NullPointerException.
     */
    public static SharedPreferences prefs;

    /**
     * This method must be called to initialize the class.
     */
    public static void init(Context ctx, String name) {
        // Only the first call opens a file; a later call with a different name is ignored and the
        // first file stays in use.
        if (prefs == null) {
            prefs = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
    }

    /**
     * The value must match the key's suffix type or the cast throws ClassCastException, and a null
     * value for a boolean, int, long or float key fails on unboxing. A key with no known suffix
     * writes nothing.
     */
    public static void put(String TAG_, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (TAG_.endsWith("_tagboolean")) {
            editor.putBoolean(TAG_, (Boolean) value);
        } else if (TAG_.endsWith(DATA_INT)) {
            editor.putInt(TAG_, (Integer) value);
        } else if (TAG_.endsWith("_taglong")) {
            editor.putLong(TAG_, (Long) value);
        } else if (TAG_.endsWith("_tagstring")) {
            editor.putString(TAG_, (String) value);
        } else if (TAG_.endsWith("_tagfloat")) {
            editor.putFloat(TAG_, (Float) value);
        } else if (TAG_.endsWith("_tagset")) {
            editor.putStringSet(TAG_, (Set<String>) value);
        }

        // apply updates the in-memory map at once and writes to disk in the background, so a
        // getValue right after already sees the value.
        editor.apply();

    }

    /**
     * For example, getValue(DARK_MODE_INDEX, 0) matches _tagint, calls getInt with default 0 and
     * returns a boxed Integer. A key with no known suffix returns defValue unchanged, and an entry
     * stored with a different type makes SharedPreferences throw ClassCastException.
     */
    public static <T> T getValue(String TAG_, T defValue) {
        if (TAG_.endsWith("_tagboolean")) {
            defValue = (T) Boolean.valueOf(prefs.getBoolean(TAG_, (Boolean) defValue));
        } else if (TAG_.endsWith(DATA_INT)) {
            defValue = (T) Integer.valueOf(prefs.getInt(TAG_, (Integer) defValue));
        } else if (TAG_.endsWith("_taglong")) {
            defValue = (T) Long.valueOf(prefs.getLong(TAG_, (Long) defValue));
        } else if (TAG_.endsWith("_tagstring")) {
            defValue = (T) prefs.getString(TAG_, (String) defValue);
        } else if (TAG_.endsWith("_tagfloat")) {
            defValue = (T) Float.valueOf(prefs.getFloat(TAG_, (Float) defValue));
        } else if (TAG_.endsWith("_tagset")) {
            defValue = (T) prefs.getStringSet(TAG_, (Set<String>) defValue);
        }
        return defValue;
    }

    /**
     * Suffix for int keys, used by put, getValue and every int key constant.
     */
    public final static String DATA_INT = "_tagint";

    /**
     * 调试模式
     */
    public static final String TEST_DATA_PUT = "app_last_version_tagboolean";//调试用

    /**
     * 唯一标识码
     */
    public static final String ANDROID_ID = "my_android_id_tagstring";
    public static final String DATA_TPL_CUR_CODE = "data_tpl_cur_code_tagstring";
    public static final String DATA_TPL_CONFIG = "data_tpl_config_tagstring";

    /**
     * Stored and read as long values because of the _taglong suffix.
     */
    public static final String PERMISSION_DENY_STORAGE = "permission_deny_storage_taglong";
    public static final String PERMISSION_DENY_LOCATION = "permission_deny_location_taglong";

    public static final String NEED_GUIDE_ADD_CAMERA = "need_guide_add_camera_tagboolean";
    public static final String NEED_GUIDE_INTO_CAMERA_ALBUM = "need_guide_into_camera_album_tagboolean";
    public static final String NEED_GUIDE_RESET_ACCOUNT = "need_guide_reset_account_tagboolean";


    public static final String RES_HIT_FIRST = "res_hit_first_tagboolean";//幽灵分辨率提示


    public static final String APP_LAST_VERSION = "app_last_version_tagstring";//上次安装的应用版本
    public static final String APP_LAST_TESTTOOL_MODEL = "app_last_testtool_model_tagstring";//上次选择的工具模式
    public static final String APP_LAST_IP_ADDRESS = "app_last_ip_address_tagstring";//上次登录的IP地址
    public static final String APP_LAST_LOCATION = "app_last_location_tagstring";//上次登录的位置
    public static final String APP_FEEDBACK_ITME = "APP_FEEDBACK_ITME_tagstring";
    public static final String APP_HARD_DECODE_SUPPORT = "app_hard_decode_support_tagstring";//硬件解码支持情况

    public static final String DARK_MODE_INDEX = "dark_mode_index_tagint";
    public static final String APP_POLICY_AGREE = "APP_POLICY_AGREE_tagboolean";//已同意协议
    public static final String APP_POLICY_HASNEW = "app_policy_hasnew_tagboolean";//协议有更新
    /**
     * Read and written as Integer because of its _tagint suffix, not as boolean.
     */
    public static final String APP_LOCAL_FOLLOW_SYSTEM = "app_local_follow_system_tagint";//语言跟随系统
    public static final String APP_LOCAL_COUNTRY = "app_local_country_tagstring";//国家代码
    public static final String APP_LOCAL_LANGUAGE = "app_local_language_tagstring";//语言代码

    public static final String SPORT_DATA_MAP_SWITCH = "sport_data_map_switch_tagboolean";//回放地图总开关
    public static final String SPORT_DATA_OSD_SWITCH = "sport_data_osd_switch_tagboolean";//回放SportOSD总开关
}
