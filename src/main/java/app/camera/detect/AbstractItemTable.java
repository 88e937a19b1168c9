package app.camera.detect;

import app.camera.cmd.CommandSpec;

import java.util.HashMap;
import java.util.Map;

abstract public class AbstractItemTable {

    public Map<String, CommandSpec> items;

    public final String simpleName = getClass().getSimpleName();

    /**
     * The map is created and filled only on the first call; synchronized so concurrent first
     * callers cannot both run init().
     */
    public synchronized Map<String, CommandSpec> getItems() {
        if (items == null) {
            // Assigned before init() so that onInit can put entries straight into items.
            items = new HashMap<>();
            init();
        }
        return items;
    }

    /**
     * triggers onInit once on the first time items are requested
     */
    public void init() {
        onInit();
    }

    /**
     * Registers a setting the camera reported: keyed by the item key, with its values and labels.
     */
    public void addSettingItem(SettingItem item) {
        getItems().put(item.key, new CommandSpec(item.key, item.key, item.values, item.labels));
        onItemAdded(item);
    }

    public void onItemAdded(SettingItem item) {
    }

    public void onItemRemoved(SettingItem item) {
    }

    /**
     * populate items; subclasses override this
     */
    public void onInit() {

    }

}
