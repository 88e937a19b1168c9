/*
 * Wraps native camera-session calls, each of which returns a String, and turns that String into an
 * int or boolean through NativeValueExtractor. Each _Jni method calls its native counterpart and
 * then parses the result. A declared session or transport exception from parsing is rethrown,
 * while any other failure is printed and mapped to -1 or false. The native library is loaded when
 * the class initializes, before any native method can be called.
 */
package com.evsalor.control.core.jni;

import com.evsalor.control.core.jni.extractor.NativeValueExtractor;
import com.evsalor.control.core.jni.util.NativeLibraryLoader;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.exception.IchTransportException;

public class JCameraSession {
	static {
		NativeLibraryLoader.loadLibrary();
	}
	
	public static int prepareSession_Jni(int sessionID, String ipAddr, String port, String proxyUrl) throws IchTransportException {
		// The native call sits outside the try, so anything it throws reaches the caller directly
		// instead of becoming -1.
		String str = prepareSessionNET(sessionID, ipAddr, port, proxyUrl);
		try {
			return NativeValueExtractor.extractNativeIntValue(str);
		} catch (IchTransportException e) {
			// Rethrown so that a transport failure stays distinct from the -1 returned for other
			// parse errors.
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public static native String prepareSessionNET(int sessionID, String ipAddr, String port, String proxyUrl);

	/**
	 * Overload for a UVC session; it uses the same parsing and fallback as the network variant
	 * above.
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

	public static native String prepareSessionUVC(int sessionID, boolean virtualLoopbackOpened, int width, int height, int fps);
	
	public static native String destroySession(int sessionID) throws IchInvalidSessionException;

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
	
	public static native String createJniSession();
	
	/**
	 * No checked exception is rethrown here: every extractor failure yields -1.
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
	
	public static native String deleteJniSession(int sessionID);
	
	/**
	 * Any extractor failure yields false, so false can mean either a failed delete or an
	 * unparsable reply.
	 */
	public static boolean deleteJniSession_Jni(int sessionID) {
		String str = deleteJniSession(sessionID);
		try {
			return NativeValueExtractor.extractNativeBoolValue(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static native String checkConnection(int sessionID) throws IchInvalidSessionException;
	
	/**
	 * An invalid session from the extractor is rethrown rather than reported as a lost connection.
	 */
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
