/*
 * Maps the generic device operations of AbsDevApiSender onto named get and set commands for one
 * camera family. Each method builds a CmdInfoWrapper with string parameters in an ArrayMap, passes
 * it to JieliManager.getInstance().sendCommand, and returns that reply. Most setters write the new
 * value into device.params first, send either an option string looked up by that index or "1"/"0",
 * and restore the old value if the reply is not a success. Thumbnail requests are queued in
 * pendingThumbs and sent one file per call, with the file in flight held in currentThumb and on
 * the manager's remoteFile. Several overrides send nothing and just return a new BaseRspMsg.
 */
package app.camera.config;

import androidx.collection.ArrayMap;

import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;
import com.dalterex.app.core.modules.camera.service.AbsDevApiSender;

import app.camera.cmd.CommandSpec;
import app.camera.detect.SettingItem;
import app.net.model.BaseRspMsg;
import app.threads.Logger;
import app.threads.StringUtils;
import app.threads.ThreadUtils;
import camera.cmd.model.CmdInfoWrapper;
import camera.cmd.model.NotifyCmdResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

/**
 * 杰理 的API 请求
 */
public class JieLiDevApiSender extends AbsDevApiSender {

    public JieLiDevApiSender() {
    }

    /**
     * Files still waiting for a cover request. requestVideoThumbs refills it and requestNextThumb
     * takes from the front, both while holding this instance's lock.
     */
    public List<RemoteFile> pendingThumbs = new ArrayList<>();

    /**
     * File whose cover request went out most recently. The same object is also placed on the
     * manager's remoteFile.
     */
    public RemoteFile currentThumb;

    /**
     * Goes up by one for each cover request sent and drops back to 0 once a call finds the queue
     * empty. For a list of three files, successive calls read 1, 2, 3, and the fourth call resets
     * it to 0.
     */
    public int cycleNum = 0; //轮巡请求次数

    public Map<String, CommandSpec> itemMap;

    @Override
    public BaseRspMsg getDeviceBaseinfo(Device device) {
        // Only a UUID get is sent. The device argument plays no part in building it.
        return JieliManager.getInstance().sendCommand(CmdInfoWrapper.createGetCmd("UUID"));
    }

    @Override
    public synchronized BaseRspMsg requestVideoThumbs(List<RemoteFile> remoteFiles) {
        if (remoteFiles == null || remoteFiles.isEmpty()) {
            return new BaseRspMsg();
        }
        pendingThumbs.clear();
        pendingThumbs.addAll(remoteFiles);
        return requestNextThumb();
    }

    /**
     * Sends one request per call, so the remaining files stay queued until this method is called
     * again. It is synchronized on the same lock as requestVideoThumbs, so a refill cannot
     * interleave with taking the head.
     */
    public synchronized BaseRspMsg requestNextThumb() {
        if (pendingThumbs.isEmpty()) {
            // An empty queue ends the cycle: the counter is reset and nothing is sent.
            cycleNum = 0;
            return new BaseRspMsg();
        } else {
            cycleNum++;
            Logger.w("JieLiDevApiSender", "recyle get thumb left size:" + pendingThumbs.size() + ", cycle num:" + cycleNum);
            currentThumb = pendingThumbs.remove(0);
            Map<String, String> param = new ArrayMap<>();
            // substring(1) removes the first character, so "/DCIM/a.mp4" is sent as "DCIM/a.mp4".
            // remoteUrl must have at least one character, or substring throws.
            param.put("path_0", currentThumb.remoteUrl.substring(1)); //去掉那个/
            // Set on the manager before the command is sent, so it is already in place when the
            // request leaves.
            JieliManager.getInstance().remoteFile = currentThumb;
            CmdInfoWrapper cmd = CmdInfoWrapper.createSetCmd("MULTI_COVER_FIGURE", param);
            return JieliManager.getInstance().sendCommand(cmd);
        }
    }

    /**
     * Starts true. It is cleared when logon or logout gets faultNo 0x1018, after which both skip
     * sending and return a new BaseRspMsg. Nothing in this class sets it back to true.
     */
    public boolean appOpen = true;

    @Override
    public BaseRspMsg logon(Device device) {
        // Sends CTP_CMD_OPENAPP with no parameters. The raw reply is returned whether or not it
        // caused appOpen to be cleared.
        if (appOpen) {
            Map<String, String> param = new ArrayMap<>();
            CmdInfoWrapper cmd = CmdInfoWrapper.createSetCmd("CTP_CMD_OPENAPP", param);
            BaseRspMsg rsp = JieliManager.getInstance().sendCommand(cmd);
            if (rsp.faultNo == 0x1018) appOpen = false;
            return rsp;
        } else return new BaseRspMsg();
    }

