/*
 * Stand-in for JPancamGL of the camera SDK, whose native half (libpanorama_vr.so and the libraries it
 * needs) cannot be had here. The Java wrappers are the SDK's own, as in
 * src/main/java/com/evsalor/pancam/core/jni/JPancamGL.java (excluded from the build in favour of this copy, which lies apart from
 * its package's directory so that the exclusion does not reach it); each native method
 * is answered by the stand-in camera device com.evsalor.standin.StandInCamera instead of the
 * library, and fails with "not supported" where the stand-in cannot serve it.
 */
package com.evsalor.pancam.core.jni;

import com.evsalor.standin.StandInCamera;

import com.evsalor.pancam.core.jni.extractor.NativeValueExtractor;
import com.evsalor.pancam.customer.exception.IchGLAlreadyInitedException;
import com.evsalor.pancam.customer.exception.IchGLFormatNotSupportedException;
import com.evsalor.pancam.customer.exception.IchGLNotInitedException;
import com.evsalor.pancam.customer.exception.IchGLPanoramaTypeNotSupportedException;
import com.evsalor.pancam.customer.exception.IchGLSurfaceAlreadySetException;
import com.evsalor.pancam.customer.exception.IchGLSurfaceNotSetException;
import com.evsalor.reliant.customer.exception.IchInvalidArgumentException;

/**
 * Native GL calls keyed by id. Each wrapper rethrows only the exceptions in its throws clause, and
 * logs anything else before returning false or -1.
 */
public class JPancamGL {

    public static String init(int id) {
        return StandInCamera.answer("JPancamGL.init", id);
    }
    public static String release(int id) {
        return StandInCamera.answer("JPancamGL.release", id);
    }
    public static String setSurface(int id, int surfaceHandle, int type) {
        return StandInCamera.answer("JPancamGL.setSurface", id, surfaceHandle, type);
    }
    public static String removeSurface(int id, int surfaceHandle, int type) {
        return StandInCamera.answer("JPancamGL.removeSurface", id, surfaceHandle, type);
    }
    public static String setFormat(int id, int width, int height, int fps) {
        return StandInCamera.answer("JPancamGL.setFormat", id, width, height, fps);
    }
    public static String getPancamGLStablization(int id) {
        return StandInCamera.answer("JPancamGL.getPancamGLStablization", id);
    }

    /**
     * Clears the pancam GL format.
     * @param id pancamGL id
     */
    public static String clearFormat(int id) {
        return StandInCamera.answer("JPancamGL.clearFormat", id);
    }

    public static String changePanoramaType(int id, int type) {
        return StandInCamera.answer("JPancamGL.changePanoramaType", id, type);
    }
    public static String removeGL(int id) {
        return StandInCamera.answer("JPancamGL.removeGL", id);
    }
    public static String getPancamGLTransport(int id) {
        return StandInCamera.answer("JPancamGL.getPancamGLTransport", id);
    }


    /**
     * -1 signals a decode failure, as in getPancamGLStablization_Jni.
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
     * The typed catches must stay above catch (Exception), because Java rejects a subclass catch
     * placed after its superclass. Rethrowing them lets callers tell an already initialised GL or
     * an unsupported panorama type apart from other failures.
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
     * Only the not-initialised state is surfaced as an exception. Any other failure returns false.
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
     * surfaceHandle and type are passed to native code unchecked. A surface that is already set
     * comes back as IchGLSurfaceAlreadySetException rather than false.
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
     * A format the native side rejects as unsupported is thrown as
     * IchGLFormatNotSupportedException, not returned as false.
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
     * Three typed exceptions are rethrown. Everything else, including a malformed native result,
     * returns false.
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
     * Declares no exceptions, so every failure comes back as false, whatever its cause.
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

    static
    {
        NativeLibraryLoader.loadLibrary();
    }
}
