/*
 * Turns camera SDK callbacks into app-side signals for one attached device. registerListeners maps
 * an SDK event ID to a new inner listener, keeps it in a field and adds it to the registry.
 * unregisterListeners removes that same instance and usually clears the field. attachDevice must
 * run first: it stores the Device that several listeners read and registers four listeners, and
 * detachDevice undoes this. When fired, a listener either updates the device's status or record
 * info and posts on the EventBus, or queues a Message carrying one of the EVENT_ codes on the
 * main-thread Handler.
 */
package app.camera.device.control;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evsalor.control.customer.ICatchCameraListener;
import com.evsalor.control.customer.type.ICatchCamEvent;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.RecordInfo;
import app.threads.Logger;
import org.greenrobot.eventbus.EventBus;

/**
 * 事件管理器。对sdk中回调事件的监听，转成Event，并做后续操作。
 *
 */
public class CameraEventManager {


    /**
     * These codes are used as Message.what on the handler and are not the SDK IDs. For example,
     * SDK ID 17 registers SdCardFullListener, which sends what = 4 (EVENT_SD_CARD_FULL).
     */
    public static final int EVENT_BATTERY_ELETRIC_CHANGED = 0;
    public static final int EVENT_CAPTURE_COMPLETED = 1;
    public static final int EVENT_SD_CARD_FULL = 4;
    public static final int EVENT_VIDEO_OFF = 5;
    public static final int EVENT_VIDEO_ON = 6;
    public static final int EVENT_FILE_ADDED = 7;
    public static final int EVENT_CONNECTION_FAILURE = 8;
    public static final int EVENT_TIME_LAPSE_STOP = 9;
    public static final int EVENT_SERVER_STREAM_ERROR = 10;
    public static final int EVENT_FILE_DOWNLOAD = 11;
    public static final int EVENT_FW_UPDATE_COMPLETED = 13;
    public static final int EVENT_FW_UPDATE_POWEROFF = 14;
    public static final int EVENT_SEARCHED_NEW_CAMERA = 15;
    public static final int EVENT_SDCARD_REMOVED = 16;
    public static final int EVENT_SDCARD_INSERT = 17;
    public static final int EVENT_VIDEO_RECORDING_TIME = 12;

    /**
     * Firmware-update result codes, sent by the listeners registered for SDK IDs 96, 99 and 100.
     */
    public static final int EVENT_FW_UPDATE_CHECK = 25;
    public static final int EVENT_FW_UPDATE_CHKSUMERR = 26;
    public static final int EVENT_FW_UPDATE_NG = 27;

    /**
     * Sent by CaptureStartListener, which is registered under SDK ID 82.
     */
    public static final int EVENT_CAPTURE_START = 3;

    public static final int EVENT_VIDEO_PLAY_PTS = 23;
    public static final int EVENT_VIDEO_PLAY_CLOSED = 24;


    /**
     * Set by attachDevice and cleared by detachDevice. NoSdcardListener, InsertSdcardListener,
     * VideoOnListener and VideoOffListener dereference it when their event fires, so they depend
     * on a device being attached.
     */
    public Device device;
    /**
     * Listeners are added under an SDK event ID, and removal passes the same ID together with the
     * same instance that was added.
     */
    public ListenerRegistry listenerRegistry;

    /**
     * Each field holds the instance last registered for its ID, so unregisterListeners can hand
     * that same object back to removeEventListener; a null field means none is held.
     */
    public SdCardFullListener sdCardFullListener;
    public BatteryStateListener batteryStateListener;
    public CaptureCompletedListener captureCompletedListener;
    public CaptureStartListener captureStartListener;
    public VideoOffListener videoOffListener;
    public VideoOnListener videoOnListener;
    public FileAddedListener fileAddedListener;
    public ConnectionFailureListener connectionFailureListener;
    public TimeLapseStopListener timeLapseStopListener;
    public FileDownloadListener fileDownloadListener;
    public FwUpdateCompletedListener fwUpdateCompletedListener;

