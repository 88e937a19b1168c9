/*
 * Converts map coordinates between the systems numbered 0 (WGS-84), 1 (BD-09) and 2 (GCJ-02),
 * parses degree-minute text into decimal degrees, measures distances and tests points against the
 * polygon in CoordinateTable. convertCoords dispatches on the type pair either to the Baidu
 * CoordinateConverter or to the offset helpers. Those helpers estimate a shift from forward Baidu
 * conversions of the same point. isOutsideRegion converts a point to type 0 through convertCoords
 * before the ray-casting test, and getRegionCode builds on it. All methods are static and share no
 * state.
 */
package app.geo.convert;

import android.location.Location;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import app.map.geo.CoordinateTable;
import app.map.model.VLatLng;
import app.threads.Logger;

import java.util.List;

public class PositionUtil {

    /**
     * Fills geo with decimal-degree latitude and longitude, allocating a two-element array when
     * geo is null. Both strings are read first as plain decimals. Unless either value is zero or
     * isMalformedCoordinate flags the latitude string, they are reread as degrees followed by
     * minutes (DDMM.mmmm, DDDMM.mmmm). latlon entries may be rewritten with leading zeros. On an
     * exception the error is logged and geo keeps whatever was already written.
     */
    public static double[] parseDms(String[] latlon, double[] geo) {
        if (geo == null) {
            geo = new double[2];
        }

        // 自适应88.6666格式
        try {
            geo[0] = Double.valueOf(latlon[0]);
            geo[1] = Double.valueOf(latlon[1]);

            if (geo[0] == 0.0 || geo[1] == 0.0) {
                return geo;
            }

            // Only the latitude string is checked. For example, "31.5" has a two-digit integer
            // part, so 31.5 stays as decimal degrees, while "3130.5" goes on to the minute parsing
            // below.
            if (isMalformedCoordinate(latlon[0])) {
                return geo;
            }

            String[] wf = latlon[0].split("\\.");
            if (latlon[0].startsWith("-")) {
                // 假定范围为 -180:180, -90:90
                // N/S : 00°00.0000'
                // E/W : 000°00.0000'

                int nless = 5 - wf[0].length();
                if (nless > 0) {
                    // 少于0的位数补0
                    latlon[0] = "-" + zeroPad(nless) + latlon[0].substring(1);
                }
                // Padding to a sign plus four digits puts the signed degrees in the first three
                // characters. For example, "-3130.5" gives -31 - 30.5/60 = -31.508333; minutes are
                // subtracted so they add to the negative magnitude.
                geo[0] = Double.parseDouble(latlon[0].substring(0, 3))
                        - Double.parseDouble(latlon[0].substring(3)) / 60.0;
            } else {
                // For example, "130.5" is padded to "0130.5" and yields 01 + 30.5/60 = 1.508333.
                int nless = 4 - wf[0].length();
                if (nless > 0) {
                    // 少于0的位数补0
                    latlon[0] = zeroPad(nless) + latlon[0];
                }
                geo[0] = Double.parseDouble(latlon[0].substring(0, 2))
                        + Double.parseDouble(latlon[0].substring(2)) / 60.0;
            }
            // Longitude keeps one more degree digit, so "12130.5" gives 121 + 30.5/60 =
            // 121.508333.
            wf = latlon[1].split("\\.");
            if (latlon[1].startsWith("-")) {
                int nless = 6 - wf[0].length();
                if (nless > 0) {
                    // 少于0的位数补0
                    latlon[1] = "-" + zeroPad(nless) + latlon[1].substring(1);
                }
                geo[1] = Double.parseDouble(latlon[1].substring(0, 4))
                        - Double.parseDouble(latlon[1].substring(4)) / 60.0;
            } else {
                int nless = 5 - wf[0].length();
                if (nless > 0) {
                    // 少于0的位数补0
                    latlon[1] = zeroPad(nless) + latlon[1];
                }

                geo[1] = Double.parseDouble(latlon[1].substring(0, 3))
                        + Double.parseDouble(latlon[1].substring(3)) / 60.0;
            }
        } catch (Exception e) {
            Logger.logException("PostionUtil", e);
        }

        return geo;
    }

    public static int getTypeCode(final LatLng pos) {
        return 1;
    }

