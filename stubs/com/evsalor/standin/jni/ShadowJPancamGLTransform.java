/*
 * Stand-in for the native half of JPancamGLTransform of the camera SDK (libpanorama_vr.so and the
 * libraries it needs), which cannot be had here: a Robolectric shadow of
 * com.evsalor.pancam.core.jni.JPancamGLTransform, switched on for every test in
 * src/test/resources/robolectric.properties. Each native method is answered by the stand-in camera
 * device com.evsalor.standin.StandInCamera, and fails with "not supported" where the stand-in
 * cannot serve it; the Java wrappers around them are the SDK's own.
 */
package com.evsalor.standin.jni;

import com.evsalor.standin.StandInCamera;
import com.evsalor.pancam.core.jni.JPancamGLTransform;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JPancamGLTransform.class)
public class ShadowJPancamGLTransform {

    @Implementation
    protected static String reset(int id) {
        return StandInCamera.answer("JPancamGLTransform.reset", id);
    }

    @Implementation
    protected static String rotateA(int id, float x, float y, float z, float degrees) {
        return StandInCamera.answer("JPancamGLTransform.rotateA", id, x, y, z, degrees);
    }

    @Implementation
    protected static String rotateB(int id, int coord, float x, float y, float z, long timestamp) {
        return StandInCamera.answer("JPancamGLTransform.rotateB", id, coord, x, y, z, timestamp);
    }

    @Implementation
    protected static String locate(int id, float degrees) {
        return StandInCamera.answer("JPancamGLTransform.locate", id, degrees);
    }

    @Implementation
    protected static String scale(int id, float times) {
        return StandInCamera.answer("JPancamGLTransform.scale", id, times);
    }

    @Implementation
    protected static String updateAccel(int id, float x, float y, float z, long timestamp) {
        return StandInCamera.answer("JPancamGLTransform.updateAccel", id, x, y, z, timestamp);
    }

    @Implementation
    protected static String updateGyro(int id, float x, float y, float z, long timestamp) {
        return StandInCamera.answer("JPancamGLTransform.updateGyro", id, x, y, z, timestamp);
    }

    @Implementation
    protected static String removeGLTransform(int id) {
        return StandInCamera.answer("JPancamGLTransform.removeGLTransform", id);
    }
}
