/*
 * Connects a camera-control API to a remote device. Requests go out through device.sendCmd,
 * device.sendIxriLin and device.broadcastJson, and replies come back into configure, which
 * dispatches on the message type code. Decoded replies are cached in a shared DeviceSettings
 * object. The inner DvCtrlApiImpl answers its getters from that cache, and devMode is derived from
 * the cache together with the photoMode and videoMode flags that changeMode sets. A Handler runs
 * all timed work (capture countdowns, recording seconds, delayed stops and follow-up queries) by
 * posting message ids back to itself. start must run first; it holds back the first status request
 * until handleStorageResponse, onDeviceTimeSynced and handleConfigResponse have each run.
 */
package app.device.control;

import android.os.Handler;
import android.os.Message;

import app.video.player.PlayerLogger;
import ixrilin.CameraCommand;
import ixrilin.IxriLinReturnMsg;
import device.DeviceSettings;
import app.device.RecordNetConfig;
import app.device.RecordNetConfigT24;
import app.device.ReverseCommand;
import app.device.TfCapacity;
import app.settings.SettingsManager;

import com.lanterel.api.DVCtrlApi;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * XFCtrlDao_V3 实现
 */
public class DeviceController implements VideoBackend {

    private static final String TAG = "XFCtrlDao_V3";

    /**
     * Shared cache of decoded device settings and live flags, taken from the wrapped controller;
     * every getter in DvCtrlApiImpl reads from here rather than asking the device.
     */
    public DeviceSettings state;
    public SettingsManager settings;
    public app.device.DeviceController device;
    /**
     * Created in the constructor and handed to state.setApi, so the settings object and callers
     * reach the same instance.
     */
    public DvCtrlApiImpl api;

    /**
     * Only changeMode writes these two flags, and handleConfigResponse reads them to pick which
     * branch derives devMode. A mode switch therefore takes effect only after the next config
     * reply is decoded.
     */
    public boolean photoMode = false;
    public boolean videoMode = false;

    /**
     * stopRequested marks a pending stop of auto capture (mode 5). stopping marks a pending stop
     * of recording. While either is set, abort returns -11, and stopRecording ignores repeat calls
     * while stopping is set.
     */
    public boolean stopRequested = false;
    public boolean stopping = false;
    /**
     * Init gate: start sets initPending and clears the three ready flags. Each reply handler sets
     * its own flag, and checkInitFinished sends the first status request only once all three are
     * true, whatever order the replies arrive in.
     */
    public boolean initPending = false;
    public boolean storageReady = false;
    public boolean configReady = false;
    public boolean settingsReady = false;

    /**
     * Separate from state.capturing. It is set after a card-related reply or by formatDeviceCard,
     * and it makes the next handleStorageResponse send type 49162 instead of a status request.
     */
    public boolean capturing = false;

    /**
     * Private message ids, used only between the sendEmptyMessageDelayed calls in this class and
     * the switch in handler; each id maps to exactly one method below.
     */
    private static final int MSG_CAPTURE_AUTO = 12290; //自动拍照
    private static final int MSG_RECORD_UPDATE = 12291; //录制刷新
    private static final int MSG_DELAYED_STOP_RECORD = 12292;
    private static final int MSG_SEND_WIFI_CHECK = 12293;
    private static final int MSG_SEND_RESET = 12294;
    private static final int MSG_2500_CLEARRECORD = 12295;

