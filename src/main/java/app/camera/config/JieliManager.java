/*
 * Runs one camera connection through a device client: connecting, sending commands and waiting for
 * the matching notification, handling unrequested notifications, and starting or stopping the live
 * stream. Notifications arrive on the client's listener thread and are queued in onNotify. A
 * worker thread started by connect drains the queue into handleNotify. handleNotify stores the
 * result for the command that sendCommand is waiting on, and hands any other notification to the
 * dispatcher, or buffers it until updateDevice supplies a device. Lifecycle fields are reset by
 * destroy, which connect runs first and onStateChanged runs when the state leaves the usable
 * values.
 */
package app.camera.config;

import android.os.Bundle;
import android.util.Log;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.jieli.lib.dv.control.DeviceClient;
import com.jieli.lib.dv.control.connect.listener.OnConnectStateListener;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.lib.dv.control.json.bean.NotifyInfo;
import com.jieli.lib.dv.control.json.bean.RequestCmd;
import com.jieli.lib.dv.control.json.bean.SettingCmd;
import com.jieli.lib.dv.control.player.OnRealTimeListener;
import com.jieli.lib.dv.control.player.PlaybackStream;
import com.jieli.lib.dv.control.player.RealtimeStream;
import com.jieli.lib.dv.control.player.VideoThumbnail;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.libs.player.EventHandler;
import com.dalterex.libs.utils.demuxer.IDemuxer;

