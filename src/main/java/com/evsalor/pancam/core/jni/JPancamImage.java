/*
 * Static wrappers over native calls that push image data into an instance identified by an int id,
 * clear it, and enable rendering. update_Jni, clear_Jni and enableRender_Jni decode the native
 * String as a boolean, while enableGLRender_Jni decodes it as an int. Declared Ich exceptions are
 * rethrown; other failures give false or -1.
 */
package com.evsalor.pancam.core.jni;

import com.evsalor.pancam.core.jni.extractor.NativeValueExtractor;
import com.evsalor.reliant.customer.exception.IchInvalidArgumentException;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;

public class JPancamImage {

    public native static String update(int id, int width, int height, int format, byte[] imageArray, int length, float longitude);
    public native static String clear(int id);
    public native static String enableRender(int id,int length);
    public native static String enableGLRender(int id,int type);

    /**
     * imageArray and length go to the native call as given, together with width, height, format
     * and longitude. Only invalid-argument is rethrown.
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

    /**
     * No typed exception is declared, so any decoding failure yields false.
     */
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
     * The surfaceID argument is passed as the native parameter named length.
     */
    public static boolean enableRender_Jni(int id,int surfaceID) throws IchInvalidSessionException, IchInvalidArgumentException {
        String nativeRet = enableRender(id,surfaceID);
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
     * The format argument is passed as the native parameter named type. Returns an int,
     * and -1 on any untyped failure.
     */
    public static int enableGLRender_Jni(int id,int format) throws IchInvalidSessionException, IchInvalidArgumentException {
        String nativeRet = enableGLRender(id,format);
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
    /**
     * Loads the native library through NativeLibraryLoader when the class is first initialized.
     */
    static
    {
        NativeLibraryLoader.loadLibrary();
    }
}
