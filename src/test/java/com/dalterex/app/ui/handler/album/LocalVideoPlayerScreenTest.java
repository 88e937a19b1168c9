package com.dalterex.app.ui.handler.album;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.ui.activity.LocalVideoPlayerActivity;
import com.dalterex.app.ui.activity.MainActivity;
import com.dalterex.app.ui.activity.fragment.AlbumTabFragment;
import com.dalterex.app.ui.widget.player.PlayViewLayout;
import com.dalterex.app.ui.widget.player.SimplePlayerControllerLayout;
import com.dalterex.libs.video.ShadowVideoLib;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

import app.player.MediaTestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The local video player as a user reaches it: two recordings in the app's media folder, the app
 * started, the album tab, a tap on a clip; then a swipe to the next clip, a trip to the
 * background, and the controls a tap on the picture shows while the clip plays to its end.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowVideoLib.class, qualifiers = "w1080dp-h1920dp")
public class LocalVideoPlayerScreenTest {
    private ActivityController<LocalVideoPlayerActivity> player;

    /** Leaves the player, as the system does: its pages stop playing. */
    @After
    public void close() {
        if (player != null && !player.get().isDestroyed()) {
            player.pause().stop().destroy();
        }
    }

    @Test(timeout = 180000)
    public void aSwipeTurnsToTheNextClip() throws Exception {
        LocalVideoPlayerActivity screen = openFromTheAlbum();
        int[] at = new int[2];
        screen.pager.getLocationInWindow(at);
        int y = at[1] + screen.pager.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        View window = screen.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 900, y, 0));
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 900 - i * 80, y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 100, y, 0));

        // the pager's scroll settles as the screen draws its frames (Robolectric draws none), then
        // the second clip plays
        FreshStart.waitFor(() -> {
            screen.pager.computeScroll();
            return screen.filePaths.get(1).equals(screen.currentPath);
        });
        assertEquals(1, screen.pager.getCurrentItem());
        assertTrue(screen.titleText.getText().toString().endsWith("(2/2)"));
    }

    @Test(timeout = 180000)
    public void backAfterATripToTheBackgroundLeavesThePlayer() throws Exception {
        LocalVideoPlayerActivity screen = openFromTheAlbum();
        player.pause().stop();
        player.restart().start().resume();
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        player.pause().stop().destroy();
        assertTrue(screen.isDestroyed());
    }

    @Test(timeout = 180000)
    public void aTapShowsTheControlsWhoseTimesFollowTheClipToItsEnd() throws Exception {
        LocalVideoPlayerActivity screen = openFromTheAlbum();
        PlayViewLayout page = (PlayViewLayout) screen.currentView;
        SimplePlayerControllerLayout controls = (SimplePlayerControllerLayout) page.controlLayout;
        int[] at = new int[2];
        page.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        View window = screen.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 540, at[1] + 100, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 540, at[1] + 100, 0));
        FreshStart.waitFor(() -> controls.progressBar.isShown() && controls.progressBar.getWidth() > 0);
        for (View v : new View[]{controls.pauseButton, controls.currentTimeText, controls.progressBar, controls.totalTimeText}) {
            v.getLocationInWindow(at);
            assertTrue(v.isShown() && v.getWidth() > 0 && v.getHeight() > 0 && at[1] + v.getHeight() <= 1920);
        }

        // the 4 s clip plays to its end: the time and the bar reach its length
        FreshStart.waitFor(() -> "00:04".equals(controls.currentTimeText.getText().toString())
                && controls.progressBar.getMax() > 0 && controls.progressBar.getProgress() == controls.progressBar.getMax());
        assertEquals("/00:04", controls.totalTimeText.getText().toString());
    }

    /** Two 4 s recordings; the album tab's first one tapped; the player once it plays. */
    private LocalVideoPlayerActivity openFromTheAlbum() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DalterexSDK.destroy();
        DalterexSDK.appMode = AppMode.Viidure;
        StorageMgr.reInitGlobalPath(app);
        File media = new File(StorageMgr.USER_VIDEO_PATH);
        // noisy, so each is big enough (200 KB) for the album to take it up
        File first = MediaTestSupport.ffmpeg(new File(media, "2024_0214_081530_F.MP4"), "-f", "lavfi",
                "-i", "testsrc=size=320x240:rate=5,noise=alls=60:allf=t", "-t", "4",
                "-c:v", "libx264", "-qp", "4", "-pix_fmt", "yuv420p", "-f", "mp4");
        Files.copy(first.toPath(), new File(media, "2024_0214_091530_F.MP4").toPath());

        MainActivity main = FreshStart.start();
        FreshStart.waitFor(() -> DalterexSDK.isModuleInited("module_album"));
        main.viewPager.setCurrentItem(1);
        AlbumTabFragment tab = (AlbumTabFragment) main.tabFragments[1];
        FreshStart.waitFor(() -> tab.videoList.getChildCount() == 2 && tab.videoList.getChildAt(0).getTag() != null);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the start opened before
        }
        tab.videoList.getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LocalVideoPlayerActivity.class.getName(), next.getComponent().getClassName());
        player = Robolectric.buildActivity(LocalVideoPlayerActivity.class, next).setup();
        LocalVideoPlayerActivity screen = player.get();
        FreshStart.waitFor(() -> screen.currentView instanceof PlayViewLayout
                && ((PlayViewLayout) screen.currentView).mediaPlayer.getCurrentPosition() > 0);
        return screen;
    }
}
