package app.map.adapter;

import android.app.Application;
import android.content.Context;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.geo.convert.PositionUtil;
import app.map.api.MapProvider;
import app.map.model.MapCamera;
import app.map.model.VLatLng;
import app.map.options.MarkerOptionsBuilder;
import app.map.options.RouteLineOptions;
import app.map.overlay.MarkerOverlay;
import app.map.overlay.PolylineOverlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A GPS track drawn on the Baidu map: points converted to BD-09, marker moved, camera and scale. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaiduMapAdapterTest {

    @Test
    public void drawsTrackAndFollowsCamera() {
        Context context = RuntimeEnvironment.getApplication();
        MapView view = new MapView(context);
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        BaiduMapAdapter adapter = new BaiduMapAdapter(context, view);
        assertTrue(adapter.isInitialized());

        final List<MapCamera> changes = new ArrayList<>();
        final boolean[] loaded = {false};
        adapter.setMapLoadedListener(new MapProvider.MapStatusListener() {
            public void onMapLoaded() {
                loaded[0] = true;
            }

            public void onMapStatusChanged(MapCamera status) {
                changes.add(status);
            }
        });
        ShadowLooper.idleMainLooper();
        assertTrue(adapter.isMapLoaded() && loaded[0]);

        // a WGS-84 track (type 0)
        List<VLatLng> track = new ArrayList<>(Arrays.asList(
                new VLatLng(39.908722, 116.397499, 0),
                new VLatLng(39.909722, 116.398499, 0),
                new VLatLng(39.910722, 116.399499, 0)));
        PolylineOverlay line = adapter.addPolyline(new RouteLineOptions().setPoints(track).setWidth(8));
        List<Overlay> overlays = view.getMap().getOverlays();
        assertEquals(1, overlays.size());
        Polyline polyline = (Polyline) overlays.get(0);
        assertEquals(3, polyline.getPoints().size());
        double[] bd = PositionUtil.convertCoords(39.908722, 116.397499, 0, 1);
        assertEquals(bd[0], polyline.getPoints().get(0).latitude, 1e-9);
        assertEquals(bd[1], polyline.getPoints().get(0).longitude, 1e-9);
        assertEquals(RouteLineOptions.COLOR_BLUE, polyline.getColor());
        assertEquals(8, polyline.getWidth());

        line.addPoint(new VLatLng(39.911722, 116.400499, 0));
        assertEquals(4, polyline.getPoints().size());

        MarkerOverlay car = adapter.addMarker(new MarkerOptionsBuilder().setPoint(track.get(0)).setRotation(90f));
        assertNotNull(car);
        car.updatePoint(track.get(2));
        Marker marker = (Marker) view.getMap().getOverlays().get(1);
        assertEquals(90f, marker.getRotate(), 0);
        assertEquals(track.get(2).toBaiduLatLng().latitude, marker.getPosition().latitude, 1e-9);

        // camera on the track start at zoom 16; the scale is measured from the view's corners
        adapter.animateMapStatus(MapCamera.create().setTarget(track.get(0)).setZoom(16f), 0);
        MapCamera camera = adapter.getMapStatus();
        assertEquals(16f, camera.zoom, 0);
        assertEquals(bd[0], camera.target.latitude, 1e-9);
        assertEquals(1, changes.size());
        // the scale is rebuilt for the new zoom from the view's corners
        assertEquals(16f, adapter.getScaleInfo().zoom, 0);
        assertEquals(1080, adapter.getScaleInfo().tileWidth);
        assertEquals(1920, adapter.getScaleInfo().tileHeight);

        // zoom is held to the Baidu range
        adapter.animateMapStatus(MapCamera.create().setZoom(25f), 0);
        assertEquals(BaseMapAdapter.BAIDU_MAPZOOM[1], adapter.getMapStatus().zoom, 0);
    }
}
