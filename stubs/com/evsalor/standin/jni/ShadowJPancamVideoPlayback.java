/*
 * Stand-in for the native half of JPancamVideoPlayback of the camera SDK (libpanorama_vr.so and
 * the libraries it needs), which cannot be had here: a Robolectric shadow of
 * com.evsalor.pancam.core.jni.JPancamVideoPlayback, switched on for every test in
 * src/test/resources/robolectric.properties. Each native method is answered by the stand-in camera
 * device com.evsalor.standin.StandInCamera, and fails with "not supported" where the stand-in
 * cannot serve it; the Java wrappers around them are the SDK's own.
 */
package com.evsalor.standin.jni;

import com.evsalor.standin.StandInCamera;
import com.evsalor.pancam.core.jni.JPancamVideoPlayback;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JPancamVideoPlayback.class)
public class ShadowJPancamVideoPlayback {

    @Implementation
    protected static String disableRender(int session) {
        return StandInCamera.answer("JPancamVideoPlayback.disableRender", session);
    }

    @Implementation
    protected static String enableGLRender(int session, int port) {
        return StandInCamera.answer("JPancamVideoPlayback.enableGLRender", session, port);
    }

    @Implementation
    protected static String enableRender(int session, int port) {
        return StandInCamera.answer("JPancamVideoPlayback.enableRender", session, port);
    }

    @Implementation
    protected static String getLength(int session) {
        return StandInCamera.answer("JPancamVideoPlayback.getLength", session);
    }

    @Implementation
    protected static String getStreamControl(int session) {
        return StandInCamera.answer("JPancamVideoPlayback.getStreamControl", session);
    }

    @Implementation
    protected static String getStreamPublish(int session) {
        return StandInCamera.answer("JPancamVideoPlayback.getStreamPublish", session);
    }

    @Implementation
    protected static String getStreamStablization(int session) {
        return StandInCamera.answer("JPancamVideoPlayback.getStreamStablization", session);
    }

    @Implementation
    protected static String getThumbnail(int session, int channel, byte[] outBuffer, int bufferSize) {
        return StandInCamera.answer("JPancamVideoPlayback.getThumbnail", session, channel, outBuffer, bufferSize);
    }

    @Implementation
    protected static String isStreamingOn(int session) {
        return StandInCamera.answer("JPancamVideoPlayback.isStreamingOn", session);
    }

    @Implementation
    protected static String pause(int session) {
        return StandInCamera.answer("JPancamVideoPlayback.pause", session);
    }

    @Implementation
    protected static String play(int session, String path, double startTime, boolean filter, boolean mirror) {
        return StandInCamera.answer("JPancamVideoPlayback.play", session, path, startTime, filter, mirror);
    }

    @Implementation
    protected static String resume(int session) {
        return StandInCamera.answer("JPancamVideoPlayback.resume", session);
    }

    @Implementation
    protected static String seek(int session, double time) {
        return StandInCamera.answer("JPancamVideoPlayback.seek", session, time);
    }

    @Implementation
    protected static String stop(int session) {
        return StandInCamera.answer("JPancamVideoPlayback.stop", session);
    }
}
