/*
 * Adapts the camera module's device-command interface to one camera family by turning each call
 * into a GoPlusCmd status read, setting write or action. Most setters follow one pattern. They
 * save the value cached in device.params, write the new value, send it, and restore the old value
 * when the device answers with a nonzero faultNo. queryRtsGpsInfo is the one stateful path. It
 * keeps lastGpsInfo between calls, updates device.status.gpsStatus and posts EventBus messages. A
 * language change must push the parameter file before the menus and settings model are reloaded.
 * Many overrides send nothing and return a new default BaseRspMsg.
 */
package app.camera.goplus;

import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.AbsDeviceRouter;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;
import com.dalterex.app.core.modules.camera.service.AbsDevApiSender;
import com.dalterex.app.core.modules.camera.service.CameraService;

import app.camera.detect.SettingItem;
import app.camera.gp.capability.ParamIds;
import app.player.cmd.GpCmdRequest;
import app.camera.handler2.GoPlusCmdHelper;
import app.geo.convert.GpsUtils;
import app.map.geo.GnrmcData;
import app.threads.Logger;
import app.threads.StringUtils;
import app.threads.ThreadUtils;
import app.net.model.BaseRspMsg;
import org.greenrobot.eventbus.EventBus;

import generalplus.com.GPCamLib.CamWrapper;

/**
 * Setters return the device's BaseRspMsg as they get it, so callers read faultNo directly. A
 * faultNo other than 0 is treated as failure everywhere in this class.
 */
public class GoPlusDevApiSender extends AbsDevApiSender {

    /**
     * These two instances are returned by every queryRtsGpsInfo call instead of fresh objects.
     * Every caller therefore holds the same object, and changing one changes what later GPS
     * queries return. failureResult carries the code -1.
     */
    public BaseRspMsg successResult = new BaseRspMsg();
    public BaseRspMsg failureResult = new BaseRspMsg(-1);

    /**
     * The false argument is the only difference from getMediaRecordStatus and logon, which pass
     * true. The message comes straight from GoPlusCmd in both getters.
     */
    @Override
    public BaseRspMsg getDeviceBaseinfo(Device device) {
        return GoPlusCmd.getStatus(false);
    }

    @Override
    public BaseRspMsg getMediaRecordStatus(Device device) {
        return GoPlusCmd.getStatus(true);
    }

    @Override
    public BaseRspMsg logon(Device device) {
        // 获取录制状态
        GoPlusCmd.getStatus(true);
        // The status read's result is discarded, so logon reports a new default BaseRspMsg even
        // when getStatus fails.
        return new BaseRspMsg();
    }

    @Override
    public BaseRspMsg logout(Device device) {
        return new BaseRspMsg();
    }

    /**
     * Last fix accepted by GpsUtils.checkLivePoint. It is passed into the next GnrmcData
     * parse as the previous reading, and stays null until the first accepted fix.
     */
    public GnrmcData lastGpsInfo = null;

    /**
     * Reads the text of setting 36875 and parses it as a GnrmcData, with lastGpsInfo as the
     * previous reading. It then updates the satellite count and notifies listeners. An empty
     * string skips parsing and the method returns failureResult. Only a parse that isValid accepts
     * counts as success.
     */
    @Override
    public BaseRspMsg queryRtsGpsInfo(Device device) {
        boolean retOk = false;
        String rmcData = GoPlusCmd.getSettingText(36875);
        if (!StringUtils.isEmpty(rmcData)) {
            Logger.w("GoPlusDevApiSender", "[GPS]:" + rmcData);
            GnrmcData gnrmcData = new GnrmcData(rmcData, lastGpsInfo);
            retOk = gnrmcData.isValid();
            if (retOk) {
                // -99: GPS status not yet known
                if (device.status.gpsStatus == -99) {
                    device.status.gpsStatus = gnrmcData.satelliteCount;
                    EventBus.getDefault().post(new CameraEBusMsg<Integer>(589831, device.status.gpsStatus));
                }

                // On the first valid read, the block above has already copied satelliteCount into
                // gpsStatus, so this test is false and only event 589831 goes out. Later, if
                // gpsStatus is 7 and a read reports 9 satellites, gpsStatus becomes 9 and event
                // 265731 carries the whole GnrmcData. Equal counts post nothing.
                if (device.status.gpsStatus != gnrmcData.satelliteCount) {
                    device.status.gpsStatus = gnrmcData.satelliteCount;
                    EventBus.getDefault().post(new CameraEBusMsg<GnrmcData>(265731, gnrmcData));
                }
                // The count events above fire even for fixes that checkLivePoint rejects. Only an
                // accepted fix replaces lastGpsInfo and posts 265729, so a rejected fix never
                // becomes the previous reading for the next parse.
                if (GpsUtils.checkLivePoint(gnrmcData)) {
                    lastGpsInfo = gnrmcData;
                    EventBus.getDefault().post(new CameraEBusMsg<GnrmcData>(265729, gnrmcData));
                }
            }
        }
        // Success here means only that the text parsed as valid, not that checkLivePoint accepted
        // the fix.
        return retOk ? successResult : failureResult;
    }

