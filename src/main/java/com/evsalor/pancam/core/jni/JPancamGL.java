/*
 * Static wrappers over native calls that manage a pancam GL instance identified by an int id. They
 * cover init and release, attaching and detaching surfaces, setting or clearing the format,
 * changing panorama type, reading stabilization and transport values, and removing the instance.
 * Each native method returns a String that NativeValueExtractor decodes. Any typed Ich exception a
 * wrapper declares is rethrown to the caller; other exceptions are printed and mapped to false, or
 * to -1 for the int getters. The class keeps no state of its own between calls.
 */
package com.evsalor.pancam.core.jni;

import com.evsalor.pancam.core.jni.extractor.NativeValueExtractor;
import com.evsalor.pancam.customer.exception.IchGLAlreadyInitedException;
import com.evsalor.pancam.customer.exception.IchGLFormatNotSupportedException;
import com.evsalor.pancam.customer.exception.IchGLNotInitedException;
import com.evsalor.pancam.customer.exception.IchGLPanoramaTypeNotSupportedException;
import com.evsalor.pancam.customer.exception.IchGLSurfaceAlreadySetException;
import com.evsalor.pancam.customer.exception.IchGLSurfaceNotSetException;
import com.evsalor.reliant.customer.exception.IchInvalidArgumentException;

public class JPancamGL {

    public native static String init(int id);
    public native static String release(int id);
    public native static String setSurface(int id, int surfaceHandle, int type);
    public native static String removeSurface(int id, int surfaceHandle, int type);
    public native static String setFormat(int id, int width, int height, int fps);
    public native static String getPancamGLStablization(int id);

    /**
     * Clears the pancam GL format.
     * @param id pancamGL id
     */
    public native static String clearFormat(int id);

    public native static String changePanoramaType(int id, int type);
    public native static String removeGL(int id);
    public native static String getPancamGLTransport(int id);


    /**
     * -1 is returned when the transport string cannot be decoded as an int.
     */
    public static int getPancamGLTransport_Jni(int id) {
        String nativeRet = getPancamGLTransport(id);
        try {
            return NativeValueExtractor.extractNativeIntValue(nativeRet);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * The typed catches come before catch (Exception) so these two errors reach the caller instead
     * of being printed and turned into false. Java rejects a subclass catch placed after a catch
     * of its superclass.
     */
    public static boolean init_Jni(int id) throws IchGLAlreadyInitedException, IchGLPanoramaTypeNotSupportedException {
        String nativeRet = init(id);
        try {
            return NativeValueExtractor.extractNativeBoolValue(nativeRet);
        } catch (IchGLAlreadyInitedException e) {
            throw e;
        } catch (IchGLPanoramaTypeNotSupportedException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A not-inited error is rethrown; any other decoding failure yields false.
     */
    public static boolean release_Jni(int id) throws IchGLNotInitedException {
        String nativeRet = release(id);
        try {
            return NativeValueExtractor.extractNativeBoolValue(nativeRet);
        } catch (IchGLNotInitedException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * surfaceHandle and type are passed through unchanged. An already-set surface or an
     * uninitialized instance is reported by exception, not by a false return.
     */
    public static boolean setSurface_Jni(int id, int surfaceHandle, int type) throws IchGLNotInitedException, IchGLSurfaceAlreadySetException {
        String nativeRet = setSurface(id, surfaceHandle, type);
        try {
            return NativeValueExtractor.extractNativeBoolValue(nativeRet);
        } catch (IchGLNotInitedException e) {
            throw e;
        } catch (IchGLSurfaceAlreadySetException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Mirrors setSurface_Jni: the handle and type identify the surface to detach, and a surface
     * that was never set raises IchGLSurfaceNotSetException.
     */
    public static boolean removeSurface_Jni(int id, int surfaceHandle, int type) throws IchGLNotInitedException, IchGLSurfaceNotSetException {
        String nativeRet = removeSurface(id, surfaceHandle, type);
        try {
            return NativeValueExtractor.extractNativeBoolValue(nativeRet);
        } catch (IchGLNotInitedException e) {
            throw e;
        } catch (IchGLSurfaceNotSetException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * width, height and fps go straight to the native call. An unsupported combination surfaces as
     * IchGLFormatNotSupportedException rather than as false.
     */
    public static boolean setFormat_Jni(int id, int width, int height, int fps) throws IchGLNotInitedException, IchGLFormatNotSupportedException {
        String nativeRet = setFormat(id, width, height, fps);
        try {
            return NativeValueExtractor.extractNativeBoolValue(nativeRet);
        } catch (IchGLNotInitedException e) {
            throw e;
        } catch (IchGLFormatNotSupportedException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Decoded as an int like the transport getter, with -1 when the string cannot be decoded.
     */
    public static int getPancamGLStablization_Jni(int id) {
        String nativeRet = getPancamGLStablization(id);
        try {
            return NativeValueExtractor.extractNativeIntValue(nativeRet);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static boolean clearFormat_Jni(int id) throws IchGLNotInitedException {
        String nativeRet = clearFormat(id);
        try {
            return NativeValueExtractor.extractNativeBoolValue(nativeRet);
        } catch (IchGLNotInitedException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Three typed errors pass through, including invalid-argument, so a rejected panoramaType
     * value reaches the caller as an exception.
     */
    public static boolean changePanoramaType_Jni(int id, int panoramaType) throws IchGLNotInitedException, IchGLPanoramaTypeNotSupportedException, IchInvalidArgumentException {
        String nativeRet = changePanoramaType(id, panoramaType);
        try {
            return NativeValueExtractor.extractNativeBoolValue(nativeRet);
        } catch (IchGLNotInitedException e) {
            throw e;
        } catch (IchGLPanoramaTypeNotSupportedException e) {
            throw e;
        } catch (IchInvalidArgumentException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Declares no exceptions, so every decoding failure, whatever its type, is printed and
     * reported as false.
     */
    public static boolean removeGL_Jni(int id) {
        String nativeRet = removeGL(id);
        try {
            return NativeValueExtractor.extractNativeBoolValue(nativeRet);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Runs NativeLibraryLoader.loadLibrary on class initialization, before any native method here
     * can be called.
     */
    static
    {
        NativeLibraryLoader.loadLibrary();
    }
}
