/*
 * Holds an IP-based location record and converts it to a JSON string and back. toCache writes
 * every field except isCacheData, and the String constructor reads them back with opt getters, so
 * a missing key becomes an empty string or 0 instead of an error.
 */
package com.dalterex.app.core.modules.account.model;

import org.json.JSONException;
import org.json.JSONObject;

public class IpAddress {
    public String ip;
    public String countryCode;
    public String province;
    public String city;
    public String cityCode;
    public int latitude;
    public int longitude;

    public long systime;
    public long loctime;
    /**
     * Starts as true under both constructors and is never written by toCache, so it does not
     * survive a round trip through the cache string.
     */
    public boolean isCacheData = true;

    public IpAddress() {
    }

    public String toCache() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("ip", ip);
        jsonObject.put("latitude", latitude);
        jsonObject.put("longitude", longitude);
        jsonObject.put("countryCode", countryCode);
        jsonObject.put("province", province);
        jsonObject.put("city", city);
        jsonObject.put("cityCode", cityCode);
        jsonObject.put("systime", systime);
        jsonObject.put("loctime", loctime);
        return jsonObject.toString();
    }

    /**
     * Throws JSONException only when jsonData is not a JSON object. A string field that was null
     * when saved was dropped by put, so it comes back as an empty string, not null.
     */
    public IpAddress(String jsonData) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonData);
        ip = jsonObject.optString("ip");
        latitude = jsonObject.optInt("latitude");
        longitude = jsonObject.optInt("longitude");
        countryCode = jsonObject.optString("countryCode");
        province = jsonObject.optString("province");
        city = jsonObject.optString("city");
        cityCode = jsonObject.optString("cityCode");
        systime = jsonObject.optLong("systime");
        loctime = jsonObject.optLong("loctime");
    }
}
