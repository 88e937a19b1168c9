/* Stand-in for the Baidu Map SDK offline-map API (com.baidu.mapapi.map.offline, not served by Maven Central): only the members the app calls. */
package com.baidu.mapapi.map.offline;

import com.baidu.mapapi.model.LatLng;

/**
 * Download state of one city's offline map.
 */
public class MKOLUpdateElement {
    public static final int UNDEFINED = 0;
    public static final int DOWNLOADING = 1;
    public static final int WAITING = 2;
    public static final int SUSPENDED = 3;
    public static final int FINISHED = 4;

    public int cityID;
    public String cityName;
    public int size;
    public int serversize;
    public int ratio;
    public int status;
    public LatLng geoPt;
    public boolean update;
}
