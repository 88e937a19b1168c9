/*
 * Stand-in for JCameraInfo of the camera SDK (native half in libcontrol.so, which cannot be had
 * here; the Java class is missing too): what the stand-in camera com.evsalor.standin.StandInCamera
 * reports about itself; null when the session cannot ask.
 */
package com.evsalor.control.core.jni;

import com.evsalor.standin.StandInCamera;

public class JCameraInfo {

    public static String getCameraProductName_Jni(int sessionID) {
        return JCameraProperty.string(StandInCamera.cameraValue(sessionID, "productName"));
    }

    public static String getCameraFWVersion_Jni(int sessionID) {
        return JCameraProperty.string(StandInCamera.cameraValue(sessionID, "fwVersion"));
    }
}
