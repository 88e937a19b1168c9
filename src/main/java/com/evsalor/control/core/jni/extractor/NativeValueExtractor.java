package com.evsalor.control.core.jni.extractor;

import com.evsalor.control.core.jni.util.ExceptionUtil;
import com.evsalor.control.customer.exception.IchCameraModeException;
import com.evsalor.control.customer.exception.IchInvalidPasswdException;
import com.evsalor.reliant.customer.exception.IchAudioStreamClosedException;
import com.evsalor.reliant.customer.exception.IchBufferTooSmallException;
import com.evsalor.reliant.customer.exception.IchDeviceBusyException;
import com.evsalor.reliant.customer.exception.IchDeviceException;
import com.evsalor.reliant.customer.exception.IchFileNotFoundException;
import com.evsalor.reliant.customer.exception.IchInvalidArgumentException;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.exception.IchListenerExistsException;
import com.evsalor.reliant.customer.exception.IchListenerNotExistsException;
import com.evsalor.reliant.customer.exception.IchMuxerAlreadyStartedException;
import com.evsalor.reliant.customer.exception.IchMuxerNotStartedException;
import com.evsalor.reliant.customer.exception.IchMuxerStartFailedException;
import com.evsalor.reliant.customer.exception.IchNoSuchPathException;
import com.evsalor.reliant.customer.exception.IchNotImplementedException;
import com.evsalor.reliant.customer.exception.IchNotSupportedException;
import com.evsalor.reliant.customer.exception.IchPauseFailedException;
import com.evsalor.reliant.customer.exception.IchPbStreamPausedException;
import com.evsalor.reliant.customer.exception.IchPermissionDeniedException;
import com.evsalor.reliant.customer.exception.IchResumeFailedException;
import com.evsalor.reliant.customer.exception.IchSeekFailedException;
import com.evsalor.reliant.customer.exception.IchSocketException;
import com.evsalor.reliant.customer.exception.IchStreamNotRunningException;
import com.evsalor.reliant.customer.exception.IchStreamNotSupportException;
import com.evsalor.reliant.customer.exception.IchStreamPublishException;
import com.evsalor.reliant.customer.exception.IchTimeOutException;
import com.evsalor.reliant.customer.exception.IchTransportException;
import com.evsalor.reliant.customer.exception.IchTryAgainException;
import com.evsalor.reliant.customer.exception.IchUnknownException;
import com.evsalor.reliant.customer.exception.IchVideoStreamClosedException;

/**
 * Reads the result string of a native call: "0:value" is a success carrying value, "code:" with a
 * negative status code is a failure, thrown as the SDK exception of that code with the text
 * ExceptionUtil gives it.
 */
public class NativeValueExtractor {

    public static boolean extractNativeBoolValue(String nativeValue) throws Exception {
        return Boolean.parseBoolean(extractNativeStringValue(nativeValue).trim());
    }

    public static int extractNativeIntValue(String nativeValue) throws Exception {
        return Integer.parseInt(extractNativeStringValue(nativeValue).trim());
    }

    public static double extractNativeDoubleValue(String nativeValue) throws Exception {
        return Double.parseDouble(extractNativeStringValue(nativeValue).trim());
    }

    public static String extractNativeStringValue(String nativeValue) throws Exception {
        if (nativeValue == null) {
            throw new IchUnknownException("no value from native code");
        }
        int sep = nativeValue.indexOf(':');
        if (sep < 0) {
            throw new IchUnknownException("malformed native value: " + nativeValue);
        }
        int status = Integer.parseInt(nativeValue.substring(0, sep).trim());
        if (status < 0) {
            throw toException(status);
        }
        return nativeValue.substring(sep + 1);
    }

    /**
     * The exception for a negative status code; codes without an exception of their own give
     * IchUnknownException carrying the code.
     */
    public static Exception toException(int status) {
        String msg = ExceptionUtil.getErrorMessage(status);
        switch (status) {
            case -1: return new IchDeviceBusyException(msg);
            case -2: return new IchDeviceException(msg);
            case -3: return new IchNotSupportedException(msg);
            case -4: return new IchNotImplementedException(msg);
            case -5: return new IchPermissionDeniedException(msg);
            case -6: return new IchTryAgainException(msg);
            case -7: return new IchBufferTooSmallException(msg);
            case -9: return new IchFileNotFoundException(msg);
            case -10: return new IchNoSuchPathException(msg);
            case -11:
            case -204: return new IchInvalidSessionException(msg);
            case -12: return new IchInvalidArgumentException(msg);
            case -13: return new IchSocketException(msg);
            case -14:
            case -207: return new IchTransportException(msg);
            case -26:
            case -102: return new IchTimeOutException(msg);
            case -31: return new IchCameraModeException(msg);
            case -60: return new IchListenerExistsException(msg);
            case -61: return new IchListenerNotExistsException(msg);
            case -71: return new IchSeekFailedException(msg);
            case -72: return new IchPauseFailedException(msg);
            case -73: return new IchResumeFailedException(msg);
            case -84: return new IchPbStreamPausedException(msg);
            case -90: return new IchVideoStreamClosedException(msg);
            case -91: return new IchAudioStreamClosedException(msg);
            case -92: return new IchStreamNotRunningException(msg);
            case -93: return new IchStreamNotSupportException(msg);
            case -100: return new IchInvalidPasswdException(msg);
            case -103:
            case -104: return new IchStreamPublishException(msg);
            case -110: return new IchMuxerAlreadyStartedException(msg);
            case -111: return new IchMuxerStartFailedException(msg);
            case -112: return new IchMuxerNotStartedException(msg);
            default:
                IchUnknownException e = new IchUnknownException(msg);
                e.setExceptionID(status);
                return e;
        }
    }
}
