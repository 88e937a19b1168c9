package com.dalterex.app.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.view.View;

import com.dalterex.app.R;
import com.dalterex.app.ui.handler.album.remote.RemoteAlbumListLayout;
import com.evsalor.standin.StandInCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import app.camera.detect.FamilySearch;
import app.camera.device.control.ICatchManager;
import launch.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The camera SDK's player screen plays, and deletes, a file of a connected iCatch camera. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ICatchPlayerActivityTest {
    private StandInCamera camera;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        StandInCamera.reset();
        ICatchManager.instance = null;
        camera = StandInCamera.plugIn("127.0.0.1");
        camera.addFile(2, "/DCIM/MOVIE/20240102030405_F.MP4", "20240102T030405", 2, new byte[]{1});
        // the app started, the phone on the camera's Wi-Fi, and the camera tab's add button tapped
        main = FamilySearch.start(8, "IC_CAM1");
        FamilySearch.tapAdd(main);
    }

    @After
    public void tearDown() throws Exception {
        FamilySearch.restore();
        StandInCamera.reset();
        ICatchManager.instance = null;
    }

    private ActivityController<ICatchPlayerActivity> openAndShow() throws InterruptedException {
        // the camera album's video tab lists the camera's file; a tap opens the SDK's player
        Intent intent = new Intent(main, CameraAlbumActivity.class).putExtra("index_tab", 0);
        CameraAlbumActivity album = Robolectric.buildActivity(CameraAlbumActivity.class, intent).setup().get();
        RemoteAlbumListLayout page = (RemoteAlbumListLayout) album.layouts.get(album.currentIndex);
        await(() -> page.fileList.size() == 1);
        page.openFile(page.fileList.get(0), 0);
        Intent next = shadowOf(album).getNextStartedActivity();
        assertEquals(ICatchPlayerActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<ICatchPlayerActivity> screen = Robolectric.buildActivity(ICatchPlayerActivity.class, next).setup();
        // the texture view's surface arrives: the screen starts playing
        screen.get().textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 607);
        return screen;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * The app starts only once in a JVM, so one run of the screen: it plays with its controls on
     * screen, upright and turned to landscape, then deletes.
     */
    @Test
    public void playsTheCameraFileToItsEndThenDeletesIt() throws Exception {
        ActivityController<ICatchPlayerActivity> screen = openAndShow();
        ICatchPlayerActivity activity = screen.get();
        assertEquals(ICatchPlayerActivity.MODE_VIDEO_PLAY, activity.playMode);
        assertEquals("/00:02", activity.totalTimeText.getText().toString());
        AppLauncher.show(activity);
        AppLauncher.assertShown(activity.textureView, activity.backButton, activity.titleText,
                activity.deleteLayout, activity.downloadLayout, activity.snapshotLayout);
        // a tap on the picture shows its action bar
        AppLauncher.tap(activity.textureView);
        AppLauncher.assertShown(activity.pauseButton, activity.currentTimeText, activity.totalTimeText, activity.screenSwitchButton);
        // full screen turns it to landscape, where a tap on the picture shows the landscape controls
        AppLauncher.tap(activity.screenSwitchButton);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        screen.configurationChange();
        AppLauncher.tap(activity.textureView);
        AppLauncher.assertShown(activity.backButton, activity.titleText, activity.pauseButton, activity.screenSwitchButton,
                activity.landscapeDownloadButton, activity.landscapeSnapshotButton);
        // back there turns it upright again
        AppLauncher.tap(activity.backButton);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        screen.configurationChange();

        await(() -> "00:01".equals(activity.currentTimeText.getText().toString()));
        assertEquals("00:01", activity.currentTimeText.getText().toString());
        assertEquals("the first frame came", View.GONE, activity.progressBar.getVisibility());

        await(() -> activity.playMode == ICatchPlayerActivity.MODE_VIDEO_IDLE);
        assertEquals("the end of the file stops the player", ICatchPlayerActivity.MODE_VIDEO_IDLE, activity.playMode);

        // delete, through DeleteICatchFileTask
        AppLauncher.tap(activity.deleteLayout);
        AppLauncher.tap(ShadowDialog.getLatestDialog().findViewById(R.id.second_btn));
        await(() -> camera.files.isEmpty() && activity.getString(R.string.comm_file_del_done).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(camera.files.isEmpty());
        assertEquals(activity.getString(R.string.comm_file_del_done), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
