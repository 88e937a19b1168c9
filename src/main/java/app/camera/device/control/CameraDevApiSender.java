/*
 * Carries out camera device commands by writing properties through the ICatchManager singleton
 * (propertyControl, controlProperty, cameraSession). Most setters share one shape: save the
 * current dev.params field, store the new index or 0/1 flag, send a value (often the options
 * string at that index parsed to an int), and restore the saved field if the send reports failure.
 * After such a call, dev.params holds the new setting only if the device accepted it. GPS polling
 * keeps lastGpsInfo between calls and posts EventBus messages when the satellite count changes or
 * a fix is accepted. Several session calls do nothing and report success.
 */
package app.camera.device.control;

import app.camera.detect.SettingItem;
import app.geo.convert.GpsUtils;
import app.main.AppManager;
import app.map.geo.GnrmcData;
import app.net.model.BaseRspMsg;
import app.threads.Logger;
import app.threads.StringUtils;
import app.threads.ThreadUtils;
import app.threads.VideoUtils;
import app.toast.ToastCompat;
import com.dalterex.app.core.R;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;
import com.dalterex.app.core.modules.camera.service.AbsDevApiSender;

import org.greenrobot.eventbus.EventBus;

public class CameraDevApiSender extends AbsDevApiSender {
    /**
     * Shared response instances returned by most methods. Callers get the same object each time,
     * so changing one changes every later result that reuses it.
     */
    public BaseRspMsg successResult = new BaseRspMsg();
    public BaseRspMsg failureResult = new BaseRspMsg(-1);

    /**
     * Passed into each new GnrmcData parse and replaced only by a fix that GpsUtils.checkLivePoint
     * accepts.
     */
    public GnrmcData lastGpsInfo = null;

    @Override
    public BaseRspMsg logon(Device dev) {
        return successResult;
    }

    @Override
    public BaseRspMsg logout(Device dev) {
        return successResult;
    }

    @Override
    public BaseRspMsg setStartUpVoice(Device dev, boolean isOpen) {
        // Old value is kept so the field can be rolled back if the device rejects the write.
        int old = dev.params.startupVoiceSwitch;
        dev.params.startupVoiceSwitch = isOpen ? 1 : 0;
        boolean result = ICatchManager.getInstance().propertyControl.setPropertyValue(ICatchManager
                .getInstance().capability.startupVoiceSwitchId, dev.params.startupVoiceSwitch);
        if (!result) {
            dev.params.startupVoiceSwitch = old;
        }
        return result ? successResult : failureResult;
    }

    @Override
    public BaseRspMsg setVideoWatermark(Device dev, boolean isOpen) {
        // sendValue starts as the 0/1 flag while dev.params.videoOsd keeps that flag. When
        // videoOsdSwitchOptions exists, the flag is used as an index into it and the parsed string
        // is what gets sent. For example, isOpen true sends Integer.valueOf(options[1]).
        int sendValue = isOpen ? 1 : 0;

        int old = dev.params.videoOsd;
        dev.params.videoOsd = sendValue;
        if (dev.params.videoOsdSwitchOptions != null) {
            sendValue = Integer.valueOf(isOpen ? dev.params.videoOsdSwitchOptions[sendValue]
                    : dev.params.videoOsdSwitchOptions[sendValue]);
        }
        // The same setVideoOsd call is used by setVideoWaterOsdItem, so the two methods write the
        // same device setting.
        boolean result = ICatchManager.getInstance().propertyControl.setVideoOsd(sendValue);

        if (!result) {
            dev.params.videoOsd = old;
        }
        return result ? successResult : failureResult;
    }

    @Override
    public BaseRspMsg setVideoVerFlip(Device dev, boolean isOpen) {
        int sendValue = isOpen ? 1 : 0;
        int old = dev.params.verticalMirrorMode;
        dev.params.verticalMirrorMode = sendValue;
        // Unlike the options-based setters, the raw 0/1 flag is sent unchanged.
        boolean result = ICatchManager.getInstance().propertyControl.setVerticalFlip(dev.params
                .verticalMirrorMode);
        if (!result) {
            dev.params.verticalMirrorMode = old;
        }
        return result ? successResult : failureResult;
    }

