package com.evsalor.pancam.core.jni.extractor;

import com.evsalor.control.core.jni.util.ExceptionUtil;
import com.evsalor.pancam.customer.exception.IchGLAlreadyInitedException;
import com.evsalor.pancam.customer.exception.IchGLFormatNotSupportedException;
import com.evsalor.pancam.customer.exception.IchGLNotInitedException;
import com.evsalor.pancam.customer.exception.IchGLPanoramaTypeNotSupportedException;
import com.evsalor.pancam.customer.exception.IchGLSurfaceAlreadySetException;
import com.evsalor.pancam.customer.exception.IchGLSurfaceNotSetException;
import com.evsalor.reliant.customer.exception.IchImageSizeNotSpecifiedException;
import com.evsalor.reliant.customer.exception.IchUnknownException;

/**
 * Reads the result string of a native call: "0:value" is a success carrying value, "code:" with a
 * negative status code is a failure, thrown as the SDK exception of that code with the text
 * ExceptionUtil gives it. The renderer's -210..-219 map to the GL exceptions, the other codes as
 * the control library maps them.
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
            case -210:
            case -212: return new IchGLNotInitedException(msg);
            case -211:
            case -213: return new IchGLAlreadyInitedException(msg);
            case -214: return new IchGLSurfaceNotSetException(msg);
            case -215: return new IchGLSurfaceAlreadySetException(msg);
            case -216: return new IchGLFormatNotSupportedException(msg);
            case -217: return new IchImageSizeNotSpecifiedException(msg);
            case -219: return new IchGLPanoramaTypeNotSupportedException(msg);
            default:
                return com.evsalor.control.core.jni.extractor.NativeValueExtractor.toException(status);
        }
    }
}
