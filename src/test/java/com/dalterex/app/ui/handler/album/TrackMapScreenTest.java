package com.dalterex.app.ui.handler.album;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.album.model.VVideo;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.R;
import com.dalterex.app.ui.activity.LocalVideoPlayerActivity;
import com.dalterex.app.ui.activity.OfflineBaiduMapActivity;
import com.dalterex.app.ui.widget.player.PlayViewLayout;
import com.dalterex.app.ui.widget.player.SimplePlayerControllerLayout;
import com.dalterex.libs.video.ShadowVideoLib;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.geo.convert.PositionUtil;
import app.map.geo.GnrmcData;
import app.player.MediaTestSupport;
import launch.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A video's GPS track, in the track file the app keeps beside its recordings, shows on the
 * player's map (Baidu here, as a phone without Play Services gets) as the album opens the video.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowVideoLib.class, qualifiers = "w1080dp-h1920dp")
public class TrackMapScreenTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Opens the player as the album's list (LocalAlbumListLayout.openPreview) does, and waits for its track. */
    public static LocalVideoPlayerActivity openPlayerWithItsTrack(File clip) throws InterruptedException {
        ArrayList<VVideo> files = new ArrayList<>();
        files.add(new VVideo(clip));
        Bundle bundle = new Bundle();
        bundle.putSerializable("filelist", files);
        bundle.putInt("img_pos", 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalVideoPlayerActivity.class).putExtras(bundle);
        LocalVideoPlayerActivity screen = Robolectric.buildActivity(LocalVideoPlayerActivity.class, intent).setup().get();
        FreshStart.waitFor(() -> screen.currentView instanceof PlayViewLayout && ((PlayViewLayout) screen.currentView).mapView != null
                && ((PlayViewLayout) screen.currentView).mapView.trackPoints != null);
        return screen;
    }

    @Test(timeout = 120000)
    public void theVideosTrackIsDrawnOnThePlayersMap() throws Exception {
        FreshStart.start();
        File clip = MediaTestSupport.ffmpeg(new File(tmp.getRoot(), "2024_0214_081530.MP4"), "-f", "lavfi", "-i",
                "testsrc=size=320x240:rate=15", "-t", "4", "-c:v", "libx264", "-pix_fmt", "yuv420p");
        // one fix a second heading north-east, as the GPS extractor writes them (15 fields)
        VTrack track = new VTrack(clip.getPath());
        new File(track.localUrl).getParentFile().mkdirs();
        try (PrintWriter out = new PrintWriter(track.localUrl)) {
            for (int i = 0; i < 5; i++) {
                out.printf(Locale.US, "2024/02/14 08:15:3%d N:%.6f E:%.6f 40 12.5 - - - - 25.0 0 1 1000 0%n",
                        i, 22.5333 + i * 0.0001, 113.9333 + i * 0.0001);
            }
        }

        LocalVideoPlayerActivity screen = openPlayerWithItsTrack(clip);
        PlayViewLayout play = (PlayViewLayout) screen.currentView;
        assertEquals(View.VISIBLE, play.mapView.getVisibility());
        assertEquals(5, play.mapView.trackPoints.size());
        com.baidu.mapapi.map.MapView baidu = (com.baidu.mapapi.map.MapView) play.mapView.mapView.getChildAt(0);
        FreshStart.waitFor(() -> lines(baidu.getMap().getOverlays()).stream().mapToInt(l -> l.getPoints().size()).sum() >= 5);
        // the track's points, in the map's BD-09 coordinates
        double[] start = PositionUtil.convertCoords(22.5333, 113.9333, 0, 1);
        boolean found = false;
        for (Polyline line : lines(baidu.getMap().getOverlays())) {
            found |= Math.abs(line.getPoints().get(0).latitude - start[0]) < 1e-6
                    && Math.abs(line.getPoints().get(0).longitude - start[1]) < 1e-6;
        }
        assertTrue(found);

        // paused and taken back to the start on its bar (a touch at its left end), the map shows
        // the track undriven from the next fix on, and nothing left of the driven line
        int driven = screen.getColor(R.color.map_drived_color);
        FreshStart.waitFor(() -> line(baidu, driven) != null);
        SimplePlayerControllerLayout controls = (SimplePlayerControllerLayout) play.controlLayout;
        View window = screen.getWindow().getDecorView();
        touch(window, 540, onScreen(play)[1] + 100);
        FreshStart.waitFor(() -> controls.progressBar.isShown() && controls.progressBar.getWidth() > 0);
        AppLauncher.tap(controls.pauseButton);
        int[] bar = onScreen(controls.progressBar);
        touch(window, bar[0] + 1, bar[1] + controls.progressBar.getHeight() / 2f);
        FreshStart.waitFor(() -> line(baidu, screen.getColor(R.color.map_undrived_color)).getPoints().size() == 4);
        List<com.baidu.mapapi.model.LatLng> left = line(baidu, driven).getPoints();
        for (com.baidu.mapapi.model.LatLng p : left) {
            assertTrue(left.toString(), p.latitude == left.get(0).latitude && p.longitude == left.get(0).longitude);
        }

        // the map, its close and offline buttons on the screen; closed, it leaves the button that opens it
        View close = play.mapView.findViewById(R.id.mapview_btn_close);
        View offline = play.mapView.findViewById(R.id.iv_offline);
        View open = play.mapView.findViewById(R.id.mapview_btn_open);
        AppLauncher.show("player map", screen.getWindow().getDecorView());
        AppLauncher.assertOnScreen(play.mapView.mapView, close, offline);
        close.performClick();
        AppLauncher.show("player map closed", screen.getWindow().getDecorView());
        AppLauncher.assertOnScreen(open);
        assertFalse(play.mapView.mapView.isShown());
        open.performClick();
        AppLauncher.show("player map", screen.getWindow().getDecorView());
        AppLauncher.assertOnScreen(play.mapView.mapView);

        // the map's offline button opens the offline maps (OfflineMapScreensTest drives that screen)
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        offline.performClick();
        assertEquals(OfflineBaiduMapActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test(timeout = 180000)
    public void aTrackReadFromARecordingAfterMidnightKeepsItsDay() throws Exception {
        // a recording in the album folder with GPS boxes as a Novatek camera writes them: UTC
        // 18:15:3x on 13 Feb 2024, which at UTC+8 is 02:15:3x on the 14th
        DalterexSDK.destroy();
        DalterexSDK.appMode = AppMode.Viidure;
        StorageMgr.reInitGlobalPath(RuntimeEnvironment.getApplication());
        File clip = MediaTestSupport.ffmpeg(new File(StorageMgr.USER_VIDEO_PATH, "2024_0214_021530_F.MP4"), "-f", "lavfi",
                "-i", "testsrc=size=320x240:rate=15", "-t", "4", "-c:v", "libx264", "-pix_fmt", "yuv420p");
        try (FileOutputStream out = new FileOutputStream(clip, true)) {
            for (int i = 0; i < 5; i++) {
                ByteBuffer box = ByteBuffer.allocate(256 * 1024);
                box.putInt(box.capacity()).put("freeGPS ".getBytes(StandardCharsets.US_ASCII)).putInt(0);
                box.order(ByteOrder.LITTLE_ENDIAN).putInt(18).putInt(15).putInt(30 + i).putInt(24).putInt(2).putInt(13);
                box.put((byte) 'A').put((byte) 'N').put((byte) 'E').put((byte) 0)
                        .putFloat(22.5333f + i * 0.0001f).putFloat(113.9333f + i * 0.0001f).putFloat(20f).putFloat(12.5f);
                out.write(box.array());
            }
        }

        // the start indexes the album and reads the track out of the recording
        FreshStart.start();
        VTrack track = new VTrack(clip.getPath());
        FreshStart.waitFor(() -> new File(track.localUrl).length() > 0);

        LocalVideoPlayerActivity screen = openPlayerWithItsTrack(clip);
        List<GnrmcData> points = ((PlayViewLayout) screen.currentView).mapView.trackPoints;
        assertFalse(points.isEmpty());
        assertEquals(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse("2024/02/14 02:15:30").getTime(), points.get(0).timestamp);
    }

    private static Polyline line(com.baidu.mapapi.map.MapView map, int color) {
        for (Polyline line : lines(map.getMap().getOverlays())) {
            if (line.getColor() == color) return line;
        }
        return null;
    }

    private static int[] onScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at;
    }

    private static void touch(View window, float x, float y) {
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static List<Polyline> lines(List<Overlay> overlays) {
        List<Polyline> out = new ArrayList<>();
        for (Overlay o : overlays) {
            if (o instanceof Polyline) out.add((Polyline) o);
        }
        return out;
    }
}