    @Override
    public BaseRspMsg queryRtsGpsInfo(Device dev) {
        boolean result = false;
        // An empty or null reply means no GPS data, and the method returns failureResult without
        // touching dev.status.
        String gpsStrs = ICatchManager.getInstance().propertyControl.getCurrentStringValue(55312);
        if (!StringUtils.isEmpty(gpsStrs)) {
            Logger.w("ICatchDevApiSender", "[GPS]:" + gpsStrs);
            // The previously accepted fix is handed to the parser along with the new sentence.
            GnrmcData gpsInfo = new GnrmcData(gpsStrs, lastGpsInfo);

            // result takes the parse validity. An invalid sentence yields failure and posts no
            // events.
            if (result = gpsInfo.isValid()) {
                // gpsStatus still holds its initial value
                if (dev.status.gpsStatus == -99) {
                    dev.status.gpsStatus = gpsInfo.satelliteCount;
                    EventBus.getDefault().post(new CameraEBusMsg<>(589831, Integer.valueOf(dev
                            .status.gpsStatus)));
                }
                // On the call that handles the first reading, gpsStatus was just set, so this test
                // is false. For example, -99 becomes 7, then 7 != 7 is false. Only later changes,
                // such as 7 to 8, post the full GnrmcData.
                if (dev.status.gpsStatus != gpsInfo.satelliteCount) {
                    dev.status.gpsStatus = gpsInfo.satelliteCount;
                    EventBus.getDefault().post(new CameraEBusMsg<>(265731, gpsInfo));
                }

                // A fix that is valid but not accepted here still returns success, but it neither
                // replaces lastGpsInfo nor is posted.
                if (GpsUtils.checkLivePoint(gpsInfo)) {
                    lastGpsInfo = gpsInfo;
                    EventBus.getDefault().post(new CameraEBusMsg<>(265729, gpsInfo));
                }
            }
        }
        return result ? successResult : failureResult;
    }

    @Override
    public BaseRspMsg setUnitSpeed(Device dev, int index) {
        boolean result = false;
        int old = dev.params.speedUnit;
        dev.params.speedUnit = index;

        // index must be in range for both speedUnitOptions and speedUnitLabels, otherwise an array
        // index exception is thrown. The option string must parse as an int.
        String value = dev.params.speedUnitOptions[index];

        result = ICatchManager.getInstance().propertyControl.setPropertyValue(ICatchManager.getInstance()
                .capability.speedUnitId, Integer.valueOf(value));
        if (!result) {
            dev.params.speedUnit = old;
        }

        // Runs whether or not the device write succeeded. The config is saved only when the label
        // is non-empty and differs from the stored unit, ignoring case, so an unchanged unit
        // causes no write.
        String speedUnit = dev.params.speedUnitLabels[index];
        if (!StringUtils.isEmpty(speedUnit) && !speedUnit.equalsIgnoreCase
                (DalterexSDK.configMgr.config.getSpeedUnit())) {
            DalterexSDK.configMgr.config.setSpeedUnit(speedUnit);
            DalterexSDK.configMgr.configDao.save(DalterexSDK.configMgr.config);
        }
        return result ? successResult : failureResult;
    }

    @Override
    public BaseRspMsg setDeviceAccount(Device dev, String oldPass, String newPass,
                                       boolean isUpdateSsid) {
        BaseRspMsg result = failureResult;
        // The reboot toast appears before the outcome of the write is known.
        ToastCompat.showLong(AppManager.getInstance().application.getString(R.string.dev_will_reboot));

        boolean iSsuccess;

        // Exactly one of the two values is sent per call. With isUpdateSsid true, the oldPass
        // argument is what setSsid receives.
        if (isUpdateSsid) {
            iSsuccess = ICatchManager.getInstance().controlProperty.setSsid(oldPass);
        } else {
            iSsuccess = ICatchManager.getInstance().controlProperty.setPassword(newPass);
        }
        // On success the device is told to restart its Wi-Fi. Otherwise the shared failureResult
        // is returned.
        if (iSsuccess) {
            result = successResult;
            setDeviceRebootWifi(dev);
        }
        return result;
    }

    @Override
    public void setDeviceDatetime(Device dev) {
        // Each date-time property is checked and written independently, so a device supporting
        // both gets both writes.
        if (ICatchManager.getInstance().controlProperty.isPropertySupported(20497)) {
            ICatchManager.getInstance().controlProperty.setDateTime();
        }
        if (ICatchManager.getInstance().controlProperty.isPropertySupported(55358)) {
            ICatchManager.getInstance().controlProperty.setVendorDateTime();
        }
    }

