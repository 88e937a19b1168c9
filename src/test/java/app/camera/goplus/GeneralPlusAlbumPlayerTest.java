package app.camera.goplus;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.ui.activity.CameraAlbumActivity;
import com.dalterex.app.ui.activity.FileDownloadActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import app.camera.detect.FamilySearch;
import app.player.MediaTestSupport;
import launch.AppLauncher;
import standin.camera.GoPlusCamera;
import standin.camera.StandInCamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * GeneralPlus (API type 7): a video of the camera's album, tapped, opens the GeneralPlus player,
 * which plays it from the camera's RTSP stream (the stand-in camera the search found on 127.0.0.1),
 * its times following the playback; its buttons take a photo, delete the clip on the camera, turn
 * the player to landscape and download the clip.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h570dp")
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

    @Test(timeout = 180000)
    public void aVideoTappedInTheAlbumPlaysFromTheCameraStreamAndItsButtonsDoTheirJobs() throws Exception {
        MainActivity main = AppLauncher.start();
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File media = tmp.newFolder("media");
        // two recordings of 8 s, 320x240
        File first = MediaTestSupport.ffmpeg(new File(media, "MOVI0000.avi"), "-f", "lavfi", "-i", "testsrc=size=320x240:rate=15",
                "-t", "8", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-f", "mp4");
        File second = new File(media, "MOVI0001.avi");
        Files.copy(first.toPath(), second.toPath());
        camera = new StandInCamera(media);
        goplus = new GoPlusCamera(camera);
        goplus.start(8081);
        goplus.startStream(8080);
        FamilySearch.joinWifi(7, "GP_STANDIN");
        FamilySearch.discover();

        CameraAlbumActivity album = Robolectric.buildActivity(CameraAlbumActivity.class,
                new Intent(main, CameraAlbumActivity.class).putExtra("index_tab", 0)).setup().get();
        RemoteAlbumListLayout page = (RemoteAlbumListLayout) album.layouts.get(album.currentIndex);
        waitFor(() -> page.fileList.size() == 2);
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

        ActivityController<GoplusPlayerActivity> screen = Robolectric.buildActivity(GoplusPlayerActivity.class, next[0]).setup();
        GoplusPlayerActivity player = screen.get();
        // the camera plays the file back on its stream; the first picture reaches the screen
        waitFor(() -> player.videoWidth == 320);
        assertEquals(240, player.videoHeight);
        assertEquals(player.playIndex, goplus.playing);
        assertEquals(ffmpegWrapper.ePlayerStatus.E_PlayerStatus_Playing.ordinal(), ffmpegWrapper.naStatus());
        AppLauncher.show(player);
        // the picture is the screen's main part, the title bar and the buttons under it hold theirs
        AppLauncher.assertShown(player.playerView, player.backButton, player.titleText, player.recyclerView,
                player.deleteLayout, player.downloadLayout, player.snapshotLayout);
        assertEquals(player.getResources().getDisplayMetrics().widthPixels, player.playerView.getWidth());
        assertEquals(player.playerView.getWidth() * 240 / 320, player.playerView.getHeight());
        // a tap on the picture shows its action bar: the times show the length and follow the playback
        AppLauncher.tap(player.playerView);
        AppLauncher.assertShown(player.pauseButton, player.currentTimeText, player.totalTimeText, player.playScreenSwitch);
        assertEquals("/00:08", player.totalTimeText.getText().toString());
        waitFor(() -> player.currentTimeText.getText().toString().compareTo("00:02") >= 0);
        // a photo of the picture
        AppLauncher.tap(player.snapshotLayout);
        waitFor(() -> player.getString(R.string.comm_btn_snapshot_success).equals(ShadowToast.getTextOfLatestToast()));

        // delete, asked first: the clip goes from the camera, the other one plays
        AppLauncher.tap(player.deleteLayout);
        Dialog ask = ShadowDialog.getLatestDialog();
        AppLauncher.tap(withText(ask.getWindow().getDecorView(), player.getString(R.string.comm_btn_delete)));
        waitFor(() -> first.exists() != second.exists() && player.videoList.size() == 1);
        File other = first.exists() ? first : second;
        waitFor(() -> !player.switching && goplus.playing == player.playIndex);

        // full screen: the player turns to landscape and the clip keeps playing
        AppLauncher.tap(player.playScreenSwitch);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, player.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        screen.configurationChange();
        assertTrue(player.isLandscape());
        assertEquals(View.GONE, player.portraitCtrlMenu.getVisibility());
        // a tap on the picture shows the landscape controls
        AppLauncher.tap(player.playerView);
        AppLauncher.assertShown(player.backButton, player.titleText, player.pauseButton, player.playScreenSwitch,
                player.fitScreenSwitch, player.landscapeDownloadButton, player.landscapeSnapshotButton);
        String at = player.currentTimeText.getText().toString();
        waitFor(() -> player.currentTimeText.getText().toString().compareTo(at) > 0);
        assertEquals(ffmpegWrapper.ePlayerStatus.E_PlayerStatus_Playing.ordinal(), ffmpegWrapper.naStatus());
        // fit: the picture fills the screen (and the controls hide)
        AppLauncher.tap(player.fitScreenSwitch);
        assertEquals(1, player.scaleMode);
        AppLauncher.tap(player.playerView);
        ShadowToast.reset();
        AppLauncher.tap(player.landscapeSnapshotButton);
        waitFor(() -> player.getString(R.string.comm_btn_snapshot_success).equals(ShadowToast.getTextOfLatestToast()));
        // download: the download screen saves the camera's bytes on the phone; the player turns back upright
        AppLauncher.tap(player.landscapeDownloadButton);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, player.getRequestedOrientation());
        Intent download = shadowOf(player).getNextStartedActivity();
        assertEquals(FileDownloadActivity.class.getName(), download.getComponent().getClassName());
        ActivityController<FileDownloadActivity> downloading = Robolectric.buildActivity(FileDownloadActivity.class, download).setup();
        RemoteFile kept = player.currentVideo;
        waitFor(() -> kept.downStatus == 4 && downloading.get().canExit);
        assertArrayEquals(Files.readAllBytes(other.toPath()), Files.readAllBytes(new File(kept.downloadPath).toPath()));
        downloading.pause().stop().destroy();
        RuntimeEnvironment.setQualifiers("+port");
        screen.configurationChange();
        AppLauncher.assertShown(player.deleteLayout, player.downloadLayout, player.snapshotLayout);
        // the portrait download tells the file is on the phone already
        AppLauncher.tap(player.downloadLayout);
        assertEquals(player.getString(R.string.file_list_item_downloaded), ShadowToast.getTextOfLatestToast());

        // back: the camera stops playing back
        AppLauncher.tap(player.backButton);
        waitFor(() -> goplus.playing == -1 && player.isFinishing());
        screen.pause().stop().destroy();
    }

    /** The view of the window that shows just the given text (as a user finds a button). */
    private static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(v -> !text.contentEquals(((TextView) v).getText()));
        assertEquals(text, 1, found.size());
        return found.get(0);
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
