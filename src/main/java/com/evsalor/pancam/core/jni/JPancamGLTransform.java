/*
 * Static wrappers over native calls that act on a GL transform identified by an int id. They reset
 * it, rotate it by axis and angle or by a timestamped coord vector, locate it, scale it, pass
 * accel and gyro x, y, z values with a timestamp, and remove it. Each native method returns a
 * String that NativeValueExtractor decodes into a boolean. IchInvalidArgumentException is rethrown
 * where a wrapper declares it; any other exception is printed and becomes false. The two
 * rotate_Jni overloads dispatch to rotateA and rotateB respectively.
 */
package com.evsalor.pancam.core.jni;

import com.evsalor.pancam.core.jni.extractor.NativeValueExtractor;
import com.evsalor.reliant.customer.exception.IchInvalidArgumentException;

public class JPancamGLTransform {

    /**
     * Resets the transform to its original state.
     *
     * @param id pancamGLTransformer id
     */
    public native static String reset(int id);
    public native static String rotateA(int id, float x, float y, float z, float degrees);
    public native static String rotateB(int id, int coord, float x, float y, float z, long timestamp);
    public native static String locate(int id, float degrees);
    public native static String scale(int id, float times);
    public native static String updateAccel(int id, float x, float y, float z, long timestamp);
    public native static String updateGyro(int id, float x, float y, float z, long timestamp);
    public native static String removeGLTransform(int id);


    /**
     * No typed exception is declared, so every decoding failure becomes false.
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
     * The four-float form calls rotateA with an x, y, z axis and an angle in degrees.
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

    /**
     * The coord form calls rotateB with x, y, z and a timestamp instead of an angle. Java picks
     * this overload from its int and long parameters.
     */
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
     * The longitude argument is passed as the native parameter named degrees.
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

    /**
     * times goes to the native call unchanged; a value rejected there comes back as
     * IchInvalidArgumentException.
     */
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
     * Same shape as updateGyro_Jni: three floats plus a long timestamp, with only invalid-argument
     * rethrown.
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

    /**
     * Runs NativeLibraryLoader.loadLibrary on class initialization, ahead of any native call
     * above.
     */
    static
    {
        NativeLibraryLoader.loadLibrary();
    }
}
