/*
 * Stand-in for JPancamImage of the camera SDK, whose native half (libpanorama_vr.so and the libraries it
 * needs) cannot be had here. The Java wrappers are the SDK's own, as in
 * src/main/java/com/evsalor/pancam/core/jni/JPancamImage.java (excluded from the build in favour of this copy, which lies apart from
 * its package's directory so that the exclusion does not reach it); each native method
 * is answered by the stand-in camera device com.evsalor.standin.StandInCamera instead of the
 * library, and fails with "not supported" where the stand-in cannot serve it.
 */
package com.evsalor.pancam.core.jni;

import com.evsalor.standin.StandInCamera;

import com.evsalor.pancam.core.jni.extractor.NativeValueExtractor;
import com.evsalor.reliant.customer.exception.IchInvalidArgumentException;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;

public class JPancamImage {

    public static String update(int id, int width, int height, int format, byte[] imageArray, int length, float longitude) {
        return StandInCamera.answer("JPancamImage.update", id, width, height, format, imageArray, length, longitude);
    }
    public static String clear(int id) {
        return StandInCamera.answer("JPancamImage.clear", id);
    }
    public static String enableRender(int id,int length) {
        return StandInCamera.answer("JPancamImage.enableRender", id, length);
    }
    public static String enableGLRender(int id,int type) {
        return StandInCamera.answer("JPancamImage.enableGLRender", id, type);
    }

    /**
     * imageArray and length go to native code as given. Nothing here checks that length fits the
     * array or matches width and height.
     */
    public static boolean update_Jni(int id, int width, int height, int format, byte[] imageArray, int length, float longitude) throws IchInvalidArgumentException {
        String nativeRet = update(id, width, height, format, imageArray, length, longitude);
        try {
            return NativeValueExtractor.extractNativeBoolValue(nativeRet);
        } catch (IchInvalidArgumentException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean clear_Jni(int id){
        String nativeRet = clear(id);
        try {
            return NativeValueExtractor.extractNativeBoolValue(nativeRet);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * An invalid session or argument is thrown. Any other failure returns false.
     */
    public static boolean enableRender_Jni(int id,int length) throws IchInvalidSessionException, IchInvalidArgumentException {
        String nativeRet = enableRender(id,length);
        try {
            return NativeValueExtractor.extractNativeBoolValue(nativeRet);
        } catch (IchInvalidSessionException e) {
            throw e;
        } catch (IchInvalidArgumentException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The Java argument named length is passed as the native parameter named type. Returns an int,
     * and -1 on any untyped failure.
     */
    public static int enableGLRender_Jni(int id,int length) throws IchInvalidSessionException, IchInvalidArgumentException {
        String nativeRet = enableGLRender(id,length);
        try {
            return NativeValueExtractor.extractNativeIntValue(nativeRet);
        } catch (IchInvalidSessionException e) {
            throw e;
        } catch (IchInvalidArgumentException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
    static
    {
        NativeLibraryLoader.loadLibrary();
    }
}
