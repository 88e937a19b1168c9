/*
 * Stand-in for the native half of JCameraConfig of the camera SDK (libcontrol.so and the libraries
 * it needs), which cannot be had here: a Robolectric shadow of
 * com.evsalor.control.core.jni.JCameraConfig, switched on for every test in
 * src/test/resources/robolectric.properties. Each native method is answered by the stand-in camera
 * device com.evsalor.standin.StandInCamera, and fails with "not supported" where the stand-in
 * cannot serve it; the Java wrappers around them are the SDK's own.
 */
package com.evsalor.standin.jni;

import com.evsalor.standin.StandInCamera;
import com.evsalor.control.core.jni.JCameraConfig;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JCameraConfig.class)
public class ShadowJCameraConfig {

    @Implementation
    protected static String enablePtpReconnection(int cameraSession, String controlSession, int sessionInfoId, int loginTimeoutInSecs, int requestTimeoutInSecs, boolean enabled) {
        return StandInCamera.answer("JCameraConfig.enablePtpReconnection", cameraSession, controlSession, sessionInfoId, loginTimeoutInSecs, requestTimeoutInSecs, enabled);
    }

    @Implementation
    protected static String setConnectionCheckParam(int cameraSession, String controlSession, int sessionInfoId, int loginTimeoutInSecs, int requestTimeoutInSecs, int loopCheckSwitch, int maxLoss) {
        return StandInCamera.answer("JCameraConfig.setConnectionCheckParam", cameraSession, controlSession, sessionInfoId, loginTimeoutInSecs, requestTimeoutInSecs, loopCheckSwitch, maxLoss);
    }

    @Implementation
    protected static String setConnectionCheckParamA(int cameraSession, String controlSession, int sessionInfoId, int loginTimeoutInSecs, int requestTimeoutInSecs, int loopCheckSwitch, double interval, int maxLoss) {
        return StandInCamera.answer("JCameraConfig.setConnectionCheckParamA", cameraSession, controlSession, sessionInfoId, loginTimeoutInSecs, requestTimeoutInSecs, loopCheckSwitch, interval, maxLoss);
    }

    @Implementation
    protected static String getPtpTimeoutCheckIntervalInSecs(int cameraSession, String controlSession, int sessionInfoId, int loginTimeoutInSecs, int requestTimeoutInSecs) {
        return StandInCamera.answer("JCameraConfig.getPtpTimeoutCheckIntervalInSecs", cameraSession, controlSession, sessionInfoId, loginTimeoutInSecs, requestTimeoutInSecs);
    }

    @Implementation
    protected static String getPtpTimeoutCheckCount(int cameraSession, String controlSession, int sessionInfoId, int loginTimeoutInSecs, int requestTimeoutInSecs) {
        return StandInCamera.answer("JCameraConfig.getPtpTimeoutCheckCount", cameraSession, controlSession, sessionInfoId, loginTimeoutInSecs, requestTimeoutInSecs);
    }

    @Implementation
    protected static String enableSocketIO(int cameraSession, String controlSession, int sessionInfoId, int loginTimeoutInSecs, int requestTimeoutInSecs) {
        return StandInCamera.answer("JCameraConfig.enableSocketIO", cameraSession, controlSession, sessionInfoId, loginTimeoutInSecs, requestTimeoutInSecs);
    }

    @Implementation
    protected static String disableSocketIO(int cameraSession, String controlSession, int sessionInfoId, int loginTimeoutInSecs, int requestTimeoutInSecs) {
        return StandInCamera.answer("JCameraConfig.disableSocketIO", cameraSession, controlSession, sessionInfoId, loginTimeoutInSecs, requestTimeoutInSecs);
    }

    @Implementation
    protected static String enablePTPIP(int cameraSession, String controlSession, int sessionInfoId, int loginTimeoutInSecs, int requestTimeoutInSecs) {
        return StandInCamera.answer("JCameraConfig.enablePTPIP", cameraSession, controlSession, sessionInfoId, loginTimeoutInSecs, requestTimeoutInSecs);
    }

    @Implementation
    protected static String disablePTPIP(int cameraSession, String controlSession, int sessionInfoId, int loginTimeoutInSecs, int requestTimeoutInSecs) {
        return StandInCamera.answer("JCameraConfig.disablePTPIP", cameraSession, controlSession, sessionInfoId, loginTimeoutInSecs, requestTimeoutInSecs);
    }
}