    public FwUpdatePoweroffListener fwUpdatePoweroffListener;
    public FwUpdateCheckListener fwUpdateCheckListener;
    public FwUpdateChecksumErrListener fwUpdateChecksumErrListener;
    public FwUpdateNgListener fwUpdateNgListener;
    public NoSdcardListener noSdcardListener;
    public InsertSdcardListener insertSdcardListener;


    /**
     * Bound to the main Looper, so every obtainMessage(...).sendToTarget() in the listeners is
     * queued to the UI thread whichever thread the SDK calls back on.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /*
    constructor
     */

    public CameraEventManager() {
        // The registry reference is read once at construction, so this manager keeps using that
        // session object for every later add and remove.
        listenerRegistry = ICatchManager.getInstance().cameraSession;
    }

    /*
    public method
     */
    // i 为 SDK 的事件 ID
    public void registerListeners(int i) {
        // Each recognized SDK ID builds a new listener, stores it in its field and registers it
        // under that ID; an unrecognized ID does nothing. Calling again with the same ID replaces
        // the stored instance with a newer one.
        if (i == 17) {
            sdCardFullListener = new SdCardFullListener();
            listenerRegistry.addEventListener(17, sdCardFullListener);
        } else if (i == 36) {
            batteryStateListener = new BatteryStateListener();
            listenerRegistry.addEventListener(36, batteryStateListener);
        } else if (i == 82) {
            captureStartListener = new CaptureStartListener();
            listenerRegistry.addEventListener(82, captureStartListener);
        } else if (i == 35) {
            captureCompletedListener = new CaptureCompletedListener();
            listenerRegistry.addEventListener(35, captureCompletedListener);
        } else if (i == 34) {
            videoOffListener = new VideoOffListener();
            listenerRegistry.addEventListener(34, videoOffListener);
        } else if (i == 1) {
            fileAddedListener = new FileAddedListener();
            listenerRegistry.addEventListener(1, fileAddedListener);
        } else if (i == 33) {
            videoOnListener = new VideoOnListener();
            listenerRegistry.addEventListener(33, videoOnListener);
        } else if (i == 81) {
            timeLapseStopListener = new TimeLapseStopListener();
            listenerRegistry.addEventListener(81, timeLapseStopListener);
        } else if (i == 103) {
            fileDownloadListener = new FileDownloadListener();
            listenerRegistry.addEventListener(103, fileDownloadListener);
        } else if (i == 97) {
            fwUpdateCompletedListener = new FwUpdateCompletedListener();
            listenerRegistry.addEventListener(97, fwUpdateCompletedListener);
        } else if (i == 98) {
            fwUpdatePoweroffListener = new FwUpdatePoweroffListener();
            listenerRegistry.addEventListener(98, fwUpdatePoweroffListener);
        } else if (i == 19) {
            noSdcardListener = new NoSdcardListener();
            listenerRegistry.addEventListener(19, noSdcardListener);
        } else if (i == 74) {
            connectionFailureListener = new ConnectionFailureListener();
            listenerRegistry.addEventListener(74, connectionFailureListener);
        } else if (i == 20) {
            insertSdcardListener = new InsertSdcardListener();
            listenerRegistry.addEventListener(i, insertSdcardListener);
        }
        // IDs 96, 99 and 100 are tested in separate ifs after the chain, but since i holds one
        // value, at most one branch of the whole method runs per call.
        if (i == 96) {
            fwUpdateCheckListener = new FwUpdateCheckListener();
            listenerRegistry.addEventListener(96, fwUpdateCheckListener);
        }
        if (i == 99) {
            fwUpdateChecksumErrListener = new FwUpdateChecksumErrListener();
            listenerRegistry.addEventListener(99, fwUpdateChecksumErrListener);
        }
        if (i == 100) {
            fwUpdateNgListener = new FwUpdateNgListener();
            listenerRegistry.addEventListener(100, fwUpdateNgListener);
        }
    }

