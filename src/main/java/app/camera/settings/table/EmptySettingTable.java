/*
 * Yields a settings table with no entries, since initItems adds nothing for this device type.
 */
package app.camera.settings.table;

import com.dalterex.app.core.modules.camera.model.Device;

import app.camera.detect.DeviceSettingsTable;

public class EmptySettingTable extends  DeviceSettingsTable{
    public EmptySettingTable(Device device) {
        super(device);
        initItems();
    }

    public void initItems() {

    }
}
