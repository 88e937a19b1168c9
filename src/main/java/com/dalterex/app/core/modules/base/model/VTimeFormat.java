/*
 * Loads per-language date and time format patterns from a bundled asset into the shared static
 * LIST. init reads the asset one line at a time, builds a VTimeFormat from each JSON line and
 * keeps only those that parsed; if none survive, it adds one en_US entry. LIST is appended to on
 * each init call and never cleared here, so calling init twice duplicates entries.
 */
package com.dalterex.app.core.modules.base.model;

import android.content.Context;

import app.threads.IoUtils;
import app.threads.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VTimeFormat {

    public static final String FILE_NAME = "custom_time_format";

    public final String langStr;
    public final String full;//"full": "M/d/yyyy h:mm:ss a",
    public final String fullRu;
    public final String date;//	"date": "M/d/yyyy",
    public final String time;//	"time": "h:mm:ss a",
    public final String dayOfMonth;//	每个月的第几天
    public final String fullLessSecond;
    public final String fullLessYearSecond;
    public final String timeLessSecond;

    public static final ArrayList<VTimeFormat> LIST = new ArrayList<>();

    public boolean isDataOk = true;

    /**
     * Bad JSON marks the entry unusable and parses an empty object instead, so every field becomes
     * an empty string; a missing key likewise yields an empty string, not null.
     */
    public VTimeFormat(String data) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);
        } catch (JSONException e) {
            isDataOk = false;
            jsonObject = new JSONObject();
        }
        langStr = jsonObject.optString("langStr");
        full = jsonObject.optString("full");
        fullRu = jsonObject.optString("full_ru");
        date = jsonObject.optString("date");
        time = jsonObject.optString("time");
        dayOfMonth = jsonObject.optString("day");
        fullLessSecond = jsonObject.optString("full_less_second");
        fullLessYearSecond = jsonObject.optString("full_less_year_second");
        timeLessSecond = jsonObject.optString("time_less_second");
    }

    @Override
    public String toString() {
        return "TimeFormat{" +
                "langStr='" + langStr + '\'' +
                '}';
    }

    public static void init(Context context) {
        InputStream open = null;
        BufferedReader reader = null;
        try {
            open = context.getAssets().open(FILE_NAME);
            //用BufferedReader来接收
            reader = new BufferedReader(new InputStreamReader(open));
            String line = null;
            VTimeFormat timeFormat = null;
            // Each line must hold one complete JSON object; a pattern split across lines fails to
            // parse and is dropped.
            while ((line = reader.readLine()) != null) {
                timeFormat = new VTimeFormat(line);
                if (timeFormat.isDataOk) {
                    LIST.add(timeFormat);
                }
            }
        } catch (IOException e) {
            Logger.error("VTimeFormat.init", e);
        } finally {
            // Closing the reader also closes the asset stream it wraps.
            IoUtils.closeQuietly(reader);
        }

        // The fallback has no full_ru key, so its fullRu is empty; a failure while building it is
        // swallowed, leaving LIST empty.
        if (LIST.isEmpty()) {
            try {
                JSONObject json = new JSONObject();
                json.put("langStr", "en_US");
                json.put("full", "M/d/yyyy h:mm:ss a");
                json.put("date", "M/d/yyyy");
                json.put("day", "M/d");
                json.put("time", "h:mm:ss a");
                json.put("full_less_second", "M/d/yyyy h:mm a");
                json.put("full_less_year_second", "M/d h:mm a");
                json.put("time_less_second", "h:mm a");
                LIST.add(new VTimeFormat(json.toString()));
            } catch (Exception e) {
            }
        }
    }

}
