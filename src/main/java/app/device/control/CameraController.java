/*
 * Turns replies from one camera session into updates on a shared DeviceChannelInfo, sends the
 * follow-up commands, and exposes that state and the command set through the inner CtrlApi.
 * start() sets started and sends four requests. Each reply handler records its part and calls
 * checkInitComplete. Once every done flag is set, that method clears started and broadcasts the
 * idle JSON command. After startup the same handlers broadcast the idle or another typed command
 * directly. Delays go through messageHandler. While recording, capturing or modeChanging is set,
 * most CtrlApi setters return -11.
 */
package app.device.control;

import android.os.Handler;
import android.os.Message;

import app.device.ByteUtils;
import app.device.CapacityResponse;
import app.device.CommandFrame;
import app.device.DeviceController;
import app.device.IntPayload8;
import app.device.LargePacket;
import app.device.NowModeStatusResp;
import app.device.PacketHeader;
import app.device.ReverseCommand;
import app.device.ShortCommand;
import app.device.StatusCodePacket;
import app.device.TimeSyncCommand;

import app.video.player.PlayerLogger;
import ixrilin.CameraCommand;
import ixrilin.IxriLinReturnMsg;
import device.DeviceChannelInfo;
import app.settings.SettingsManager;

import com.lanterel.api.DVCtrlApi;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备命令接口
 */
public class CameraController implements VideoBackend {


    /**
     * Shared device state taken from the session. Reply handlers write it and CtrlApi reads it
     * back, so both sides see the same mode, card sizes, timers and setting arrays.
     */
    public DeviceChannelInfo cameraStatus;

    /**
     * The session every command goes out through, either as a framed CameraCommand (sendIxriLin),
     * a numeric sendCmd pair, or a JSON broadcast.
     */
    public DeviceController deviceTransport;

    /**
     * Settings source used for tag lookups in findTagIndex and for the display strings and items
     * CtrlApi returns.
     */
    public SettingsManager configStore;

    /**
     * Created in the constructor and registered on cameraStatus, so holders of the device state
     * reach this controller's API.
     */
    public CtrlApi apiImpl;

    /**
     * Handler message codes. Each is posted only from this class with sendEmptyMessageDelayed and
     * dispatched by the switch in the constructor.
     */
    private static final int MSG_SHUTDOWN = 12294;

    private static final int MSG_QUERY_STATUS = 12295;

    private static final int MSG_SEND_IDLE = 12296;

    private static final int MSG_REQ_DEVICE_STATE = 12297;

    private static final int MSG_MODE_UNLOCK = 12298;

    private static final int MSG_QUERY_CAPACITY = 12293;

    /**
     * Handled by querying capacity and then clearing capture state through onStopCaptureDone.
     */
    private static final int MSG_CAPTURE_DONE = 12289;

    /**
     * Tag passed to every PlayerLogger call in this class.
     */
    private static final String TAG = "XFCtrlDao_V316";

    /**
     * Set by abort in mode 5 before the stop command goes out. While it is set, abort returns -11.
     * It is cleared by onStopCaptureDone in mode 5, by message type 41051, or by state reply (1,
     * 0).
     */
    public boolean capturePending = false;

    /**
     * Set by abort in modes 0 to 3. It is cleared by clearRecordState and by the same two reset
     * paths as capturePending.
     */
    public boolean recordPending = false;

    /**
     * Set by requestModeChange and cleared by MSG_MODE_UNLOCK, which a capture config reply posts
     * 200 ms later when not starting up. While it is set, changeMode, launch and the mode-specific
     * setters return -11.
     */
    public boolean modeChanging = false;

    /**
     * Set by setSetValue for tags from the shared list at index 8. The next message of type 1616
     * then sends a system status request instead of a mode query, and clears this flag.
     */
    public boolean needsRestart = false;

    /**
     * True only between start() and checkInitComplete. Reply handlers read it to choose between
     * recording a done flag and broadcasting a command.
     */
    public boolean started = false;

    /**
     * Startup done flags, each set by one reply handler only while started is true. start() resets
     * the first three. sysConfigDone and captureConfigDone are never cleared, so after one full
     * startup they stay true for later starts.
     */
    public boolean capacityDone = false;

    public boolean modeDone = false;

    public boolean modeInfoDone = false;

    public boolean sysConfigDone = false;

    public boolean captureConfigDone = false;

    /**
     * Set just before a delayed capacity query, or by formatDeviceCard. When the capacity reply
     * arrives outside startup, the flag routes it to a type 49162 broadcast instead of the idle
     * one, and is cleared.
     */
    public boolean queryPending = false;

    public Handler messageHandler;


