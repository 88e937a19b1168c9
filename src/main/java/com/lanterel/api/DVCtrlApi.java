package com.lanterel.api;

import org.json.JSONObject;

/**
 * Control API of a connected W18/TUTK camera (implemented per firmware generation by
 * app.device.control.CameraController.CtrlApi and app.device.control.DeviceController.DvCtrlApiImpl).
 * Setters return 0 on success or a negative error code.
 */
public interface DVCtrlApi {

    JSONObject getCaptureAutoTimeInfo();
    JSONObject getCaptureMotionTimeInfo();
    JSONObject getCaptureTimerTimeInfo();
    JSONObject getModeResolutionInfo(int mode);
    JSONObject getRecordLapseTimeInfo();
    JSONObject getRecordLoopTimeInfo();
    String getCaptureAutoTimeStr();
    String getCaptureMotionTimeStr();
    String getCaptureTimerTimeStr();
    String getModeResolutionStr(int mode);
    String getRecordLapseTimeStr();
    String getRecordLoopTimeStr();
    boolean isCapturing();
    boolean isRecording();
    float getCaptureTime();
    int abort();
    int changeCam();
    int changeMode(int mode);
    int formatDeviceCard();
    int getBatteryInfo();
    int getCaptureAutoTimeValue();
    int getCaptureMotionTimeValue();
    int getCaptureTimerTimeValue();
    int getCurMode();
    int getCurModeCapture();
    int getCurModeRecord();
    int getExposureValue();
    int getImageRotationOnOff();
    int getIndicatedLightOnOff();
    int getLightFreqValue();
    int getModeResolutionValue(int mode);
    int getRecordLapseTimeValue();
    int getRecordLoopTimeValue();
    int getRecordSoundOnOff();
    int getRecordingTime();
    int getScreenSaverValue();
    int getSensorMode();
    int getSetValue(String key);
    int getTimeWaterMarkOnOff();
    int getWhiteBalanceValue();
    int getWifiOnOff();
    int launch();
    int reqBatteryInfo();
    int resetDevice();
    int setCaptureAutoTimeValue(int value);
    int setCaptureMotionTimeValue(int value);
    int setCaptureTimerTimeValue(int value);
    int setExposureValue(int value);
    int setImageRotationOnOff(int onOff);
    int setIndicatedLightOnOff(int onOff);
    int setLightFreqValue(int value);
    int setModeResolutionValue(int mode, int value);
    int setRecordLapseTimeValue(int value);
    int setRecordLoopTimeValue(int value);
    int setRecordSoundOnOff(int onOff);
    int setScreenSaverValue(int value);
    int setSensorMode(int value);
    int setSetValue(String key, int value);
    int setTimeWaterMarkOnOff(int onOff);
    int setWhiteBalanceValue(int value);
    int setWifiOff();
    int syncDeviceTime();
    long getTFCardSizeLeft();
    long getTFCardSizeTotal();
}
