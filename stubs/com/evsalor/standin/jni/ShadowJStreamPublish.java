/*
 * Stand-in for the native half of JStreamPublish of the camera SDK (libpanorama_vr.so and the
 * libraries it needs), which cannot be had here: a Robolectric shadow of
 * com.evsalor.pancam.core.jni.JStreamPublish, switched on for every test in
 * src/test/resources/robolectric.properties. Each native method is answered by the stand-in camera
 * device com.evsalor.standin.StandInCamera, and fails with "not supported" where the stand-in
 * cannot serve it; the Java wrappers around them are the SDK's own.
 */
package com.evsalor.standin.jni;

import com.evsalor.standin.StandInCamera;
import com.evsalor.pancam.core.jni.JStreamPublish;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JStreamPublish.class)
public class ShadowJStreamPublish {

    @Implementation
    protected static String createChannel(int iStreamProviderHandle,String jcred, String jname, String jdesc, boolean jpublic) {
        return StandInCamera.answer("JStreamPublish.createChannel", iStreamProviderHandle, jcred, jname, jdesc, jpublic);
    }

    @Implementation
    protected static String deleteChannel(int iStreamProviderHandle) {
        return StandInCamera.answer("JStreamPublish.deleteChannel", iStreamProviderHandle);
    }

    @Implementation
    protected static String isStreamSupportPublish(int iStreamProviderHandle) {
        return StandInCamera.answer("JStreamPublish.isStreamSupportPublish", iStreamProviderHandle);
    }

    @Implementation
    protected static String removeStreamPublish(int iStreamProviderHandle) {
        return StandInCamera.answer("JStreamPublish.removeStreamPublish", iStreamProviderHandle);
    }

    @Implementation
    protected static String startLive(int iStreamProviderHandle) {
        return StandInCamera.answer("JStreamPublish.startLive", iStreamProviderHandle);
    }

    @Implementation
    protected static String startPublishStreaming(int iStreamProviderHandle, String url) {
        return StandInCamera.answer("JStreamPublish.startPublishStreaming", iStreamProviderHandle, url);
    }

    @Implementation
    protected static String stopLive(int iStreamProviderHandle) {
        return StandInCamera.answer("JStreamPublish.stopLive", iStreamProviderHandle);
    }

    @Implementation
    protected static String stopPublishStreaming(int iStreamProviderHandle) {
        return StandInCamera.answer("JStreamPublish.stopPublishStreaming", iStreamProviderHandle);
    }
}
