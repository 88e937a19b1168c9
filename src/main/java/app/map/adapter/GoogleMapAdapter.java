package app.map.adapter;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.dalterex.app.core.libs.maps.modle.MapType;

import app.geo.convert.PositionUtil;
import app.map.model.MapStatus;
import app.map.model.MarkerHolder;
import app.map.model.VLatLng;
import app.map.model.ZoomLevel;
import app.map.options.MarkerOptionsBuilder;
import app.map.options.RouteLineOptions;
import app.map.overlay.MarkerOverlay;
import app.map.overlay.PolylineOverlay;
import app.threads.Logger;

/**
 * Adapts a Google map view to the shared adapter contract. The map object only arrives later
 * through m, so every method that touches googleMap or uiSettings first checks for null and does
 * nothing, or returns null, until then.
 */
public class GoogleMapAdapter extends BaseMapAdapter<com.google.android.gms.maps.MapView, e.e.a.b.g.c, e.e.a.b.g.i> implements e.e.a.b.g.e {

    public static String TAG = "GoogleMapAdapter";

    public com.google.android.gms.maps.MapView mapView;
    public e.e.a.b.g.c googleMap;
    public e.e.a.b.g.i uiSettings;
    public LifecycleHandler lifecycleHandler;

    public GoogleMapAdapter(Context context, com.google.android.gms.maps.MapView mapView) {
        super(context, mapView);
    }

    public static String getTag() {
        return TAG;
    }

    public static com.google.android.gms.maps.MapView getMapView(GoogleMapAdapter adapter) {
        return adapter.mapView;
    }

    @Override
    public void init(Context context, com.google.android.gms.maps.MapView mapView) {
        // Stored first because the camera listener later reads the view size through this field.
        this.mapView = mapView;
        e.e.a.b.g.d.a(context);
        mapView.b(null);
        mapView.a(this);
    }

