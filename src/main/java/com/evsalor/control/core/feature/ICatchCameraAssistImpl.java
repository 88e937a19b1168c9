package com.evsalor.control.core.feature;

import com.evsalor.control.core.jni.JCameraAssist;
import com.evsalor.control.customer.ICatchCameraAssist;
import com.evsalor.control.customer.ICatchCameraSession;
import com.evsalor.reliant.customer.transport.ICatchINETTransport;
import com.evsalor.reliant.customer.transport.ICatchITransport;

/**
 * Assist calls for the camera behind one transport; a network transport addresses it by IP.
 */
public class ICatchCameraAssistImpl implements ICatchCameraAssist {
    public static final int LOGIN_TIMEOUT_IN_SECS = 10;
    public static final int REQUEST_TIMEOUT_IN_SECS = 30;

    public ICatchITransport transport;

    public ICatchCameraAssistImpl(ICatchITransport transport) {
        this.transport = transport;
    }

    /**
     * Every failure, thrown or answered, gives false.
     */
    @Override
    public boolean updateFw(ICatchCameraSession session, String fwPath) {
        String address = transport instanceof ICatchINETTransport
                ? ((ICatchINETTransport) transport).getIpAddress() : "";
        try {
            return JCameraAssist.updateFw_Jni(session.sessionID, address, session.sessionID,
                    LOGIN_TIMEOUT_IN_SECS, REQUEST_TIMEOUT_IN_SECS, session.sessionID, fwPath);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
