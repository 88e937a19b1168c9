/*
 * Stand-in for the native half of JPancamImage of the camera SDK (libpanorama_vr.so and the
 * libraries it needs), which cannot be had here: a Robolectric shadow of
 * com.evsalor.pancam.core.jni.JPancamImage, switched on for every test in
 * src/test/resources/robolectric.properties. Each native method is answered by the stand-in camera
 * device com.evsalor.standin.StandInCamera, and fails with "not supported" where the stand-in
 * cannot serve it; the Java wrappers around them are the SDK's own.
 */
package com.evsalor.standin.jni;

import com.evsalor.standin.StandInCamera;
import com.evsalor.pancam.core.jni.JPancamImage;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JPancamImage.class)
public class ShadowJPancamImage {

    @Implementation
    protected static String update(int id, int width, int height, int format, byte[] imageArray, int length, float longitude) {
        return StandInCamera.answer("JPancamImage.update", id, width, height, format, imageArray, length, longitude);
    }

    @Implementation
    protected static String clear(int id) {
        return StandInCamera.answer("JPancamImage.clear", id);
    }

    @Implementation
    protected static String enableRender(int id,int length) {
        return StandInCamera.answer("JPancamImage.enableRender", id, length);
    }

    @Implementation
    protected static String enableGLRender(int id,int type) {
        return StandInCamera.answer("JPancamImage.enableGLRender", id, type);
    }
}
