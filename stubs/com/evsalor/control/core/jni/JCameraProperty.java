/*
 * Stand-in for JCameraProperty of the camera SDK (native half in libcontrol.so, which cannot be
 * had here; the Java class is missing too). Each call answers from the properties the stand-in
 * camera (com.evsalor.standin.StandInCamera) keeps for the session's camera: the named
 * properties are kept under their PTP codes, so getCurrentWhiteBalance and
 * getCurrentPropertyValue(0x5005) see the same value. Answers are read with the SDK's
 * NativeValueExtractor; a failure gives -1, false or null like the SDK's other wrappers.
 */
package com.evsalor.control.core.jni;

import com.evsalor.control.core.jni.extractor.NativeValueExtractor;
import com.evsalor.control.customer.type.ICatchCamByteArray;
import com.evsalor.standin.StandInCamera;

public class JCameraProperty {

    static int integer(String nativeValue) {
        try {
            return NativeValueExtractor.extractNativeIntValue(nativeValue);
        } catch (Exception e) {
            return -1;
        }
    }

    static boolean bool(String nativeValue) {
        try {
            return NativeValueExtractor.extractNativeBoolValue(nativeValue);
        } catch (Exception e) {
            return false;
        }
    }

    static String string(String nativeValue) {
        try {
            return NativeValueExtractor.extractNativeStringValue(nativeValue);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getCurrentBurstNumber_Jni(int sessionID) {
        return integer(StandInCamera.property(sessionID, String.valueOf(StandInCamera.PROP_BURST_NUMBER)));
    }

    public static boolean setBurstNumber_Jni(int sessionID, int value) {
        return bool(StandInCamera.setProperty(sessionID, String.valueOf(StandInCamera.PROP_BURST_NUMBER), String.valueOf(value)));
    }

    public static int getCurrentCaptureDelay_Jni(int sessionID) {
        return integer(StandInCamera.property(sessionID, String.valueOf(StandInCamera.PROP_CAPTURE_DELAY)));
    }

    public static boolean setCaptureDelay_Jni(int sessionID, int value) {
        return bool(StandInCamera.setProperty(sessionID, String.valueOf(StandInCamera.PROP_CAPTURE_DELAY), String.valueOf(value)));
    }

    public static int getCurrentDateStamp_Jni(int sessionID) {
        return integer(StandInCamera.property(sessionID, String.valueOf(StandInCamera.PROP_DATE_STAMP)));
    }

    public static boolean setDateStamp_Jni(int sessionID, int value) {
        return bool(StandInCamera.setProperty(sessionID, String.valueOf(StandInCamera.PROP_DATE_STAMP), String.valueOf(value)));
    }

    public static String getCurrentImageSize_Jni(int sessionID) {
        return string(StandInCamera.property(sessionID, String.valueOf(StandInCamera.PROP_IMAGE_SIZE)));
    }

    public static boolean setImageSize_Jni(int sessionID, String value) {
        return bool(StandInCamera.setProperty(sessionID, String.valueOf(StandInCamera.PROP_IMAGE_SIZE), value));
    }

    public static int getCurrentLightFrequency_Jni(int sessionID) {
        return integer(StandInCamera.property(sessionID, String.valueOf(StandInCamera.PROP_LIGHT_FREQUENCY)));
    }

    public static boolean setLightFrequency_Jni(int sessionID, int value) {
        return bool(StandInCamera.setProperty(sessionID, String.valueOf(StandInCamera.PROP_LIGHT_FREQUENCY), String.valueOf(value)));
    }

    public static int getCurrentSeamless_Jni(int sessionID) {
        return integer(StandInCamera.property(sessionID, String.valueOf(StandInCamera.PROP_SEAMLESS)));
    }

    public static boolean setSeamless_Jni(int sessionID, int value) {
        return bool(StandInCamera.setProperty(sessionID, String.valueOf(StandInCamera.PROP_SEAMLESS), String.valueOf(value)));
    }

    public static int getCurrentSlowMotion_Jni(int sessionID) {
        return integer(StandInCamera.property(sessionID, String.valueOf(StandInCamera.PROP_SLOW_MOTION)));
    }

    public static boolean setSlowMotion_Jni(int sessionID, int value) {
        return bool(StandInCamera.setProperty(sessionID, String.valueOf(StandInCamera.PROP_SLOW_MOTION), String.valueOf(value)));
    }

    public static int getCurrentTimeLapseDuration_Jni(int sessionID) {
        return integer(StandInCamera.property(sessionID, String.valueOf(StandInCamera.PROP_TIMELAPSE_DURATION)));
    }

    public static boolean setTimeLapseDuration_Jni(int sessionID, int value) {
        return bool(StandInCamera.setProperty(sessionID, String.valueOf(StandInCamera.PROP_TIMELAPSE_DURATION), String.valueOf(value)));
    }

    public static int getCurrentTimeLapseInterval_Jni(int sessionID) {
        return integer(StandInCamera.property(sessionID, String.valueOf(StandInCamera.PROP_TIMELAPSE_INTERVAL)));
    }

    public static boolean setTimeLapseInterval_Jni(int sessionID, int value) {
        return bool(StandInCamera.setProperty(sessionID, String.valueOf(StandInCamera.PROP_TIMELAPSE_INTERVAL), String.valueOf(value)));
    }

    public static int getCurrentUpsideDown_Jni(int sessionID) {
        return integer(StandInCamera.property(sessionID, String.valueOf(StandInCamera.PROP_UPSIDE_DOWN)));
    }

    public static boolean setUpsideDown_Jni(int sessionID, int value) {
        return bool(StandInCamera.setProperty(sessionID, String.valueOf(StandInCamera.PROP_UPSIDE_DOWN), String.valueOf(value)));
    }

    public static String getCurrentVideoSize_Jni(int sessionID) {
        return string(StandInCamera.property(sessionID, String.valueOf(StandInCamera.PROP_VIDEO_SIZE)));
    }

    public static boolean setVideoSize_Jni(int sessionID, String value) {
        return bool(StandInCamera.setProperty(sessionID, String.valueOf(StandInCamera.PROP_VIDEO_SIZE), value));
    }

    public static int getCurrentWhiteBalance_Jni(int sessionID) {
        return integer(StandInCamera.property(sessionID, String.valueOf(StandInCamera.PROP_WHITE_BALANCE)));
    }

    public static boolean setWhiteBalance_Jni(int sessionID, int value) {
        return bool(StandInCamera.setProperty(sessionID, String.valueOf(StandInCamera.PROP_WHITE_BALANCE), String.valueOf(value)));
    }

    public static int getCurrentZoomRatio_Jni(int sessionID) {
        return integer(StandInCamera.property(sessionID, String.valueOf(StandInCamera.PROP_ZOOM_RATIO)));
    }

    public static String getSupportedBurstNumbers_Jni(int sessionID) {
        return string(StandInCamera.supportedValues(sessionID, String.valueOf(StandInCamera.PROP_BURST_NUMBER)));
    }

    public static String getSupportedCaptureDelays_Jni(int sessionID) {
        return string(StandInCamera.supportedValues(sessionID, String.valueOf(StandInCamera.PROP_CAPTURE_DELAY)));
    }

    public static String getSupportedDateStamps_Jni(int sessionID) {
        return string(StandInCamera.supportedValues(sessionID, String.valueOf(StandInCamera.PROP_DATE_STAMP)));
    }

    public static String getSupportedImageSizes_Jni(int sessionID) {
        return string(StandInCamera.supportedValues(sessionID, String.valueOf(StandInCamera.PROP_IMAGE_SIZE)));
    }

    public static String getSupportedLightFrequencies_Jni(int sessionID) {
        return string(StandInCamera.supportedValues(sessionID, String.valueOf(StandInCamera.PROP_LIGHT_FREQUENCY)));
    }

    public static String getSupportedSeamlesses_Jni(int sessionID) {
        return string(StandInCamera.supportedValues(sessionID, String.valueOf(StandInCamera.PROP_SEAMLESS)));
    }

    public static String getSupportedTimeLapseDurations_Jni(int sessionID) {
        return string(StandInCamera.supportedValues(sessionID, String.valueOf(StandInCamera.PROP_TIMELAPSE_DURATION)));
    }

    public static String getSupportedTimeLapseIntervals_Jni(int sessionID) {
        return string(StandInCamera.supportedValues(sessionID, String.valueOf(StandInCamera.PROP_TIMELAPSE_INTERVAL)));
    }

    public static String getSupportedVideoSizes_Jni(int sessionID) {
        return string(StandInCamera.supportedValues(sessionID, String.valueOf(StandInCamera.PROP_VIDEO_SIZE)));
    }

    public static String getSupportedWhiteBalances_Jni(int sessionID) {
        return string(StandInCamera.supportedValues(sessionID, String.valueOf(StandInCamera.PROP_WHITE_BALANCE)));
    }

    public static int getMaxZoomRatio_Jni(int sessionID) {
        return integer(StandInCamera.property(sessionID, "maxZoomRatio"));
    }

    public static int getNumberOfSensors_Jni(int sessionID) {
        return integer(StandInCamera.property(sessionID, "numberOfSensors"));
    }

    public static int getPreviewCacheTime_Jni(int sessionID) {
        return integer(StandInCamera.property(sessionID, "previewCacheTime"));
    }

    public static String getCurrentStreamingInfo_Jni(int sessionID) {
        return string(StandInCamera.property(sessionID, "streamingInfo"));
    }
    public static String getSupportedStreamingInfos_Jni(int sessionID) {
        return string(StandInCamera.supportedValues(sessionID, "streamingInfo", "##"));
    }
    public static boolean setStreamingInfo_Jni(int sessionID, String format) {
        return bool(StandInCamera.setProperty(sessionID, "streamingInfo", format));
    }
    public static boolean checkCameraCapabilities_Jni(int sessionID, int property) {
        String codes = string(StandInCamera.capabilities(sessionID));
        return codes != null && java.util.Arrays.asList(codes.split(",")).contains(String.valueOf(property));
    }
    public static String getSupportedCapabilities_Jni(int sessionID) {
        return string(StandInCamera.capabilities(sessionID));
    }
    public static int getCurrentNumericPropertyValue_Jni(int sessionID, int property) {
        return integer(StandInCamera.property(sessionID, String.valueOf(property)));
    }
    public static int getCurrentNumericPropertyValue_Jni(int sessionID, int property, int subProperty) {
        return integer(StandInCamera.property(sessionID, property + ":" + subProperty));
    }
    public static String getCurrentStringPropertyValue_Jni(int sessionID, int property) {
        return string(StandInCamera.property(sessionID, String.valueOf(property)));
    }
    public static String getCurrentStringPropertyValue_Jni(int sessionID, int property, int subProperty) {
        return string(StandInCamera.property(sessionID, property + ":" + subProperty));
    }
    public static String getSupportedNumericPropertyValues_Jni(int sessionID, int property) {
        return string(StandInCamera.supportedValues(sessionID, String.valueOf(property)));
    }
    public static String getSupportedNumericPropertyValues_Jni(int sessionID, int property, int subProperty) {
        return string(StandInCamera.supportedValues(sessionID, property + ":" + subProperty));
    }
    public static String getSupportedStringPropertyValues_Jni(int sessionID, int property) {
        return string(StandInCamera.supportedValues(sessionID, String.valueOf(property)));
    }
    public static String getSupportedStringPropertyValues_Jni(int sessionID, int property, int subProperty) {
        return string(StandInCamera.supportedValues(sessionID, property + ":" + subProperty));
    }
    public static boolean setNumericPropertyValue_Jni(int sessionID, int property, int value) {
        return bool(StandInCamera.setProperty(sessionID, String.valueOf(property), String.valueOf(value)));
    }
    public static boolean setNumericPropertyValue_Jni(int sessionID, int property, int subProperty, int value) {
        return bool(StandInCamera.setProperty(sessionID, property + ":" + subProperty, String.valueOf(value)));
    }
    public static boolean setStringPropertyValue_Jni(int sessionID, int property, String value) {
        return bool(StandInCamera.setProperty(sessionID, String.valueOf(property), value));
    }
    public static boolean setStringPropertyValue_Jni(int sessionID, int property, String value, int subProperty) {
        return bool(StandInCamera.setProperty(sessionID, property + ":" + subProperty, value));
    }

    // Raw PTP property buffers are not kept by the stand-in camera: these calls fail.
    public static int getCurrentByteArrayPropertyValue_Jni(int sessionID, int property, byte[] value, int maxCmdSize) {
        return integer(StandInCamera.unsupported());
    }
    public static boolean setByteArrayPropertyValue_Jni(int sessionID, int property, ICatchCamByteArray value, int maxCmdSize) {
        return bool(StandInCamera.unsupported());
    }
    public static int getProperty_Jni(int sessionID, int property, byte[] value) {
        return integer(StandInCamera.unsupported());
    }
    public static boolean setProperty_Jni(int sessionID, int property, byte[] value, int valueLen) {
        return bool(StandInCamera.unsupported());
    }
}
