package app.camera.device.control;

import com.evsalor.control.customer.ICatchCameraSession;
import com.evsalor.reliant.customer.transport.ICatchITransport;

import app.threads.Logger;

/**
 * Wraps one control session of the camera SDK. Each prepare replaces it.
 */
public class ICatchSession {
    public static final String TAG = "ICatchSession";

    public ICatchCameraSession session;

    /**
     * With enablePtpIp the transport's PTP/IP channel is switched on first; a camera that refuses
     * is still prepared. Exceptions reach the caller, which retries once.
     */
    public boolean prepareSession(ICatchITransport transport, boolean enablePtpIp) throws Exception {
        if (enablePtpIp) {
            boolean enabled = ICatchCameraSession.getCameraConfig(transport).enablePTPIP();
            Logger.warn(TAG, "enablePTPIP ret=" + enabled);
        }
        session = ICatchCameraSession.createSession();
        boolean prepared = session.prepareSession(transport);
        Logger.warn(TAG, "prepareSession ret=" + prepared);
        return prepared;
    }

    public ICatchCameraSession getSession() {
        return session;
    }

    public boolean destroy() {
        return session != null && session.destroySession();
    }
}
