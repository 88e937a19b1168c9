/*
 * Stand-in for JCameraAssist of the camera SDK, whose native half (libcontrol.so and the libraries it
 * needs) cannot be had here. The Java wrappers are the SDK's own, as in
 * src/main/java/com/evsalor/control/core/jni/JCameraAssist.java (excluded from the build in favour of this copy, which lies apart from
 * its package's directory so that the exclusion does not reach it); each native method
 * is answered by the stand-in camera device com.evsalor.standin.StandInCamera instead of the
 * library, and fails with "not supported" where the stand-in cannot serve it.
 */
package com.evsalor.control.core.jni;

import com.evsalor.standin.StandInCamera;

import com.evsalor.control.core.jni.extractor.NativeValueExtractor;
import com.evsalor.control.core.jni.util.NativeLibraryLoader;
import com.evsalor.control.core.util.event.CoreEventListener;
import com.evsalor.control.customer.exception.IchCameraModeException;
import com.evsalor.control.customer.exception.IchDevicePropException;
import com.evsalor.reliant.customer.exception.IchDeviceException;
import com.evsalor.reliant.customer.exception.IchInvalidArgumentException;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.exception.IchListenerExistsException;
import com.evsalor.reliant.customer.exception.IchListenerNotExistsException;
import com.evsalor.reliant.customer.exception.IchNotSupportedException;
import com.evsalor.reliant.customer.exception.IchSocketException;
import com.evsalor.reliant.customer.exception.IchTimeOutException;

/**
 * Static entry points into the native camera library. Each native method returns a result string,
 * and its _Jni companion decodes that string into a Java value. Failures become false or null
 * unless the wrapper declares the exception type.
 */
public class JCameraAssist {
    static {
        // The library must be loaded before any native method here is first called; otherwise the
        // JVM cannot bind them and the call throws UnsatisfiedLinkError.
        NativeLibraryLoader.loadLibrary();
    }

    /**
     * Most native methods here share the five leading parameters. They carry the session handles
     * and the login and request timeouts in seconds, passed straight through to native code.
     */
    public static String deviceInit(
            int cameraSession,
            String controlSession,
            int sessionInfoId,
            int loginTimeoutInSecs,
            int requestTimeoutInSecs,
            String smallSessionId
    ) {
        return StandInCamera.answer("JCameraAssist.deviceInit", cameraSession, controlSession, sessionInfoId, loginTimeoutInSecs, requestTimeoutInSecs, smallSessionId);
    }

    public static String startDeviceScan(
            int cameraSession,
            String controlSession,
            int sessionInfoId,
            int loginTimeoutInSecs,
            int requestTimeoutInSecs
    ) {
        return StandInCamera.answer("JCameraAssist.startDeviceScan", cameraSession, controlSession, sessionInfoId, loginTimeoutInSecs, requestTimeoutInSecs);
    }

    public static String stopDeviceScan(
            int cameraSession,
            String controlSession,
            int sessionInfoId,
            int loginTimeoutInSecs,
            int requestTimeoutInSecs
    ) {
        return StandInCamera.answer("JCameraAssist.stopDeviceScan", cameraSession, controlSession, sessionInfoId, loginTimeoutInSecs, requestTimeoutInSecs);
    }

    public static String updateFw(
            int cameraSession,
            String controlSession,
            int sessionInfoId,
            int loginTimeoutInSecs,
            int requestTimeoutInSecs,
            int updateSessionId,
            String file
    ) {
        return StandInCamera.answer("JCameraAssist.updateFw", cameraSession, controlSession, sessionInfoId, loginTimeoutInSecs, requestTimeoutInSecs, updateSessionId, file);
    }

    public static String notifyUpdateFw(
            int cameraSession,
            String controlSession,
            int sessionInfoId,
            int loginTimeoutInSecs,
            int requestTimeoutInSecs
    ) {
        return StandInCamera.answer("JCameraAssist.notifyUpdateFw", cameraSession, controlSession, sessionInfoId, loginTimeoutInSecs, requestTimeoutInSecs);
    }

    public static String addEventListener(
            int cameraSession,
            CoreEventListener listener,
            int eventType,
            boolean enabled
    ) {
        return StandInCamera.answer("JCameraAssist.addEventListener", cameraSession, listener, eventType, enabled);
    }

    public static String removeEventListener(
            int cameraSession,
            int eventType,
            boolean enabled
    ) {
        return StandInCamera.answer("JCameraAssist.removeEventListener", cameraSession, eventType, enabled);
    }

