/*
 * Stand-in for the native half of JUsbTransportCore of the camera SDK (libusb_transport.so and the
 * libraries it needs), which cannot be had here: a Robolectric shadow of
 * com.evsalor.reliant.core.jni.JUsbTransportCore, switched on for every test in
 * src/test/resources/robolectric.properties. Each native method is answered by the stand-in camera
 * device com.evsalor.standin.StandInCamera, and fails with "not supported" where the stand-in
 * cannot serve it; the Java wrappers around them are the SDK's own.
 */
package com.evsalor.standin.jni;

import com.evsalor.standin.StandInCamera;
import com.evsalor.reliant.core.jni.JUsbTransportCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JUsbTransportCore.class)
public class ShadowJUsbTransportCore {

    @Implementation
    protected static int initMsdcScsi(String path) {
        return StandInCamera.answerInt("JUsbTransportCore.initMsdcScsi", path);
    }

    @Implementation
    protected static int initUvcIso(int vid, int pid, String dev_path, int device_id) {
        return StandInCamera.answerInt("JUsbTransportCore.initUvcIso", vid, pid, dev_path, device_id);
    }

    @Implementation
    protected static int initUvcBulk() {
        return StandInCamera.answerInt("JUsbTransportCore.initUvcBulk");
    }

    @Implementation
    protected static int release() {
        return StandInCamera.answerInt("JUsbTransportCore.release");
    }
}