    @Override
    public BaseRspMsg sdcardPresentQuery(Device device) {
        return new BaseRspMsg();
    }

    /**
     * Shows the optimistic pattern used by most setters below. The method remembers the cached
     * index and writes the new one into device.params first. It sends the option found at that
     * index through GoPlusUtils.parseHexAt to the setting id in antiFlickerGPID, and puts the old
     * index back when the send fails. The cache holds the new value while the command is in
     * flight, and the caller always gets the device response.
     */
    @Override
    public BaseRspMsg setAntiFlicker(Device device, int index) {
        DeviceParamInfo deviceParamInfo = device.params;
        int select = deviceParamInfo.antiFlicker;
        deviceParamInfo.antiFlicker = index;
        BaseRspMsg rsp = GoPlusCmd.setSettingItem(deviceParamInfo.antiFlickerGPID, GoPlusUtils.parseHexAt(deviceParamInfo.antiFlickerOptions, index));
        // Any nonzero faultNo triggers the restore, not only negative codes. For example, a cached
        // 0 with index 2 requested and faultNo 1 leaves antiFlicker at 0.
        if (rsp.faultNo != 0) {
            device.params.antiFlicker = select;
        }
        return rsp;
    }

    /**
     * seconds is used only as a position in autoPowerOffDurationOptions, and the number sent is
     * whatever option sits there. A caller must pass an index, not a duration.
     */
    @Override
    public BaseRspMsg setAutoPowerOffDuration(Device device, int seconds) {
        DeviceParamInfo deviceParamInfo = device.params;
        int select = deviceParamInfo.autoPowerOffDuration;
        deviceParamInfo.autoPowerOffDuration = seconds;
        BaseRspMsg rsp = GoPlusCmd.setSettingItem(deviceParamInfo.autoPowerOffDurationGPID, GoPlusUtils.parseHexAt(deviceParamInfo.autoPowerOffDurationOptions, seconds));
        if (rsp.faultNo != 0) {
            device.params.autoPowerOffDuration = select;
        }
        return rsp;
    }

    /**
     * Uses the same restore on failure. A successful change also pushes the parameter file, then
     * reloads the menu categories and, when a router exists, this device's setting capability and
     * then its items.
     */
    @Override
    public BaseRspMsg setDevLanguage(Device device, int LanguageIndex) {
        DeviceParamInfo deviceParamInfo = device.params;
        int select = deviceParamInfo.language;
        deviceParamInfo.language = LanguageIndex;
        BaseRspMsg rsp = GoPlusCmd.setSettingItem(deviceParamInfo.languageGPID, GoPlusUtils.parseHexAt(deviceParamInfo.languageOptions, LanguageIndex));
        if (rsp.faultNo != 0) {
            device.params.language = select;
        } else {
            // 设置参数文件
            BaseRspMsg setParameterFileRet = GoPlusCmd.setParameterFile();
            // A failed setParameterFile skips the reload but leaves the returned rsp alone, so the
            // caller still sees the language change as successful.
            if (setParameterFileRet.isSuccess()) {
                GoPlusCmdHelper.loadMenuCategories();
                AbsDeviceRouter absDeviceRouter = DalterexSDK.getModule(CameraService.class).deviceRouter;
                // When CameraService has no deviceRouter, only the menu categories are reloaded.
                if (absDeviceRouter != null) {
                    absDeviceRouter.settingRouter.loadingSettingCapability(device);
                    absDeviceRouter.settingRouter.loadingSettingItems(device);
                }
            }
        }
        return rsp;
    }

    /**
     * Touches only timeFormat. The hour clock is a separate cached field written through
     * hourClockGPID by ACTION_SELECT_HOUR_CLOCK in setNormalItemAction.
     */
    @Override
    public BaseRspMsg setDevTimeFormat(Device device, int TimeformatIndex) {
        DeviceParamInfo deviceParamInfo = device.params;
        int select = deviceParamInfo.timeFormat;
        deviceParamInfo.timeFormat = TimeformatIndex;
        BaseRspMsg rsp = GoPlusCmd.setSettingItem(deviceParamInfo.timeFormatGPID, GoPlusUtils.parseHexAt(deviceParamInfo.timeFormatOptions, TimeformatIndex));
        if (rsp.faultNo != 0) {
            device.params.timeFormat = select;
        }
        return rsp;
    }

    @Override
    public BaseRspMsg setDevWorkMode(Device device, int workMode) {
        return new BaseRspMsg();
    }

    @Override
    public BaseRspMsg setDeviceAccount(Device device, String username, String password, boolean factory) {
        // Only the value that will be sent is checked. With factory true, username must be
        // non-empty and goes to setting 768. Otherwise password must be non-empty and goes to
        // setting 769. An empty value returns a new BaseRspMsg(-1) without contacting the device,
        // and the other argument is ignored either way.
        if (factory) {
            if (StringUtils.isEmpty(username)) {
                return new BaseRspMsg(-1);
            }
        } else {
            if (StringUtils.isEmpty(password)) {
                return new BaseRspMsg(-1);
            }
        }

        BaseRspMsg result = GoPlusCmd.setSettingText(factory ? 768 : 769,
                (!factory) ? password : username);
        return result;
    }

