/*
 * Wraps a latitude/longitude pair tagged with a coordinate type code, converting between types
 * through PositionUtil and caching the Baidu and Google SDK forms on first request. Equality and
 * hashing use a "lat/lng" key string built by updateKey, so two points with the same numbers but
 * different gpsType are equal.
 */
package app.map.model;

import com.baidu.mapapi.model.LatLng;

import app.geo.convert.PositionUtil;
import app.threads.Logger;

/**
 * 百度和谷歌GPS信息的一层封装
 */
public class VLatLng implements Cloneable{

    /**
     * Public and mutable; after changing either value call updateKey, since equals and hashCode
     * read the stored key.
     */
    public double latitude, longitude;
    public final int gpsType;

    public VLatLng() {
        this(0, 0, 0);
    }

    public VLatLng(LatLng latLng) {
        latitude = latLng.latitude;
        longitude = latLng.longitude;
        gpsType = PositionUtil.getTypeCode(latLng);
        updateKey();
    }

    public VLatLng(com.google.android.gms.maps.model.LatLng latLng) {
        latitude = latLng.latitude;
        longitude = latLng.longitude;
        gpsType = PositionUtil.getRegionCode(latLng);
        updateKey();
    }

    public VLatLng(double latitude, double longitude, int gpsType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.gpsType = gpsType;
        updateKey();
    }

    public VLatLng(VLatLng latLng) {
        this(latLng.latitude, latLng.longitude, latLng.gpsType);
    }

    /**
     * Shallow copy, so the key and any cached SDK LatLng are shared with the original; if cloning
     * throws, the same instance is returned.
     */
    @Override
    public VLatLng clone() {
        VLatLng copy = null;
        try {
            copy = (VLatLng) super.clone();
        } catch (Exception e) {
            Logger.logException("vLatLng.clone()", e);
        }
        return copy == null ? this : copy;
    }

    public LatLng baiduLatLng;
    /**
     * Converts to type code 1 once and caches the result; the cache is not rebuilt if latitude or
     * longitude change later.
     */
    public LatLng toBaiduLatLng() {
        if (baiduLatLng == null) {
            double[] baiduCoords = PositionUtil.convertCoords(latitude, longitude, gpsType, 1);
            baiduLatLng = new LatLng(baiduCoords[0], baiduCoords[1]);
        }
        return baiduLatLng;
    }

    public com.google.android.gms.maps.model.LatLng googleLatLng;
    public com.google.android.gms.maps.model.LatLng toGoogleLatLng() {
        if (googleLatLng == null) {
            double[] googleCoords = PositionUtil.convertCoords(latitude, longitude, gpsType, 0);
            googleLatLng = new com.google.android.gms.maps.model.LatLng(googleCoords[0], googleCoords[1]);
        }
        return googleLatLng;
    }

    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (VLatLng.class != obj.getClass())
            return false;
        VLatLng other = (VLatLng) obj;
        String key = this.key;
        if (key == null)
            return other.key == null;
        return key.equals(other.key);
    }

    public boolean isValid(){
        return hasLatitude() && hasLongitude();
    }

    /**
     * The bounds are strict, so 0 (the equator) and exactly ±90 count as missing; longitude below
     * treats 0 and ±180 the same way.
     */
    private boolean hasLatitude(){
        return Math.abs(latitude) > 0 && Math.abs(latitude) < 90;
    }


    private boolean hasLongitude(){
        return Math.abs(longitude) > 0 && Math.abs(longitude) < 180;
    }

    public int hashCode() {
        return 31 + (key == null  ? 0 : key.hashCode());
    }

    public String key;
    public VLatLng updateKey(){
        // E.g. latitude 31.2 and longitude 121.5 give the key "31.2/121.5".
        key = latitude + "/" + longitude;
        return this;
    }

    @Override
    public String toString() {
        return "VLatlng [latitude=" + latitude + ", longitude="+ longitude + ", gpsType=" + gpsType + "]";
    }

    public VLatLng convert(int toType) {
        // A matching type returns this same instance, not a copy, so mutating the result also
        // changes the source.
        if (this.gpsType == toType) {
            return this;
        } else {
            double[] googleCoords = PositionUtil.convertCoords(latitude, longitude, this.gpsType, toType);
            return new VLatLng(googleCoords[0], googleCoords[1], toType);
        }
    }

}
