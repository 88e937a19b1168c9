package app.camera.callback;

import com.evsalor.pancam.customer.ICatchIPancamListener;
import com.evsalor.pancam.customer.ICatchPancamSession;

/**
 * Listeners of the panorama session's rendering and playback events.
 */
public class PanoramaGl {
    public ICatchPancamSession session;

    public PanoramaGl(ICatchPancamSession session) {
        this.session = session;
    }

    public void addEventListener(int eventId, ICatchIPancamListener listener) {
        session.getControl().addEventListener(eventId, listener);
    }

    public void removeEventListener(int eventId, ICatchIPancamListener listener) {
        session.getControl().removeEventListener(eventId, listener);
    }
}
