package com.dalterex.app.ui.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.base.service.StorageMgr;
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
import java.text.MessageFormat;

import app.player.MediaTestSupport;

import static org.junit.Assert.assertEquals;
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

    /** A clip of the given length, opened in the editor as the video player's edit action does. */
    private VideoEditActivity openEditor(int seconds) throws Exception {
        Screens.start();
        File clip = MediaTestSupport.ffmpeg(new File(tmp.getRoot(), "clip.mp4"), "-f", "lavfi", "-i", "testsrc=size=320x240:rate=15",
                "-f", "lavfi", "-i", "sine=frequency=440", "-t", String.valueOf(seconds),
                "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoEditActivity.class)
                .putExtra("key_src_video_path", clip.getPath())
                .putExtra("key_video_duration", seconds * 1000L);
        return Robolectric.buildActivity(VideoEditActivity.class, intent).setup().get();
    }
}
