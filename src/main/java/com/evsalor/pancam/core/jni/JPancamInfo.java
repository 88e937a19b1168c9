/*
 * Exposes the native SDK version string through getSDKVersion_Jni, which decodes it with
 * NativeValueExtractor and returns null if decoding throws; the static initializer runs
 * NativeLibraryLoader.loadLibrary first.
 */
package com.evsalor.pancam.core.jni;

import com.evsalor.pancam.core.jni.extractor.NativeValueExtractor;

public class JPancamInfo {
    public native static String getSDKVersion();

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
