/* Stand-in for the Baidu Map SDK offline-map API (com.baidu.mapapi.map.offline, not served by Maven Central): only the members the app calls. */
package com.baidu.mapapi.map.offline;

/**
 * A city of the offline-map catalogue. cityType: 0 country, 1 province, 2 city.
 */
public class MKOLSearchRecord {
    public int cityID;
    public String cityName;
    public int cityType;
    public int size;
    public long dataSize;
}
