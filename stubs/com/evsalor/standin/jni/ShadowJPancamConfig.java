/*
 * Stand-in for the native half of JPancamConfig of the camera SDK (libpanorama_vr.so and the
 * libraries it needs), which cannot be had here: a Robolectric shadow of
 * com.evsalor.pancam.core.jni.JPancamConfig, switched on for every test in
 * src/test/resources/robolectric.properties. Each native method is answered by the stand-in camera
 * device com.evsalor.standin.StandInCamera, and fails with "not supported" where the stand-in
 * cannot serve it; the Java wrappers around them are the SDK's own.
 */
package com.evsalor.standin.jni;

import com.evsalor.standin.StandInCamera;
import com.evsalor.pancam.core.jni.JPancamConfig;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JPancamConfig.class)
public class ShadowJPancamConfig {

    @Implementation
    protected static String getPreviewCacheTime() {
        return StandInCamera.answer("JPancamConfig.getPreviewCacheTime");
    }

    @Implementation
    protected static String setPreviewCacheParam(int cacheTime, int cacheSize) {
        return StandInCamera.answer("JPancamConfig.setPreviewCacheParam", cacheTime, cacheSize);
    }

    @Implementation
    protected static String enableRTPOverTCP() {
        return StandInCamera.answer("JPancamConfig.enableRTPOverTCP");
    }

    @Implementation
    protected static String disableRTPOverTCP() {
        return StandInCamera.answer("JPancamConfig.disableRTPOverTCP");
    }

    @Implementation
    protected static String setSoftwareDecoder(boolean enable) {
        return StandInCamera.answer("JPancamConfig.setSoftwareDecoder", enable);
    }

    @Implementation
    protected static String getExtHeadCheck() {
        return StandInCamera.answer("JPancamConfig.getExtHeadCheck");
    }

    @Implementation
    protected static void setExtHeadCheck(boolean enable) {
        StandInCamera.answerVoid("JPancamConfig.setExtHeadCheck", enable);
    }

    @Implementation
    protected static String setOutputCodec(int type, int format) {
        return StandInCamera.answer("JPancamConfig.setOutputCodec", type, format);
    }

    @Implementation
    protected static String enableDumpTransportStream(boolean toFile,String fileDir) {
        return StandInCamera.answer("JPancamConfig.enableDumpTransportStream", toFile, fileDir);
    }

    @Implementation
    protected static String disableDumpTransportStream(boolean toFile) {
        return StandInCamera.answer("JPancamConfig.disableDumpTransportStream", toFile);
    }
}
