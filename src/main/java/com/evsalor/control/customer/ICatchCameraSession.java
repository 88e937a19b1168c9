package com.evsalor.control.customer;

import com.evsalor.control.core.feature.ICatchCameraControlImpl;
import com.evsalor.control.core.feature.ICatchCameraInfoImpl;
import com.evsalor.control.core.feature.ICatchCameraPlaybackImpl;
import com.evsalor.control.core.feature.ICatchCameraPropertyImpl;
import com.evsalor.control.core.feature.ICatchCameraStateImpl;
import com.evsalor.control.core.feature.ICatchSingletonFactory;
import com.evsalor.control.core.jni.JCameraSession;
import com.evsalor.reliant.customer.exception.IchInvalidArgumentException;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.exception.IchTransportException;
import com.evsalor.reliant.customer.transport.ICatchINETTransport;
import com.evsalor.reliant.customer.transport.ICatchITransport;
import com.evsalor.reliant.customer.transport.ICatchUVCBulkTransport;
import com.evsalor.reliant.customer.transport.ICatchUVCIsoTransport;
import com.evsalor.reliant.customer.transport.ICatchUsbScsiTransport;

/**
 * Wraps one native camera session, identified by an integer handle, and hands out feature clients
 * bound to that handle. The constructor asks the native layer for a session id. prepareSession
 * then connects that session over a given transport and, only on success, creates the info, state,
 * control, property and playback clients. The client getters return null until prepareSession has
 * succeeded, and they, like checkConnection, reject a negative id with IchInvalidSessionException.
 * destroySession releases the native session.
 */
public class ICatchCameraSession {
    /**
     * A negative value marks a session the native layer failed to create; checkSession and
     * destroySession both test for it.
     */
    public int sessionID;

    public ICatchCameraPlayback playbackClient;
    public ICatchCameraControl controlClient;
    public ICatchCameraInfo infoClient;
    public ICatchCameraState stateClient;
    public ICatchCameraProperty propertyClient;

    public ICatchCameraSession()
    {
        sessionID = JCameraSession.createJniSession_Jni();
    }

    private void checkSession() throws IchInvalidSessionException
    {
        if(sessionID < 0) {
            throw new IchInvalidSessionException();
        }
    }

    public static ICatchCameraSession createSession()
    {
        return new ICatchCameraSession();
    }

    /**
     * These static helpers reach the shared factory directly, so they need no session and never
     * read sessionID.
     */
    public static ICatchCameraAssist getCameraAssist(ICatchITransport transport) throws IchInvalidArgumentException
    {
        return ICatchSingletonFactory.getInstance().getCameraAssist(transport);
    }
    public static ICatchCameraConfig getCameraConfig(ICatchITransport transport) throws IchInvalidArgumentException
    {
        return ICatchSingletonFactory.getInstance().getCameraConfig(transport);
    }

    public boolean checkConnection() throws IchInvalidSessionException
    {
        checkSession();

        return JCameraSession.checkConnection_Jni(sessionID);
    }

    /**
     * A negative id counts as already destroyed, so this returns true without a native call;
     * otherwise it returns the native result. The id and the clients are left unchanged either
     * way.
     */
    public boolean destroySession()
    {
        if(sessionID < 0) {
            return true;
        }

        return JCameraSession.destroySession_Jni(sessionID);
    }


    /**
     * Passing checkSession does not mean the session is prepared: before a successful
     * prepareSession, this returns null.
     */
    public ICatchCameraControl getControlClient() throws IchInvalidSessionException
    {
        checkSession();

        return controlClient;
    }

    public ICatchCameraInfo getInfoClient() throws IchInvalidSessionException
    {
        checkSession();

        return infoClient;
    }

    public ICatchCameraPlayback getPlaybackClient() throws IchInvalidSessionException
    {
        checkSession();

        return playbackClient;
    }

    public ICatchCameraProperty getPropertyClient() throws IchInvalidSessionException
    {
        checkSession();

        return propertyClient;
    }

    @Deprecated
    public int getSessionID()
    {
        return this.sessionID;
    }

    public ICatchCameraState getStateClient() throws IchInvalidSessionException
    {
        checkSession();

        return stateClient;
    }


    /**
     * The concrete transport type chooses the native overload: a network transport sends its IP
     * address, and a UVC isochronous transport sends its vendor id, product id and file
     * descriptor. UVC bulk and USB SCSI transports both use bulk mode with -1 for all three
     * values. Any other type, including null, throws IchTransportException. sessionID is not
     * checked here, so a negative id is passed to the native call.
     */
    public boolean prepareSession(ICatchITransport transport) throws IchTransportException
    {
        if(transport instanceof ICatchINETTransport)
        {
            String ip = ((ICatchINETTransport) transport).getIpAddress();
            String ssid = "";
            String password = "";
            // A negative native result returns false before any client is built, so the client
            // fields keep their earlier values.
            if(JCameraSession.prepareSession_Jni(sessionID, ip, ssid, password) < 0)
            {
                return false;
            }
        }
        else if(transport instanceof ICatchUVCBulkTransport)
        {
            boolean isBulkMode = true;
            int vendorID = -1;
            int productID = -1;
            int fileDescriptor = -1;
            if(JCameraSession.prepareSession_Jni(sessionID, isBulkMode, vendorID, productID, fileDescriptor) < 0)
            {
                return false;
            }
        }
        else if(transport instanceof ICatchUVCIsoTransport)
        {
            boolean isBulkMode = false;
            ICatchUVCIsoTransport isoTransport = (ICatchUVCIsoTransport) transport;
            int vendorID = isoTransport.getVendorID();
            int productID = isoTransport.getProductID();
            int fileDescriptor = isoTransport.getFileDescriptor();
            if(JCameraSession.prepareSession_Jni(sessionID, isBulkMode, vendorID, productID, fileDescriptor) < 0)
            {
                return false;
            }
        }
        else if(transport instanceof ICatchUsbScsiTransport)
        {
            boolean isBulkMode = true;
            int vendorID = -1;
            int productID = -1;
            int fileDescriptor = -1;
            if(JCameraSession.prepareSession_Jni(sessionID, isBulkMode, vendorID, productID, fileDescriptor) < 0)
            {
                return false;
            }
        }
        else
        {
            throw new IchTransportException("Transport not supported [" + transport + "]");
        }

        // Clients are created only after the native prepare succeeds, and each successful call
        // replaces the previous clients with new ones on the same sessionID. Only the control
        // client also receives the transport.
        infoClient = new ICatchCameraInfoImpl(sessionID);
        stateClient = new ICatchCameraStateImpl(sessionID);
        controlClient = new ICatchCameraControlImpl(sessionID, transport);
        propertyClient = new ICatchCameraPropertyImpl(sessionID);
        playbackClient = new ICatchCameraPlaybackImpl(sessionID);

        return true;
    }


}
