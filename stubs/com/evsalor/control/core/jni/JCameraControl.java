/*
 * Stand-in for JCameraControl of the camera SDK (native half in libcontrol.so, which cannot be
 * had here; the Java class is missing too): camera actions answered by the stand-in camera
 * com.evsalor.standin.StandInCamera, read with the SDK's NativeValueExtractor. A failure gives
 * false or -1.
 */
package com.evsalor.control.core.jni;

import com.evsalor.standin.StandInCamera;

public class JCameraControl {

    public static boolean capturePhoto_Jni(int sessionID) {
        return JCameraProperty.bool(StandInCamera.capturePhoto(sessionID));
    }

    public static boolean startMovieRecord_Jni(int sessionID) {
        return JCameraProperty.bool(StandInCamera.setRecording(sessionID, true));
    }

    public static boolean stopMovieRecord_Jni(int sessionID) {
        return JCameraProperty.bool(StandInCamera.setRecording(sessionID, false));
    }

    public static boolean formatStorage_Jni(int sessionID) {
        return JCameraProperty.bool(StandInCamera.formatStorage(sessionID));
    }

    public static boolean changeCameraMode_Jni(int sessionID, int mode) {
        return JCameraProperty.bool(StandInCamera.setCameraValue(sessionID, "mode", mode));
    }

    public static boolean isSDCardExist_Jni(int sessionID) {
        return JCameraProperty.bool(StandInCamera.cameraValue(sessionID, "sdCard"));
    }

    public static boolean changePreviewMode_Jni(int sessionID, int mode) {
        return JCameraProperty.bool(StandInCamera.setCameraValue(sessionID, "previewMode", mode));
    }

    public static boolean setConnectMode_Jni(int sessionID, int mode) {
        return JCameraProperty.bool(StandInCamera.setCameraValue(sessionID, "connectMode", mode));
    }

    public static boolean setFileProtection_Jni(int sessionID, int fileHandle, boolean protect) {
        return JCameraProperty.bool(StandInCamera.setFileProtection(sessionID, fileHandle, protect));
    }
}
