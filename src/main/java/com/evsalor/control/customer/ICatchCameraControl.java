package com.evsalor.control.customer;

import com.evsalor.reliant.customer.exception.IchListenerExistsException;
import com.evsalor.reliant.customer.exception.IchListenerNotExistsException;

/**
 * Camera actions of a session (capture, recording, mode, storage) and its event listeners.
 */
public interface ICatchCameraControl {
    boolean addEventListener(int eventID, ICatchCameraListener listener) throws IchListenerExistsException;

    boolean removeEventListener(int eventID, ICatchCameraListener listener) throws IchListenerNotExistsException;

    boolean capturePhoto();

    boolean startMovieRecord();

    boolean stopMovieRecord();

    boolean formatStorage();

    boolean changeCameraMode(int mode);

    boolean isSDCardExist();

    int getRemainRecordingTime();
}
