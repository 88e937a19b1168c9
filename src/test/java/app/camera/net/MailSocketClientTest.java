package app.camera.net;

import com.dalterex.app.core.modules.camera.model.Device;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.camera.StandInCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Pushed camera messages reach the device through the type-10 mail socket. */
@RunWith(RobolectricTestRunner.class)
public class MailSocketClientTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    public StandInCamera camera;
    public Device device;
    public MailSocketClient client;
    public CountDownLatch stopped = new CountDownLatch(1);
    public int[] code = {1};

    /** Connects the client to a stand-in camera, whose pushed recording reaches the device. */
    public void connectAndSeeTheRecording() throws Exception {
        camera = new StandInCamera(tmp.newFolder("media"));
        camera.start(0);
        device = new Device();
        device.devApiType = 10;
        device.ipAddrStr = "127.0.0.1";
        device.mailSocketPort = camera.mailPort();
        device.supportMailSocket = 1;
        client = new MailSocketClient();
        assertTrue(client.checkDevice(device, errCode -> {
            code[0] = errCode;
            stopped.countDown();
        }));
        for (int i = 0; i < 100 && !device.recordInfo.isStarted; i++) {
            camera.mail("rec", new org.json.JSONObject().put("value", 1));
            Thread.sleep(100);
        }
        assertTrue(device.recordInfo.isStarted);
    }

    @Test(timeout = 30000)
    public void recordAndMicPushesUpdateTheDevice() throws Exception {
        try {
            connectAndSeeTheRecording();
            camera.mail("mic", new org.json.JSONObject().put("value", 0));
            for (int i = 0; i < 50 && device.params.voiceMicrophone != 0; i++) {
                Thread.sleep(100);
            }
            assertEquals(0, device.params.voiceMicrophone);
        } finally {
            if (camera != null) camera.close();
        }
        // the camera going away ends the reader with an error code
        assertTrue(stopped.await(10, TimeUnit.SECONDS));
        assertEquals(-1, code[0]);
    }

    @Test(timeout = 30000)
    public void resetEndsTheReaderWhileTheCameraStaysUp() throws Exception {
        try {
            connectAndSeeTheRecording();
            // the reader waits in read; the stop ends it with 0 without the camera going away
            client.reset();
            assertTrue(stopped.await(10, TimeUnit.SECONDS));
            assertEquals(0, code[0]);
        } finally {
            if (camera != null) camera.close();
        }
    }

    @Test
    public void aMessageSplitOverReadsOrSharingOneIsHandledWhole() {
        device = new Device();
        device.devApiType = 10;
        SocketMailDataPhraser parser = new SocketMailDataPhraser(device);
        feed(parser, "{\"msgid\":\"rec\",\"info\":");
        feed(parser, "{\"value\":1}}");
        assertTrue(device.recordInfo.isStarted);

        feed(parser, "{\"msgid\":\"rec\",\"info\":{\"value\":0}}{\"msgid\":\"mic\",\"info\":{\"value\":0}}");
        assertFalse(device.recordInfo.isStarted);
        assertEquals(0, device.params.voiceMicrophone);
    }

    /** One read of the mail socket, as the client passes it on. */
    private static void feed(SocketMailDataPhraser parser, String chunk) {
        byte[] bytes = chunk.getBytes(StandardCharsets.UTF_8);
        parser.onData(bytes, bytes.length);
    }
}
