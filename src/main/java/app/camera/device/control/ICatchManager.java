/*
 * Holds the single process-wide camera connection. open tears down any prior connection, binds the
 * device CameraService reports as connected along with its capability, connects, then attaches the
 * device to the event manager. connectTransport builds the transport and both sessions; on success
 * it builds the listener registry and the client wrappers through initClients, and connectState 0
 * marks that success. destroy reverses this, and the destroyed flag makes a repeat destroy return
 * at once until the next successful open. Many fields are public and read directly elsewhere, for
 * example propertyControl by CapabilityHelper.
 */
package app.camera.device.control;

import com.evsalor.control.customer.ICatchCameraSession;
import com.evsalor.pancam.customer.ICatchPancamSession;
import com.evsalor.reliant.customer.transport.ICatchINETTransport;
import com.dalterex.app.core.custom.impl.soc.icatch.sdkapi.PanoramaPreviewPlayback;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;

import app.camera.capability.DeviceCapability;
import app.camera.callback.Capability;
import app.camera.callback.InfoClientWrapper;
import app.camera.callback.PanoramaControl;
import app.camera.callback.PanoramaGl;
import app.camera.callback.PreviewControl;
import app.camera.callback.RemoteFileOperator;
import app.camera.callback.StateMonitor;
import app.threads.Logger;

public class ICatchManager {

    public static final String TAG = "ICatchMgr";

    /**
     * Created lazily by getInstance.
     */
    public static ICatchManager instance;

    public ICatchINETTransport transport;
    public PanoramaSession panoramaSession;
    public ICatchSession session;

    /**
     * Starts at 1, meaning not connected; only the successful branches of connectTransport set 0,
     * and isConnected reads it.
     */
    public int connectState = 1; // 0 = 已连接
    public boolean autoConnect = true;
    /**
     * Starts true, so destroy returns at once before the first successful open; open clears it and
     * destroy sets it again.
     */
    public boolean destroyed = true;

    public boolean debugMode = false;

    public Device device;
    public DeviceCapability capability;

    public CameraEventManager previewManager;

    public StateMonitor stateMonitor;
    public ListenerRegistry cameraSession;
    public Capability propertyControl;
    /**
     * Points at the same Capability object as propertyControl once initClients runs.
     */
    public Capability controlProperty;
    public RemoteFileOperator playback;

    public int connectMode;

    public PreviewControl previewControl;

    public PanoramaGl panoramaGl;
    public InfoClientWrapper infoClientWrapper;

