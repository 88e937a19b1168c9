/* Stand-in for the Baidu Map SDK offline-map API (com.baidu.mapapi.map.offline, not served by Maven Central): only the members the app calls. */
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {
    /**
     * type 0: download progress of the city with id state.
     */
    void onGetOfflineMapState(int type, int state);
}
