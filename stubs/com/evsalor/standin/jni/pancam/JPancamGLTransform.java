/*
 * Stand-in for JPancamGLTransform of the camera SDK, whose native half (libpanorama_vr.so and the libraries it
 * needs) cannot be had here. The Java wrappers are the SDK's own, as in
 * src/main/java/com/evsalor/pancam/core/jni/JPancamGLTransform.java (excluded from the build in favour of this copy, which lies apart from
 * its package's directory so that the exclusion does not reach it); each native method
 * is answered by the stand-in camera device com.evsalor.standin.StandInCamera instead of the
 * library, and fails with "not supported" where the stand-in cannot serve it.
 */
package com.evsalor.pancam.core.jni;

import com.evsalor.standin.StandInCamera;

import com.evsalor.pancam.core.jni.extractor.NativeValueExtractor;
import com.evsalor.reliant.customer.exception.IchInvalidArgumentException;

/**
 * Transform calls keyed by a transformer id. Only IchInvalidArgumentException is rethrown; other
 * failures are logged and return false.
 */
public class JPancamGLTransform {

    /**
     * Resets the transform to its original state.
     *
     * @param id pancamGLTransformer id
     */
    public static String reset(int id) {
        return StandInCamera.answer("JPancamGLTransform.reset", id);
    }
    public static String rotateA(int id, float x, float y, float z, float degrees) {
        return StandInCamera.answer("JPancamGLTransform.rotateA", id, x, y, z, degrees);
    }
    public static String rotateB(int id, int coord, float x, float y, float z, long timestamp) {
        return StandInCamera.answer("JPancamGLTransform.rotateB", id, coord, x, y, z, timestamp);
    }
    public static String locate(int id, float degrees) {
        return StandInCamera.answer("JPancamGLTransform.locate", id, degrees);
    }
    public static String scale(int id, float times) {
        return StandInCamera.answer("JPancamGLTransform.scale", id, times);
    }
    public static String updateAccel(int id, float x, float y, float z, long timestamp) {
        return StandInCamera.answer("JPancamGLTransform.updateAccel", id, x, y, z, timestamp);
    }
    public static String updateGyro(int id, float x, float y, float z, long timestamp) {
        return StandInCamera.answer("JPancamGLTransform.updateGyro", id, x, y, z, timestamp);
    }
    public static String removeGLTransform(int id) {
        return StandInCamera.answer("JPancamGLTransform.removeGLTransform", id);
    }


    /**
     * Declares no exceptions, so any failure returns false.
     */
    public static boolean removeGLTransform_Jni(int id) {
        String nativeRet = removeGLTransform(id);
        try {
            return NativeValueExtractor.extractNativeBoolValue(nativeRet);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean reset_Jni(int id) {
        String nativeRet = reset(id);
        try {
            return NativeValueExtractor.extractNativeBoolValue(nativeRet);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * This overload forwards x, y, z and degrees to rotateA. The overload taking coord and a
     * timestamp forwards to rotateB. Both share one Java name, so the argument types decide which
     * native call runs.
     */
    public static boolean rotate_Jni(int id, float x, float y, float z, float degrees) throws IchInvalidArgumentException {
        String nativeRet = rotateA(id, x, y, z, degrees);
        try {
            return NativeValueExtractor.extractNativeBoolValue(nativeRet);
        } catch (IchInvalidArgumentException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean rotate_Jni(int id, int coord, float x, float y, float z, long timestamp) throws IchInvalidArgumentException {
        String nativeRet = rotateB(id, coord, x, y, z, timestamp);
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
     * The longitude argument is passed as the native degrees parameter without conversion.
     */
    public static boolean locate_Jni(int id, float longitude) throws IchInvalidArgumentException {
        String nativeRet = locate(id, longitude);
        try {
            return NativeValueExtractor.extractNativeBoolValue(nativeRet);
        } catch (IchInvalidArgumentException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean scale_Jni(int id, float times) throws IchInvalidArgumentException {
        String nativeRet = scale(id, times);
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
     * The sensor values and the timestamp go to native code unchanged. No ordering or range is
     * checked here.
     */
    public static boolean updateAccel_Jni(int id, float x, float y, float z, long timestamp) throws IchInvalidArgumentException {
        String nativeRet = updateAccel(id, x, y, z, timestamp);
        try {
            return NativeValueExtractor.extractNativeBoolValue(nativeRet);
        } catch (IchInvalidArgumentException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean updateGyro_Jni(int id, float x, float y, float z, long timestamp) throws IchInvalidArgumentException {
        String nativeRet = updateGyro(id, x, y, z, timestamp);
        try {
            return NativeValueExtractor.extractNativeBoolValue(nativeRet);
        } catch (IchInvalidArgumentException e) {
            throw e;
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
