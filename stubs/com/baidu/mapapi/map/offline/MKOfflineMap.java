/* Stand-in for the Baidu Map SDK offline-map API (com.baidu.mapapi.map.offline, not served by Maven Central).
 * Without Baidu's map engine and servers there is no catalogue and nothing to download: searches
 * find no city, the downloaded list is empty and downloads do not start. */
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOfflineMap {

    public MKOfflineMapListener listener;

    public boolean init(MKOfflineMapListener listener) {
        this.listener = listener;
        return true;
    }

    public void destroy() {
        listener = null;
    }

    /**
     * Number of offline packages imported from the SD card.
     */
    public int importOfflineData() {
        return 0;
    }

    /**
     * Null when no city matches.
     */
    public ArrayList<MKOLSearchRecord> searchCity(String cityName) {
        return null;
    }

    public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
        return new ArrayList<>();
    }

    public MKOLUpdateElement getUpdateInfo(int cityID) {
        return null;
    }

    public boolean start(int cityID) {
        return false;
    }

    public boolean pause(int cityID) {
        return false;
    }

    public boolean remove(int cityID) {
        return false;
    }
}
