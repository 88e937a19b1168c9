/*
 * Adapts the Baidu map SDK view to the app's map provider interface. The base constructor calls
 * initMap, which stores the view; bindBaiduMap then creates the view, applies the zoom range,
 * takes the UI settings and installs the SDK callbacks. Those callbacks turn SDK events into calls
 * on the app's listener interfaces and wrapper types. On a zoom change they also recompute the
 * shared scaleInfo by projecting the view's corners to coordinates. Before a map is bound, most
 * public methods do nothing or return null because they check the SDK map or settings for null
 * first.
 */
package app.map.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.WindowManager;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.dalterex.app.core.libs.maps.modle.MapType;

import app.threads.Logger;
import app.geo.convert.PositionUtil;
import app.map.model.MapCamera;
import app.map.model.MarkerHolder;
import app.map.model.VLatLng;
import app.map.model.ZoomLevel;
import app.map.options.MarkerOptionsBuilder;
import app.map.options.RouteLineOptions;
import app.map.overlay.MarkerOverlay;
import app.map.overlay.PolylineOverlay;

public class BaiduMapAdapter extends BaseMapAdapter<com.baidu.mapapi.map.MapView, BaiduMap,com.baidu.mapapi.map.UiSettings> {

    
    public static String TAG="BaiduMapAdapter";
    /**
     * These three fields have no initializers. They are assigned inside initMap, which runs from
     * the superclass constructor before this class's field initializers. An initializer such as "=
     * null" would therefore overwrite the values set there.
     */
    public BaiduMap baiduMap;
    public com.baidu.mapapi.map.UiSettings uiSettings;
    public com.baidu.mapapi.map.MapView  mapView;

    public final static float DFT_BDMAP_ZOOM = 14.0f;
    public BaiduMapAdapter(Context context, com.baidu.mapapi.map.MapView mapView) {
        super(context, mapView);
    }

    @Override
    public void initMap(Context context, com.baidu.mapapi.map.MapView mapView) {
        // The view must be stored first, because bindBaiduMap calls onCreate on it.
        this.mapView = mapView;
        this.bindBaiduMap(this.mapView.getMap());
    }