    private static final int MSG_DELAYED_QUERY_STATE = 12296;
    private static final int MSG_STATE_QUERY = 12289;

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs this object, and every timed callback runs on that thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ids that are not listed are ignored. Removing an id with removeMessages cancels all
            // pending posts of it, which is how the record and capture loops are stopped.
            switch (msg.what) {
                case MSG_CAPTURE_AUTO: {
                    onCaptureTick();
                    break;
                }
                case MSG_RECORD_UPDATE: {
                    onRecordTick();
                    break;
                }
                case MSG_DELAYED_STOP_RECORD: {
                    stopRecording();
                    break;
                }
                case MSG_SEND_WIFI_CHECK: {
                    sendWifiQuery();
                    break;
                }
                case MSG_SEND_RESET: {
                    sendReset();
                    break;
                }
                case MSG_2500_CLEARRECORD: {
                    clearRecordState();
                    break;
                }
                case MSG_DELAYED_QUERY_STATE: {
                    sendStatusRequest();
                    break;
                }
                case MSG_STATE_QUERY: {
                    finishStop();
                    break;
                }
            }
        }
    };

    public DeviceController(app.device.DeviceController device) {
        PlayerLogger.log(TAG);
        this.device = device;

        // The cast requires device.device to be a DeviceSettings; otherwise construction fails
        // with ClassCastException.
        this.state = (DeviceSettings) device.device;

        this.settings = device.settingsManager;
        api = new DvCtrlApiImpl();
        state.setApi(api);
    }

    //--------------------------------------------------------------------------------------------------------------------------
    @Override
    public void start() {
        PlayerLogger.log(TAG);
        // Sent before the init flags are reset. Its reply is not one of the types configure
        // handles, so it does not take part in the init gate.
        device.sendCmd(41022, 1);

        // The flags must be reset before the three requests go out, so that a reply arriving
        // quickly still finds initPending set and counts toward the gate.
        this.initPending = true;
        this.storageReady = false;
        this.configReady = false;
        this.settingsReady = false;
        sendModeReset();
        sendWifiQuery();
        sendDeviceTime();
    }

    @Override
    public void configure(IxriLinReturnMsg msg) {
        // Replies with types other than those listed below fall to default and are dropped.
        PlayerLogger.log(TAG, "msg:" + msg);
        switch (msg.getIxriLinType()) {
            case 40962:
            case 40964:
            case 40966:
            case 40968:
            case 40970:
            case 40974:
            case 40990:
            case 40994:
            case 41029:
            case 41035:
            case 41037:
            case 41039:
            case 41041:
            case 41043:
            case 41047:
            case 41049:
            case 41061: {
                // Each of these type codes is answered by re-requesting the full config
                // (sendModeReset), so the cache and devMode are refreshed after any of them.
                sendModeReset();
                break;
            }
            case 40978: { //同步时间
                // During init this counts as the configReady part of the gate; afterwards it only
                // triggers a status request.
                onDeviceTimeSynced();
                break;
            }
            case 40992:
            case 41050: {
                // Arms the outer capturing flag and, two seconds later, sends sendWifiQuery, so
                // the next storage reply sends type 49162 instead of a status request.
                capturing = true;
                handler.sendEmptyMessageDelayed(MSG_SEND_WIFI_CHECK, 2000);
                break;
            }
            case 41003: //SD卡
                handleStorageResponse(msg);
                break;
            case 41013: //获取配置
                handleConfigResponse(msg);
                break;
            case 41017: {
                // Schedules a query, plus a delayed finishStop that depends on the capture mode;
                // see scheduleStatusPoll.
                scheduleStatusPoll();
                break;
            }
            case 41019:
            case 41031: {
                // Either starts the once-per-second record tick or, if a stop is pending, winds
                // recording down; see scheduleTimers.
                scheduleTimers();
                break;
            }
            case 41045: {
                handler.sendEmptyMessageDelayed(MSG_SEND_RESET, 2000);
                break;
            }
            // Zeroing both sizes makes launch return -13 until a later storage reply restores
            // them.
            case 41051: { //存储卡容量清零，必要时结束录制/拍照状态
                state.leftSizeBytes = 0L;
                state.totalSizeBytes = 0L;
                // If the card vanished mid-operation, both tick loops are cancelled and every busy
                // flag is cleared, so abort and launch no longer see a session in progress. A
                // status query follows 500 ms later.
                if (state.recording || state.capturing) {
                    if (handler.hasMessages(MSG_CAPTURE_AUTO)) {
                        handler.removeMessages(MSG_CAPTURE_AUTO);
                    }
                    if (handler.hasMessages(MSG_RECORD_UPDATE)) {
                        handler.removeMessages(MSG_RECORD_UPDATE);
                    }
                    stopping = false;
                    stopRequested = false;
                    state.recording = false;
                    state.capturing = false;
                    handler.sendEmptyMessageDelayed(MSG_DELAYED_QUERY_STATE, 500L);
                }
                capturing = true;
                handler.sendEmptyMessageDelayed(MSG_SEND_WIFI_CHECK, 2000);
                break;
            }
            default:
                break;
        }
    }


    //--------------------------------------------------------------------------------------------------------------------------

    /**
     * 停止录制
     */
    public final void stopRecording() {
        PlayerLogger.log(TAG);
        // The pending record tick is removed before the stopping guard, so even a repeated call
        // halts the counter.
        if (handler.hasMessages(MSG_RECORD_UPDATE)) {
            handler.removeMessages(MSG_RECORD_UPDATE);
        }
        // Only the first call sends a stop command; later calls return until clearRecordState
        // resets stopping.
        if (stopping) {
            return;
        }
        stopping = true;
        // Slow motion (devMode 1) is stopped with 41030, and every other mode with 41018, matching
        // the start command that launch used.
        if (state.devMode == 1) {
            device.sendCmd(41030, 0);
        } else {
            device.sendCmd(41018, 0);
        }
    }

    /**
     * 发送重置命令
     */
    public final void sendReset() {
        // The JSON command is broadcast before the network is torn down by deinitNet; in the
        // reverse order it could not be sent.
        sendTypeCommand(49163);
        device.deinitNet();
    }

    /**
     * 清理录制状态
     */
    public final void clearRecordState() {
        // Reached 2500 ms after scheduleTimers sees a pending stop, and this is the only place
        // that clears stopping after a record stop.
        state.recording = false;
        stopping = false;
        sendStatusRequest();
    }

    /**
     * 结束拍照
     */
    public final void finishStop() {
        // Runs as MSG_STATE_QUERY, posted by scheduleStatusPoll and onCaptureTick. It ends a photo
        // session by clearing state.capturing, so launch will accept a new one.
        if (state.capturing) {
            state.capturing = false;
        }
        // stopRequested is cleared only in auto capture (mode 5), the only mode in which abort
        // sets it.
        if (state.devMode == 5) {
            stopRequested = false;
        }
        sendStatusRequest();
    }

    /**
     * 安排定时器
     */
    public final void scheduleTimers() {
        // Reached on type 41019 or 41031. A query always follows 500 ms later, whatever the
        // recording state.
        handler.sendEmptyMessageDelayed(MSG_SEND_WIFI_CHECK, 500L);
        // While recording and not stopping, this posts the first tick; onRecordTick then re-posts
        // itself every second.
        if (this.state.recording && !this.stopping) {
            handler.sendEmptyMessageDelayed(MSG_RECORD_UPDATE, 1000L);
        } else if (this.stopping) {
            if (handler.hasMessages(MSG_RECORD_UPDATE)) {
                handler.removeMessages(MSG_RECORD_UPDATE);
            }
            device.stopPlayback();
            handler.sendEmptyMessageDelayed(MSG_2500_CLEARRECORD, 2500L);
        }
    }

    /**
     * 安排状态轮询
     */
    public final void scheduleStatusPoll() {
        PlayerLogger.log(TAG);
        handler.sendEmptyMessageDelayed(MSG_SEND_WIFI_CHECK, 500L);
        // Single shot (4) ends after 2 s. Auto capture (5) ends the same way only when abort asked
        // for it, while a running auto cycle is left to onCaptureTick. Motion capture (6) waits a
        // delay set by its setting.
        if (state.devMode == 4) {
            handler.sendEmptyMessageDelayed(MSG_STATE_QUERY, 2000L);
        } else if (state.devMode == 5 && stopRequested) {
            handler.sendEmptyMessageDelayed(MSG_STATE_QUERY, 2000L);
        } else if (state.devMode == 6) {
            // Worked values: saturation 1 gives 6000 ms and 2 gives 9000 ms; any other value,
            // including 0, leaves delay at 0, which the check below turns into 20000 ms.
            int delay = 0;
            if (state.saturation == 1) {
                delay = 6000;
            } else if (state.saturation == 2) {
                delay = 9000;
            }
            if (delay <= 0) {
                delay = 20000;
            }
            handler.sendEmptyMessageDelayed(MSG_STATE_QUERY, delay);
        }
    }

    /**
     * 设备时间同步完成
     */
    public final void onDeviceTimeSynced() {
        PlayerLogger.log(TAG);
        // Only the init path sets configReady; after init a time-sync reply just triggers a status
        // query.
        if (initPending) {
            configReady = true;
            checkInitFinished();
        } else {
            sendStatusRequest();
        }
    }

    /**
     * 发送类型命令
     */
    public final void sendTypeCommand(int type) {
        PlayerLogger.log(TAG);
        // Sends a single-field JSON object, e.g. type 49163 gives {"type":49163}, to whatever
        // device.broadcastJson delivers to.
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        device.broadcastJson(json.toString());
    }

    /**
     * 发送状态请求
     */
    public final void sendStatusRequest() {
        PlayerLogger.log(TAG);
        // Same shape as sendTypeCommand with the fixed type 53000. Every state change in this
        // class ends by calling this method.
        JSONObject json = new JSONObject();
        try {
            json.put("type", 53000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        device.broadcastJson(json.toString());
    }

    /**
     * 处理配置回应
     */
    public final void handleConfigResponse(IxriLinReturnMsg msg) {
        PlayerLogger.log(TAG, "");
        // The reply layout depends on the device software version: one exact version string is
        // decoded with RecordNetConfigT24, which also carries sensorMode, and every other version
        // uses RecordNetConfig.
        if (device.config.softwareVersion.equals("T24007.V1.0")) {
            RecordNetConfigT24 config = new RecordNetConfigT24(msg.getData());
            PlayerLogger.log(TAG, "respGetAllConfig: \n[" + config.toString() + "]");
            // The state field names do not match their contents. For example, contrast holds
            // autoTime, saturation holds motionTime and brightness holds timerTime, and the API
            // getters below read them in those meanings.
            state.videoCodec = config.videoResolution;
            state.audioCodec = config.recordSound;
            state.recordMode = config.lapseTime;
            state.recordState = config.loopTime;
            state.resolution = config.slowResolution;
            state.frameRate = config.photoResolution;
            state.brightness = config.timerTime;
            state.contrast = config.autoTime;
            state.saturation = config.motionTime;
            state.motionSensitivity = config.exposure;
            state.nightMode = config.whiteBalance;
            state.flipMode = config.imageRotation;
            state.powerFreq = config.lightFreq;
            state.timeZone = config.indicatedLight;
            state.wifiMode = config.screenSaver;
            state.ledState = config.timeWaterMark;
            // Watermark values above 1 are clamped, e.g. 3 becomes 1, so getTimeWaterMarkOnOff
            // reports only 0 or 1 for non-negative input.
            if (state.ledState > 1) {
                state.ledState = 1;
            }
            // Only the T24 branch sets ptzPosition. With other versions it keeps whatever value it
            // had, and that value drives the -15 checks in getSensorMode, setSensorMode and
            // changeCam.
            state.ptzPosition = config.sensorMode;
        } else {
            RecordNetConfig config = new RecordNetConfig(msg.getData());
            PlayerLogger.log(TAG, "respGetAllConfig: \n[" + config.toString() + "]");
            state.videoCodec = config.videoResolution;
            state.audioCodec = config.recordSound;
            state.recordMode = config.lapseTime;
            state.recordState = config.loopTime;
            state.resolution = config.slowResolution;
            state.frameRate = config.photoResolution;
            state.brightness = config.timerTime;
            state.contrast = config.autoTime;
            state.saturation = config.motionTime;
            state.motionSensitivity = config.exposure;
            state.nightMode = config.whiteBalance;
            state.flipMode = config.imageRotation;
            state.powerFreq = config.lightFreq;
            state.timeZone = config.indicatedLight;
            state.wifiMode = config.screenSaver;
            state.ledState = config.timeWaterMark;
            if (state.ledState > 1) {
                state.ledState = 1;
            }
        }

        // maxChannels picks the photo sub-mode in a ladder where the later test wins: 4, then 5 if
        // auto (contrast) > 0, 6 if motion (saturation) > 0, 7 if timer (brightness) > 0. With
        // contrast 2 and brightness 1 it ends at 7. In this video-only branch devMode is fixed at
        // 1.
        if (videoMode && !photoMode) {
            state.devMode = 1;
            state.retryCount = 1;
            state.maxChannels = 4;
            if (state.contrast > 0) {
                state.maxChannels = 5;
            }
            if (state.saturation > 0) {
                state.maxChannels = 6;
            }
            if (state.brightness > 0) {
                state.maxChannels = 7;
            }
        } else if (videoMode && photoMode) {
            state.retryCount = 1;
            state.maxChannels = 4;
            if (state.contrast > 0) {
                state.maxChannels = 5;
            }
            if (state.saturation > 0) {
                state.maxChannels = 6;
            }
            if (state.brightness > 0) {
                state.maxChannels = 7;
            }
            state.devMode = state.maxChannels;
        } else if (!photoMode) {
            state.retryCount = 0;
            if (state.recordMode > 0) {
                state.retryCount = 3;
            }
            if (state.recordState > 0) {
                state.retryCount = 2;
            }
            state.maxChannels = 4;
            if (state.contrast > 0) {
                state.maxChannels = 5;
            }
            if (state.saturation > 0) {
                state.maxChannels = 6;
            }
            if (state.brightness > 0) {
                state.maxChannels = 7;
            }
            // For example, recordState 5 and recordMode 0 give retryCount 2, so devMode becomes 2
            // and launch runs the loop-record path.
            state.devMode = state.retryCount;
        } else {
            state.retryCount = 0;
            if (state.recordMode > 0) {
                state.retryCount = 3;
            }
            if (state.recordState > 0) {
                state.retryCount = 2;
            }
            state.maxChannels = 4;
            if (state.contrast > 0) {
                state.maxChannels = 5;
            }
            if (state.saturation > 0) {
                state.maxChannels = 6;
            }
            if (state.brightness > 0) {
                state.maxChannels = 7;
            }
            state.devMode = state.maxChannels;
        }

        // During init this fills the settingsReady part of the gate; afterwards every config reply
        // is followed by a status query.
        if (initPending) {
            settingsReady = true;
            checkInitFinished();
        } else {
            sendStatusRequest();
        }
    }

    /**
     * 初始化的各项回应都到齐后发送状态
     */
    public final void checkInitFinished() {
        // Clearing initPending before the request makes the gate fire only once, even if another
        // init reply arrives later.
        if (initPending && storageReady && configReady && settingsReady) {
            initPending = false;
            sendStatusRequest();
        }
    }

    /**
     * 处理存储卡容量回应
     */
    public final void handleStorageResponse(IxriLinReturnMsg msg) {
        PlayerLogger.log(TAG);
        TfCapacity capacity = new TfCapacity(msg.getData());
        // Multiplying by the long literal first promotes the product to long, so large cards do
        // not overflow; e.g. 32000 MB gives 33554432000 bytes.
        state.totalSizeBytes = capacity.totalMb * 1024L * 1024L;
        state.leftSizeBytes = capacity.leftMb * 1024L * 1024L;
        PlayerLogger.log(TAG, "total:" + state.totalSizeBytes + " left:" + state.leftSizeBytes);
        // Init takes priority. The outer capturing flag is honoured only after init, and it is
        // consumed by a single reply.
        if (initPending) {
            storageReady = true;
            checkInitFinished();
        } else if (capturing) {
            capturing = false;
            sendTypeCommand(49162);
        } else {
            sendStatusRequest();
        }
    }

    public final void sendWifiQuery() {
        PlayerLogger.log(TAG, "");
        // Sends command 41002. The three handlers that set the outer capturing flag schedule this
        // two seconds later.
        device.sendCmd(41002, 0);
    }

    public final void sendModeReset() {
        PlayerLogger.log(TAG, "");
        // Asks for the full configuration. Type 41013 replies are decoded by handleConfigResponse,
        // which recomputes devMode.
        device.sendCmd(41012, 0);
    }

    /**
     * 提取输入字符串中的数字字符。
     *
     * @param input 输入字符串。
     * @return 提取数字后的字符串，如果字符串为空或长度为0，则返回null。
     */
    public final String extractDigits(String input) {
        // Returns null only for null or empty input. Input with no digits, such as "abc", returns
        // an empty string, so callers passing the result to Integer.parseInt need at least one
        // digit.
        if (input == null || input.length() <= 0) {
            return null;
        }
        input = input.trim();
        String output = "";
        // Keeps only ASCII 0 to 9 in order, e.g. " 1a2 min" becomes "12". Signs and decimal points
        // are dropped, so "-1.5" becomes "15".
        for (int i = 0; i < input.length(); ++i) {
            if (input.charAt(i) >= '0' && input.charAt(i) <= '9') {
                output += input.charAt(i);
            }
        }
        return output;
    }

    /**
     * 同步设备时间
     */
    public final void sendDeviceTime() {
        PlayerLogger.log(TAG);
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so March reads 2 and is sent as 3.
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        // This text is only logged; the device receives the binary payload built just below.
        String msg = year + " ," + month + " ," + day + " ," + hour + " ," + minute + " ," + second;
        PlayerLogger.log(TAG, "reqTimetoDev() msg = " + msg);

        // The payload size passed on comes from ReverseCommand.size() rather than data.length. The
        // command carries state.sid, so the session id must already be set.
        byte[] data = ReverseCommand.build(year, month, day, hour, minute, second);
        CameraCommand command = new CameraCommand(state.sid, 40977, data, ReverseCommand.size());
        device.sendIxriLin(command);
    }


    //拍照模式自动拍照
    public final void onCaptureTick() {
        // A leftover tick after finishStop or card loss sees state.capturing false and stops
        // without re-posting.
        if (!state.capturing) {
            return;
        }

        // The next tick is posted before counting down, so the loop keeps running unless the -1
        // check below removes it.
        handler.sendEmptyMessageDelayed(MSG_CAPTURE_AUTO, 1100);
        state.captureTime--;
        // The countdown ends one tick past zero. Starting from 3 the values are 2, 1, 0 and then
        // -1, so it ends on the fourth tick, roughly 4.4 s after the first.
        if (state.captureTime == -1) {
            handler.removeMessages(MSG_CAPTURE_AUTO);
            device.stopPlayback();
            // Timer capture takes one photo: finishStop runs 1500 ms later and this tick sends no
            // status query.
            if (state.devMode == 7) { //定时拍照
                handler.sendEmptyMessageDelayed(MSG_STATE_QUERY, 1500);
                return;
            }
            // Auto capture restarts the countdown from the current interval setting and posts the
            // next tick after 950 ms, so the cycle repeats until abort removes the ticks.
            if (state.devMode == 5) { //自动拍照
                String captureAuto = api.getCaptureAutoTimeStr();
                String mod = extractDigits(captureAuto);
                state.captureTime = Integer.parseInt(mod);

                handler.sendEmptyMessageDelayed(MSG_CAPTURE_AUTO, 950);
            }
        }
        sendStatusRequest();
    }

    //录像计时
    public final void onRecordTick() {
        // Modes 0, 1 and 3 count up without limit. Any other mode, such as a photo mode, neither
        // re-posts nor queries, so the loop ends by itself.
        if (state.devMode == 0
                || state.devMode == 1
                || state.devMode == 3) {
            handler.sendEmptyMessageDelayed(MSG_RECORD_UPDATE, 1000);
            state.recordingTime = state.recordingTime + 1;
            sendStatusRequest();
        } else if (state.devMode == 2) {
            handler.sendEmptyMessageDelayed(MSG_RECORD_UPDATE, 1000);
            state.recordingTime = state.recordingTime + 1;
            // Loop recording wraps the counter at the segment length, e.g. a captureLimit of 180
            // goes ..., 179, 180 and then reads 0.
            if (state.recordingTime == state.captureLimit) {
                state.recordingTime = 0;
            }
            sendStatusRequest();
        }
    }

    /**
     * Implements the external camera API on top of the shared state and the enclosing controller's
     * commands. It returns 0 when a command is issued and a negative code otherwise, and it never
     * waits for the device's reply.
     */
    public class DvCtrlApiImpl implements DVCtrlApi {
        @Override
        public int launch() {
            // -11 means a session is already running; -13 means no card size is known; -14 means
            // 100 MB or less is free.
            if (isRecording() || isCapturing()) {
                return -11;
            }
            long totalSize = getTFCardSizeTotal();
            long leftSize = getTFCardSizeLeft();
            if (totalSize <= 0L) {
                return -13;
            }
            // Integer division rounds free space down to whole MB, e.g. 104857600 bytes is exactly
            // 100 MB and is rejected, while 101 MB passes.
            if (leftSize / 1024L / 1024L <= 100L) {
                return -14;
            }

            // Single and motion capture (4 and 6) set the busy flag and send one start command
            // with no countdown. They end through the finishStop that scheduleStatusPoll posts.
            if (state.devMode == 4 || state.devMode == 6) {
                state.capturing = true;
                device.sendCmd(41016, 1); //设备拍照录制命令
                device.stopPlayback();
            } else if (state.devMode == 5) {
                state.capturing = true;
                device.sendCmd(41016, 1);
                String captureAuto = getCaptureAutoTimeStr();
                String mod = extractDigits(captureAuto);
                // The countdown length is the digits of the current auto-capture setting text, and
                // the first tick follows 1 s later.
                state.captureTime = Integer.parseInt(mod);
                PlayerLogger.log(TAG, "launch -- capture auto - time:" + state.captureTime);
                sendStatusRequest();
                handler.sendEmptyMessageDelayed(MSG_CAPTURE_AUTO, 1000);
            } else if (state.devMode == 7) {
                state.capturing = true;
                device.sendCmd(41016, 1);
                String captureTimer = getCaptureTimerTimeStr();
                String mod = extractDigits(captureTimer);
                state.captureTime = Integer.parseInt(mod);
                PlayerLogger.log(TAG, "launch -- capture timer - time:" + state.captureTime);
                sendStatusRequest();
                handler.sendEmptyMessageDelayed(MSG_CAPTURE_AUTO, 1000);
            } else if (state.devMode == 2) {
                state.recording = true;
                state.recordingTime = 0;
                String limit = getRecordLoopTimeStr();
                limit = extractDigits(limit);
                // Loop length is the setting's digits times 60, e.g. a text containing only "3"
                // gives 180 seconds for onRecordTick to wrap at.
                state.captureLimit = Integer.parseInt(limit) * 60;

                device.sendCmd(41018, 1);

                PlayerLogger.log(TAG, "launch -- record loop - start maxtime:" + state.captureLimit);
                sendStatusRequest();
            } else if (state.devMode == 0 || state.devMode == 3) {
                state.recording = true;
                state.recordingTime = 0;
                device.sendCmd(41018, 1);
                PlayerLogger.log(TAG, "launch -- record normal/lapse - start");
                sendStatusRequest();
            } else if (state.devMode == 1) {
                state.recording = true;
                state.recordingTime = 0;
                device.sendCmd(41030, 1);
                PlayerLogger.log(TAG, "launch -- record SLOW - start");
                sendStatusRequest();
            }
            // A devMode outside 0 to 7 passes the checks and still returns 0 without sending
            // anything.
            return 0;
        }

        @Override
        public int abort() {
            // -12 when nothing is running, and -11 when a stop is already pending or the mode is
            // 4, 6 or 7, which cannot be stopped here.
            if (!isRecording() && !isCapturing()) {
                return -12;
            }
            if (stopping || stopRequested) {
                return -11;
            }
            if (state.devMode == 4 || state.devMode == 6 || state.devMode == 7) {
                return -11;
            }
            // Auto capture is stopped by cancelling its countdown and marking stopRequested; the
            // later finishStop clears both that flag and state.capturing.
            if (state.devMode == 5) {
                if (handler.hasMessages(MSG_CAPTURE_AUTO)) {
                    handler.removeMessages(MSG_CAPTURE_AUTO);
                }
                stopRequested = true; //取消自动拍照
                device.sendCmd(41016, 0);
            } else if (state.devMode == 2 || state.devMode == 0 || state.devMode == 3) {
                if (handler.hasMessages(MSG_RECORD_UPDATE)) {
                    handler.removeMessages(MSG_RECORD_UPDATE);
                }
                // A stop within the first two seconds is deferred 2 s through
                // MSG_DELAYED_STOP_RECORD to stopRecording; stopping is not set yet, so
                // stopRecording still sends the command.
                if (state.recordingTime < 2) {
                    handler.sendEmptyMessageDelayed(MSG_DELAYED_STOP_RECORD, 2000);
                } else {
                    stopping = true;
                    device.sendCmd(41018, 0);
                }
            } else if (state.devMode == 1) {
                if (handler.hasMessages(MSG_RECORD_UPDATE)) {
                    handler.removeMessages(MSG_RECORD_UPDATE);
                }
                if (state.recordingTime < 2) {
                    handler.sendEmptyMessageDelayed(MSG_DELAYED_STOP_RECORD, 2000);
                } else {
                    stopping = true;
                    device.sendCmd(41030, 0);
                }
            }
            return 0;
        }

        @Override
        public int getCurMode() {
            // The three mode getters return the derived values from handleConfigResponse: the
            // current mode, the photo sub-mode (4 to 7) and the record sub-mode (0, 2 or 3).
            return state.devMode;
        }

        @Override
        public int getCurModeCapture() {
            return state.maxChannels;
        }

        @Override
        public int getCurModeRecord() {
            return state.retryCount;
        }

        @Override
        public int getBatteryInfo() {
            // Returns the cached lastError field unchanged.
            return state.lastError;
        }

        @Override
        public int syncDeviceTime() {
            // Allowed only while idle; the reply is handled by onDeviceTimeSynced after init.
            if (!isCapturing() && !isRecording()) {
                sendDeviceTime();
                return 0;
            }

            return -11;
        }

        /**
         * 正在录制
         */
        @Override
        public boolean isRecording() {
            return state.recording;
        }

        /**
         * 正在拍摄
         */
        @Override
        public boolean isCapturing() {
            return state.capturing;
        }

        /**
         * 模式切换
         */
        @Override
        public int changeMode(int targetMode) {
            if (isRecording() || isCapturing()) {
                return -11;
            }

            // If the mode is unchanged, only a config refresh is sent. Otherwise each case sets
            // the mode flags. If device settings must change, it sends those commands and returns,
            // and the config refresh is left to the reply handling in configure.
            if (targetMode != state.devMode) {
                switch (targetMode) {
                    case 0: {
                        if (photoMode) {
                            photoMode = false;
                        }
                        if (videoMode) {
                            videoMode = false;
                        }
                        // Plain video needs loop and lapse both off, so each setting that is on is
                        // turned off with value 0.
                        if (state.recordState > 0 || state.recordMode > 0) {
                            if (state.recordState > 0) {
                                device.sendCmd(40963, 0);
                            }
                            if (state.recordMode > 0) {
                                device.sendCmd(41028, 0);
                            }
                            return 0;
                        }
                        break;
                    }
                    // Slow motion sets videoMode so that the next decoded config yields devMode 1.
                    // Loop and lapse are turned off first because of how the record sub-mode is
                    // derived.
                    case 1: {
                        if (photoMode) {
                            photoMode = false;
                        }

                        videoMode = true;

                        if (state.recordState > 0 || state.recordMode > 0) {
                            if (state.recordState > 0) {
                                device.sendCmd(40963, 0);
                            }
                            if (state.recordMode > 0) {
                                device.sendCmd(41028, 0);
                            }
                            return 0;
                        }
                        break;
                    }
                    // Single photo needs all three photo sub-settings off, since any one of them
                    // raises maxChannels above 4.
                    case 4: {
                        photoMode = true;

                        if (videoMode) {
                            videoMode = false;
                        }
                        if (state.contrast > 0 || state.saturation > 0 || state.brightness > 0) {
                            if (state.contrast > 0) { //自动拍照还原
                                device.sendCmd(41038, 0);
                            }
                            if (state.saturation > 0) { //移动拍照还原
                                device.sendCmd(41048, 0);
                            }
                            if (state.brightness > 0) { //定时拍照还原
                                device.sendCmd(41036, 0);
                            }
                            return 0;
                        }
                        break;
                    }
                    case 2: {
                        if (photoMode) {
                            photoMode = false;
                        }
                        if (videoMode) {
                            videoMode = false;
                        }
                        // Loop mode is entered by turning the loop setting on with value 1 when it
                        // is off. If it is already on, only a config refresh is needed.
                        if (state.recordState <= 0) {
                            device.sendCmd(40963, 1);
                            return 0;
                        }
                        break;
                    }
                    case 3: {
                        if (photoMode) {
                            photoMode = false;
                        }
                        if (videoMode) {
                            videoMode = false;
                        }
                        if (state.recordMode <= 0) {
                            device.sendCmd(41028, 1);
                            return 0;
                        }
                        break;
                    }

                    //photos
                    case 5: { //auto
                        // Cases 5, 6 and 7 each turn on their own photo setting (auto, motion or
                        // timer) only when it is off, and then let the config reply re-derive
                        // devMode.
                        photoMode = true;
                        if (videoMode) {
                            videoMode = false;
                        }
                        if (state.contrast <= 0) {
                            device.sendCmd(41038, 1);
                            return 0;
                        }
                        break;
                    }
                    case 6: {
                        photoMode = true;
                        if (videoMode) {
                            videoMode = false;
                        }
                        if (state.saturation <= 0) {
                            device.sendCmd(41048, 1);
                            return 0;
                        }
                        break;
                    }
                    case 7: {
                        photoMode = true;
                        if (videoMode) {
                            videoMode = false;
                        }
                        if (state.brightness <= 0) {
                            device.sendCmd(41036, 1);
                            return 0;
                        }
                        break;
                    }
                    // An unknown target returns 0 without a config refresh. A target equal to the
                    // current mode skips the switch and still refreshes.
                    default:
                        return 0;
                }
            }
            sendModeReset();
            return 0;
        }


        @Override
        public int getModeResolutionValue(int mode) {
            int result;
            // Video modes 0, 2 and 3 share one resolution, slow motion has its own, and photo
            // modes 4 to 7 share one. Any other mode reads 0.
            switch (mode) {
                case 0:
                case 2:
                case 3: {
                    result = state.videoCodec; //video_resolution
                    break;
                }
                case 1: { //slow motion
                    result = state.resolution; //video_slowp
                    break;
                }
                case 4:
                case 5:
                case 6:
                case 7: {
                    result = state.frameRate; //photo_resolution
                    break;
                }
                default:
                    result = 0;
                    break;
            }
            return result;
        }

        @Override
        public String getModeResolutionStr(int mode) {
            // Turns the numeric value into display text with settings.getSettingValue under the
            // key for the mode; unknown modes give null.
            int value = getModeResolutionValue(mode);
            String key;
            switch (mode) {
                case 0:
                case 2:
                case 3: {
                    key = "video_resolution";
                    break;
                }
                case 1: { //slow motion
                    key = "video_slowp";
                    break;
                }
                case 4:
                case 5:
                case 6:
                case 7: {
                    key = "photo_resolution";
                    break;
                }
                default:
                    return null;
            }
            return settings.getSettingValue(key, value);
        }

        @Override
        public JSONObject getModeResolutionInfo(int mode) {
            String key;
            // Unlike the two methods above, this has no fallback: any mode below 4, including
            // negatives, maps to the video keys, and any mode of 4 or more, e.g. 9, maps to
            // photo_resolution.
            if (mode < 4) {
                if (mode == 1) { //slow motion
                    key = "video_slowp";
                } else {
                    key = "video_resolution";
                }
            } else {
                key = "photo_resolution";
            }
            return settings.getSettingItem(key);
        }

        /**
         * 设置清晰度
         */
        @Override
        public int setModeResolutionValue(int mode, int value) {
            // Each setter refuses with -11 while busy and otherwise only sends the command. The
            // cached field changes only when handleConfigResponse decodes a later config reply.
            if (isCapturing() || isRecording()) {
                return -11;
            }

            switch (mode) {
                case 0:
                case 2:
                case 3: {
                    device.sendCmd(40961, value);
                    break;
                }
                case 1: { //slow motion
                    device.sendCmd(41034, value);
                    break;
                }
                case 4:
                case 5:
                case 6:
                case 7: {
                    device.sendCmd(40965, value);
                    break;
                }
                // An unknown mode sends nothing but still returns 0.
                default:
                    return 0;
            }
            return 0;
        }

        /**
         * 循环录像时长
         */
        @Override
        public JSONObject getRecordLoopTimeInfo() {
            return settings.getSettingItem("video_time_length");
        }

        @Override
        public String getRecordLoopTimeStr() {
            // The loop length is stored in recordState, so this text is what launch parses into
            // captureLimit.
            return settings.getSettingValue("video_time_length", state.recordState);
        }

        @Override
        public int getRecordLoopTimeValue() {
            return state.recordState;
        }

        @Override
        public int setRecordLoopTimeValue(int value) {
            if (isRecording() || isCapturing()) {
                return -11;
            }
            // The same command with value 0 or 1 is what changeMode uses to turn loop recording
            // off or on.
            device.sendCmd(40963, value);
            return 0;
        }

        /**
         * 延时录像时长
         */
        @Override
        public JSONObject getRecordLapseTimeInfo() {
            return settings.getSettingItem("video_delayp");
        }

        @Override
        public String getRecordLapseTimeStr() {
            return settings.getSettingValue("video_delayp", state.recordMode);
        }

        @Override
        public int getRecordLapseTimeValue() {
            return state.recordMode;
        }

        @Override
        public int setRecordLapseTimeValue(int value) {
            if (isRecording() || isCapturing()) {
                return -11;
            }
            device.sendCmd(41028, value);
            return 0;
        }

        /**
         * 自动拍照
         */
        @Override
        public JSONObject getCaptureAutoTimeInfo() {
            return settings.getSettingItem("Automatically_take_pictures");
        }

        @Override
        public String getCaptureAutoTimeStr() {
            // Auto-capture interval lives in state.contrast; launch and onCaptureTick parse this
            // text for the countdown length.
            return settings.getSettingValue("Automatically_take_pictures", state.contrast);
        }

        @Override
        public int getCaptureAutoTimeValue() {
            return state.contrast;
        }

        @Override
        public int setCaptureAutoTimeValue(int value) {
            if (isRecording() || isCapturing()) {
                return -11;
            }
            device.sendCmd(41038, value);
            return 0;
        }

        /**
         * 移动拍照
         */
        @Override
        public JSONObject getCaptureMotionTimeInfo() {
            return settings.getSettingItem("Motion_pictures");
        }

        @Override
        public String getCaptureMotionTimeStr() {
            // Motion capture lives in state.saturation; scheduleStatusPoll also reads it to pick
            // the finishStop delay.
            return settings.getSettingValue("Motion_pictures", state.saturation);
        }

        @Override
        public int getCaptureMotionTimeValue() {
            return state.saturation;
        }

        @Override
        public int setCaptureMotionTimeValue(int value) {
            if (isRecording() || isCapturing()) {
                return -11;
            }
            device.sendCmd(41048, value);
            return 0;
        }

        /**
         * 定时拍照
         */
        @Override
        public JSONObject getCaptureTimerTimeInfo() {
            return settings.getSettingItem("Time_take_photos");
        }

        @Override
        public String getCaptureTimerTimeStr() {
            // Timer capture lives in state.brightness; launch parses this text for the mode 7
            // countdown.
            return settings.getSettingValue("Time_take_photos", state.brightness);
        }

        @Override
        public int getCaptureTimerTimeValue() {
            return state.brightness;
        }

        @Override
        public int setCaptureTimerTimeValue(int value) {
            if (isRecording() || isCapturing()) {
                return -11;
            }
            device.sendCmd(41036, value);
            return 0;
        }


        /**
         * 时间水印
         */
        @Override
        public int getTimeWaterMarkOnOff() {

            // Already clamped to at most 1 when decoded.
            return state.ledState;
        }

        @Override
        public int setTimeWaterMarkOnOff(int onOff) {
            if (isCapturing() || isRecording()) {
                return -11;
            }

            device.sendCmd(40989, onOff);
            return 0;
        }


        /**
         * 录音
         */
        @Override
        public int getRecordSoundOnOff() {
            return state.audioCodec;
        }

        @Override
        public int setRecordSoundOnOff(int onOff) {
            if (isCapturing() || isRecording()) {
                return -11;
            }
            device.sendCmd(40973, onOff);
            return 0;
        }


        /**
         * 拍照倒计时
         */
        @Override
        public float getCaptureTime() {
            // Widens the integer countdown to float; during a countdown it drops to -1 at the end
            // of a cycle before being reloaded or cleared.
            return state.captureTime;
        }

        /**
         * 录像时长
         */
        @Override
        public int getRecordingTime() {
            return state.recordingTime;
        }


        /**
         * 传感器
         */
        @Override
        public int getSensorMode() {
            // -1 in ptzPosition serves as the marker for no sensor information, and -15 is
            // returned in that case.
            if (state.ptzPosition == -1) {
                return -15;
            }
            return state.ptzPosition;
        }

        @Override
        public int setSensorMode(int mode) {
            if (state.ptzPosition == -1) {
                return -15;
            }
            if (isRecording() || isCapturing()) {
                return -11;
            }
            device.sendCmd(41060, mode);
            return 0;
        }


        /**
         * tf卡信息
         */
        @Override
        public long getTFCardSizeTotal() {
            return state.totalSizeBytes;
        }

        @Override
        public long getTFCardSizeLeft() {
            return state.leftSizeBytes;
        }

        @Override
        public int formatDeviceCard() {
            if (isCapturing() || isRecording()) {
                return -11;
            }

            // Sets the enclosing controller's capturing flag, since this inner class has no field
            // of that name. The following storage reply then sends type 49162 instead of a status
            // request.
            capturing = true;
            device.sendCmd(40991, 1);
            return 0;
        }

        /**
         * 图像翻转
         */
        @Override
        public int getImageRotationOnOff() {
            return state.flipMode;
        }

        @Override
        public int setImageRotationOnOff(int onOff) {
            if (isCapturing() || isRecording()) {
                return -11;
            }
            device.sendCmd(41046, onOff);
            return 0;
        }


        /**
         * 指示灯
         */
        @Override
        public int getIndicatedLightOnOff() {
            return state.timeZone;
        }

        @Override
        public int setIndicatedLightOnOff(int onOff) {
            if (isCapturing() || isRecording()) {
                return -11;
            }
            device.sendCmd(41042, onOff);
            return 0;
        }


        /**
         * 白平衡
         */
        @Override
        public int getWhiteBalanceValue() {
            return state.nightMode;
        }

        @Override
        public int setWhiteBalanceValue(int value) {
            if (isCapturing() || isRecording()) {
                return -11;
            }
            device.sendCmd(40967, value);
            return 0;
        }

        /**
         * 光频
         */
        @Override
        public int getLightFreqValue() {
            return state.powerFreq;
        }

        @Override
        public int setLightFreqValue(int value) {
            if (isCapturing() || isRecording()) {
                return -11;
            }
            device.sendCmd(41040, value);
            return 0;
        }


        /**
         * 曝光
         */
        @Override
        public int getExposureValue() {
            return state.motionSensitivity;
        }

        @Override
        public int setExposureValue(int value) {
            if (isCapturing() || isRecording()) {
                return -11;
            }
            device.sendCmd(40969, value);
            return 0;
        }


        /**
         * 屏保
         */
        @Override
        public int getScreenSaverValue() {
            return state.wifiMode;
        }

        @Override
        public int setScreenSaverValue(int value) {
            if (isCapturing() || isRecording()) {
                return -11;
            }
            device.sendCmd(40993, value);
            return 0;
        }


        /**
         * 复位
         */
        @Override
        public int resetDevice() {
            if (isCapturing() || isRecording()) {
                return -11;
            }
            device.sendCmd(41044, 1);
            return 0;
        }


        /**
         * 设备切换
         */
        @Override
        public int changeCam() {
            // Switching is allowed only when ptzPosition is exactly 0: negative values give -15
            // and positive values give -1.
            if (state.ptzPosition < 0) {
                return -15;
            }
            if (state.ptzPosition != 0) {
                return -1;
            }
            device.sendCmd(41014, 1);
            return 0;
        }

        @Override
        public int getSetValue(String item) {
            // Maps setting keys to the typed getters; a null, empty or unknown key gives -7. Some
            // getters can also return negative codes, e.g. -15 from getSensorMode.
            if (item == null || "".equals(item)) {
                return -7;
            }
            if ("video_resolution".equals(item)) {
                return getModeResolutionValue(0);
            } else if ("record_sound".equals(item)) {
                return getRecordSoundOnOff();
            } else if ("video_delayp".equals(item)) {
                return getRecordLapseTimeValue();
            } else if ("video_time_length".equals(item)) {
                return getRecordLoopTimeValue();
            } else if ("video_slowp".equals(item)) {
                return getModeResolutionValue(1);
            } else if ("photo_resolution".equals(item)) {
                return getModeResolutionValue(4);
            } else if ("Time_take_photos".equals(item)) {
                return getCaptureTimerTimeValue();
            } else if ("Automatically_take_pictures".equals(item)) {
                return getCaptureAutoTimeValue();
            } else if ("Motion_pictures".equals(item)) {
                return getCaptureMotionTimeValue();
            } else if ("exposure".equals(item)) {
                return getExposureValue();
            } else if ("white_balance".equals(item)) {
                return getWhiteBalanceValue();
            } else if ("wifionoff".equals(item)) {
                return getWifiOnOff();
            } else if ("Image_rotation".equals(item)) {
                return getImageRotationOnOff();
            } else if ("light_freq".equals(item)) {
                return getLightFreqValue();
            } else if ("LED_lights".equals(item)) {
                return getIndicatedLightOnOff();
            } else if ("screen_switch".equals(item)) {
                return getScreenSaverValue();
            } else if ("time_water_mark".equals(item)) {
                return getTimeWaterMarkOnOff();
            } else if ("video_open_ctl".equals(item)) {
                return getSensorMode();
            }


            return -7;
        }

        @Override
        public int setSetValue(String item, int value) {
            // Negative values are rejected with -7 before dispatch, so no setter below ever
            // receives one.
            if (item == null || "".equals(item) || value < 0) {
                return -7;
            }
            if ("video_resolution".equals(item)) {
                return setModeResolutionValue(0, value);
            } else if ("record_sound".equals(item)) {
                return setRecordSoundOnOff(value);
            } else if ("video_delayp".equals(item)) {
                return setRecordLapseTimeValue(value);
            } else if ("video_time_length".equals(item)) {
                return setRecordLoopTimeValue(value);
            } else if ("video_slowp".equals(item)) {
                return setModeResolutionValue(1, value);
            } else if ("photo_resolution".equals(item)) {
                return setModeResolutionValue(4, value);
            } else if ("Time_take_photos".equals(item)) {
                return setCaptureTimerTimeValue(value);
            } else if ("Automatically_take_pictures".equals(item)) {
                return setCaptureAutoTimeValue(value);
            } else if ("Motion_pictures".equals(item)) {
                return setCaptureMotionTimeValue(value);
            } else if ("exposure".equals(item)) {
                return setExposureValue(value);
            } else if ("white_balance".equals(item)) {
                return setWhiteBalanceValue(value);
            } else if ("wifionoff".equals(item)) {
                // For this key the value is ignored; the call can only turn Wi-Fi off.
                return setWifiOff();
            } else if ("Image_rotation".equals(item)) {
                return setImageRotationOnOff(value);
            } else if ("light_freq".equals(item)) {
                return setLightFreqValue(value);
            } else if ("LED_lights".equals(item)) {
                return setIndicatedLightOnOff(value);
            } else if ("screen_switch".equals(item)) {
                return setScreenSaverValue(value);
            } else if ("time_water_mark".equals(item)) {
                return setTimeWaterMarkOnOff(value);
            } else if ("video_open_ctl".equals(item)) {
                return setSensorMode(value);
            }

            return -7;
        }

        /**
         * 获取当前wifi状态
         *
         * @return 0关闭 1 打开
         */
        @Override
        public int getWifiOnOff() {
            // Reports the connection state of the wrapped controller rather than a cached device
            // setting.
            return device.isDeviceConnected() ? 1 : 0;
        }

        /**
         * 关闭wifi
         */
        @Override
        public int setWifiOff() {
            if (isCapturing() || isRecording()) {
                return -11;
            }
            device.sendCmd(41008, 1);
            return 0;
        }

        /**
         * 电池电量
         */
        @Override
        public int reqBatteryInfo() {
            // Returns -2 without sending any request.
            return -2;
        }
    }
}
