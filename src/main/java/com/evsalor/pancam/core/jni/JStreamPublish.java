/*
 * Wraps native live-publishing calls for a stream-provider handle, each native method returning
 * JSON that its _Jni companion decodes into a boolean or string through NativeValueExtractor. The
 * boolean wrappers rethrow selected stream exceptions and map other failures to false. The string
 * wrappers map failures to an empty string. deleteChannel_Jni and stopLive_Jni discard the native
 * result and only print exceptions.
 */
package com.evsalor.pancam.core.jni;

import com.evsalor.pancam.core.jni.extractor.NativeValueExtractor;
import com.evsalor.pancam.customer.type.ICatchGLCredential;
import com.evsalor.reliant.customer.exception.IchInvalidArgumentException;
import com.evsalor.reliant.customer.exception.IchStreamNotRunningException;
import com.evsalor.reliant.customer.exception.IchStreamNotSupportException;
import com.evsalor.reliant.customer.exception.IchStreamPublishException;

public class JStreamPublish {

    public native static String createChannel(int iStreamProviderHandle,String jcred, String jname, String jdesc, boolean jpublic);
    /**
     * isPrivate is inverted for the native jpublic flag, so isPrivate true sends false; the
     * credential travels as its toString text, and a null credential throws NullPointerException
     * before the try. Failure returns an empty string, not null.
     */
    public static String createChannel_Jni(int iStreamProviderHandle, ICatchGLCredential credential, String name, String summary, boolean isPrivate){
        String jsonData = createChannel(iStreamProviderHandle, credential.toString(), name, summary, !isPrivate);
        try {
            return NativeValueExtractor.extractNativeStringValue(jsonData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public native static String deleteChannel(int iStreamProviderHandle);
    /**
     * The native JSON result is ignored, so the caller learns nothing about success; only an
     * exception thrown by the native call is caught and printed.
     */
    public static void deleteChannel_Jni(int iStreamProviderHandle){
        try {
            deleteChannel(iStreamProviderHandle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public native static String isStreamSupportPublish(int iStreamProviderHandle);
    /**
     * A not-running or unsupported stream propagates as an exception; otherwise false means either
     * no publish support or some other error.
     */
    public static boolean isStreamSupportPublish_Jni(int iStreamProviderHandle){
        String jsonData = isStreamSupportPublish(iStreamProviderHandle);
        try {
            return NativeValueExtractor.extractNativeBoolValue(jsonData);
        } catch (IchStreamNotRunningException e) {
            throw e;
        } catch (IchStreamNotSupportException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public native static String removeStreamPublish(int iStreamProviderHandle);
    public static boolean removeStreamPublish_Jni(int iStreamProviderHandle){
        String jsonData = removeStreamPublish(iStreamProviderHandle);
        try {
            return NativeValueExtractor.extractNativeBoolValue(jsonData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public native static String startLive(int iStreamProviderHandle);
    /**
     * Returns the extracted string, or an empty string if extraction throws.
     */
    public static String startLive_Jni(int iStreamProviderHandle){
        String jsonData = startLive(iStreamProviderHandle);
        try {
            return NativeValueExtractor.extractNativeStringValue(jsonData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public native static String startPublishStreaming(int iStreamProviderHandle, String url);
    /**
     * url passes through unchanged; not-running, unsupported and publish errors propagate, and any
     * other failure yields false.
     */
    public static boolean startPublishStreaming_Jni(int iStreamProviderHandle, String url){
        String jsonData = startPublishStreaming(iStreamProviderHandle, url);
        try {
            return NativeValueExtractor.extractNativeBoolValue(jsonData);
        } catch (IchStreamNotRunningException e) {
            throw e;
        } catch (IchStreamNotSupportException e) {
            throw e;
        } catch (IchStreamPublishException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public native static String stopLive(int iStreamProviderHandle);
    /**
     * As in deleteChannel_Jni, the native result is discarded.
     */
    public static void stopLive_Jni(int iStreamProviderHandle){
        try {
            stopLive(iStreamProviderHandle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public native static String stopPublishStreaming(int iStreamProviderHandle);
    /**
     * Besides not-running and publish errors, an invalid-argument error also propagates here.
     */
    public static boolean stopPublishStreaming_Jni(int iStreamProviderHandle){
        String jsonData = stopPublishStreaming(iStreamProviderHandle);
        try {
            return NativeValueExtractor.extractNativeBoolValue(jsonData);
        } catch (IchInvalidArgumentException e) {
            throw e;
        } catch (IchStreamNotRunningException e) {
            throw e;
        } catch (IchStreamPublishException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
