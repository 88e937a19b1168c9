package com.evsalor.pancam.customer;

import com.evsalor.pancam.core.feature.ICatchPancamControl;
import com.evsalor.pancam.core.feature.ICatchPancamImage;
import com.evsalor.pancam.core.feature.ICatchPancamPreview;
import com.evsalor.pancam.core.feature.ICatchPancamVideoPlayback;
import com.evsalor.pancam.core.jni.JPancamSession;
import com.evsalor.pancam.customer.type.ICatchGLColor;
import com.evsalor.pancam.customer.type.ICatchGLDisplayPPI;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.exception.IchTransportException;
import com.evsalor.reliant.customer.transport.ICatchINETTransport;
import com.evsalor.reliant.customer.transport.ICatchITransport;

/**
 * A native panorama session id with its feature clients, which exist once prepareSession
 * succeeded.
 */
public class ICatchPancamSession {
    public int sessionID;

    public ICatchPancamControl control;
    public ICatchPancamImage image;
    public ICatchPancamVideoPlayback videoPlayback;
    public ICatchPancamPreview preview;

    public ICatchPancamSession() {
        sessionID = JPancamSession.createSession_Jni();
    }

    public static ICatchPancamSession createSession() {
        return new ICatchPancamSession();
    }

    /**
     * Only network transports are served: the stream comes from the camera's address. Returns
     * false when the native prepare fails; the clients are then left unset.
     */
    public boolean prepareSession(ICatchITransport transport, ICatchGLColor color, ICatchGLDisplayPPI ppi)
            throws IchTransportException {
        if (!(transport instanceof ICatchINETTransport)) {
            throw new IchTransportException("Transport not supported [" + transport + "]");
        }
        String ip = ((ICatchINETTransport) transport).getIpAddress();
        if (!JPancamSession.prepareSession_Jni(sessionID, ip, "", color, ppi)) {
            return false;
        }
        control = new ICatchPancamControl(sessionID);
        image = new ICatchPancamImage(sessionID);
        videoPlayback = new ICatchPancamVideoPlayback(sessionID);
        preview = new ICatchPancamPreview(sessionID);
        return true;
    }

    public boolean destroySession() throws IchInvalidSessionException {
        if (sessionID < 0) {
            return true;
        }
        if (image != null) {
            image.releaseResource();
        }
        return JPancamSession.destroySession_Jni(sessionID);
    }

    public ICatchIPancamControl getControl() {
        return control;
    }

    public ICatchIPancamVideoPlayback getVideoPlayback() {
        return videoPlayback;
    }

    public ICatchIPancamPreview getPreview() {
        return preview;
    }
}