    @Override
    public void setDeviceDatetime(Device device) {
        // This override returns void, so the outcome of syncDateTime is not reported to the
        // caller.
        GoPlusCmd.syncDateTime(device);
    }

    @Override
    public BaseRspMsg setDeviceRebootWifi(Device device) {
        return new BaseRspMsg();
    }

    /**
     * Reset is sent as an action rather than a value, so no cached parameter changes and the
     * GoPlusCmd response is returned unchanged.
     */
    @Override
    public BaseRspMsg setDeviceReset(Device device) {
        return GoPlusCmd.setSettingAction(ParamIds.Reset_ID_DYN);
    }

    @Override
    public BaseRspMsg setDeviceSdcardFormat(Device device, int type) {
        // type is not read; the same format action is sent for every value.
        BaseRspMsg rsp = GoPlusCmd.setSettingAction(ParamIds.Format_ID_DYN);
        // Event 263169 is posted with true only after a successful format, so listeners are never
        // told of a failed one.
        if (rsp.isSuccess()) {
            EventBus.getDefault().post(new CameraEBusMsg<Boolean>(263169, true));
        }
        return rsp;
    }

    @Override
    public BaseRspMsg setEDogVoice(Device device, boolean onOff) {
        return new BaseRspMsg();
    }

    @Override
    public BaseRspMsg setFormatType(Device device, int type) {
        return new BaseRspMsg();
    }

    /**
     * minutes is a position in autoScreenSaverDurationOptions. This cache is separate from
     * autoScreenSaverSecDuration, which ACTION_INTO_SCREEN_SAVER_SEC sets.
     */
    @Override
    public BaseRspMsg setIntoScreenSaverDuration(Device device, int minutes) {
        DeviceParamInfo deviceParamInfo = device.params;
        int select = deviceParamInfo.autoScreenSaverDuration;
        deviceParamInfo.autoScreenSaverDuration = minutes;
        BaseRspMsg rsp = GoPlusCmd.setSettingItem(deviceParamInfo.autoScreenSaverDurationGPID, GoPlusUtils.parseHexAt(deviceParamInfo.autoScreenSaverDurationOptions, minutes));
        if (rsp.faultNo != 0) {
            device.params.autoScreenSaverDuration = select;
        }
        return rsp;
    }

    @Override
    public BaseRspMsg setLockVideo(Device device) {
        // Sends setting 37120 straight through CamWrapper with a one-byte zero payload, bypassing
        // GoPlusCmd. No faultNo comes back from this path.
        int settingID = 37120;
        String msg = "setLockVideo: settingID is: 0x%02x";
        Logger.d("GoPlusDevApiSender", String.format(msg, settingID));
        byte[] data2 = {0};
        // The result of GPCamSendSetParameter is not read. The method waits a fixed 500 ms on the
        // calling thread and then returns a new default BaseRspMsg.
        CamWrapper.getComWrapperInstance().GPCamSendSetParameter(settingID, 0, data2);
        ThreadUtils.sleep(500);
        return new BaseRspMsg();
    }

    @Override
    public BaseRspMsg setMediaPreviewStatus(Device device, boolean videoPreview) {
        return new BaseRspMsg();
    }

    @Override
    public BaseRspMsg setMediaRecordBitrate(Device device, int plate) {
        return new BaseRspMsg();
    }

    @Override
    public BaseRspMsg setMediaRecordStatus(Device device, boolean onOff) {
        BaseRspMsg rsp = GoPlusCmd.setRecording(device, onOff);
        // recordInfo changes only after the device confirms, so a failed start or stop leaves the
        // recorded state as it was.
        if (rsp.isSuccess()) {
            if (onOff) {
                device.recordInfo.started();
            } else {
                device.recordInfo.stoped();
            }
        }
        return rsp;
    }

    @Override
    public BaseRspMsg setMediaWorkMode(Device device, int workMode) {
        return new BaseRspMsg();
    }

    @Override
    public BaseRspMsg setMicRecordSentivity(Device device, int index) {
        return new BaseRspMsg();
    }

    @Override
    public BaseRspMsg setMovieExposure(Device device, int ExposureIndex) {

        DeviceParamInfo deviceParamInfo = device.params;
        int select = deviceParamInfo.movieExposure;
        deviceParamInfo.movieExposure = ExposureIndex;
        BaseRspMsg rsp = GoPlusCmd.setSettingItem(deviceParamInfo.movieExposureGPID, GoPlusUtils.parseHexAt(deviceParamInfo.movieExposureOptions, ExposureIndex));
        if (rsp.faultNo != 0) {
            device.params.movieExposure = select;
        }
        return rsp;
    }

