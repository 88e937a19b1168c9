/*
 * Carries camera state (target, zoom, rotate, overlook) between the Baidu and Google map SDKs: the
 * two generic constructors read an SDK camera, and toBaiduStatus and toGoogleCamera build one
 * back. Numeric fields start at INVALID, which the converters treat as unset and leave to the SDK
 * builder's defaults. Setters return this so copies can be built as one chain.
 */
package app.map.model;

import com.baidu.mapapi.map.MapStatus;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class MapCamera<Google extends CameraPosition,Baidu extends MapStatus> implements Cloneable{

    /**
     * Sentinel for an unset numeric field; getZoom reports it as 0.
     */
    public static final int INVALID = -9999;
    public float zoom;
    public float rotate;
    public float overlook;
    public VLatLng target;

    public MapCamera() {
        zoom = rotate = overlook = INVALID;
    }

    public static MapCamera create(){
        return new MapCamera();
    }

    /**
     * setTarget stores the reference, so the copy shares src's VLatLng; clone goes through this
     * path too.
     */
    public static MapCamera copyOf(MapCamera src){
        MapCamera camera = create();
        camera.setOverlook(src.overlook)
                .setRotate(src.rotate)
                .setZoom(src.zoom)
                .setTarget(src.target);
        return camera;
    }

    @Override
    public MapCamera clone() {
        return MapCamera.copyOf(this);
    }

    public MapStatus toBaiduStatus() {
        MapStatus.Builder builder = new MapStatus.Builder();
        if (target != null) builder.target(target.toBaiduLatLng());
        if (zoom != INVALID) builder.zoom(zoom);
        if (rotate != INVALID) builder.rotate(rotate);
        if(overlook != INVALID) builder.overlook(overlook);
        return builder.build();
    }

    /**
     * Returns null when there is no target or it converts to null, and any exception from the
     * conversion or the builder is printed and also yields null.
     */
    public CameraPosition toGoogleCamera() {
        try {
            CameraPosition.Builder builder = new CameraPosition.Builder();
            LatLng latLng = null;
            if (target != null) {
                latLng = target.toGoogleLatLng();
            }
            if (latLng != null) {
                builder.target(latLng);
            }
            if (zoom != INVALID) {
                builder.zoom(zoom);
            }
            if (rotate != INVALID) {
                builder.bearing(rotate);
            }
            // Tilt is applied only within 0 to 90; e.g. an overlook of -30 is dropped rather than
            // passed to the builder.
            if (overlook != INVALID && 0 <= overlook && overlook <= 90) {
                builder.tilt(overlook);
            }
            return latLng != null ? builder.build() : null;
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    public float getZoom() {
        return zoom != INVALID ? zoom : 0;
    }

    public MapCamera setOverlook(float overlook) {
        this.overlook = overlook;
        return this;
    }

    public MapCamera setTarget(VLatLng target) {
        this.target = target;
        return this;
    }

    public MapCamera setRotate(float rotate) {
        this.rotate = rotate;
        return this;
    }

    public MapCamera setZoom(float zoom) {
        this.zoom = zoom;
        return this;
    }

    /**
     * Baidu's rotate and overlook map straight across; the Google constructor below maps bearing
     * to rotate and tilt to overlook.
     */
    public MapCamera(Baidu status) {
        target = new VLatLng(status.target);
        zoom = status.zoom;
        rotate = status.rotate;
        overlook = status.overlook;
    }

    public MapCamera(Google gCamera) {
        target = new VLatLng(gCamera.target);
        zoom = gCamera.zoom;
        rotate = gCamera.bearing;
        overlook = gCamera.tilt;
    }
}
