/*
 * Fills the car settings table, with entries chosen by device.sp compared ignoring case. One sp
 * value adds six entries of its own, another replaces and extends the sensor sensitivity entry,
 * and every sp gets the four shared entries in between. The order matters because a later put
 * under the same key replaces the earlier entry. For example, the first sp ends with 10 entries,
 * the second with 6 and any other sp with 5.
 */
package app.camera.settings.table;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.camera.model.Device;

import app.camera.detect.DeviceSettingsTable;
import app.camera.detect.SettingItem;

public class CarSettingTable extends DeviceSettingsTable {

    public CarSettingTable(Device device) {
        super(device);
        initItems();
    }

    public void initItems() {
        // A null sp fails every check here and falls through to the generic entries.
        if ("GKUVISION".equalsIgnoreCase(device.sp)) {
            items.put("0XD7C6", new SettingItem("0XD7C6", 9000, 1, R.string.setting_name_rear_flip, -1));
            items.put("0XD7C7", new SettingItem("0XD7C7", 9000, 1, R.string.setting_name_rear_mirror, -1));
            // The generic 0XD7C8 put after this block is skipped for this sp, so this entry is kept.
            SettingItem speakerVolumeItem = new SettingItem("0XD7C8", 9000, 0, R.string.setting_table_name_speaker_volume, -1, new String[]{"LOW","MIDDLE","HIGH"});
            items.put("0XD7C8", speakerVolumeItem);
            items.put("0XD7C9", new SettingItem("0XD7C9", 9000, 0, R.string.setting_name_car_dark, -1, new String[]{"OFF", "ON", "AUTO"}));
            items.put("0XD7C4", new SettingItem("0XD7C4", 9003, 0, R.string.setting_table_name_parking_mode, -1, new String[]{"OFF", "timelapse12", "timelapse24", "wakeup"}));
            items.put("0XD7CA", new SettingItem("0XD7CA", 9000, 1, R.string.setting_name_car_plate, -1));
        }
        // The default sensitivity order runs OFF, HIGH, MIDDLE, LOW, so index 1 means HIGH here.
        items.put("0XD7B2", new SettingItem("0XD7B2", 9002, 0, R.string.setting_table_name_sensor_sensitivity, R.string.setting_table_name_sensor_sensitivity_hit, new String[]{"OFF", "HIGH", "MIDDLE", "LOW"}));
        if ("FH".equalsIgnoreCase(device.sp)) {
            // For this sp the same key is replaced with the order after OFF reversed, so index 1
            // means LOW instead.
            items.put("0XD7B2", new SettingItem("0XD7B2", 9002, 0, R.string.setting_table_name_sensor_sensitivity, R.string.setting_table_name_sensor_sensitivity_hit, new String[]{"OFF", "LOW", "MIDDLE", "HIGH"}));
            items.put("0XD7DB", new SettingItem("0XD7DB", 9002, 0, R.string.setting_table_name_parking_security, R.string.setting_table_name_parking_security_hit, new String[]{"OFF", "LOW", "MIDDLE", "HIGH"}));

        }
        items.put("0xD724", new SettingItem("0xD724", 9002, 1, R.string.setting_table_name_anti_protect, -1));

        items.put("0XD7B3", new SettingItem("0XD7B3", 9003, 1, R.string.setting_table_name_park_protect, -1));
        items.put("0XD731", new SettingItem("0XD731", 9002, 0, R.string.setting_table_infrared_mode, -1, new String[]{"OFF", "ON", "AUTO"}));

        // This runs for every sp except GKUVISION, which has its own 0XD7C8 entry.
        if (!"GKUVISION".equalsIgnoreCase(device.sp)) {
            // This list has four options starting at mute, against three in the entry kept for the
            // other sp.
            SettingItem speakerVolumeItem = new SettingItem("0XD7C8", 9000, 0, R.string.setting_table_name_speaker_volume, -1, new String[]{"mute", "low", "mid", "high"});
            items.put("0XD7C8", speakerVolumeItem);
        }

    }
}
