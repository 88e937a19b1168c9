/*
 * Stand-in for the native half of JStreamControl of the camera SDK (libpanorama_vr.so and the
 * libraries it needs), which cannot be had here: a Robolectric shadow of
 * com.evsalor.pancam.core.jni.JStreamControl, switched on for every test in
 * src/test/resources/robolectric.properties. Each native method is answered by the stand-in camera
 * device com.evsalor.standin.StandInCamera, and fails with "not supported" where the stand-in
 * cannot serve it; the Java wrappers around them are the SDK's own.
 */
package com.evsalor.standin.jni;

import com.evsalor.standin.StandInCamera;
import com.evsalor.pancam.core.jni.JStreamControl;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JStreamControl.class)
public class ShadowJStreamControl {

    @Implementation
    protected static String addMovieRecordInfo(int session, String strKeyValPairs) {
        return StandInCamera.answer("JStreamControl.addMovieRecordInfo", session, strKeyValPairs);
    }

    @Implementation
    protected static String disableAudio(int session) {
        return StandInCamera.answer("JStreamControl.disableAudio", session);
    }

    @Implementation
    protected static String enableAudio(int session) {
        return StandInCamera.answer("JStreamControl.enableAudio", session);
    }

    @Implementation
    protected static String getSupportedImageSizes(int session) {
        return StandInCamera.answer("JStreamControl.getSupportedImageSizes", session);
    }

    @Implementation
    protected static String removeStreamControl(int session) {
        return StandInCamera.answer("JStreamControl.removeStreamControl", session);
    }

    @Implementation
    protected static String setImageSize(int session, int width, int height) {
        return StandInCamera.answer("JStreamControl.setImageSize", session, width, height);
    }

    @Implementation
    protected static String snapImage(int session, byte[] outBuffer, boolean enableSerialSnap, int channel) {
        return StandInCamera.answer("JStreamControl.snapImage", session, outBuffer, enableSerialSnap, channel);
    }

    @Implementation
    protected static String startMovieRecord(int session, String strDstPath, boolean isSegment, boolean isDiskCheck) {
        return StandInCamera.answer("JStreamControl.startMovieRecord", session, strDstPath, isSegment, isDiskCheck);
    }

    @Implementation
    protected static String stopMovieRecord(int session) {
        return StandInCamera.answer("JStreamControl.stopMovieRecord", session);
    }
}
