package app.camera.goplus;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.ui.activity.CameraAlbumActivity;
import com.dalterex.app.ui.activity.GoplusPlayerActivity;
import com.dalterex.app.ui.activity.MainActivity;
import com.dalterex.app.ui.handler.album.remote.RemoteAlbumListLayout;
import com.generalplus.ffmpegLib.ffmpegWrapper;

import org.junit.After;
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
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.camera.detect.FamilySearch;
import app.player.MediaTestSupport;
import launch.AppLauncher;
import standin.camera.GoPlusCamera;
import standin.camera.StandInCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * GeneralPlus (API type 7): a video of the camera's album, tapped, opens the GeneralPlus player,
 * which plays it from the camera's RTSP stream (the stand-in camera the search found on 127.0.0.1),
 * its times following the playback.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1080dp-h1920dp")
public class GeneralPlusAlbumPlayerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInCamera camera;
    private GoPlusCamera goplus;

    @After
    public void tearDown() throws Exception {
        ffmpegWrapper.naStop();
        FamilySearch.restore();
        GoPlusManager.getInstance().destroy(false);
        goplus.close();
        camera.close();
    }

    @Test(timeout = 120000)
    public void aVideoTappedInTheAlbumPlaysFromTheCameraStream() throws Exception {
        MainActivity main = AppLauncher.start();
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File media = tmp.newFolder("media");
        // a recording of 8 s, 320x240
        MediaTestSupport.ffmpeg(new File(media, "MOVI0000.avi"), "-f", "lavfi", "-i", "testsrc=size=320x240:rate=15",
                "-t", "8", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-f", "mp4");
        camera = new StandInCamera(media);
        goplus = new GoPlusCamera(camera);
        goplus.start(8081);
        goplus.startStream(8080);
        FamilySearch.joinWifi(7, "GP_STANDIN");
        FamilySearch.discover();

        CameraAlbumActivity album = Robolectric.buildActivity(CameraAlbumActivity.class,
                new Intent(main, CameraAlbumActivity.class).putExtra("index_tab", 0)).setup().get();
        RemoteAlbumListLayout page = (RemoteAlbumListLayout) album.layouts.get(album.currentIndex);
        waitFor(() -> page.fileList.size() == 1);
        View root = album.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        View row = firstRow(page.gridView);
        assertNotNull("the video is not shown", row);
        // the cell shows the camera's thumbnail, which carries the video's length
        RemoteFile file = ((RemoteAlbumListLayout.GridItemHolder) row.getTag()).file;
        waitFor(() -> new File(file.getThumbnailLocalPath()).length() > 0);
        assertTrue(row.performClick());
        Intent[] next = new Intent[1];
        waitFor(() -> next[0] != null || (next[0] = shadowOf(album).getNextStartedActivity()) != null);
        assertEquals(GoplusPlayerActivity.class.getName(), next[0].getComponent().getClassName());

        GoplusPlayerActivity player = Robolectric.buildActivity(GoplusPlayerActivity.class, next[0]).setup().get();
        // the camera plays the file back on its stream; the first picture reaches the screen
        waitFor(() -> player.videoWidth == 320);
        assertEquals(240, player.videoHeight);
        assertEquals(0, goplus.playing);
        assertEquals(ffmpegWrapper.ePlayerStatus.E_PlayerStatus_Playing.ordinal(), ffmpegWrapper.naStatus());
        // the times show the length and follow the playback to the end
        assertEquals("/00:08", player.totalTimeText.getText().toString());
        assertTrue(player.totalTimeText.isShown() && player.currentTimeText.isShown());
        waitFor(() -> player.currentTimeText.getText().toString().compareTo("00:07") >= 0);

        // back: the camera stops playing back
        new Thread(player::finishPlayer).start();
        waitFor(() -> goplus.playing == -1 && player.isFinishing());
    }

    private static View firstRow(View v) {
        if (v.getTag() instanceof RemoteAlbumListLayout.GridItemHolder) {
            RemoteFile f = ((RemoteAlbumListLayout.GridItemHolder) v.getTag()).file;
            return f != null ? v : null;
        }
        if (v instanceof ViewGroup) {
            for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) {
                View found = firstRow(((ViewGroup) v).getChildAt(c));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper (and its clock) until done holds, for 20 s at most. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
