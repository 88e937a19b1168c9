/*
 * Defines the map operations the app uses without depending on a particular SDK. These cover
 * lifecycle forwarding, state saving, load status, adding markers and polylines, gesture and
 * control toggles, camera animation and scale info. Three callback interfaces report map clicks,
 * load and status changes, and marker drags. The type parameters name the backing SDK's view, map
 * and UI settings types.
 */
package app.map.api;

import android.os.Bundle;
import android.view.View;

import com.dalterex.app.core.libs.maps.modle.MapType;

import app.map.model.MapCamera;
import app.map.model.MarkerHolder;
import app.map.model.VLatLng;
import app.map.model.ZoomLevel;
import app.map.options.MarkerOptionsBuilder;
import app.map.options.RouteLineOptions;
import app.map.overlay.MarkerOverlay;
import app.map.overlay.PolylineOverlay;

/**
 * 地图的抽象层
 *
 */

public interface MapProvider<VMapView extends View,VMap,VUiSettings> {

    void onResume();
    void onPause();

    void onDestroy();
    void onLowMemory();

    /**
     * The bundle is passed on to the view's own state saving.
     */
    void saveState(Bundle outState);

    MapType getMapType();

    boolean isInitialized();
    /**
     * Becomes true only after the SDK reports that the map has loaded, which is later than
     * isInitialized.
     */
    boolean isMapLoaded();

    void setMapLoadedListener(MapStatusListener mapStatusListener);

    PolylineOverlay addPolyline(RouteLineOptions polylineOptions);

    MarkerOverlay addMarker(MarkerOptionsBuilder markerOptionsBuilder);

    void setRotateEnabled(boolean rotateEnabled);

    void setOverlookEnabled(boolean overlookEnabled);

    void setZoomControlsEnabled(boolean zoomControlseEnabled);

    void setScaleControlEnabled(boolean scaleControlEnabled);

    void setCompassEnabled(boolean compassEnabled);

    void animateMapStatus(MapCamera update, int durationMs);

    MapCamera getMapStatus();

    /**
     * May return a table-based value until the first status change computes one from the visible
     * area.
     */
    ZoomLevel getScaleInfo();

    interface MapEventListener {
        void onMapClick(VLatLng latLng);
        void onMapLongClick(VLatLng latLng);
        /**
         * The adapter hands the return value back to the map SDK.
         */
        boolean onMarkerClick(MarkerHolder markerHolder);
    }

    interface MapStatusListener{
        void onMapLoaded();
        /**
         * Called on every camera change while it happens, not only when it ends.
         */
        void onMapStatusChanged(MapCamera mapStatus);
    }

    interface MarkerDragListener {
        void onMarkerDrag(MarkerOverlay markerOverlay);
        void onMarkerDragStart(MarkerOverlay markerOverlay);
        void onMarkerDragEnd(MarkerOverlay markerOverlay);
    }

}