    /**
     * Removes the listener held for one SDK ID, using the instance stored by registerListeners.
     */
    public void unregisterListeners(int i) {
        // Only one branch of this chain runs per call. A branch with a null check does nothing
        // when its field is null, e.g. unregisterListeners(35) before any registerListeners(35)
        // just falls through.
        if ((i == 17) && null != sdCardFullListener) {
            listenerRegistry.removeEventListener(17, sdCardFullListener);
            sdCardFullListener = null;
        } else if ((i == 36) && null != batteryStateListener) {
            listenerRegistry.removeEventListener(36, batteryStateListener);
            batteryStateListener = null;
        } else if ((i == 35) && null != captureCompletedListener) {
            listenerRegistry.removeEventListener(35, captureCompletedListener);
            captureCompletedListener = null;
        } else if ((i == 82) && null != captureStartListener) {
            listenerRegistry.removeEventListener(82, captureStartListener);
            captureStartListener = null;
        } else if ((i == 34) && null != videoOffListener) {
            listenerRegistry.removeEventListener(34, videoOffListener);
            videoOffListener = null;
        } else if ((i == 1) && null != fileAddedListener) {
            listenerRegistry.removeEventListener(1, fileAddedListener);
            fileAddedListener = null;
        } else if ((i == 33) && null != videoOnListener) {
            listenerRegistry.removeEventListener(33, videoOnListener);
            videoOnListener = null;
        } else if ((i == 81) && null != timeLapseStopListener) {
            listenerRegistry.removeEventListener(81, timeLapseStopListener);
            timeLapseStopListener = null;
        } else if ((i == 103) && null != fileDownloadListener) {
            listenerRegistry.removeEventListener(103, fileDownloadListener);
            fileDownloadListener = null;
        } else if ((i == 97) && null != fwUpdateCompletedListener) {
            listenerRegistry.removeEventListener(97, fwUpdateCompletedListener);
            fwUpdateCompletedListener = null;
        } else if ((i == 98) && null != fwUpdatePoweroffListener) {
            listenerRegistry.removeEventListener(98, fwUpdatePoweroffListener);
            fwUpdatePoweroffListener = null;
        }else if((i == 19) && null != noSdcardListener){
            listenerRegistry.removeEventListener(19, noSdcardListener);
            noSdcardListener = null;
        }else if((i == 74) && connectionFailureListener != null){
            Log.d("1111","connectionFailureListener != null");
            listenerRegistry.removeEventListener(74, connectionFailureListener);
            connectionFailureListener = null;
        }else if(i == 20){
            listenerRegistry.removeEventListener(i,insertSdcardListener);
            insertSdcardListener = null;
        }

        // Handled outside the else-if chain, matching how registerListeners treats IDs 96, 99 and
        // 100.
        if((i == 96) && null != fwUpdateCheckListener){
            listenerRegistry.removeEventListener(96, fwUpdateCheckListener);
        }
        if((i == 99) && null != fwUpdateChecksumErrListener){
            listenerRegistry.removeEventListener(99, fwUpdateChecksumErrListener);
        }
        if((i == 100) && null != fwUpdateNgListener){
            listenerRegistry.removeEventListener(100, fwUpdateNgListener);
        }

    }

    /**
     * A null device returns before anything changes, so no listeners are registered and any
     * earlier device stays stored. Otherwise the device is stored first, so NoSdcardListener (19),
     * InsertSdcardListener (20), VideoOffListener (34) and VideoOnListener (33) find it set when
     * they fire.
     */
    public void attachDevice(Device device) {
        if (device == null) {
            return;
        }

        this.device = device;
        registerListeners(19);
        registerListeners(20);
        registerListeners(34);
        registerListeners(33);
        Logger.w("SDKEvent", "register icatch event.");
    }

    /**
     * Returns at once when no device is attached, so a second call does nothing. Only the four IDs
     * that attachDevice registers are removed here; any listener registered separately through
     * registerListeners stays in the registry.
     */
    public void detachDevice() {
        if (device == null) {
            return;
        }
        device = null;
        unregisterListeners(19);
        unregisterListeners(20);
        unregisterListeners(34);
        unregisterListeners(33);
        Logger.w("SDKEvent", "unregister icatch event.");
    }

    /**
     * Static accessor the inner listeners use, passing CameraEventManager.this, to reach the
     * enclosing instance's Handler.
     */
    public static Handler getHandler(CameraEventManager e) {
        return e.handler;
    }