    @Override
    public BaseRspMsg setVideoQuality(Device dev, int index) {
        boolean result = false;
        DeviceParamInfo.RecordResolutionInfo old = dev.params.videoGraphicQC;
        // The options here are a List of RecordResolutionInfo, and get(index) throws for an
        // out-of-range index. The chosen entry supplies both the property id and the value sent.
        dev.params.videoGraphicQC = dev.params.videoGraphicQCOptions.get(index);
        result = ICatchManager.getInstance().propertyControl.setRecordResolution(dev.params.videoGraphicQC
                .iCatchId, dev.params.videoGraphicQC.value);
        if (!result) {
            dev.params.videoGraphicQC = old;
        } else {
            ICatchManager.getInstance().propertyControl.getCurrentStringValue(dev.params.videoGraphicQC.iCatchId);
        }
        return result ? successResult : failureResult;
    }

    @Override
    public BaseRspMsg setVideoRecordFileDuration(Device dev, int index) {
        boolean result = false;
        int old = dev.params.recordFileDuration;
        // dev.params keeps the index, while the device receives the parsed option string at that
        // index.
        dev.params.recordFileDuration = index;
        String value = dev.params.recordFileDurationOptions[index];
        result = ICatchManager.getInstance().propertyControl.setPropertyValue(55077, Integer.valueOf(value));
        if (!result) {
            dev.params.recordFileDuration = old;
        }
        return result ? successResult : failureResult;
    }

    @Override
    public BaseRspMsg setVideoWideDynamic(Device dev, boolean isOpen) {
        boolean result = false;
        // Same save, write, roll-back pattern, with the 0/1 flag sent directly to the capability's
        // WDR property id.
        int old = dev.params.wdrSwitch;
        dev.params.wdrSwitch = isOpen ? 1 : 0;
        result = ICatchManager.getInstance().propertyControl.setPropertyValue(ICatchManager.getInstance()
                .capability.wdrSwitchId, dev.params.wdrSwitch);

        if (!result) {
            dev.params.wdrSwitch = old;
        }
        return result ? successResult : failureResult;
    }

    @Override
    public BaseRspMsg setVideoWaterOsdItem(Device dev, int index) {
        boolean result = false;
        int old = dev.params.videoOsdItem;
        dev.params.videoOsdItem = index;
        // The stored index selects an entry of videoOsdItemOptions, which is parsed to an int and
        // sent through setVideoOsd.
        result = ICatchManager.getInstance().propertyControl.setVideoOsd(Integer.valueOf(dev.params
                .videoOsdItemOptions[dev.params.videoOsdItem]));


        if (!result) {
            dev.params.videoOsdItem = old;
        }
        return result ? successResult : failureResult;
    }

    @Override
    public BaseRspMsg setSnapshotImageRes(Device dev, int index) {
        boolean result = false;
        int old = dev.params.captureResolution;
        dev.params.captureResolution = index;
        String v = dev.params.captureResolutionOptions[index];
        // The resolution option string is passed as-is, without integer parsing.
        result = ICatchManager.getInstance().propertyControl.setImageSize(v);
        if (!result) {
            dev.params.captureResolution = old;
        }
        return result ? successResult : failureResult;
    }

    @Override
    public BaseRspMsg setSnapshotImageQuality(Device dev, int index) {
        boolean result = false;
        int old = dev.params.captureQuality;
        dev.params.captureQuality = index;
        // Index to option string to int, sent to the capability's capture-quality id; the index is
        // restored on failure.
        String value = dev.params.captureQualityOptions[index];
        result = ICatchManager.getInstance().propertyControl.setPropertyValue(ICatchManager.getInstance()
                .capability.captureQualityId, Integer.valueOf(value));

        if (!result) {
            dev.params.captureQuality = old;
        }
        return result ? successResult : failureResult;
    }

    @Override
    public BaseRspMsg setTimelapseRecDuration(Device dev, int index) {
        boolean result = false;
        int old = dev.params.timelapseRecDuration;
        dev.params.timelapseRecDuration = index;
        // The lookup uses the field just assigned, which equals index, so it is the same as
        // indexing directly.
        String value = dev.params.timelapseRecDurationOption[dev.params.timelapseRecDuration];
        result = ICatchManager.getInstance().propertyControl.setPropertyValue(ICatchManager.getInstance()
                .capability.timelapseRecDurationId, Integer.valueOf(value));
        if (!result) {
            dev.params.timelapseRecDuration = old;
        }
        return result ? successResult : failureResult;
    }

