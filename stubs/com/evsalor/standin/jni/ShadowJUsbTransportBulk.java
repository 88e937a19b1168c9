/*
 * Stand-in for the native half of JUsbTransportBulk of the camera SDK (libusb_transport.so and the
 * libraries it needs), which cannot be had here: a Robolectric shadow of
 * com.evsalor.reliant.core.jni.JUsbTransportBulk, switched on for every test in
 * src/test/resources/robolectric.properties. Each native method is answered by the stand-in camera
 * device com.evsalor.standin.StandInCamera, and fails with "not supported" where the stand-in
 * cannot serve it; the Java wrappers around them are the SDK's own.
 */
package com.evsalor.standin.jni;

import com.evsalor.standin.StandInCamera;
import com.evsalor.reliant.core.jni.JUsbTransportBulk;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JUsbTransportBulk.class)
public class ShadowJUsbTransportBulk {

    @Implementation
    protected static boolean setUSBInterfaceInfo(int fd, int id, int alternateSetting, UsbInterface usbInterface) {
        return StandInCamera.answerBoolean("JUsbTransportBulk.setUSBInterfaceInfo", fd, id, alternateSetting, usbInterface);
    }

    @Implementation
    protected static boolean setUSBConfigurationInfo(int fd, UsbConfiguration usbConfig) {
        return StandInCamera.answerBoolean("JUsbTransportBulk.setUSBConfigurationInfo", fd, usbConfig);
    }

    @Implementation
    protected static boolean setUsbDeviceConnection(UsbDeviceConnection usbDevConn) {
        return StandInCamera.answerBoolean("JUsbTransportBulk.setUsbDeviceConnection", usbDevConn);
    }

    @Implementation
    protected static boolean setUsbEndpoint(int fd, int id, int alternateSetting, int ep_index, UsbEndpoint usbEndPoint) {
        return StandInCamera.answerBoolean("JUsbTransportBulk.setUsbEndpoint", fd, id, alternateSetting, ep_index, usbEndPoint);
    }
}
