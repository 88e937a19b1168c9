/*
 * Holds one device's setting items keyed by item key in insertion order, next to a separate
 * pending map and a dirty flag. The three clearing methods differ: reset keeps the keys but
 * empties each item's selection and options and drops pending items, clearItems empties only the
 * main map, and clearAll empties both maps and marks the table dirty.
 */
package app.camera.detect;

import com.dalterex.app.core.modules.camera.model.Device;

import app.threads.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

public class DeviceSettingsTable {

    public static final String TAG = "g";

    public Device device;

    public Map<String, SettingItem> items;

    public Map<String, SettingItem> pendingItems;

    public boolean dirty = false;

    public DeviceSettingsTable(Device device) {
        this.items = new LinkedHashMap<>();
        this.pendingItems = new LinkedHashMap<>();
        this.device = device;
    }

    public void reset() {
        Logger.w(TAG, "clean table's setting item.");
        pendingItems.clear();
        for (Map.Entry<String, SettingItem> item : items.entrySet()) {
            item.getValue().reset();
        }
    }

    public void clearItems() {
        Logger.w(TAG, "clean table's setting item.");
        this.items.clear();
    }

    /**
     * Cleans up table data
     */
    public void clearAll() {
        items.clear();
        pendingItems.clear();
        dirty = true;
    }

    /**
     * Hook for subclasses; does nothing here.
     */
    public void onRefresh() {
    }

}
