/*
 * Chooses a settings source by the device type in the controller's config and forwards each call
 * to it.
 */
package settings.api;

import app.device.DeviceController;
import app.settings.dao.SettingsDao;
import app.settings.dao.SettingsDaoV316;
import app.settings.dao.SettingsDaoV3;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingsManager {

    public SettingsDao provider;

    public SettingsManager(DeviceController controller) {
        // Only V3 and V316 are recognised; any other type leaves provider null, and every later
        // call throws NullPointerException.
        if (controller.config.devType.equals("V3")) {
            provider = new SettingsDaoV3(controller);
        } else if(controller.config.devType.equals("V316")) {
            provider = new SettingsDaoV316(controller);
        }
    }

    public String getValue(String key, int value) {
        return provider.getValue(key, value);
    }

    public JSONArray getSettings() {
        return provider.getAll();
    }

    public JSONObject findItem(String key) {
        return provider.findByTag(key);
    }

    /**
     * With the V316 source, load returns before parsing ends.
     */
    public void load() {
        provider.load();
    }

}
