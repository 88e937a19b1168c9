package app.camera.device.control;

import com.evsalor.pancam.customer.ICatchIPancamListener;
import com.evsalor.pancam.customer.type.ICatchGLEvent;
import com.evsalor.reliant.customer.transport.ICatchINETTransport;
import com.evsalor.reliant.customer.type.ICatchFile;
import com.evsalor.standin.StandInCamera;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.camera.callback.ICatchFilePlayer;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The app's panorama session over the stand-in camera. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PanoramaSessionTest {

    @After
    public void tearDown() {
        StandInCamera.reset();
        ICatchManager.instance = null;
    }

    @Test
    public void preparesOnlyWhenTheCameraAnswers() {
        PanoramaSession none = new PanoramaSession();
        assertFalse(none.prepareSession(new ICatchINETTransport("127.0.0.1")));

        StandInCamera camera = StandInCamera.plugIn("127.0.0.1");
        PanoramaSession session = new PanoramaSession();
        assertTrue(session.prepareSession(new ICatchINETTransport("127.0.0.1")));

        final List<ICatchGLEvent> events = new ArrayList<>();
        ICatchIPancamListener listener = events::add;
        session.getSession().getControl().addEventListener(71, listener);
        camera.raise(71, 4000, 1.5, "", null);
        assertEquals(1, events.size());
        assertEquals(4000, events.get(0).getLongValue1());
        assertEquals(1.5, events.get(0).getDoubleValue1(), 0);

        assertTrue(session.destroy());
        camera.raise(71, 5000, 2, "", null);
        assertEquals("a destroyed session hears nothing", 1, events.size());
    }

    @Test
    public void playbackRefusalsReadAsFalse() throws Exception {
        StandInCamera camera = StandInCamera.plugIn("127.0.0.1");
        ICatchFile file = camera.addFile(2, "/DCIM/MOVIE/A.MP4", "20240102T030405", 5, new byte[]{1});
        ICatchManager manager = ICatchManager.getInstance();
        assertTrue(manager.connectTransport("127.0.0.1"));
        ICatchFilePlayer player = new ICatchFilePlayer(manager.previewControl);

        assertFalse("nothing plays yet", manager.previewControl.pausePlayback());
        ICatchFile gone = new ICatchFile(99, 2, "/DCIM/MOVIE/GONE.MP4", "GONE.MP4", 1, "", 30, 1920, 1080, 0, 5);
        assertFalse("a file the camera lacks", player.startStream(gone, false, true));
        assertTrue(player.startStream(file, false, true));
        assertEquals(500, manager.previewControl.getPlaybackLength());
        assertFalse("past the end", manager.previewControl.seekPlayback(6));
        assertTrue(manager.previewControl.pausePlayback());
        assertFalse("already paused", manager.previewControl.pausePlayback());
        assertTrue(player.stopStream());
        assertEquals("a stopped stream has no length", 0, manager.previewControl.getPlaybackLength());
        player.release(1);
    }
}
