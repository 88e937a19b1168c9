package com.dalterex.app.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.ui.fw.gpstpl.DadaTplViewLayout;
import com.dalterex.libs.video.ShadowVideoLib;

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

import java.io.File;
import java.text.MessageFormat;

import app.player.MediaTestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video editor as the player opens it, and the share screen it leads to. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowVideoLib.class)
public class MediaEditScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ActivityController<VideoEditActivity> editor;

    /** Leaves the editor, as the system does: its player stops posting to the screen. */
    @After
    public void close() {
        if (editor != null) {
            editor.pause().stop().destroy();
            Screens.idle();
        }
    }

    @Test
    public void videoEditorExportsAMutedCopyAndOpensItsShareScreen() throws Exception {
        VideoEditActivity edit = openEditor(8);
        edit.findViewById(R.id.video_edit_mute_layout).performClick();
        edit.findViewById(R.id.video_edit_all_done).performClick();
        Screens.await("no share screen", edit::isFinishing);
        Intent share = Screens.nextIntent();
        assertEquals(VideoShareActivity.class.getName(), share.getComponent().getClassName());
        String out = share.getStringExtra("key_share_video_path");
        assertTrue(out, out.startsWith(StorageMgr.USER_VIDEO_PATH) && new File(out).length() > 0);

        VideoShareActivity shareScreen = Robolectric.buildActivity(VideoShareActivity.class, share).setup().get();
        RecyclerView targets = shareScreen.findViewById(R.id.share_type_recyclerview);
        targets.measure(0, 0);
        targets.layout(0, 0, 1080, 300);
        View more = targets.getChildAt(targets.getChildCount() - 1);
        more.performClick();
        Screens.await("no chooser", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent send = Screens.nextIntent();
        assertEquals(Intent.ACTION_CHOOSER, send.getAction());
    }

    @Test
    public void videoEditorRefusesAClipShorterThanSixSeconds() throws Exception {
        VideoEditActivity edit = openEditor(2);
        edit.findViewById(R.id.video_edit_all_done).performClick();
        Screens.idle();
        assertEquals(MessageFormat.format(edit.getString(R.string.share_video_time_too_short), 6), Screens.toast());
        assertNull(Screens.nextIntent());
    }

    @Test
    public void videoEditorShowsItsToolsAndExportsWithTheChosenMusic() throws Exception {
        VideoEditActivity edit = openEditor(8);
        // the preview, the trim strip and the tool bar each on screen, one under the other
        View root = edit.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        View[] shown = {edit.playerView, edit.thumbRecycler, edit.musicEntry, edit.allDoneButton};
        for (View v : shown) {
            assertTrue(v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        }
        int[] preview = new int[2], strip = new int[2], bar = new int[2];
        edit.playerView.getLocationInWindow(preview);
        edit.thumbRecycler.getLocationInWindow(strip);
        edit.musicEntry.getLocationInWindow(bar);
        assertTrue(preview[1] + edit.playerView.getHeight() <= strip[1] && strip[1] < bar[1]);
        // the tools right under the trim strip, the music label whole, no data overlay over a
        // clip without sport data
        int[] crop = new int[2], tools = new int[2];
        edit.cropArea.getLocationInWindow(crop);
        edit.barLayout.getLocationInWindow(tools);
        assertEquals(crop[1] + edit.cropArea.getHeight(), tools[1]);
        assertTrue(edit.musicEntryText.getPaint().measureText(edit.musicEntryText.text) <= edit.musicEntryText.getWidth());
        assertFalse(overlayShown(root));

        // the first of the bundled tunes, copied out at the app's start
        edit.musicEntry.performClick();
        edit.musicRecycler.measure(0, 0);
        edit.musicRecycler.layout(0, 0, 1080, 300);
        edit.musicRecycler.getChildAt(1).performClick();
        edit.findViewById(R.id.video_edit_panel_done).performClick();
        Screens.await("no music", () -> new File(edit.musicPath).length() > 0);
        edit.allDoneButton.performClick();
        Screens.await("no share screen", edit::isFinishing);
        Intent share = Screens.nextIntent();
        assertEquals(VideoShareActivity.class.getName(), share.getComponent().getClassName());
        File out = new File(share.getStringExtra("key_share_video_path"));
        assertTrue(out.length() > 0);
        // the music lasts as long as the 8 s clip
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "a", "-show_entries",
                "stream=duration", "-of", "csv=p=0", out.getPath()).start();
        double music = Double.parseDouble(new String(probe.getInputStream().readAllBytes()).trim());
        assertEquals(8.0, music, 0.3);
    }

    private static boolean overlayShown(View v) {
        if (v instanceof DadaTplViewLayout) {
            return v.isShown();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (overlayShown(((ViewGroup) v).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A clip of the given length, opened in the editor as the video player's edit action does. */
    private VideoEditActivity openEditor(int seconds) throws Exception {
        Screens.start();
        File clip = MediaTestSupport.ffmpeg(new File(tmp.getRoot(), "clip.mp4"), "-f", "lavfi", "-i", "testsrc=size=320x240:rate=15",
                "-f", "lavfi", "-i", "sine=frequency=440", "-t", String.valueOf(seconds),
                "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoEditActivity.class)
                .putExtra("key_src_video_path", clip.getPath())
                .putExtra("key_video_duration", seconds * 1000L);
        editor = Robolectric.buildActivity(VideoEditActivity.class, intent).setup();
        return editor.get();
    }
}
