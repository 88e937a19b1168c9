/*
 * Holds marker settings in public fields and turns them into Baidu or Google MarkerOptions, so one
 * description serves either map SDK. The setters return this for chaining, while bitmap, filePath
 * and assetName are assigned directly. Both converters pick one icon source in the same order:
 * bitmap, positive resourceId, filePath, assetName, then view. With none of these, no icon is set.
 * point must be set before conversion, since it is dereferenced.
 */
package app.map.options;

import android.graphics.Bitmap;
import android.view.View;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;

import app.map.model.VLatLng;
import app.threads.ViewUtils;


public class MarkerOptionsBuilder {

    public VLatLng point;
    /**
     * The 0.5/0.5 default centres the icon on the point.
     */
    public float anchorX = 0.5f, anchorY = 0.5f;
    public Bitmap bitmap;
    public String filePath;
    public String assetName;
    /**
     * -1 means no resource; only values above zero are used as an icon.
     */
    public int resourceId = -1;
    public View view;
    /**
     * A boxed Float, so null leaves the rotation unset in both converters.
     */
    public Float rotation;

    public MarkerOptionsBuilder() {

    }

    public MarkerOptionsBuilder setResourceId(int resourceId) {
        this.resourceId = resourceId;
        return this;
    }

    public MarkerOptionsBuilder setView(View view) {
        this.view = view;
        return this;
    }

    public MarkerOptionsBuilder setPoint(VLatLng point) {
        this.point = point;
        return this;
    }

    public MarkerOptionsBuilder setRotation(Float f) {
        rotation = f;
        return this;
    }

    public MarkerOptions toBaiduOptions() {
        MarkerOptions options = new MarkerOptions();
        options.position(point.toBaiduLatLng());
        options.anchor(anchorX, anchorY);
        options.visible(true);
        if (rotation != null) {
            options.rotate(rotation);
        }
        if (bitmap != null) {
            options.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        } else if (resourceId > 0) {
            options.icon(BitmapDescriptorFactory.fromResource(resourceId));
        } else if (filePath != null) {
            options.icon(BitmapDescriptorFactory.fromFile(filePath));
        } else if (assetName != null) {
            options.icon(BitmapDescriptorFactory.fromAsset(assetName));
        } else if (view != null) {
            options.icon(BitmapDescriptorFactory.fromView(view));
        }
        return options;
    }

    public com.google.android.gms.maps.model.MarkerOptions toGoogleOptions() {
        com.google.android.gms.maps.model.MarkerOptions options = new com.google.android.gms.maps.model.MarkerOptions();
        options.position(point.toGoogleLatLng());
        options.anchor(anchorX, anchorY);
        options.visible(true);
        if (rotation != null) {
            options.rotation(rotation);
        }
        if (bitmap != null) {
            options.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(bitmap));
        } else if (resourceId > 0) {
            options.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(resourceId));
        } else if (filePath != null) {
            options.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromPath(filePath));
        } else if (assetName != null) {
            options.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromAsset(assetName));
        } else if (view != null) {
            // For Google the view is first captured into a bitmap; if the capture returns null,
            // the marker gets no icon.
            Bitmap bmp = ViewUtils.captureViewBitmap(view);
            if (bmp != null) {
                options.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(bmp));
            }
        }
        return options;
    }
}