    public class NoSdcardListener implements ICatchCameraListener {
        @Override
        public void eventNotify(ICatchCamEvent event) {
            Logger.verbose("SDKEvent", "--------------receive NoSdcardListener");
            // Writes the state straight onto the attached device's status, then posts that same
            // value on the default EventBus under message code 589832.
            device.status.sdcardState = 2;
            EventBus.getDefault().post(new CameraEBusMsg<>(589832, device.status.sdcardState));
        }

    }

    /**
     * Mirrors NoSdcardListener, with state 0 and the same EventBus code, so subscribers tell the
     * two cases apart only by the posted value.
     */
    public class InsertSdcardListener implements ICatchCameraListener{
        @Override
        public void eventNotify(ICatchCamEvent iCatchCamEvent) {
            Logger.verbose("SDKEvent", "--------------receive InsertSdcardListener");
            device.status.sdcardState = 0;
            EventBus.getDefault().post(new CameraEBusMsg<>(589832, device.status.sdcardState));

        }
    }

    /**
     * The firmware listeners send no payload; only the what code tells the receiver which firmware
     * event arrived.
     */
    public class FwUpdatePoweroffListener implements ICatchCameraListener {
        @Override
        public void eventNotify(ICatchCamEvent event) {
            Logger.verbose("SDKEvent", "--------------receive UpdateFWPoweroffListener");
            getHandler(CameraEventManager.this).obtainMessage(EVENT_FW_UPDATE_POWEROFF)
                    .sendToTarget();
        }
    }

    public class FwUpdateCompletedListener implements ICatchCameraListener {
        @Override
        public void eventNotify(ICatchCamEvent event) {
            Logger.verbose("SDKEvent", "--------------receive UpdateFWCompletedListener");
            getHandler(CameraEventManager.this).obtainMessage(EVENT_FW_UPDATE_COMPLETED)
                    .sendToTarget();
        }
    }

    /**
     * Registered under SDK ID 103.
     */
    public class FileDownloadListener implements ICatchCameraListener {
        @Override
        public void eventNotify(ICatchCamEvent event) {
            Logger.verbose("SDKEvent", "--------------receive event:FileDownloadListener");
            Log.d("1111","receive event:FileDownloadListener");
            // The event's getFileValue1() travels as Message.obj, so the receiving side gets it
            // back as a plain Object.
            getHandler(CameraEventManager.this).obtainMessage(EVENT_FILE_DOWNLOAD, event.getFileValue1())
                    .sendToTarget();
        }
    }

    public class TimeLapseStopListener implements ICatchCameraListener {
        @Override
        public void eventNotify(ICatchCamEvent event) {
            Logger.verbose("SDKEvent", "--------------receive event:TimeLapseStopListener");
            getHandler(CameraEventManager.this).obtainMessage(EVENT_TIME_LAPSE_STOP)
                    .sendToTarget();
        }
    }

    /**
     * Registered under SDK ID 74 and not by attachDevice, so it only fires after an explicit
     * registerListeners(74).
     */
    public class ConnectionFailureListener implements ICatchCameraListener {
        @Override
        public void eventNotify(ICatchCamEvent event) {
            Logger.verbose("SDKEvent", "--------------receive event:ConnectionFailureListener");
            getHandler(CameraEventManager.this).obtainMessage(EVENT_CONNECTION_FAILURE)
                    .sendToTarget();
        }
    }

    /**
     * Registered under SDK ID 1 and sends EVENT_FILE_ADDED (7) with no data taken from the event.
     */
    public class FileAddedListener implements ICatchCameraListener {
        @Override
        public void eventNotify(ICatchCamEvent event) {
            Logger.verbose("SDKEvent", "--------------receive event:FileAddedListener");
            getHandler(CameraEventManager.this).obtainMessage(EVENT_FILE_ADDED).sendToTarget();
        }
    }

    public class VideoOnListener implements ICatchCameraListener {
        @Override
        public void eventNotify(ICatchCamEvent event) {
            // recordInfo is read from the attached device at the moment the event fires, not from
            // anything captured at registration.
            RecordInfo mRecordInfo = device.recordInfo;
            // 不在操作中时，同步设备的录像状态
            if(!mRecordInfo.isOperating){
                mRecordInfo.started();
            }
            Logger.verbose("SDKEvent", "--------------receive event:video on");
        }
    }

