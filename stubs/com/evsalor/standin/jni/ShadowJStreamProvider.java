/*
 * Stand-in for the native half of JStreamProvider of the camera SDK (libpanorama_vr.so and the
 * libraries it needs), which cannot be had here: a Robolectric shadow of
 * com.evsalor.pancam.core.jni.JStreamProvider, switched on for every test in
 * src/test/resources/robolectric.properties. Each native method is answered by the stand-in camera
 * device com.evsalor.standin.StandInCamera, and fails with "not supported" where the stand-in
 * cannot serve it; the Java wrappers around them are the SDK's own.
 */
package com.evsalor.standin.jni;

import com.evsalor.standin.StandInCamera;
import com.evsalor.pancam.core.jni.JStreamProvider;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JStreamProvider.class)
public class ShadowJStreamProvider {

    @Implementation
    protected static String containsAudioStream(int iStreamProviderHandle) {
        return StandInCamera.answer("JStreamProvider.containsAudioStream", iStreamProviderHandle);
    }

    @Implementation
    protected static String containsVideoStream(int iStreamProviderHandle) {
        return StandInCamera.answer("JStreamProvider.containsVideoStream", iStreamProviderHandle);
    }

    @Implementation
    protected static String getAudioFormat(int iStreamProviderHandle, int streamNo) {
        return StandInCamera.answer("JStreamProvider.getAudioFormat", iStreamProviderHandle, streamNo);
    }

    @Implementation
    protected static String getNextAudioFrame(int iStreamProviderHandle, int timeoutInMs, byte[] receiveData) {
        return StandInCamera.answer("JStreamProvider.getNextAudioFrame", iStreamProviderHandle, timeoutInMs, receiveData);
    }

    @Implementation
    protected static String getNextVideoFrame(int iStreamProviderHandle, int timeoutInMs, byte[] receiveData) {
        return StandInCamera.answer("JStreamProvider.getNextVideoFrame", iStreamProviderHandle, timeoutInMs, receiveData);
    }

    @Implementation
    protected static String getVideoFormat(int iStreamProviderHandle, int streamNo) {
        return StandInCamera.answer("JStreamProvider.getVideoFormat", iStreamProviderHandle, streamNo);
    }

    @Implementation
    protected static String getVideoFormats(int iStreamProviderHandle) {
        return StandInCamera.answer("JStreamProvider.getVideoFormats", iStreamProviderHandle);
    }

    @Implementation
    protected static String getVideoFormatCsdA(int iStreamProviderHandle, int streamNo, byte[] csd_data) {
        return StandInCamera.answer("JStreamProvider.getVideoFormatCsdA", iStreamProviderHandle, streamNo, csd_data);
    }

    @Implementation
    protected static String getVideoFormatCsdB(int iStreamProviderHandle, int streamNo, byte[] csd_data) {
        return StandInCamera.answer("JStreamProvider.getVideoFormatCsdB", iStreamProviderHandle, streamNo, csd_data);
    }

    @Implementation
    protected static String removeStreamProvider(int iStreamProviderHandle) {
        return StandInCamera.answer("JStreamProvider.removeStreamProvider", iStreamProviderHandle);
    }
}
