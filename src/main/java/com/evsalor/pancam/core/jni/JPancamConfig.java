/*
 * Static Java entry points for native configuration calls: preview caching, RTP over TCP, software
 * decoding, an extension-header check, output codec and transport-stream dumping. Each native
 * method returns a String, which a matching _Jni wrapper decodes with NativeValueExtractor into a
 * boolean or an int. Any exception during decoding is printed and turned into false, or into -1
 * for getPreviewCacheTime_Jni. setExtHeadCheck is the only native method here without a return
 * value, so its wrapper just forwards the flag.
 */
package com.evsalor.pancam.core.jni;

import com.evsalor.pancam.core.jni.extractor.NativeValueExtractor;

public class JPancamConfig {

    public native static String getPreviewCacheTime();
    public native static String setPreviewCacheParam(int cacheTime, int cacheSize);
    public native static String enableRTPOverTCP();
    public native static String disableRTPOverTCP();
    public native static String setSoftwareDecoder(boolean enable);
    public native static String getExtHeadCheck();
    public native static void setExtHeadCheck(boolean enable);
    public native static String setOutputCodec(int type, int format);
    public native static String enableDumpTransportStream(boolean toFile,String fileDir);
    public native static String disableDumpTransportStream(boolean toFile);

    public static boolean disableDumpTransportStream_Jni(boolean toFile){
        // The native call sits outside the try block, so only exceptions from decoding the
        // returned string are caught here.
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
     * -1 is the fallback when the returned string cannot be decoded as an int.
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
     * There is nothing to decode here, because the native method returns void.
     */
    public static void setExtHeadCheck_Jni(boolean enable){
        setExtHeadCheck(enable);
    }

    /**
     * Static initialization runs NativeLibraryLoader.loadLibrary when the class is first
     * initialized. Java guarantees this happens before any static method of the class, native or
     * not, can be invoked.
     */
    static
    {
        NativeLibraryLoader.loadLibrary();
    }
}