    /**
     * Uses the same isOperating guard as VideoOnListener, calling stoped() instead of started().
     */
    public class VideoOffListener implements ICatchCameraListener {
        @Override
        public void eventNotify(ICatchCamEvent event) {
            RecordInfo mRecordInfo = device.recordInfo;
            if(!mRecordInfo.isOperating){
                mRecordInfo.stoped();
            }

            Logger.verbose("SDKEvent", "--------------receive event:video off");
        }
    }

    /**
     * Registered under SDK ID 82, and posts what = 3 with no arguments.
     */
    public class CaptureStartListener implements ICatchCameraListener {
        @Override
        public void eventNotify(ICatchCamEvent event) {
            Logger.verbose("SDKEvent", "--------------receive event:capture start");
            getHandler(CameraEventManager.this).obtainMessage(EVENT_CAPTURE_START).sendToTarget();
        }
    }

    /**
     * Registered under SDK ID 35, separate from the capture-start listener at 82.
     */
    public class CaptureCompletedListener implements ICatchCameraListener {
        @Override
        public void eventNotify(ICatchCamEvent event) {
            Logger.verbose("SDKEvent", "--------------receive event:capture done");
            getHandler(CameraEventManager.this).obtainMessage(EVENT_CAPTURE_COMPLETED)
                    .sendToTarget();
        }
    }

    /**
     * Registered under SDK ID 36 and not by attachDevice.
     */
    public class BatteryStateListener implements ICatchCameraListener {
        @Override
        public void eventNotify(ICatchCamEvent param) {
            Logger.verbose("SDKEvent", "--------------receive event:BatteryStateListener intValue1:" + param.getIntValue1()
                    + " intValue2:" + param.getIntValue2());
            // Only intValue1 is forwarded, as arg1, with arg2 fixed at 0; intValue2 appears only
            // in the log line above. For example, an event with intValue1 = 80 yields what = 0,
            // arg1 = 80, arg2 = 0.
            getHandler(CameraEventManager.this).obtainMessage(EVENT_BATTERY_ELETRIC_CHANGED,
                    param.getIntValue1(), 0).sendToTarget();
        }
    }


    /**
     * Registered under SDK ID 17. It sends the code before logging and passes no value from the
     * event.
     */
    public class SdCardFullListener implements ICatchCameraListener {

        @Override
        public void eventNotify(ICatchCamEvent vo) {
            getHandler(CameraEventManager.this).obtainMessage(EVENT_SD_CARD_FULL).sendToTarget();
            Logger.verbose("SDKEvent", "event: EVENT_SD_CARD_FULL");
        }

    }

    /**
     * Registered only through registerListeners(96), which attachDevice does not call. The same
     * holds for the checksum-error (99) and NG (100) listeners below, so each must be registered
     * explicitly.
     */
    public class FwUpdateCheckListener implements ICatchCameraListener {

        @Override
        public void eventNotify(ICatchCamEvent vo) {
            Logger.verbose("SDKEvent", "--------------receive UpdateFWCheckListener");
            getHandler(CameraEventManager.this).obtainMessage(EVENT_FW_UPDATE_CHECK).sendToTarget();
        }

    }

    public class FwUpdateChecksumErrListener implements ICatchCameraListener {

        @Override
        public void eventNotify(ICatchCamEvent vo) {
            Logger.verbose("SDKEvent", "--------------receive UpdateFWCHKSumErrListener");
            getHandler(CameraEventManager.this).obtainMessage(EVENT_FW_UPDATE_CHKSUMERR).sendToTarget();
        }

    }

    public class FwUpdateNgListener implements ICatchCameraListener {

        @Override
        public void eventNotify(ICatchCamEvent vo) {
            Logger.verbose("SDKEvent", "--------------receive UpdateFWNGListener");
            getHandler(CameraEventManager.this).obtainMessage(EVENT_FW_UPDATE_NG).sendToTarget();
        }

    }

}
