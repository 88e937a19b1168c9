/*
 * Stand-in for JStreamControl of the camera SDK, whose native half (libpanorama_vr.so and the libraries it
 * needs) cannot be had here. The Java wrappers are the SDK's own, as in
 * src/main/java/com/evsalor/pancam/core/jni/JStreamControl.java (excluded from the build in favour of this copy, which lies apart from
 * its package's directory so that the exclusion does not reach it); each native method
 * is answered by the stand-in camera device com.evsalor.standin.StandInCamera instead of the
 * library, and fails with "not supported" where the stand-in cannot serve it.
 */
package com.evsalor.pancam.core.jni;

import com.evsalor.standin.StandInCamera;

import com.evsalor.pancam.core.jni.extractor.DataTypeUtil;
import com.evsalor.pancam.core.jni.extractor.NativeValueExtractor;
import com.evsalor.reliant.customer.exception.IchImageSizeNotSpecifiedException;
import com.evsalor.reliant.customer.exception.IchInvalidArgumentException;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.exception.IchMuxerAlreadyStartedException;
import com.evsalor.reliant.customer.exception.IchMuxerNotStartedException;
import com.evsalor.reliant.customer.exception.IchMuxerStartFailedException;
import com.evsalor.reliant.customer.exception.IchNotSupportedException;
import com.evsalor.reliant.customer.exception.IchStreamNotRunningException;
import com.evsalor.reliant.customer.exception.IchTransportException;
import com.evsalor.reliant.customer.type.ICatchFrameBuffer;
import com.evsalor.reliant.customer.type.ICatchImageSize;

import java.util.List;

/**
 * Static wrappers over the native stream-control calls. The native String is parsed by
 * NativeValueExtractor, listed exception types are rethrown, and other failures become false or
 * null.
 */
public class JStreamControl {
    static {
        // Executes once at class initialization, before any native method in this class can be
        // called.
        NativeLibraryLoader.loadLibrary();
    }

