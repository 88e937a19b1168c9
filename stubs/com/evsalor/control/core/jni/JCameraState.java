/*
 * Stand-in for JCameraState of the camera SDK (native half in libcontrol.so, which cannot be had
 * here; the Java class is missing too): the running state of the stand-in camera
 * com.evsalor.standin.StandInCamera; false or -1 when the session cannot ask.
 */
package com.evsalor.control.core.jni;

import com.evsalor.standin.StandInCamera;

public class JCameraState {

    public static boolean isMovieRecording_Jni(int sessionID) {
        return JCameraProperty.bool(StandInCamera.cameraValue(sessionID, "recording"));
    }

    public static int getConnectMode_Jni(int sessionID) {
        return JCameraProperty.integer(StandInCamera.cameraValue(sessionID, "connectMode"));
    }
}
