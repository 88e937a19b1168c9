/*
 * Stand-in for JUsbTransportBulk of the camera SDK, whose native half (libusb_transport.so and the libraries it
 * needs) cannot be had here. The Java wrappers are the SDK's own, as in
 * src/main/java/com/evsalor/reliant/core/jni/JUsbTransportBulk.java (excluded from the build in favour of this copy, which lies apart from
 * its package's directory so that the exclusion does not reach it); each native method
 * is answered by the stand-in camera device com.evsalor.standin.StandInCamera instead of the
 * library, and fails with "not supported" where the stand-in cannot serve it.
 */
package com.evsalor.reliant.core.jni;

import com.evsalor.standin.StandInCamera;

import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import com.evsalor.reliant.core.jni.routines.NativeLibraryLoader;

public class JUsbTransportBulk {

	/**
	 * Each wrapper forwards its arguments unchanged and returns the native method's boolean as is.
	 */
	public static boolean setUSBInterfaceInfo_Jni(int fd, int id, int alt_setting, UsbInterface usbInterface) {
		return setUSBInterfaceInfo(fd, id, alt_setting, usbInterface);
	}
	public static boolean setUsbConfigurationInfo_Jni(int fd, UsbConfiguration config) {
		return setUSBConfigurationInfo(fd, config);
	}
	public static boolean setUsbDeviceConnection_Jni(UsbDeviceConnection conn) {
		return setUsbDeviceConnection(conn);
	}

	public static boolean setUsbEndpoint_Jni(int fd, int id, int alt_setting, int ep_index, UsbEndpoint usbEndPoint) {
		return setUsbEndpoint(fd, id, alt_setting, ep_index, usbEndPoint);
	}

	/* *
	 * Load the native usb_transport library.
	 * */
	static {
		// The static block runs on first use of the class, so the library is loaded before any
		// native method here can be called.
		NativeLibraryLoader.loadLibrary("usb_transport");
	}
	/* *
	 * declare native method
	 * */
	public static boolean setUSBInterfaceInfo(int fd, int id, int alternateSetting, UsbInterface usbInterface) {
        return StandInCamera.answerBoolean("JUsbTransportBulk.setUSBInterfaceInfo", fd, id, alternateSetting, usbInterface);
    }
	public static boolean setUSBConfigurationInfo(int fd, UsbConfiguration usbConfig) {
        return StandInCamera.answerBoolean("JUsbTransportBulk.setUSBConfigurationInfo", fd, usbConfig);
    }
	public static boolean setUsbDeviceConnection(UsbDeviceConnection usbDevConn) {
        return StandInCamera.answerBoolean("JUsbTransportBulk.setUsbDeviceConnection", usbDevConn);
    }
	public static boolean setUsbEndpoint(int fd, int id, int alternateSetting, int ep_index, UsbEndpoint usbEndPoint) {
        return StandInCamera.answerBoolean("JUsbTransportBulk.setUsbEndpoint", fd, id, alternateSetting, ep_index, usbEndPoint);
    }

}
