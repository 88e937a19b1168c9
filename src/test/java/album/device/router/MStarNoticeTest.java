package album.device.router;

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

import app.camera.detect.FamilySearch;
import app.net.udp.UdpSocketHandler;
import standin.camera.MStarCamera;
import standin.camera.StandInCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * MStar (API type 2), found and connected by the camera tab's add button: the camera's card
 * notices reach the device over the phone-side UDP listener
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
        camera.start(80);
        // found and connected by the camera tab's add button; its router listens for the notices
        device = FamilySearch.tapAdd(FamilySearch.start(2, "MSTAR_STANDIN"));
        udp = DalterexSDK.getModule(CameraService.class).deviceRouter.udpSocketHandler;
    }

    @After
    public void tearDown() throws Exception {
        camera.close();
        FamilySearch.restore();
    }

    @Test(timeout = 120000)
    public void cardOutNoticeStopsTheRecording() throws Exception {
        device.recordInfo.started();
        mstar.ejectCard();
        for (int i = 0; i < 100 && device.status.sdcardState != 2; i++) {
            Thread.sleep(50);
        }
        assertEquals(2, device.status.sdcardState);
        assertFalse(device.recordInfo.isStarted);
    }

    @Test(timeout = 120000)
    public void thirdCameraOutKeepsTheSelectedSecondCamera() throws Exception {
        device.params.camOnlineOptions = new boolean[]{true, true, true};
        device.params.camNumIndex = 1;
        mstar.send("set_stream=trd_out");
        for (int i = 0; i < 100 && device.params.camOnlineOptions[2]; i++) {
            Thread.sleep(50);
        }
        assertFalse(device.params.camOnlineOptions[2]);
        assertEquals(1, device.params.camNumIndex);
        assertFalse(device.params.camNeedSwitchByPlugin);
    }

    @Test(timeout = 120000)
    public void pausedListenerAndMalformedNoticesChangeNothing() throws Exception {
        int before = device.status.sdcardState;
        udp.pause();
        mstar.send("SD_STATUS=OFF");
        Thread.sleep(300);
        assertEquals(before, device.status.sdcardState);

        udp.resume();
        mstar.send("SD_STATUS");
        mstar.send("SD_STATUS=OFF=1");
        Thread.sleep(300);
        assertEquals(before, device.status.sdcardState);

        mstar.send("SD_STATUS=OFF");
        for (int i = 0; i < 100 && device.status.sdcardState != 2; i++) {
            Thread.sleep(50);
        }
        assertEquals(2, device.status.sdcardState);
    }
}
