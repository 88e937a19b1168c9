/*
 * Stand-in for JCameraConfig of the camera SDK, whose native half (libcontrol.so and the libraries it
 * needs) cannot be had here. The Java wrappers are the SDK's own, as in
 * src/main/java/com/evsalor/control/core/jni/JCameraConfig.java (excluded from the build in favour of this copy, which lies apart from
 * its package's directory so that the exclusion does not reach it); each native method
 * is answered by the stand-in camera device com.evsalor.standin.StandInCamera instead of the
 * library, and fails with "not supported" where the stand-in cannot serve it.
 */
package com.evsalor.control.core.jni;

import com.evsalor.standin.StandInCamera;

import com.evsalor.control.core.jni.extractor.NativeValueExtractor;
import com.evsalor.control.core.jni.util.NativeLibraryLoader;

/**
 * Native connection settings for a camera session, with _Jni wrappers that decode each result
 * string. None of the wrappers throws, so failures show up only as false or -1.
 */
public class JCameraConfig {
    static {
        // Loading here as well means this class's native methods are bound even when JCameraAssist
        // has never been loaded.
        NativeLibraryLoader.loadLibrary();
    }

    public static String enablePtpReconnection(
            int cameraSession,
            String controlSession,
            int sessionInfoId,
            int loginTimeoutInSecs,
            int requestTimeoutInSecs,
            boolean enabled
    ) {
        return StandInCamera.answer("JCameraConfig.enablePtpReconnection", cameraSession, controlSession, sessionInfoId, loginTimeoutInSecs, requestTimeoutInSecs, enabled);
    }

    public static String setConnectionCheckParam(
            int cameraSession,
            String controlSession,
            int sessionInfoId,
            int loginTimeoutInSecs,
            int requestTimeoutInSecs,
            int loopCheckSwitch,
            int maxLoss
    ) {
        return StandInCamera.answer("JCameraConfig.setConnectionCheckParam", cameraSession, controlSession, sessionInfoId, loginTimeoutInSecs, requestTimeoutInSecs, loopCheckSwitch, maxLoss);
    }

    /**
     * Same call as setConnectionCheckParam with an added interval. The overloaded Java wrapper
     * below picks between the two by its parameters.
     */
    public static String setConnectionCheckParamA(
            int cameraSession,
            String controlSession,
            int sessionInfoId,
            int loginTimeoutInSecs,
            int requestTimeoutInSecs,
            int loopCheckSwitch,
            double interval,
            int maxLoss
    ) {
        return StandInCamera.answer("JCameraConfig.setConnectionCheckParamA", cameraSession, controlSession, sessionInfoId, loginTimeoutInSecs, requestTimeoutInSecs, loopCheckSwitch, interval, maxLoss);
    }

    public static String getPtpTimeoutCheckIntervalInSecs(
            int cameraSession,
            String controlSession,
            int sessionInfoId,
            int loginTimeoutInSecs,
            int requestTimeoutInSecs
    ) {
        return StandInCamera.answer("JCameraConfig.getPtpTimeoutCheckIntervalInSecs", cameraSession, controlSession, sessionInfoId, loginTimeoutInSecs, requestTimeoutInSecs);
    }

    public static String getPtpTimeoutCheckCount(
            int cameraSession,
            String controlSession,
            int sessionInfoId,
            int loginTimeoutInSecs,
            int requestTimeoutInSecs
    ) {
        return StandInCamera.answer("JCameraConfig.getPtpTimeoutCheckCount", cameraSession, controlSession, sessionInfoId, loginTimeoutInSecs, requestTimeoutInSecs);
    }

    public static String enableSocketIO(
            int cameraSession,
            String controlSession,
            int sessionInfoId,
            int loginTimeoutInSecs,
            int requestTimeoutInSecs
    ) {
        return StandInCamera.answer("JCameraConfig.enableSocketIO", cameraSession, controlSession, sessionInfoId, loginTimeoutInSecs, requestTimeoutInSecs);
    }

    public static String disableSocketIO(
            int cameraSession,
            String controlSession,
            int sessionInfoId,
            int loginTimeoutInSecs,
            int requestTimeoutInSecs
    ) {
        return StandInCamera.answer("JCameraConfig.disableSocketIO", cameraSession, controlSession, sessionInfoId, loginTimeoutInSecs, requestTimeoutInSecs);
    }

    public static String enablePTPIP(
            int cameraSession,
            String controlSession,
            int sessionInfoId,
            int loginTimeoutInSecs,
            int requestTimeoutInSecs
    ) {
        return StandInCamera.answer("JCameraConfig.enablePTPIP", cameraSession, controlSession, sessionInfoId, loginTimeoutInSecs, requestTimeoutInSecs);
    }

    public static String disablePTPIP(
            int cameraSession,
            String controlSession,
            int sessionInfoId,
            int loginTimeoutInSecs,
            int requestTimeoutInSecs
    ) {
        return StandInCamera.answer("JCameraConfig.disablePTPIP", cameraSession, controlSession, sessionInfoId, loginTimeoutInSecs, requestTimeoutInSecs);
    }

