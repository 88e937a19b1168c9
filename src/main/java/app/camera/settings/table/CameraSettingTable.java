/*
 * Fills a fixed camera settings table whose keys are numeric strings, each equal to the name
 * inside its SettingItem. A leading group is followed by capture, image and audio sections marked
 * by comments, but all go into the same items. Only one entry depends on the device: 3007 is added
 * when OemUtils.isSpecialDevice returns true, so the table holds 35 entries for such a device and
 * 34 otherwise.
 */
package app.camera.settings.table;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.camera.model.Device;

import app.camera.detect.DeviceSettingsTable;
import app.camera.detect.SettingItem;
import app.capability.profile.OemUtils;

public class CameraSettingTable extends DeviceSettingsTable {
    public CameraSettingTable(Device device) {
        super(device);
        // Runs after super(device), since initItems reads device for the OEM check.
        initItems();
    }

    public void initItems() {
        items.put("2040", new SettingItem("2040", 9000, 0, R.string.setting_name_time_lapse, -1));

        items.put("9036", new SettingItem("9036", 9000, 0, R.string.setting_table_name_cycle_rec, -1));

        items.put("9021", new SettingItem("9021", 9000, 0, R.string.setting_table_name_pivtimer, -1));

        items.put("9034", new SettingItem("9034", 9002, 1, R.string.label_sonsor_rotate, -1));

        // Unlike its neighbours, this entry is added only for special devices; 9008 and the rest
        // follow unconditionally.
        if(OemUtils.isSpecialDevice(device)) {
            items.put("3007", new SettingItem("3007", 9002, 0, R.string.setting_name_auto_poweroff, -1));
        }
        items.put("9008", new SettingItem("9008", 9002, 1, R.string.setting_name_quick_rec, -1));

        items.put("9022", new SettingItem("9022", 9000, 0, R.string.rec_type_5, -1));

        items.put("9144", new SettingItem("9144", 9002, 0, R.string.setting_name_vibration_reminder, -1));

        // 9145 is the only entry here passing 9003 as the second argument; the others use 9000,
        // 9001 or 9002.
        items.put("9145", new SettingItem("9145", 9003, 0, R.string.setting_table_name_qucikvideo, -1));

        items.put("9146", new SettingItem("9146", 9002, 0, R.string.setting_table_name_timezone, -1));

        /////////capture menu
        items.put("9009", new SettingItem("9009", 9001, 0, R.string.setting_table_name_exp_duration, -1));

        // Capture entries from 9009 onward mostly pass 9001, with some, such as 9016 and 9017,
        // using 9002.
        items.put("9010", new SettingItem("9010", 9001, 0, R.string.setting_name_delay_shapshot, -1));

        items.put("1012", new SettingItem("1012", 9001, 0, R.string.snapshot_type_3, -1));

        items.put("9015", new SettingItem("9015", 9001, 0, R.string.setting_name_count_shapshot, -1));

        items.put("9016", new SettingItem("9016", 9002, 0, R.string.setting_table_name_baohedu, -1));

        items.put("9017", new SettingItem("9017", 9002, 0, R.string.setting_table_name_duibidu, -1));

        items.put("9037", new SettingItem("9037", 9001, 0, R.string.setting_name_capture_size, -1));

        items.put("9018", new SettingItem("9018", 9002, 0, R.string.setting_name_test_light, -1));

        items.put("9020", new SettingItem("9020", 9001, 1, R.string.setting_table_name_capture_osditem, -1));

        items.put("9025", new SettingItem("9025", 9002, 1, R.string.setting_table_name_yuyan_jiaozheng, -1));

        // 9019 reuses the label resource of 9025 but passes 9001 instead of 9002, so the two
        // entries share display text under different keys.
        items.put("9019", new SettingItem("9019", 9001, 1, R.string.setting_table_name_yuyan_jiaozheng, -1));

        items.put("1009", new SettingItem("1009", 9002, 0, R.string.setting_table_name_capture_iso, -1));

        items.put("1007", new SettingItem("1007", 9002, 0, R.string.setting_table_name_capture_whitebalance, -1));

        // 1008 uses the constructor form without the third int, unlike every other entry in this
        // table.
        items.put("1008", new SettingItem("1008", 9002, R.string.setting_table_name_video_color, -1));

        items.put("1006", new SettingItem("1006", 9002, 0, R.string.setting_table_name_capture_sharpness, -1));

        items.put("9031", new SettingItem("9031", 9001, 0, R.string.setting_table_name_capture_res, -1));

        items.put("9038", new SettingItem("9038", 9000, 0, R.string.setting_table_name_fov, -1));

        items.put("9148", new SettingItem("9148", 9000, 0, R.string.setting_table_inner_color_mod, -1));

        ////////image menu
        items.put("9042", new SettingItem("9042", 9002, 0, R.string.setting_table_name_video_jiangzao, -1));

        items.put("9043", new SettingItem("9043", 9002, 0, R.string.setting_table_name_img_light, -1));

        /////audio menu
        items.put("9044", new SettingItem("9044", 9000, 4, R.string.setting_table_name_audio_volumn, -1));

        items.put("9035", new SettingItem("9035", 9002, 0, R.string.setting_table_name_audio_jiangzao, -1));

        // 9040 and 9044 pass 4 as the third argument, the only entries in this table to do so.
        items.put("9040", new SettingItem("9040", 9002, 4, R.string.setting_table_name_screen_light, -1));

        items.put("9039", new SettingItem("9039", 9002, 1, R.string.setting_table_name_led_switch, -1));
        items.put("9041", new SettingItem("9041", 9002, 1, R.string.label_promp_voice, -1));
    }
}
