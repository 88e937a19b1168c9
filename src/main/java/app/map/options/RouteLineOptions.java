/*
 * Describes a route polyline (points, colour, width, visibility and z-order) and turns it into
 * Baidu or Google PolylineOptions with the same settings. The static helpers map VLatLng lists
 * into each SDK's LatLng type in order, building a new list on each call. points must be set
 * before either conversion, since it is iterated without a null check.
 */
package app.map.options;

import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;

import app.map.model.VLatLng;

import java.util.ArrayList;
import java.util.List;

public class RouteLineOptions {

    /**
     * Colours are ARGB with the alpha byte at 0xFF, so they are fully opaque.
     */
    public static final int COLOR_BLUE = 0xFF2074FF;

    public static final int COLOR_GRAY = 0xFFC4C4C4;

    public static final int COLOR_RED = 0xFFF36858;

    /**
     * Passed unchanged to both SDKs, each of which reads it in its own units.
     */
    public int width = 6;

    public int color = COLOR_BLUE;

    public boolean visible = true;

    public int zIndex = 0;

    /**
     * Held by reference: setPoints stores the caller's list, and both converters read it only when
     * called.
     */
    public List<VLatLng> points;

    public static List<LatLng> toBaiduPoints(List<VLatLng> points) {
        List<LatLng> pointLst = new ArrayList<>();
        for (VLatLng point : points) {
            pointLst.add(point.toBaiduLatLng());
        }
        return pointLst;
    }

    public static List<com.google.android.gms.maps.model.LatLng> toGooglePoints(List<VLatLng> points) {
        List<com.google.android.gms.maps.model.LatLng> pointLst = new ArrayList<>();
        for (VLatLng point : points) {
            pointLst.add(point.toGoogleLatLng());
        }
        return pointLst;
    }

    public RouteLineOptions setColor(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions toBaiduOptions() {
        PolylineOptions options = new PolylineOptions();
        options.points(toBaiduPoints(points));
        options.color(color);
        options.visible(visible);
        options.width(width);
        options.zIndex(zIndex);
        return options;
    }

    public com.google.android.gms.maps.model.PolylineOptions toGoogleOptions() {
        com.google.android.gms.maps.model.PolylineOptions options = new com.google.android.gms.maps.model.PolylineOptions();
        options.addAll(toGooglePoints(points));
        options.color(color);
        options.visible(visible);
        options.width(width);
        options.zIndex(zIndex);
        return options;
    }

    public List<VLatLng> getPoints() {
        return points;
    }

    public RouteLineOptions setPoints(List<VLatLng> points) {
        this.points = points;
        return this;
    }

    public RouteLineOptions setWidth(int width) {
        this.width = width;
        return this;
    }
}
