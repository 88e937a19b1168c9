/*
 * Stand-in for JStreamProvider of the camera SDK, whose native half (libpanorama_vr.so and the libraries it
 * needs) cannot be had here. The Java wrappers are the SDK's own, as in
 * src/main/java/com/evsalor/pancam/core/jni/JStreamProvider.java (excluded from the build in favour of this copy, which lies apart from
 * its package's directory so that the exclusion does not reach it); each native method
 * is answered by the stand-in camera device com.evsalor.standin.StandInCamera instead of the
 * library, and fails with "not supported" where the stand-in cannot serve it.
 */
package com.evsalor.pancam.core.jni;

import com.evsalor.standin.StandInCamera;

import com.evsalor.pancam.core.jni.extractor.DataTypeUtil;
import com.evsalor.pancam.core.jni.extractor.NativeValueExtractor;
import com.evsalor.pancam.core.util.VrLogger;
import com.evsalor.reliant.customer.exception.IchAudioStreamClosedException;
import com.evsalor.reliant.customer.exception.IchBufferTooSmallException;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.exception.IchStreamNotRunningException;
import com.evsalor.reliant.customer.exception.IchTransportException;
import com.evsalor.reliant.customer.exception.IchTryAgainException;
import com.evsalor.reliant.customer.exception.IchVideoStreamClosedException;
import com.evsalor.reliant.customer.type.ICatchAudioFormat;
import com.evsalor.reliant.customer.type.ICatchVideoFormat;

import java.util.LinkedList;
import java.util.List;

/**
 * Java wrappers over the native stream-provider calls. Each native call returns a string that
 * NativeValueExtractor unpacks. Most wrappers pass transport, session and stream-state exceptions
 * to the caller, and turn any other exception into a printed stack trace and a false or null
 * result.
 */
public class JStreamProvider {
    static {
        // The native methods must be bound before their first call, so the library is loaded when
        // the class initializes.
        NativeLibraryLoader.loadLibrary();
    }


    /**
     * Copies both codec-specific data parts into videoFormat. Each part is read into its own
     * 255-byte buffer, and the native result gives the byte count. A part is set only when its
     * count is above zero, so a missing part stays unset. Returns true even when neither part is
     * present, and false only after an exception that is not rethrown.
     */
    public static boolean __fill_video_csd_info(int iStreamProviderHandle, int streamNo, ICatchVideoFormat videoFormat){
        byte[] csd_data = new byte[255];
        byte[] csd_data_b = new byte[255];

        // Both native calls run before the try, so anything they throw reaches the caller
        // unchanged.
        String csdDataOut = getVideoFormatCsdA(iStreamProviderHandle, streamNo, csd_data);
        String csdDataOut_b = getVideoFormatCsdB(iStreamProviderHandle, streamNo, csd_data_b);
        try{

            // csd_len counts the valid bytes at the start of csd_data. For example, 38 means bytes
            // 0 to 37 are passed on as csd-0.
            int csd_len = NativeValueExtractor.extractNativeIntValue(csdDataOut);
            if(csd_len>0)
            {
                videoFormat.setCsd_0(csd_data, csd_len);
            }

            int csd_len_b = NativeValueExtractor.extractNativeIntValue(csdDataOut_b);
            if(csd_len_b>0)
            {
                videoFormat.setCsd_1(csd_data_b, csd_len_b);
            }

            return true;

        } catch (IchTransportException e) {
            throw e;
        } catch (IchInvalidSessionException e) {
            throw e;
        } catch (IchStreamNotRunningException e) {
            throw e;
        }catch (Exception e) {
            e.printStackTrace();

        }
        return false;

    }

