package app.camera.command;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dalterex.app.core.modules.AppStart;

import app.net.model.NelloRspMsg;
import nello.cmd.NelloCmdInfo;
import camera.remote.module.ModuleRouter;
import standin.camera.NelloCamera;
import standin.camera.StandInCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Nello cameras (API type 5): CameraService connects one through its router and sender, which talk
 * to the stand-in camera's command socket on 127.0.0.1; the camera's own frames reach the type's
 * shared module handler.
 */
@RunWith(RobolectricTestRunner.class)
public class NelloCameraTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInCamera camera;
    private NelloCamera nello;
    private String savedIp;
    private int savedPort;

    @Before
    public void setUp() throws Exception {
        AppStart.start();
        camera = new StandInCamera(tmp.newFolder("media"));
        nello = new NelloCamera(camera);
        NelloManager manager = NelloManager.getInstance();
        savedIp = manager.ipAddress;
        savedPort = manager.port;
        manager.ipAddress = "127.0.0.1";
        manager.port = nello.start();
    }

    @After
    public void tearDown() {
        AppStart.disconnect();
        NelloManager.getInstance().disconnect();
        NelloManager.getInstance().ipAddress = savedIp;
        NelloManager.getInstance().port = savedPort;
        nello.close();
    }

    @Test(timeout = 60000)
    public void connectThenRecordToggleAndCardQuery() throws Exception {
        CameraService service = DalterexSDK.getModule(CameraService.class);
        Device dev = new Device();
        dev.devType = 5;
        dev.ssid = "NELLO_STANDIN";
        dev.ipAddrStr = "127.0.0.1";
        camera.recording = true;

        service.deviceConnect(dev);

        assertTrue(NelloManager.getInstance().isConnected);
        assertTrue(dev.status.isConnected);
        // the camera's product info frame names the device; the clock was set on connect
        assertEquals("0A1B2C3D4E5F", NelloManager.getInstance().deviceId);
        for (int i = 0; i < 100 && nello.clock == null; i++) Thread.sleep(20);
        assertNotNull(nello.clock);
        // the clock's third byte is the month (1..12)
        assertEquals(java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1, nello.clock[2]);

        assertTrue(service.cmdSender.setMediaRecordStatus(dev, false).isSuccess());
        assertFalse(camera.recording);
        assertFalse(dev.recordInfo.isStarted);
        assertTrue(service.cmdSender.setMediaRecordStatus(dev, true).isSuccess());
        for (int i = 0; i < 100 && !camera.recording; i++) Thread.sleep(20);
        assertTrue(camera.recording);

        NelloRspMsg sd = (NelloRspMsg) service.cmdSender.sdcardPresentQuery(dev);
        assertTrue(sd.isSuccess());
        assertEquals(0x8008, sd.cmdId);
        assertEquals(camera.sdTotalMiB, java.nio.ByteBuffer.wrap(sd.payload).getInt());
    }

    @Test(timeout = 30000)
    public void unansweredCommandTimesOutAndAKeylessFrameIsIgnored() {
        Device dev = new Device();
        dev.devApiType = 5;
        NelloManager manager = NelloManager.getInstance();
        assertTrue(manager.connect(dev));
        // a command whose answer never comes (the camera has no LED commands) gives 4120
        assertEquals(4120, manager.sendCommand(NelloCmdInfo.withArg(0x4004, 0x4005)).faultNo);

        // a frame the camera sends on its own reaches the handler with no mail key
        NelloRspMsg frame = new NelloRspMsg();
        frame.cmdId = 0x3001;
        ModuleRouter.getInstance().getOrCreateCommand(7, 5).prepareRequest(dev, null, frame);
    }
}
