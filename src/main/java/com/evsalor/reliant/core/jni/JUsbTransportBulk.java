/*
 * Static JNI bridge that hands an Android USB connection, configuration, interface and endpoint to
 * the usb_transport native library. Each _Jni wrapper forwards its arguments unchanged and returns
 * the native boolean. The static block loads the library when the class initializes, before any
 * native method can run.
 */
package com.evsalor.reliant.core.jni;

import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import com.evsalor.reliant.core.jni.routines.NativeLibraryLoader;

public class JUsbTransportBulk {

	/**
	 * fd, id and alt_setting are passed as given. What a false result means is decided in native
	 * code.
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

	/**
	 * Adds ep_index to the interface arguments, so an endpoint is identified by fd, interface id,
	 * alternate setting and index.
	 */
	public static boolean setUsbEndpoint_Jni(int fd, int id, int alt_setting, int ep_index, UsbEndpoint usbEndPoint) {
		return setUsbEndpoint(fd, id, alt_setting, ep_index, usbEndPoint);
	}

	/* *
	 * Load the native usb_transport library.
	 * */
	static {
		// Runs once, when the class is first initialized.
		NativeLibraryLoader.loadLibrary("usb_transport");
	}
	/* *
	 * declare native method
	 * */
	public native static boolean setUSBInterfaceInfo(int fd, int id, int alternateSetting, UsbInterface usbInterface);
	/**
	 * These natives are public, so callers may invoke them directly instead of through the
	 * wrappers.
	 */
	public native static boolean setUSBConfigurationInfo(int fd, UsbConfiguration usbConfig);
	public native static boolean setUsbDeviceConnection(UsbDeviceConnection usbDevConn);
	public native static boolean setUsbEndpoint(int fd, int id, int alternateSetting, int ep_index, UsbEndpoint usbEndPoint);

}
