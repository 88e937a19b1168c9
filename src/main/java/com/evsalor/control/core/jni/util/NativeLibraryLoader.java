package com.evsalor.control.core.jni.util;

public class NativeLibraryLoader {
    public static boolean bLoaded;

    public static final String[] neonArmArchArray = {"armv7a", "armeabi-v7a"};
    public static final String intelArch = "x86";

    /**
     * Matches when arch is a substring of a listed name, so "v7a" matches "armv7a" but
     * "armv7a-neon" matches nothing.
     */
    public static boolean doSupportNeonArmArch(String arch) {
        for(String neonArch : neonArmArchArray) {
            if(neonArch.contains(arch)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Later calls return at once while bLoaded is true.
     */
    public static void loadLibrary() {
        if (bLoaded) return;

        try {
            loadNativeLibraries();
        } catch (UnsatisfiedLinkError e) {
            // A missing library leaves bLoaded false; the class that asked still loads and its
            // native calls fail on their own.
            android.util.Log.w("NativeLibraryLoader", "control: " + e.getMessage());
            return;
        }

        bLoaded = true;
    }

    public static void loadNativeLibraries() {
        // dependencies are loaded before the libraries that use them
        System.loadLibrary("c++_shared");
        // If any loadLibrary throws UnsatisfiedLinkError, bLoaded stays false, so the next
        // loadLibrary call retries the whole list.
        System.loadLibrary("usb_transport");
        System.loadLibrary("depth_net_transport");
        System.loadLibrary("reliant");
        System.loadLibrary("control");
    }
}
