/*
 * Stand-in for JPancamSession of the camera SDK, whose native half (libpanorama_vr.so and the libraries it
 * needs) cannot be had here. The Java wrappers are the SDK's own, as in
 * src/main/java/com/evsalor/pancam/core/jni/JPancamSession.java (excluded from the build in favour of this copy, which lies apart from
 * its package's directory so that the exclusion does not reach it); each native method
 * is answered by the stand-in camera device com.evsalor.standin.StandInCamera instead of the
 * library, and fails with "not supported" where the stand-in cannot serve it.
 */
package com.evsalor.pancam.core.jni;

import com.evsalor.standin.StandInCamera;

import com.evsalor.pancam.core.jni.extractor.NativeValueExtractor;
import com.evsalor.pancam.core.util.event.CoreEventListener;
import com.evsalor.pancam.customer.type.ICatchGLColor;
import com.evsalor.pancam.customer.type.ICatchGLDisplayPPI;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.exception.IchListenerExistsException;
import com.evsalor.reliant.customer.exception.IchListenerNotExistsException;

public class JPancamSession {

    static {
        NativeLibraryLoader.loadLibrary();
    }

    /**
     * Returns the decoded session id, or -1 if decoding fails for any reason.
     */
    public static int createSession_Jni() {
        String result = createSession();
        try {
            return NativeValueExtractor.extractNativeIntValue(result);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Passes IchInvalidSessionException through, while deleteSession_Jni below returns false for
     * every failure.
     */
    public static boolean destroySession_Jni(int sessionId) throws IchInvalidSessionException {
        String result = destroySession(sessionId);
        try {
            return NativeValueExtractor.extractNativeBoolValue(result);
        } catch (IchInvalidSessionException e1) {
            throw e1;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean deleteSession_Jni(int sessionId) {
        String result = deleteSession(sessionId);
        try {
            return NativeValueExtractor.extractNativeBoolValue(result);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean prepareSession_Jni(int sessionId, boolean enableAudio, int videoun, int frameRate,
                                             int bitrate, ICatchGLColor color, ICatchGLDisplayPPI ppi) {
        // color and ppi are dereferenced here, outside the try, so a null argument throws
        // NullPointerException instead of returning false. Channels go in A, R, G, B order to
        // match the native parameters a, r, g, b.
        String result = prepareSessionUVC(sessionId, enableAudio, videoun, frameRate, bitrate,
                color.getA(), color.getR(), color.getG(), color.getB(),
                ppi.getXdpi(), ppi.getYdpi());
        try {
            return NativeValueExtractor.extractNativeBoolValue(result);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean prepareSession_Jni(int sessionId, String previewUrl, String username,
                                             ICatchGLColor color, ICatchGLDisplayPPI ppi) {
        // Same A, R, G, B unpacking as the UVC overload, and a null color or ppi throws here as
        // well.
        String result = prepareSessionNET(sessionId, previewUrl, username,
                color.getA(), color.getR(), color.getG(), color.getB(),
                ppi.getXdpi(), ppi.getYdpi());
        try {
            return NativeValueExtractor.extractNativeBoolValue(result);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean addEventListener_Jni(int sessionId, CoreEventListener listener, int eventID, boolean isGL)
            throws IchListenerExistsException {
        // The listener object itself is handed to native code. IchListenerExistsException passes
        // through, and every other failure returns false.
        String result = addEventListener(sessionId, listener, eventID, isGL);
        try {
            return NativeValueExtractor.extractNativeBoolValue(result);
        } catch (IchListenerExistsException e1) {
            throw e1;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean removeEventListener_Jni(int sessionId, int eventID, boolean isGL)
            throws IchListenerNotExistsException {
        // No listener argument is given, so native code receives only sessionId, eventID and isGL.
        // IchListenerNotExistsException passes through, and other failures return false.
        String result = removeEventListener(sessionId, eventID, isGL);
        try {
            return NativeValueExtractor.extractNativeBoolValue(result);
        } catch (IchListenerNotExistsException e1) {
            throw e1;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String createSession() {
        return StandInCamera.answer("JPancamSession.createSession");
    }

    public static String destroySession(int sessionId) {
        return StandInCamera.answer("JPancamSession.destroySession", sessionId);
    }

    public static String deleteSession(int sessionId) {
        return StandInCamera.answer("JPancamSession.deleteSession", sessionId);
    }

    public static String prepareSessionUVC(
            int sessionId, boolean enableAudio, int videoun, int frameRate, int bitrate,
            int a, int r, int g, int b, float xdpi, float ydpi) {
        return StandInCamera.answer("JPancamSession.prepareSessionUVC", sessionId, enableAudio, videoun, frameRate, bitrate, a, r, g, b, xdpi, ydpi);
    }

    public static String prepareSessionNET(
            int sessionId, String previewUrl, String username,
            int a, int r, int g, int b, float xdpi, float ydpi) {
        return StandInCamera.answer("JPancamSession.prepareSessionNET", sessionId, previewUrl, username, a, r, g, b, xdpi, ydpi);
    }

    public static String addEventListener(int sessionId, CoreEventListener listener, int eventID,
                                                 boolean isGL) {
        return StandInCamera.answer("JPancamSession.addEventListener", sessionId, listener, eventID, isGL);
    }

    public static String removeEventListener(int sessionId, int eventID, boolean isGL) {
        return StandInCamera.answer("JPancamSession.removeEventListener", sessionId, eventID, isGL);
    }
}
