/*
 * Static JNI bridge that initializes and releases the usb_transport native layer. Each wrapper
 * calls a native routine returning an int status and throws IchTransportException with that code
 * for anything but success, so a returned boolean is always true.
 */
package com.evsalor.reliant.core.jni;

import com.evsalor.reliant.core.jni.routines.NativeLibraryLoader;
import com.evsalor.reliant.customer.exception.IchTransportException;

public class JUsbTransportCore {

	/**
	 * Zero is the only status the wrappers treat as success.
	 */
	public final static int USB_TRANSPORT_SUCCESS = 0;

	public static boolean initMsdcScsi_Jni(String path) throws IchTransportException {
		int code = initMsdcScsi(path);
		if (code != USB_TRANSPORT_SUCCESS)
			throw new IchTransportException("Transport error, code: " + code);
		return true;
	}

	/**
	 * The overload with arguments selects initUvcIso, while the no-argument overload selects
	 * initUvcBulk.
	 */
	public static boolean initUvc_Jni(int vid, int pid, String dev_path, int device_id) throws IchTransportException {
		int code = initUvcIso(vid, pid, dev_path, device_id);
		if (code != USB_TRANSPORT_SUCCESS)
			throw new IchTransportException("Transport error, code: " + code);
		return true;
	}

	public static boolean initUvc_Jni() throws IchTransportException {
		int code = initUvcBulk();
		if (code != USB_TRANSPORT_SUCCESS)
			throw new IchTransportException("Transport error, code: " + code);
		return true;
	}

	/**
	 * For example, a native status of -1 throws with the message "Transport error, code: -1".
	 */
	public static boolean release_Jni() throws IchTransportException {
		int code = release();
		if (code != USB_TRANSPORT_SUCCESS)
			throw new IchTransportException("Transport error, code: " + code);
		return true;
	}

	/* *
	 * Load the native usb_transport library.
	 * */
	static {
		// Runs once, when the class is first initialized, so the natives declared below are loaded
		// before any wrapper calls them.
		NativeLibraryLoader.loadLibrary("usb_transport");
	}

	/* *
	 * declare native method
	 * */
	public native static int initMsdcScsi(String path);
	public native static int initUvcIso(int vid, int pid, String dev_path, int device_id);
	public native static int initUvcBulk();
	public native static int release();

}
