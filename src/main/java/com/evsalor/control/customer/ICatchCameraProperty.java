package com.evsalor.control.customer;

import com.evsalor.control.customer.type.ICatchCamByteArray;
import com.evsalor.reliant.customer.type.ICatchVideoFormat;
import java.util.List;

/**
 * Camera properties of one session: current and supported values, numeric and string, by property id.
 */
public interface ICatchCameraProperty {
	boolean checkCameraCapabilities(int property);

	int getCurrentBurstNumber();

	ICatchCamByteArray getCurrentByteArrayPropertyValue( int propertyId, int maxCmdSize);

	int getCurrentCaptureDelay();

	int getCurrentDateStamp();

	String getCurrentImageSize();

	int getCurrentLightFrequency();

	int getCurrentPropertyValue(int propertyId);

	int getCurrentSeamless();

	int getCurrentSlowMotion();

	ICatchVideoFormat getCurrentStreamingInfo();

	String getCurrentStringPropertyValue(int property);

	int getCurrentTimeLapseDuration();

	int getCurrentTimeLapseInterval();

	int getCurrentUpsideDown();

	String getCurrentVideoSize();

	int getCurrentWhiteBalance();

	int getCurrentZoomRatio();

	int getMaxZoomRatio();

	int getNumberOfSensors();

	int getPreviewCacheTime();

	int getProperty(int property, byte[] propertyValue);

	List<Integer> getSupportedBurstNumbers();

	List<Integer> getSupportedCaptureDelays();

	List<Integer> getSupportedDateStamps();

	List<String> getSupportedImageSizes();

	List<Integer> getSupportedLightFrequencies();

	List<Integer> getSupportedProperties();

	List<Integer> getSupportedPropertyValues(int property);

	List<Integer> getSupportedSeamlesses();

	List<ICatchVideoFormat> getSupportedStreamingInfos();

	List<String> getSupportedStringPropertyValues(int property);

	List<Integer> getSupportedTimeLapseDurations();

	List<Integer> getSupportedTimeLapseIntervals();

	List<String> getSupportedVideoSizes();

	List<Integer> getSupportedWhiteBalances();

	boolean setBurstNumber(int number);

	boolean setByteArrayPropertyValue(int propertyId, ICatchCamByteArray propertyValue, int maxCmdSize);

	boolean setCaptureDelay(int captureDelay);

	boolean setDateStamp(int dateStamp);

	boolean setImageSize(String imageSize);

	boolean setLightFrequency(int lightFrequency);

	boolean setProperty(int property, byte[] propertyValue, int valueLen);

	boolean setPropertyValue(int propertyId, int propertyValue);

	boolean setSeamless(int seamless);

	boolean setSlowMotion(int slowMotion);

	boolean setStreamingInfo(ICatchVideoFormat streamingInfo);

	boolean setStringPropertyValue(int propertyId, String propertyValue);

	boolean setTimeLapseDuration(int duration);

	boolean setTimeLapseInterval(int interval);

	boolean setUpsideDown(int value);

	boolean setVideoSize(String videoSize);

	boolean setWhiteBalance(int value);

	int getCurrentPropertyValue(int property, int subProperty);

	String getCurrentStringPropertyValue(int property, int subProperty);

	boolean setPropertyValue(int property, int subProperty, int value);

	boolean setStringPropertyValue(int property, String value, int subProperty);

	List<Integer> getSupportedPropertyValues(int property, int subProperty);

	List<String> getSupportedStringPropertyValues(int property, int subProperty);
}
