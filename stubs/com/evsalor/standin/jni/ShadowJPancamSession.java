/*
 * Stand-in for the native half of JPancamSession of the camera SDK (libpanorama_vr.so and the
 * libraries it needs), which cannot be had here: a Robolectric shadow of
 * com.evsalor.pancam.core.jni.JPancamSession, switched on for every test in
 * src/test/resources/robolectric.properties. Each native method is answered by the stand-in camera
 * device com.evsalor.standin.StandInCamera, and fails with "not supported" where the stand-in
 * cannot serve it; the Java wrappers around them are the SDK's own.
 */
package com.evsalor.standin.jni;

import com.evsalor.standin.StandInCamera;
import com.evsalor.pancam.core.jni.JPancamSession;
import com.evsalor.pancam.core.util.event.CoreEventListener;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JPancamSession.class)
public class ShadowJPancamSession {

    @Implementation
    protected static String createSession() {
        return StandInCamera.answer("JPancamSession.createSession");
    }

    @Implementation
    protected static String destroySession(int sessionId) {
        return StandInCamera.answer("JPancamSession.destroySession", sessionId);
    }

    @Implementation
    protected static String deleteSession(int sessionId) {
        return StandInCamera.answer("JPancamSession.deleteSession", sessionId);
    }

    @Implementation
    protected static String prepareSessionUVC(int sessionId, boolean enableAudio, int videoun, int frameRate, int bitrate, int a, int r, int g, int b, float xdpi, float ydpi) {
        return StandInCamera.answer("JPancamSession.prepareSessionUVC", sessionId, enableAudio, videoun, frameRate, bitrate, a, r, g, b, xdpi, ydpi);
    }

    @Implementation
    protected static String prepareSessionNET(int sessionId, String previewUrl, String username, int a, int r, int g, int b, float xdpi, float ydpi) {
        return StandInCamera.answer("JPancamSession.prepareSessionNET", sessionId, previewUrl, username, a, r, g, b, xdpi, ydpi);
    }

    @Implementation
    protected static String addEventListener(int sessionId, CoreEventListener listener, int eventID, boolean isGL) {
        return StandInCamera.answer("JPancamSession.addEventListener", sessionId, listener, eventID, isGL);
    }

    @Implementation
    protected static String removeEventListener(int sessionId, int eventID, boolean isGL) {
        return StandInCamera.answer("JPancamSession.removeEventListener", sessionId, eventID, isGL);
    }
}
