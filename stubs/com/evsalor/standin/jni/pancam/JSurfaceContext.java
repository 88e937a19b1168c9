/*
 * Stand-in for JSurfaceContext of the camera SDK, whose native half (libpanorama_vr.so and the libraries it
 * needs) cannot be had here. The Java wrappers are the SDK's own, as in
 * src/main/java/com/evsalor/pancam/core/jni/JSurfaceContext.java (excluded from the build in favour of this copy, which lies apart from
 * its package's directory so that the exclusion does not reach it); each native method
 * is answered by the stand-in camera device com.evsalor.standin.StandInCamera instead of the
 * library, and fails with "not supported" where the stand-in cannot serve it.
 */
package com.evsalor.pancam.core.jni;

import com.evsalor.standin.StandInCamera;

import android.view.Surface;

import com.evsalor.pancam.core.jni.extractor.NativeValueExtractor;
import com.evsalor.pancam.customer.exception.IchGLSurfaceNotSetException;

public class JSurfaceContext {
    static {
        NativeLibraryLoader.loadLibrary();
    }

    public static String createSurfaceContext(Surface surface) {
        return StandInCamera.answer("JSurfaceContext.createSurfaceContext", surface);
    }
    /**
     * Returns the native surface handle, or -1 when extraction fails. Check for -1 before passing
     * the result on as a surfaceHandle.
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

    public static String deleteSurfaceContext(int surfaceHandle) {
        return StandInCamera.answer("JSurfaceContext.deleteSurfaceContext", surfaceHandle);
    }
    /**
     * Wraps deleteSurfaceContext; every exception gives false.
     */
    public static boolean deleteSurface_Jni(int surfaceHandle){
        String jsonData = deleteSurfaceContext(surfaceHandle);
        try {
            return NativeValueExtractor.extractNativeBoolValue(jsonData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String setViewPort(int iStreamProviderHandle, int x, int y, int width, int height) {
        return StandInCamera.answer("JSurfaceContext.setViewPort", iStreamProviderHandle, x, y, width, height);
    }
    /**
     * Surface-not-set reaches the caller, so a missing surface is distinguishable from a false
     * result.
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
