package app.geo.convert;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** WGS-84 / GCJ-02 / BD-09 conversion (types 0 / 2 / 1) and the China region test. */
public class PositionUtilTest {

    private static final double LAT = 39.908722, LNG = 116.397499; // Beijing, WGS-84

    @Test
    public void wgsToBaiduAndBack() {
        double[] bd = PositionUtil.convertCoords(LAT, LNG, 0, 1);
        // GCJ-02 (39.91012, 116.40374) turned by the BD-09 formula
        assertEquals(39.91646, bd[0], 0.00002);
        assertEquals(116.41012, bd[1], 0.00002);
        // the way back mirrors the offset at the BD-09 point, so it lands within ~15 m
        double[] wgs = PositionUtil.convertCoords(bd[0], bd[1], 1, 0);
        assertEquals(LAT, wgs[0], 0.0002);
        assertEquals(LNG, wgs[1], 0.0002);
    }

    @Test
    public void wgsToGcjAndBack() {
        double[] gcj = PositionUtil.convertCoords(LAT, LNG, 0, 2);
        assertEquals(39.91012, gcj[0], 0.00002);
        assertEquals(116.40374, gcj[1], 0.00002);
        double[] wgs = PositionUtil.convertCoords(gcj[0], gcj[1], 2, 0);
        assertEquals(LAT, wgs[0], 0.0001);
        assertEquals(LNG, wgs[1], 0.0001);
        // GCJ-02 -> BD-09 agrees with going there from WGS-84
        double[] bd = PositionUtil.convertCoords(gcj[0], gcj[1], 2, 1);
        double[] bd2 = PositionUtil.convertCoords(LAT, LNG, 0, 1);
        assertEquals(bd2[0], bd[0], 0.00001);
        assertEquals(bd2[1], bd[1], 0.00001);
    }

    @Test
    public void outsideChinaHasNoOffset() {
        assertTrue(PositionUtil.isOutsideRegion(51.5007, -0.1246, 0));
        assertFalse(PositionUtil.isOutsideRegion(LAT, LNG, 0));
        double[] gcj = PositionUtil.convertCoords(51.5007, -0.1246, 0, 2);
        assertEquals(51.5007, gcj[0], 1e-9);
        assertEquals(-0.1246, gcj[1], 1e-9);
        assertEquals(0, PositionUtil.getRegionCode(new com.google.android.gms.maps.model.LatLng(51.5007, -0.1246)));
        assertEquals(2, PositionUtil.getRegionCode(new com.google.android.gms.maps.model.LatLng(LAT, LNG)));
    }

    @Test
    public void sameTypeIsReturnedAsIs() {
        double[] r = PositionUtil.convertCoords(LAT, LNG, 1, 1);
        assertEquals(LAT, r[0], 0);
        assertEquals(LNG, r[1], 0);
    }

    @Test
    public void parsesDegreesAndMinutes() {
        double[] geo = PositionUtil.parseDms(new String[]{"3954.5233", "11623.8499"}, null);
        assertEquals(39 + 54.5233 / 60, geo[0], 1e-9);
        assertEquals(116 + 23.8499 / 60, geo[1], 1e-9);
        // decimal degrees are kept as they are
        geo = PositionUtil.parseDms(new String[]{"39.9087", "116.3975"}, null);
        assertEquals(39.9087, geo[0], 1e-9);
        geo = PositionUtil.parseDms(new String[]{"-3358.5", "-15112.0"}, null);
        assertEquals(-33 - 58.5 / 60, geo[0], 1e-9);
        assertEquals(-151 - 12.0 / 60, geo[1], 1e-9);
    }
}
