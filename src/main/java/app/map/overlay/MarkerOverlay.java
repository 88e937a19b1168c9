/*
 * Wraps a marker already on a map, holding a Google or a Baidu marker depending on which
 * constructor built it, and forwards icon, position and rotation changes to it. If both fields are
 * set, Google wins. equals and hashCode compare the wrapped markers, so two wrappers around the
 * same marker are equal and can serve as set members or map keys.
 */
package app.map.overlay;

import android.graphics.Bitmap;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;

import app.map.model.VLatLng;

public class MarkerOverlay {

    public com.google.android.gms.maps.model.Marker googleMarker;

    public Marker baiduMarker;

    public MarkerOverlay(com.google.android.gms.maps.model.Marker marker) {
        this.googleMarker = marker;
    }

    public void setIcon(Bitmap bitmap) {
        // A null or recycled bitmap is ignored, and the current icon stays.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        if (googleMarker != null) {
            googleMarker.setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(bitmap));
        } else if (baiduMarker != null) {
            baiduMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
        }
    }

    /**
     * The marker's current rotation is read back and reused, so only the position changes.
     */
    public void updatePoint(VLatLng point) {
        if (googleMarker != null) {
            updatePointAndRotation(point, googleMarker.getRotation());
        } else if (baiduMarker != null) {
            updatePointAndRotation(point, baiduMarker.getRotate());
        }
    }

    public void updatePointAndRotation(VLatLng point, float rotate) {
        if (googleMarker != null) {
            googleMarker.setRotation(rotate);
            googleMarker.setPosition(point.toGoogleLatLng());
        } else if (baiduMarker != null) {
            baiduMarker.setRotate(rotate);
            baiduMarker.setPosition(point.toBaiduLatLng());
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || MarkerOverlay.class != o.getClass()) return false;

        MarkerOverlay that = (MarkerOverlay) o;

        // Each marker field is compared null-safely; two wrappers with both fields null are equal.
        if (googleMarker != null ? !googleMarker.equals(that.googleMarker) : that.googleMarker != null)
            return false;
        return baiduMarker != null ? baiduMarker.equals(that.baiduMarker) : that.baiduMarker == null;
    }

    @Override
    public int hashCode() {
        int result = googleMarker != null ? googleMarker.hashCode() : 0;
        result = 31 * result + (baiduMarker != null ? baiduMarker.hashCode() : 0);
        return result;
    }

    /**
     * The Baidu constructor leaves googleMarker null, so every method goes down the Baidu branch.
     */
    public MarkerOverlay(Marker marker) {
        this.baiduMarker = marker;
    }
}
