/*
 * Wraps a drawn Google or Baidu polyline together with the VLatLng list it represents, and keeps
 * both in step when points are added or replaced. Only the field matching the constructor used is
 * set, and Google is checked first. The SDK point lists are rebuilt and pushed back to the map
 * polyline on each change.
 */
package app.map.overlay;

import com.baidu.mapapi.map.Polyline;
import com.google.android.gms.maps.model.LatLng;

import app.geo.convert.PositionUtil;
import app.map.model.VLatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOverlay {

    /**
     * addPoint appends to this list directly, so it must be mutable, and changes show through to
     * the caller's list.
     */
    public List<VLatLng> points;

    public com.google.android.gms.maps.model.Polyline googlePolyline;

    public com.baidu.mapapi.map.Polyline baiduPolyline;

    /**
     * Reusable buffer for setPoints, created on first use; baiduPoints plays the same role for
     * Baidu.
     */
    public List<LatLng> googlePoints;

    public List<com.baidu.mapapi.model.LatLng> baiduPoints;

    public PolylineOverlay(com.google.android.gms.maps.model.Polyline polyline, List<VLatLng> points) {
        googlePolyline = polyline;
        this.points = points;
    }

    public PolylineOverlay addPoint(VLatLng point) {
        points.add(point);
        if (googlePolyline != null) {
            // The polyline's current points are fetched, extended by the converted point and
            // written back, so each added point resends the whole line.
            List<LatLng> pts = googlePolyline.getPoints();
            pts.add(point.toGoogleLatLng());
            googlePolyline.setPoints(pts);
        } else if (baiduPolyline != null) {
            List<com.baidu.mapapi.model.LatLng> pts = baiduPolyline.getPoints();
            pts.add(point.toBaiduLatLng());
            baiduPolyline.setPoints(pts);
        }
        return this;
    }

    public PolylineOverlay setPoints(List<VLatLng> points) {
        this.points = points;
        if (googlePolyline != null) {
            if (googlePoints == null) {
                googlePoints = new ArrayList<>();
            }
            // Converts the new points into the reused buffer, which is then handed to the map
            // polyline.
            PositionUtil.toGoogleLatLngList(points, googlePoints);
            googlePolyline.setPoints(googlePoints);
        } else if (baiduPolyline != null) {
            if (baiduPoints == null) {
                baiduPoints = new ArrayList<>();
            }
            PositionUtil.toBaiduLatLngList(points, baiduPoints);
            baiduPolyline.setPoints(baiduPoints);
        }
        return this;
    }

    public PolylineOverlay(Polyline polyline, List<VLatLng> points) {
        this.baiduPolyline = polyline;
        this.points = points;
    }
}
