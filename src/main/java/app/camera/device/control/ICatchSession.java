package app.camera.device.control;

import com.evsalor.control.customer.ICatchCameraConfig;
import com.evsalor.control.customer.ICatchCameraSession;
import com.evsalor.reliant.customer.exception.IchInvalidArgumentException;
import com.evsalor.reliant.customer.exception.IchTransportException;
import com.evsalor.reliant.customer.transport.ICatchITransport;

/**
 * The control session of one iCatch camera connection.
 */
public class ICatchSession {

    public ICatchCameraSession session;

    /**
     * PTP/IP is switched on or off on the transport before the session is prepared; true only
     * when the SDK prepared it.
     */
    public boolean prepareSession(ICatchITransport transport, boolean enablePtpIp)
            throws IchTransportException, IchInvalidArgumentException {
        ICatchCameraConfig config = ICatchCameraSession.getCameraConfig(transport);
        if (enablePtpIp) {
            config.enablePTPIP();
        } else {
            config.disablePTPIP();
        }
        session = ICatchCameraSession.createSession();
        return session.prepareSession(transport);
    }

    public ICatchCameraSession getSession() {
        return session;
    }

    public boolean destroy() {
        if (session == null) {
            return false;
        }
        boolean ok = session.destroySession();
        session = null;
        return ok;
    }
}
