/*
 * Wraps the settings API object for one device. The read methods return null until init() has
 * loaded the settings and set ready. Init also asks the device to pause its stream and always
 * returns 0.
 */
package app.settings;

import app.device.DeviceController;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingsManager {

    public DeviceController device;

    public settings.api.SettingsManager settings;

    public boolean ready = false;

    public SettingsManager(final DeviceController device){
        this.device = device;

        this.settings = new settings.api.SettingsManager(device);
    }

    public String getSettingValue(String tag, int index){

        if(!this.ready) return null;

        return this.settings.getValue(tag, index);
    }

    public JSONArray getAllSettings(){

        if(!this.ready) return null;

        return this.settings.getSettings();
    }

    public JSONObject getSettingItem(String name){

        if(!this.ready) return null;

        return this.settings.findItem(name);
    }

    public int init(){

        this.settings.load();

        // ready is set as soon as load() returns, whether or not that load finishes its work
        // asynchronously.
        this.ready = true;

        this.device.requestStreamPause();

        return 0;
    }
}
