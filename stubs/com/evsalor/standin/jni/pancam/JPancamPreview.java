/*
 * Stand-in for JPancamPreview of the camera SDK, whose native half (libpanorama_vr.so and the libraries it
 * needs) cannot be had here. The Java wrappers are the SDK's own, as in
 * src/main/java/com/evsalor/pancam/core/jni/JPancamPreview.java (excluded from the build in favour of this copy, which lies apart from
 * its package's directory so that the exclusion does not reach it); each native method
 * is answered by the stand-in camera device com.evsalor.standin.StandInCamera instead of the
 * library, and fails with "not supported" where the stand-in cannot serve it.
 */
package com.evsalor.pancam.core.jni;

import com.evsalor.standin.StandInCamera;

import com.evsalor.pancam.core.jni.extractor.NativeValueExtractor;
import com.evsalor.reliant.customer.exception.IchBufferTooSmallException;
import com.evsalor.reliant.customer.exception.IchInvalidArgumentException;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.exception.IchPermissionDeniedException;
import com.evsalor.reliant.customer.exception.IchStreamNotRunningException;
import com.evsalor.reliant.customer.exception.IchStreamNotSupportException;
import com.evsalor.reliant.customer.exception.IchTransportException;
import com.evsalor.reliant.customer.exception.IchTryAgainException;
import com.evsalor.reliant.customer.exception.IchVideoStreamClosedException;

/**
 * Static wrappers over the native preview calls. Each native method returns its result as a
 * String. The _Jni wrapper decodes it and rethrows only the exceptions it declares. Any other
 * failure prints a stack trace and returns a fallback value.
 */
public class JPancamPreview {

    static {
        // Runs once when the class is initialized, so the library is loaded before any native
        // method below is invoked. A native call without it fails with UnsatisfiedLinkError.
        NativeLibraryLoader.loadLibrary();
    }

