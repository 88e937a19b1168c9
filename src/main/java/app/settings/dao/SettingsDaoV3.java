package app.settings.dao;

import androidx.annotation.NonNull;

import app.device.DeviceController;
import app.settings.DebugLog;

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

/**
 * Builds the V3 device's settings list from three line-based text files whose paths come from the
 * device config. load reads the files on a background thread and records, for each known tag in a
 * fixed order, the label line and option count. It then turns each record into a tag, name, type
 * and values object. findByTag, getValue and getAll only read the resulting settings array, which
 * stays null until that thread assigns it. The firmware string decides whether the camera-switch
 * entry is included.
 */
public class SettingsDaoV3 implements SettingsDao {

    public DeviceController device;

    /**
     * File lines with an empty entry at index 0. They exist only while load's thread runs and are
     * cleared and nulled afterwards.
     */
    public List<String> names;
    public List<String> counts;
    public List<String> labels;
    /**
     * Intermediate tag, type, line and count records, in addSettingEntry call order. Nulled after
     * the settings are built.
     */
    public JSONArray rawSettings;
    public JSONArray settings;

    /**
     * Defaults to "", so video_open_ctl is only added if this is set to the matching string before
     * load runs.
     */
    public String firmwareVersion= "";

    public String nameFilePath;
    public String countFilePath;
    public String langFilePath;

    public SettingsDaoV3(DeviceController device) {
        this.device = device;
    }