    /**
     * If the view returned no map, this only logs. initialized then stays false and no callbacks
     * are registered.
     */
    public void bindBaiduMap(BaiduMap baiduMap){
        if (baiduMap == null) {
            Logger.log(TAG, "baiduMap is null by mapView");
            return;
        }
        this.baiduMap = baiduMap;
        // context is already set here because the base constructor assigns it before calling
        // initMap. The null bundle means no saved state is restored.
        this.mapView.onCreate(context, null);
        initialized=true;
        // Index 1 of BAIDU_MAPZOOM is passed as the maximum and index 0 as the minimum, so zoom is
        // limited to 4 through 18.6.
        this.baiduMap.setMaxAndMinZoomLevel(BAIDU_MAPZOOM[1], BAIDU_MAPZOOM[0]);
        this.uiSettings = this.baiduMap.getUiSettings();
        // registerListeners dereferences baiduMap, so it must come after the assignment above.
        registerListeners();
        // 取消窗口背景变暗
        try {
            // Only an Activity context has a window to change. Any failure is logged and ignored,
            // so binding still counts as complete.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        } catch (Exception ex) {
            Logger.logException(TAG, ex);
        }
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void saveState(Bundle bundle) {
        this.mapView.onSaveInstanceState(bundle);
    }

    @Override
    public MapType getMapType() {
        return MapType.BAIDU;
    }

    @Override
    public PolylineOverlay addPolyline(RouteLineOptions polylineOptions) {
        // Returns null when options are missing or no map is bound. Otherwise the SDK overlay is
        // cast to Polyline and wrapped together with the options' points.
        if (polylineOptions != null && this.baiduMap != null) {
            Polyline polyline = (Polyline) this.baiduMap
                    .addOverlay(polylineOptions.toBaiduOptions());
            return new PolylineOverlay(polyline, polylineOptions.getPoints());
        }
        return null;
    }

    @Override
    public void setRotateEnabled(boolean rotateEnabled) {
        if(this.uiSettings!=null) {
            this.uiSettings.setRotateGesturesEnabled(rotateEnabled);
        }
    }

    @Override
    public void setOverlookEnabled(boolean overlookEnabled) {
        if(this.uiSettings!=null) {
            this.uiSettings.setOverlookingGesturesEnabled(overlookEnabled);
        }
    }

    @Override
    public MarkerOverlay addMarker(MarkerOptionsBuilder markerOptionsBuilder) {
        if(markerOptionsBuilder!=null && baiduMap!=null) {
            return new MarkerOverlay((Marker) baiduMap.addOverlay(markerOptionsBuilder.toBaiduOptions()));
        }
        return null;
    }

    @Override
    public MapCamera getMapStatus() {
        // Stays null until bindBaiduMap has stored a map.
        if(this.baiduMap==null)
            return null;

        return new MapCamera<>(this.baiduMap.getMapStatus());
    }

    @Override
    public void setCompassEnabled(boolean compassEnabled) {
        if(this.uiSettings!=null)
            uiSettings.setCompassEnabled(compassEnabled);
    }

    @Override
    public void setScaleControlEnabled(boolean scaleControlEnabled) {
        if(this.mapView!=null){
            this.mapView.showScaleControl(scaleControlEnabled);
        }
    }

    @Override
    public void setZoomControlsEnabled(boolean zoomControlseEnabled) {
        if(this.mapView!=null){
            this.mapView.showZoomControls(zoomControlseEnabled);
        }
    }

    @Override
    public void animateMapStatus(MapCamera update, int durationMs) {
        if(update!=null && this.baiduMap!=null) {
            MapStatusUpdate statusUpdate =MapStatusUpdateFactory.newMapStatus(update.toBaiduStatus());
            if(statusUpdate!=null) {
                // Durations below 1 ms are raised to 1, so both 0 and -200 animate over 1 ms.
                int duration = durationMs <1 ? 1 : durationMs;
                this.baiduMap.animateMapStatus(statusUpdate, duration);
            }

        }
    }

    /**
     * Converts a pixel position in the view to a coordinate through the map's current projection.
     * Returns null for a null point or when the SDK has no projection yet.
     */
    public VLatLng fromScreenPoint(Point origin) {
        if (origin == null)
            return null;

        Projection projection = baiduMap.getProjection();
        if (projection == null) {
            Logger.w(TAG, "fromScreenLocation fail : bdMap.getProjection == null");
            return null;
        }

        return new VLatLng(projection.fromScreenLocation(origin));
    }

    //注册地图事件
    public final void registerListeners() {
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // The flag is set before the listener runs, so isMapLoaded already returns true
                // inside onMapLoaded.
                mapLoaded=true;
                if (mapLoadedListener != null) {
                    mapLoadedListener.onMapLoaded();
                }
            }
        });

        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                Logger.w(getTag(), "MapStatus zoom=" + mapStatus.zoom);
                // scaleInfo is rebuilt only when none exists or the zoom changed. Panning at a
                // fixed zoom keeps the previous result.
                if(scaleInfo==null || scaleInfo.zoom!=mapStatus.zoom){
                    int width=getMapView(BaiduMapAdapter.this).getWidth();
                    int height=getMapView(BaiduMapAdapter.this).getHeight();

                    // Skipped while the view has no size yet; scaleInfo then keeps its earlier
                    // value.
                    if(width>0 && height>0) {
                        VLatLng left_top = fromScreenPoint(new Point(0, 0));
                        VLatLng right_top = fromScreenPoint(new Point(width, 0));
                        VLatLng left_bottom = fromScreenPoint(new Point(0, height));
                        if(left_top!=null && right_top!=null && left_bottom!=null){
                            // The width in meters is the ground distance along the top edge, and
                            // the height is the distance down the left edge.
                            double metersPerScreenW= PositionUtil.distanceMeters(left_top,right_top);
                            double metersPerScreenH=PositionUtil.distanceMeters(left_top,left_bottom);
                            // gapW holds the latitude difference down the left edge and gapH the
                            // longitude difference across the top edge. They are passed to
                            // ZoomLevel in that order.
                            double gapW=Math.abs(left_top.latitude-left_bottom.latitude);
                            double gapH=Math.abs(left_top.longitude-right_top.longitude);
                            scaleInfo=new ZoomLevel(mapStatus.zoom,width,height,(double)metersPerScreenW,(double)metersPerScreenH,gapW,gapH);
                        }
                    }
                }
                // The listener is told of every status change, even when scaleInfo was not
                // recomputed.
                if (mapLoadedListener != null)
                    mapLoadedListener.onMapStatusChanged(new MapCamera<>(mapStatus));
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {

            }
        });


        baiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                // Listener fields are read when the event fires, so listeners assigned after
                // registration still receive events.
                if (mapClickListener != null)
                    mapClickListener.onMapLongClick(new VLatLng(latLng));
            }
        });

        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (mapClickListener != null) {
                    // The listener's result goes back to the SDK unchanged. With no listener,
                    // false is returned.
                    return mapClickListener.onMarkerClick(new MarkerHolder(marker));
                }
                return false;
            }
        });

        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (mapClickListener != null)
                    mapClickListener.onMapClick(new VLatLng(latLng));
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {

            }
        });

        baiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDrag(Marker marker) {
                // Each drag callback wraps the SDK marker in a new MarkerOverlay.
                if (markerDragListener != null)
                    markerDragListener.onMarkerDrag(new MarkerOverlay(marker));
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                if (markerDragListener != null)
                    markerDragListener.onMarkerDragEnd(new MarkerOverlay(marker));
            }

            @Override
            public void onMarkerDragStart(Marker marker) {
                if (markerDragListener != null)
                    markerDragListener.onMarkerDragStart(new MarkerOverlay(marker));
            }
        });
    }
    /**
     * Static accessor used by the anonymous status listener to reach this adapter's view.
     */
    public static com.baidu.mapapi.map.MapView getMapView(BaiduMapAdapter baiduMapAdapter) {
        return baiduMapAdapter.mapView;
    }
    public static String getTag() {
        return TAG;
    }
}
