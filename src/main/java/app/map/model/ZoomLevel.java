/*
 * Keeps tables of per-zoom scale values for Google and Baidu maps, built lazily on the first
 * levelsFor call. LatLngBounds.calcZoom walks a table in order, and findLevel looks up the first
 * entry above a given zoom. Each list holds one entry per integer zoom in ascending order: Google
 * 2–18 with a 720x1134 tile size, Baidu 4–19 with 1080x1012. Entries are immutable, but the lists
 * themselves are public and mutable.
 */
package app.map.model;

import com.dalterex.app.core.libs.maps.modle.MapType;

import java.util.ArrayList;

/**
 * 不同厂商、不同缩放级别下的比例尺参数
 */
public class ZoomLevel {

    public final float zoom;
    public final int tileWidth, tileHeight;
    public final double metersPerPixel;
    public final double degreesPerPixel;

    public ZoomLevel(float zoom, int tileWidth, int tileHeight, double lngMetersPerTile, double latMetersPerTile, double metersPerPixel, double degreesPerPixel) {
        this.zoom = zoom;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.metersPerPixel = metersPerPixel;
        this.degreesPerPixel = degreesPerPixel;
    }

    /**
     * Returns the first level whose zoom is strictly greater than the request, relying on
     * ascending order: for Google, 10.5 gives 11 and 11 gives 12. When none is greater, the middle
     * entry is used: for Google at zoom 20 that is index 17/2 = 8, zoom 10; for Baidu it is index
     * 8, zoom 12.
     */
    public static ZoomLevel findLevel(MapType type, float zoom) {
        ArrayList<ZoomLevel> levels = levelsFor(type);
        for (ZoomLevel level : levels) {
            if (level.zoom > zoom) {
                return level;
            }
        }
        return levels.get(levels.size() / 2);
    }

    public static final ArrayList<ZoomLevel> googleLevels = new ArrayList<>();
    public static final ArrayList<ZoomLevel> baiduLevels = new ArrayList<>();

    public static ArrayList<ZoomLevel> levelsFor(MapType type) {
        // An empty Google list is the only sign that initialization has not run, and initLevels
        // fills both lists in one call, so the Baidu list is ready too.
        if (googleLevels.isEmpty()) initLevels();
        return type == MapType.GOOGLE ? googleLevels : baiduLevels;
    }

    /**
     * Appends without clearing, so it should run only once; levelsFor keeps to that by calling it
     * only while the Google list is empty.
     */
    public static void initLevels() {
        // default google 720 * 1134
        final int w = 720; final int h = 1134;
        // Arguments in constructor order are zoom, tile width and height, per-tile distances in
        // longitude and latitude, then meters and degrees per pixel.
        googleLevels.add(new ZoomLevel(2f, w, h, 6296761, 29150177, 162.078728, 196.62759));
        googleLevels.add(new ZoomLevel(3f, w, h, 4897547, 9864947, 124.738328, 107.974157));
        googleLevels.add(new ZoomLevel(4f, w, h, 3208302, 5347525, 82.581742, 36.070824));
        googleLevels.add(new ZoomLevel(5f, w, h, 1720291, 2734141, 44.280316, 18.442685));
        googleLevels.add(new ZoomLevel(6f, w, h, 875402, 1374937, 16.626854, 8.996066));
        googleLevels.add(new ZoomLevel(7f, w, h, 439631, 688462, 7.304640, 4.468298));
        googleLevels.add(new ZoomLevel(8f, w, h, 220058, 344356, 3.442882, 2.230659));
        googleLevels.add(new ZoomLevel(9f, w, h, 110059, 172193, 1.674180, 1.114822));
        googleLevels.add(new ZoomLevel(10f, w, h, 55033, 86099, 0.820430, 0.557346));
        googleLevels.add(new ZoomLevel(11f, w, h, 27517, 43050, 0.408880, 0.278683));
        googleLevels.add(new ZoomLevel(12f, w, h, 13578, 21525, 0.201421, 0.139341));
        googleLevels.add(new ZoomLevel(13f, w, h, 6879, 10762, 0.101953, 0.069672));
        googleLevels.add(new ZoomLevel(14f, w, h, 3440, 5381, 0.050976, 0.034844));
        googleLevels.add(new ZoomLevel(15f, w, h, 1720, 2691, 0.025470, 0.017423));
        googleLevels.add(new ZoomLevel(16f, w, h, 860, 1345, 0.016803, 0.008706));
        googleLevels.add(new ZoomLevel(17f, w, h, 430, 673, 0.006369, 0.004368));
        googleLevels.add(new ZoomLevel(18f, w, h, 215, 336, 0.003185, 0.002184));

        // Baidu rows use a fixed 1080x1012 tile size and start at zoom 4, so a Baidu fit in
        // calcZoom never goes below 4 before the half-level offset.
        baiduLevels.add(new ZoomLevel(4f, 1080, 1012, 5368946.18607386, 10230033.1578144040000000, 92.00097129794096, 117.3249158504323));
        baiduLevels.add(new ZoomLevel(5f, 1080, 1012, 4492715.474817472, 5526260.591627096, 49.69888801711918, 58.66245793899219));
        baiduLevels.add(new ZoomLevel(6f, 1080, 1012, 2674223.41863446960000, 2819922.3163014194, 25.36018115437311, 29.331228969312434));
        baiduLevels.add(new ZoomLevel(7f, 1080, 1012, 1428755.4137467274, 1417220.3633440202, 12.745366268979108, 14.665618971339270));
        baiduLevels.add(new ZoomLevel(8f, 1080, 1012, 734722.7221254617, 709520.8848919851, 6.3808857741259250, 7.332804994142094));
        baiduLevels.add(new ZoomLevel(9f, 1080, 1012, 372091.453178902, 354874.57708712394, 3.19146525483340330, 3.66640698859858100));
        baiduLevels.add(new ZoomLevel(10f, 1080, 1012, 187181.56432695215, 177451.56270317128, 1.59586099807905770, 1.83319900277173530));
        baiduLevels.add(new ZoomLevel(11f, 1080, 1012, 93869.23391607258, 88728.49646123032, 0.797946546672069, 0.91660399291342290));
        baiduLevels.add(new ZoomLevel(12f, 1080, 1012, 47002.9033540489400000, 44364.00865085466, 0.398975279330723960, 0.45829750492914910));
        baiduLevels.add(new ZoomLevel(13f, 1080, 1012, 23518.542066164042, 22182.031529911466, 0.19948789651241938, 0.22914875246458166));
        baiduLevels.add(new ZoomLevel(14f, 1080, 1012, 11763.993261242418, 11091.483590013251, 0.09974814941531918, 0.11457886775984605));
        baiduLevels.add(new ZoomLevel(15f, 1080, 1012, 4159.642778921842, 3922.6659973959763, 0.035269052716458305, 0.04050459543152840));
        baiduLevels.add(new ZoomLevel(16f, 1080, 1012, 2942.9491924955078, 2772.8711697115177, 0.024937039802875205, 0.028646962703732015));
        baiduLevels.add(new ZoomLevel(17f, 1080, 1012, 1470.618443593591, 1385.5075484403887, 0.012468519962666846, 0.014318989824317896));
        baiduLevels.add(new ZoomLevel(18f, 1080, 1012, 736.2484157223294, 694.1458035761315, 0.00623426017951445, 0.007159494912158948));
        baiduLevels.add(new ZoomLevel(19f, 1080, 1012, 367.20571987310615, 348.0009039066289, 0.0031213028602365966, 0.003584238983634691));
    }

}
