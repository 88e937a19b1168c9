/*
 * Stand-in for JUsbTransportMsdc of the camera SDK, whose native half (libusb_transport.so and the libraries it
 * needs) cannot be had here. The Java wrappers are the SDK's own, as in
 * src/main/java/com/evsalor/reliant/core/jni/JUsbTransportMsdc.java (excluded from the build in favour of this copy, which lies apart from
 * its package's directory so that the exclusion does not reach it); each native method
 * is answered by the stand-in camera device com.evsalor.standin.StandInCamera instead of the
 * library, and fails with "not supported" where the stand-in cannot serve it. Its class
 * initialiser loads usb_transport through the reliant NativeLibraryLoader (the original calls
 * System.loadLibrary, which would stop the class from loading when the library is missing).
 */
package com.evsalor.reliant.core.jni;

import com.evsalor.standin.StandInCamera;

import com.evsalor.reliant.customer.type.ICatchScsiCommandInfo;

public class JUsbTransportMsdc {

    public static int executeScsiCommand_Jni(ICatchScsiCommandInfo info, byte[] data) {
        // The native side receives the text of info.toString(), not the object.
        return executeScsiCommand(info.toString(), data);
    }
    /**
     * These return the native int codes unchanged and, unlike JUsbTransportCore, do not throw.
     */
    public static int switchToPlayback_Jni() { return switchToPlayback(); }
    public static int switchToPreview_Jni() { return switchToPreview(); }
    public static int getCurrentMode_Jni() { return getCurrentMode(); }



    /* *
     * Load the native usb_transport library.
     * */
    static {
        // Loads the same library as the other transport classes.
        com.evsalor.reliant.core.jni.routines.NativeLibraryLoader.loadLibrary("usb_transport");
    }
    /* *
     * declare native method
     * */
    public static int executeScsiCommand(String cmdInfo, byte[] data) {
        return StandInCamera.answerInt("JUsbTransportMsdc.executeScsiCommand", cmdInfo, data);
    }
    public static int switchToPlayback() {
        return StandInCamera.answerInt("JUsbTransportMsdc.switchToPlayback");
    }
    public static int switchToPreview() {
        return StandInCamera.answerInt("JUsbTransportMsdc.switchToPreview");
    }
    public static int getCurrentMode() {
        return StandInCamera.answerInt("JUsbTransportMsdc.getCurrentMode");
    }

}
