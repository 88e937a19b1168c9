package app.camera.callback;

import com.evsalor.pancam.customer.ICatchIPancamControl;
import com.evsalor.pancam.customer.ICatchPancamSession;

/**
 * The control client of the panorama session.
 */
public class PanoramaControl {

    public final ICatchIPancamControl control;

    public PanoramaControl(ICatchPancamSession session) {
        this.control = session.getControl();
    }
}
