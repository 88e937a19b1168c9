/*
 * Stand-in for JPancamVideoPlayback of the camera SDK, whose native half (libpanorama_vr.so and the libraries it
 * needs) cannot be had here. The Java wrappers are the SDK's own, as in
 * src/main/java/com/evsalor/pancam/core/jni/JPancamVideoPlayback.java (excluded from the build in favour of this copy, which lies apart from
 * its package's directory so that the exclusion does not reach it); each native method
 * is answered by the stand-in camera device com.evsalor.standin.StandInCamera instead of the
 * library, and fails with "not supported" where the stand-in cannot serve it.
 */
package com.evsalor.pancam.core.jni;

import com.evsalor.standin.StandInCamera;

import com.evsalor.pancam.core.jni.extractor.NativeValueExtractor;
import com.evsalor.pancam.core.util.VrLogger;
import com.evsalor.reliant.customer.exception.IchBufferTooSmallException;
import com.evsalor.reliant.customer.exception.IchFileNotFoundException;
import com.evsalor.reliant.customer.exception.IchInvalidArgumentException;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.exception.IchPauseFailedException;
import com.evsalor.reliant.customer.exception.IchPermissionDeniedException;
import com.evsalor.reliant.customer.exception.IchResumeFailedException;
import com.evsalor.reliant.customer.exception.IchSeekFailedException;
import com.evsalor.reliant.customer.exception.IchStreamNotRunningException;
import com.evsalor.reliant.customer.exception.IchTransportException;
import com.evsalor.reliant.customer.exception.IchTryAgainException;
import com.evsalor.reliant.customer.exception.IchVideoStreamClosedException;

/**
 * Static wrappers over the native playback calls. Each native method returns a String that
 * NativeValueExtractor parses into the typed result. Exception types listed in a wrapper's throws
 * clause propagate to the caller. Any other exception from parsing is printed and replaced by a
 * sentinel: -1, -1.0, false or null.
 */
public class JPancamVideoPlayback {
    static {
        // Runs once when the class is initialized, so it always comes before the first call to any
        // native method declared here.
        NativeLibraryLoader.loadLibrary();
    }

    public static String disableRender(int session) {
        return StandInCamera.answer("JPancamVideoPlayback.disableRender", session);
    }

    /**
     * Returns the parsed int, or -1 when parsing fails with anything other than the two rethrown
     * exception types.
     */
    public static int disableRender_Jni(int session) throws IchInvalidSessionException, IchPermissionDeniedException{
        // The native call sits outside the try, so anything it throws reaches the caller unchanged
        // instead of becoming -1.
        String nativeValue = disableRender(session);
        try{
            return NativeValueExtractor.extractNativeIntValue(nativeValue);
        }catch (IchInvalidSessionException e){
            throw e;
        }catch (IchPermissionDeniedException e){
            throw e;
        }catch (Exception e){
            e.printStackTrace();
            return -1;
        }
    }

    public static String enableGLRender(int session, int port) {
        return StandInCamera.answer("JPancamVideoPlayback.enableGLRender", session, port);
    }

    /**
     * Same contract as disableRender_Jni: the parsed int, or -1 on any parsing failure that is not
     * rethrown.
     */
    public static int enableGLRender_Jni(int session, int port) throws IchInvalidSessionException, IchPermissionDeniedException{
        String nativeValue = enableGLRender(session, port);
        try{
            return NativeValueExtractor.extractNativeIntValue(nativeValue);
        }catch (IchInvalidSessionException e){
            throw e;
        }catch (IchPermissionDeniedException e){
            throw e;
        }catch (Exception e){
            e.printStackTrace();
            return -1;
        }
    }

    public static String enableRender(int session, int port) {
        return StandInCamera.answer("JPancamVideoPlayback.enableRender", session, port);
    }

