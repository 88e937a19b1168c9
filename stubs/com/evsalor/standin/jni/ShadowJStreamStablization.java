/*
 * Stand-in for the native half of JStreamStablization of the camera SDK (libpanorama_vr.so and the
 * libraries it needs), which cannot be had here: a Robolectric shadow of
 * com.evsalor.pancam.core.jni.JStreamStablization, switched on for every test in
 * src/test/resources/robolectric.properties. Each native method is answered by the stand-in camera
 * device com.evsalor.standin.StandInCamera, and fails with "not supported" where the stand-in
 * cannot serve it; the Java wrappers around them are the SDK's own.
 */
package com.evsalor.standin.jni;

import com.evsalor.standin.StandInCamera;
import com.evsalor.pancam.core.jni.JStreamStablization;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JStreamStablization.class)
public class ShadowJStreamStablization {

    @Implementation
    protected static String disableStablization(int iStreamProviderHandle) {
        return StandInCamera.answer("JStreamStablization.disableStablization", iStreamProviderHandle);
    }

    @Implementation
    protected static String enableStablization(int iStreamProviderHandle) {
        return StandInCamera.answer("JStreamStablization.enableStablization", iStreamProviderHandle);
    }

    @Implementation
    protected static String getStablizationInfo(int iStreamProviderHandle) {
        return StandInCamera.answer("JStreamStablization.getStablizationInfo", iStreamProviderHandle);
    }

    @Implementation
    protected static String removeStreamStablization(int iStreamProviderHandle) {
        return StandInCamera.answer("JStreamStablization.removeStreamStablization", iStreamProviderHandle);
    }
}
