/*
 * Stand-in for the native half of JUsbTransportMsdc of the camera SDK (libusb_transport.so and the
 * libraries it needs), which cannot be had here: a Robolectric shadow of
 * com.evsalor.reliant.core.jni.JUsbTransportMsdc, switched on for every test in
 * src/test/resources/robolectric.properties. Each native method is answered by the stand-in camera
 * device com.evsalor.standin.StandInCamera, and fails with "not supported" where the stand-in
 * cannot serve it; the Java wrappers around them are the SDK's own.
 */
package com.evsalor.standin.jni;

import com.evsalor.standin.StandInCamera;
import com.evsalor.reliant.core.jni.JUsbTransportMsdc;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JUsbTransportMsdc.class)
public class ShadowJUsbTransportMsdc {

    @Implementation
    protected static int executeScsiCommand(String cmdInfo, byte[] data) {
        return StandInCamera.answerInt("JUsbTransportMsdc.executeScsiCommand", cmdInfo, data);
    }

    @Implementation
    protected static int switchToPlayback() {
        return StandInCamera.answerInt("JUsbTransportMsdc.switchToPlayback");
    }

    @Implementation
    protected static int switchToPreview() {
        return StandInCamera.answerInt("JUsbTransportMsdc.switchToPreview");
    }

    @Implementation
    protected static int getCurrentMode() {
        return StandInCamera.answerInt("JUsbTransportMsdc.getCurrentMode");
    }
}