    public static String wakeUpCamera(
            int cameraSession,
            String controlSession,
            int sessionInfoId,
            int loginTimeoutInSecs,
            int requestTimeoutInSecs,
            String macAddr
    ) {
        return StandInCamera.answer("JCameraAssist.wakeUpCamera", cameraSession, controlSession, sessionInfoId, loginTimeoutInSecs, requestTimeoutInSecs, macAddr);
    }

    public static String supportLocalPlay(
            int cameraSession,
            String controlSession,
            int sessionInfoId,
            int loginTimeoutInSecs,
            int requestTimeoutInSecs,
            String logFlag
    ) {
        return StandInCamera.answer("JCameraAssist.supportLocalPlay", cameraSession, controlSession, sessionInfoId, loginTimeoutInSecs, requestTimeoutInSecs, logFlag);
    }

    public static String simpleConfig(
            int cameraSession,
            String controlSession,
            int sessionInfoId,
            int loginTimeoutInSecs,
            int requestTimeoutInSecs,
            String key,
            String value,
            byte[] rawValueBuff,
            String simpleConfigCode,
            String randomCode,
            int type
    ) {
        return StandInCamera.answer("JCameraAssist.simpleConfig", cameraSession, controlSession, sessionInfoId, loginTimeoutInSecs, requestTimeoutInSecs, key, value, rawValueBuff, simpleConfigCode, randomCode, type);
    }

    public static String simpleConfigCancel(
            int cameraSession,
            String controlSession,
            int sessionInfoId,
            int loginTimeoutInSecs,
            int requestTimeoutInSecs
    ) {
        return StandInCamera.answer("JCameraAssist.simpleConfigCancel", cameraSession, controlSession, sessionInfoId, loginTimeoutInSecs, requestTimeoutInSecs);
    }

    public static String simpleConfigGet(
            int cameraSession,
            String controlSession,
            int sessionInfoId,
            int loginTimeoutInSecs,
            int requestTimeoutInSecs
    ) {
        return StandInCamera.answer("JCameraAssist.simpleConfigGet", cameraSession, controlSession, sessionInfoId, loginTimeoutInSecs, requestTimeoutInSecs);
    }

