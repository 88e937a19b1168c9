package com.evsalor.control.customer;

import com.evsalor.reliant.customer.exception.IchListenerExistsException;
import com.evsalor.reliant.customer.exception.IchListenerNotExistsException;
import com.evsalor.reliant.customer.type.ICatchFile;

/**
 * Camera actions of a session (capture, recording, mode, storage) and its event listeners.
 */
public interface ICatchCameraControl {
    boolean addEventListener(int eventID, ICatchCameraListener listener) throws IchListenerExistsException;

    boolean delEventListener(int eventID, ICatchCameraListener listener) throws IchListenerNotExistsException;

    boolean capturePhoto();

    boolean startMovieRecord();

    boolean stopMovieRecord();

    boolean formatStorage();

    boolean changeCameraMode(int mode);

    boolean changePreviewMode(int mode);

    /**
     * The stream layout the app connects with: 2 standard, 3 dual, 4 multi.
     */
    boolean setConnectMode(int mode);

    boolean isSDCardExist();

    /**
     * Protection 0 clears it; any other value protects the file from deletion.
     */
    boolean setFileProtection(ICatchFile file, int protection);
}
