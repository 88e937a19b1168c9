package com.evsalor.control.core.feature;

import com.evsalor.control.core.jni.JCameraState;
import com.evsalor.control.customer.ICatchCameraState;

/**
 * The stream layout is the camera's connect mode: 2 standard, 3 dual, 4 multi.
 */
public class ICatchCameraStateImpl implements ICatchCameraState {
    public static final int MODE_STANDARD = 2;
    public static final int MODE_DUAL = 3;
    public static final int MODE_MULTI = 4;

    public int sessionID;

    public ICatchCameraStateImpl(int sessionID) {
        this.sessionID = sessionID;
    }

    @Override
    public boolean isMovieRecording() {
        return JCameraState.isMovieRecording_Jni(sessionID);
    }

    @Override
    public boolean isStandardMode() {
        return JCameraState.getConnectMode_Jni(sessionID) == MODE_STANDARD;
    }

    @Override
    public boolean isDualMode() {
        return JCameraState.getConnectMode_Jni(sessionID) == MODE_DUAL;
    }

    @Override
    public boolean isMultiMode() {
        return JCameraState.getConnectMode_Jni(sessionID) == MODE_MULTI;
    }
}
