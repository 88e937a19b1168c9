package app.camera.device.control;

import com.evsalor.pancam.customer.ICatchIPancamListener;
import com.evsalor.pancam.customer.type.ICatchGLEvent;
import com.evsalor.reliant.customer.transport.ICatchINETTransport;
import com.evsalor.standin.StandInCamera;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
}
