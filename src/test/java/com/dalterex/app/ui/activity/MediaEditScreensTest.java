package com.dalterex.app.ui.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.ui.fw.gpstpl.DadaTplViewLayout;
import com.dalterex.app.ui.widget.player.PlayViewLayout;
import com.dalterex.app.ui.widget.player.SimplePlayerControllerLayout;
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
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.Locale;

import app.gps.tpl.DataStyleTplMgr;
import app.player.MediaTestSupport;
import app.player.view.AbstractPlayer;
import launch.AppLauncher;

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
    private ActivityController<VideoShareActivity> share;

    /** Leaves the editor (and the share screen), as the system does: its player stops posting to the screen. */
    @After
    public void close() {
        if (share != null) {
            share.pause().stop().destroy();
        }
        if (editor != null) {
            editor.pause().stop().destroy();
            Screens.idle();
        }
    }

    @Test
    public void videoEditorExportsAMutedCopyAndOpensItsShareScreen() throws Exception {
        VideoEditActivity edit = openEditor(8);
        AppLauncher.tap(edit.findViewById(R.id.video_edit_mute_layout));
        AppLauncher.tap(edit.allDoneButton);
        Screens.await("no share screen", edit::isFinishing);
        Intent intent = Screens.nextIntent();
        assertEquals(VideoShareActivity.class.getName(), intent.getComponent().getClassName());
        String out = intent.getStringExtra("key_share_video_path");
        assertTrue(out, out.startsWith(StorageMgr.USER_VIDEO_PATH) && new File(out).length() > 0);
        share = Robolectric.buildActivity(VideoShareActivity.class, intent).setup();
        VideoShareActivity shareScreen = share.get();
        AppLauncher.show(shareScreen);

        // the clip plays; a tap on it shows its pause, time and seek bar, the time moving
        AbstractPlayer player = ((PlayViewLayout) shareScreen.findViewById(R.id.play_surface_view)).mediaPlayer;
        SimplePlayerControllerLayout controls = shareScreen.findViewById(R.id.play_controller_layout);
        Screens.await("not playing", () -> player.isPlaying() && player.getCurrentPosition() > 0);
        touch(controls);
        AppLauncher.show(shareScreen);
        AppLauncher.assertShown(controls.currentTimeText, controls.progressBar, controls.totalTimeText);
        String first = controls.currentTimeText.getText().toString();
        Screens.await("the time stands", () -> !first.equals(controls.currentTimeText.getText().toString())
                && controls.progressBar.getProgress() > 0);
        // pause stops the clip; its time holds while the screen runs on
        AppLauncher.tap(controls.pauseButton);
        assertFalse(player.isPlaying());
        String paused = controls.currentTimeText.getText().toString();
        long later = System.currentTimeMillis() + 1500;
        Screens.await("1.5 s", () -> System.currentTimeMillis() > later);
        assertEquals(paused, controls.currentTimeText.getText().toString());

        // the share targets below the clip: "more" opens the system's chooser
        RecyclerView targets = shareScreen.findViewById(R.id.share_type_recyclerview);
        AppLauncher.tap(targets.getChildAt(targets.getChildCount() - 1));
        Screens.await("no chooser", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent send = Screens.nextIntent();
        assertEquals(Intent.ACTION_CHOOSER, send.getAction());
        // back leaves
        AppLauncher.tap(shareScreen.findViewById(R.id.btn_back));
        assertTrue(shareScreen.isFinishing());
    }

    @Test
    public void videoEditorExportsACameraClipNamedInCapitals() throws Exception {
        VideoEditActivity edit = openEditor("2024_0214_081530_F.MP4", 8);
        AppLauncher.tap(edit.allDoneButton);
        Screens.await("no share screen", edit::isFinishing);
        assertEquals(VideoShareActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());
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

    @Test
    public void videoEditorTemplateListMarksTheChosenTemplate() throws Exception {
        VideoEditActivity edit = openEditor(8, "tpl_a", "tpl_b");
        AppLauncher.tap(edit.findViewById(R.id.video_edit_tpl));
        // the covers load; the first template chosen, both downloaded (no cloud badge)
        Screens.await("no covers", () -> tpl(edit, 0) != null && tpl(edit, 0).image.getDrawable() != null
                && tpl(edit, 1) != null && tpl(edit, 1).image.getDrawable() != null);
        AppLauncher.show(edit);
        AppLauncher.assertShown(tpl(edit, 0).image, tpl(edit, 0).maskImage, tpl(edit, 1).image);
        assertFalse(tpl(edit, 1).maskImage.isShown() || tpl(edit, 0).cloudIcon.isShown() || tpl(edit, 1).cloudIcon.isShown());
        // the second one tapped: the mask moves to it
        AppLauncher.tap(tpl(edit, 1).itemView);
        Screens.await("the mask stays", () -> tpl(edit, 1).maskImage.isShown() && !tpl(edit, 0).maskImage.isShown());
        AppLauncher.assertShown(tpl(edit, 1).maskImage);
        assertEquals(1, edit.selectedTplPos);
    }

    private static VideoEditActivity.TplViewHolder tpl(VideoEditActivity edit, int position) {
        return (VideoEditActivity.TplViewHolder) edit.tplRecycler.findViewHolderForAdapterPosition(position);
    }

    /** A finger's tap on the view's middle (the player's touch layer takes it as a gesture, unpressed). */
    private static void touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View window = view.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Screens.idle();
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

    /**
     * A clip of the given length, opened in the editor as the video player's edit action does; with
     * templates, the clip has a GPS track and the app holds those data templates, as their
     * download leaves them.
     */
    private VideoEditActivity openEditor(int seconds, String... templates) throws Exception {
        return openEditor("clip.mp4", seconds, templates);
    }

    /** As above, the clip named as given (a camera names its files in capitals). */
    private VideoEditActivity openEditor(String name, int seconds, String... templates) throws Exception {
        Screens.start();
        File clip = MediaTestSupport.ffmpeg(new File(tmp.getRoot(), name), "-f", "lavfi", "-i", "testsrc=size=320x240:rate=15",
                "-f", "lavfi", "-i", "sine=frequency=440", "-t", String.valueOf(seconds),
                "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest");
        if (templates.length > 0) {
            VTrack track = new VTrack(clip.getPath());
            new File(track.localUrl).getParentFile().mkdirs();
            try (PrintWriter out = new PrintWriter(track.localUrl)) {
                for (int i = 0; i < seconds; i++) {
                    out.printf(Locale.US, "2024/02/14 08:15:3%d N:%.6f E:%.6f 40 12.5 - - - - 25.0 0 1 1000 0%n",
                            i, 22.5333 + i * 0.0001, 113.9333 + i * 0.0001);
                }
            }
            // as in a new process: the template list is read once
            DataStyleTplMgr.instance = null;
            for (String code : templates) {
                File dir = new File(StorageMgr.INNER_PATH_APP_ROOT + DataStyleTplMgr.DFT_DES_FOLDER, code);
                dir.mkdirs();
                MediaTestSupport.ffmpeg(new File(dir, "cover.png"), "-f", "lavfi", "-i", "testsrc=size=160x90", "-frames:v", "1");
                Files.write(new File(dir, DataStyleTplMgr.DFT_DES_FILE).toPath(), ("{\"name\":\"" + code
                        + "\",\"code\":\"" + code + "\",\"cover\":\"cover.png\",\"ui\":[]}").getBytes(StandardCharsets.UTF_8));
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoEditActivity.class)
                .putExtra("key_src_video_path", clip.getPath())
                .putExtra("key_video_duration", seconds * 1000L);
        editor = Robolectric.buildActivity(VideoEditActivity.class, intent).setup();
        return editor.get();
    }
}
