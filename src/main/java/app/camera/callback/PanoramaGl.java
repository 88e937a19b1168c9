package app.camera.callback;

import com.evsalor.pancam.customer.ICatchIPancamControl;
import com.evsalor.pancam.customer.ICatchIPancamListener;
import com.evsalor.pancam.customer.ICatchPancamSession;

/**
 * Render (GL) events of the panorama session: listeners by event id.
 */
public class PanoramaGl {

    public final ICatchIPancamControl control;

    public PanoramaGl(ICatchPancamSession session) {
        this.control = session.getControl();
    }

    public void addEventListener(int eventId, ICatchIPancamListener listener) {
        try {
            control.addEventListener(eventId, listener);
        } catch (Exception ignored) {
        }
    }

    public void removeEventListener(int eventId, ICatchIPancamListener listener) {
        try {
            control.removeEventListener(eventId, listener);
        } catch (Exception ignored) {
        }
    }
}
