/*
 * Stand-in for the native half of JCameraSession of the camera SDK (libcontrol.so and the
 * libraries it needs), which cannot be had here: a Robolectric shadow of
 * com.evsalor.control.core.jni.JCameraSession, switched on for every test in
 * src/test/resources/robolectric.properties. Each native method is answered by the stand-in camera
 * device com.evsalor.standin.StandInCamera, and fails with "not supported" where the stand-in
 * cannot serve it; the Java wrappers around them are the SDK's own.
 */
package com.evsalor.standin.jni;

import com.evsalor.standin.StandInCamera;
import com.evsalor.control.core.jni.JCameraSession;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JCameraSession.class)
public class ShadowJCameraSession {

    @Implementation
    protected static String prepareSessionNET(int sessionID, String ipAddr, String port, String proxyUrl) {
        return StandInCamera.answer("JCameraSession.prepareSessionNET", sessionID, ipAddr, port, proxyUrl);
    }

    @Implementation
    protected static String prepareSessionUVC(int sessionID, boolean virtualLoopbackOpened, int width, int height, int fps) {
        return StandInCamera.answer("JCameraSession.prepareSessionUVC", sessionID, virtualLoopbackOpened, width, height, fps);
    }

    @Implementation
    protected static String destroySession(int sessionID) {
        return StandInCamera.answer("JCameraSession.destroySession", sessionID);
    }

    @Implementation
    protected static String createJniSession() {
        return StandInCamera.answer("JCameraSession.createJniSession");
    }

    @Implementation
    protected static String deleteJniSession(int sessionID) {
        return StandInCamera.answer("JCameraSession.deleteJniSession", sessionID);
    }

    @Implementation
    protected static String checkConnection(int sessionID) {
        return StandInCamera.answer("JCameraSession.checkConnection", sessionID);
    }
}
