package app.camera.hisi;

import com.dalterex.app.core.modules.camera.model.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import app.camera.detect.FamilySearch;
import standin.camera.HisiCamera;
import standin.camera.StandInCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * HiSilicon (API type 3), found and connected by the camera tab's add button: the camera dials the
 * phone's event listener; record and card events
 * reach the device through HisiMailDataPhraser and the type-3 event handler.
 */
@RunWith(RobolectricTestRunner.class)
public class HisiliconEventTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInCamera camera;
    private HisiCamera hisi;
    private Device device;

    @Before
    public void setUp() throws Exception {
        camera = new StandInCamera(tmp.newFolder("media"));
        hisi = new HisiCamera(camera);
        camera.start(80);
        // found and connected by the camera tab's add button
        device = FamilySearch.tapAdd(FamilySearch.start(3, "HISI_STANDIN"));
    }

    @After
    public void tearDown() throws Exception {
        camera.close();
        FamilySearch.restore();
    }

    @Test(timeout = 120000)
    public void recordAndCardEventsReachTheDevice() throws Exception {
        HisiTcpSocketServerShakeHandler listener = new HisiTcpSocketServerShakeHandler();
        assertTrue(listener.checkDevice(device, errCode -> { }));
        try {
            hisi.startRecording();
            for (int i = 0; i < 100 && !device.recordInfo.isStarted; i++) {
                Thread.sleep(50);
            }
            assertTrue(device.recordInfo.isStarted);

            hisi.ejectCard();
            for (int i = 0; i < 100 && (device.status.sdcardState != 2 || device.recordInfo.isStarted); i++) {
                Thread.sleep(50);
            }
            assertEquals(2, device.status.sdcardState);
            assertFalse(device.recordInfo.isStarted);
        } finally {
            listener.reset();
        }
    }

    @Test(timeout = 120000)
    public void messagesWithoutAKnownEventLeaveTheDeviceAlone() {
        HisiMailDataPhraser parser = new HisiMailDataPhraser(device);
        int card = device.status.sdcardState;
        feed(parser, "not json");
        feed(parser, "[1,2]");
        feed(parser, "{\"eventid\":\"NO_SUCH_EVENT\"}");
        assertFalse(device.recordInfo.isStarted);
        assertEquals(card, device.status.sdcardState);

        feed(parser, "{\"eventid\":\"STATEMNG_START\"}");
        assertTrue(device.recordInfo.isStarted);
    }

    private static void feed(HisiMailDataPhraser parser, String chunk) {
        byte[] bytes = chunk.getBytes(StandardCharsets.UTF_8);
        parser.onData(bytes, bytes.length);
    }
}
