/*
 * Hands out one cached DeviceSettingsTable per device type through a lazily created singleton.
 * getTable rebuilds the table when none is cached, when it is marked dirty or when devType
 * changes, choosing the subclass from devType.
 */
package app.camera.settings.table;

import com.dalterex.app.core.modules.camera.model.Device;

import app.camera.detect.DeviceSettingsTable;

public class SettingTableFactory {
    public DeviceSettingsTable table;

    public static SettingTableFactory instance;

    public int devType;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static SettingTableFactory getInstance() {
        if (instance == null) {
            synchronized (SettingTableFactory.class) {
                if (instance == null) {
                    instance = new SettingTableFactory();
                }
            }
        }
        return instance;
    }

    public DeviceSettingsTable getTable(Device dev) {
        // A device with the same devType but a different sp gets the cached table, so sp-based
        // entries from the first device stay. Example: devType 8 then 8 reuses it; 8 then 1 builds
        // a CameraSettingTable.
        if (table != null && !table.dirty && devType == dev.devType) {
            return table;
        }
        // This is set before the switch. For an unknown devType, table is cleared to null, so a
        // previous device's table is never returned under the new devType.
        devType = dev.devType;
        switch (dev.devType) {
            case 2:
                table = new AppSettingTable(dev);
                break;
            case 8:
                table = new CarSettingTable(dev);
                break;
            case 6:
                table = new OsdSettingTable(dev);
                break;
            case 7:
                table = new InfraredSettingTable(dev);
                break;
            case 1:
                table = new CameraSettingTable(dev);
                break;
            case 4:
                table = new EmptySettingTable(dev);
                break;
            default:
                table = null;
                break;
        }
        return table;
    }
}