    @Override
    public BaseRspMsg logout(Device device) {
        // Mirror of logon using CTP_CMD_EXITAPP, with the same 0x1018 check on the same flag.
        if (appOpen) {
            Map<String, String> param = new ArrayMap<>();
            CmdInfoWrapper cmd = CmdInfoWrapper.createSetCmd("CTP_CMD_EXITAPP", param);
            BaseRspMsg rsp = JieliManager.getInstance().sendCommand(cmd);
            if (rsp.faultNo == 0x1018) appOpen = false;
            return rsp;
        } else return new BaseRspMsg();
    }

    @Override
    public BaseRspMsg getMediaRecordStatus(Device device) {
        // The device argument is not used; a bare VIDEO_CTRL get is sent.
        return JieliManager.getInstance().sendCommand(CmdInfoWrapper.createGetCmd("VIDEO_CTRL"));
    }

    @Override
    public BaseRspMsg queryRtsGpsInfo(Device device) {
        return JieliManager.getInstance().sendCommand(CmdInfoWrapper.createGetCmd("VI_GPS_RTDATA"));
    }

    @Override
    public BaseRspMsg setMediaPreviewStatus(Device device, boolean enable) {
        // A null device gets a new BaseRspMsg before any preview info is built.
        if (device == null) return new BaseRspMsg();
        // Preview info is built from the device and the manager's cmdCallback. Only streamMode 1
        // starts or stops the realtime stream; any other mode sends nothing and returns a new
        // BaseRspMsg.
        if (ThumbnailUtils2.createPreviewInfo(device, JieliManager.getInstance().cmdCallback).streamMode == 1) {
            if (enable) {
                return JieliManager.getInstance().startRealtimeStream();
            } else {
                return JieliManager.getInstance().stopRealtimeStream();
            }
        } else {
            return new BaseRspMsg();
        }
    }

    @Override
    public BaseRspMsg setMediaRecordStatus(Device device, boolean isStart) {
        // Records whether this call took the isOperating flag, so only the call that set it clears
        // it at the end.
        boolean pauseRtPull = false;
        if (!device.recordInfo.isOperating) {
            device.recordInfo.isOperating = true;
            pauseRtPull = true;
        }

        Map<String, String> param = new ArrayMap<>();
        param.put("status", isStart ? "1" : "0");
        CmdInfoWrapper cmd = CmdInfoWrapper.createSetCmd("VIDEO_CTRL", param);
        // The reply is read as a NotifyCmdResult so the device's reported status can be checked,
        // not only the send result.
        NotifyCmdResult rsp = JieliManager.getInstance().sendCommand(cmd);
        if (rsp.isSuccess()) {
            ArrayMap<String, String> params = rsp.notifyInfo.getParams();
            // The state the device reports, not the one requested, decides whether recordInfo is
            // marked started or stopped.
            int res = ThumbnailUtils2.getInt(params, "status");
            if (res == 1) {
                device.recordInfo.started();
            } else {
                device.recordInfo.stoped();
            }

            // A mismatch between the requested and reported state is turned into failure. Example:
            // isStart true with reported status 0 marks the device stopped and sets faultNo to -1.
            if ((res == 1) != isStart) {
                rsp.faultNo = -1;
            }
        }
        // Runs whatever the reply was, so a failed send does not leave isOperating stuck at true.
        if (pauseRtPull) {
            device.recordInfo.isOperating = false;
        }
        return rsp;
    }

    /**
     * This and the next three overrides send nothing to the device and return a new BaseRspMsg.
     */
    @Override
    public BaseRspMsg setDevWorkMode(Device device, int mode) {
        return new BaseRspMsg();
    }

    @Override
    public BaseRspMsg setMediaWorkMode(Device device, int mode) {
        return new BaseRspMsg();
    }

    @Override
    public BaseRspMsg setMediaRecordBitrate(Device device, int bitrate) {
        return new BaseRspMsg();
    }

    @Override
    public BaseRspMsg setMicRecordSentivity(Device device, int micRecordSentivity) {
        return new BaseRspMsg();
    }

