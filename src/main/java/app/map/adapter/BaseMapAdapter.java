/*
 * Holds state shared by map adapters: listener references, the initialized and loaded flags, the
 * cached scaleInfo and a lifecycle wrapper around the map view. The constructor stores the
 * context, wraps the view when it is a Google or Baidu map view, then calls the subclass's
 * initMap. When initMap runs, context and mapViewWrapper are already set, but the subclass's own
 * field initializers have not run yet. The resume, pause and destroy calls are forwarded to the
 * wrapper.
 */
package app.map.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.dalterex.app.core.libs.maps.modle.LocationMode;

import app.map.api.MapProvider;
import app.map.model.MapCamera;
import app.map.model.ZoomLevel;

public abstract class BaseMapAdapter<VMapView extends View,VMap,VUiSettings> implements MapProvider<VMapView, VMap,VUiSettings>{

    public MapProvider.MarkerDragListener markerDragListener;
    public MapStatusListener mapLoadedListener;
    public ZoomLevel scaleInfo;
    public MapEventListener mapClickListener;
    public  boolean initialized=false,mapLoaded=false;
    public Context context;
    public MapLifeHandler mapViewWrapper;

    //zoom范围
    public static float[] BAIDU_MAPZOOM={4,18.6f};
    public static float[] GOOGLE_MAPZOOM={2,17.1f};

    public BaseMapAdapter(Context context, VMapView mapView) {
        LocationMode locationMode = LocationMode.NORMAL;
        this.context = context;
        Handler androidHandler =new Handler(Looper.getMainLooper());
        if(mapView instanceof com.google.android.gms.maps.MapView){
            mapViewWrapper=new MapLifeHandler<>((com.google.android.gms.maps.MapView)mapView);
        }else if(mapView instanceof com.baidu.mapapi.map.MapView){
            mapViewWrapper=new MapLifeHandler<>((com.baidu.mapapi.map.MapView)mapView);
        }

        // This calls an abstract method from the constructor, so the subclass's initMap runs
        // before the subclass constructor body.
        initMap(context,mapView);
    }

    @Override
    public void setMapLoadedListener(MapStatusListener mapStatusListener) {
        mapLoadedListener =mapStatusListener;
    }

    public boolean isInitialized(){
        return initialized;
    }

    public abstract void initMap(Context context, VMapView mapView);

    @Override
    public boolean isMapLoaded(){
        return mapLoaded;
    }

    @Override
    public ZoomLevel getScaleInfo() {
        // The table lookup is a fallback used only when no status change has computed scaleInfo
        // yet. The zoom is truncated, so 14.7 becomes 14, and 0 is used when there is no map
        // status. The result is cached for later calls.
        if(scaleInfo==null){
            MapCamera mapStatus=getMapStatus();
            scaleInfo=ZoomLevel.findLevel(this.getMapType(),mapStatus==null?0:(int)(mapStatus.getZoom()));
        }

        return scaleInfo;
    }

    @Override
    public void onDestroy() {
        // Lifecycle calls go to the view wrapper built in the constructor.
        mapViewWrapper.destroy();
    }

    @Override
    public void onPause() {
        mapViewWrapper.pause();
    }

    @Override
    public void onResume() {
        mapViewWrapper.resume();
    }

}
