/*
 * Exposes camera property reads and writes for one native session by forwarding each call to
 * JCameraProperty with the stored session id. Single-value getters and all setters return the
 * native result unchanged. The supported-value getters pass the native result to DataTypeUtil,
 * which builds a list of integers, strings or video formats. Several generic accessors come in two
 * forms: one keyed by property id alone, and one that also takes a sub-property id.
 */
package com.evsalor.control.core.feature;

import com.evsalor.control.core.jni.JCameraProperty;
import com.evsalor.control.core.jni.util.DataTypeUtil;
import com.evsalor.control.customer.ICatchCameraProperty;
import com.evsalor.control.customer.type.ICatchCamByteArray;
import com.evsalor.reliant.customer.type.ICatchVideoFormat;

import java.util.List;

/**
 * No value is cached here, so every getter makes a fresh native call each time it runs.
 */
public class ICatchCameraPropertyImpl implements ICatchCameraProperty {

	/**
	 * Every native call takes this as its first argument. It is public and non-final, so
	 * reassigning it sends all later calls of this instance to a different session.
	 */
	public int sessionID;

	public ICatchCameraPropertyImpl(int sessionID) {
		this.sessionID = sessionID;
	}

	@Override
	public boolean checkCameraCapabilities(int property) {
		return JCameraProperty.checkCameraCapabilities_Jni(sessionID, property);
	}
	
	@Override
	public int getCurrentBurstNumber() {
		return JCameraProperty.getCurrentBurstNumber_Jni(sessionID);
	}

	@Override
	public ICatchCamByteArray getCurrentByteArrayPropertyValue(
			int propertyId, int maxCmdSize) {
		// The buffer is always 1024 bytes, whatever maxCmdSize is; maxCmdSize is only forwarded to
		// the native call.
		byte[] propertyValue = new byte[1024];
		// The native call fills propertyValue and returns a count. A zero or negative count yields
		// null, so callers must check for null.
		int ret =  JCameraProperty.getCurrentByteArrayPropertyValue_Jni(sessionID, propertyId, propertyValue, maxCmdSize);
		if(ret <= 0){
			return null;
		}
		// For example, a native return of 12 gives an ICatchCamByteArray over the whole 1024-byte
		// array with 12 as its count. Bytes past the count are zero unless the native call wrote
		// there, because Java zero-fills new arrays.
		return new ICatchCamByteArray(propertyValue,ret);
	}
	
	@Override
	public int getCurrentCaptureDelay() {
		return JCameraProperty.getCurrentCaptureDelay_Jni(sessionID);
	}



	@Override
	public int getCurrentDateStamp() {
		return JCameraProperty.getCurrentDateStamp_Jni(sessionID);
	}

	@Override
	public String getCurrentImageSize() {
		return JCameraProperty.getCurrentImageSize_Jni(sessionID);
	}

	@Override
	public int getCurrentLightFrequency() {
		return JCameraProperty.getCurrentLightFrequency_Jni(sessionID);
	}

	@Override
	public int getCurrentPropertyValue(int propertyId) {
		// This is the generic numeric read, where the property id picks the value. It calls the
		// native function with "Numeric" in its name, unlike this method's own name.
		return JCameraProperty.getCurrentNumericPropertyValue_Jni(sessionID, propertyId);
	}

	@Override
	public int getCurrentSeamless() {
		return JCameraProperty.getCurrentSeamless_Jni(sessionID);
	}

	@Override
	public int getCurrentSlowMotion() {
		return JCameraProperty.getCurrentSlowMotion_Jni(sessionID);
	}

	@Override
	public ICatchVideoFormat getCurrentStreamingInfo() {
		// The native result is converted by DataTypeUtil.toVideoFormat. setStreamingInfo uses the
		// same helper name for the opposite step, from format to String.
		return DataTypeUtil.toVideoFormat(JCameraProperty.getCurrentStreamingInfo_Jni(sessionID));
	}

	@Override
	public String getCurrentStringPropertyValue(int property) {
		return JCameraProperty.getCurrentStringPropertyValue_Jni(sessionID, property);
	}

	@Override
	public int getCurrentTimeLapseDuration() {
		return JCameraProperty.getCurrentTimeLapseDuration_Jni(sessionID);
	}

	@Override
	public int getCurrentTimeLapseInterval() {
		return JCameraProperty.getCurrentTimeLapseInterval_Jni(sessionID);
	}

	@Override
	public int getCurrentUpsideDown() {
		return JCameraProperty.getCurrentUpsideDown_Jni(sessionID);
	}

