/*
 * Stand-in for the native half of JPancamPreview of the camera SDK (libpanorama_vr.so and the
 * libraries it needs), which cannot be had here: a Robolectric shadow of
 * com.evsalor.pancam.core.jni.JPancamPreview, switched on for every test in
 * src/test/resources/robolectric.properties. Each native method is answered by the stand-in camera
 * device com.evsalor.standin.StandInCamera, and fails with "not supported" where the stand-in
 * cannot serve it; the Java wrappers around them are the SDK's own.
 */
package com.evsalor.standin.jni;

import com.evsalor.standin.StandInCamera;
import com.evsalor.pancam.core.jni.JPancamPreview;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JPancamPreview.class)
public class ShadowJPancamPreview {

    @Implementation
    protected static String start(int sessionId, String dstURL, boolean secure, int profile, boolean enableAudio, boolean enableVideo) {
        return StandInCamera.answer("JPancamPreview.start", sessionId, dstURL, secure, profile, enableAudio, enableVideo);
    }

    @Implementation
    protected static String stop(int sessionId) {
        return StandInCamera.answer("JPancamPreview.stop", sessionId);
    }

    @Implementation
    protected static String stopScsiStream(int sessionId, int previewId) {
        return StandInCamera.answer("JPancamPreview.stopScsiStream", sessionId, previewId);
    }

    @Implementation
    protected static String isStreamingOn(int sessionId) {
        return StandInCamera.answer("JPancamPreview.isStreamingOn", sessionId);
    }

    @Implementation
    protected static String getStreamControl(int sessionId) {
        return StandInCamera.answer("JPancamPreview.getStreamControl", sessionId);
    }

    @Implementation
    protected static String getStreamPublish(int sessionId) {
        return StandInCamera.answer("JPancamPreview.getStreamPublish", sessionId);
    }

    @Implementation
    protected static String getStreamStablization(int sessionId) {
        return StandInCamera.answer("JPancamPreview.getStreamStablization", sessionId);
    }

    @Implementation
    protected static String enableRender(int sessionId, int type) {
        return StandInCamera.answer("JPancamPreview.enableRender", sessionId, type);
    }

    @Implementation
    protected static String enableGLRender(int sessionId, int type) {
        return StandInCamera.answer("JPancamPreview.enableGLRender", sessionId, type);
    }

    @Implementation
    protected static String disableRender(int sessionId) {
        return StandInCamera.answer("JPancamPreview.disableRender", sessionId);
    }

    @Implementation
    protected static String getThumbnail(int sessionId,int type ,byte[] thumbnail, int bufferSize) {
        return StandInCamera.answer("JPancamPreview.getThumbnail", sessionId, type, thumbnail, bufferSize);
    }

    @Implementation
    protected static String setPreviewParam(int sessionId, int previewID, boolean value) {
        return StandInCamera.answer("JPancamPreview.setPreviewParam", sessionId, previewID, value);
    }
}
