/*
 * Stand-in for JCameraSession of the camera SDK, whose native half (libcontrol.so and the libraries it
 * needs) cannot be had here. The Java wrappers are the SDK's own, as in
 * src/main/java/com/evsalor/control/core/jni/JCameraSession.java (excluded from the build in favour of this copy, which lies apart from
 * its package's directory so that the exclusion does not reach it); each native method
 * is answered by the stand-in camera device com.evsalor.standin.StandInCamera instead of the
 * library, and fails with "not supported" where the stand-in cannot serve it.
 */
package com.evsalor.control.core.jni;

import com.evsalor.standin.StandInCamera;

import com.evsalor.control.core.jni.extractor.NativeValueExtractor;
import com.evsalor.control.core.jni.util.NativeLibraryLoader;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.exception.IchTransportException;

public class JCameraSession {
	static {
		// Runs when the class is first used, so the native library is loaded before any native
		// method below is called.
		NativeLibraryLoader.loadLibrary();
	}
	
	/**
	 * The native side returns its result as a string, and the extractor turns it into an int or
	 * may throw IchTransportException. Any other failure is only printed, and -1 is returned.
	 */
	public static int prepareSession_Jni(int sessionID, String ipAddr, String port, String proxyUrl) throws IchTransportException {
		String str = prepareSessionNET(sessionID, ipAddr, port, proxyUrl);
		try {
			return NativeValueExtractor.extractNativeIntValue(str);
		} catch (IchTransportException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public static String prepareSessionNET(int sessionID, String ipAddr, String port, String proxyUrl) {
        return StandInCamera.answer("JCameraSession.prepareSessionNET", sessionID, ipAddr, port, proxyUrl);
    }

	/**
	 * This is the UVC variant. It also returns -1 when extraction fails with anything other than a
	 * transport exception.
	 */
	public static int prepareSession_Jni(int sessionID, boolean virtualLoopbackOpened, int width, int height, int fps) throws IchTransportException {
		String str = prepareSessionUVC(sessionID, virtualLoopbackOpened, width, height, fps);
		try {
			return NativeValueExtractor.extractNativeIntValue(str);
		} catch (IchTransportException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public static String prepareSessionUVC(int sessionID, boolean virtualLoopbackOpened, int width, int height, int fps) {
        return StandInCamera.answer("JCameraSession.prepareSessionUVC", sessionID, virtualLoopbackOpened, width, height, fps);
    }
	
	public static String destroySession(int sessionID) throws IchInvalidSessionException {
        return StandInCamera.answer("JCameraSession.destroySession", sessionID);
    }

	/**
	 * Only IchInvalidSessionException reaches the caller. Any other extraction failure gives
	 * false.
	 */
	public static boolean destroySession_Jni(int sessionID) throws IchInvalidSessionException {
		String str = destroySession(sessionID);
		try {
			return NativeValueExtractor.extractNativeBoolValue(str);
		} catch (IchInvalidSessionException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static String createJniSession() {
        return StandInCamera.answer("JCameraSession.createJniSession");
    }
	
	/**
	 * This declares no checked exception, so every extraction failure is printed and gives -1.
	 */
	public static int createJniSession_Jni() {
		String str = createJniSession();
		try {
			return NativeValueExtractor.extractNativeIntValue(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public static String deleteJniSession(int sessionID) {
        return StandInCamera.answer("JCameraSession.deleteJniSession", sessionID);
    }
	
	public static boolean deleteJniSession_Jni(int sessionID) {
		String str = deleteJniSession(sessionID);
		try {
			return NativeValueExtractor.extractNativeBoolValue(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static String checkConnection(int sessionID) throws IchInvalidSessionException {
        return StandInCamera.answer("JCameraSession.checkConnection", sessionID);
    }
	
	public static boolean checkConnection_Jni(int sessionID) throws IchInvalidSessionException {
		String str = checkConnection(sessionID);
		try {
			return NativeValueExtractor.extractNativeBoolValue(str);
		} catch (IchInvalidSessionException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
