package app.player;

import android.app.Application;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Message;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

import app.player.impl.GoPlusMediaPlayer;
import app.player.impl.GoPlusPreviewPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** GeneralPlus live preview (type 8) and remote file playback (type 5). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GoPlusPlayersTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private MediaTestSupport.Camera camera;
    private final Application ctx = RuntimeEnvironment.getApplication();

    /** The GL view of the screen; Robolectric has no GL thread to start, so none is started. */
    static final class GlView extends GLSurfaceView {
        GlView(Context c) {
            super(c);
        }

        @Override
        public void setRenderer(Renderer renderer) {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {
        }
    }

    @After
    public void tearDown() {
        if (camera != null) camera.stop();
    }

    @Test
    public void previewStartsOnTheCameraStream() throws Exception {
        int port = MediaTestSupport.freePort();
        camera = new MediaTestSupport.Camera(MediaTestSupport.clip(tmp.getRoot()), port);
        MediaTestSupport.Events events = new MediaTestSupport.Events();
        GoPlusPreviewPlayer player = new GoPlusPreviewPlayer(new GlView(ctx), ctx);

        AtomicInteger ret = new AtomicInteger(Integer.MIN_VALUE);
        new Thread(() -> ret.set(player.open("tcp://127.0.0.1:" + port, 0))).start();
        assertTrue(MediaTestSupport.await(() -> ret.get() != Integer.MIN_VALUE, 8000));
        assertEquals(0, ret.get());
        assertTrue(player.isPlaying());
        assertEquals(320, player.videoWidth);
        assertTrue(MediaTestSupport.await(() -> events.has(274), 1000));
        player.stop();
        assertTrue(!player.isPlaying());
    }

    @Test
    public void remoteFilePlaysToTheEnd() throws Exception {
        String clip = MediaTestSupport.clip(tmp.getRoot()).getPath();
        MediaTestSupport.Events events = new MediaTestSupport.Events();
        GoPlusMediaPlayer player = new GoPlusMediaPlayer(new GlView(ctx), ctx);

        assertEquals(0, player.open(clip, 0));
        assertTrue(MediaTestSupport.await(() -> {
            for (Message m : events.messages) {
                if (m.what == 259 && ((android.os.Bundle) m.obj).getInt("cache_value") == 100) return true;
            }
            return false;
        }, 8000));
        assertTrue(MediaTestSupport.await(() -> events.has(265), 8000));
    }
}