    /**
     * Returns false both when the device reports false and when the result cannot be decoded, so
     * callers cannot tell the two apart from the return value.
     */
    public static boolean deviceInit_Jni(
            int cameraSession,
            String controlSession,
            int sessionInfoId,
            int loginTimeoutInSecs,
            int requestTimeoutInSecs,
            String smallSessionId
    ) {
        String json = JCameraAssist.deviceInit(cameraSession, controlSession, sessionInfoId, loginTimeoutInSecs, requestTimeoutInSecs, smallSessionId);
        try {
            return NativeValueExtractor.extractNativeBoolValue(json);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean startDeviceScan_Jni(
            int cameraSession,
            String controlSession,
            int sessionInfoId,
            int loginTimeoutInSecs,
            int requestTimeoutInSecs
    ) {
        String json = JCameraAssist.startDeviceScan(cameraSession, controlSession, sessionInfoId, loginTimeoutInSecs, requestTimeoutInSecs);
        try {
            return NativeValueExtractor.extractNativeBoolValue(json);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean stopDeviceScan_Jni(
            int cameraSession,
            String controlSession,
            int sessionInfoId,
            int loginTimeoutInSecs,
            int requestTimeoutInSecs
    ) {
        String json = JCameraAssist.stopDeviceScan(cameraSession, controlSession, sessionInfoId, loginTimeoutInSecs, requestTimeoutInSecs);
        try {
            return NativeValueExtractor.extractNativeBoolValue(json);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Unlike the other boolean wrappers, this one lets the session, socket, mode, property,
     * timeout, device and not-supported exceptions reach the caller. Only other failures become
     * false.
     */
    public static boolean updateFw_Jni(
            int cameraSession,
            String controlSession,
            int sessionInfoId,
            int loginTimeoutInSecs,
            int requestTimeoutInSecs,
            int updateSessionId,
            String file
    ) throws IchInvalidSessionException, IchSocketException, IchCameraModeException, IchDevicePropException, IchTimeOutException, IchDeviceException, IchNotSupportedException {
        String json = JCameraAssist.updateFw(cameraSession, controlSession, sessionInfoId, loginTimeoutInSecs, requestTimeoutInSecs, updateSessionId, file);
        try {
            return NativeValueExtractor.extractNativeBoolValue(json);
        } catch (IchInvalidSessionException e) {
            throw e;
        } catch (IchSocketException e) {
            throw e;
        } catch (IchCameraModeException e) {
            throw e;
        } catch (IchDevicePropException e) {
            throw e;
        } catch (IchTimeOutException e) {
            throw e;
        } catch (IchDeviceException e) {
            throw e;
        } catch (IchNotSupportedException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The native result string is discarded, so this reports neither success nor failure and
     * throws nothing.
     */
    public static void notifyUpdateFw_Jni(
            int cameraSession,
            String controlSession,
            int sessionInfoId,
            int loginTimeoutInSecs,
            int requestTimeoutInSecs
    ) {
        JCameraAssist.notifyUpdateFw(cameraSession, controlSession, sessionInfoId, loginTimeoutInSecs, requestTimeoutInSecs);
    }

    /**
     * IchListenerExistsException from the extractor is passed on to the caller; any other failure
     * returns false.
     */
    public static boolean addEventListener_Jni(
            int cameraSession,
            CoreEventListener listener,
            int eventType,
            boolean enabled
    ) throws IchListenerExistsException {
        String json = JCameraAssist.addEventListener(cameraSession, listener, eventType, enabled);
        try {
            return NativeValueExtractor.extractNativeBoolValue(json);
        } catch (IchListenerExistsException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * IchListenerNotExistsException from the extractor is passed on to the caller; any other
     * failure returns false.
     */
    public static boolean removeEventListener_Jni(
            int cameraSession,
            int eventType,
            boolean enabled
    ) throws IchListenerNotExistsException {
        String json = JCameraAssist.removeEventListener(cameraSession, eventType, enabled);
        try {
            return NativeValueExtractor.extractNativeBoolValue(json);
        } catch (IchListenerNotExistsException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean wakeUpCamera_Jni(
            int cameraSession,
            String controlSession,
            int sessionInfoId,
            int loginTimeoutInSecs,
            int requestTimeoutInSecs,
            String macAddr
    ) throws IchSocketException, IchInvalidArgumentException {
        // Null is rejected before the native call, as an argument exception rather than a false
        // result.
        if (null == macAddr) {
            throw new IchInvalidArgumentException("mac address should not be null.");
        }
        String json = JCameraAssist.wakeUpCamera(cameraSession, controlSession, sessionInfoId, loginTimeoutInSecs, requestTimeoutInSecs, macAddr);
        try {
            return NativeValueExtractor.extractNativeBoolValue(json);
        } catch (IchSocketException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean supportLocalPlay_Jni(
            int cameraSession,
            String controlSession,
            int sessionInfoId,
            int loginTimeoutInSecs,
            int requestTimeoutInSecs,
            String logFlag
    ) {
        String json = JCameraAssist.supportLocalPlay(cameraSession, controlSession, sessionInfoId, loginTimeoutInSecs, requestTimeoutInSecs, logFlag);
        try {
            return NativeValueExtractor.extractNativeBoolValue(json);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * rawValueBuff is handed to native code as is. Only IchSocketException is passed on; all other
     * failures give false.
     */
    public static boolean simpleConfig_Jni(
            int cameraSession,
            String controlSession,
            int sessionInfoId,
            int loginTimeoutInSecs,
            int requestTimeoutInSecs,
            String key,
            String value,
            byte[] rawValueBuff,
            String simpleConfigCode,
            String randomCode,
            int type
    ) throws IchSocketException {
        String json = JCameraAssist.simpleConfig(cameraSession, controlSession, sessionInfoId, loginTimeoutInSecs, requestTimeoutInSecs, key, value, rawValueBuff, simpleConfigCode, randomCode, type);
        try {
            return NativeValueExtractor.extractNativeBoolValue(json);
        } catch (IchSocketException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean simpleConfigCancel_Jni(
            int cameraSession,
            String controlSession,
            int sessionInfoId,
            int loginTimeoutInSecs,
            int requestTimeoutInSecs
    ) {
        String json = JCameraAssist.simpleConfigCancel(cameraSession, controlSession, sessionInfoId, loginTimeoutInSecs, requestTimeoutInSecs);
        try {
            return NativeValueExtractor.extractNativeBoolValue(json);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns null on any failure other than a timeout, so callers must check for null before
     * using the value.
     */
    public static String simpleConfigGet_Jni(
            int cameraSession,
            String controlSession,
            int sessionInfoId,
            int loginTimeoutInSecs,
            int requestTimeoutInSecs
    ) throws IchTimeOutException {
        String json = JCameraAssist.simpleConfigGet(cameraSession, controlSession, sessionInfoId, loginTimeoutInSecs, requestTimeoutInSecs);
        try {
            return NativeValueExtractor.extractNativeStringValue(json);
        } catch (IchTimeOutException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
