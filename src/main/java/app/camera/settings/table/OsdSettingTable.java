/*
 * Registers three fixed settings keyed "19017" to "19019", all with 9000 as second argument and
 * independent of device fields; only the first passes 0 rather than 1 as the third argument.
 */
package app.camera.settings.table;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.camera.model.Device;

import app.camera.detect.DeviceSettingsTable;
import app.camera.detect.SettingItem;

public class OsdSettingTable extends DeviceSettingsTable {
    public OsdSettingTable(Device device) {
        super(device);
        initItems();
    }

    public void initItems() {
        items.put("19017", new SettingItem("19017", 9000, 0, R.string.setting_table_name_video_osd_item, -1));
        items.put("19018", new SettingItem("19018", 9000, 1, R.string.setting_table_name_ver_flip, -1));
        items.put("19019", new SettingItem("19019", 9000, 1, R.string.setting_table_name_startup_voice, -1));
    }
}
