package com.evsalor.control.core.feature;

import com.evsalor.control.core.jni.JCameraState;
import com.evsalor.control.customer.ICatchCameraState;

public class ICatchCameraStateImpl implements ICatchCameraState {
    public int sessionID;

    public ICatchCameraStateImpl(int sessionID) {
        this.sessionID = sessionID;
    }

    @Override
    public boolean isMovieRecording() {
        return JCameraState.isMovieRecording_Jni(sessionID);
    }

    @Override
    public int getCameraMode() {
        return JCameraState.getCameraMode_Jni(sessionID);
    }
}