    /**
     * Dispatches on which to one cached field and its GPID and options pair. Each case uses the
     * setAntiFlicker pattern with position as the option index. An unknown which sends nothing,
     * changes no cache and returns a new GpCmdRequest, which must therefore remain assignable to
     * BaseRspMsg.
     */
    @Override
    public BaseRspMsg setNormalItemAction(int which, Device device, int position) {
        BaseRspMsg rsp;
        DeviceParamInfo deviceParamInfo;
        int select;
        switch (which) {
            case ACTION_SELECT_CAPTURE_WHITEBALANCE_ITEMS:
                // 白平衡
                deviceParamInfo = device.params;
                select = deviceParamInfo.captureWhiteBalance;
                deviceParamInfo.captureWhiteBalance = position;
                rsp = GoPlusCmd.setSettingItem(deviceParamInfo.captureWhiteBalanceGPID, GoPlusUtils.parseHexAt(deviceParamInfo.captureWhiteBalanceOptions, position));
                if (rsp.faultNo != 0) {
                    device.params.captureWhiteBalance = select;
                }
                return rsp;
            case ACTION_SELECT_CAPTURE_OSD_ITEMS:
                // 抓拍osd时间
                deviceParamInfo = device.params;
                select = deviceParamInfo.captureOSDItem;
                deviceParamInfo.captureOSDItem = position;
                rsp = GoPlusCmd.setSettingItem(deviceParamInfo.captureOSDItemGPID, GoPlusUtils.parseHexAt(deviceParamInfo.captureOSDItemOptions, position));
                if (rsp.faultNo != 0) {
                    device.params.captureOSDItem = select;
                }
                return rsp;
            case ACTION_SELECT_CAPTURE_ISO_ITEMS:
                // iso
                deviceParamInfo = device.params;
                select = deviceParamInfo.captureISO;
                deviceParamInfo.captureISO = position;
                rsp = GoPlusCmd.setSettingItem(deviceParamInfo.captureISOGPID, GoPlusUtils.parseHexAt(deviceParamInfo.captureISOOptions, position));
                if (rsp.faultNo != 0) {
                    device.params.captureISO = select;
                }
                return rsp;
            case ACTION_SELECT_CAPTURE_SHARPNESS_ITEMS:
                // 锐度
                deviceParamInfo = device.params;
                select = deviceParamInfo.captureSharpness;
                deviceParamInfo.captureSharpness = position;
                rsp = GoPlusCmd.setSettingItem(deviceParamInfo.captureSharpnessGPID, GoPlusUtils.parseHexAt(deviceParamInfo.captureSharpnessOptions, position));
                if (rsp.faultNo != 0) {
                    device.params.captureSharpness = select;
                }
                return rsp;
            case ACTION_SELECT_CAPTURE_EXPOSURE_ITEMS: // 曝光
                deviceParamInfo = device.params;
                select = deviceParamInfo.captureExposure;
                deviceParamInfo.captureExposure = position;
                rsp = GoPlusCmd.setSettingItem(deviceParamInfo.captureExposureGPID, GoPlusUtils.parseHexAt(deviceParamInfo.captureExposureOptions, position));
                if (rsp.faultNo != 0) {
                    device.params.captureExposure = select;
                }
                return rsp;
            case ACTION_SELECT_CAPTURE_DELAY: // 拍照延时
                deviceParamInfo = device.params;
                select = deviceParamInfo.captureDelay;
                deviceParamInfo.captureDelay = position;
                rsp = GoPlusCmd.setSettingItem(deviceParamInfo.captureDelayGPID, GoPlusUtils.parseHexAt(deviceParamInfo.captureDelayOptions, position));
                if (rsp.faultNo != 0) {
                    device.params.captureDelay = select;
                }
                return rsp;
            case ACTION_SELECT_HOUR_CLOCK:
                deviceParamInfo = device.params;
                select = deviceParamInfo.hourClock;
                deviceParamInfo.hourClock = position;
                rsp = GoPlusCmd.setSettingItem(deviceParamInfo.hourClockGPID, GoPlusUtils.parseHexAt(deviceParamInfo.hourClockOptions, position));
                if (rsp.faultNo != 0) {
                    device.params.hourClock = select;
                }
                return rsp;
            case ACTION_SELECT_SCREEN_SAVER_MODE:
                deviceParamInfo = device.params;
                select = deviceParamInfo.screenSaverMode;
                deviceParamInfo.screenSaverMode = position;
                rsp = GoPlusCmd.setSettingItem(deviceParamInfo.screenSaverModeGPID, GoPlusUtils.parseHexAt(deviceParamInfo.screenSaverModeOptions, position));
                if (rsp.faultNo != 0) {
                    device.params.screenSaverMode = select;
                }
                return rsp;
            // This is the seconds-based screen saver delay, stored in autoScreenSaverSecDuration
            // and separate from the minutes value of setIntoScreenSaverDuration. position is again
            // an index into its options.
            case ACTION_INTO_SCREEN_SAVER_SEC:
                deviceParamInfo = device.params;
                select = deviceParamInfo.autoScreenSaverSecDuration;
                deviceParamInfo.autoScreenSaverSecDuration = position;
                rsp = GoPlusCmd.setSettingItem(deviceParamInfo.autoScreenSaverSecDurationGPID, GoPlusUtils.parseHexAt(deviceParamInfo.autoScreenSaverSecDurationOptions, position));
                if (rsp.faultNo != 0) {
                    device.params.autoScreenSaverSecDuration = select;
                }
                return rsp;
            default:
                return new GpCmdRequest();
        }
    }