    /**
     * Clears the caller's list, then refills it in order and returns that same list, so one buffer
     * can be reused.
     */
    public static List<com.baidu.mapapi.model.LatLng> toBaiduLatLngList(List<VLatLng> vLatLngs, List<com.baidu.mapapi.model.LatLng> baiduLatLngs) {
        baiduLatLngs.clear();

        for (VLatLng l : vLatLngs) {
            baiduLatLngs.add(l.toBaiduLatLng());
        }
        return baiduLatLngs;
    }

    /**
     * Uses Location.distanceBetween on the Google LatLng forms and returns the distance in meters;
     * a null argument gives 0.0.
     */
    public static double distanceMeters(VLatLng from, VLatLng target) {
        if (from == null || target == null) {
            return 0.0;
        }
        float[] r = new float[1];

        com.google.android.gms.maps.model.LatLng t1 = from.toGoogleLatLng();
        com.google.android.gms.maps.model.LatLng t2 = target.toGoogleLatLng();

        Location.distanceBetween(t1.latitude, t1.longitude, t2.latitude, t2.longitude, r);
        return r[0];
    }

    public static List<com.google.android.gms.maps.model.LatLng> toGoogleLatLngList(List<VLatLng> vLatLngs,
            List<com.google.android.gms.maps.model.LatLng> googleLatLngs) {
        googleLatLngs.clear();

        for (VLatLng l : vLatLngs) {
            googleLatLngs.add(l.toGoogleLatLng());
        }
        return googleLatLngs;
    }

    /**
     * Handles only the six pairs of distinct types; any other pair leaves r at zero for the check
     * below.
     */
    public static double[]  convertCoords(final double lat, final double lon, final int fromType, final int toType) {
        CoordinateConverter converter;
        double[] r = new double[2];

        switch (fromType) {
            case 0: {
                // WGS-84
                switch (toType) {
                    case 1:
                        converter = new CoordinateConverter();
                        converter.from(CoordinateConverter.CoordType.GPS);
                        com.baidu.mapapi.model.LatLng baiduLatLng = converter.coord(new com.baidu.mapapi.model.LatLng(lat, lon)).convert();
                        r[0] = baiduLatLng.latitude;
                        r[1] = baiduLatLng.longitude;
                        break;
                    case 2:
                        addOffsetGps(new double[]{lat, lon}, r);
                        break;
                }
                break;
            }
            case 1: {
                // BD-09
                switch (toType) {
                    case 0:
                        reverseOffsetGps(new double[]{lat, lon}, r);
                        break;
                    case 2:
                        reverseOffsetCommon(new double[]{lat, lon}, r);
                        break;
                }
                break;

            }
            case 2: {
                // GCJ-02
                switch (toType) {
                    case 0:
                        removeOffsetGps(new double[]{lat, lon}, r);
                        break;
                    case 1:
                        converter = new CoordinateConverter();
                        converter.from(CoordinateConverter.CoordType.COMMON);
                        LatLng latLng = converter.coord(new LatLng(lat, lon)).convert();
                        r[0] = latLng.latitude;
                        r[1] = latLng.longitude;
                        break;
                }
                break;
            }
        }
        // A result of exactly (0, 0), such as from an unhandled pair like 0 to 0, is replaced by
        // the input point.
        if (r[0] == 0.0 && r[0] == r[1]) {
            r[0] = lat;
            r[1] = lon;
        }

        return r;
    }

    /**
     * The position is tested as type 0, so no conversion runs before the polygon test.
     */
    public static int getRegionCode(final com.google.android.gms.maps.model.LatLng pos) {
        // 0 (WGS-84) outside the region, 2 (GCJ-02) inside it
        boolean outsideRegion = isOutsideRegion(pos.latitude, pos.longitude, 0);
        if (outsideRegion) {
            return 0;
        }
        return 2;
    }

