/*
 * Wraps native calls that turn stabilisation on or off, query its state and remove it for a
 * stream-provider handle, decoding each JSON reply through NativeValueExtractor. An
 * uninitialised-GL error propagates from the first three, and every other failure yields false or
 * null.
 */
package com.evsalor.pancam.core.jni;

import com.evsalor.pancam.core.jni.extractor.NativeValueExtractor;
import com.evsalor.pancam.customer.exception.IchGLNotInitedException;

public class JStreamStablization {
    static {
        NativeLibraryLoader.loadLibrary();
    }

    public native static String disableStablization(int iStreamProviderHandle);
    /**
     * Enable and disable share one contract: the extracted boolean on success,
     * IchGLNotInitedException propagated, false for any other error.
     */
    public static boolean disableStablization_Jni(int iStreamProviderHandle){
        String jsonData = disableStablization(iStreamProviderHandle);
        try {
            return NativeValueExtractor.extractNativeBoolValue(jsonData);
        } catch (IchGLNotInitedException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public native static String enableStablization(int iStreamProviderHandle);
    public static boolean enableStablization_Jni(int iStreamProviderHandle){
        String jsonData = enableStablization(iStreamProviderHandle);
        try {
            return NativeValueExtractor.extractNativeBoolValue(jsonData);
        } catch (IchGLNotInitedException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    public native static String getStablizationInfo(int iStreamProviderHandle);
    /**
     * Returns null, not an empty string, on a non-GL error.
     */
    public static String getStablizationInfo_Jni(int iStreamProviderHandle){
        String jsonData = getStablizationInfo(iStreamProviderHandle);
        try {
            return NativeValueExtractor.extractNativeStringValue(jsonData);
        } catch (IchGLNotInitedException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public native static String removeStreamStablization(int iStreamProviderHandle);
    /**
     * Removal rethrows nothing, so even a GL error becomes false.
     */
    public static boolean removeStreamStablization_Jni(int iStreamProviderHandle){
        String jsonData = removeStreamStablization(iStreamProviderHandle);
        try {
            return NativeValueExtractor.extractNativeBoolValue(jsonData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