    /**
     * Booleans go out as 1 or 0 directly, with no options lookup. The cached switch gets the same
     * 1 or 0, and the response is returned as it is. An unknown which returns a new GpCmdRequest
     * without sending.
     */
    @Override
    public BaseRspMsg setNormalSwitchAction(int which, Device device, boolean booleanValue) {
        DeviceParamInfo deviceParamInfo;
        switch (which) {
            case ACTION_SWITCH_CAPTURE_ANTISHAKING:
                deviceParamInfo = device.params;
                deviceParamInfo.captureAntiShakingSwitch = booleanValue ? 1 : 0;
                return GoPlusCmd.setSettingItem(deviceParamInfo.captureAntiShakingSwitchGPID, booleanValue ? 1 : 0);
            case ACTION_SWITCH_CAPTURE_SEQUENCE:
                deviceParamInfo = device.params;
                deviceParamInfo.captureSequenceSwitch = booleanValue ? 1 : 0;
                return GoPlusCmd.setSettingItem(deviceParamInfo.captureSequenceSwitchGPID, booleanValue ? 1 : 0);
            default:
                return new GpCmdRequest();
        }
    }

    /**
     * Switch setters map true to 1 and false to 0 for both the cache and the value sent, and
     * restore the prior int on a nonzero faultNo. For example, parkProtect 0 with true requested
     * and faultNo -1 leaves 0.
     */
    @Override
    public BaseRspMsg setParkProtect(Device device, boolean ParkProtect) {
        DeviceParamInfo deviceParamInfo = device.params;
        int select = deviceParamInfo.parkProtect;
        deviceParamInfo.parkProtect = ParkProtect ? 1 : 0;
        BaseRspMsg rsp = GoPlusCmd.setSettingItem(deviceParamInfo.parkProtectGPID, ParkProtect ? 1 : 0);
        if (rsp.faultNo != 0) {
            device.params.parkProtect = select;
        }
        return rsp;
    }

    @Override
    public BaseRspMsg setParkingModel(Device device, int index) {
        DeviceParamInfo deviceParamInfo = device.params;
        int select = deviceParamInfo.parkMode;
        deviceParamInfo.parkMode = index;
        BaseRspMsg rsp = GoPlusCmd.setSettingItem(deviceParamInfo.parkModeGPID, GoPlusUtils.parseHexAt(deviceParamInfo.parkModeOptions, index));
        if (rsp.faultNo != 0) {
            device.params.parkMode = select;
        }
        return rsp;
    }

    /**
     * Despite its name, hex is used as a position in parkingSensorOptions. The value sent is the
     * parsed option at that position.
     */
    @Override
    public BaseRspMsg setParkingSensorLevel(Device device, int hex) {
        DeviceParamInfo deviceParamInfo = device.params;
        int select = deviceParamInfo.parkingSensor;
        deviceParamInfo.parkingSensor = hex;
        BaseRspMsg rsp = GoPlusCmd.setSettingItem(deviceParamInfo.parkingSensorGPID, GoPlusUtils.parseHexAt(deviceParamInfo.parkingSensorOptions, hex));
        if (rsp.faultNo != 0) {
            device.params.parkingSensor = select;
        }
        return rsp;
    }

    /**
     * The float overload sends nothing. The int overload at the end of this class is the one that
     * writes voltageIndex to the device.
     */
    @Override
    public BaseRspMsg setParkingVoltageLevelSaving(Device device, float v) {
        return new BaseRspMsg();
    }

    @Override
    public BaseRspMsg setPhotoWatermark(Device device, boolean watermark) {
        return new BaseRspMsg();
    }

    @Override
    public BaseRspMsg setPowerSave(Device device, boolean powerSave) {
        return new BaseRspMsg();
    }

    @Override
    public BaseRspMsg setRecOsdSpeed(Device device, boolean isGpsOsd) {
        return new BaseRspMsg();
    }

    @Override
    public BaseRspMsg setScreenLight(Device device, int index) {
        return new BaseRspMsg();
    }

