/*
 * Builds the device's settings list from two XML resource files read as plain text lines. A
 * background thread started by load first collects nine groups of setting keys from the keys file.
 * It then scans the language file for each key's display name and item values, falling back to a
 * default language file when the first yields no lines. Each setting becomes a JSON object with
 * tag, name, type and values, stored group by group in settings, which findByTag and getValue
 * search. Until the thread assigns settings they return null, and while it runs they see only the
 * groups added so far.
 */
package app.settings.dao;

import app.device.DebugLog;
import app.device.DeviceController;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsDaoV316 implements SettingsDao {

    private static final String TAG = "XFSetDao_V316";

    /**
     * Supplies, through its config, the three file paths read in load.
     */
    public DeviceController controller;

    /**
     * Path of the preferred language file; if reading it yields no lines, defaultLangFile is used
     * instead.
     */
    public String langFile;

    public String defaultLangFile;

    public String keysFile;

    /**
     * Nine JSON arrays, one per key group in the order loadKeys collects them, each holding one
     * setting object per key; null until loadSettings runs on the loader thread.
     */
    public JSONArray settings;

    /**
     * Nine JSON arrays of key strings built by loadKeys; loadSettings iterates it, so it must be
     * filled first.
     */
    public JSONArray settingKeys;

    public SettingsDaoV316(DeviceController controller) {
        this.controller = controller;
    }

    /**
     * Returns the entry at index value in the values array of the setting tagged key, or null when
     * no such setting exists or the lookup fails.
     */
    @Override
    public String getValue(String key, int value) {
        JSONObject obj = findByTag(key);
        String v = null;
        if (obj != null) {
            try {
                JSONArray ary = obj.getJSONArray("values");
                int size = ary.length();
                // Clamps the index into the values array: with five values, 7 becomes 4 and -2
                // becomes 0. An empty array gives -1, get throws JSONException, and null is
                // returned after the trace is printed.
                if (value >= size)
                    value = size - 1;
                else if (value < 0)
                    value = 0;
                v = (String) ary.get(value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return v;
    }

    /**
     * Searches every group in order and returns the first setting whose tag equals key, so a tag
     * present in two groups resolves to the earlier one. A setting without a tag makes getString
     * throw, which ends the search with null.
     */
    @Override
    public JSONObject findByTag(String key) {
        JSONObject item = null;
        if (settings == null)
            return null;
        int size = settings.length();
        try {
            for (int i = 0; i < size; i++) {
                JSONArray subList = (JSONArray) settings.get(i);
                int subSize = subList.length();
                for (int j = 0; j < subSize; j++) {
                    JSONObject obj = subList.getJSONObject(j);
                    if (obj.getString("tag").equals(key)) {
                        item = obj;
                        app.settings.DebugLog.debug(TAG, "tag:" + key + " item:" + item);
                        return item;
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reads the three file paths on the calling thread, then returns at once while a new thread
     * does the parsing.
     */
    @Override
    public void load() {
        langFile = controller.config.getLangV316Path();
        defaultLangFile = controller.config.getZhEnXmlPath();
        keysFile = controller.config.getSettingKeysPath();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // loadKeys must finish first because loadSettings iterates settingKeys;
                // loadSettings always assigns settings before the logging loop reads its length.
                loadKeys();
                loadSettings();
                int size = settings.length();
                for (int i = 0; i < size; i++) {
                    try {
                        DebugLog.log(TAG, "gArrayLangFile[" + i + "]:\n" + settings.get(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @Override
    public JSONArray getAll() {
        return settings;
    }

    /**
     * Scans lines in three phases: first for the string line naming key, then for the string-array
     * of the same key, then for its item lines up to the closing tag. The array is only found if
     * it appears after the name line.
     */
    public final JSONObject buildSetting(List<String> lines, String key) {
        JSONObject item = new JSONObject();
        String name = "";
        boolean findName = false;
        boolean findArray = false;
        int size = lines.size();
        JSONArray valueArray = new JSONArray();
        for (int i = 0; i < size; i++) {
            String line = lines.get(i);
            if (findName == false) {
                if (line.contains("<string name=\"" + key + "\">")) {
                    findName = true;
                    // Removes the opening tag together with one space before it, then the closing
                    // tag, then trims: a line of four spaces followed by <string
                    // name="k">Format</string> gives Format.
                    name = line.replace(
                            " <string name=\"" + key + "\">", "").replace("</string>", "")
                            .trim();
                    // These four keys stop right after their name, so they never collect values
                    // and always get type 2.
                    if (key.equals("ml_device_format") ||
                            key.equals("ml_device_resetfactory") ||
                            key.equals("ml_device_wireless_reset") ||
                            key.equals("ml_device_deviceinfo_sd")) {
                        break;
                    }
                }
            } else if (findArray == false) {
                if (line.contains("<string-array name=\"" + key + "\">")) {
                    findArray = true;
                }
            } else {
                if (line.contains("</string-array>")) {
                    break;
                }
                if (line.contains("<item>")) {
                    String value = line.replace("<item>", "").replace("</item>",
                            "").trim();
                    valueArray.put(value);
                }
            }
        }
        try {
            item.put("tag", key);
            item.put("name", name);
            // Type 0 when at least one item was collected, otherwise 2; a key with no matching
            // name line still yields an item, with an empty name.
            if (valueArray.length() > 0)
                item.put("type", 0);
            else
                item.put("type", 2);
            item.put("values", valueArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Returns the file's lines, an empty list when the file does not exist, or the lines read
     * before an IOException; it never returns null.
     */
    public final List<String> readLines(String path) {
        File file = new File(path);
        List<String> lines = new ArrayList<String>();
        if (!file.exists())
            return lines;
        FileReader fr = null;
        BufferedReader br = null;

        try {
            fr = new FileReader(file);
            br = new BufferedReader(fr);
            String tempString = null;
            while ((tempString = br.readLine()) != null) {
                lines.add(tempString);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null)
                    br.close();
                if (fr != null)
                    fr.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return lines;
    }

    /**
     * Matches key as a substring of any line, so the first line containing it starts collection.
     * That line itself is skipped, then each item line adds its trimmed text until the closing
     * string-array tag. An absent key yields an empty array.
     */
    public final JSONArray collectArray(List<String> lines, String key) {
        JSONArray json = new JSONArray();
        boolean find = false;
        int size = lines.size();
        String value = "";
        for (int i = 0; i < size; i++) {
            String line = lines.get(i);
            if (find == false) {
                if (line.contains(key)) {
                    find = true;
                    continue;
                }
            } else {
                if (line.contains("<item>")) {
                    value += line.replace("<item>", "").replace("</item>", "")
                            .trim();
                    json.put(value);
                    value = "";
                } else if (line.contains("</string-array>")) {
                    break;
                }
            }
        }
        return json;
    }

    /**
     * The nine groups are added in a fixed order; loadSettings treats index 8,
     * system_setting_keys, specially.
     */
    public final void loadKeys() {
        List<String> lines = readLines(keysFile);
        settingKeys = new JSONArray();
        settingKeys.put(collectArray(lines, "record_normal_setting_keys"));
        settingKeys.put(collectArray(lines, "record_slow_setting_keys"));
        settingKeys.put(collectArray(lines, "record_loop_setting_keys"));
        settingKeys.put(collectArray(lines, "record_timelapse_setting_keys"));
        settingKeys.put(collectArray(lines, "photo_normal_setting_keys"));
        settingKeys.put(collectArray(lines, "photo_auto_setting_keys"));
        settingKeys.put(collectArray(lines, "photo_burst_setting_keys"));
        settingKeys.put(collectArray(lines, "photo_time_setting_keys"));
        settingKeys.put(collectArray(lines, "system_setting_keys"));
        app.settings.DebugLog.debug(TAG, "gArrayKeys: \n" + settingKeys);
    }

    public final void loadSettings() {
        settings = new JSONArray();
        List<String> lines = readLines(langFile);
        // readLines returns an empty list, not null, for a missing file, so the size check is what
        // triggers the fallback to the default language file.
        if (lines == null || lines.size() <= 0) {
            app.settings.DebugLog.debug(TAG,
                    "langfile is null, use default language english!");
            lines = readLines(defaultLangFile);
        }

        // A JSONException stops the loop, leaving settings with the groups added so far.
        try {
            int size = settingKeys.length();
            for (int i = 0; i < size; i++) {
                JSONArray subKeys = (JSONArray) settingKeys.get(i);
                JSONArray subSettings = new JSONArray();
                int subSize = subKeys.length();
                for (int j = 0; j < subSize; j++) {
                    String key = subKeys.getString(j);
                    // The stored item is built and tagged as ml_device_wireless, so lookups for
                    // this entry must use that tag.
                    if (key.equals("ml_device_wireless_reset")) {
                        key = "ml_device_wireless";
                    }
                    subSettings.put(buildSetting(lines, key));
                }
                // Group 8 is system_setting_keys; it gets one extra name-only item for
                // ml_device_deviceinfo_sd after its listed keys.
                if (i == 8) {
                    subSettings.put(buildSetting(lines, "ml_device_deviceinfo_sd"));
                }
                settings.put(subSettings);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
