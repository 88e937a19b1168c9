/*
 * Adapts a Google Maps MapView to the shared map adapter API. initMap starts the SDK and requests
 * the map asynchronously, and onMapReady then stores the GoogleMap and its UiSettings and installs
 * listeners through setupListeners. Until that callback runs, googleMap and uiSettings are null,
 * so the methods that draw, move the camera or read state either do nothing or return null. The
 * listeners wrap Google types into VLatLng, MapCamera, MarkerHolder and MarkerOverlay before
 * passing them to the listeners held by the base class. Each camera change may also clamp the zoom
 * and rebuild scaleInfo from three screen corners.
 */
package app.map.adapter;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.dalterex.app.core.libs.maps.modle.MapType;

import app.geo.convert.PositionUtil;
import app.map.model.MapCamera;
import app.map.model.MarkerHolder;
import app.map.model.VLatLng;
import app.map.model.ZoomLevel;
import app.map.options.MarkerOptionsBuilder;
import app.map.options.RouteLineOptions;
import app.map.overlay.MarkerOverlay;
import app.map.overlay.PolylineOverlay;
import app.threads.Logger;

public class GoogleMapAdapter extends BaseMapAdapter<com.google.android.gms.maps.MapView, com.google.android.gms.maps.GoogleMap, com.google.android.gms.maps.UiSettings> implements com.google.android.gms.maps.OnMapReadyCallback {

    public static String TAG = "GoogleMapAdapter";

    /**
     * Assigned only in initMap, not by the constructor, so it stays null until initMap runs.
     */
    public com.google.android.gms.maps.MapView mapView;
    /**
     * Assigned in onMapReady and null before then; the null checks throughout this class guard
     * against that window.
     */
    public com.google.android.gms.maps.GoogleMap googleMap;
    public com.google.android.gms.maps.UiSettings uiSettings;
    /**
     * Optional hook that receives onPause and onResume; it is cleared in onDestroy after the base
     * class teardown.
     */
    public LifecycleHandler lifecycleHandler;

