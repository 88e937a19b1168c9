/*
 * Binds an Android Surface to a native rendering context, identified by an int handle, and sets a
 * viewport rectangle or deletes the context through native calls that return JSON.
 */
package com.evsalor.pancam.core.jni;

import android.view.Surface;

import com.evsalor.pancam.core.jni.extractor.NativeValueExtractor;
import com.evsalor.pancam.customer.exception.IchGLSurfaceNotSetException;

public class JSurfaceContext {
    static {
        NativeLibraryLoader.loadLibrary();
    }

    public native static String createSurfaceContext(Surface surface);
    /**
     * Failure returns -1 rather than throwing, so callers check for it before using the handle.
     */
    public static int createSurfaceContext_Jni(Surface surface){
        String jsonData = createSurfaceContext(surface);
        try {
            return NativeValueExtractor.extractNativeIntValue(jsonData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public native static String deleteSurfaceContext(int surfaceHandle);
    public static boolean deleteSurface_Jni(int surfaceHandle){
        String jsonData = deleteSurfaceContext(surfaceHandle);
        try {
            return NativeValueExtractor.extractNativeBoolValue(jsonData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public native static String setViewPort(int iStreamProviderHandle, int x, int y, int width, int height);
    /**
     * Only a surface-not-set error propagates; x, y, width and height pass to native code
     * unchanged, and any other failure gives false.
     */
    public static boolean setViewPort_Jni(int iStreamProviderHandle, int x, int y, int width, int height){
        String jsonData = setViewPort(iStreamProviderHandle, x, y, width, height);
        try {
            return NativeValueExtractor.extractNativeBoolValue(jsonData);
        } catch (IchGLSurfaceNotSetException e) {
            throw e;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
