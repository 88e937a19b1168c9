/*
 * Stand-in for JPancamInfo of the camera SDK, whose native half (libpanorama_vr.so and the libraries it
 * needs) cannot be had here. The Java wrappers are the SDK's own, as in
 * src/main/java/com/evsalor/pancam/core/jni/JPancamInfo.java (excluded from the build in favour of this copy, which lies apart from
 * its package's directory so that the exclusion does not reach it); each native method
 * is answered by the stand-in camera device com.evsalor.standin.StandInCamera instead of the
 * library, and fails with "not supported" where the stand-in cannot serve it.
 */
package com.evsalor.pancam.core.jni;

import com.evsalor.standin.StandInCamera;

import com.evsalor.pancam.core.jni.extractor.NativeValueExtractor;

public class JPancamInfo {
    public static String getSDKVersion() {
        return StandInCamera.answer("JPancamInfo.getSDKVersion");
    }

    /**
     * Returns null when the native result cannot be decoded into a string.
     */
    public static String getSDKVersion_Jni(){
        String nativeRet = getSDKVersion();
        try {
            return NativeValueExtractor.extractNativeStringValue(nativeRet);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static
    {
        NativeLibraryLoader.loadLibrary();
    }
}