    public static boolean start_Jni(int sessionId, String dstURL, boolean secure, int profile, boolean enableAudio, boolean enableVideo)
            throws IchTransportException, IchInvalidSessionException, IchInvalidArgumentException,
            IchStreamNotSupportException {
        // The native call sits outside the try, so anything it throws is not turned into the
        // fallback value.
        String result = start(sessionId, dstURL, secure, profile, enableAudio, enableVideo);
        try {
            return NativeValueExtractor.extractNativeBoolValue(result);
        } catch (IchTransportException e1){
            throw e1;
        } catch (IchInvalidSessionException e1){
            throw e1;
        } catch (IchInvalidArgumentException e1){
            throw e1;
        } catch (IchStreamNotSupportException e1){
            throw e1;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean stop_Jni(int sessionId)
            throws IchTransportException, IchInvalidSessionException {
        String result = stop(sessionId);
        try {
            return NativeValueExtractor.extractNativeBoolValue(result);
        } catch (IchTransportException e1){
            throw e1;
        } catch (IchInvalidSessionException e1){
            throw e1;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Overload that stops one preview stream through stopScsiStream. Unlike stop_Jni(int), it also
     * passes IchStreamNotRunningException through.
     */
    public static boolean stop_Jni(int sessionId, int previewId)
            throws IchTransportException, IchInvalidSessionException, IchStreamNotRunningException {
        String result = stopScsiStream(sessionId, previewId);
        try {
            return NativeValueExtractor.extractNativeBoolValue(result);
        } catch (IchTransportException e1){
            throw e1;
        } catch (IchInvalidSessionException e1){
            throw e1;
        } catch (IchStreamNotRunningException e1){
            throw e1;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static int getStreamControl_Jni(int sessionId)
            throws IchTransportException, IchInvalidSessionException, IchStreamNotRunningException {
        String result = getStreamControl(sessionId);
        try {
            return NativeValueExtractor.extractNativeIntValue(result);
        } catch (IchTransportException e1){
            throw e1;
        } catch (IchInvalidSessionException e1){
            throw e1;
        } catch (IchStreamNotRunningException e1){
            throw e1;
        } catch (Exception e) {
            e.printStackTrace();
            // -1 is the fallback for any failure not rethrown above. The other int wrappers use
            // the same fallback.
            return -1;
        }
    }

    public static int getStreamPublish_Jni(int sessionId)
            throws IchTransportException, IchInvalidSessionException, IchStreamNotRunningException {
        String result = getStreamPublish(sessionId);
        try {
            return NativeValueExtractor.extractNativeIntValue(result);
        } catch (IchTransportException e1){
            throw e1;
        } catch (IchInvalidSessionException e1){
            throw e1;
        } catch (IchStreamNotRunningException e1){
            throw e1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static int getStreamStablization_Jni(int sessionId)
            throws IchTransportException, IchInvalidSessionException, IchStreamNotRunningException {
        String result = getStreamStablization(sessionId);
        try {
            return NativeValueExtractor.extractNativeIntValue(result);
        } catch (IchTransportException e1){
            throw e1;
        } catch (IchInvalidSessionException e1){
            throw e1;
        } catch (IchStreamNotRunningException e1){
            throw e1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static boolean isStreamingOn_Jni(int sessionId)
            throws IchTransportException, IchInvalidSessionException {
        String result = isStreamingOn(sessionId);
        try {
            return NativeValueExtractor.extractNativeBoolValue(result);
        } catch (IchTransportException e1){
            throw e1;
        } catch (IchInvalidSessionException e1){
            throw e1;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns a boolean, whereas enableGLRender_Jni and disableRender_Jni return the decoded int,
     * or -1 on an undeclared failure.
     */
    public static boolean enableRender_Jni(int sessionId, int id)
            throws IchInvalidSessionException, IchInvalidArgumentException,
            IchPermissionDeniedException {
        String result = enableRender(sessionId, id);
        try {
            return NativeValueExtractor.extractNativeBoolValue(result);
        } catch (IchInvalidSessionException e1){
            throw e1;
        } catch (IchInvalidArgumentException e1){
            throw e1;
        } catch (IchPermissionDeniedException e1){
            throw e1;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static int enableGLRender_Jni(int sessionId, int id)
            throws IchInvalidSessionException, IchPermissionDeniedException {
        String result = enableGLRender(sessionId, id);
        try {
            return NativeValueExtractor.extractNativeIntValue(result);
        } catch (IchInvalidSessionException e1){
            throw e1;
        } catch (IchPermissionDeniedException e1){
            throw e1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static int disableRender_Jni(int sessionId)
            throws IchInvalidSessionException, IchPermissionDeniedException {
        String result = disableRender(sessionId);
        try {
            return NativeValueExtractor.extractNativeIntValue(result);
        } catch (IchInvalidSessionException e1){
            throw e1;
        } catch (IchPermissionDeniedException e1){
            throw e1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Passes the caller's buffer and its size to native code, with previewId going to the native
     * parameter named type. IchBufferTooSmallException reaches the caller unchanged. Any
     * undeclared failure returns null instead of a string.
     */
    public static String getThumbnail_Jni(int sessionId, int previewId, byte[] thumbnail, int bufferSize)
            throws IchTryAgainException, IchInvalidSessionException, IchBufferTooSmallException,
            IchStreamNotRunningException, IchVideoStreamClosedException {
        String result = getThumbnail(sessionId, previewId, thumbnail, bufferSize);
        try {
            return NativeValueExtractor.extractNativeStringValue(result);
        } catch (IchTryAgainException e1) {
            throw e1;
        } catch (IchInvalidSessionException e1) {
            throw e1;
        } catch (IchBufferTooSmallException e1) {
            throw e1;
        } catch (IchStreamNotRunningException e1) {
            throw e1;
        } catch (IchVideoStreamClosedException e1) {
            throw e1;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Declares no exceptions, so every failure yields false, including the kinds the other
     * wrappers rethrow.
     */
    public static boolean setPreviewParam_Jni(int sessionId, int previewID, boolean value) {
        String result = setPreviewParam(sessionId, previewID, value);
        try {
            return NativeValueExtractor.extractNativeBoolValue(result);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String start(int sessionId, String dstURL, boolean secure, int profile, boolean enableAudio, boolean enableVideo) {
        return StandInCamera.answer("JPancamPreview.start", sessionId, dstURL, secure, profile, enableAudio, enableVideo);
    }

    public static String stop(int sessionId) {
        return StandInCamera.answer("JPancamPreview.stop", sessionId);
    }

    public static String stopScsiStream(int sessionId, int previewId) {
        return StandInCamera.answer("JPancamPreview.stopScsiStream", sessionId, previewId);
    }

    public static String isStreamingOn(int sessionId) {
        return StandInCamera.answer("JPancamPreview.isStreamingOn", sessionId);
    }

    public static String getStreamControl(int sessionId) {
        return StandInCamera.answer("JPancamPreview.getStreamControl", sessionId);
    }

    public static String getStreamPublish(int sessionId) {
        return StandInCamera.answer("JPancamPreview.getStreamPublish", sessionId);
    }

    public static String getStreamStablization(int sessionId) {
        return StandInCamera.answer("JPancamPreview.getStreamStablization", sessionId);
    }

    public static String enableRender(int sessionId, int type) {
        return StandInCamera.answer("JPancamPreview.enableRender", sessionId, type);
    }

    public static String enableGLRender(int sessionId, int type) {
        return StandInCamera.answer("JPancamPreview.enableGLRender", sessionId, type);
    }

    public static String disableRender(int sessionId) {
        return StandInCamera.answer("JPancamPreview.disableRender", sessionId);
    }

    public static String getThumbnail(int sessionId,int type ,byte[] thumbnail, int bufferSize) {
        return StandInCamera.answer("JPancamPreview.getThumbnail", sessionId, type, thumbnail, bufferSize);
    }

    public static String setPreviewParam(int sessionId, int previewID, boolean value) {
        return StandInCamera.answer("JPancamPreview.setPreviewParam", sessionId, previewID, value);
    }
}