    public static boolean setConnectionCheckParam_Jni(
            int cameraSession,
            String controlSession,
            int sessionInfoId,
            int loginTimeoutInSecs,
            int requestTimeoutInSecs,
            int loopCheckSwitch,
            int maxLoss
    ) {
        String json = JCameraConfig.setConnectionCheckParam(cameraSession, controlSession, sessionInfoId, loginTimeoutInSecs, requestTimeoutInSecs, loopCheckSwitch, maxLoss);
        try {
            return NativeValueExtractor.extractNativeBoolValue(json);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Overload with an interval. It routes to setConnectionCheckParamA, while the version without
     * one uses setConnectionCheckParam.
     */
    public static boolean setConnectionCheckParam_Jni(
            int cameraSession,
            String controlSession,
            int sessionInfoId,
            int loginTimeoutInSecs,
            int requestTimeoutInSecs,
            int loopCheckSwitch,
            double interval,
            int maxLoss
    ) {
        String json = JCameraConfig.setConnectionCheckParamA(cameraSession, controlSession, sessionInfoId, loginTimeoutInSecs, requestTimeoutInSecs, loopCheckSwitch, interval, maxLoss);
        try {
            return NativeValueExtractor.extractNativeBoolValue(json);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns -1.0 when the native call or the decoding fails, in place of an exception.
     */
    public static double getPtpTimeoutCheckIntervalInSecs_Jni(
            int cameraSession,
            String controlSession,
            int sessionInfoId,
            int loginTimeoutInSecs,
            int requestTimeoutInSecs
    ) {
        String jsonValue = JCameraConfig.getPtpTimeoutCheckIntervalInSecs(cameraSession, controlSession, sessionInfoId, loginTimeoutInSecs, requestTimeoutInSecs);
        try {
            return NativeValueExtractor.extractNativeDoubleValue(jsonValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The float literal widens to the double -1.0.
        return -1f;
    }
    /**
     * Returns -1 when the native call or the decoding fails, in place of an exception.
     */
    public static int getPtpTimeoutCheckCount_Jni(
            int cameraSession,
            String controlSession,
            int sessionInfoId,
            int loginTimeoutInSecs,
            int requestTimeoutInSecs
    ) {
        String jsonValue = JCameraConfig.getPtpTimeoutCheckCount(cameraSession, controlSession, sessionInfoId, loginTimeoutInSecs, requestTimeoutInSecs);
        try {
            return NativeValueExtractor.extractNativeIntValue(jsonValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Wraps enablePtpReconnection. The enabled flag is passed through unchanged, and false comes
     * back both for a false result and for a failure to decode.
     */
    public static boolean enablePtpReconnect_Jni(
            int cameraSession,
            String controlSession,
            int sessionInfoId,
            int loginTimeoutInSecs,
            int requestTimeoutInSecs,
            boolean enabled
    ) {
        String jsonValue = JCameraConfig.enablePtpReconnection(cameraSession, controlSession, sessionInfoId, loginTimeoutInSecs, requestTimeoutInSecs, enabled);
        try {
            return NativeValueExtractor.extractNativeBoolValue(jsonValue);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * The socket I/O and PTP/IP enable and disable wrappers all return false on any failure. A
     * false result therefore does not show whether the native side applied the change.
     */
    public static boolean enableSocketIO_Jni(
            int cameraSession,
            String controlSession,
            int sessionInfoId,
            int loginTimeoutInSecs,
            int requestTimeoutInSecs
    ) {
        String json = JCameraConfig.enableSocketIO(cameraSession, controlSession, sessionInfoId, loginTimeoutInSecs, requestTimeoutInSecs);
        try {
            return NativeValueExtractor.extractNativeBoolValue(json);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean disableSocketIO_Jni(
            int cameraSession,
            String controlSession,
            int sessionInfoId,
            int loginTimeoutInSecs,
            int requestTimeoutInSecs
    ) {
        String json = JCameraConfig.disableSocketIO(cameraSession, controlSession, sessionInfoId, loginTimeoutInSecs, requestTimeoutInSecs);
        try {
            return NativeValueExtractor.extractNativeBoolValue(json);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    public static boolean enablePTPIP_Jni(
            int cameraSession,
            String controlSession,
            int sessionInfoId,
            int loginTimeoutInSecs,
            int requestTimeoutInSecs
    ) {
        String json = JCameraConfig.enablePTPIP(cameraSession, controlSession, sessionInfoId, loginTimeoutInSecs, requestTimeoutInSecs);
        try {
            return NativeValueExtractor.extractNativeBoolValue(json);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean disablePTPIP_Jni(
            int cameraSession,
            String controlSession,
            int sessionInfoId,
            int loginTimeoutInSecs,
            int requestTimeoutInSecs
    ) {
        String json = JCameraConfig.disablePTPIP(cameraSession, controlSession, sessionInfoId, loginTimeoutInSecs, requestTimeoutInSecs);
        try {
            return NativeValueExtractor.extractNativeBoolValue(json);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
