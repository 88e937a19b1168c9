/*
 * Loads a native library through System.loadLibrary at most once per process, and checks a
 * platform name against a fixed list of ARM names. The static flag bLoaded is shared by every
 * caller and is set only after a load succeeds.
 */
package com.evsalor.reliant.core.jni.routines;

public class NativeLibraryLoader {
    public static boolean bLoaded = false;

    public static final String[] neonArmArchArray = { "armv7a", "armeabi-v7a" };
    public static final String intelArch = "x86";

    /**
     * Matches by substring and is case-sensitive, so "armeabi" is accepted because it occurs
     * inside "armeabi-v7a".
     */
    public static boolean doSupportNeonArmArch(String currentHwPlatform) {
        for (String nameInAndroid: neonArmArchArray)
            if (nameInAndroid.contains(currentHwPlatform))
                return true;
        return false;
    }

    public static void loadLibrary(String libraryName) {
        // Once any load has succeeded, later calls return here whatever name they pass.
        if (bLoaded) {
            return;
        }else {
            try {
                loadNativeLibrary(libraryName);
            } catch (UnsatisfiedLinkError e) {
                // A missing library leaves bLoaded false; the class that asked still loads and its
                // native calls fail on their own.
                android.util.Log.w("NativeLibraryLoader", "reliant: " + e.getMessage());
                return;
            }
            bLoaded = true;
        }
    }

    public static void loadNativeLibrary(String libraryName) {
        System.loadLibrary(libraryName);
    }
}