    public static ICatchManager getInstance() {
        if (instance == null) {
            synchronized (ICatchManager.class) {
                if (instance == null) {
                    instance = new ICatchManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reads stateMonitor and writes through cameraSession, so initClients must have run first. The
     * standard-mode check is tested first, and the fallback also gives 2.
     */
    public void updateConnectMode() {
        if (stateMonitor.isStandardMode()) {
            connectMode = 2;
        } else if (stateMonitor.isMultiMode()) {
            connectMode = 4;
        } else if (stateMonitor.isDualMode()) {
            connectMode = 3;
        } else {
            connectMode = 2;
        }
        cameraSession.setConnectMode(connectMode);
    }

    /**
     * Each call replaces session, panoramaSession and transport with new objects; the panorama
     * session is prepared only if the control session prepared.
     */
    public final boolean connectTransport(String address) {
        boolean result = true;
        Logger.warn(TAG, "start to connet to device.");
        session = new ICatchSession();
        panoramaSession = new PanoramaSession();
        transport = new ICatchINETTransport(address);
        // Reset before trying, so a failed attempt leaves the manager reported as disconnected.
        connectState = 1;
        try {
            transport.prepareTransport();
            result = session.prepareSession(transport, true)
                    && panoramaSession.prepareSession(transport);
            if (result) {
                cameraSession = new ListenerRegistry(
                        session.getSession().getControlClient(),
                        ICatchCameraSession.getCameraAssist(transport));
                connectState = 0;
                initClients();
            }
        } catch (Exception e) {
            // Only a thrown exception triggers the single retry; a plain false from prepareSession
            // skips it and the method returns false.
            Logger.logException(TAG, e);
            // 失败后重试一次
            Logger.warn(TAG, "start to connet to device again.");
            try {
                transport.prepareTransport();
                result = session.prepareSession(transport, true)
                        && panoramaSession.prepareSession(transport);
                if (result) {
                    cameraSession = new ListenerRegistry(
                            session.getSession().getControlClient(),
                            ICatchCameraSession.getCameraAssist(transport));
                    connectState = 0;
                    initClients();
                }
            } catch (Exception e1) {
                Logger.logException(TAG, e1);
            }
        }
        // The local result is not returned; success is read from connectState, which only the
        // successful branches set to 0.
        return connectState == 0;
    }

    /**
     * Synchronized together with open and updateDevice. It marks the manager disconnected,
     * detaches the preview, then destroys the transport and sessions. Exceptions there are logged,
     * and teardown still clears device and capability. The disconnect notice uses the device still
     * held, which is why device is cleared only afterwards.
     */
    public synchronized void destroy(boolean notify) {
        if (destroyed) {
            return;
        }
        Logger.warn(TAG, "icatch mgr destroy...");
        connectState = 1;
        previewManager.detachDevice();
        try {
            if (transport != null) {
                transport.destroyTransport();
            }
            if (session != null) {
                session.destroy();
                panoramaSession.destroy();
                session = null;
                panoramaSession = null;
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
        if (notify) {
            DalterexSDK.getModule(CameraService.class).deviceDisconnect(device);
        }
        device = null;
        capability = null;
        destroyed = true;
        Logger.warn(TAG, "icatch mgr destroy done");
    }

    /**
     * Builds the client wrappers from the two prepared sessions; an exception midway is logged and
     * leaves the later fields unset. PanoramaControl and PanoramaPreviewPlayback are constructed
     * without keeping a reference.
     */
    public final void initClients() {
        Logger.warn(TAG, "initClient");
        ICatchCameraSession session = this.session.getSession();
        ICatchPancamSession pancamSession = this.panoramaSession.getSession();
        try {
            infoClientWrapper = new InfoClientWrapper(session.getInfoClient());
            this.propertyControl = new Capability(session.getPropertyClient(),session.getControlClient());
            this.controlProperty = this.propertyControl;
            stateMonitor = new StateMonitor(session.getStateClient());
            this.playback = new RemoteFileOperator(session.getPlaybackClient());
            new PanoramaControl(pancamSession);
            new PanoramaPreviewPlayback(pancamSession);
            previewControl = new PreviewControl(pancamSession);
            panoramaGl = new PanoramaGl(pancamSession);
            // Binds playback to the same Capability instance shared by propertyControl.
            this.playback.bindCapability(this.controlProperty);
            previewManager = new CameraEventManager();
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
        // Constructed outside the try, so it runs even when wrapper setup failed.
        new PropertyControlHandler(controlProperty);
    }

    /**
     * Always starts with destroy(false), so reopening never sends a disconnect notice. Device and
     * capability are taken before connecting, and only when CameraService reports a connected
     * device. If connecting fails, both are cleared and destroyed stays true.
     */
    public synchronized boolean open(String address) {
        destroy(false);
        Device connectedDevice = DalterexSDK.getModule(CameraService.class).curConnectedDevice;
        if (connectedDevice != null && connectedDevice.isConnected()) {
            device = connectedDevice;
            capability = CapabilityHelper.getCapability(device);
        }
        if (!connectTransport(address)) {
            device = null;
            capability = null;
            return false;
        }
        if (device != null) {
            // Without a connected device at open time, attaching waits for updateDevice.
            previewManager.attachDevice(device);
        }
        destroyed = false;
        return true;
    }

    public boolean isConnected() {
        return connectState == 0;
    }

    /**
     * Null input is ignored. A first device, or one with a different uuid, replaces the current
     * one, refreshes the capability through CapabilityHelper's cache and re-attaches the preview
     * manager; the same uuid changes nothing.
     */
    public synchronized void updateDevice(Device dev) {
        if (dev == null) {
            return;
        }
        Logger.warn(TAG, "update device :" + dev.deviceName + "，uuid:" + dev.devUuid);
        if (device == null || device != null && !device.devUuid.equals(dev.devUuid)) {
            device = dev;
            capability = CapabilityHelper.getCapability(device);
            previewManager.detachDevice();
            previewManager.attachDevice(device);
        }
    }
}
