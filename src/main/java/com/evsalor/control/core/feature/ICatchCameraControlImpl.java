package com.evsalor.control.core.feature;

import com.evsalor.control.core.jni.JCameraAssist;
import com.evsalor.control.core.jni.JCameraControl;
import com.evsalor.control.core.util.event.CoreEventListener;
import com.evsalor.control.customer.ICatchCameraControl;
import com.evsalor.control.customer.ICatchCameraListener;
import com.evsalor.reliant.customer.exception.IchListenerExistsException;
import com.evsalor.reliant.customer.exception.IchListenerNotExistsException;
import com.evsalor.reliant.customer.transport.ICatchITransport;
import com.evsalor.reliant.customer.type.ICatchFile;

/**
 * Forwards each call to native code with the session id. Listeners are registered per event id
 * on the session; the native side calls them back through a CoreEventListener.
 */
public class ICatchCameraControlImpl implements ICatchCameraControl {
    public int sessionID;
    public ICatchITransport transport;

    public ICatchCameraControlImpl(int sessionID, ICatchITransport transport) {
        this.sessionID = sessionID;
        this.transport = transport;
    }

    @Override
    public boolean addEventListener(int eventID, ICatchCameraListener listener) throws IchListenerExistsException {
        return JCameraAssist.addEventListener_Jni(sessionID, new CoreEventListener(listener), eventID, true);
    }

    @Override
    public boolean delEventListener(int eventID, ICatchCameraListener listener) throws IchListenerNotExistsException {
        return JCameraAssist.removeEventListener_Jni(sessionID, eventID, true);
    }

    @Override
    public boolean capturePhoto() {
        return JCameraControl.capturePhoto_Jni(sessionID);
    }

    @Override
    public boolean startMovieRecord() {
        return JCameraControl.startMovieRecord_Jni(sessionID);
    }

    @Override
    public boolean stopMovieRecord() {
        return JCameraControl.stopMovieRecord_Jni(sessionID);
    }

    @Override
    public boolean formatStorage() {
        return JCameraControl.formatStorage_Jni(sessionID);
    }

    @Override
    public boolean changeCameraMode(int mode) {
        return JCameraControl.changeCameraMode_Jni(sessionID, mode);
    }

    @Override
    public boolean changePreviewMode(int mode) {
        return JCameraControl.changePreviewMode_Jni(sessionID, mode);
    }

    @Override
    public boolean setConnectMode(int mode) {
        return JCameraControl.setConnectMode_Jni(sessionID, mode);
    }

    @Override
    public boolean isSDCardExist() {
        return JCameraControl.isSDCardExist_Jni(sessionID);
    }

    @Override
    public boolean setFileProtection(ICatchFile file, int protection) {
        return JCameraControl.setFileProtection_Jni(sessionID, file.getFileHandle(), protection != 0);
    }
}