    public static String containsAudioStream(int iStreamProviderHandle) {
        return StandInCamera.answer("JStreamProvider.containsAudioStream", iStreamProviderHandle);
    }
    public static boolean containsAudioStream_Jni(int iStreamProviderHandle){

        String jsonData = containsAudioStream(iStreamProviderHandle);
        try {
            return NativeValueExtractor.extractNativeBoolValue(jsonData);
        } catch (IchTransportException e) {
            throw e;
        } catch (IchInvalidSessionException e) {
            throw e;
        } catch (IchStreamNotRunningException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String containsVideoStream(int iStreamProviderHandle) {
        return StandInCamera.answer("JStreamProvider.containsVideoStream", iStreamProviderHandle);
    }
    public static boolean containsVideoStream_Jni(int iStreamProviderHandle){
        String jsonData =  containsVideoStream(iStreamProviderHandle);
        try {
            return NativeValueExtractor.extractNativeBoolValue(jsonData);
        } catch (IchTransportException e) {
            throw e;
        } catch (IchInvalidSessionException e) {
            throw e;
        } catch (IchStreamNotRunningException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getAudioFormat(int iStreamProviderHandle, int streamNo) {
        return StandInCamera.answer("JStreamProvider.getAudioFormat", iStreamProviderHandle, streamNo);
    }
    public static ICatchAudioFormat getAudioFormat_Jni(int iStreamProviderHandle, int streamNo){
        String jsonAudioFormat = getAudioFormat(iStreamProviderHandle, streamNo);
        try {
            // A null from toPartialAudioFormat is passed on as null.
            ICatchAudioFormat audioFormat = DataTypeUtil.toPartialAudioFormat(NativeValueExtractor.extractNativeStringValue(jsonAudioFormat));
            if(audioFormat == null)
            {
                return null;
            }

            return audioFormat;
        } catch (IchTransportException e) {
            throw e;
        } catch (IchInvalidSessionException e) {
            throw e;
        } catch (IchStreamNotRunningException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<ICatchAudioFormat> getAudioFormats_Jni(int iStreamProviderHandle){
        // Only the format of stream 0 is reported
        String jsonAudioFormat = getAudioFormat(iStreamProviderHandle, 0);
        try {
            ICatchAudioFormat audioFormat = DataTypeUtil.toPartialAudioFormat(NativeValueExtractor.extractNativeStringValue(jsonAudioFormat));
            if(audioFormat == null)
            {
                // An unparsable format gives null, not an empty list.
                return null;
            }

            List<ICatchAudioFormat> audioFormatsList = new LinkedList<>();
            audioFormatsList.add(audioFormat);
            return audioFormatsList;
        } catch (IchTransportException e) {
            throw e;
        } catch (IchInvalidSessionException e) {
            throw e;
        } catch (IchStreamNotRunningException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * receiveData is handed to the native side to receive the frame. The returned string is the
     * extracted value, or null after an exception that is not rethrown.
     */
    public static String getNextAudioFrame(int iStreamProviderHandle, int timeoutInMs, byte[] receiveData) {
        return StandInCamera.answer("JStreamProvider.getNextAudioFrame", iStreamProviderHandle, timeoutInMs, receiveData);
    }
    public static String getNextAudioFrame_Jni(int iStreamProviderHandle, int timeoutInMs, byte[] receiveData){
        String jsonAudioFrame = getNextAudioFrame(iStreamProviderHandle, timeoutInMs, receiveData);
        try {
            return NativeValueExtractor.extractNativeStringValue(jsonAudioFrame);
        } catch (IchTransportException e) {
            throw e;
        } catch (IchTryAgainException e) {
            throw e;
        } catch (IchInvalidSessionException e) {
            throw e;
        } catch (IchBufferTooSmallException e) {
            throw e;
        } catch (IchStreamNotRunningException e) {
            throw e;
        } catch (IchAudioStreamClosedException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static String getNextVideoFrame(int iStreamProviderHandle, int timeoutInMs, byte[] receiveData) {
        return StandInCamera.answer("JStreamProvider.getNextVideoFrame", iStreamProviderHandle, timeoutInMs, receiveData);
    }
    /**
     * Same as the audio version, except that a closed video stream is rethrown instead of a closed
     * audio stream.
     */
    public static String getNextVideoFrame_Jni(int iStreamProviderHandle, int timeoutInMs, byte[] receiveData){
        String jsonVideoFrame = getNextVideoFrame(iStreamProviderHandle, timeoutInMs, receiveData);
        try {
            return NativeValueExtractor.extractNativeStringValue(jsonVideoFrame);
        } catch (IchTransportException e) {
            throw e;
        } catch (IchTryAgainException e) {
            throw e;
        } catch (IchInvalidSessionException e) {
            throw e;
        } catch (IchBufferTooSmallException e) {
            throw e;
        } catch (IchStreamNotRunningException e) {
            throw e;
        } catch (IchVideoStreamClosedException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getVideoFormat(int iStreamProviderHandle, int streamNo) {
        return StandInCamera.answer("JStreamProvider.getVideoFormat", iStreamProviderHandle, streamNo);
    }
    public static ICatchVideoFormat getVideoFormat_Jni(int iStreamProviderHandle, int streamNo){

        VrLogger.logI("__flow_debug__", "getVideoFormat 1.");
        String jsonVideoFormat = getVideoFormat(iStreamProviderHandle, streamNo);
        VrLogger.logI("__flow_debug__", "getVideoFormat 1." + jsonVideoFormat);
        try {
            String jsonValue = NativeValueExtractor.extractNativeStringValue(jsonVideoFormat);
            VrLogger.logI("__flow_debug__", "getVideoFormat extract." + jsonValue);
            ICatchVideoFormat videoFormat = DataTypeUtil.toPartialVideoFormat(jsonValue);
            VrLogger.logI("__flow_debug__", "getVideoFormat extract." + videoFormat);
            if(videoFormat == null)
            {
                return null;
            }

            // The parsed format is dropped unless the codec-specific data can also be filled.
            boolean bDataFilled = __fill_video_csd_info(iStreamProviderHandle, streamNo, videoFormat);
            if(!bDataFilled)
            {
                return null;
            }

            return videoFormat;

        } catch (IchTransportException e) {
            throw e;
        } catch (IchInvalidSessionException e) {
            throw e;
        } catch (IchStreamNotRunningException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    public static String getVideoFormats(int iStreamProviderHandle) {
        return StandInCamera.answer("JStreamProvider.getVideoFormats", iStreamProviderHandle);
    }
    public static List<ICatchVideoFormat> getVideoFormats_Jni(int iStreamProviderHandle){
        String jsonVideoFormat = getVideoFormats(iStreamProviderHandle);
        try {
            // Native side joins the formats with "##"
            String[] videoFormatArray = NativeValueExtractor.extractNativeStringValue(jsonVideoFormat).split("##");


            List<ICatchVideoFormat> videoFormats = new LinkedList<>();
            // One entry that fails to parse or fill makes the whole result null, never a partial
            // list.
            for (String videoFormat:videoFormatArray
                 ) {
                ICatchVideoFormat videoFormat_tmp = DataTypeUtil.toPartialVideoFormat(videoFormat);
                if(videoFormat_tmp == null) {
                    return null;
                }
                else {
                    // The stream number comes from the parsed entry, not from its position in the
                    // joined string.
                    boolean bDataFilled = __fill_video_csd_info(iStreamProviderHandle, videoFormat_tmp.getStreamNo(), videoFormat_tmp);
                    if (!bDataFilled) {
                        return null;
                    }
                }

                videoFormats.add(videoFormat_tmp);

            }
            return videoFormats;

        } catch (IchTransportException e) {
            throw e;
        } catch (IchInvalidSessionException e) {
            throw e;
        } catch (IchStreamNotRunningException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * csd_data is the output buffer. The returned value is the number of bytes written, read in
     * __fill_video_csd_info.
     */
    public static String getVideoFormatCsdA(int iStreamProviderHandle, int streamNo, byte[] csd_data) {
        return StandInCamera.answer("JStreamProvider.getVideoFormatCsdA", iStreamProviderHandle, streamNo, csd_data);
    }
    public static String getVideoFormatCsdB(int iStreamProviderHandle, int streamNo, byte[] csd_data) {
        return StandInCamera.answer("JStreamProvider.getVideoFormatCsdB", iStreamProviderHandle, streamNo, csd_data);
    }



    public static String removeStreamProvider(int iStreamProviderHandle) {
        return StandInCamera.answer("JStreamProvider.removeStreamProvider", iStreamProviderHandle);
    }
    public static boolean removeStreamProvider_Jni(int iStreamProviderHandle){
        // No exception is rethrown here; every failure during extraction gives false.
        String jsonData = removeStreamProvider(iStreamProviderHandle);
        try {
            return NativeValueExtractor.extractNativeBoolValue(jsonData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
