package app.player;

import android.app.Application;
import android.view.TextureView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import app.player.view.AbstractPlayer;
import exo.player.IjkTexturePlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Type 3: local file playback with the ijk player (the ijkplayer stand-in runs ffmpeg). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IjkFilePlayerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void playsLocalFileToTheEnd() throws Exception {
        File clip = MediaTestSupport.clip(tmp.getRoot());
        MediaTestSupport.Events events = new MediaTestSupport.Events();
        Application ctx = RuntimeEnvironment.getApplication();
        IjkTexturePlayer player = new IjkTexturePlayer(new TextureView(ctx), ctx);

        assertEquals(0, player.open(clip.getPath(), 0));
        assertTrue(MediaTestSupport.await(() -> player.getCurrentPosition() > 300, 8000));
        assertEquals(320, player.videoWidth);
        assertTrue(Math.abs(player.getDuration() - 2000) < 200);
        assertTrue(MediaTestSupport.await(() -> events.has(265), 8000));
        assertTrue(events.has(276));
        player.stop();
    }

    @Test
    public void missingFileReportsUnsupported() throws Exception {
        MediaTestSupport.Events events = new MediaTestSupport.Events();
        Application ctx = RuntimeEnvironment.getApplication();
        IjkTexturePlayer player = new IjkTexturePlayer(new TextureView(ctx), ctx);

        player.open(new File(tmp.getRoot(), "none.mp4").getPath(), 0);
        assertTrue(MediaTestSupport.await(() -> events.has(4097), 8000));
        assertEquals(AbstractPlayer.PlayerState.PLAYER_END, player.getPlayerState());
    }
}
