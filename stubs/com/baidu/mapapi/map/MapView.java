/* Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by Maven Central): only the members the app calls. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Holds a BaiduMap; reports "map loaded" once created, and keeps the control flags. */
public class MapView extends FrameLayout {
    private final BaiduMap map;
    private boolean scaleControl = true, zoomControls = true, created, destroyed;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this);
        BitmapDescriptorFactory.context = context.getApplicationContext();
    }

    public BaiduMap getMap() {
        return destroyed ? null : map;
    }

    public void onCreate(Context context, Bundle savedInstanceState) {
        if (created) {
            return;
        }
        created = true;
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && map.loadedCallback != null) {
                    map.loadedCallback.onMapLoaded();
                }
            }
        });
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            MapStatus s = map.getMapStatus();
            outState.putDouble("baidu.lat", s.target.latitude);
            outState.putDouble("baidu.lng", s.target.longitude);
            outState.putFloat("baidu.zoom", s.zoom);
        }
    }

    public void showScaleControl(boolean show) {
        scaleControl = show;
    }

    public void showZoomControls(boolean show) {
        zoomControls = show;
    }

    public boolean isScaleControlShown() {
        return scaleControl;
    }

    public boolean isZoomControlsShown() {
        return zoomControls;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        destroyed = true;
        map.overlays.clear();
    }
}