    @Override
    public void saveState(Bundle savedInstanceState) {
        try {
            // Skipped until the map is ready. Exceptions are logged rather than rethrown, so
            // saving state never aborts the caller.
            if (mapView != null && googleMap != null) {
                mapView.g(savedInstanceState);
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
        // Returns null when options are null or the map is not ready yet, so callers must handle
        // null.
        if (options != null && googleMap != null) {
            return new PolylineOverlay(googleMap.b(options.toGoogleOptions()), options.getPoints());
        }
        return null;
    }

    @Override
    public void setRotateEnabled(boolean enabled) {
        if (uiSettings != null) {
            uiSettings.b(enabled);
        }
    }

    @Override
    public void setOverlookEnabled(boolean enabled) {
        if (uiSettings != null) {
            uiSettings.c(enabled);
        }
    }

    @Override
    public void setScaleControlEnabled(boolean enabled) {

    }

    @Override
    public MarkerOverlay addMarker(MarkerOptionsBuilder optionsBuilder) {
        if (optionsBuilder != null && googleMap != null) {
            return new MarkerOverlay(googleMap.a(optionsBuilder.toGoogleOptions()));
        }
        return null;
    }

    @Override
    public MapStatus getMapStatus() {
        // Null until the map is ready.
        if (googleMap == null) {
            return null;
        }
        return new MapStatus<>(googleMap.d());
    }

    @Override
    public void setCompassEnabled(boolean enabled) {
        if (uiSettings != null) {
            uiSettings.a(enabled);
        }
    }

    @Override
    public void setZoomControlsEnabled(boolean enabled) {
        if (uiSettings != null) {
            uiSettings.d(enabled);
        }
    }

    @Override
    public void animateMapStatus(MapStatus msg, int duration) {
        if (msg != null && googleMap != null) {
            CameraPosition position = msg.toGoogleCamera();
            if (position == null) {
                return;
            }
            e.e.a.b.g.a update = e.e.a.b.g.b.a(position);
            if (update != null) {
                // Durations below 1 are raised to 1, so both 0 and -200 become 1.
                if (duration < 1) {
                    duration = 1;
                }
                googleMap.c(update, duration, null);
            }
        }
    }

    @Override
    public void m(e.e.a.b.g.c googleMap) {
        this.googleMap = googleMap;
        // initialized is set before uiSettings is read and before the listeners are wired.
        this.initialized = true;
        uiSettings = googleMap.f();
        // setupListeners dereferences googleMap without a check, so it must run only after the
        // assignment above.
        setupListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy. Clearing the handler stops later onPause and onResume calls
        // from forwarding to it.
        lifecycleHandler = null;
    }

    @Override
    public void onLowMemory() {
        if (mapView != null && googleMap != null) {
            mapView.d();
        }
    }

    @Override
    public void onPause() {
        // super runs before the handler, in both onPause and onResume.
        super.onPause();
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
     * Returns null when the point is null, when the map is not ready, or when the projection is
     * unavailable, which is logged as a warning.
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
            e.e.a.b.g.g projection = googleMap.e();
            if (projection == null) {
                Logger.warn(TAG, "fromScreenLocation fail : ggMap.getProjection == null");
                return null;
            }
            result = new VLatLng(projection.a(point));
        }
        return result;
    }

    public final void setupListeners() {
        googleMap.g(new e.e.a.b.g.c.b() {
            @Override
            public void g(CameraPosition position) {
                Logger.debug(getTag(), "MapStatus zoom=" + position.b_3);
                float mapZoom = position.b_3;
                // Zoom above GOOGLE_MAPZOOM[1] is pulled back to that value. The rest of this
                // callback still uses the unclamped position.
                if (mapZoom > GOOGLE_MAPZOOM[1]) {
                    // clamp to the maximum zoom level
                    zoomTo(position, GOOGLE_MAPZOOM[1]);
                }
                // check if need update scaleInfo
                if (scaleInfo == null || scaleInfo.zoom != position.b_3) {
                    // scaleInfo is rebuilt only when the zoom changes, so panning at the same zoom
                    // keeps the cached values.
                    int width = getMapView(GoogleMapAdapter.this).getWidth();
                    int height = getMapView(GoogleMapAdapter.this).getHeight();
                    // Skipped while the view has no size yet, for example before layout.
                    if (width > 0 && height > 0) {
                        // Three corners are enough: the top edge gives the width in metres and the
                        // left edge gives the height. For a 1080x1920 view the points are (0,0),
                        // (1080,0) and (0,1920).
                        VLatLng leftTop = screenToLatLng(new Point(0, 0));
                        VLatLng rightTop = screenToLatLng(new Point(width, 0));
                        VLatLng leftBottom = screenToLatLng(new Point(0, height));
                        // If any conversion fails, the previous scaleInfo stays in place.
                        if (leftTop != null && rightTop != null && leftBottom != null) {
                            double distanceX = PositionUtil.distanceMeters(leftTop, rightTop);
                            double distanceY = PositionUtil.distanceMeters(leftTop, leftBottom);
                            double latDiff = Math.abs(leftTop.latitude - leftBottom.latitude);
                            double lonDiff = Math.abs(leftTop.longitude - rightTop.longitude);
                            scaleInfo = new ZoomLevel(position.b_3, width, height, distanceX, distanceY, latDiff, lonDiff);
                        }
                    }
                }
                // The listener sees every camera change, whether or not scaleInfo was rebuilt.
                if (mapLoadedListener != null) {
                    mapLoadedListener.onMapStatusChanged(new MapStatus<>(position));
                }
            }
        });

        googleMap.i(new e.e.a.b.g.c.d() {
            @Override
            public void onMapLoaded() {
                mapLoaded = true;
                if (mapLoadedListener != null) {
                    mapLoadedListener.onMapLoaded();
                }
            }
        });

        googleMap.h(new e.e.a.b.g.c.c() {
            @Override
            public void m(LatLng latLng) {
                if (mapClickListener != null) {
                    mapClickListener.onMapClick(new VLatLng(latLng));
                }
            }
        });

        googleMap.j(new e.e.a.b.g.c.e() {
            @Override
            public void l(LatLng latLng) {
                if (mapClickListener != null) {
                    mapClickListener.onMapLongClick(new VLatLng(latLng));
                }
            }
        });

        googleMap.k(new e.e.a.b.g.c.f() {
            @Override
            public boolean a(e.e.a.b.g.k.c marker) {
                if (mapClickListener != null) {
                    return mapClickListener.onMarkerClick(new MarkerHolder(marker));
                }
                // With no click listener, false is returned.
                return false;
            }
        });

        googleMap.l(new e.e.a.b.g.c.g() {
            @Override
            public void a(e.e.a.b.g.k.c marker) {
                if (markerDragListener != null) {
                    // Each drag event wraps the marker in a new MarkerOverlay, so the start, drag
                    // and end wrappers are distinct objects.
                    markerDragListener.onMarkerDragStart(new MarkerOverlay(marker));
                }
            }

            @Override
            public void b(e.e.a.b.g.k.c marker) {
                if (markerDragListener != null) {
                    markerDragListener.onMarkerDrag(new MarkerOverlay(marker));
                }
            }

            @Override
            public void c(e.e.a.b.g.k.c marker) {
                if (markerDragListener != null) {
                    markerDragListener.onMarkerDragEnd(new MarkerOverlay(marker));
                }
            }
        });
    }

    public void zoomTo(CameraPosition position, float zoom) {
        if (position != null && googleMap != null) {
            CameraPosition.a builder = new CameraPosition.a(position);
            builder.e(zoom);
            e.e.a.b.g.a update = e.e.a.b.g.b.a(builder.b());
            if (update != null) {
                // Uses the same minimum duration of 1 that animateMapStatus enforces.
                googleMap.c(update, 1, null);
            }
        }
    }

    /**
     * Set by callers. While set, it receives pause and resume after the adapter's own handling,
     * until onDestroy clears it.
     */
    public abstract class LifecycleHandler {

        public abstract void pause();

        public abstract void resume();
    }
}
