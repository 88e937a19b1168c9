/*
 * Static JNI bridge for sending SCSI commands and switching modes through usb_transport. Every
 * wrapper returns the native int unchecked, so callers must interpret the status themselves.
 */
package com.evsalor.reliant.core.jni;

import com.evsalor.reliant.customer.type.ICatchScsiCommandInfo;

public class JUsbTransportMsdc {

    public static int executeScsiCommand_Jni(ICatchScsiCommandInfo info, byte[] data) {
        // The command is passed as its toString text, and the data array is passed to native code
        // unchanged.
        return executeScsiCommand(info.toString(), data);
    }
    public static int switchToPlayback_Jni() { return switchToPlayback(); }
    public static int switchToPreview_Jni() { return switchToPreview(); }
    public static int getCurrentMode_Jni() { return getCurrentMode(); }



    /* *
     * Load the native usb_transport library.
     * */
    static {
        // Loads the library with System.loadLibrary directly rather than through
        // NativeLibraryLoader.
        System.loadLibrary("usb_transport");
    }
    /* *
     * declare native method
     * */
    public native static int executeScsiCommand(String cmdInfo, byte[] data);
    public native static int switchToPlayback();
    public native static int switchToPreview();
    public native static int getCurrentMode();

}