    public static String addMovieRecordInfo(int session, String strKeyValPairs) {
        return StandInCamera.answer("JStreamControl.addMovieRecordInfo", session, strKeyValPairs);
    }
    /**
     * strKeyValPairs is passed to native code as a single string; nothing on the Java side splits
     * or checks it.
     */
    public static boolean addMovieRecordInfo_Jni(int session, String strKeyValPairs) throws IchTransportException,
            IchStreamNotRunningException, IchMuxerNotStartedException{
        String nativeValue = addMovieRecordInfo(session, strKeyValPairs);
        try{
            return NativeValueExtractor.extractNativeBoolValue(nativeValue);
        }catch (IchTransportException e){
            throw e;
        }catch (IchStreamNotRunningException e){
            throw e;
        }catch (IchMuxerNotStartedException e){
            throw e;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    public static String disableAudio(int session) {
        return StandInCamera.answer("JStreamControl.disableAudio", session);
    }
    public static boolean disableAudio_Jni(int session) throws IchTransportException, IchInvalidSessionException{
        String nativeValue = disableAudio(session);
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

    public static String enableAudio(int session) {
        return StandInCamera.answer("JStreamControl.enableAudio", session);
    }
    public static boolean enableAudio_Jni(int session) throws IchTransportException, IchInvalidSessionException{
        String nativeValue = enableAudio(session);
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

    public static String getSupportedImageSizes(int session) {
        return StandInCamera.answer("JStreamControl.getSupportedImageSizes", session);
    }
    /**
     * Converts the native string into ICatchImageSize entries through DataTypeUtil.toImageSizes,
     * inside the try.
     */
    public static List<ICatchImageSize> getSupportedImageSizes_Jni(int sessionid) throws IchTransportException,
            IchInvalidSessionException, IchStreamNotRunningException, IchNotSupportedException{
        String nativeValue = getSupportedImageSizes(sessionid);
        try{
            return DataTypeUtil.toImageSizes(NativeValueExtractor.extractNativeStringValue(nativeValue));
        }catch (IchTransportException e){
            throw e;
        }catch (IchInvalidSessionException e){
            throw e;
        }catch (IchStreamNotRunningException e){
            throw e;
        }catch (IchNotSupportedException e){
            throw e;
        }catch (Exception e){
            // Any other failure, including one thrown by toImageSizes, returns null without a
            // stack trace, so it leaves nothing in the log.
            return null;
        }
    }

    public static String removeStreamControl(int session) {
        return StandInCamera.answer("JStreamControl.removeStreamControl", session);
    }
    /**
     * Declares no checked exceptions, so every extraction failure, whatever its type, becomes
     * false.
     */
    public static boolean removeStreamControl_Jni(int session){
        String nativeValue = removeStreamControl(session);
        try{
            return NativeValueExtractor.extractNativeBoolValue(nativeValue);
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    public static String setImageSize(int session, int width, int height) {
        return StandInCamera.answer("JStreamControl.setImageSize", session, width, height);
    }
    public static boolean setImageSize_Jni(int session, ICatchImageSize size) throws IchTransportException,
            IchInvalidSessionException, IchStreamNotRunningException, IchInvalidArgumentException, IchNotSupportedException{
        // size is dereferenced before the try. A null size therefore throws NullPointerException
        // to the caller instead of returning false.
        String nativeValue = setImageSize(session, size.getImageW(), size.getImageH());
        try{
            return NativeValueExtractor.extractNativeBoolValue(nativeValue);
        }catch (IchTransportException e){
            throw e;
        }catch (IchInvalidSessionException e){
            throw e;
        }catch (IchStreamNotRunningException e){
            throw e;
        }catch (IchInvalidArgumentException e){
            throw e;
        }catch (IchNotSupportedException e){
            throw e;
        }catch (Exception e){
            // Unlike most wrappers here, this fallback does not print the stack trace.
            return false;
        }
    }

    public static String snapImage(int session, byte[] outBuffer, boolean enableSerialSnap, int channel) {
        return StandInCamera.answer("JStreamControl.snapImage", session, outBuffer, enableSerialSnap, channel);
    }
    public static boolean snapImage_Jni(int session, ICatchFrameBuffer buffer,
                                   boolean enableSerialSnap, int channel) throws IchTransportException, IchInvalidSessionException, IchStreamNotRunningException,
            IchImageSizeNotSpecifiedException, IchNotSupportedException{
        // The array from buffer.getBuffer() is handed to native code, and the native result is
        // read as a frame size. A null buffer throws NullPointerException here, outside the try.
        String nativeValue = snapImage(session, buffer.getBuffer(), enableSerialSnap, channel);
        try{
            int frameSize = NativeValueExtractor.extractNativeIntValue(nativeValue);
            // A size of zero or less yields false and leaves the buffer's frame size untouched.
            // Only a positive size, for example 4096, is stored via setFrameSize and yields true.
            if (frameSize <= 0){
                return false;
            }
            buffer.setFrameSize(frameSize);
            return true;
        }catch (IchTransportException e){
            throw e;
        }catch (IchInvalidSessionException e){
            throw e;
        }catch (IchStreamNotRunningException e){
            throw e;
        }catch (IchImageSizeNotSpecifiedException e){
            throw e;
        }catch (IchNotSupportedException e){
            throw e;
        }catch (Exception e){
            // Unexpected failures return false silently, the same as a non-positive frame size.
            return false;
        }
    }

    public static String startMovieRecord(int session, String strDstPath, boolean isSegment, boolean isDiskCheck) {
        return StandInCamera.answer("JStreamControl.startMovieRecord", session, strDstPath, isSegment, isDiskCheck);
    }
    public static boolean startMovieRecord_Jni(int session, String strDstPath,
                                   boolean isSegment, boolean isDiskCheck) throws IchTransportException, IchInvalidSessionException,
            IchStreamNotRunningException, IchMuxerStartFailedException, IchMuxerAlreadyStartedException{
        // isSegment and isDiskCheck are passed to native code unchanged. Starting twice is
        // reported through IchMuxerAlreadyStartedException, not through a false return.
        String nativeValue = startMovieRecord(session, strDstPath, isSegment, isDiskCheck);
        try{
            return NativeValueExtractor.extractNativeBoolValue(nativeValue);
        }catch (IchTransportException e){
            throw e;
        }catch (IchInvalidSessionException e){
            throw e;
        }catch (IchStreamNotRunningException e){
            throw e;
        }catch (IchMuxerStartFailedException e){
            throw e;
        }catch (IchMuxerAlreadyStartedException e){
            throw e;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    public static String stopMovieRecord(int session) {
        return StandInCamera.answer("JStreamControl.stopMovieRecord", session);
    }
    /**
     * IchMuxerNotStartedException is rethrown, so stopping without a started recording surfaces as
     * an exception rather than as false.
     */
    public static boolean stopMovieRecord_Jni(int session) throws IchTransportException, IchStreamNotRunningException, IchMuxerNotStartedException{
        String nativeValue = stopMovieRecord(session);
        try{
            return NativeValueExtractor.extractNativeBoolValue(nativeValue);
        }catch (IchTransportException e){
            throw e;
        }catch (IchStreamNotRunningException e){
            throw e;
        }catch (IchMuxerNotStartedException e){
            throw e;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }
}
