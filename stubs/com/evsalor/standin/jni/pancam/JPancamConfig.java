/*
 * Stand-in for JPancamConfig of the camera SDK, whose native half (libpanorama_vr.so and the libraries it
 * needs) cannot be had here. The Java wrappers are the SDK's own, as in
 * src/main/java/com/evsalor/pancam/core/jni/JPancamConfig.java (excluded from the build in favour of this copy, which lies apart from
 * its package's directory so that the exclusion does not reach it); each native method
 * is answered by the stand-in camera device com.evsalor.standin.StandInCamera instead of the
 * library, and fails with "not supported" where the stand-in cannot serve it.
 */
package com.evsalor.pancam.core.jni;

import com.evsalor.standin.StandInCamera;

import com.evsalor.pancam.core.jni.extractor.NativeValueExtractor;

/**
 * Each native call returns an encoded string. The _Jni wrappers decode it with
 * NativeValueExtractor, log any failure, and return false or -1 instead.
 */
public class JPancamConfig {

    public static String getPreviewCacheTime() {
        return StandInCamera.answer("JPancamConfig.getPreviewCacheTime");
    }
    public static String setPreviewCacheParam(int cacheTime, int cacheSize) {
        return StandInCamera.answer("JPancamConfig.setPreviewCacheParam", cacheTime, cacheSize);
    }
    public static String enableRTPOverTCP() {
        return StandInCamera.answer("JPancamConfig.enableRTPOverTCP");
    }
    public static String disableRTPOverTCP() {
        return StandInCamera.answer("JPancamConfig.disableRTPOverTCP");
    }
    public static String setSoftwareDecoder(boolean enable) {
        return StandInCamera.answer("JPancamConfig.setSoftwareDecoder", enable);
    }
    public static String getExtHeadCheck() {
        return StandInCamera.answer("JPancamConfig.getExtHeadCheck");
    }
    public static void setExtHeadCheck(boolean enable) {
        StandInCamera.answerVoid("JPancamConfig.setExtHeadCheck", enable);
    }
    public static String setOutputCodec(int type, int format) {
        return StandInCamera.answer("JPancamConfig.setOutputCodec", type, format);
    }
    public static String enableDumpTransportStream(boolean toFile,String fileDir) {
        return StandInCamera.answer("JPancamConfig.enableDumpTransportStream", toFile, fileDir);
    }
    public static String disableDumpTransportStream(boolean toFile) {
        return StandInCamera.answer("JPancamConfig.disableDumpTransportStream", toFile);
    }

    public static boolean disableDumpTransportStream_Jni(boolean toFile){
        String nativeRet = disableDumpTransportStream(toFile);
        try {
            return NativeValueExtractor.extractNativeBoolValue(nativeRet);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean enableDumpTransportStream_Jni(boolean toFile,String fileDir){
        String nativeRet = enableDumpTransportStream(toFile,fileDir);
        try {
            return NativeValueExtractor.extractNativeBoolValue(nativeRet);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean setOutputCodec_Jni(int type, int format){
        String nativeRet = setOutputCodec(type, format);
        try {
            return NativeValueExtractor.extractNativeBoolValue(nativeRet);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * -1 is returned whenever the native result cannot be decoded.
     */
    public static int getPreviewCacheTime_Jni(){
        String nativeRet = getPreviewCacheTime();
        try {
            return NativeValueExtractor.extractNativeIntValue(nativeRet);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * The arguments keep the order setPreviewCacheParam expects: time first, then size.
     */
    public static boolean setPreviewCacheParam_Jni(int maxCacheTime, int maxCacheSize){
        String nativeRet = setPreviewCacheParam(maxCacheTime, maxCacheSize);
        try {
            return NativeValueExtractor.extractNativeBoolValue(nativeRet);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean enableRTPOverTCP_Jni(){
        String nativeRet = enableRTPOverTCP();
        try {
            return NativeValueExtractor.extractNativeBoolValue(nativeRet);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean disableRTPOverTCP_Jni(){
        String nativeRet = disableRTPOverTCP();
        try {
            return NativeValueExtractor.extractNativeBoolValue(nativeRet);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean setSoftwareDecoder_Jni(boolean mIsSoftDecoder){
        String nativeRet = setSoftwareDecoder(mIsSoftDecoder);
        try {
            return NativeValueExtractor.extractNativeBoolValue(nativeRet);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * false covers both a disabled check and a failed call, and the caller cannot tell the two
     * apart.
     */
    public static boolean getExtHeadCheck_jni(){
        String nativeRet = getExtHeadCheck();
        try {
            return NativeValueExtractor.extractNativeBoolValue(nativeRet);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The native setter returns nothing, so there is no result to report.
     */
    public static void setExtHeadCheck_Jni(boolean enable){
        setExtHeadCheck(enable);
    }

    /**
     * Loads the native library when the class is initialised, before any native method here can
     * run. Without it those calls fail with UnsatisfiedLinkError.
     */
    static
    {
        NativeLibraryLoader.loadLibrary();
    }
}
