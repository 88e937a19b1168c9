/*
 * Drives the onResume, onPause and onDestroy calls of one Google or Baidu map view from an integer
 * state. The state is 0 after construction or reset, 1 after resume, 2 after pause and 3 after
 * destroy. Each method checks the state first, so a call repeated in the same state does not reach
 * the view again. destroy pauses before destroying, and exceptions thrown by the view are logged
 * rather than rethrown.
 */
package app.map.adapter;

import com.google.android.gms.maps.MapView;

import app.threads.Logger;

public class MapLifeHandler<Google extends com.google.android.gms.maps.MapView,
        Baidu extends com.baidu.mapapi.map.MapView> {
    private static final String TAG = "MapLifeHandler";
    public com.google.android.gms.maps.MapView googleMapView;
    public com.baidu.mapapi.map.MapView baiduMapView;

    /**
     * Once the state is 3, only reset() moves it away from that value.
     */
    public int state = 0;

    public MapLifeHandler(MapView googleMapView) {
        this.googleMapView = googleMapView;
        reset();
    }

    public MapLifeHandler(com.baidu.mapapi.map.MapView baiduMapView) {
        this.baiduMapView = baiduMapView;
        reset();
    }

    public final void reset() {
        state = 0;
    }

    public void destroy() {
        try {
            if (state == 3) {
                return;
            }
            pause();
            state = 3;
            // Each constructor sets one view; if both fields were set, only the Google view would
            // be driven.
            if (googleMapView != null) {
                googleMapView.onDestroy();
            } else if (baiduMapView != null) {
                baiduMapView.onDestroy();
            }
        } catch (Exception e) {
            Logger.error(TAG, "onDestroy " + state, e);
        }
    }

    public void pause() {
        try {
            // Only a resumed view (state 1) is paused; a view that was never resumed is left as it
            // is.
            if (state == 3 || state == 2 || state == 0) {
                return;
            }
            resume();
            state = 2;
            if (googleMapView != null) {
                googleMapView.onPause();
            } else if (baiduMapView != null) {
                baiduMapView.onPause();
            }
        } catch (Exception e) {
            Logger.error(TAG, "onPause " + state, e);
        }
    }

    public void resume() {
        try {
            // Acts from state 0 or 2, so a new or paused view is resumed once.
            if (state == 3 || state == 1) {
                return;
            }
            state = 1;
            if (googleMapView != null) {
                googleMapView.onResume();
            } else if (baiduMapView != null) {
                baiduMapView.onResume();
            }
        } catch (Exception e) {
            Logger.error(TAG, "onResume " + state, e);
        }
    }
}
