package app.camera.detect;

import com.clj.fastble.data.BleDevice;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.core.modules.camera.service.HeartbeatMgr;
import com.dalterex.app.ui.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.camera.config.CapabilityFactory;
import app.main.AppManager;
import app.camera.config.JieLiDevApiSender;
import app.camera.config.JieLiDeviceRouter;
import app.camera.config.JieliManager;
import app.camera.params.profiles.main.HpmizhiProfile;
import standin.camera.JieLiCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * CameraService finds a camera on the phone's Wi-Fi: the JieLi family (type 4) probed against the
 * stand-in camera on 127.0.0.1:3333, then its router, sender and capability profile; no answer and
 * a refused handshake leave no device.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraServiceDetectionTest {
    private JieLiCamera camera;
    private String savedIp;
    private Integer[] savedTypes;
    private CameraService service;

    @Before
    public void setUp() throws Exception {
        // the app's own start: app mode, base services, then the modules
        AppManager manager = AppManager.getInstance();
        if (!manager.isInitialized()) {
            manager.application = (MyApplication) RuntimeEnvironment.getApplication();
            manager.init();
            manager.waitForModulesInit();
        }
        service = DalterexSDK.getModule(CameraService.class);
        for (int i = 0; i < 200 && !service.isInited(); i++) {
            Thread.sleep(50);
        }
        savedIp = NetworkConstants.jieliIpAddr;
        NetworkConstants.jieliIpAddr = "127.0.0.1";
        // only the JieLi family is probed, so no probe leaves this machine
        savedTypes = DalterexSDK.appMode.devTypes;
        DalterexSDK.appMode.devTypes = new Integer[]{4};
        CapabilityFactory.finalCapability = null;
    }

    @After
    public void tearDown() {
        if (camera != null) camera.close();
        JieliManager.getInstance().destroy();
        NetworkConstants.jieliIpAddr = savedIp;
        DalterexSDK.appMode.devTypes = savedTypes;
    }

    @Test(timeout = 60000)
    public void detectsJieLiCameraItsFamilyAndProfile() throws Exception {
        camera = new JieLiCamera("CAM_f985x_01", "12345678")
                .topic("PRODUCT_INFO", "sp", "LIANTE", "model", "f985x", "brand", "HP", "version", "V1.2")
                .topic("VIDEO_WDR", "wdr", "1")
                .topic("GRA_SEN", "gra", "2");
        camera.start(3333);

        Device dev = service.deviceDiscover(null);

        assertEquals(4, dev.devType);
        assertEquals(4, dev.devApiType);
        assertEquals("CAM_f985x_01", dev.ssid);
        assertEquals("12345678", dev.wifiPwd);
        assertEquals("LIANTE", dev.sp);
        assertEquals("V1.2", dev.version);
        // as CameraService does: the sender first, then the router that uses it
        service.cmdSender = service.socCameraDetector.createApiSender(dev);
        assertTrue(service.cmdSender instanceof JieLiDevApiSender);
        assertTrue(service.socCameraDetector.createRouter(RuntimeEnvironment.getApplication(), dev) instanceof JieLiDeviceRouter);
        assertTrue(CapabilityFactory.getCapability(dev) instanceof HpmizhiProfile);

        // the profile's topics are read from the camera into the device's settings
        JieliManager.getInstance().updateDevice(dev);
        CapabilityFactory.getCapability(dev).queryCapabilities(dev);
        assertEquals(1, dev.params.wdrSwitch);
        assertEquals(2, dev.params.gSensor);
    }

    @Test(timeout = 60000)
    public void heartbeatKeepsTheJieLiLinkAlive() throws Exception {
        camera = new JieLiCamera("CAM_HB", "pw");
        camera.start(3333);
        Device dev = service.deviceDiscover(null);
        int savedPeriod = HeartbeatMgr.MAIL_CHECK_PERIOD;
        HeartbeatMgr.MAIL_CHECK_PERIOD = 200;
        try {
            service.heartbeatMgr.start(dev);
            for (int i = 0; i < 100 && !camera.topics.containsKey("CTP_KEEP_ALIVE"); i++) {
                Thread.sleep(50);
            }
            assertTrue(camera.topics.containsKey("CTP_KEEP_ALIVE"));
        } finally {
            service.heartbeatMgr.stop(dev);
            HeartbeatMgr.MAIL_CHECK_PERIOD = savedPeriod;
        }
    }

    @Test(timeout = 60000)
    public void noCameraAnsweringGivesNoDevice() {
        assertNull(service.deviceDiscover(null));
    }

    @Test(timeout = 60000)
    public void cameraRefusingTheAppGivesNoDevice() throws Exception {
        camera = new JieLiCamera("CAM_X", "pw");
        camera.acceptApp = false;
        camera.start(3333);
        assertNull(service.deviceDiscover(null));
    }

    @Test(timeout = 60000)
    public void bleCameraIsKeptByItsMacAndRenamedByIt() {
        Device dev = service.deviceBleDiscover(new BleDevice("FRIDGE-01", "C4:7F:0E:11:22:33"));
        assertEquals("C4:7F:0E:11:22:33", dev.bssid);
        assertEquals("FRIDGE-01", dev.deviceName);
        service.deviceBleUpdateName(new BleDevice("FRIDGE-01", "C4:7F:0E:11:22:33"), "Cooler");
        assertEquals("Cooler", dev.deviceName);
    }

    @Test(timeout = 60000)
    public void aCameraWithoutUuidIsKnownByItsNameWhateverItsBssid() {
        Device first = new Device();
        first.deviceName = "CAM-01";
        first.bssid = "C4:7F:0E:11:22:33";
        first.devApiType = 1;
        Device again = new Device();
        again.deviceName = "CAM-01";
        again.bssid = "C4:7F:0E:11:22:34";
        again.devApiType = 1;
        assertEquals(first, again);
        assertSame(AppManager.getInstance().moduleManager.getDeviceHandler(first),
                AppManager.getInstance().moduleManager.getDeviceHandler(again));
    }

    @Test(timeout = 60000)
    public void videoLockFollowsTheCameraOrItsFamilyConfig() {
        AppMode saved = DalterexSDK.appMode;
        try {
            DalterexSDK.appMode = AppMode.Viidure;
            Device jieli = new Device();
            jieli.devUuid = "lock-1";
            jieli.devApiType = 4;
            jieli.sp = "LIANTE";
            assertFalse(jieli.capacity.isSupportLockVideo(jieli));
            jieli.capacity.canLockVideo = 1;
            assertTrue(jieli.capacity.isSupportLockVideo(jieli));
            Device dsj = new Device();
            dsj.devUuid = "lock-2";
            dsj.devApiType = 4;
            dsj.sp = "DSJ";
            assertTrue(dsj.capacity.isSupportLockVideo(dsj));
            // a Novatek camera gets it in the papago build only
            Device nvt = new Device();
            nvt.devUuid = "lock-3";
            nvt.devApiType = 1;
            assertFalse(nvt.capacity.isSupportLockVideo(nvt));
            DalterexSDK.appMode = AppMode.papago;
            Device nvtPapago = new Device();
            nvtPapago.devUuid = "lock-4";
            nvtPapago.devApiType = 1;
            assertTrue(nvtPapago.capacity.isSupportLockVideo(nvtPapago));
        } finally {
            DalterexSDK.appMode = saved;
        }
    }
}