    @Override
    public BaseRspMsg setTimelapseRecFrameRate(Device dev, int index) {
        boolean result = false;
        int old = dev.params.timelapseRecFrameRate;
        dev.params.timelapseRecFrameRate = index;
        // Same index-to-option mapping as the other timelapse setting, sent to its own capability
        // id.
        String value = dev.params.timelapseRecFrameRateOptions[dev.params
                .timelapseRecFrameRate];
        result = ICatchManager.getInstance().propertyControl.setPropertyValue(ICatchManager.getInstance()
                .capability.timelapseRecFrameRateId, Integer.valueOf(value));
        if (!result) {
            dev.params.timelapseRecFrameRate = old;
        }
        return result ? successResult : failureResult;
    }

    @Override
    public BaseRspMsg setAutoPowerOffDuration(Device dev, int index) {
        boolean result = false;
        int old = dev.params.autoPowerOffDuration;
        dev.params.autoPowerOffDuration = index;
        String value = dev.params.autoPowerOffDurationOptions[dev.params.autoPowerOffDuration];
        // The property id here is a fixed number rather than one taken from the capability object.
        result = ICatchManager.getInstance().propertyControl.setPropertyValue(55073, Integer.valueOf(value));
        if (!result) {
            dev.params.autoPowerOffDuration = old;
        }
        return result ? successResult : failureResult;
    }

    @Override
    public BaseRspMsg setVideoMotionCheck(Device dev, boolean isOpen) {
        boolean result;
        int old = dev.params.motionCheck;
        // Stored as 1 or 0 and sent unchanged to the motion-check id.
        dev.params.motionCheck = isOpen ? 1 : 0;
        result = ICatchManager.getInstance().propertyControl.setPropertyValue(ICatchManager.getInstance()
                .capability.motionCheckId, dev.params.motionCheck);
        if (!result) {
            dev.params.motionCheck = old;
        }
        return result ? successResult : failureResult;
    }

    @Override
    public BaseRspMsg setDeviceRebootWifi(Device dev) {
        // The write's outcome is not examined, so this method returns success regardless.
        ICatchManager.getInstance().propertyControl.setPropertyValue(ICatchManager.getInstance()
                .capability.rebootWifiId, 1);
        return successResult;
    }

    @Override
    public BaseRspMsg setDeviceReset(Device dev) {
        boolean result;
        // The toast is shown before the reset, and the Wi-Fi reboot follows only when the reset
        // write succeeds.
        ToastCompat.showLong(AppManager.getInstance().application.getString(R.string.dev_will_reboot));
        result = ICatchManager.getInstance().propertyControl.setPropertyValue(ICatchManager.getInstance()
                .capability.resetId, 1);
        if (result) {
            setDeviceRebootWifi(dev);
        }
        return result ? successResult : failureResult;
    }

    @Override
    public BaseRspMsg setDeviceSdcardFormat(Device dev, int index) {
        boolean result = false;
        // sdcardState 0 is the "present" value set by sdcardPresentQuery. Any other state returns
        // failure without contacting the device.
        if (dev.status.sdcardState == 0) {
            result = ICatchManager.getInstance().cameraSession.formatStorage();
        }
        return result ? successResult : failureResult;
    }

    @Override
    public BaseRspMsg setVoiceMicrophone(Device dev, boolean isOpen) {
        // Flag saved and rolled back on failure like the other on/off setters.
        int old = dev.params.voiceMicrophone;
        dev.params.voiceMicrophone = isOpen ? 1 : 0;
        boolean result = ICatchManager.getInstance().propertyControl.setPropertyValue(ICatchManager
                .getInstance().capability.voiceMicrophoneId, dev.params.voiceMicrophone);
        if (!result) {
            dev.params.voiceMicrophone = old;
        }
        return result ? successResult : failureResult;
    }

    @Override
    public BaseRspMsg setAntiFlicker(Device dev, int index) {
        boolean result = false;
        int old = dev.params.antiFlicker;
        dev.params.antiFlicker = index;
        // The anti-flicker option string must parse as an int before it is sent through the
        // dedicated setter.
        String value = dev.params.antiFlickerOptions[index];
        result = ICatchManager.getInstance().propertyControl.setAntiFlicker(Integer.valueOf(value));
        if (!result) {
            dev.params.antiFlicker = old;
        }
        return result ? successResult : failureResult;
    }

