/*
 * Stand-in for JUsbTransportCore of the camera SDK, whose native half (libusb_transport.so and the libraries it
 * needs) cannot be had here. The Java wrappers are the SDK's own, as in
 * src/main/java/com/evsalor/reliant/core/jni/JUsbTransportCore.java (excluded from the build in favour of this copy, which lies apart from
 * its package's directory so that the exclusion does not reach it); each native method
 * is answered by the stand-in camera device com.evsalor.standin.StandInCamera instead of the
 * library, and fails with "not supported" where the stand-in cannot serve it.
 */
package com.evsalor.reliant.core.jni;

import com.evsalor.standin.StandInCamera;

import com.evsalor.reliant.core.jni.routines.NativeLibraryLoader;
import com.evsalor.reliant.customer.exception.IchTransportException;

public class JUsbTransportCore {

	/**
	 * Any native result other than 0 is turned into an IchTransportException that carries the
	 * code.
	 */
	public final static int USB_TRANSPORT_SUCCESS = 0;

	/**
	 * These wrappers only ever return true; a failure is reported by the exception, never by
	 * false.
	 */
	public static boolean initMsdcScsi_Jni(String path) throws IchTransportException {
		int code = initMsdcScsi(path);
		if (code != USB_TRANSPORT_SUCCESS)
			throw new IchTransportException("Transport error, code: " + code);
		return true;
	}

	public static boolean initUvc_Jni(int vid, int pid, String dev_path, int device_id) throws IchTransportException {
		int code = initUvcIso(vid, pid, dev_path, device_id);
		if (code != USB_TRANSPORT_SUCCESS)
			throw new IchTransportException("Transport error, code: " + code);
		return true;
	}

	/**
	 * This overload starts the bulk UVC path, while the overload taking vid and pid starts the
	 * isochronous one.
	 */
	public static boolean initUvc_Jni() throws IchTransportException {
		int code = initUvcBulk();
		if (code != USB_TRANSPORT_SUCCESS)
			throw new IchTransportException("Transport error, code: " + code);
		return true;
	}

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
		// Loaded on first use of the class, before any native call.
		NativeLibraryLoader.loadLibrary("usb_transport");
	}

	/* *
	 * declare native method
	 * */
	public static int initMsdcScsi(String path) {
        return StandInCamera.answerInt("JUsbTransportCore.initMsdcScsi", path);
    }
	public static int initUvcIso(int vid, int pid, String dev_path, int device_id) {
        return StandInCamera.answerInt("JUsbTransportCore.initUvcIso", vid, pid, dev_path, device_id);
    }
	public static int initUvcBulk() {
        return StandInCamera.answerInt("JUsbTransportCore.initUvcBulk");
    }
	public static int release() {
        return StandInCamera.answerInt("JUsbTransportCore.release");
    }

}
