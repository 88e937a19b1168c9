/* Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by Maven Central): only the members the app calls. */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/** Web-Mercator projection (256-pixel tiles) around the map's current target and zoom. */
public final class Projection {
    private final MapStatus status;
    private final int width, height;

    Projection(MapStatus status, int width, int height) {
        this.status = status;
        this.width = width;
        this.height = height;
    }

    private double worldSize() {
        return 256.0 * Math.pow(2, status.zoom);
    }

    private static double mercatorY(double lat) {
        double s = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    public LatLng fromScreenLocation(Point p) {
        double size = worldSize();
        double cx = (status.target.longitude + 180.0) / 360.0 * size;
        double cy = mercatorY(status.target.latitude) * size;
        double x = (cx + (p.x - width / 2.0)) / size;
        double y = (cy + (p.y - height / 2.0)) / size;
        double lng = x * 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(lat, lng);
    }

    public Point toScreenLocation(LatLng latLng) {
        double size = worldSize();
        double cx = (status.target.longitude + 180.0) / 360.0 * size;
        double cy = mercatorY(status.target.latitude) * size;
        double x = (latLng.longitude + 180.0) / 360.0 * size;
        double y = mercatorY(latLng.latitude) * size;
        return new Point((int) Math.round(x - cx + width / 2.0), (int) Math.round(y - cy + height / 2.0));
    }
}