    /**
     * Works on the shared DalterexSDK.settingTable entry for itemId instead of device.params, so
     * the change is visible to every reader of that table; device is not used. The entry's
     * lastValue is the setting id the value is sent to.
     */
    @Override
    public BaseRspMsg setSimpleItemAction(String itemId, Device device, int whichOne) {
        SettingItem item = DalterexSDK.settingTable.items.get(itemId);
        int old = item.selectedIndex;
        item.selectedIndex = whichOne;
        Logger.w("GoPlusDevApiSender", "setSimpleItemAction:" + itemId + ",option:" + whichOne);
        BaseRspMsg res;
        // With a non-empty values array, whichOne selects the option to parse and send. With null
        // or empty values, the index itself is sent; for example, whichOne 2 sends 2.
        if (item.values != null && item.values.length > 0) {
            res = GoPlusCmd.setSettingItem(item.lastValue, GoPlusUtils.parseHexAt(item.values, item.selectedIndex));
        } else {
            res = GoPlusCmd.setSettingItem(item.lastValue, item.selectedIndex);
        }
        // On failure only selectedIndex is restored, to the index held before this call.
        if (res.faultNo != 0) {
            item.selectedIndex = old;
        }
        return res;
    }

    /**
     * value is a position in captureQualityOptions, not a quality number, and the restore on
     * failure follows the shared pattern.
     */
    @Override
    public BaseRspMsg setSnapshotImageQuality(Device device, int value) {
        DeviceParamInfo deviceParamInfo = device.params;
        int select = deviceParamInfo.captureQuality;
        deviceParamInfo.captureQuality = value;
        BaseRspMsg rsp = GoPlusCmd.setSettingItem(deviceParamInfo.captureQualityGPID, GoPlusUtils.parseHexAt(deviceParamInfo.captureQualityOptions, value));
        if (rsp.faultNo != 0) {
            device.params.captureQuality = select;
        }
        return rsp;
    }

    @Override
    public BaseRspMsg setSnapshotImageRes(Device device, int index) {
        DeviceParamInfo deviceParamInfo = device.params;
        int select = deviceParamInfo.captureResolution;
        deviceParamInfo.captureResolution = index;
        BaseRspMsg rsp = GoPlusCmd.setSettingItem(deviceParamInfo.captureResolutionGPID, GoPlusUtils.parseHexAt(deviceParamInfo.captureResolutionOptions, index));
        if (rsp.faultNo != 0) {
            device.params.captureResolution = select;
        }
        return rsp;
    }

    /**
     * which indexes gSensorOptions, and the parsed option is what goes to gSensorGPID.
     */
    @Override
    public BaseRspMsg setSnapshotSensor(Device device, int which) {
        DeviceParamInfo deviceParamInfo = device.params;
        int select = deviceParamInfo.gSensor;
        deviceParamInfo.gSensor = which;
        BaseRspMsg rsp = GoPlusCmd.setSettingItem(deviceParamInfo.gSensorGPID, GoPlusUtils.parseHexAt(deviceParamInfo.gSensorOptions, which));
        if (rsp.faultNo != 0) {
            device.params.gSensor = select;
        }
        return rsp;
    }

    @Override
    public BaseRspMsg setStartUpVoice(Device device, boolean start) {
        return new BaseRspMsg();
    }

    @Override
    public BaseRspMsg setTiltSnapshoot(Device device, boolean enabled) {
        return new BaseRspMsg();
    }

    /**
     * interval indexes timelapseRecDurationOption, the singular-named options field, not a plural
     * like the other setters use.
     */
    @Override
    public BaseRspMsg setTimelapseRecDuration(Device device, int interval) {
        DeviceParamInfo deviceParamInfo = device.params;
        int select = deviceParamInfo.timelapseRecDuration;
        deviceParamInfo.timelapseRecDuration = interval;
        BaseRspMsg rsp = GoPlusCmd.setSettingItem(deviceParamInfo.timelapseRecDurationGPID, GoPlusUtils.parseHexAt(deviceParamInfo.timelapseRecDurationOption, interval));
        if (rsp.faultNo != 0) {
            device.params.timelapseRecDuration = select;
        }
        return rsp;
    }

    /**
     * interval here is a position in timelapseRecFrameRateOptions, not a rate.
     */
    @Override
    public BaseRspMsg setTimelapseRecFrameRate(Device device, int interval) {
        DeviceParamInfo deviceParamInfo = device.params;
        int select = deviceParamInfo.timelapseRecFrameRate;
        deviceParamInfo.timelapseRecFrameRate = interval;
        BaseRspMsg rsp = GoPlusCmd.setSettingItem(deviceParamInfo.timelapseRecFrameRateGPID, GoPlusUtils.parseHexAt(deviceParamInfo.timelapseRecFrameRateOptions, interval));
        if (rsp.faultNo != 0) {
            device.params.timelapseRecFrameRate = select;
        }
        return rsp;
    }

    /**
     * The cache field is timelapseRecMode but the id used is timelapseRecSwitchGPID. Keep the two
     * paired when editing.
     */
    @Override
    public BaseRspMsg setTimelapseRecMode(Device device, boolean onOff) {

        DeviceParamInfo deviceParamInfo = device.params;
        int select = deviceParamInfo.timelapseRecMode;
        deviceParamInfo.timelapseRecMode = onOff ? 1 : 0;
        BaseRspMsg rsp = GoPlusCmd.setSettingItem(deviceParamInfo.timelapseRecSwitchGPID, onOff ? 1 : 0);
        if (rsp.faultNo != 0) {
            device.params.timelapseRecMode = select;
        }
        return rsp;
    }

