/*
 * Loads the app's native libraries at most once successfully per process, recording success in
 * bLoaded so that later calls return early.
 */
package com.evsalor.pancam.core.jni;

public class NativeLibraryLoader {
    public static boolean bLoaded = false;
    public static final String[] neonArmArchArray = {"armv7a", "armeabi-v7a"};
    public static final String intelArch = "x86";
    /**
     * Tests whether archContent is a substring of an entry: "armv7" matches "armv7a", while
     * "arm64-v8a" matches neither entry and returns false.
     */
    public static boolean doSupportNeonArmArch(String archContent){
        for (String archItem :
                neonArmArchArray) {

            if(archItem.contains(archContent)){
                return true;
            }
        }
        return false;
    }

    public static  void loadLibrary(){
        if(bLoaded){
            return;
        }

        try {
            loadNativeLibraries();
        } catch (UnsatisfiedLinkError e) {
            // A missing library leaves bLoaded false; the class that asked still loads and its
            // native calls fail on their own.
            android.util.Log.w("NativeLibraryLoader", "pancam: " + e.getMessage());
            return;
        }
        bLoaded = true;
    }

    /**
     * A failing load throws before the later libraries are reached; because bLoaded stays false,
     * the next loadLibrary call retries all five, and System.loadLibrary skips any library already
     * loaded.
     */
    public static  void loadNativeLibraries(){
        System.loadLibrary("c++_shared");
        System.loadLibrary("usb_transport");
        System.loadLibrary("depth_net_transport");
        System.loadLibrary("reliant");
        System.loadLibrary("panorama_vr");

    }

}