    /**
     * Returns false both when the native side reports false and when parsing fails unexpectedly.
     * Callers cannot tell these two cases apart from the return value.
     */
    public static boolean enableRender_Jni(int session, int port) throws IchInvalidSessionException, IchInvalidArgumentException, IchPermissionDeniedException{
        String nativeValue = enableRender(session, port);
        try{
            return NativeValueExtractor.extractNativeBoolValue(nativeValue);
        }catch (IchInvalidSessionException e){
            throw e;
        }catch (IchInvalidArgumentException e){
            throw e;
        }catch (IchPermissionDeniedException e){
            throw e;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    public static String getLength(int session) {
        return StandInCamera.answer("JPancamVideoPlayback.getLength", session);
    }
    public static double getLength_Jni(int session) throws IchTransportException, IchStreamNotRunningException{
        String nativeValue = getLength(session);
        try{
            return NativeValueExtractor.extractNativeDoubleValue(nativeValue);
        }catch (IchTransportException e){
            throw e;
        }catch (IchStreamNotRunningException e){
            throw e;
        }catch (Exception e){
            e.printStackTrace();
            // The float literal -1.0f widens exactly to the double -1.0, which is the value
            // callers receive on an unexpected failure.
            return -1.0f;
        }
    }

    public static String getStreamControl(int session) {
        return StandInCamera.answer("JPancamVideoPlayback.getStreamControl", session);
    }
    /**
     * getStreamControl_Jni, getStreamPublish_Jni and getStreamStablization_Jni share one shape.
     * Each returns the parsed int, or -1, and rethrows transport, session and stream-not-running
     * errors.
     */
    public static int getStreamControl_Jni(int session) throws IchTransportException, IchInvalidSessionException, IchStreamNotRunningException{
        String nativeValue = getStreamControl(session);
        try{
            return NativeValueExtractor.extractNativeIntValue(nativeValue);
        }catch (IchTransportException e){
            throw e;
        }catch (IchInvalidSessionException e){
            throw e;
        }catch (IchStreamNotRunningException e){
            throw e;
        }catch (Exception e){
            e.printStackTrace();
            return -1;
        }
    }

    public static String getStreamPublish(int session) {
        return StandInCamera.answer("JPancamVideoPlayback.getStreamPublish", session);
    }
    public static int getStreamPublish_Jni(int session) throws IchTransportException, IchInvalidSessionException, IchStreamNotRunningException{
        String nativeValue = getStreamPublish(session);
        try{
            return NativeValueExtractor.extractNativeIntValue(nativeValue);
        }catch (IchTransportException e){
            throw e;
        }catch (IchInvalidSessionException e){
            throw e;
        }catch (IchStreamNotRunningException e){
            throw e;
        }catch (Exception e){
            e.printStackTrace();
            return -1;
        }
    }

    public static String getStreamStablization(int session) {
        return StandInCamera.answer("JPancamVideoPlayback.getStreamStablization", session);
    }
    public static int getStreamStablization_Jni(int session) throws IchTransportException, IchInvalidSessionException, IchStreamNotRunningException{
        String nativeValue = getStreamStablization(session);
        try{
            return NativeValueExtractor.extractNativeIntValue(nativeValue);
        }catch (IchTransportException e){
            throw e;
        }catch (IchInvalidSessionException e){
            throw e;
        }catch (IchStreamNotRunningException e){
            throw e;
        }catch (Exception e){
            e.printStackTrace();
            return -1;
        }
    }

    public static String getThumbnail(int session, int channel, byte[] outBuffer, int bufferSize) {
        return StandInCamera.answer("JPancamVideoPlayback.getThumbnail", session, channel, outBuffer, bufferSize);
    }
    /**
     * The output array and bufferSize go to native code as given, and nothing here checks that
     * they agree. The result is the parsed String, or null when parsing fails outside the five
     * rethrown types, so callers must handle null.
     */
    public static String getThumbnail_Jni(int session, int channel, byte[] outBuffer, int bufferSize) throws IchTryAgainException,
            IchInvalidSessionException, IchBufferTooSmallException, IchStreamNotRunningException, IchVideoStreamClosedException{
        String nativeValue = getThumbnail(session, channel, outBuffer, bufferSize);
        try{
            return NativeValueExtractor.extractNativeStringValue(nativeValue);
        }catch (IchTryAgainException e){
            throw e;
        }catch (IchInvalidSessionException e){
            throw e;
        }catch (IchBufferTooSmallException e){
            throw e;
        }catch (IchStreamNotRunningException e){
            throw e;
        }catch (IchVideoStreamClosedException e){
            throw e;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    public static String isStreamingOn(int session) {
        return StandInCamera.answer("JPancamVideoPlayback.isStreamingOn", session);
    }
    /**
     * A false result covers both "not streaming" and a swallowed parsing failure.
     */
    public static boolean isStreamingOn_Jni(int session) throws IchTransportException, IchInvalidSessionException{
        String nativeValue = isStreamingOn(session);
        try{
            return NativeValueExtractor.extractNativeBoolValue(nativeValue);
        }catch (IchTransportException e){
            throw e;
        }catch (IchInvalidSessionException e){
            throw e;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    public static String pause(int session) {
        return StandInCamera.answer("JPancamVideoPlayback.pause", session);
    }
    /**
     * pause_Jni, resume_Jni and seek_Jni each rethrow their own failure exception, such as
     * IchPauseFailedException. A false return therefore comes either from the native result or
     * from an unexpected parsing error.
     */
    public static boolean pause_Jni(int session) throws IchTransportException, IchPauseFailedException, IchInvalidSessionException, IchStreamNotRunningException{
        String nativeValue = pause(session);
        try{
            return NativeValueExtractor.extractNativeBoolValue(nativeValue);
        }catch (IchTransportException e){
            throw e;
        }catch (IchPauseFailedException e){
            throw e;
        }catch (IchInvalidSessionException e){
            throw e;
        }catch (IchStreamNotRunningException e){
            throw e;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    public static String play(int session, String path, double startTime, boolean filter, boolean mirror) {
        return StandInCamera.answer("JPancamVideoPlayback.play", session, path, startTime, filter, mirror);
    }
    /**
     * path, startTime, filter and mirror reach the native call unchanged, with no Java-side
     * checks, so a null path is passed through as is.
     */
    public static boolean play_Jni(int session, String path, double startTime, boolean filter, boolean mirror) throws IchTransportException,
            IchFileNotFoundException, IchInvalidSessionException{
        String nativeValue = play(session, path, startTime, filter, mirror);
        try{
            return NativeValueExtractor.extractNativeBoolValue(nativeValue);
        }catch (IchTransportException e){
            throw e;
        }catch (IchFileNotFoundException e){
            throw e;
        }catch (IchInvalidSessionException e){
            throw e;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    public static String resume(int session) {
        return StandInCamera.answer("JPancamVideoPlayback.resume", session);
    }
    public static boolean resume_Jni(int session) throws IchTransportException, IchResumeFailedException, IchInvalidSessionException, IchStreamNotRunningException{
        String nativeValue = resume(session);
        try{
            return NativeValueExtractor.extractNativeBoolValue(nativeValue);
        }catch (IchTransportException e){
            throw e;
        }catch (IchResumeFailedException e){
            throw e;
        }catch (IchInvalidSessionException e){
            throw e;
        }catch (IchStreamNotRunningException e){
            throw e;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    public static String seek(int session, double time) {
        return StandInCamera.answer("JPancamVideoPlayback.seek", session, time);
    }
    public static boolean seek_Jni(int session, double time) throws IchTransportException, IchSeekFailedException, IchInvalidSessionException, IchStreamNotRunningException{
        String nativeValue = seek(session, time);
        try{
            return NativeValueExtractor.extractNativeBoolValue(nativeValue);
        }catch (IchTransportException e){
            throw e;
        }catch (IchSeekFailedException e){
            throw e;
        }catch (IchInvalidSessionException e){
            throw e;
        }catch (IchStreamNotRunningException e){
            throw e;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    public static String stop(int session) {
        return StandInCamera.answer("JPancamVideoPlayback.stop", session);
    }
    public static boolean stop_Jni(int session) throws IchTransportException, IchInvalidSessionException{
        String nativeValue = stop(session);
        // Logs the raw native string before parsing, so the entry is written even when extraction
        // later throws.
        VrLogger.logI("video_pb", "after jni stop, return str: " + nativeValue);
        try{
            return NativeValueExtractor.extractNativeBoolValue(nativeValue);
        }catch (IchTransportException e){
            throw e;
        }catch (IchInvalidSessionException e){
            throw e;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

}