    @Override
    public BaseRspMsg setTvMode(Device device, int workMode) {
        return new BaseRspMsg();
    }

    @Override
    public BaseRspMsg setVTone(Device device, boolean onOff) {
        DeviceParamInfo deviceParamInfo = device.params;
        int select = deviceParamInfo.toneSwitch;
        deviceParamInfo.toneSwitch = onOff ? 1 : 0;
        BaseRspMsg rsp = GoPlusCmd.setSettingItem(deviceParamInfo.toneSwitchGPID, onOff ? 1 : 0);
        if (rsp.faultNo != 0) {
            device.params.toneSwitch = select;
        }
        return rsp;
    }

    @Override
    public BaseRspMsg setVideoAllMirror(Device device, boolean mirror) {
        return new BaseRspMsg();
    }

    @Override
    public BaseRspMsg setVideoAutoRecord(Device device, boolean autoRecord) {
        return new BaseRspMsg();
    }

    @Override
    public BaseRspMsg setVideoDistortedCorrection(Device device, boolean correct) {
        return new BaseRspMsg();
    }

    @Override
    public BaseRspMsg setVideoEncode(Device device, int vencType) {
        return new BaseRspMsg();
    }

    @Override
    public BaseRspMsg setVideoHorMirror(Device device, boolean mirror) {

        return new BaseRspMsg();
    }

    @Override
    public BaseRspMsg setVideoMotionCheck(Device device, boolean onOff) {
        DeviceParamInfo deviceParamInfo = device.params;
        int select = deviceParamInfo.motionCheck;
        deviceParamInfo.motionCheck = onOff ? 1 : 0;
        BaseRspMsg rsp = GoPlusCmd.setSettingItem(deviceParamInfo.motionCheckGPID, onOff ? 1 : 0);
        if (rsp.faultNo != 0) {
            device.params.motionCheck = select;
        }
        return rsp;
    }

    /**
     * Here the cache holds a RecordResolutionInfo picked from videoGraphicQCOptions by position,
     * and the number sent is that entry's own index field. For example, position 0 whose entry has
     * index 3 sends 3. The restore puts back the previous object reference.
     */
    @Override
    public BaseRspMsg setVideoQuality(Device device, int index) {
        DeviceParamInfo deviceParamInfo = device.params;
        DeviceParamInfo.RecordResolutionInfo RecordResolutionInfoSave = deviceParamInfo.videoGraphicQC;
        deviceParamInfo.videoGraphicQC = deviceParamInfo.videoGraphicQCOptions.get(index);
        BaseRspMsg rsp = GoPlusCmd.setSettingItem(deviceParamInfo.videoGraphicQCGPID, deviceParamInfo.videoGraphicQC.index);
        if (rsp.faultNo != 0) {
            device.params.videoGraphicQC = RecordResolutionInfoSave;
        }
        return rsp;
    }

    /**
     * minutes is a position in recordFileDurationOptions; the parsed option is what reaches the
     * device.
     */
    @Override
    public BaseRspMsg setVideoRecordFileDuration(Device device, int minutes) {
        DeviceParamInfo deviceParamInfo = device.params;
        int select = deviceParamInfo.recordFileDuration;
        deviceParamInfo.recordFileDuration = minutes;
        BaseRspMsg rsp = GoPlusCmd.setSettingItem(deviceParamInfo.recordFileDurationGPID, GoPlusUtils.parseHexAt(deviceParamInfo.recordFileDurationOptions, minutes));
        if (rsp.faultNo != 0) {
            device.params.recordFileDuration = select;
        }
        return rsp;
    }

    /**
     * The cache field verticalMirrorMode pairs with verticalMirrorGPID, and verFlip true is stored
     * and sent as 1.
     */
    @Override
    public BaseRspMsg setVideoVerFlip(Device device, boolean verFlip) {
        DeviceParamInfo deviceParamInfo = device.params;
        int select = deviceParamInfo.verticalMirrorMode;
        deviceParamInfo.verticalMirrorMode = verFlip ? 1 : 0;
        BaseRspMsg rsp = GoPlusCmd.setSettingItem(deviceParamInfo.verticalMirrorGPID, verFlip ? 1 : 0);
        if (rsp.faultNo != 0) {
            device.params.verticalMirrorMode = select;
        }
        return rsp;
    }

    @Override
    public BaseRspMsg setVideoWaterOsdItem(Device device, int index) {
        DeviceParamInfo deviceParamInfo = device.params;
        int select = deviceParamInfo.videoOsdItem;
        deviceParamInfo.videoOsdItem = index;
        BaseRspMsg rsp = GoPlusCmd.setSettingItem(deviceParamInfo.videoOsdItemGPID, GoPlusUtils.parseHexAt(deviceParamInfo.videoOsdItemOptions, index));
        if (rsp.faultNo != 0) {
            device.params.videoOsdItem = select;
        }
        return rsp;
    }

