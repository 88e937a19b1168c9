/*
 * Stand-in for the native half of JCameraAssist of the camera SDK (libcontrol.so and the libraries
 * it needs), which cannot be had here: a Robolectric shadow of
 * com.evsalor.control.core.jni.JCameraAssist, switched on for every test in
 * src/test/resources/robolectric.properties. Each native method is answered by the stand-in camera
 * device com.evsalor.standin.StandInCamera, and fails with "not supported" where the stand-in
 * cannot serve it; the Java wrappers around them are the SDK's own.
 */
package com.evsalor.standin.jni;

import com.evsalor.standin.StandInCamera;
import com.evsalor.control.core.jni.JCameraAssist;
import com.evsalor.control.core.util.event.CoreEventListener;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JCameraAssist.class)
public class ShadowJCameraAssist {

    @Implementation
    protected static String deviceInit(int cameraSession, String controlSession, int sessionInfoId, int loginTimeoutInSecs, int requestTimeoutInSecs, String smallSessionId) {
        return StandInCamera.answer("JCameraAssist.deviceInit", cameraSession, controlSession, sessionInfoId, loginTimeoutInSecs, requestTimeoutInSecs, smallSessionId);
    }

    @Implementation
    protected static String startDeviceScan(int cameraSession, String controlSession, int sessionInfoId, int loginTimeoutInSecs, int requestTimeoutInSecs) {
        return StandInCamera.answer("JCameraAssist.startDeviceScan", cameraSession, controlSession, sessionInfoId, loginTimeoutInSecs, requestTimeoutInSecs);
    }

    @Implementation
    protected static String stopDeviceScan(int cameraSession, String controlSession, int sessionInfoId, int loginTimeoutInSecs, int requestTimeoutInSecs) {
        return StandInCamera.answer("JCameraAssist.stopDeviceScan", cameraSession, controlSession, sessionInfoId, loginTimeoutInSecs, requestTimeoutInSecs);
    }

    @Implementation
    protected static String updateFw(int cameraSession, String controlSession, int sessionInfoId, int loginTimeoutInSecs, int requestTimeoutInSecs, int updateSessionId, String file) {
        return StandInCamera.answer("JCameraAssist.updateFw", cameraSession, controlSession, sessionInfoId, loginTimeoutInSecs, requestTimeoutInSecs, updateSessionId, file);
    }

    @Implementation
    protected static String notifyUpdateFw(int cameraSession, String controlSession, int sessionInfoId, int loginTimeoutInSecs, int requestTimeoutInSecs) {
        return StandInCamera.answer("JCameraAssist.notifyUpdateFw", cameraSession, controlSession, sessionInfoId, loginTimeoutInSecs, requestTimeoutInSecs);
    }

    @Implementation
    protected static String addEventListener(int cameraSession, CoreEventListener listener, int eventType, boolean enabled) {
        return StandInCamera.answer("JCameraAssist.addEventListener", cameraSession, listener, eventType, enabled);
    }

    @Implementation
    protected static String removeEventListener(int cameraSession, int eventType, boolean enabled) {
        return StandInCamera.answer("JCameraAssist.removeEventListener", cameraSession, eventType, enabled);
    }

    @Implementation
    protected static String wakeUpCamera(int cameraSession, String controlSession, int sessionInfoId, int loginTimeoutInSecs, int requestTimeoutInSecs, String macAddr) {
        return StandInCamera.answer("JCameraAssist.wakeUpCamera", cameraSession, controlSession, sessionInfoId, loginTimeoutInSecs, requestTimeoutInSecs, macAddr);
    }

    @Implementation
    protected static String supportLocalPlay(int cameraSession, String controlSession, int sessionInfoId, int loginTimeoutInSecs, int requestTimeoutInSecs, String logFlag) {
        return StandInCamera.answer("JCameraAssist.supportLocalPlay", cameraSession, controlSession, sessionInfoId, loginTimeoutInSecs, requestTimeoutInSecs, logFlag);
    }

    @Implementation
    protected static String simpleConfig(int cameraSession, String controlSession, int sessionInfoId, int loginTimeoutInSecs, int requestTimeoutInSecs, String key, String value, byte[] rawValueBuff, String simpleConfigCode, String randomCode, int type) {
        return StandInCamera.answer("JCameraAssist.simpleConfig", cameraSession, controlSession, sessionInfoId, loginTimeoutInSecs, requestTimeoutInSecs, key, value, rawValueBuff, simpleConfigCode, randomCode, type);
    }

    @Implementation
    protected static String simpleConfigCancel(int cameraSession, String controlSession, int sessionInfoId, int loginTimeoutInSecs, int requestTimeoutInSecs) {
        return StandInCamera.answer("JCameraAssist.simpleConfigCancel", cameraSession, controlSession, sessionInfoId, loginTimeoutInSecs, requestTimeoutInSecs);
    }

    @Implementation
    protected static String simpleConfigGet(int cameraSession, String controlSession, int sessionInfoId, int loginTimeoutInSecs, int requestTimeoutInSecs) {
        return StandInCamera.answer("JCameraAssist.simpleConfigGet", cameraSession, controlSession, sessionInfoId, loginTimeoutInSecs, requestTimeoutInSecs);
    }
}
