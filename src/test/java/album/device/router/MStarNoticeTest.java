package album.device.router;

import com.dalterex.app.core.modules.camera.model.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.net.udp.UdpSocketHandler;
import standin.camera.MStarCamera;
import standin.camera.StandInCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * MStar (API type 2): the camera's card notices reach the device over the phone-side UDP listener
 * (UdpSocketHandler + UdpDataHandler), and nothing is delivered while the listener is paused.
 */
@RunWith(RobolectricTestRunner.class)
public class MStarNoticeTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInCamera camera;
    private MStarCamera mstar;
    private UdpSocketHandler udp;
    private Device device;

    @Before
    public void setUp() throws Exception {
        camera = new StandInCamera(tmp.newFolder("media"));
        mstar = new MStarCamera(camera);
        device = new Device();
        device.devApiType = 2;
        device.ipAddrStr = "127.0.0.1";
        udp = new UdpSocketHandler();
        udp.open(mstar.phonePort, new UdpDataHandler(device));
    }

    @After
    public void tearDown() {
        udp.close();
        camera.close();
    }

    @Test(timeout = 30000)
    public void cardOutNoticeStopsTheRecording() throws Exception {
        device.recordInfo.started();
        mstar.ejectCard();
        for (int i = 0; i < 100 && device.status.sdcardState != 2; i++) {
            Thread.sleep(50);
        }
        assertEquals(2, device.status.sdcardState);
        assertFalse(device.recordInfo.isStarted);
    }

    @Test(timeout = 30000)
    public void pausedListenerAndMalformedNoticesChangeNothing() throws Exception {
        udp.pause();
        mstar.ejectCard();
        Thread.sleep(300);
        assertEquals(0, device.status.sdcardState);

        udp.resume();
        mstar.send("SD_STATUS");
        mstar.send("SD_STATUS=OFF=1");
        Thread.sleep(300);
        assertEquals(0, device.status.sdcardState);

        mstar.send("SD_STATUS=OFF");
        for (int i = 0; i < 100 && device.status.sdcardState != 2; i++) {
            Thread.sleep(50);
        }
        assertEquals(2, device.status.sdcardState);
    }
}
