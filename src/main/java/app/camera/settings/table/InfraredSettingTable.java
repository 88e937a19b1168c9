/*
 * Registers six fixed settings keyed "21" to "26", all with 9000 as second argument and none
 * depending on the device.
 */
package app.camera.settings.table;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.camera.model.Device;

import app.camera.detect.DeviceSettingsTable;
import app.camera.detect.SettingItem;

/**
 * 添加红外夜视设备的设置选项
 */

public class InfraredSettingTable extends DeviceSettingsTable {

    public InfraredSettingTable(Device device) {
        super(device);
        initItems();
    }

    public void initItems() {
        // String.valueOf turns each int into its decimal key, and the same string is the item's
        // name, so map key and item name always match.
        items.put(String.valueOf(21), new SettingItem(String.valueOf(21), 9000, 0, R.string.setting_table_infrared_mode, -1));
        // Entries 22, 23, 25 and 26 pass 1 as the third argument; 21 and 24 pass 0.
        items.put(String.valueOf(22), new SettingItem(String.valueOf(22), 9000, 1, R.string.setting_table_secret_snapshot, -1));
        items.put(String.valueOf(23), new SettingItem(String.valueOf(23), 9000, 1, R.string.setting_table_infrared_led, -1));
        items.put(String.valueOf(24), new SettingItem(String.valueOf(24), 9000, 0, R.string.setting_table_name_video_rotate, -1));
        items.put(String.valueOf(25), new SettingItem(String.valueOf(25), 9000, 1, R.string.setting_table_name_cycle_rec, -1));
        items.put(String.valueOf(26), new SettingItem(String.valueOf(26), 9000, 1, R.string.setting_table_name_led_switch, -1));
    }
}