    @Override
    public void setDeviceDatetime(Device device) {
        Calendar c = new GregorianCalendar();
        // Builds a yyyyMMddHHmmss string from the phone's local clock. Calendar.MONTH counts from
        // 0, so month index 2 becomes "03".
        String datetime = String.format("%04d%02d%02d%02d%02d%02d",
                c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
        Map<String, String> param = new ArrayMap<>();
        param.put("date", datetime);
        CmdInfoWrapper cmd = CmdInfoWrapper.createSetCmd("DATE_TIME", param);
        // The reply is discarded because the method returns void.
        JieliManager.getInstance().sendCommand(cmd);
    }

    @Override
    public BaseRspMsg setTimelapseRecDuration(Device device, int timelapseRecDuration) {
        // Optimistic update: the index is stored first so the option string can be read from
        // device.params, then it is reverted on a failed reply. Example: index 2 sends gaplen =
        // timelapseRecDurationOption[2]. The index must lie within that array, or the lookup
        // throws.
        int old = device.params.timelapseRecDuration;
        device.params.timelapseRecDuration = timelapseRecDuration;

        Map<String, String> param = new ArrayMap<>();
        param.put("gaplen", device.params.timelapseRecDurationOption[device.params.timelapseRecDuration]);
        CmdInfoWrapper cmd = CmdInfoWrapper.createSetCmd("MONITOR_TIME", param);
        BaseRspMsg rsp = JieliManager.getInstance().sendCommand(cmd);
        if (!rsp.isSuccess()) device.params.timelapseRecDuration = old;
        return rsp;
    }

    @Override
    public BaseRspMsg setTimelapseRecFrameRate(Device device, int timelapseRecFrameRate) {
        // Same store-send-revert pattern; the option string goes out as "gap" with VIDEO_INV.
        int old = device.params.timelapseRecFrameRate;
        device.params.timelapseRecFrameRate = timelapseRecFrameRate;

        Map<String, String> param = new ArrayMap<>();
        param.put("gap", device.params.timelapseRecFrameRateOptions[device.params.timelapseRecFrameRate]);
        CmdInfoWrapper cmd = CmdInfoWrapper.createSetCmd("VIDEO_INV", param);
        BaseRspMsg rsp = JieliManager.getInstance().sendCommand(cmd);
        if (!rsp.isSuccess()) device.params.timelapseRecFrameRate = old;
        return rsp;
    }

    @Override
    public BaseRspMsg setSnapshotImageQuality(Device device, int captureQuality) {
        // Same pattern; captureQuality selects the "qua" string from captureQualityOptions.
        int old = device.params.captureQuality;
        device.params.captureQuality = captureQuality;

        Map<String, String> param = new ArrayMap<>();
        param.put("qua", device.params.captureQualityOptions[device.params.captureQuality]);
        CmdInfoWrapper cmd = CmdInfoWrapper.createSetCmd("PHOTO_QUALITY", param);
        BaseRspMsg rsp = JieliManager.getInstance().sendCommand(cmd);
        if (!rsp.isSuccess()) device.params.captureQuality = old;
        return rsp;
    }

    @Override
    public BaseRspMsg setSnapshotImageRes(Device device, int captureResolution) {
        // Same pattern; captureResolution selects the "res" string from captureResolutionOptions.
        int old = device.params.captureResolution;
        device.params.captureResolution = captureResolution;

        Map<String, String> param = new ArrayMap<>();
        param.put("res", device.params.captureResolutionOptions[device.params.captureResolution]);
        CmdInfoWrapper cmd = CmdInfoWrapper.createSetCmd("PHOTO_RESO", param);
        BaseRspMsg rsp = JieliManager.getInstance().sendCommand(cmd);
        if (!rsp.isSuccess()) device.params.captureResolution = old;
        return rsp;
    }

    @Override
    public BaseRspMsg queryAudioRecordStatus(Device device) {
        return JieliManager.getInstance().sendCommand(CmdInfoWrapper.createGetCmd("AUDIO_REC"));
    }

    @Override
    public BaseRspMsg setAudioRecord(Device device, boolean isOpen) {
        // Boolean setters store 1 or 0 in device.params and send "1" or "0", reverting to the
        // saved value if the send fails.
        int old = device.params.audioRecord;
        device.params.audioRecord = isOpen ? 1 : 0;

        Map<String, String> param = new ArrayMap<>();
        param.put("status", isOpen ? "1" : "0");
        CmdInfoWrapper cmd = CmdInfoWrapper.createSetCmd("AUDIO_REC", param);
        BaseRspMsg rsp = JieliManager.getInstance().sendCommand(cmd);
        if (!rsp.isSuccess()) device.params.audioRecord = old;
        return rsp;
    }

    @Override
    public BaseRspMsg setTimelapseRecMode(Device device, boolean isOpen) {
        return new BaseRspMsg();
    }

    @Override
    public BaseRspMsg setMovieExposure(Device device, int movieExposure) {
        // Same pattern; movieExposure selects the "exp" string from movieExposureOptions.
        int old = device.params.movieExposure;
        device.params.movieExposure = movieExposure;

        Map<String, String> param = new ArrayMap<>();
        param.put("exp", device.params.movieExposureOptions[device.params.movieExposure]);
        CmdInfoWrapper cmd = CmdInfoWrapper.createSetCmd("VIDEO_EXP", param);
        BaseRspMsg rsp = JieliManager.getInstance().sendCommand(cmd);
        if (!rsp.isSuccess()) device.params.movieExposure = old;
        return rsp;
    }

    @Override
    public BaseRspMsg setVoiceSpeakerLevel(Device device, int level) {
        // The level is an index into voiceSpeakerOptions, not a raw volume value.
        int old = device.params.voiceSpeaker;
        device.params.voiceSpeaker = level;

        Map<String, String> param = new ArrayMap<>();
        param.put("volume", device.params.voiceSpeakerOptions[device.params.voiceSpeaker]);
        CmdInfoWrapper cmd = CmdInfoWrapper.createSetCmd("SPEAKER_VOLUME", param);
        BaseRspMsg rsp = JieliManager.getInstance().sendCommand(cmd);
        if (!rsp.isSuccess()) device.params.voiceSpeaker = old;
        return rsp;
    }

    @Override
    public BaseRspMsg setScreenLight(Device device, int screenLight) {
        return new BaseRspMsg();
    }

    @Override
    public BaseRspMsg setVTone(Device device, boolean vTone) {
        // Stores 1 or 0 in toneSwitch and sends it as "kvo" with KEY_VOICE.
        int old = device.params.toneSwitch;
        device.params.toneSwitch = vTone ? 1 : 0;

        Map<String, String> param = new ArrayMap<>();
        param.put("kvo", vTone ? "1" : "0");
        CmdInfoWrapper cmd = CmdInfoWrapper.createSetCmd("KEY_VOICE", param);
        BaseRspMsg rsp = JieliManager.getInstance().sendCommand(cmd);
        if (!rsp.isSuccess()) device.params.toneSwitch = old;
        return rsp;
    }

    @Override
    public BaseRspMsg setPowerSave(Device device, boolean powerSave) {
        return new BaseRspMsg();
    }

    @Override
    public BaseRspMsg setAntiFlicker(Device device, int antiFlicker) {
        // Same pattern; antiFlicker selects the "fre" string from antiFlickerOptions.
        int old = device.params.antiFlicker;
        device.params.antiFlicker = antiFlicker;

        Map<String, String> param = new ArrayMap<>();
        param.put("fre", device.params.antiFlickerOptions[device.params.antiFlicker]);
        CmdInfoWrapper cmd = CmdInfoWrapper.createSetCmd("LIGHT_FRE", param);
        BaseRspMsg rsp = JieliManager.getInstance().sendCommand(cmd);
        if (!rsp.isSuccess()) device.params.antiFlicker = old;
        return rsp;
    }

    @Override
    public BaseRspMsg setSnapshotSensor(Device device, int gSensor) {
        // Same pattern; gSensor selects the "gra" string from gSensorOptions.
        int old = device.params.gSensor;
        device.params.gSensor = gSensor;

        Map<String, String> param = new ArrayMap<>();
        param.put("gra", device.params.gSensorOptions[device.params.gSensor]);
        CmdInfoWrapper cmd = CmdInfoWrapper.createSetCmd("GRA_SEN", param);
        BaseRspMsg rsp = JieliManager.getInstance().sendCommand(cmd);
        if (!rsp.isSuccess()) device.params.gSensor = old;
        return rsp;
    }

    @Override
    public BaseRspMsg setRecOsdSpeed(Device device, boolean recOsdSpeed) {
        return new BaseRspMsg();
    }

    @Override
    public BaseRspMsg setDeviceRebootWifi(Device device) {
        return new BaseRspMsg();
    }

    @Override
    public BaseRspMsg setDeviceReset(Device device) {
        Map<String, String> param = new ArrayMap<>();
        param.put("def", "1");
        CmdInfoWrapper cmd = CmdInfoWrapper.createSetCmd("SYSTEM_DEFAULT", param);
        return JieliManager.getInstance().sendCommand(cmd);
    }

    @Override
    public BaseRspMsg sdcardPresentQuery(Device device) {
        return JieliManager.getInstance().sendCommand(CmdInfoWrapper.createGetCmd("SD_STATUS"));
    }

    @Override
    public BaseRspMsg setDeviceSdcardFormat(Device device, int timeout) {
        // Set only when this method stopped recording, so recording is restarted only in that
        // case.
        boolean waitRecordStop = false;
        //需要先查询一下录像状态
        getMediaRecordStatus(device);
        //因为在录像，先停止录像，才能格式化
        if (device.recordInfo.isStarted) {
            // After stopping, the method waits one second before sending FORMAT.
            setMediaRecordStatus(device, false);
            waitRecordStop = true;
            ThreadUtils.sleep(1000L);
        }

        Map<String, String> param = new ArrayMap<>();
        CmdInfoWrapper cmd = CmdInfoWrapper.createSetCmd("FORMAT", param);
        NotifyCmdResult rsp = JieliManager.getInstance().sendCommand(cmd);
        if (rsp.isSuccess()) {
            Map params = rsp.notifyInfo.getParams();
            // Even when the send succeeds, the result depends on the "frm" value: anything other
            // than "1" sets faultNo to -1, and "1" sets it to 0.
            rsp.faultNo = !params.get("frm").equals("1") ? -1 : 0;
            // Recording is restarted, after another one-second wait, whenever it was stopped here
            // and the send succeeded, even if "frm" reported a failed format.
            if (waitRecordStop) {
                ThreadUtils.sleep(1000L);
                setMediaRecordStatus(device, true);
            }
            // Checked again because faultNo was just rewritten from "frm". The TF_CAP get goes out
            // only when the format reported "1", and its reply is ignored.
            if (rsp.isSuccess()) {
                JieliManager.getInstance().sendCommand(CmdInfoWrapper.createGetCmd("TF_CAP"));
            }
        }
        return rsp;
    }

    @Override
    public BaseRspMsg setDeviceAccount(Device device, String ssid, String pwd, boolean wifiRestart) {
        // ssid and pwd are sent as given together with status "1"; wifiRestart is not part of the
        // command.
        Map<String, String> param = new ArrayMap<>();
        param.put("ssid", ssid);
        param.put("pwd", pwd);
        param.put("status", "1");
        CmdInfoWrapper cmd = CmdInfoWrapper.createSetCmd("AP_SSID_INFO", param);
        return JieliManager.getInstance().sendCommand(cmd);
    }

    @Override
    public BaseRspMsg setEDogVoice(Device device, boolean enable) {
        int old = device.params.edogSwitch;
        device.params.edogSwitch = enable ? 1 : 0;

        // Default command and key. One specific value of device.sp swaps both for VIDEO_EDOG with
        // key "edog".
        String cmdId = "EDOG_VOICE";
        String key = "evo";
        if ("LIANTE".equals(device.sp)) {
            cmdId = "VIDEO_EDOG";
            key = "edog";
        }

        Map<String, String> param = new ArrayMap<>();
        param.put(key, enable ? "1" : "0");
        CmdInfoWrapper cmd = CmdInfoWrapper.createSetCmd(cmdId, param);
        BaseRspMsg rsp = JieliManager.getInstance().sendCommand(cmd);
        // The rollback covers either command variant, because edogSwitch is the field in both
        // cases.
        if (!rsp.isSuccess()) device.params.edogSwitch = old;
        return rsp;
    }

    @Override
    public BaseRspMsg setVoiceMicrophone(Device device, boolean enable) {
        int old = device.params.voiceMicrophone;
        // Stores 1 or 0 in voiceMicrophone and sends it as "mic" with VIDEO_MIC.
        device.params.voiceMicrophone = enable ? 1 : 0;

        Map<String, String> param = new ArrayMap<>();
        param.put("mic", enable ? "1" : "0");
        CmdInfoWrapper cmd = CmdInfoWrapper.createSetCmd("VIDEO_MIC", param);
        BaseRspMsg rsp = JieliManager.getInstance().sendCommand(cmd);
        if (!rsp.isSuccess()) device.params.voiceMicrophone = old;
        return rsp;
    }

    /**
     * This and the next six overrides send nothing and return a new BaseRspMsg.
     */
    @Override
    public BaseRspMsg setVideoAutoRecord(Device device, boolean enable) {
        return new BaseRspMsg();
    }

    @Override
    public BaseRspMsg setVideoAllMirror(Device device, boolean enable) {
        return new BaseRspMsg();
    }

    @Override
    public BaseRspMsg setVideoHorMirror(Device device, boolean enable) {
        return new BaseRspMsg();
    }

    @Override
    public BaseRspMsg setVideoVerFlip(Device device, boolean enable) {
        return new BaseRspMsg();
    }

    @Override
    public BaseRspMsg setVideoDistortedCorrection(Device device, boolean enable) {
        return new BaseRspMsg();
    }

    @Override
    public BaseRspMsg setVideoEncode(Device device, int encode) {
        return new BaseRspMsg();
    }

    @Override
    public BaseRspMsg setFormatType(Device device, int formatType) {
        return new BaseRspMsg();
    }

    @Override
    public BaseRspMsg setVideoMotionCheck(Device device, boolean enable) {
        // Stores 1 or 0 in motionCheck and sends it as "mot" with MOVE_CHECK.
        int old = device.params.motionCheck;
        device.params.motionCheck = enable ? 1 : 0;

        Map<String, String> param = new ArrayMap<>();
        param.put("mot", enable ? "1" : "0");
        CmdInfoWrapper cmd = CmdInfoWrapper.createSetCmd("MOVE_CHECK", param);
        BaseRspMsg rsp = JieliManager.getInstance().sendCommand(cmd);
        if (!rsp.isSuccess()) device.params.motionCheck = old;
        return rsp;
    }

    @Override
    public BaseRspMsg setVideoWideDynamic(Device device, boolean enable) {
        int old = device.params.wdrSwitch;
        device.params.wdrSwitch = enable ? 1 : 0;

        Map<String, String> param = new ArrayMap<>();
        // The stored field is converted back to text, which gives the same "1" or "0" the other
        // boolean setters send.
        param.put("wdr", String.valueOf(device.params.wdrSwitch));
        CmdInfoWrapper cmd = CmdInfoWrapper.createSetCmd("VIDEO_WDR", param);
        BaseRspMsg rsp = JieliManager.getInstance().sendCommand(cmd);
        if (!rsp.isSuccess()) device.params.wdrSwitch = old;
        return rsp;
    }

    @Override
    public BaseRspMsg setLockVideo(Device device) {
        // FILE_LOCK goes out with an empty parameter map, and device.params is not touched.
        Map<String, String> param = new ArrayMap<>();
        CmdInfoWrapper cmd = CmdInfoWrapper.createSetCmd("FILE_LOCK", param);
        return JieliManager.getInstance().sendCommand(cmd);
    }

    @Override
    public BaseRspMsg setPhotoWatermark(Device device, boolean showWatermark) {
        // Unlike most setters, this stores nothing in device.params, so there is nothing to revert
        // on failure.
        Map<String, String> param = new ArrayMap<>();
        param.put("dat", showWatermark ? "1" : "0");
        CmdInfoWrapper cmd = CmdInfoWrapper.createSetCmd("PHOTO_DATE", param);
        return JieliManager.getInstance().sendCommand(cmd);
    }

    @Override
    public BaseRspMsg setVideoWatermark(Device device, boolean showWatermark) {
        // Same as the photo variant but with VIDEO_DATE and the same "dat" key.
        Map<String, String> param = new ArrayMap<>();
        param.put("dat", showWatermark ? "1" : "0");
        CmdInfoWrapper cmd = CmdInfoWrapper.createSetCmd("VIDEO_DATE", param);
        return JieliManager.getInstance().sendCommand(cmd);
    }

    @Override
    public BaseRspMsg setTiltSnapshoot(Device device, boolean enable) {
        return new BaseRspMsg();
    }

    @Override
    public BaseRspMsg setAntiProtect(Device device, boolean isOpen) {
        // Stores 1 or 0 in antiProtect and sends it as "sok" with ANTI_TREMOR.
        int old = device.params.antiProtect;
        device.params.antiProtect = isOpen ? 1 : 0;

        Map<String, String> param = new ArrayMap<>();
        param.put("sok", isOpen ? "1" : "0");
        CmdInfoWrapper cmd = CmdInfoWrapper.createSetCmd("ANTI_TREMOR", param);
        BaseRspMsg rsp = JieliManager.getInstance().sendCommand(cmd);
        if (!rsp.isSuccess()) device.params.antiProtect = old;
        return rsp;
    }

    @Override
    public BaseRspMsg setVideoRecordFileDuration(Device device, int fileDuration) {
        // Same pattern; recordFileDuration selects the "cyc" string from
        // recordFileDurationOptions.
        int old = device.params.recordFileDuration;
        device.params.recordFileDuration = fileDuration;

        Map<String, String> param = new ArrayMap<>();
        param.put("cyc", device.params.recordFileDurationOptions[device.params.recordFileDuration]);
        CmdInfoWrapper cmd = CmdInfoWrapper.createSetCmd("VIDEO_LOOP", param);
        BaseRspMsg rsp = JieliManager.getInstance().sendCommand(cmd);
        if (!rsp.isSuccess()) device.params.recordFileDuration = old;
        return rsp;
    }

    @Override
    public BaseRspMsg setNormalSwitchAction(int actId, Device device, boolean enable) {
        // Only two action ids send a command. Each stores 1 or 0 in its own device.params field
        // and reverts that field on failure.
        switch (actId) {
            case ACTION_SWITCH_DMS:
                int old = device.params.dmsSwitch;
                device.params.dmsSwitch = enable ? 1 : 0;

                Map<String, String> param = new ArrayMap<>();
                param.put("rder", enable ? "1" : "0");
                CmdInfoWrapper cmd = CmdInfoWrapper.createSetCmd("VIDEO_RDER", param);
                BaseRspMsg rsp = JieliManager.getInstance().sendCommand(cmd);
                if (!rsp.isSuccess()) device.params.dmsSwitch = old;
                return rsp;
            case ACTION_SWITCH_GPS_SYNC_TIME:
                int old2 = device.params.gpsSyncTime;
                device.params.gpsSyncTime = enable ? 1 : 0;

                Map<String, String> param2 = new ArrayMap<>();
                param2.put("statesync", enable ? "1" : "0");
                CmdInfoWrapper cmd2 = CmdInfoWrapper.createSetCmd("VIDEO_SYNC", param2);
                BaseRspMsg rsp2 = JieliManager.getInstance().sendCommand(cmd2);
                if (!rsp2.isSuccess()) device.params.gpsSyncTime = old2;
                return rsp2;
            // Any other action id sends nothing and returns a new BaseRspMsg.
            default:
                return new BaseRspMsg();
        }
    }

    @Override
    public BaseRspMsg setVideoQuality(Device device, int position) {
        // Keeps a reference to the current entry so it can be put back if the send fails.
        DeviceParamInfo.RecordResolutionInfo keep = device.params.videoGraphicQC;
        // position indexes videoGraphicQCOptions. An out-of-range position throws here, before
        // anything is sent.
        device.params.videoGraphicQC = device.params.videoGraphicQCOptions.get(position);

        BaseRspMsg rsp;
        // An entry without a name is sent as explicit width, height, format, audio sample rate
        // ("rate") and fps through VIDEO_PARAM.
        if (StringUtils.isEmpty(device.params.videoGraphicQC.name)) {
            Map<String, String> param = new ArrayMap<>();
            param.put("w", String.valueOf(device.params.videoGraphicQC.width));
            param.put("h", String.valueOf(device.params.videoGraphicQC.height));
            param.put("format", device.params.videoGraphicQC.format);
            param.put("rate", device.params.videoGraphicQC.audioSample);
            param.put("fps", device.params.videoGraphicQC.fps);
            CmdInfoWrapper cmd = CmdInfoWrapper.createSetCmd("VIDEO_PARAM", param);
            rsp = JieliManager.getInstance().sendCommand(cmd);
        } else {
            // A named entry is sent as its name plus its index value through VIDEO_SIZE.
            Map<String, String> param = new ArrayMap<>();
            param.put("str", device.params.videoGraphicQC.name);
            param.put("val", String.valueOf(device.params.videoGraphicQC.index));
            CmdInfoWrapper cmd = CmdInfoWrapper.createSetCmd("VIDEO_SIZE", param);
            rsp = JieliManager.getInstance().sendCommand(cmd);
        }

        if (!rsp.isSuccess()) {
            device.params.videoGraphicQC = keep;
        }
        return rsp;
    }

    @Override
    public BaseRspMsg setSimpleItemAction(String cmdName, Device device, int selIndex) {
        // Looks up the SettingItem in the shared DalterexSDK settings table by command name.
        // cmdName must be present there, because item is used without a null check.
        SettingItem item = DalterexSDK.settingTable.items.get(cmdName);
        Map<String, String> param = new ArrayMap<>();
        // Items whose normalized type is 1 become "1" only for selIndex 1 and "0" for any other
        // index. Other types send values[selIndex], so selIndex must be within values. Either way
        // the key is item.label.
        if (item.getNormalizedType() == 1) {
            param.put(item.label, selIndex == 1 ? "1" : "0");
        } else {
            param.put(item.label, item.values[selIndex]);
        }
        CmdInfoWrapper cmd = CmdInfoWrapper.createSetCmd(cmdName, param);
        BaseRspMsg rsp = JieliManager.getInstance().sendCommand(cmd);
        // selectedIndex changes only after a reply passes isOk, so no rollback is needed.
        if (rsp.isOk()) {
            item.selectedIndex = selIndex;
        }
        return rsp;
    }

    @Override
    public BaseRspMsg setIRMode(Device device, int irMode) {
        // irMode is an index into irSwitchOptions, and the string found there is sent as "ir".
        int old = device.params.irSwitch;
        device.params.irSwitch = irMode;

        Map<String, String> param = new ArrayMap<>();
        param.put("ir", device.params.irSwitchOptions[device.params.irSwitch]);
        CmdInfoWrapper cmd = CmdInfoWrapper.createSetCmd("IR_SWITCH", param);
        BaseRspMsg rsp = JieliManager.getInstance().sendCommand(cmd);
        if (!rsp.isSuccess()) device.params.irSwitch = old;
        return rsp;
    }

    @Override
    public BaseRspMsg setIntoScreenSaverDuration(Device device, int option) {
        int old = device.params.autoScreenSaverDuration;
        // Same pattern; the option indexes autoScreenSaverDurationOptions and is sent as "pro"
        // with SCREEN_PRO.
        device.params.autoScreenSaverDuration = option;

        Map<String, String> param = new ArrayMap<>();
        param.put("pro", device.params.autoScreenSaverDurationOptions[device.params.autoScreenSaverDuration]);
        CmdInfoWrapper cmd = CmdInfoWrapper.createSetCmd("SCREEN_PRO", param);
        BaseRspMsg rsp = JieliManager.getInstance().sendCommand(cmd);
        if (!rsp.isSuccess()) device.params.autoScreenSaverDuration = old;
        return rsp;
    }

    @Override
    public BaseRspMsg setParkingVoltageLevelSaving(Device device, float level) {
        return new BaseRspMsg();
    }

    @Override
    public BaseRspMsg setParkingVoltageLevelSaving(Device device, int option) {
        // The option is an index into voltageOptions; the string found there is sent as "vpr" with
        // VOLTAGE_PRO.
        int old = device.params.voltageIndex;
        device.params.voltageIndex = option;

        Map<String, String> param = new ArrayMap<>();
        param.put("vpr", device.params.voltageOptions[device.params.voltageIndex]);
        CmdInfoWrapper cmd = CmdInfoWrapper.createSetCmd("VOLTAGE_PRO", param);
        BaseRspMsg rsp = JieliManager.getInstance().sendCommand(cmd);
        if (!rsp.isSuccess()) device.params.voltageIndex = old;
        return rsp;
    }

    @Override
    public BaseRspMsg setAutoPowerOffDuration(Device device, int option) {
        int old = device.params.autoPowerOffDuration;
        // Same pattern; the option indexes autoPowerOffDurationOptions and is sent as "aff".
        device.params.autoPowerOffDuration = option;

        Map<String, String> param = new ArrayMap<>();
        param.put("aff", device.params.autoPowerOffDurationOptions[device.params.autoPowerOffDuration]);
        CmdInfoWrapper cmd = CmdInfoWrapper.createSetCmd("AUTO_SHUTDOWN", param);
        BaseRspMsg rsp = JieliManager.getInstance().sendCommand(cmd);
        if (!rsp.isSuccess()) device.params.autoPowerOffDuration = old;
        return rsp;
    }

    @Override
    public BaseRspMsg setParkingModel(Device device, int parkMode) {
        int old = device.params.parkMode;
        // Same pattern; parkMode selects the "mode" string from parkModeOptions for MONITOR_MODE.
        device.params.parkMode = parkMode;

        Map<String, String> param = new ArrayMap<>();
        param.put("mode", device.params.parkModeOptions[device.params.parkMode]);
        CmdInfoWrapper cmd = CmdInfoWrapper.createSetCmd("MONITOR_MODE", param);
        BaseRspMsg rsp = JieliManager.getInstance().sendCommand(cmd);
        if (!rsp.isSuccess()) device.params.parkMode = old;
        return rsp;
    }

    @Override
    public BaseRspMsg setParkingSensorLevel(Device device, int level) {
        int old = device.params.parkingSensor;
        // Same pattern; the level indexes parkingSensorOptions and is sent as "par" with
        // VIDEO_PAR_VSIX.
        device.params.parkingSensor = level;

        Map<String, String> param = new ArrayMap<>();
        param.put("par", device.params.parkingSensorOptions[device.params.parkingSensor]);
        CmdInfoWrapper cmd = CmdInfoWrapper.createSetCmd("VIDEO_PAR_VSIX", param);
        BaseRspMsg rsp = JieliManager.getInstance().sendCommand(cmd);
        if (!rsp.isSuccess()) device.params.parkingSensor = old;
        return rsp;
    }

    @Override
    public BaseRspMsg setParkProtect(Device device, boolean enable) {
        int old = device.params.parkProtect;
        // Uses the same "par" key as the parking sensor setter, but sends "1" or "0" with
        // VIDEO_PAR_CAR.
        device.params.parkProtect = enable ? 1 : 0;

        Map<String, String> param = new ArrayMap<>();
        param.put("par", enable ? "1" : "0");
        CmdInfoWrapper cmd = CmdInfoWrapper.createSetCmd("VIDEO_PAR_CAR", param);
        BaseRspMsg rsp = JieliManager.getInstance().sendCommand(cmd);
        if (!rsp.isSuccess()) device.params.parkProtect = old;
        return rsp;
    }

    @Override
    public BaseRspMsg setStartUpVoice(Device device, boolean enable) {
        int old = device.params.startupVoiceSwitch;
        // Stores 1 or 0 in startupVoiceSwitch and sends it as "bvo" with BOARD_VOICE.
        device.params.startupVoiceSwitch = enable ? 1 : 0;

        Map<String, String> param = new ArrayMap<>();
        param.put("bvo", enable ? "1" : "0");
        CmdInfoWrapper cmd = CmdInfoWrapper.createSetCmd("BOARD_VOICE", param);
        BaseRspMsg rsp = JieliManager.getInstance().sendCommand(cmd);
        if (!rsp.isSuccess()) device.params.startupVoiceSwitch = old;
        return rsp;
    }

    @Override
    public BaseRspMsg setTvMode(Device device, int tvMode) {
        // tvMode is an index into displayModeOptions, and the string found there is sent as "tvm"
        // with TV_MODE.
        int old = device.params.displayMode;
        device.params.displayMode = tvMode;

        Map<String, String> param = new ArrayMap<>();
        param.put("tvm", device.params.displayModeOptions[device.params.displayMode]);
        CmdInfoWrapper cmd = CmdInfoWrapper.createSetCmd("TV_MODE", param);
        BaseRspMsg rsp = JieliManager.getInstance().sendCommand(cmd);
        if (!rsp.isSuccess()) device.params.displayMode = old;
        return rsp;
    }


}
