/*
 * Builds the settings table for one device type: the constructor fills entries from initItems,
 * whose choices depend only on the global appMode, while onRefresh adds entries that depend on
 * device.sp. Each entry goes into the inherited items under the same string that its SettingItem
 * carries as its name. Many entries pass two string arrays, and the second holds the text shown,
 * as the language and temperature entries make plain.
 */
package app.camera.settings.table;

import com.dalterex.app.R;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;

import app.camera.detect.DeviceSettingsTable;
import app.camera.detect.SettingItem;
import app.threads.Logger;

/**
 * Used by SettingTableFactory for devType 2. Entries depend on the global DalterexSDK.appMode, and
 * for KAIYI devices also on device.sp.
 */
public class AppSettingTable extends DeviceSettingsTable {

    public AppSettingTable(Device device) {
        super(device);
        // Runs after super(device) so the inherited items exist; initItems reads only appMode, not
        // device fields.
        initItems();
    }

    @Override
    public void onRefresh() {
        // Adds four entries only when device.sp equals the checked value, ignoring case; any other
        // sp, including null, leaves items as it is.
        if ("KAIYI".equalsIgnoreCase(device.sp)) {
            Logger.w("MstarSettingTable", "init kaiyi setting .");
            items.put("Camera.Menu.Addr", new SettingItem("Camera.Menu.Addr", 9002, 5, R.string.setting_table_server_addr, -1));

            items.put("Camera.Menu.Port", new SettingItem("Camera.Menu.Port", 9002, 5, R.string.setting_table_server_port, -1));

            items.put("Camera.Menu.Phone", new SettingItem("Camera.Menu.Phone", 9002, 5, R.string.qrcode_bind_phone, -1));

            // The AI entry passes 6 as the third argument, where the three address entries pass 5.
            SettingItem aiItem = new SettingItem("setting.kaiyi.ai", 9002, 6, R.string.setting_table_ai_setting, -1);
            items.put("setting.kaiyi.ai", aiItem);
        }
    }

    public void initItems() {
        // Every appMode except one gets the 12H/24H entry, so the branches below add to it rather
        // than replace it.
        if (DalterexSDK.appMode != AppMode.papago) {
            items.put("Camera.Menu.HoursType", new SettingItem("Camera.Menu.HoursType", 9000, 1, R.string.setting_table_name_24hour, -1, new String[]{"12H", "24H"}, new String[]{"12H", "24H"}));
        }
        // Only these three modes get the language entry, whose stored values differ from the names
        // shown.
        if (DalterexSDK.appMode == AppMode.km99 || DalterexSDK.appMode==AppMode.redtiger || DalterexSDK.appMode==AppMode.wolfbox) {
            items.put("Camera.Menu.Language", new SettingItem("Camera.Menu.Language", 9002, 0, R.string.setting_table_name_language, -1,
                    new String[]{"SCHINESE", "ENGLISH"}, new String[]{"简体中文", "English"}));
        }

        // In this mode initItems adds 14 entries, six stamp toggles and eight pressure,
        // temperature and speed entries, plus the 12H/24H entry from the first check, 15 in all.
        if (DalterexSDK.appMode == AppMode.xbhk) {
            items.put("Camera.Menu.LonLatStamp", new SettingItem("Camera.Menu.LonLatStamp", 9000, 1, R.string.setting_table_name_osd_longitude, -1));
            items.put("Camera.Menu.AngleStamp", new SettingItem("Camera.Menu.AngleStamp", 9000, 1, R.string.setting_table_name_osd_dip, -1));
            items.put("Camera.Menu.SpeedStamp", new SettingItem("Camera.Menu.SpeedStamp", 9000, 1, R.string.setting_table_name_speed_videowater, -1));
            items.put("Camera.Menu.AzimuthStamp", new SettingItem("Camera.Menu.AzimuthStamp", 9000, 1, R.string.setting_table_name_osd_compass, -1));
            items.put("Camera.Menu.AltitudeStamp", new SettingItem("Camera.Menu.AltitudeStamp", 9000, 1, R.string.setting_table_name_osd_altitude, -1));
            // The six stamp entries share 9000 and 1 as arguments; the threshold and unit entries
            // after them use 9002, and the high and low limits pass null instead of an options
            // list.
            items.put("Camera.Menu.PressureStamp", new SettingItem("Camera.Menu.PressureStamp", 9000, 1, R.string.setting_table_name_osd_pressure, -1));

            //胎压单位
            items.put("Camera.Menu.PressureUnit", new SettingItem("Camera.Menu.PressureUnit", 9002, 0, R.string.setting_table_tire_unit, -1, new String[]{"Bar", "Psi"}, new String[]{"Bar", "Psi"}));
            //胎压上限
            items.put("Camera.Menu.HighPressureValue", new SettingItem("Camera.Menu.HighPressureValue", 9002, 0, R.string.setting_table_tire_up_threshold, -1, null));
            //胎压下限
            items.put("Camera.Menu.LowPressureValue", new SettingItem("Camera.Menu.LowPressureValue", 9002, 0, R.string.setting_table_tire_low_threshold, -1, null));
            //胎压互换
            items.put("Camera.Menu.TireInterchange", new SettingItem("Camera.Menu.TireInterchange", 9002, 1, R.string.setting_table_tire_exchange, -1, new String[]{"OFF", "ON"}, new String[]{"OFF", "ON"}));
            //温度单位
            items.put("Camera.Menu.TemperatureUnit", new SettingItem("Camera.Menu.TemperatureUnit", 9002, 0, R.string.setting_table_temp_unit, -1, new String[]{"C", "F"}, new String[]{"°C", "°F"}));
            //温度告警上限
            items.put("Camera.Menu.HighTemperatureValue", new SettingItem("Camera.Menu.HighTemperatureValue", 9002, 0, R.string.setting_table_temp_up_threshold, -1, null));
            //速度上限设置
            items.put("Camera.Menu.OverspeedAlarm", new SettingItem("Camera.Menu.OverspeedAlarm", 9002, 0, R.string.setting_table_overspeed_promp, -1,
                    new String[]{"OFF", "30Km", "40Km", "50Km", "60Km", "80Km", "100Km",
                            "110Km", "120Km"}, new String[]{"OFF", "30Km", "40Km",
                    "50Km", "60Km", "80Km", "100Km", "110Km", "120Km"}));

            //速度校准
            items.put("Camera.Menu.AdjustSpeed", new SettingItem("Camera.Menu.AdjustSpeed", 9002, 0, R.string.setting_table_speed_adjust, -1,
                    new String[]{"-7Km", "-6Km", "-5Km", "-4Km", "-3Km", "-2Km", "-1Km", "0Km", "+1Km", "+2Km", "+3Km", "+4Km", "+5Km", "+6Km", "+7Km", "+8Km"},
                    new String[]{"-7Km", "-6Km", "-5Km", "-4Km", "-3Km", "-2Km", "-1Km", "0Km", "+1Km", "+2Km", "+3Km", "+4Km", "+5Km", "+6Km", "+7Km", "+8Km"}));

        }

    }
}
