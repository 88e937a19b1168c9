/*
 * Wraps the panorama SDK session. prepareSession creates a fresh session and binds it to a
 * transport using the screen density, and destroy tears it down. Both log their result and turn
 * the SDK's exceptions into a false return.
 */
package app.camera.device.control;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.evsalor.pancam.customer.ICatchPancamSession;
import com.evsalor.pancam.customer.type.ICatchGLColor;
import com.evsalor.pancam.customer.type.ICatchGLDisplayPPI;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.exception.IchTransportException;
import com.evsalor.reliant.customer.transport.ICatchITransport;

import app.threads.Logger;

public class PanoramaSession {

    public static final String TAG = "m";
    public ICatchPancamSession session;

    /**
     * Returns false when no session exists or destroySession throws; the field itself is not
     * cleared here.
     */
    public boolean destroy() {
        boolean destroyed = false;
        if (this.session != null) {
            try {
                destroyed = this.session.destroySession();
            } catch (IchInvalidSessionException e) {
                e.printStackTrace();
            }
            Logger.warn(TAG, "ICatchPancamSession " + "destroyPanoramaSession ret=" + destroyed);
        }
        return destroyed;
    }

    public ICatchPancamSession getSession() {
        return this.session;
    }


    /**
     * Each call creates a new SDK session and overwrites the field, so after a transport failure
     * the unprepared session stays set while false is returned.
     */
    public boolean prepareSession(ICatchITransport transport) {
        boolean prepared;
        this.session = ICatchPancamSession.createSession();
        // Density comes from the system-wide display metrics, passed as x and y PPI to the SDK.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        ICatchGLDisplayPPI displayPPI = new ICatchGLDisplayPPI(dm.xdpi, dm.ydpi);
        try {
            prepared = this.session.prepareSession(
                    transport, ICatchGLColor.BLACK, displayPPI);
        } catch (IchTransportException e) {
            e.printStackTrace();
            prepared = false;
        }
        Logger.warn(TAG, "ICatchPancamSession " + "preparePanoramaSession ret=" + prepared);
        return prepared;
    }
}
