/*
 * Stand-in for JStreamStablization of the camera SDK, whose native half (libpanorama_vr.so and the libraries it
 * needs) cannot be had here. The Java wrappers are the SDK's own, as in
 * src/main/java/com/evsalor/pancam/core/jni/JStreamStablization.java (excluded from the build in favour of this copy, which lies apart from
 * its package's directory so that the exclusion does not reach it); each native method
 * is answered by the stand-in camera device com.evsalor.standin.StandInCamera instead of the
 * library, and fails with "not supported" where the stand-in cannot serve it.
 */
package com.evsalor.pancam.core.jni;

import com.evsalor.standin.StandInCamera;

import com.evsalor.pancam.core.jni.extractor.NativeValueExtractor;
import com.evsalor.pancam.customer.exception.IchGLNotInitedException;

/**
 * Java wrappers for stream stabilization. A GL-not-initialized exception reaches the caller
 * instead of becoming false or null.
 */
public class JStreamStablization {
    static {
        NativeLibraryLoader.loadLibrary();
    }

    public static String disableStablization(int iStreamProviderHandle) {
        return StandInCamera.answer("JStreamStablization.disableStablization", iStreamProviderHandle);
    }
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

    public static String enableStablization(int iStreamProviderHandle) {
        return StandInCamera.answer("JStreamStablization.enableStablization", iStreamProviderHandle);
    }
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

    public static String getStablizationInfo(int iStreamProviderHandle) {
        return StandInCamera.answer("JStreamStablization.getStablizationInfo", iStreamProviderHandle);
    }
    /**
     * Gives null after any exception other than GL-not-initialized.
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


    public static String removeStreamStablization(int iStreamProviderHandle) {
        return StandInCamera.answer("JStreamStablization.removeStreamStablization", iStreamProviderHandle);
    }
    /**
     * Catches every exception, so removal failures only show as false.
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
