/*
 * Stand-in for the native half of JPancamGL of the camera SDK (libpanorama_vr.so and the libraries
 * it needs), which cannot be had here: a Robolectric shadow of
 * com.evsalor.pancam.core.jni.JPancamGL, switched on for every test in
 * src/test/resources/robolectric.properties. Each native method is answered by the stand-in camera
 * device com.evsalor.standin.StandInCamera, and fails with "not supported" where the stand-in
 * cannot serve it; the Java wrappers around them are the SDK's own.
 */
package com.evsalor.standin.jni;

import com.evsalor.standin.StandInCamera;
import com.evsalor.pancam.core.jni.JPancamGL;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JPancamGL.class)
public class ShadowJPancamGL {

    @Implementation
    protected static String init(int id) {
        return StandInCamera.answer("JPancamGL.init", id);
    }

    @Implementation
    protected static String release(int id) {
        return StandInCamera.answer("JPancamGL.release", id);
    }

    @Implementation
    protected static String setSurface(int id, int surfaceHandle, int type) {
        return StandInCamera.answer("JPancamGL.setSurface", id, surfaceHandle, type);
    }

    @Implementation
    protected static String removeSurface(int id, int surfaceHandle, int type) {
        return StandInCamera.answer("JPancamGL.removeSurface", id, surfaceHandle, type);
    }

    @Implementation
    protected static String setFormat(int id, int width, int height, int fps) {
        return StandInCamera.answer("JPancamGL.setFormat", id, width, height, fps);
    }

    @Implementation
    protected static String getPancamGLStablization(int id) {
        return StandInCamera.answer("JPancamGL.getPancamGLStablization", id);
    }

    @Implementation
    protected static String clearFormat(int id) {
        return StandInCamera.answer("JPancamGL.clearFormat", id);
    }

    @Implementation
    protected static String changePanoramaType(int id, int type) {
        return StandInCamera.answer("JPancamGL.changePanoramaType", id, type);
    }

    @Implementation
    protected static String removeGL(int id) {
        return StandInCamera.answer("JPancamGL.removeGL", id);
    }

    @Implementation
    protected static String getPancamGLTransport(int id) {
        return StandInCamera.answer("JPancamGL.getPancamGLTransport", id);
    }
}