    public CameraController(DeviceController session) {
        // The no-argument Handler binds to the Looper of the thread running this constructor, so
        // every delayed message below is handled on that thread.
        messageHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_QUERY_CAPACITY /*12293*/:
                        queryCapacity();
                        break;
                    case MSG_SHUTDOWN /*12294*/:
                        sendShutdownCommand();
                        break;
                    // Refreshes capacity and ends the recording state. clearRecordState also
                    // broadcasts the idle command.
                    case MSG_QUERY_STATUS /*12295*/:
                        queryCapacity();
                        clearRecordState();
                        break;
                    case MSG_SEND_IDLE /*12296*/:
                        sendIdleCommand();
                        break;
                    case MSG_REQ_DEVICE_STATE /*12297*/:
                        requestDeviceState();
                        break;
                    // Lifts the mode change lock that requestModeChange set.
                    case MSG_MODE_UNLOCK /*12298*/:
                        modeChanging = false;
                        break;
                    case MSG_CAPTURE_DONE /*12289*/:
                        queryCapacity();
                        onStopCaptureDone();
                        return;
                }
            }
        };

        PlayerLogger.log(TAG);
        // The cast requires session.device to be a DeviceChannelInfo, or construction fails with
        // ClassCastException.
        this.cameraStatus = (DeviceChannelInfo) session.device;
        this.deviceTransport = session;
        this.configStore = session.settingsManager;
        this.apiImpl = new CtrlApi();

        this.cameraStatus.setApi(apiImpl);
    }

    @Override
    public void start() {
        PlayerLogger.log(TAG);
        // Done flags are cleared before any request goes out, so a reply from an earlier run
        // cannot count toward this startup.
        this.started = true;
        this.capacityDone = false;
        this.modeDone = false;
        this.modeInfoDone = false;
        // Each reply handler sets only its own flag, so the order in which the replies return does
        // not affect when startup completes.
        requestDeviceState();
        queryCapacity();
        sendTimeSync();
        sendSysStatusRequest();
    }

    @Override
    public void configure(IxriLinReturnMsg ioMsg) {
        PlayerLogger.log(TAG, "msg:" + ioMsg);
        // Dispatches on the message type. Types not listed are ignored.
        switch (ioMsg.getIxriLinType()) {
            case 1600:
                onModeReadyResponse();
                return;
            case 1606:
                this.queryPending = true;
                // Waits 2 s before re-reading capacity. queryPending makes that reply broadcast
                // type 49162 instead of idle.
                this.messageHandler.sendEmptyMessageDelayed(MSG_QUERY_CAPACITY, 2000);
                return;
            case 1608:
                onCapacityResponse(ioMsg);
                return;
            case 1614:
                onStateRefresh(ioMsg);
                return;
            case 1616:
                // A pending shared-list change is answered with one system status request.
                // Otherwise the current mode's settings are queried again.
                if (this.needsRestart) {
                    sendSysStatusRequest();
                    this.needsRestart = false;
                    return;
                }
                sendModeQuery(this.cameraStatus.devMode);
                return;
            case 1618:
                onCaptureConfigResponse(ioMsg);
                return;
            case 1620:
                onSysConfigResponse(ioMsg);
                return;
            case 1633:
                scheduleStatusPoll();
                return;
            case 1635:
            // Both types share one handler.
            case 41031:
                onAckReceived();
                return;
            case 1637:
                onModeInfoResponse(ioMsg);
                return;
            case 1638:
                onStateResponse(ioMsg);
                return;
            case 1809:
                // Shutdown runs 2 s later through MSG_SHUTDOWN.
                this.messageHandler.sendEmptyMessageDelayed(MSG_SHUTDOWN, 2000);
                return;
            case 1846:
                onBatteryResponse(ioMsg);
                return;
            case 41051:
                // Zeroes both card sizes, so launch returns -13 until a capacity reply refills
                // them.
                this.cameraStatus.leftSizeBytes = 0;
                this.cameraStatus.totalSizeBytes = 0;
                // An active recording or capture is ended locally. The idle broadcast goes out 100
                // ms later, and capacity is re-queried after 2 s.
                if (this.cameraStatus.recording || this.cameraStatus.capturing) {
                    this.recordPending = false;
                    this.capturePending = false;
                    this.cameraStatus.recording = false;
                    this.cameraStatus.capturing = false;
                    this.messageHandler.sendEmptyMessageDelayed(MSG_SEND_IDLE, 100);
                }
                this.queryPending = true;
                this.messageHandler.sendEmptyMessageDelayed(MSG_QUERY_CAPACITY, 2000);
                return;
            default:
                return;
        }
    }

    /**
     * Schedules a capacity query in 500 ms. In mode 5 with a stop pending, it also posts
     * MSG_CAPTURE_DONE at 1000 ms, which queries capacity again and clears the capture flags.
     */
    public final void scheduleStatusPoll() {
        PlayerLogger.log(TAG);
        this.messageHandler.sendEmptyMessageDelayed(MSG_QUERY_CAPACITY, 500);
        if (this.cameraStatus.devMode == 5 && this.capturePending) {
            this.messageHandler.sendEmptyMessageDelayed(MSG_CAPTURE_DONE, 1000);
        }
    }


    /**
     * Ends the local recording state and broadcasts idle. Posted 200 ms after a state-5 reply in
     * modes 0 to 3 through MSG_QUERY_STATUS.
     */
    public final void clearRecordState() {
        this.cameraStatus.recording = false;
        this.recordPending = false;
        sendIdleCommand();
    }

    public final void queryCapacity() {
        PlayerLogger.log(TAG, "");
        // Sends numeric command 1607 with argument 0. Which handler sees the answer depends on the
        // type configure receives.
        this.deviceTransport.sendCmd(1607, 0);
    }

    public final void onCapacityResponse(IxriLinReturnMsg sysMsg) {
        PlayerLogger.log(TAG);
        // CapacityResponse parses the raw reply bytes into totalMb and leftMb.
        CapacityResponse dataResp = new CapacityResponse(sysMsg.getData());
        PlayerLogger.log(TAG, "capacity:" + dataResp.toString());
        // Widening to long before multiplying keeps sizes of 2048 MB and above from overflowing
        // int. For example, totalMb 30000 gives 30000 * 1048576 = 31,457,280,000 bytes.
        this.cameraStatus.totalSizeBytes = ((long) dataResp.totalMb) * 1024 * 1024;
        this.cameraStatus.leftSizeBytes = ((long) dataResp.leftMb) * 1024 * 1024;
        PlayerLogger.log(TAG, "total:" + this.cameraStatus.totalSizeBytes + " left:" + this.cameraStatus.leftSizeBytes);
        // Three outcomes. During startup the reply marks capacity done. After a queued query it
        // broadcasts type 49162. Otherwise it broadcasts idle.
        if (this.started) {
            this.capacityDone = true;
            checkInitComplete();
        } else if (this.queryPending) {
            this.queryPending = false;
            sendTypeCommand(49162);
        } else {
            sendIdleCommand();
        }
    }

    // Acknowledgement needs no handling; only the recording flag is read.
    public final void onAckReceived() {
        boolean recording = this.cameraStatus.recording;
    }

    public final void sendShutdownCommand() {
        // The JSON broadcast goes out before deinitNet tears the link down.
        sendTypeCommand(49163);
        this.deviceTransport.deinitNet();
    }

    // Index of the tag in the current mode's settings, or index + 100 in the shared list at 8; -1 if absent.
    public final int findTagIndex(String tagName) {
        // allConfigs holds one settings list per mode, indexed by devMode, and a shared list at
        // index 8.
        JSONArray allConfigs = this.configStore.getAllSettings();
        int index = -1;
        // devMode is used directly as an index, so the list must be longer than devMode, or -1 is
        // returned.
        if (this.cameraStatus == null || allConfigs == null || allConfigs.length() <= this.cameraStatus.devMode) {
            return -1;
        }
        try {
            JSONArray configList = (JSONArray) allConfigs.get(this.cameraStatus.devMode);
            int len = configList.length();
            for (int i = 0; i < len; i++) {
                if (((JSONObject) configList.get(i)).getString("tag").equals(tagName)) {
                    index = i;
                    break;
                }
            }
            // The shared list is searched only when the tag is missing from the current mode and
            // list 8 exists. A tag at position 3 there returns 103.
            if (index >= 0 || allConfigs.length() <= 8) {
                return index;
            }
            configList = (JSONArray) allConfigs.get(8);
            len = configList.length();
            for (int i = 0; i < len; i++) {
                if (((JSONObject) configList.get(i)).getString("tag").equals(tagName)) {
                    return i + 100;
                }
            }
            return index;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public final void onSysConfigResponse(IxriLinReturnMsg sysMsg) {
        PlayerLogger.log(TAG);
        // The reply carries sequence records of 8 bytes each. The value is a short at offset 0 and
        // the target slot a short at offset 4, so record 2 reads offsets 16 and 20.
        LargePacket dataResp = new LargePacket(sysMsg.getData());
        // Sized from the record count, with negatives clamped to 0. Slots that no record names
        // stay 0.
        this.cameraStatus.frameSizes = new int[Math.max(0, dataResp.sequence)];
        PlayerLogger.log(TAG, "respSysConfig mode: " + dataResp.command + "dataResp.count:" + dataResp.sequence);
        for (int i = 0; i < dataResp.sequence; i++) {
            short value = ByteUtils.readShort(dataResp.payload, i * 8);
            short index = ByteUtils.readShort(dataResp.payload, (i * 8) + 4);
            // Records whose slot falls outside the array are skipped rather than throwing.
            if (index >= 0 && index < this.cameraStatus.frameSizes.length) {
                this.cameraStatus.frameSizes[index] = value;
            }
            PlayerLogger.log(TAG, "i = " + i + " value = " + value + " index = " + index);
        }
        // findTagIndex adds 100 for shared-list hits. A value above 100 is turned back into its
        // position, and that slot in frameSizes is forced to 1. For example, 103 becomes 3, so
        // frameSizes[3] = 1.
        int indexWifi = findTagIndex("ml_device_wireless");
        PlayerLogger.log(TAG, "indexWifi = " + indexWifi);
        if (indexWifi > 100) {
            indexWifi -= 100;
        }
        if (indexWifi > 0 && this.cameraStatus.frameSizes.length > indexWifi) {
            this.cameraStatus.frameSizes[indexWifi] = 1;
        }
        // During startup this marks system config done. Otherwise it broadcasts idle.
        if (this.started) {
            this.sysConfigDone = true;
            checkInitComplete();
        } else {
            sendIdleCommand();
        }
    }

    public final void onStopCaptureDone() {
        // Clears capturing in every mode, but clears the pending stop flag only in mode 5, the
        // only mode in which abort sets it.
        if (this.cameraStatus.capturing) {
            this.cameraStatus.capturing = false;
        }
        if (this.cameraStatus.devMode == 5) {
            this.capturePending = false;
        }
        sendIdleCommand();
    }

    public final void sendSysStatusRequest() {
        PlayerLogger.log(TAG);
        // Sends command 1619 with an IntPayload8 built from 8, sized by ReverseCommand.getSize().
        CameraCommand msg = new CameraCommand(this.cameraStatus.sid, 1619, IntPayload8.build(8), ReverseCommand.getSize());
        this.deviceTransport.sendIxriLin(msg);
    }

    public final void onCaptureConfigResponse(IxriLinReturnMsg sysMsg) {
        PlayerLogger.log(TAG);
        LargePacket dataResp = new LargePacket(sysMsg.getData());
        // Uses the same 8-byte record layout as onSysConfigResponse, but fills channelIds. CtrlApi
        // reads slot 0 as the resolution and slot 1 as the mode's time setting.
        this.cameraStatus.channelIds = new int[Math.max(0, dataResp.sequence)];
        for (int i = 0; i < dataResp.sequence; i++) {
            int value = ByteUtils.readShort(dataResp.payload, i * 8);
            int index = ByteUtils.readShort(dataResp.payload, (i * 8) + 4);
            if (index >= 0 && index < this.cameraStatus.channelIds.length) {
                this.cameraStatus.channelIds[index] = value;
            }
            PlayerLogger.log(TAG, "mode = " + dataResp.command + " i = " + i + " value = " + value + " index = " + index);
        }
        if (this.started) {
            this.captureConfigDone = true;
            checkInitComplete();
            return;
        }
        // Outside startup, this reply lifts the mode change lock 200 ms later and broadcasts idle
        // now.
        this.messageHandler.sendEmptyMessageDelayed(MSG_MODE_UNLOCK, 200);
        sendIdleCommand();
    }

    public final void onStateResponse(IxriLinReturnMsg sysMsg) {
        PlayerLogger.log(TAG);
        // PacketHeader fields are used here as a state code (command) and its value (sequence).
        PacketHeader dataResp = new PacketHeader(sysMsg.getData());
        PlayerLogger.log(TAG, "state = " + dataResp.command + "value = " + dataResp.sequence);
        // State (1, 0) resets the same way as type 41051, but re-queries capacity after 3 s
        // instead of 2 s.
        if (dataResp.command == 1 && dataResp.sequence == 0) {
            this.cameraStatus.leftSizeBytes = 0;
            this.cameraStatus.totalSizeBytes = 0;
            if (this.cameraStatus.recording || this.cameraStatus.capturing) {
                this.recordPending = false;
                this.capturePending = false;
                this.cameraStatus.recording = false;
                this.cameraStatus.capturing = false;
                this.messageHandler.sendEmptyMessageDelayed(MSG_SEND_IDLE, 100);
            }
            this.queryPending = true;
            this.messageHandler.sendEmptyMessageDelayed(MSG_QUERY_CAPACITY, 3000);
        } else if (dataResp.command == 0 && dataResp.sequence == 0) {
            this.queryPending = true;
            this.messageHandler.sendEmptyMessageDelayed(MSG_QUERY_CAPACITY, 2000);
        } else if (this.cameraStatus.devMode == 4) {
            if (dataResp.command == 4) {
                this.messageHandler.sendEmptyMessageDelayed(MSG_CAPTURE_DONE, 200);
            }
        } else if (this.cameraStatus.devMode == 5) {
            if (dataResp.command == 8) {
                // In mode 5, state 8 carries the remaining capture time. At 1 or below, playback
                // stops.
                this.cameraStatus.captureTime = (float) dataResp.sequence;
                if (this.cameraStatus.captureTime <= 1.0f) {
                    this.deviceTransport.stopPlayback();
                }
                sendIdleCommand();
            }
            // State 4 stops playback only if the last reported time is already at or below 1.
            if (dataResp.command == 4 && this.cameraStatus.captureTime <= 1.0f) {
                this.deviceTransport.stopPlayback();
                sendIdleCommand();
            }
        } else if (this.cameraStatus.devMode == 6) {
            if (dataResp.command == 4) {
                this.messageHandler.sendEmptyMessageDelayed(MSG_CAPTURE_DONE, 200);
            }
        } else if (this.cameraStatus.devMode == 7) {
            // In mode 7, state 4 stops playback at once and schedules capture completion. State 8
            // only updates the timer value.
            if (dataResp.command == 4) {
                this.deviceTransport.stopPlayback();
                this.messageHandler.sendEmptyMessageDelayed(MSG_CAPTURE_DONE, 200);
                return;
            }
            if (dataResp.command == 8) {
                this.cameraStatus.captureTime = (float) dataResp.sequence;
                sendIdleCommand();
            }
        } else if (this.cameraStatus.devMode == 0) {
            // In modes 0 to 3, state 6 carries elapsed recording seconds. State 5 stops playback,
            // and 200 ms later MSG_QUERY_STATUS clears recording and queries capacity.
            if (dataResp.command == 6) {
                this.cameraStatus.recordingTime = dataResp.sequence;
                sendIdleCommand();
            }
            if (dataResp.command == 5) {
                this.deviceTransport.stopPlayback();
                this.messageHandler.sendEmptyMessageDelayed(MSG_QUERY_STATUS, 200);
            }
        } else if (this.cameraStatus.devMode == 1) {
            if (dataResp.command == 6) {
                this.cameraStatus.recordingTime = dataResp.sequence;
                sendIdleCommand();
            }
            if (dataResp.command == 5) {
                this.deviceTransport.stopPlayback();
                this.messageHandler.sendEmptyMessageDelayed(MSG_QUERY_STATUS, 200);
            }
        } else if (this.cameraStatus.devMode == 2) {
            if (dataResp.command == 6) {
                this.cameraStatus.recordingTime = dataResp.sequence;
                // In loop mode, playback stops one second before captureLimit. With a limit of 180
                // it stops when 179 arrives.
                if (this.cameraStatus.recordingTime == this.cameraStatus.captureLimit - 1) {
                    this.deviceTransport.stopPlayback();
                }
                sendIdleCommand();
            }
            if (dataResp.command == 5) {
                this.deviceTransport.stopPlayback();
                this.messageHandler.sendEmptyMessageDelayed(MSG_QUERY_STATUS, 200);
            }
        } else if (this.cameraStatus.devMode == 3) {
            if (dataResp.command == 6) {
                this.cameraStatus.recordingTime = dataResp.sequence;
                sendIdleCommand();
            }
            if (dataResp.command == 5) {
                this.deviceTransport.stopPlayback();
                this.messageHandler.sendEmptyMessageDelayed(MSG_QUERY_STATUS, 200);
            }
        }
    }

    public final void onBatteryResponse(IxriLinReturnMsg sysMsg) {
        PlayerLogger.log(TAG);
        StatusCodePacket dataResp = new StatusCodePacket(sysMsg.getData());
        PlayerLogger.log(TAG, "battery info:" + dataResp.toString());
        // Stores the reply's status in lastError, which getBatteryInfo returns. The
        // acknowledgement broadcast goes out afterwards.
        this.cameraStatus.lastError = dataResp.status;
        PlayerLogger.log(TAG, "battery:" + this.cameraStatus.lastError);
        sendTypeCommand(49164);
    }

    public final void onModeInfoResponse(IxriLinReturnMsg sysMsg) {
        PlayerLogger.log(TAG, "");
        NowModeStatusResp dataResp = new NowModeStatusResp(sysMsg.getData());
        PlayerLogger.log(TAG, "respGetMode: \n[" + dataResp.toString() + "]");
        this.cameraStatus.devMode = dataResp.mode;
        // Integer division sends modes 4 to 7 to maxChannels, read by getCurModeCapture, and all
        // others to retryCount, read by getCurModeRecord. Mode 5 gives 5/4 = 1, while mode 2 gives
        // 0.
        if (dataResp.mode / 4 == 1) {
            this.cameraStatus.maxChannels = dataResp.mode;
        } else {
            this.cameraStatus.retryCount = dataResp.mode;
        }
        // Only sets the flag. Completion is checked by the next handler that calls
        // checkInitComplete.
        if (this.started) {
            this.modeInfoDone = true;
        }
        // Always follows with a settings query for the newly reported mode.
        sendModeQuery(this.cameraStatus.devMode);
    }

    public final void onModeReadyResponse() {
        PlayerLogger.log(TAG);
        if (this.started) {
            this.modeDone = true;
            checkInitComplete();
            return;
        }
        sendIdleCommand();
    }

    public final void onStateRefresh(IxriLinReturnMsg sysMsg) {
        PlayerLogger.log(TAG);
        // Ignores the message content and asks for device state 100 ms later.
        this.messageHandler.sendEmptyMessageDelayed(MSG_REQ_DEVICE_STATE, 100);
    }

    public final void requestDeviceState() {
        PlayerLogger.log(TAG, "");
        // Command 1636 is sent with no payload and size 0.
        CameraCommand msg = new CameraCommand(this.cameraStatus.sid, 1636, null, 0);
        this.deviceTransport.sendIxriLin(msg);
    }

    public final void checkInitComplete() {
        if (this.started
                && this.capacityDone
                && this.modeDone
                && this.modeInfoDone
                && this.sysConfigDone
                && this.captureConfigDone) {
            // Clearing started makes the idle broadcast happen once per start(), and switches
            // handlers to their post-startup branches.
            this.started = false;
            sendIdleCommand();
        }
    }

    public final void sendTypeCommand(int type) {
        PlayerLogger.log(TAG);
        // Broadcasts {"type": N} as a string. A put failure is only logged, and the object is
        // still sent.
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.deviceTransport.broadcastJson(json.toString());
    }

    /**
     * Produces the same broadcast as sendTypeCommand(53000).
     */
    public final void sendIdleCommand() {
        PlayerLogger.log(TAG);
        JSONObject json = new JSONObject();
        try {
            json.put("type", 53000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.deviceTransport.broadcastJson(json.toString());
    }




    public final void sendTimeSync() {
        PlayerLogger.log(TAG);
        // Calendar fields 11, 12, 13, 1, 2 and 5 are HOUR_OF_DAY, MINUTE, SECOND, YEAR, MONTH and
        // DAY_OF_MONTH.
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(11);
        int min = cal.get(12);
        int sec = cal.get(13);
        int year = cal.get(1);
        // Calendar months are zero-based, so January reads as 0 and is sent as 1.
        int month = cal.get(2) + 1;
        int day = cal.get(5);
        String authIdLog = "" + year + " ," + month + " ," + day + " ," + hour + " ," + min + " ," + sec;
        PlayerLogger.log(TAG, "reqTimetoDev() msg = " + authIdLog);
        // TimeSyncCommand packs the six fields, and the result is sent as command 1599.
        byte[] msg = TimeSyncCommand.build(year, month, day, hour, min, sec);
        CameraCommand msgSent = new CameraCommand(this.cameraStatus.sid, 1599, msg, ReverseCommand.getSize());
        this.deviceTransport.sendIxriLin(msgSent);
    }

    public final void sendModeQuery(int mode) {
        PlayerLogger.log(TAG);
        // Command 1617 asks for the settings of the given mode, wrapped in an IntPayload8.
        CameraCommand msg = new CameraCommand(this.cameraStatus.sid, 1617, IntPayload8.build(mode), ReverseCommand.getSize());
        this.deviceTransport.sendIxriLin(msg);
    }

    public final void requestBatteryInfo() {
        PlayerLogger.log(TAG, "");
        CameraCommand msg = new CameraCommand(this.cameraStatus.sid, 1845, null, 0);
        this.deviceTransport.sendIxriLin(msg);
    }

    public final void requestModeChange(int mode) {
        PlayerLogger.log(TAG);
        // The lock is set before the send, so no setter or launch can run until a capture config
        // reply posts MSG_MODE_UNLOCK.
        this.modeChanging = true;
        CameraCommand msgSent = new CameraCommand(this.cameraStatus.sid, 1613, ShortCommand.build(mode), ShortCommand.getSize());
        this.deviceTransport.sendIxriLin(msgSent);
    }

    /**
     * Implements DVCtrlApi over the controller's state. Return codes: 0 on success, -11 while busy
     * or locked, -12 when abort finds nothing running, -13 with no card size, -14 at low space, -7
     * for bad keys or missing data.
     */
    public class CtrlApi implements DVCtrlApi {
        public CtrlApi() {
        }

        @Override
        public int changeMode(int mode) {
            PlayerLogger.log(TAG, "mode:" + mode);
            if (isRecording() || isCapturing() || CameraController.this.modeChanging) {
                return -11;
            }
            // Asking for the current mode sends no mode command, only the idle broadcast.
            if (mode == CameraController.this.cameraStatus.devMode) {
                CameraController.this.sendIdleCommand();
                return 0;
            }
            CameraController.this.requestModeChange(mode);
            return 0;
        }

        @Override
        public int getCurMode() {
            return CameraController.this.cameraStatus.devMode;
        }

        @Override
        public int getCurModeRecord() {
            return CameraController.this.cameraStatus.retryCount;
        }

        @Override
        public int getCurModeCapture() {
            return CameraController.this.cameraStatus.maxChannels;
        }

        @Override
        public long getTFCardSizeTotal() {
            return CameraController.this.cameraStatus.totalSizeBytes;
        }

        @Override
        public long getTFCardSizeLeft() {
            return CameraController.this.cameraStatus.leftSizeBytes;
        }

        @Override
        public JSONObject getModeResolutionInfo(int mode) {
            // Modes 0 and 2 share the record resolution setting, and modes 4 to 7 share the photo
            // one. Modes outside 0 to 7 return null.
            switch (mode) {
                case 0:
                case 2:
                    return CameraController.this.configStore.getSettingItem("ml_record_resolution");
                case 1:
                    return CameraController.this.configStore.getSettingItem("ml_record_slowmotion");
                case 3:
                    return CameraController.this.configStore.getSettingItem("ml_timelapse_resolution");
                case 4:
                case 5:
                case 6:
                case 7:
                    return CameraController.this.configStore.getSettingItem("ml_photo_resolution");
                default:
                    return null;
            }
        }

        @Override
        public int getModeResolutionValue(int mode) {
            // Slot 0 of the current mode's settings is returned whatever mode is passed. The
            // result is 0 before a capture config reply has filled channelIds.
            if (CameraController.this.cameraStatus.channelIds == null || CameraController.this.cameraStatus.channelIds.length <= 0) {
                return 0;
            }
            return CameraController.this.cameraStatus.channelIds[0];
        }

        @Override
        public String getModeResolutionStr(int mode) {
            // Looks up the display string for the current slot-0 value under the setting key the
            // mode maps to.
            int resol = getModeResolutionValue(mode);
            switch (mode) {
                case 0:
                case 2:
                    return CameraController.this.configStore.getSettingValue("ml_record_resolution", resol);
                case 1:
                    return CameraController.this.configStore.getSettingValue("ml_record_slowmotion", resol);
                case 3:
                    return CameraController.this.configStore.getSettingValue("ml_timelapse_resolution", resol);
                case 4:
                case 5:
                case 6:
                case 7:
                    return CameraController.this.configStore.getSettingValue("ml_photo_resolution", resol);
                default:
                    return null;
            }
        }

        @Override
        public int setModeResolutionValue(int mode, int value) {
            if (isRecording() || isCapturing() || CameraController.this.modeChanging) {
                return -11;
            }
            String keyName = "";
            switch (mode) {
                case 0:
                case 2:
                    keyName = "ml_record_resolution";
                    break;
                case 1:
                    keyName = "ml_record_slowmotion";
                    break;
                case 3:
                    keyName = "ml_timelapse_resolution";
                    break;
                case 4:
                case 5:
                case 6:
                case 7:
                    keyName = "ml_photo_resolution";
                    break;
            }
            byte[] buf = null;
            try {
                buf = keyName.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Command 1615 carries a CommandFrame of mode, value and the key bytes, and asks the
            // device to change that setting.
            CameraCommand msgSent = new CameraCommand(CameraController.this.cameraStatus.sid, 1615, CommandFrame.build(mode,value, buf), CommandFrame.getSize());
            CameraController.this.deviceTransport.sendIxriLin(msgSent);
            return 0;
        }

        @Override
        public float getCaptureTime() {
            return CameraController.this.cameraStatus.captureTime;
        }

        @Override
        public int getCaptureAutoTimeValue() {
            // Reads slot 1 of channelIds. The timer, motion, loop and lapse getters read the same
            // slot, so each is meaningful only in its own mode.
            if (CameraController.this.cameraStatus.channelIds == null || CameraController.this.cameraStatus.channelIds.length <= 1) {
                return 0;
            }
            return CameraController.this.cameraStatus.channelIds[1];
        }

        @Override
        public String getCaptureAutoTimeStr() {
            return CameraController.this.configStore.getSettingValue("ml_photo_interval", getCaptureAutoTimeValue());
        }

        @Override
        public int setCaptureAutoTimeValue(int value) {
            if (isRecording() || isCapturing() || CameraController.this.modeChanging) {
                return -11;
            }
            byte[] buf = null;
            try {
                buf = "ml_photo_interval".getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The frame carries mode 5, the mode that launch treats as auto capture.
            CameraCommand msgSent = new CameraCommand(CameraController.this.cameraStatus.sid, 1615, CommandFrame.build(5,value, buf), CommandFrame.getSize());
            CameraController.this.deviceTransport.sendIxriLin(msgSent);
            return 0;
        }

        @Override
        public JSONObject getCaptureAutoTimeInfo() {
            return CameraController.this.configStore.getSettingItem("ml_photo_interval");
        }

        @Override
        public int getCaptureTimerTimeValue() {
            if (CameraController.this.cameraStatus.channelIds == null || CameraController.this.cameraStatus.channelIds.length <= 1) {
                return 0;
            }
            return CameraController.this.cameraStatus.channelIds[1];
        }

        @Override
        public String getCaptureTimerTimeStr() {
            return CameraController.this.configStore.getSettingValue("ml_photo_countdown", getCaptureTimerTimeValue());
        }

        @Override
        public int setCaptureTimerTimeValue(int value) {
            if (isRecording() || isCapturing() || CameraController.this.modeChanging) {
                return -11;
            }
            byte[] buf = null;
            try {
                buf = "ml_photo_countdown".getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The frame carries mode 7, the timer capture mode in launch.
            CameraCommand msgSent = new CameraCommand(CameraController.this.cameraStatus.sid, 1615, CommandFrame.build(7,value, buf), CommandFrame.getSize());
            CameraController.this.deviceTransport.sendIxriLin(msgSent);
            return 0;
        }

        @Override
        public JSONObject getCaptureTimerTimeInfo() {
            return CameraController.this.configStore.getSettingItem("ml_photo_countdown");
        }

        @Override
        public int getCaptureMotionTimeValue() {
            if (CameraController.this.cameraStatus.channelIds == null || CameraController.this.cameraStatus.channelIds.length <= 1) {
                return 0;
            }
            return CameraController.this.cameraStatus.channelIds[1];
        }

        @Override
        public String getCaptureMotionTimeStr() {
            return CameraController.this.configStore.getSettingValue("ml_photo_freq", getCaptureMotionTimeValue());
        }

        @Override
        public int setCaptureMotionTimeValue(int value) {
            if (isRecording() || isCapturing() || CameraController.this.modeChanging) {
                return -11;
            }
            byte[] buf = null;
            try {
                buf = "ml_photo_freq".getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The frame carries mode 6.
            CameraCommand msgSent = new CameraCommand(CameraController.this.cameraStatus.sid, 1615, CommandFrame.build(6,value, buf), CommandFrame.getSize());
            CameraController.this.deviceTransport.sendIxriLin(msgSent);
            return 0;
        }

        @Override
        public JSONObject getCaptureMotionTimeInfo() {
            return CameraController.this.configStore.getSettingItem("ml_photo_freq");
        }

        @Override
        public int getRecordLoopTimeValue() {
            if (CameraController.this.cameraStatus.channelIds == null || CameraController.this.cameraStatus.channelIds.length <= 1) {
                return 0;
            }
            return CameraController.this.cameraStatus.channelIds[1];
        }

        @Override
        public String getRecordLoopTimeStr() {
            return CameraController.this.configStore.getSettingValue("ml_record_length", getRecordLoopTimeValue());
        }

        @Override
        public int setRecordLoopTimeValue(int value) {
            if (isRecording() || isCapturing() || CameraController.this.modeChanging) {
                return -11;
            }
            byte[] buf = null;
            try {
                buf = "ml_record_length".getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The frame carries mode 2, the loop recording mode in launch.
            CameraCommand msgSent = new CameraCommand(CameraController.this.cameraStatus.sid, 1615, CommandFrame.build(2,value, buf), CommandFrame.getSize());
            CameraController.this.deviceTransport.sendIxriLin(msgSent);
            return 0;
        }

        @Override
        public JSONObject getRecordLoopTimeInfo() {
            return CameraController.this.configStore.getSettingItem("ml_record_length");
        }

        @Override
        public int getRecordLapseTimeValue() {
            if (CameraController.this.cameraStatus.channelIds == null || CameraController.this.cameraStatus.channelIds.length <= 1) {
                return 0;
            }
            return CameraController.this.cameraStatus.channelIds[1];
        }

        @Override
        public String getRecordLapseTimeStr() {
            return CameraController.this.configStore.getSettingValue("ml_record_interval", getRecordLapseTimeValue());
        }


        @Override
        public int setRecordLapseTimeValue(int value) {
            if (isRecording() || isCapturing() || CameraController.this.modeChanging) {
                return -11;
            }
            byte[] buf = null;
            try {
                buf = "ml_record_interval".getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The frame carries mode 3.
            CameraCommand msgSent = new CameraCommand(CameraController.this.cameraStatus.sid, 1615, CommandFrame.build(3,value, buf), CommandFrame.getSize());
            CameraController.this.deviceTransport.sendIxriLin(msgSent);
            return 0;
        }

        @Override
        public JSONObject getRecordLapseTimeInfo() {
            return CameraController.this.configStore.getSettingItem("ml_record_interval");
        }

        @Override
        public boolean isRecording() {
            return CameraController.this.cameraStatus.recording;
        }

        @Override
        public boolean isCapturing() {
            return CameraController.this.cameraStatus.capturing;
        }

        @Override
        public int getRecordingTime() {
            return CameraController.this.cameraStatus.recordingTime;
        }

        @Override
        public int getWifiOnOff() {
            // Reports the link state from the session rather than a stored setting.
            return CameraController.this.deviceTransport.isDeviceConnected() ? 1 : 0;
        }

        @Override
        public int setWifiOff() {
            if (isRecording() || isCapturing()) {
                return -11;
            }
            // The off command is sent before deinitNet drops the link.
            CameraController.this.deviceTransport.sendCmd(41008, 1);
            CameraController.this.deviceTransport.deinitNet();
            return 0;
        }

        @Override
        public int getRecordSoundOnOff() {
            // Returns 0 without asking the device. The other plain getters in this group do the
            // same.
            return 0;
        }

        @Override
        public int setRecordSoundOnOff(int onOff) {
            if (isRecording() || isCapturing()) {
                return -11;
            }
            // Numeric device settings go out as sendCmd(code, value). Unlike the mode setters,
            // these check only recording and capturing, not modeChanging.
            CameraController.this.deviceTransport.sendCmd(40973, onOff);
            return 0;
        }

        @Override
        public int getTimeWaterMarkOnOff() {
            return 0;
        }

        @Override
        public int setTimeWaterMarkOnOff(int onOff) {
            if (isRecording() || isCapturing()) {
                return -11;
            }
            CameraController.this.deviceTransport.sendCmd(40989, onOff);
            return 0;
        }

        @Override
        public int getIndicatedLightOnOff() {
            return 0;
        }

        @Override
        public int setIndicatedLightOnOff(int onOff) {
            if (isRecording() || isCapturing()) {
                return -11;
            }
            CameraController.this.deviceTransport.sendCmd(41042, onOff);
            return 0;
        }

        @Override
        public int getLightFreqValue() {
            return 0;
        }

        @Override
        public int setLightFreqValue(int value) {
            if (isRecording() || isCapturing()) {
                return -11;
            }
            CameraController.this.deviceTransport.sendCmd(41040, value);
            return 0;
        }

        @Override
        public int getScreenSaverValue() {
            return 0;
        }

        @Override
        public int setScreenSaverValue(int value) {
            if (isRecording() || isCapturing()) {
                return -11;
            }
            CameraController.this.deviceTransport.sendCmd(40993, value);
            return 0;
        }

        @Override
        public int getWhiteBalanceValue() {
            return 0;
        }

        @Override
        public int setWhiteBalanceValue(int value) {
            if (isRecording() || isCapturing()) {
                return -11;
            }
            CameraController.this.deviceTransport.sendCmd(40967, value);
            return 0;
        }

        @Override
        public int getExposureValue() {
            return 0;
        }

        @Override
        public int setExposureValue(int value) {
            if (isRecording() || isCapturing()) {
                return -11;
            }
            CameraController.this.deviceTransport.sendCmd(40969, value);
            return 0;
        }

        @Override
        public int getImageRotationOnOff() {
            return 0;
        }

        @Override
        public int setImageRotationOnOff(int onOff) {
            if (isRecording() || isCapturing()) {
                return -11;
            }
            CameraController.this.deviceTransport.sendCmd(41046, onOff);
            return 0;
        }

        @Override
        public int formatDeviceCard() {
            if (isCapturing() || isRecording()) {
                return -11;
            }
            // queryPending is set before the format command, so the capacity reply that follows
            // broadcasts type 49162.
            CameraController.this.queryPending = true;
            CameraController.this.deviceTransport.sendCmd(1605, 1);
            return 0;
        }

        @Override
        public int syncDeviceTime() {
            if (isCapturing() || isRecording()) {
                return -11;
            }
            CameraController.this.sendTimeSync();
            return 0;
        }

        @Override
        public int resetDevice() {
            if (isCapturing() || isRecording()) {
                return -11;
            }
            CameraController.this.deviceTransport.sendCmd(1808, 1);
            return 0;
        }

        @Override
        public int launch() {
            if (isRecording() || isCapturing() || CameraController.this.modeChanging) {
                return -11;
            }
            // Card checks come before any command. A total of 0 or less returns -13.
            long Total = getTFCardSizeTotal();
            long Left = getTFCardSizeLeft();
            if (Total <= 0) {
                return -13;
            }
            // Left space is compared in whole megabytes. Exactly 100 MB (104,857,600 bytes)
            // returns -14, while 101 MB passes.
            if (Left / 1024 / 1024 <= 100) {
                return -14;
            }
            int mode = CameraController.this.cameraStatus.devMode;
            int timeConsume = 0;
            // Modes 4 and 6 start a capture and stop playback. timeConsume stays 0, so no idle
            // broadcast follows.
            if (mode == 4 || mode == 6) {
                CameraController.this.cameraStatus.capturing = true;
                CameraController.this.deviceTransport.sendCmd(1632, 1);
                CameraController.this.deviceTransport.stopPlayback();
            } else if (mode == 5) {
                CameraController.this.cameraStatus.capturing = true;
                timeConsume = 1;
                CameraController.this.deviceTransport.sendCmd(1632, 1);
                // The auto interval string is reduced to its digits and dots. A string containing
                // "0." is parsed as float, so "0.5s" gives 0.5 and "3s" gives 3.
                String value = CameraController.this.extractNumber(getCaptureAutoTimeStr());
                if (getCaptureAutoTimeStr().contains("0.")) {
                    CameraController.this.cameraStatus.captureTime = Float.parseFloat(value);
                } else {
                    CameraController.this.cameraStatus.captureTime = (float) Integer.parseInt(value);
                }
                PlayerLogger.log(CameraController.TAG, "launch -- capture auto - time:" + CameraController.this.cameraStatus.captureTime);
            } else if (mode == 7) {
                CameraController.this.cameraStatus.capturing = true;
                timeConsume = 1;
                CameraController.this.deviceTransport.sendCmd(1632, 1);
                // The timer setting's digits become the countdown, which state-8 replies later
                // update.
                CameraController.this.cameraStatus.captureTime = (float) Integer.parseInt(CameraController.this.extractNumber(getCaptureTimerTimeStr()));
                PlayerLogger.log(CameraController.TAG, "launch -- capture timer - time:" + CameraController.this.cameraStatus.captureTime);
            } else if (mode == 0 || mode == 3) {
                CameraController.this.cameraStatus.recording = true;
                CameraController.this.cameraStatus.recordingTime = 0;
                timeConsume = 1;
                CameraController.this.deviceTransport.sendCmd(1634, 1);
                PlayerLogger.log(CameraController.TAG, "launch -- record normal/lapse - start");
            } else if (mode == 1) {
                CameraController.this.cameraStatus.recording = true;
                CameraController.this.cameraStatus.recordingTime = 0;
                timeConsume = 1;
                CameraController.this.deviceTransport.sendCmd(1634, 1);
                PlayerLogger.log(CameraController.TAG, "launch -- record SLOW - start");
            } else if (mode == 2) {
                CameraController.this.cameraStatus.recording = true;
                CameraController.this.cameraStatus.recordingTime = 0;
                timeConsume = 1;
                // The loop length is in minutes and converted to seconds. A setting of "3" gives
                // 180, which onStateResponse compares against recordingTime.
                CameraController.this.cameraStatus.captureLimit =
                        Integer.parseInt(CameraController.this.extractNumber(getRecordLoopTimeStr())) * 60;
                CameraController.this.deviceTransport.sendCmd(1634, 1);
                PlayerLogger.log(CameraController.TAG, "launch -- record loop - start maxtime:" + CameraController.this.cameraStatus.captureLimit);
            }
            // Modes that leave timeConsume at 0, including modes outside 0 to 7, return without
            // the idle broadcast.
            if (timeConsume == 0) {
                return 0;
            }
            CameraController.this.sendIdleCommand();
            return 0;
        }

        @Override
        public int getBatteryInfo() {
            return CameraController.this.cameraStatus.lastError;
        }

        @Override
        public int reqBatteryInfo() {
            CameraController.this.requestBatteryInfo();
            return 0;
        }

        @Override
        public int abort() {
            // Returns -12 when neither recording nor capturing.
            if (!isRecording() && !isCapturing()) {
                return -12;
            }
            // A stop already in flight blocks a second one until its pending flag is cleared.
            if (CameraController.this.recordPending || CameraController.this.capturePending) {
                return -11;
            }
            int mode = CameraController.this.cameraStatus.devMode;
            // Modes 4, 6 and 7 cannot be stopped here and return -11.
            if (mode == 4 || mode == 6 || mode == 7) {
                return -11;
            }
            // Stop uses the same commands as launch with argument 0 instead of 1. Command 1632 is
            // used for capture and 1634 for recording.
            if (mode == 5) {
                CameraController.this.capturePending = true;
                CameraController.this.deviceTransport.sendCmd(1632, 0);
            } else if (mode == 0 || mode == 3 || mode == 2 || mode == 1) {
                CameraController.this.recordPending = true;
                CameraController.this.deviceTransport.sendCmd(1634, 0);
            }
            return 0;
        }

        @Override
        public int changeCam() {
            return -1;
        }

        @Override
        public int getSetValue(String key) {
            // Both setting arrays must already be filled, or the call returns -7.
            if (key == null || "".equals(key)
                    || CameraController.this.cameraStatus == null
                    || CameraController.this.cameraStatus.channelIds == null
                    || CameraController.this.cameraStatus.frameSizes == null) {
                return -7;
            }
            int index = CameraController.this.findTagIndex(key);
            PlayerLogger.log(CameraController.TAG, "getSetValue-[tag:" + key + "]index:" + index);
            // Values of 100 or more mark shared-list tags and are read from frameSizes. Position 2
            // there comes back as 102 and reads frameSizes[2]. Current-mode tags read channelIds.
            if (index >= 100) {
                index -= 100;
                if (CameraController.this.cameraStatus.frameSizes.length > index) {
                    PlayerLogger.log(CameraController.TAG, "getSetValue-[tag:" + key + "]" + CameraController.this.cameraStatus.frameSizes[index]);
                    return CameraController.this.cameraStatus.frameSizes[index];
                }
            } else if (index >= 0 && CameraController.this.cameraStatus.channelIds.length > index) {
                PlayerLogger.log(CameraController.TAG, "getSetValue-[tag:" + key + "]" + CameraController.this.cameraStatus.channelIds[index]);
                return CameraController.this.cameraStatus.channelIds[index];
            }
            return -7;
        }

        @Override
        public int setSetValue(String key, int value) {
            if (key == null || "".equals(key) || value < 0) {
                return -7;
            }
            byte[] buf = null;
            try {
                buf = key.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Shared-list tags are sent with mode 8 and set needsRestart first, so the follow-up
            // type-1616 reply requests system status. A non-zero send result clears the flag
            // again.
            if (CameraController.this.findTagIndex(key) >= 100) {
                CameraController.this.needsRestart = true;
                CameraCommand msgSent = new CameraCommand(CameraController.this.cameraStatus.sid, 1615, CommandFrame.build(8,value, buf), CommandFrame.getSize());
                if (DeviceController.getInstance().sendIxriLin(msgSent) != 0) {
                    CameraController.this.needsRestart = false;
                }
            } else {
                // Other tags are sent under the current mode. Both branches return 0 whatever the
                // send reports.
                CameraCommand msgSent = new CameraCommand(CameraController.this.cameraStatus.sid, 1615, CommandFrame.build(CameraController.this.cameraStatus.devMode,value, buf), CommandFrame.getSize());
                DeviceController.getInstance().sendIxriLin(msgSent);
            }
            return 0;
        }

        @Override
        public int getSensorMode() {
            return -15;
        }

        @Override
        public int setSensorMode(int value) {
            return -15;
        }
    }

    /**
     * Keeps only digits and dots, in their original order. "1.5 sec" gives "1.5", and null or
     * empty input returns null.
     */
    public final String extractNumber(String str) {
        if (str == null || str.length() <= 0) {
            return null;
        }
        str = str.trim();
        String result = "";
        for (int i = 0; i < str.length(); i++) {
            if ((str.charAt(i) >= '0' && str.charAt(i) <= '9') || str.charAt(i) == '.') {
                result = result + str.charAt(i);
            }
        }
        return result;
    }
}
