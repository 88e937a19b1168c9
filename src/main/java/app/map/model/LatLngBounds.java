/*
 * Accumulates an axis-aligned box around the points passed to extend, which converts each valid
 * point to type code 1 and counts it; the spans, the center and the zoom fitting all read the two
 * corners. calcZoom picks a zoom by walking the per-map-type ZoomLevel table from lowest zoom
 * upward and keeping the last level whose scale covers both spans. hasBounds gates everything:
 * before the first valid extend, spans are 0 and center is null.
 */
package app.map.model;

import app.map.api.MapProvider;
import app.threads.Logger;

import com.dalterex.app.core.libs.maps.VMapView;
import com.dalterex.app.core.libs.maps.modle.MapType;

import java.util.ArrayList;

/**
 * 经纬度包围盒信息
 */
public class LatLngBounds {

    public VLatLng maxCorner;
    public VLatLng minCorner;
    public int count;

    public double latSpan(){
        if(!hasBounds()){
            return 0;
        }
        return maxCorner.latitude - minCorner.latitude;
    }

    public double lngSpan(){
        if(!hasBounds()){
            return 0;
        }
        return maxCorner.longitude - minCorner.longitude;
    }

    /**
     * 根据地图提供者计算放大因子
     */
    public float calcZoomFor(MapProvider provider) {
        ZoomLevel level = provider.getScaleInfo();
        return calcZoom(level.tileWidth, level.tileHeight,this, provider.getMapType());
    }

    /**
     * 计算在给定的像素范围内 使包围盒能够全屏显示 的放大因子
     * @param width 像素宽度
     * @param height 像素高度
     * @param avLatLngBounds 包围盒
     * @param mapType 地图类型
     * @return 满足条件的放大因子
     */
    public static float calcZoom(int width, int height, LatLngBounds avLatLngBounds,MapType mapType) {

        float zoom = 15;
        if(width > 0 && height > 0){
            if(avLatLngBounds != null && avLatLngBounds.hasBounds()){
                ArrayList<ZoomLevel> levels = ZoomLevel.levelsFor(mapType);
                float fitZoom = levels.get(0).zoom;
                for (ZoomLevel max : levels) {
                    // Each test scales the level's per-pixel value by width/tileWidth; e.g. Google
                    // zoom 10 with width 720 gives 0.557346, which must exceed lngSpan. The loop
                    // stops at the first failure, so fitZoom is the deepest consecutive fitting
                    // level, and if even the first level fails it keeps that first level's zoom.
                    boolean widthFits = max.degreesPerPixel * width / max.tileWidth > avLatLngBounds.lngSpan();
                    boolean heightFits = max.metersPerPixel * height / max.tileHeight > avLatLngBounds.latSpan();
                    if(widthFits && heightFits){
                        fitZoom = max.zoom;
                    }else{
                        break;
                    }
                }

                //只有一个点的时候,使用定义的固定层级,否则,使用少半层,确保能有四边边距空间
                if (avLatLngBounds.count == 1 && fitZoom == levels.get(levels.size()-1).zoom){

                    //不用做处理，这样一个点只是中心对齐

                }else{
                    zoom = fitZoom - 0.5f;
                }

                // This reads the app-wide default map type, not the mapType argument; e.g. a
                // fitted 12.5 becomes 10.7 under Google.
                if (VMapView.getDefaultMapType() == MapType.GOOGLE){
                    zoom -= 1.8f;
                }else{
                    Logger.w("VLatLngBounds","zoom = "+zoom);
                }
            }
        }
        return zoom;
    }

    /**
     * 获取中点
     * @return 中点VLatLng信息
     */
    public VLatLng center(){
        VLatLng center = null;
        if(hasBounds()){
            double centerLat = (maxCorner.latitude + minCorner.latitude) / 2;
            double centerLng = (maxCorner.longitude + minCorner.longitude) / 2;
            center = new VLatLng(centerLat, centerLng,maxCorner.gpsType);
        }
        return center;
    }

    /**
     * 获取有无范围
     * @return 是否有包围合
     */
    public boolean hasBounds(){
        return maxCorner != null;
    }

    /**
     * 扩展包围盒
     * @param latLng 包围盒的VLatLng点
     */
    public void extend(VLatLng latLng) {
        if(latLng != null && latLng.isValid()){
            // Converting before comparing keeps both corners in one coordinate type, which center
            // then takes from maxCorner.
            latLng = latLng.convert(1);
            count++;
            if(maxCorner == null){
                // The corners are fresh copies, so the min/max updates below never alter the
                // caller's point.
                maxCorner = new VLatLng(latLng);
                minCorner = new VLatLng(latLng);
            }else{
                maxCorner.latitude  = Math.max(maxCorner.latitude,  latLng.latitude);
                maxCorner.longitude = Math.max(maxCorner.longitude, latLng.longitude);
                minCorner.latitude  = Math.min(minCorner.latitude,  latLng.latitude);
                minCorner.longitude = Math.min(minCorner.longitude, latLng.longitude);
            }
        }
    }

}