    /**
     * Returns the index'th option text for a tag, or null when the tag or its values are missing.
     * An index equal to the length, or a negative one, passes the bounds check, but getString then
     * throws, which is caught, so null is still returned.
     */
    @Override
    public String getValue(String tag, int index) {

        JSONArray values = null;
        JSONObject item = findByTag(tag);
        if(item == null) return null;
        try {
            values = item.getJSONArray("values");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(values == null) return null;

        if(index > values.length()) return null;

        String value = null;
        try {
            value = values.getString(index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Scans the settings in order and returns the first object whose tag matches. A malformed
     * entry ends the whole scan with null instead of being skipped.
     */
    @Override
    public JSONObject findByTag(String tag) {

        if(settings == null) return null;

        int count = settings.length();
        for(int index = 0; index < count; index ++){

            try {
                JSONObject obj = settings.getJSONObject(index);
                if(obj.getString("tag").equals(tag)){
                    return obj;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        return  null;
    }


    @Override
    public void load() {

        // The paths are read on the calling thread. All file work happens on the new thread, so
        // load returns at once.
        nameFilePath = device.config.getLangV3Path();
        countFilePath = device.config.getMenuCfgPath();
        langFilePath = device.config.getZhCnBinPath();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The line index found in the label file is used to read from the name file, so
                // the two files must share line numbering.
                names  = readFileLines(nameFilePath);
                rawSettings = new JSONArray();
                counts = readFileLines(countFilePath);
                labels = readFileLines(langFilePath);

                // addSettingEntry reads labels and counts, so all three files must be read first.
                // The order of these calls fixes the order of the final settings list.
                addSettingEntry("video_resolution", 0);
                addSettingEntry("record_sound", 1);
                addSettingEntry("video_delayp", 0);
                addSettingEntry("video_time_length", 0);
                addSettingEntry("video_slowp", 0);
                addSettingEntry("photo_resolution", 0);
                addSettingEntry("Time_take_photos", 0);
                addSettingEntry("Automatically_take_pictures", 0);
                addSettingEntry("Motion_pictures", 0);

                addSettingEntry("exposure", 0);
                addSettingEntry("white_balance", 0);
                addSettingEntry("wifionoff", 1);
                addSettingEntry("WiFi", 2);
                addSettingEntry("Image_rotation", 1);
                addSettingEntry("light_freq", 0);
                addSettingEntry("LED_lights", 1);
                addSettingEntry("screen_switch", 0);
                addSettingEntry("time_water_mark", 1);

                if( firmwareVersion.equals("T24007.V1.0")){
                    addSettingEntry("video_open_ctl", 0);
                }

                addSettingEntry("date_time", 2);
                addSettingEntry("tfcard_info", 2);
                addSettingEntry("format", 2);
                addSettingEntry("reset", 2);


                DebugLog.debug("XFSetDao_V3", "gArrayLangFileCfgs:\n" + rawSettings.toString());

                // Until this assignment, getAll and findByTag see null, or the array from an
                // earlier load.
                settings = new JSONArray();
                int count = rawSettings.length();
                for(int index = 0; index < count; index ++) {

                    try {
                        JSONObject rawItem = rawSettings.getJSONObject(index);

                        String tag = rawItem.getString("tag");
                        int type = rawItem.getInt("type");
                        int line = rawItem.getInt("line");
                        int n = rawItem.getInt("count");

                        JSONObject item = new JSONObject();
                        item.put("tag", tag);
                        // line is -1 for WiFi or when the label was not found, and the tag then
                        // stands in as the display name.
                        if(line == -1){
                            item.put("name", tag);
                        } else {
                            item.put("name", names.get(line));
                        }
                        item.put("type", type);
                        JSONArray values = new JSONArray();
                        if(type == 0){
                            // the option values follow the title line
                            for(int vi = 1; vi <= n; vi++){

                                values.put(names.get(line + vi));
                            }
                        }
                        item.put("values", values);
                        // WiFi is still recorded in rawSettings, but it is never exposed in
                        // settings.
                        if(!tag.equals("WiFi")) {
                            settings.put(item);
                            DebugLog.debug("XFSetDao_V3", "index[" + index + "]:\n" + item);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A bad record stops the build, and entries already added are kept.
                        break;
                    }
                }

                // The line lists and raw records are released once settings exist, so a later load
                // re-reads all three files.
                if(names != null) {
                    names.clear();
                    names = null;
                }

                if(labels != null) {
                    labels.clear();
                    labels = null;
                }

                if(counts != null) {
                    counts.clear();
                    counts = null;
                }

                rawSettings = null;
            }
        }).start();
    }

    /**
     * May be null before the loader thread has assigned settings.
     */
    @Override
    public JSONArray getAll() {

        return settings;
    }

    // an empty first entry makes the list index equal to the 1-based line number
    @NonNull
    public final List<String> readFileLines(String filePath) {
        // On a missing or unreadable file the error is printed and the list is still returned,
        // holding "" plus any lines read so far. The result is never null.
        File file = new File(filePath);
        List<String> array = new ArrayList<String>();
        array.add("");

        BufferedReader reader = null;
        FileReader fReader = null;
        try {
            fReader = new FileReader(file);
            reader = new BufferedReader(fReader);
            String tempString = null;
            while ((tempString = reader.readLine()) != null) {
                array.add(tempString);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (fReader != null) {
                    fReader.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        return array;
    }

    /**
     * Looks up the tag's label line and option count and appends the record to rawSettings, which
     * must already exist. The record is also returned.
     */
    @NonNull
    public final JSONObject addSettingEntry(String tag, int type) {
        JSONObject item = new JSONObject();
        try {
            item.put("tag", tag);
            item.put("type", type);
            item.put("line", getLabelIndex(tag));
            item.put("count", getCountOf(tag));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        rawSettings.put(item);

        return item;
    }

    /**
     * Fixed tags return a hard-coded count. For other tags the count file is scanned from the top
     * for the first line containing the tag as a substring. For example, a matching line followed
     * two lines later by "count=4" gives 4. No match, or no "count=" on that line, gives 0.
     */
    public final int getCountOf(String tag) {
        int count = counts.size();
        if (tag.equals("record_sound")) {
            return 2;
        }  else if (tag.equals("wifionoff")) {
            return 2;
        }  else if (tag.equals("WiFi")) {
            return 0;
        }  else if (tag.equals("Image_rotation")) {
            return 2;
        }  else if (tag.equals("LED_lights")) {
            return 2;
        }  else if (tag.equals("time_water_mark")) {
            return 2;
        }  else if (tag.equals("date_time")) {
            return 0;
        }  else if (tag.equals("tfcard_info")) {
            return 0;
        }  else if (tag.equals("format")) {
            return 0;
        }  else if (tag.equals("reset")) {
            return 0;
        }

        // the "count=" line sits two lines below the tag's line
        String ssid = "";
        for(int index = 0 ; index < count; index ++){

            if(counts.get(index).contains(tag)){
                ssid = counts.get(index + 2);

                break;
            }
        }

        int value = 0;
        if(! "".equals(ssid)) {

            if (ssid.contains("count=")) {

                value = Integer.parseInt(
                        ssid.trim().replace("count=", ""));
            }
        }

        return value;
    }

    // returns the line of the index'th occurrence of the tag's label, or -1
    public final int getLabelIndex(String tag){

        // index says which occurrence of the label to take. For video_resolution, index is 2:
        // labels matching at positions 5 and 40 decrement it to 1 and then 0, so 40 is returned.
        // Positions include the empty entry at 0, so they equal 1-based file lines. A tag not
        // listed here keeps item "", which matches that empty first entry and returns 0.
        int count = labels.size();

        String item = "";
        int index = 1;

        if(tag.equals( "video_resolution")){
            item = "录像分辨率";
            index = 2;
        } else if (tag.equals("record_sound")) {
            item = "录像声音";
        }  else if (tag.equals("video_delayp")) {
            item = "缩时录影";
            index = 2;
        }  else if (tag.equals("video_time_length")) {
            item = "循环录影";
            index = 2;
        }  else if (tag.equals("video_slowp")) {
            item = "慢摄影";
            index = 2;
        }  else if (tag.equals("photo_resolution")) {
            item = "像素设置";
            index = 2;
        }  else if (tag.equals("Time_take_photos")) {
            item = "定时拍照";
        }  else if (tag.equals("Automatically_take_pictures")) {
            item = "自动拍照";
        }  else if (tag.equals("Motion_pictures")) {
            item = "运动轨迹拍照";
        }  else if (tag.equals("exposure")) {
            item = "曝光设置";
            index = 2;
        }  else if (tag.equals("white_balance")) {
            item = "白平衡";
            index = 2;
        }  else if (tag.equals("wifionoff")) {
            item = "WiFi开关";
        }  else if (tag.equals("WiFi")) {
            return -1;
        }  else if (tag.equals("Image_rotation")) {
            item = "影像旋转";
        }  else if (tag.equals("light_freq")) {
            item = "光源频率";
            index = 2;
        }  else if (tag.equals("LED_lights")) {
            item = "LED指示灯";
        }  else if (tag.equals("screen_switch")) {
            item = "自动屏保";
            index = 2;
        }  else if (tag.equals("time_water_mark")) {
            item = "时间水印";
        }  else if (tag.equals("date_time")) {
            item = "日期-时间";
        }  else if (tag.equals("tfcard_info")) {
            item = "卡信息";
        }  else if (tag.equals("format")) {
            item = "格式化";
        }  else if (tag.equals("reset")) {
            item = "恢复出厂设置";
        }  else if (tag.equals("video_open_ctl")) {
            item = "前后摄像头";
            index = 2;
        }

        int find = -1;
        for(int position = 0; position < count; position ++) {

            // Label lines are trimmed before comparison, so surrounding whitespace in the file
            // does not prevent a match.
            if(item.equals(labels.get(position).trim())){

                index --;
                if(index == 0){
                    find = position;
                    break;
                }
            }
        }

        return find;
    }
}