	@Override
	public String getCurrentVideoSize() {
		return JCameraProperty.getCurrentVideoSize_Jni(sessionID);
	}

	@Override
	public int getCurrentWhiteBalance() {
		return JCameraProperty.getCurrentWhiteBalance_Jni(sessionID);
	}

	@Override
	public int getCurrentZoomRatio() {
		return JCameraProperty.getCurrentZoomRatio_Jni(sessionID);
	}

	@Override
	public int getMaxZoomRatio() {
		return JCameraProperty.getMaxZoomRatio_Jni(sessionID);
	}

	@Override
	public int getNumberOfSensors() {
		return JCameraProperty.getNumberOfSensors_Jni(sessionID);
	}
	
	@Override
	public int getPreviewCacheTime() {
		return JCameraProperty.getPreviewCacheTime_Jni(sessionID);
	}

	@Override
	public int getProperty(int property,
			byte[] propertyValue) {
		// In this raw form the caller owns the buffer, and the native int comes back unchanged. It
		// is not mapped to null, unlike getCurrentByteArrayPropertyValue, which allocates its own
		// buffer.
		return JCameraProperty.getProperty_Jni(sessionID, property, propertyValue);
	}

	
	@Override
	public List<Integer> getSupportedBurstNumbers() {
		// Each supported-values getter follows this pattern: one native call, then a DataTypeUtil
		// helper builds the list. What an empty or failed native result turns into depends on that
		// helper.
		return DataTypeUtil.splitStringToIntList(JCameraProperty.getSupportedBurstNumbers_Jni(sessionID));
	}

	@Override
	public List<Integer> getSupportedCaptureDelays() {
		return DataTypeUtil.splitStringToIntList(JCameraProperty.getSupportedCaptureDelays_Jni(sessionID));
	}

	@Override
	public List<Integer> getSupportedDateStamps() {
		return DataTypeUtil.splitStringToIntList(JCameraProperty.getSupportedDateStamps_Jni(sessionID));
	}
	
	@Override
	public List<String> getSupportedImageSizes() {
		return DataTypeUtil.splitStringToStringList(JCameraProperty.getSupportedImageSizes_Jni(sessionID));
	}

	@Override
	public List<Integer> getSupportedLightFrequencies() {
		return DataTypeUtil.splitStringToIntList(JCameraProperty.getSupportedLightFrequencies_Jni(sessionID));
	}

	@Override
	public List<Integer> getSupportedProperties() {
		// Although it is named for properties, this reads the native capabilities query, the same
		// family as checkCameraCapabilities.
		return DataTypeUtil.splitStringToIntList(JCameraProperty.getSupportedCapabilities_Jni(sessionID));
	}

	@Override
	public List<Integer> getSupportedPropertyValues(int property) {
		return DataTypeUtil.splitStringToIntList(JCameraProperty.getSupportedNumericPropertyValues_Jni(sessionID, property));
	}

	@Override
	public List<Integer> getSupportedSeamlesses() {
		return DataTypeUtil.splitStringToIntList(JCameraProperty.getSupportedSeamlesses_Jni(sessionID));
	}

	@Override
	public List<ICatchVideoFormat> getSupportedStreamingInfos() {
		// Each streaming format the native side reports becomes an ICatchVideoFormat via
		// DataTypeUtil.
		return DataTypeUtil.splitStringToVideoFormatList(JCameraProperty.getSupportedStreamingInfos_Jni(sessionID));
	}

	@Override
	public List<String> getSupportedStringPropertyValues(int property) {
		return DataTypeUtil.splitStringToStringList(JCameraProperty.getSupportedStringPropertyValues_Jni(sessionID, property));
	}

	@Override
	public List<Integer> getSupportedTimeLapseDurations() {
		return DataTypeUtil.splitStringToIntList(JCameraProperty.getSupportedTimeLapseDurations_Jni(sessionID));
	}

	@Override
	public List<Integer> getSupportedTimeLapseIntervals() {
		return DataTypeUtil.splitStringToIntList(JCameraProperty.getSupportedTimeLapseIntervals_Jni(sessionID));
	}

	@Override
	public List<String> getSupportedVideoSizes() {
		return DataTypeUtil.splitStringToStringList(JCameraProperty.getSupportedVideoSizes_Jni(sessionID));
	}

	@Override
	public List<Integer> getSupportedWhiteBalances() {
		return DataTypeUtil.splitStringToIntList(JCameraProperty.getSupportedWhiteBalances_Jni(sessionID));
	}

	@Override
	public boolean setBurstNumber(int number) {
		return JCameraProperty.setBurstNumber_Jni(sessionID, number);
	}