    public GoogleMapAdapter(Context context, com.google.android.gms.maps.MapView mapView) {
        super(context, mapView);
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Static accessor that the anonymous listeners in setupListeners use to reach this adapter's
     * view size.
     */
    public static com.google.android.gms.maps.MapView getMapView(GoogleMapAdapter adapter) {
        return adapter.mapView;
    }

    @Override
    public void initMap(Context context, com.google.android.gms.maps.MapView mapView) {
        this.mapView = mapView;
        // The SDK is initialized before the view is created or any CameraUpdateFactory call is
        // made; onCreate(null) restores no saved view state.
        com.google.android.gms.maps.MapsInitializer.initialize(context);
        mapView.onCreate(null);
        // The map arrives later in onMapReady, so the methods below cannot rely on googleMap right
        // after initMap returns.
        mapView.getMapAsync(this);
    }

    @Override
    public void saveState(Bundle savedInstanceState) {
        try {
            // State is saved only once the map is ready; any exception is logged rather than
            // passed to the caller.
            if (mapView != null && googleMap != null) {
                mapView.onSaveInstanceState(savedInstanceState);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public MapType getMapType() {
        return MapType.GOOGLE;
    }

    @Override
    public PolylineOverlay addPolyline(RouteLineOptions options) {
        if (options != null && googleMap != null) {
            // The returned overlay keeps the options' point list alongside the drawn polyline; the
            // result is null if either input is missing.
            return new PolylineOverlay(googleMap.addPolyline(options.toGoogleOptions()), options.getPoints());
        }
        return null;
    }

    @Override
    public void setRotateEnabled(boolean enabled) {
        if (uiSettings != null) {
            uiSettings.setRotateGesturesEnabled(enabled);
        }
    }

    @Override
    public void setOverlookEnabled(boolean enabled) {
        if (uiSettings != null) {
            uiSettings.setTiltGesturesEnabled(enabled);
        }
    }

    /**
     * Accepted and ignored for this map type.
     */
    @Override
    public void setScaleControlEnabled(boolean enabled) {

    }

    @Override
    public MarkerOverlay addMarker(MarkerOptionsBuilder optionsBuilder) {
        if (optionsBuilder != null && googleMap != null) {
            // Returns null when the builder is null or the map is not ready yet, so callers must
            // check the result.
            return new MarkerOverlay(googleMap.addMarker(optionsBuilder.toGoogleOptions()));
        }
        return null;
    }

    @Override
    public MapCamera getMapStatus() {
        if (googleMap == null) {
            return null;
        }
        // Snapshot of the current camera; null before onMapReady.
        return new MapCamera<>(googleMap.getCameraPosition());
    }

    @Override
    public void setCompassEnabled(boolean enabled) {
        if (uiSettings != null) {
            uiSettings.setCompassEnabled(enabled);
        }
    }

    @Override
    public void setZoomControlsEnabled(boolean enabled) {
        if (uiSettings != null) {
            uiSettings.setZoomControlsEnabled(enabled);
        }
    }

    @Override
    public void animateMapStatus(MapCamera msg, int duration) {
        if (msg != null && googleMap != null) {
            CameraPosition position = msg.toGoogleCamera();
            // When the camera cannot be converted to a Google position, nothing is animated.
            if (position == null) {
                return;
            }
            com.google.android.gms.maps.CameraUpdate update = com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(position);
            if (update != null) {
                // Duration is in milliseconds; any value below 1, such as 0 or -500, becomes 1,
                // which makes the move almost instant.
                if (duration < 1) {
                    duration = 1;
                }
                googleMap.animateCamera(update, duration, null);
            }
        }
    }

    @Override
    public void onMapReady(com.google.android.gms.maps.GoogleMap googleMap) {
        this.googleMap = googleMap;
        // googleMap must be assigned before setupListeners, which dereferences it right away.
        this.initialized = true;
        uiSettings = googleMap.getUiSettings();
        setupListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lifecycleHandler = null;
    }

    @Override
    public void onLowMemory() {
        if (mapView != null && googleMap != null) {
            // Forwarded only once the map is ready.
            mapView.onLowMemory();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The hook is optional; with no handler, only the base class sees the pause.
        if (lifecycleHandler != null) {
            lifecycleHandler.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (lifecycleHandler != null) {
            lifecycleHandler.resume();
        }
    }

    /**
     * Converts a screen pixel to a coordinate through the map projection. It returns null for a
     * null point, before the map is ready, or when no projection is available.
     */
    public VLatLng screenToLatLng(Point point) {
        VLatLng result = null;
        if (point != null && googleMap != null) {
            /*
             * 取得与Google地图关联的投影对象。
             * 使用这个投影对象，可以投影屏幕点指定搜索纬度/经度。
             * Google地图已经被初始化，但是在某些情况下，Google地图还不能准备提供这个服务。
             * 如果不能得到投影对象，则忽略这些屏幕点，因为没有办法计算它们的纬度/经度值。
             */
            com.google.android.gms.maps.Projection projection = googleMap.getProjection();
            if (projection == null) {
                Logger.warn(TAG, "fromScreenLocation fail : ggMap.getProjection == null");
                return null;
            }
            result = new VLatLng(projection.fromScreenLocation(point));
        }
        return result;
    }

    /**
     * Must run only after googleMap is set, as onMapReady does; it registers camera, load, click,
     * long-click, marker-click and drag callbacks.
     */
    public final void setupListeners() {
        googleMap.setOnCameraChangeListener(new com.google.android.gms.maps.GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
                Logger.debug(getTag(), "MapStatus zoom=" + position.zoom);
                float mapZoom = position.zoom;
                // Zoom above the upper bound in GOOGLE_MAPZOOM is pulled back to that bound
                // through zoomTo.
                if (mapZoom > GOOGLE_MAPZOOM[1]) {
                    // clamp to the maximum zoom level
                    zoomTo(position, GOOGLE_MAPZOOM[1]);
                }
                // check if need update scaleInfo
                if (scaleInfo == null || scaleInfo.zoom != position.zoom) {
                    int width = getMapView(GoogleMapAdapter.this).getWidth();
                    int height = getMapView(GoogleMapAdapter.this).getHeight();
                    // Before layout the view reports a size of 0, so no scale is computed then.
                    if (width > 0 && height > 0) {
                        // Three corners are enough: the top edge gives the horizontal span and the
                        // left edge gives the vertical span.
                        VLatLng leftTop = screenToLatLng(new Point(0, 0));
                        VLatLng rightTop = screenToLatLng(new Point(width, 0));
                        VLatLng leftBottom = screenToLatLng(new Point(0, height));
                        if (leftTop != null && rightTop != null && leftBottom != null) {
                            // Spans in meters; for a 1080 by 1920 view, distanceX is the ground
                            // length of the top row of pixels.
                            double distanceX = PositionUtil.distanceMeters(leftTop, rightTop);
                            double distanceY = PositionUtil.distanceMeters(leftTop, leftBottom);
                            // Spans in degrees; for example, a leftTop latitude of 31.20 and a
                            // leftBottom latitude of 31.15 give a latDiff of 0.05.
                            double latDiff = Math.abs(leftTop.latitude - leftBottom.latitude);
                            double lonDiff = Math.abs(leftTop.longitude - rightTop.longitude);
                            scaleInfo = new ZoomLevel(position.zoom, width, height, distanceX, distanceY, latDiff, lonDiff);
                        }
                    }
                }
                // The change is reported after any clamp request, with the position as it arrived
                // in this callback.
                if (mapLoadedListener != null) {
                    mapLoadedListener.onMapStatusChanged(new MapCamera<>(position));
                }
            }
        });

        googleMap.setOnMapLoadedCallback(new com.google.android.gms.maps.GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // Records that the map tiles have loaded before notifying the listener.
                mapLoaded = true;
                if (mapLoadedListener != null) {
                    mapLoadedListener.onMapLoaded();
                }
            }
        });

        googleMap.setOnMapClickListener(new com.google.android.gms.maps.GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (mapClickListener != null) {
                    mapClickListener.onMapClick(new VLatLng(latLng));
                }
            }
        });

        googleMap.setOnMapLongClickListener(new com.google.android.gms.maps.GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                if (mapClickListener != null) {
                    mapClickListener.onMapLongClick(new VLatLng(latLng));
                }
            }
        });

        googleMap.setOnMarkerClickListener(new com.google.android.gms.maps.GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {
                if (mapClickListener != null) {
                    // Returning false when there is no listener lets Google Maps run its default
                    // marker behaviour.
                    return mapClickListener.onMarkerClick(new MarkerHolder(marker));
                }
                return false;
            }
        });

        // Each drag callback wraps the marker in a new MarkerOverlay, so wrappers from separate
        // calls are different objects.
        googleMap.setOnMarkerDragListener(new com.google.android.gms.maps.GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(com.google.android.gms.maps.model.Marker marker) {
                if (markerDragListener != null) {
                    markerDragListener.onMarkerDragStart(new MarkerOverlay(marker));
                }
            }

            @Override
            public void onMarkerDrag(com.google.android.gms.maps.model.Marker marker) {
                if (markerDragListener != null) {
                    markerDragListener.onMarkerDrag(new MarkerOverlay(marker));
                }
            }

            @Override
            public void onMarkerDragEnd(com.google.android.gms.maps.model.Marker marker) {
                if (markerDragListener != null) {
                    markerDragListener.onMarkerDragEnd(new MarkerOverlay(marker));
                }
            }
        });
    }

    /**
     * Keeps the target, bearing and tilt of the given position and replaces only the zoom.
     */
    public void zoomTo(CameraPosition position, float zoom) {
        if (position != null && googleMap != null) {
            CameraPosition.Builder builder = new CameraPosition.Builder(position);
            builder.zoom(zoom);
            com.google.android.gms.maps.CameraUpdate update = com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(builder.build());
            if (update != null) {
                // A 1 ms animation applies the new zoom almost at once.
                googleMap.animateCamera(update, 1, null);
            }
        }
    }

    /**
     * Inner (non-static) class, so each handler instance is bound to an enclosing adapter.
     */
    public abstract class LifecycleHandler {

        public abstract void pause();

        public abstract void resume();
    }
}