    public static String zeroPad(final int nless) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < nless; i++) {
            sb.append("0");
        }

        return sb.toString();
    }

    /**
     * True only when coord has exactly one dot and fewer than three integer digits (four with a
     * leading minus); with no dot or several dots it returns false.
     */
    public static boolean isMalformedCoordinate(final String coord) {
        String[] wf = coord.split("\\.");
        if (wf.length == 2) {
            int l = coord.startsWith("-") ? 4 : 3;
            if (wf[0].length() < l) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ray casting test: returns true if the point (x, y) lies inside the polygon
     * given by poly_x and poly_y.
     */
    public static boolean isPointInPolygon(final double x, final double y, final double poly_x[], final double poly_y[]) {
        boolean isInside = false;
        int j = poly_x.length - 1;   //last vertex is the 'previous' one to the first
        double x1, x2, y1, y2;
        // Each pass pairs vertex i with the previous vertex j, which closes the ring. An empty
        // polygon skips the loop and gives false. The half-open test y1 < y <= y2 counts a shared
        // vertex once and skips horizontal edges, so y2 - y1 is never zero in the division.
        for (int i = 0; i < poly_x.length; j = i++) {
            x1 = poly_x[i];
            y1 = poly_y[i];
            x2 = poly_x[j];
            y2 = poly_y[j];
            //first check if Y falls in range.
            if (((y1 < y && y2 >= y) || (y2 < y && y1 >= y)) && (x1 <= x || x2 <= x)) {
                //second check if x falls in range
                if (x1 + (y - y1) / (y2 - y1) * (x2 - x1) < x) {
                    //count intersections with horizontal line
                    isInside = !isInside;
                }
            }
        }
        return isInside;
    }

    /**
     * Returns true if the point lies outside the region polygon of CoordinateTable,
     * after converting it to type 0 when needed.
     */
    public static boolean isOutsideRegion(double x, double y, final int type) {
        double[] tmp = null;

        if (type != 0) {
           // Non-zero types are converted to type 0 first. x is then matched against
           // CoordinateTable.latitudes and y against CoordinateTable.longitudes, so callers pass
           // latitude first.
           tmp = convertCoords(x, y, type, 0);
            x = tmp[0];
            y = tmp[1];
        }
        return !isPointInPolygon(x, y,
                CoordinateTable.latitudes,
                CoordinateTable.longitudes);
    }

    public static double[] reverseOffsetCommon(final double[] baidugeo, double[] gps) {
        if (gps == null) {
            gps = new double[2];
        }

        // BD-09 => GCJ-02, mirroring the forward conversion
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.COMMON);
        LatLng latLng = converter.coord(new LatLng(baidugeo[0], baidugeo[1])).convert();
        // The inverse is estimated by reflection, assuming the shift d is nearly equal at nearby
        // points: 2p - (p + d) = p - d. For example, with d = 0.006, 30.006 gives 60.012 - 30.012
        // = 30.000.
        gps[0] = baidugeo[0] * 2 - latLng.latitude;
        gps[1] = baidugeo[1] * 2 - latLng.longitude;

        return gps;
    }

    public static double[] addOffsetGps(final double[] gpsgeo, double[] gps) {
        if (gps == null) {
            gps = new double[2];
        }

        // WGS-84 => GCJ-02, using the difference of the two Baidu conversions
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        LatLng latLng = new LatLng(gpsgeo[0], gpsgeo[1]);
        LatLng llGps = converter.coord(latLng).convert();

        converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.COMMON);
        LatLng llGoda = converter.coord(latLng).convert();

        // Both conversions start from the same input and end in BD-09, so their difference
        // estimates the GCJ-02 minus WGS-84 offset there.
        double doffLat = llGps.latitude - llGoda.latitude;
        double doffLon = llGps.longitude - llGoda.longitude;

        gps[0] = gpsgeo[0] + doffLat;
        gps[1] = gpsgeo[1] + doffLon;

        return gps;
    }

    public static double[] reverseOffsetGps(final double[] baidugeo, double[] gps) {
        if (gps == null) {
            gps = new double[2];
        }

        // BD-09 => WGS-84, mirroring the forward conversion
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        LatLng latLng = converter.coord(new LatLng(baidugeo[0], baidugeo[1])).convert();
        // Same reflection as in reverseOffsetCommon, but using the GPS-to-BD-09 shift.
        gps[0] = baidugeo[0] * 2 - latLng.latitude;
        gps[1] = baidugeo[1] * 2 - latLng.longitude;

        return gps;
    }

    /**
     * gps must be non-null here; convertCoords passes its own array.
     */
    public static double[] removeOffsetGps(final double[] gpsgeo, double[] gps) {
        // GCJ-02 => WGS-84, using the difference of the two Baidu conversions
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        LatLng latLng = new LatLng(gpsgeo[0], gpsgeo[1]);
        LatLng llGps = converter.coord(latLng).convert();

        converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.COMMON);
        LatLng llGoda = converter.coord(latLng).convert();

        double doffLat = llGps.latitude - llGoda.latitude;
        double doffLon = llGps.longitude - llGoda.longitude;

        // Subtracts the offset that addOffsetGps adds; it is measured at the input point, so the
        // result is approximate.
        gps[0] = gpsgeo[0] - doffLat;
        gps[1] = gpsgeo[1] - doffLon;

        return gps;
    }
}