    /**
     * videoOsd is the on/off switch with its own videoOsdGPID. It is separate from the
     * videoOsdItem index that setVideoWaterOsdItem sets through an options lookup.
     */
    @Override
    public BaseRspMsg setVideoWatermark(Device device, boolean sw) {
        DeviceParamInfo deviceParamInfo = device.params;
        int select = deviceParamInfo.videoOsd;
        deviceParamInfo.videoOsd = sw ? 1 : 0;
        BaseRspMsg rsp = GoPlusCmd.setSettingItem(deviceParamInfo.videoOsdGPID, sw ? 1 : 0);
        if (rsp.faultNo != 0) {
            device.params.videoOsd = select;
        }
        return rsp;
    }

    @Override
    public BaseRspMsg setVideoWideDynamic(Device device, boolean on) {
        DeviceParamInfo deviceParamInfo = device.params;
        int select = deviceParamInfo.wdrSwitch;
        deviceParamInfo.wdrSwitch = on ? 1 : 0;
        BaseRspMsg rsp = GoPlusCmd.setSettingItem(deviceParamInfo.wdrSwitchGPID, on ? 1 : 0);
        if (rsp.faultNo != 0) {
            device.params.wdrSwitch = select;
        }
        return rsp;
    }

    @Override
    public BaseRspMsg setVoiceCtrlSwitch(Device device, boolean on) {
        DeviceParamInfo deviceParamInfo = device.params;
        int select = deviceParamInfo.voiceCtrlSwitch;
        deviceParamInfo.voiceCtrlSwitch = on ? 1 : 0;
        BaseRspMsg rsp = GoPlusCmd.setSettingItem(deviceParamInfo.voiceCtrlSwitchGPID, on ? 1 : 0);
        if (rsp.faultNo != 0) {
            device.params.voiceCtrlSwitch = select;
        }
        return rsp;
    }

    /**
     * Goes through setMicEnabled and leaves device.params untouched. setVoiceMicrophoneSetting is
     * the path that caches voiceMicrophone.
     */
    @Override
    public BaseRspMsg setVoiceMicrophone(Device device, boolean open) {
        return GoPlusCmd.setMicEnabled(open);
    }

    /**
     * The flag is named mute, so mute true caches and sends 1 to voiceMicrophoneGPID.
     */
    @Override
    public BaseRspMsg setVoiceMicrophoneSetting(Device device, boolean mute) {
        DeviceParamInfo deviceParamInfo = device.params;
        int select = deviceParamInfo.voiceMicrophone;
        deviceParamInfo.voiceMicrophone = mute ? 1 : 0;
        BaseRspMsg rsp = GoPlusCmd.setSettingItem(deviceParamInfo.voiceMicrophoneGPID, mute ? 1 : 0);
        if (rsp.faultNo != 0) {
            device.params.voiceMicrophone = select;
        }
        return rsp;
    }

    /**
     * The level setter uses voiceSpeakerItemGPID with an options lookup, while
     * setVoiceSpeakerSwitch uses voiceSpeakerGPID with a raw 1 or 0. The two ids are easy to swap.
     */
    @Override
    public BaseRspMsg setVoiceSpeakerLevel(Device device, int index) {
        DeviceParamInfo deviceParamInfo = device.params;
        int select = deviceParamInfo.voiceSpeaker;
        deviceParamInfo.voiceSpeaker = index;
        BaseRspMsg rsp = GoPlusCmd.setSettingItem(deviceParamInfo.voiceSpeakerItemGPID, GoPlusUtils.parseHexAt(deviceParamInfo.voiceSpeakerOptions, index));
        if (rsp.faultNo != 0) {
            device.params.voiceSpeaker = select;
        }
        return rsp;
    }

    @Override
    public BaseRspMsg setVoiceSpeakerSwitch(Device device, boolean speaker) {
        DeviceParamInfo deviceParamInfo = device.params;
        int select = deviceParamInfo.voiceSpeakerSwitch;
        deviceParamInfo.voiceSpeakerSwitch = speaker ? 1 : 0;
        BaseRspMsg rsp = GoPlusCmd.setSettingItem(deviceParamInfo.voiceSpeakerGPID, speaker ? 1 : 0);
        if (rsp.faultNo != 0) {
            device.params.voiceSpeakerSwitch = select;
        }
        return rsp;
    }

    /**
     * In this int overload, index selects an entry of voltageOptions and is cached in
     * voltageIndex, which is restored on a nonzero faultNo.
     */
    @Override
    public BaseRspMsg setParkingVoltageLevelSaving(Device device, int index) {
        DeviceParamInfo deviceParamInfo = device.params;
        int select = deviceParamInfo.voltageIndex;
        deviceParamInfo.voltageIndex = index;
        BaseRspMsg rsp = GoPlusCmd.setSettingItem(deviceParamInfo.voltageGPID, GoPlusUtils.parseHexAt(deviceParamInfo.voltageOptions, index));
        if (rsp.faultNo != 0) {
            device.params.voltageIndex = select;
        }
        return rsp;
    }
}