import app.camera.detect.NetworkConstants;
import app.camera.stream.RtpStreamer;
import app.threads.Logger;
import app.threads.NamedRunnable;
import app.threads.StringUtils;
import app.threads.ThreadUtils;
import camera.cmd.model.CameraSettings;
import camera.cmd.model.CmdInfoWrapper;
import camera.cmd.model.NotifyCmdResult;
import camera.cmd.model.PreviewInfo;
import camera.remote.module.ModuleRouter;
import camera.remote.module.RemoteCommand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class JieliManager implements OnNotifyListener, OnConnectStateListener {
    /**
     * Log tag used for every message written by this class.
     */
    public static final String TAG = "JieliMgr";
    /**
     * Created in connect and released in destroy, so a command sent while it is null only gets
     * past sendCommand's state check if connectState is 0.
     */
    public DeviceClient client;
    /**
     * No-op callback passed to every tryToGet and tryToPut, because replies are read from
     * notifications instead.
     */
    public SendResponse sendResponse;
    /**
     * Last state reported to onStateChanged. Only 0 lets commands and streams through, and 2 is
     * waited on. It starts at 1, and destroy sets it back to 1, which sendCommand and
     * startRealtimeStream both reject.
     */
    public int connectState = 1;
    /**
     * Counter for the message ids that nextSeq hands out, reset to 0 by destroy.
     */
    public int seq = 0;
    public RealtimeStream realtimeStream;
    /**
     * Written by the notify worker and drained by updateDevice on another thread, hence the
     * synchronized wrapper. It holds successful notifications that arrived while no device was
     * known.
     */
    public List<NotifyCmdResult> pendingResults = Collections.synchronizedList(new ArrayList<>());
    /**
     * Handshake with the notify worker: destroy sets stopping and then polls notifyDone until the
     * worker loop has exited.
     */
    public boolean stopping = false, notifyDone = true;
    public Device device;
    /**
     * Filled by onNotify and emptied by the worker thread. It is null outside a live connection,
     * so notifications that arrive then are dropped.
     */
    public LinkedBlockingQueue<NotifyInfo> notifyQueue;
    public RemoteCommand dispatcher;
    public CameraSettings cmdCallback;
    public RemoteFile remoteFile;
    public boolean playing = false;

    public static JieliManager instance;

    /**
     * Stream format and frame rate that onVideo passes to the demux listener. They keep these
     * defaults until a successful startRealtimeStream replaces them with the values in the
     * camera's reply.
     */
    public int format = 1;
    public int frameRate = 30;


    /**
     * True once handleNotify has stored a result whose topic equals this command's topic.
     * handleNotify only stores a result when the topic matches currentCmd, so this ends
     * sendCommand's wait.
     */
    public final boolean isCurrentTopic(CmdInfoWrapper cmd) {
        return currentResult != null && currentResult.message.equals(cmd.cmdInfo.getTopic());
    }

    /**
     * Set while ThumbnailUtils2 waits for a camera-made cover; cleared when the camera ends the
     * cover batch (CmdHandlerHelper, MULTI_COVER_FIGURE).
     */
    public boolean running = false;

    /**
     * Lazily created process-wide instance, using double-checked locking so that only the first
     * callers synchronize.
     */
    public static JieliManager getInstance() {
        if (instance == null) {
            synchronized (JieliManager.class) {
                if (instance == null) {
                    instance = new JieliManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only closes the thumbnail. The object stays in place, so getThumbnail can reuse it later and
     * destroy still releases it.
     */
    public void closeThumbnail() {
        if (thumbnail != null) {
            thumbnail.close();
            Logger.w(TAG, "close video thumbnail uitl.");
        }
    }

    /**
     * Resets connection state and releases each native resource. Both connect and the disconnect
     * states in onStateChanged call it.
     */
    public synchronized void destroy() {
        Logger.w(TAG, "jieli mgr destroy");
        seq = 0;
        connectState = 1;
        currentResult = null;
        currentCmd = null;
        pendingResults.clear();
        // Stops the worker before the queue is cleared and nulled. The wait adds 100 per 100 ms
        // sleep and stops at 50000, so it gives up after about 50 seconds (500 checks) even if
        // notifyDone never becomes true.
        if (notifyThread != null) {
            stopping = true;
            int count = 0;
            while (count < 50000) {
                if (notifyDone) {
                    break;
                }
                ThreadUtils.sleep(100);
                count += 100;
            }
            notifyThread = null;
        }
        if (notifyQueue != null) {
            notifyQueue.clear();
            notifyQueue = null;
        }

        // Listeners are unregistered before release so that no more notifications or state changes
        // reach this object from the old client.
        if (client != null) {
            client.unregisterNotifyListener(this);
            client.unregisterConnectStateListener(this);
            client.release();
            client = null;
        }
        if (streamer != null) {
            streamer.close();
            streamer = null;
        }
        device = null;
        if (thumbnail != null) {
            thumbnail.close();
            thumbnail.release();
            thumbnail = null;
        }
        if (playbackStream != null) {
            playbackStream.release();
            playbackStream = null;
        }
        demuxListener = null;
        Logger.w(TAG, "jieli mgr destroy done");
    }

    /**
     * Pre-increments and wraps. When seq has reached Integer.MAX_VALUE it becomes 0 and 0 is
     * returned, so the ids after a wrap are 0, 1, 2 and so on.
     */
    public final int nextSeq() {
        if (seq >= Integer.MAX_VALUE) {
            seq = 0;
        } else {
            seq += 1;
        }
        return seq;
    }

    public PlaybackStream playbackStream;

    /**
     * Synchronized so that concurrent first calls share a single PlaybackStream.
     */
    public synchronized PlaybackStream getPlaybackStream() {
        if (playbackStream == null) {
            playbackStream = new PlaybackStream();
        }
        return playbackStream;
    }

    public VideoThumbnail thumbnail;

    /**
     * A thumbnail that is not receiving is closed and handed back again. When there is none, or
     * when the current one is still receiving, a new VideoThumbnail takes its place.
     */
    public VideoThumbnail getThumbnail() {
        if (thumbnail != null && !thumbnail.isReceiving()) {
            thumbnail.close();
        } else {
            thumbnail = new VideoThumbnail();
        }
        return thumbnail;
    }

    /**
     * Runs on the notify worker thread. The result built here either completes the pending
     * sendCommand or is routed through the dispatcher.
     */
    public final void handleNotify(NotifyInfo notifyInfo) {
        if (!"CTP_KEEP_ALIVE".equals(notifyInfo.getTopic())) {
            Logger.w(TAG, "Device Notify=" + notifyInfo);
        }
        String message = notifyInfo.getTopic();
        // Without a topic, no command or dispatcher route can be matched, so the notification is
        // dropped.
        if (StringUtils.isEmpty(message)) {
            return;
        }
        NotifyCmdResult notifyResult = new NotifyCmdResult();
        notifyResult.message = message;
        notifyResult.notifyInfo = notifyInfo;
        notifyResult.device = device;
        // Any non-zero error type marks the result faultNo -1. Error notifications are never
        // passed to the dispatcher, but they can still complete a waiting command through the
        // topic check at the end.
        if (notifyInfo.getErrorType() != 0) { //error
            notifyResult.faultNo = -1;
            if (device != null) {
                switch (notifyInfo.getErrorType()) {
                    // For these two error types, the device is updated: online option 1 is set to
                    // false and camera index 0 is selected.
                    case 16:
                    case 15:
                        device.params.camOnlineOptions[1] = false;
                        device.params.camNumIndex = 0;

                        break;

                    default:
                        // A failed cover figure closes the current thumbnail and asks the sender
                        // for the next one. It does this on a new thread, so the notify worker is
                        // not held up by the request.
                        if ("MULTI_COVER_FIGURE".equals(message)) {
                            closeThumbnail();
                            (new NamedRunnable("cycle_thumb") {

                                @Override
                                public void vrun() {
                                    ((JieLiDevApiSender) DalterexSDK.getModule(CameraService.class).cmdSender)
                                            .requestNextThumb();
                                }
                            }).start();

                        }
                        break;
                }
            }
        } else {// ok
            // A reply to the pending command goes to onResponse, but only when a device is known.
            // Without a device it is not buffered; it is still returned to sendCommand below.
            if (currentCmd != null && currentCmd.cmdInfo.getTopic().equals(message)) {
                if (device != null) {
                    dispatcher.onResponse(null, notifyResult);
                }
            } else {
                // Unrequested notifications need a device. They are queued until updateDevice
                // supplies one and then replays them in arrival order.
                if (device != null) {
                    dispatcher.prepareRequest(device, message, notifyResult);
                } else {
                    pendingResults.add(notifyResult);
                }
            }
        }
        // Publishing the result last means that sendCommand only wakes after the dispatcher has
        // already seen it.
        if (currentCmd != null && currentCmd.cmdInfo.getTopic().equals(message)) {
            currentResult = notifyResult;
        }
    }

    public Thread notifyThread;

    /**
     * Synchronized, and it blocks for up to about 5 seconds, so it must not run on the main
     * thread. It calls destroy first, so any earlier client, worker and queue are gone before the
     * new ones are made.
     */
    public synchronized boolean connect() {
        destroy();

        Device curDevice = DalterexSDK.getModule(CameraService.class).curConnectedDevice;
        // Only an already connected device is adopted. Otherwise device stays null and
        // notifications pile up in pendingResults.
        if (curDevice != null && curDevice.isConnected()) {
            device = curDevice;
        }
        // The queue exists before the listener is registered, so onNotify can enqueue from the
        // very first notification.
        notifyQueue = new LinkedBlockingQueue<>();
        client = new DeviceClient(DalterexSDK.context, 0);
        client.registerNotifyListener(this);
        client.registerConnectStateListener(this);
        client.create(NetworkConstants.jieliIpAddr, NetworkConstants.CMD_SOCKET_PORT_JIELI);
        int times = 0;
        do {
            // Checks every 300 ms and gives up after 5000 ms, which is about 17 checks. A link
            // that is up but whose state is still 2 (connecting) is waited for too.
            ThreadUtils.sleep(300);
            times += 300;
        } while (client != null && (!client.isConnected() || connectState == 2) && times < 5000);
        // The worker and dispatcher are set up only when onStateChanged reported 0 within the
        // wait. Otherwise false is returned with the client left in place.
        if (connectState == 0) {
            sendResponse = new SendResponse() {
                @Override
                public void onResponse(Integer integerCode) {

                }
            };
            if (dispatcher == null) {
                dispatcher = ModuleRouter.getInstance().getOrCreateCommand(7, 4);
            }
            stopping = false;
            // The thread name is checked in sendCommand. A command sent from this thread would
            // block the only consumer of the replies, so every such command would end in a
            // timeout.
            notifyThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Logger.w(TAG, "notifyHandleThread start...");
                    notifyDone = false;
                    // Polls without blocking and sleeps 20 ms when the queue is empty, so that
                    // stopping is seen quickly. Exceptions are logged and the loop keeps running.
                    while (!stopping) {
                        try {
                            NotifyInfo cmdInfo = notifyQueue.poll();
                            if (cmdInfo != null) {
                                handleNotify(cmdInfo);
                            } else {
                                ThreadUtils.sleep(20);
                            }
                        } catch (Exception e) {
                            Logger.i(TAG, e.getMessage(), e);
                        }
                    }
                    notifyDone = true;
                    Logger.w(TAG, "notifyHandleThread exist");
                }
            }, "handle_cmd_notify");
            notifyThread.start();
        }
        return connectState == 0;
    }

    /**
     * Called on the client's thread. It only enqueues the notification, so the slow handling in
     * handleNotify runs on the worker thread instead.
     */
    @Override
    public void onNotify(NotifyInfo notifyInfo) {
        if (notifyInfo != null && notifyQueue != null) {
            if (!"CTP_KEEP_ALIVE".equals(notifyInfo.getTopic())) {
                Log.v(TAG, "REV Notify and add to queue =" + notifyInfo.getTopic());
            }
            notifyQueue.add(notifyInfo);
        }
    }

    /**
     * States -1, 1, 3 and 4 tear the connection down through destroy. 0 and 2 are only recorded,
     * for connect and sendCommand to read.
     */
    @Override
    public void onStateChanged(Integer statusCode) {
        Logger.w(TAG, "jieli device status :" + statusCode);
        connectState = statusCode;
        switch (statusCode) {
            case -1:
            case 1:
            case 3:
            case 4:
                destroy();
                break;
        }
    }


    /**
     * currentCmd is the command that sendCommand is waiting on, and currentResult is the
     * notification that answered it. Both are cleared when sendCommand returns, so a late reply
     * takes the unrequested path in handleNotify.
     */
    public CmdInfoWrapper currentCmd;
    public NotifyCmdResult currentResult;

    /**
     * Synchronized, so only one command is in flight at a time and currentCmd is never
     * overwritten. It blocks until a reply with the same topic arrives or the timeout for that
     * topic passes.
     */
    public synchronized NotifyCmdResult sendCommand(CmdInfoWrapper cmd) {
        if (app.util.ThreadUtils.isMainThread()) {
            Logger.error(TAG, "ERROR run on main thread" + cmd.toString());
        } else if (Thread.currentThread().getName().equals("handle_cmd_notify")) {
            Logger.error(TAG, "ERROR run on msg handle thread" + cmd.toString());
        }
        if (StringUtils.isEmpty(cmd.cmdInfo.getTopic())) {
            Logger.w(TAG, "unsupported topic");
            return new NotifyCmdResult();
        }

        int times = 0;
        // While the state is 2, it waits up to 5000 ms in 300 ms steps. Any state other than 0
        // afterwards yields faultNo -1 without sending anything.
        while (connectState == 2) {
            if (times >= 5000) {
                break;
            }
            ThreadUtils.sleep(300);
            times += 300;
        }
        if (connectState != 0) {
            NotifyCmdResult result = new NotifyCmdResult();
            result.faultNo = -1;
            return result;
        }
        cmd.msgId = nextSeq();
        // Set before sending, so that a fast reply handled by the worker already matches this
        // command.
        currentCmd = cmd;
        if (cmd.cmdInfo.getOperation().equals("GET")) {
            Logger.w(TAG, "[START CMD][GET]" + cmd.toString());
            client.tryToGet((RequestCmd) cmd.cmdInfo, sendResponse);
        } else if (cmd.cmdInfo.getOperation().equals("PUT")) {
            Logger.w(TAG, "[START CMD][PUT]" + cmd.toString());
            SimpleArrayMap<String, String> params = cmd.cmdInfo.getParams();
            if (params != null && params.size() > 0) {
                StringBuilder sb = new StringBuilder();
                sb.append("[PARAM]:|");
                for (int i = 0; i < params.size(); i++) {
                    sb.append(params.keyAt(i))
                            .append(":")
                            .append(params.valueAt(i))
                            .append("|");
                }
                Logger.debug(TAG, sb.toString());
            }
            client.tryToPut((SettingCmd) cmd.cmdInfo, sendResponse);
        }
        // Default wait is 3000 ms, and some topics get longer or shorter waits. For example,
        // FORMAT waits 60000 ms when device.sdCapacity is above 0, and 15000 ms when it is not.
        int totalTime = 3000;
        String topic = currentCmd.cmdInfo.getTopic();

        if (topic.equals("BEHIND_MEDIA_FILES_LIST") ||
                topic.equals("FORWARD_MEDIA_FILES_LIST") ||
                topic.equals("THIRD_MEDIA_FILES_LIST")) {
            totalTime = 15000;
        } else if (topic.equals("FORMAT")) {
            if (device != null && device.sdCapacity > 0) {
                totalTime = 60000;
            } else {
                totalTime = 15000;
            }
        } else if (topic.equals("PHOTO_CTRL") ||
                topic.equals("VIDEO_CTRL") ||
                topic.equals("OPEN_RT_STREAM") ||
                topic.equals("OPEN_PULL_RT_STREAM") ||
                topic.equals("CLOSE_RT_STREAM")) {
            totalTime = 8000;
        } else if (topic.equals("APP_ACCESS")) {
            totalTime = 15000;
        } else if ("CTP_CMD_OPENAPP".equals(topic)) {
            totalTime = 1000;
        }

        times = 0;
        // Checks every 10 ms. times ends above totalTime only when no reply came, so the check
        // below tells a timeout from a real result.
        while (times <= totalTime && !isCurrentTopic(cmd)) {
            ThreadUtils.sleep(10);
            times += 10;
        }

        // A timeout is reported as faultNo 4120, with msgType set to the current seq, which is
        // this command's msgId.
        if (times > totalTime) {
            currentResult = new NotifyCmdResult();
            currentResult.message = cmd.cmdInfo.getTopic();
            currentResult.msgType = seq;
            currentResult.faultNo = 4120;
            Logger.error(TAG, "[TIMEOUT] " + currentResult.message);
        }

        NotifyCmdResult result = currentResult;
        Logger.w(TAG, "[END CMD]errCode:" + result.faultNo + "," + cmd.toString());
        currentCmd = null;
        currentResult = null;
        return result;
    }

    public OnRealTimeListener realTimeListener = new OnRealTimeListener() {
        @Override
        public void onAudio(int type, int seq, byte[] data, long pts, long cts) {

        }

        @Override
        public void onVideo(int seq, int type, byte[] data, long pts, long cts) {
            // Reads the field into a local once, because destroy can null it from another thread
            // between the check and the call.
            IDemuxer.SimpleDemuxDataListener listener = demuxListener;
            if (listener != null) {
                listener.onVideo(format, data, pts, cts, frameRate);
            }
        }

        @Override
        public void onError(int errState, String message) {
            Logger.w(TAG, "video onError:" + errState + ",msg:" + message);
            // Stopping sends a command and waits for its reply, so this runs on its own thread
            // after a 2 s pause instead of on the stream callback thread. Afterwards, event 266 is
            // raised with err_type 1.
            new NamedRunnable("stopRTS_runnable") {
                @Override
                public void vrun() {
                    ThreadUtils.sleep(2000);
                    stopRealtimeStream();
                    Bundle bundle = new Bundle();
                    bundle.putInt("err_type", 1);
                    EventHandler.getInstance().callback(266,
                            bundle);
                }
            }.start();
        }

        @Override
        public void onStateChanged(int state) {
            Logger.w(TAG, "video onStateChanged:" + state);
        }
    };
    public RtpStreamer streamer;

    public IDemuxer.SimpleDemuxDataListener demuxListener;

    /**
     * Sends an open-stream command with sendCommand, so it must not run on the main thread or the
     * notify worker thread. It needs cmdCallback, a device and a state other than 1.
     */
    public NotifyCmdResult startRealtimeStream() {
        Logger.w(TAG, "start RTS...");
        NotifyCmdResult response = new NotifyCmdResult();
        if (cmdCallback == null || connectState == 1 || device == null) {
            response.faultNo = -1;
            return response;
        }
        Device info = device;
        PreviewInfo previewInfo = ThumbnailUtils2.createPreviewInfo(info, cmdCallback);
        int format = previewInfo.streamMode;
        int udpMode = previewInfo.streamFormat;
        int streamType = previewInfo.cameraType;
        int[] res = ThumbnailUtils2.getResolution(previewInfo.channelFlag);
        // The topic follows cameraType and the request id follows cameraType and the mode. For
        // example, cameraType 1 with mode 1 gives OPEN_PULL_RT_STREAM and 2225, and cameraType 0
        // with mode 0 gives OPEN_RT_STREAM and 2229.
        int requestId = 2229;
        String topic = "OPEN_RT_STREAM";
        if (udpMode != 0) {
            requestId = 2224;
        }
        if (streamType == 2) {
            requestId = 2229;
            topic = "OPEN_THIRD_RT_STREAM";
            if (udpMode != 0) {
                requestId = 3225;
            }
        }
        if (streamType == 1) {
            requestId = 2229;
            topic = "OPEN_PULL_RT_STREAM";
            if (udpMode != 0) {
                requestId = 2225;
            }
        }

        realtimeStream = new RealtimeStream(udpMode);
        realtimeStream.registerStreamListener(realTimeListener);
        boolean isOk;
        // Mode 0 creates the stream with the client's address and mode 1 creates it without one.
        // Any other mode fails before a command is sent.
        if (udpMode == 0) {
            isOk = realtimeStream.create(requestId, client.getAddress());
        } else if (udpMode == 1) {
            isOk = realtimeStream.create(requestId);
        } else {
            response.faultNo = -1;
            Logger.error(TAG, "udpMode is invalid.");
            return response;
        }
        if (isOk) {
            int soTimeout = 5000;
            realtimeStream.setSoTimeout(soTimeout);
            realtimeStream.useDeviceTimestamp(true);
            // Ports 6666 and 1234 are set as the video and audio ports of the RtpStreamer further
            // down.
            realtimeStream.configure(6666, 1234);

            int fps = 25;
            if (udpMode == 0) {
                ThreadUtils.sleep(500);
            }
            //设置参数
            ArrayMap<String, String> value = new ArrayMap<>();
            value.put("format", String.valueOf(format));
            value.put("w", String.valueOf(res[0]));
            value.put("h", String.valueOf(res[1]));
            value.put("fps", String.valueOf(fps));
            CmdInfoWrapper wrapper = CmdInfoWrapper.createSetCmd(topic, value);
            NotifyCmdResult result = getInstance().sendCommand(wrapper);
            if (result.isSuccess()) {
                ArrayMap<String, String> map = result.notifyInfo.getParams();
                format = ThumbnailUtils2.getInt(map, "format");
                this.format = format;
                int height = ThumbnailUtils2.getInt(map, "h");
                int width = ThumbnailUtils2.getInt(map, "w");
                fps = ThumbnailUtils2.getInt(map, "fps");
                // The sample rate falls back to 8000 when the reply has no rate.
                int rate = ThumbnailUtils2.getIntOrDefault(map, "rate", 8000);
                // Width and height from the reply are applied only when the format is 0.
                if (format == 0) {
                    realtimeStream.setResolution(width, height);
                }
                realtimeStream.setFrameRate(fps);
                realtimeStream.setSampleRate(rate);
                this.frameRate = fps;
                streamer = new RtpStreamer(6789, this.format);
                streamer.setFrameRate(fps);
                streamer.setSampleRate(rate);
                streamer.setVideoPort(6666);
                streamer.setAudioPort(1234);
                streamer.start();
            }
            Logger.w(TAG, "start RTS end.");
            // The camera's result is returned whether or not it succeeded. The RtpStreamer is only
            // started on success.
            return result;
        }
        response.faultNo = -1;
        Logger.error(TAG, "create realtimeStream failed.");
        return response;
    }

    /**
     * It does nothing and returns an empty result when there is no device or no open stream.
     */
    public synchronized NotifyCmdResult stopRealtimeStream() {
        if (device == null || realtimeStream == null) {
            return new NotifyCmdResult();
        }
        Logger.w(TAG, "stop RTS start...");
        // Camera index 1 selects the pull close topic, index 2 the third-stream topic, and any
        // other index the plain close.
        boolean webCam = device.params.camNumIndex == 1;
        boolean thirdCam = device.params.camNumIndex == 2;
        String topic = "CLOSE_RT_STREAM";
        if (webCam) {
            topic = "CLOSE_PULL_RT_STREAM";
        } else if (thirdCam) {
            topic = "CLOSE_THIRD_RT_STREAM";
        }
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("status", "1");
        // The reply is not checked, so the local stream and streamer are closed even if the camera
        // refused or timed out.
        sendCommand(CmdInfoWrapper.createSetCmd(topic, params));
        if (realtimeStream != null) {
            realtimeStream.unregisterStreamListener(realTimeListener);
            realtimeStream.close();
            realtimeStream.release();
            realtimeStream = null;
        }
        if (streamer != null) {
            streamer.close();
            streamer = null;
        }
        Logger.w(TAG, "stop RTS end");
        return new NotifyCmdResult();
    }

    /**
     * A null device is ignored. The stored device is replaced only when there is none or its
     * devUuid differs, so an equal device leaves the held object unchanged.
     */
    public synchronized void updateDevice(Device device) {
        if (device == null) {
            return;
        }
        Logger.w(TAG, "update device :" + device.deviceName + "，uuid:" + device.devUuid);
        if (this.device == null || (this.device != null && !this.device.devUuid.equals(device.devUuid))) {
            this.device = device;
        }
        Logger.w(TAG, "handle mail msg :" + pendingResults.size());
        // Replays the notifications buffered by handleNotify in arrival order, removing each one
        // before dispatching it with the now known device.
        if (pendingResults.size() > 0) {
            Iterator<NotifyCmdResult> iterator = pendingResults.iterator();
            while (iterator.hasNext()) {
                NotifyCmdResult result = iterator.next();
                iterator.remove();
                dispatcher.prepareRequest(this.device, result.message, result);
            }
        }
    }
}
