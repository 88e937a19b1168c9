/*
 * Stand-in for the native half of JSurfaceContext of the camera SDK (libpanorama_vr.so and the
 * libraries it needs), which cannot be had here: a Robolectric shadow of
 * com.evsalor.pancam.core.jni.JSurfaceContext, switched on for every test in
 * src/test/resources/robolectric.properties. Each native method is answered by the stand-in camera
 * device com.evsalor.standin.StandInCamera, and fails with "not supported" where the stand-in
 * cannot serve it; the Java wrappers around them are the SDK's own.
 */
package com.evsalor.standin.jni;

import com.evsalor.standin.StandInCamera;
import com.evsalor.pancam.core.jni.JSurfaceContext;
import android.view.Surface;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JSurfaceContext.class)
public class ShadowJSurfaceContext {

    @Implementation
    protected static String createSurfaceContext(Surface surface) {
        return StandInCamera.answer("JSurfaceContext.createSurfaceContext", surface);
    }

    @Implementation
    protected static String deleteSurfaceContext(int surfaceHandle) {
        return StandInCamera.answer("JSurfaceContext.deleteSurfaceContext", surfaceHandle);
    }

    @Implementation
    protected static String setViewPort(int iStreamProviderHandle, int x, int y, int width, int height) {
        return StandInCamera.answer("JSurfaceContext.setViewPort", iStreamProviderHandle, x, y, width, height);
    }
}