    @Override
    public BaseRspMsg setMovieExposure(Device dev, int index) {
        boolean result = false;
        int old = dev.params.movieExposure;
        dev.params.movieExposure = index;
        String value = dev.params.movieExposureOptions[index];
        // Fixed property id, with the option string at index parsed and sent.
        result = ICatchManager.getInstance().propertyControl.setPropertyValue(55075, Integer.valueOf(value));
        if (!result) {
            dev.params.movieExposure = old;
        }
        return result ? successResult : failureResult;
    }

    //----------------------------------------------------------------------------------
    // Media
    //----------------------------------------------------------------------------------

    @Override
    public BaseRspMsg setMediaPreviewStatus(Device dev, boolean isPreview) {
        return successResult;
    }

    @Override
    public BaseRspMsg getMediaRecordStatus(Device dev) {
        // Reads the live recording state from the state monitor and stores it on dev.recordInfo.
        dev.recordInfo.isStarted = ICatchManager.getInstance().stateMonitor.isRecording();
        Logger.w("ICatchDevApiSender", "get rec status:" + dev.recordInfo.isStarted);
        return successResult;
    }

    @Override
    public BaseRspMsg setMediaRecordStatus(Device dev, boolean isStart) {
        Logger.w("ICatchDevApiSender", "start set record on: " + isStart);
        BaseRspMsg rsp = successResult;

        // Without a present card nothing is sent, yet rsp stays successResult.
        if (dev.status.sdcardState == 0) {

            // Switches the session mode first, then waits 300 ms before starting or stopping
            // capture. The sleeps block the calling thread for about 800 ms in total.
            ICatchManager.getInstance().cameraSession.setMode(2);
            ThreadUtils.sleep(300L);

            if (isStart) {
                ICatchManager.getInstance().cameraSession.startVideoCapture();
                // recordInfo is updated locally right after the capture call, and that call's
                // return value is not consulted.
                dev.recordInfo.started();
                ThreadUtils.sleep(500L);
            } else {
                ICatchManager.getInstance().cameraSession.stopVideoCapture();
                dev.recordInfo.stoped();
                ThreadUtils.sleep(500L);
            }
            Logger.w("ICatchDevApiSender", "end set record on: " + isStart);
        }

        return rsp;
    }

    @Override
    public BaseRspMsg getMediaRecordDuration(Device dev) {
        // The reported recording time is multiplied by 1000 before being stored, so 12 becomes
        // 12000.
        dev.recordInfo.times = ICatchManager.getInstance().propertyControl.getRecordingTime() * 1000;
        return successResult;
    }

    @Override
    public BaseRspMsg setMediaRecordBitrate(Device dev, int index) {
        // Returns a new default BaseRspMsg instead of the shared successResult, and sends nothing
        // to the device.
        return new BaseRspMsg();
    }

    @Override
    public BaseRspMsg sdcardPresentQuery(Device dev) {
        boolean sdcardPresent = ICatchManager.getInstance().propertyControl.isSdcardPresent();
        // Maps presence to 0 and absence to 2. These are the states that the record and format
        // methods test.
        dev.status.sdcardState = sdcardPresent ? 0 : 2;
        Logger.w("ICatchDevApiSender", "dev.status.sdcardState:" + dev.status.sdcardState);
        return successResult;
    }

    //----------------------------------------------------------------------------------
    // Control Common
    //----------------------------------------------------------------------------------

    @Override
    public BaseRspMsg getDeviceBaseinfo(Device dev) {
        return successResult;
    }

    @Override
    public BaseRspMsg setSimpleItemAction(String key, Device dev, int index) {
        BaseRspMsg rsp;
        // key both looks up the setting item and, through parseIntOrHex, gives the property id. A
        // key missing from the table yields a null item and a NullPointerException.
        SettingItem item = DalterexSDK.settingTable.items.get(key);
        // When the item has a values array, index selects the string to parse and send. Otherwise
        // the index itself is sent.
        boolean result = ICatchManager.getInstance().propertyControl.setPropertyValue(VideoUtils
                .parseIntOrHex(key), item.values != null ? Integer.valueOf(item.values[index])
                : index);

        if (result) {
            // selectedIndex changes only after the device accepts the value, so a failed write
            // leaves the item's selection untouched.
            item.selectedIndex = index;
            rsp = successResult;
        } else {
            rsp = failureResult;
        }
        return rsp;
    }
}