	@Override
	public boolean setByteArrayPropertyValue(int propertyId,
			ICatchCamByteArray propertyValue, int maxCmdSize) {
		// The ICatchCamByteArray and maxCmdSize are passed through unchanged, with no conversion
		// here.
		return JCameraProperty.setByteArrayPropertyValue_Jni(sessionID, propertyId, propertyValue, maxCmdSize);
	}

	@Override
	public boolean setCaptureDelay(int captureDelay) {
		return JCameraProperty.setCaptureDelay_Jni(sessionID, captureDelay);
	}

	@Override
	public boolean setDateStamp(int dateStamp) {
		return JCameraProperty.setDateStamp_Jni(sessionID, dateStamp);
	}

	@Override
	public boolean setImageSize(String imageSize) {
		return JCameraProperty.setImageSize_Jni(sessionID, imageSize);
	}

	@Override
	public boolean setLightFrequency(int lightFrequency) {
		return JCameraProperty.setLightFrequency_Jni(sessionID, lightFrequency);
	}

	@Override
	public boolean setProperty(int property,
			byte[] propertyValue, int valueLen) {
		// The caller's buffer and valueLen are forwarded as given, and the native boolean is
		// returned.
		return JCameraProperty.setProperty_Jni(sessionID, property, propertyValue, valueLen);
	}

	@Override
	public boolean setPropertyValue(int propertyId, int propertyValue) {
		return JCameraProperty.setNumericPropertyValue_Jni(sessionID, propertyId, propertyValue);
	}
	
	@Override
	public boolean setSeamless(int seamless) {
		return JCameraProperty.setSeamless_Jni(sessionID, seamless);
	}

	@Override
	public boolean setSlowMotion(int slowMotion) {
		return JCameraProperty.setSlowMotion_Jni(sessionID, slowMotion);
	}

	@Override
	public boolean setStreamingInfo(ICatchVideoFormat streamingInfo) {
		// A null format returns false before any native call is made.
		if (streamingInfo == null) {
			return false;
		}
		// The format object is turned into the String form that the native setter takes.
		String format = DataTypeUtil.toVideoFormat(streamingInfo);
		return JCameraProperty.setStreamingInfo_Jni(sessionID, format);
	}

	@Override
	public boolean setStringPropertyValue(int propertyId, String propertyValue) {
		return JCameraProperty.setStringPropertyValue_Jni(sessionID, propertyId, propertyValue);
	}

	@Override
	public boolean setTimeLapseDuration(int duration) {
		return JCameraProperty.setTimeLapseDuration_Jni(sessionID, duration);
	}

	@Override
	public boolean setTimeLapseInterval(int interval) {
		return JCameraProperty.setTimeLapseInterval_Jni(sessionID, interval);
	}

	@Override
	public boolean setUpsideDown(int value) {
		return JCameraProperty.setUpsideDown_Jni(sessionID, value);
	}

	@Override
	public boolean setVideoSize(String videoSize) {
		return JCameraProperty.setVideoSize_Jni(sessionID, videoSize);
	}

	@Override
	public boolean setWhiteBalance(int value) {
		return JCameraProperty.setWhiteBalance_Jni(sessionID, value);
	}

	@Override
	public int getCurrentPropertyValue(int property, int subProperty) {
		// The sub-property overloads call the same native function names as the single-key
		// versions, with subProperty as an extra argument.
		return JCameraProperty.getCurrentNumericPropertyValue_Jni(sessionID, property, subProperty);
	}

	@Override
	public String getCurrentStringPropertyValue(int property, int subProperty) {
		return JCameraProperty.getCurrentStringPropertyValue_Jni(sessionID, property, subProperty);
	}

	@Override
	public boolean setPropertyValue(int property, int subProperty, int value) {
		return JCameraProperty.setNumericPropertyValue_Jni(sessionID, property, subProperty, value);
	}

	@Override
	public boolean setStringPropertyValue(int property, String value,
			int subProperty) {
		// The argument order differs from the getter: value comes before subProperty, and it is
		// forwarded to native in that same order.
		return JCameraProperty.setStringPropertyValue_Jni(sessionID, property, value, subProperty);
	}

	@Override
	public List<Integer> getSupportedPropertyValues(int property, int subProperty) {
		return DataTypeUtil.splitStringToIntList(JCameraProperty.getSupportedNumericPropertyValues_Jni(sessionID, property, subProperty));
	}

	@Override
	public List<String> getSupportedStringPropertyValues(int property, int subProperty) {
		return DataTypeUtil.splitStringToStringList(JCameraProperty.getSupportedStringPropertyValues_Jni(sessionID, property, subProperty));
	}
}
