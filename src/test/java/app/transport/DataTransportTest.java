package app.transport;

import com.dalterex.app.core.modules.camera.model.Device;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import app.net.model.BaseRspMsg;
import app.net.model.SendMsg;
import app.net.model.UdpRawMsg;
import app.transport.config.NetConfig;
import e.k.c.c.tcp.TcpChannel;
import standin.camera.DataChannels;
import standin.camera.StandInCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The camera's data transports as a device gives them: the TCP one receives what the camera sends
 * on its data port and carries a command to a port; the UDP one carries a command to the camera's
 * UDP port. The stand-in camera answers on 127.0.0.1 from its own state.
 */
@RunWith(RobolectricTestRunner.class)
public class DataTransportTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInCamera camera;
    private DataChannels channels;
    private int savedData;
    private int savedUdp;
    private Device device;

    @Before
    public void setUp() throws Exception {
        camera = new StandInCamera(tmp.newFolder("media"));
        camera.start(0);
        channels = new DataChannels(camera);
        savedData = NetConfig.avDataPort;
        savedUdp = NetConfig.udpAvDataPort;
        NetConfig.avDataPort = channels.startData();
        NetConfig.udpAvDataPort = channels.startUdp();
        device = new Device();
        device.devApiType = 10;
        device.ipAddrStr = "127.0.0.1";
    }

    @After
    public void tearDown() {
        NetConfig.avDataPort = savedData;
        NetConfig.udpAvDataPort = savedUdp;
        channels.close();
        camera.close();
    }

    private static SendMsg command(String text, int port) {
        SendMsg msg = new SendMsg();
        msg.cmdStr = text;
        msg.dstAddr = InetAddress.getLoopbackAddress();
        msg.dstPort = port;
        return msg;
    }

    @Test(timeout = 20000)
    public void tcpTransportReceivesDataAndCarriesACommand() throws Exception {
        TcpChannel tcp = (TcpChannel) device.getTransportLayer(Device.DATA_TP);
        try {
            for (int i = 0; i < 100 && channels.dataClients() == 0; i++) {
                Thread.sleep(20);
            }
            channels.push("frame-0001".getBytes(StandardCharsets.US_ASCII));
            UdpRawMsg got = tcp.responseQueue.poll(5, TimeUnit.SECONDS);
            assertNotNull(got);
            assertEquals("frame-0001", new String(got.body, 0, got.length, StandardCharsets.US_ASCII));

            camera.recording = true;
            BaseRspMsg rsp = tcp.send(command("getparamvalue?param=rec", channels.startTcp()));
            assertTrue(rsp.isSuccess());
            assertEquals(1, new JSONObject(rsp.data).getJSONObject("info").getInt("value"));

            int closed;
            try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                closed = s.getLocalPort();
            }
            assertEquals(4117, tcp.send(command("getparamvalue?param=rec", closed)).faultNo);
        } finally {
            tcp.receiverThread.stopped = true;
        }
    }

    @Test(timeout = 20000)
    public void udpTransportCarriesACommand() throws Exception {
        camera.settings.get("speaker").value = 3;
        SendMsg msg = new SendMsg();
        msg.cmdStr = "getparamvalue?param=speaker";
        BaseRspMsg rsp = device.getTransportLayer(Device.UDP_TP).send(msg);
        assertTrue(rsp.isSuccess());
        assertEquals(3, new JSONObject(rsp.data).getJSONObject("info").getInt("value"));
    }

    @Test(timeout = 20000)
    public void udpTransportFollowsTheCameraToANewAddress() throws Exception {
        camera.settings.get("speaker").value = 2;
        device.ipAddrStr = "127.0.0.2";
        device.getTransportLayer(Device.UDP_TP);
        device.ipAddrStr = "127.0.0.1";
        SendMsg msg = new SendMsg();
        msg.cmdStr = "getparamvalue?param=speaker";
        BaseRspMsg rsp = device.getTransportLayer(Device.UDP_TP).send(msg);
        assertTrue(rsp.isSuccess());
        assertEquals(2, new JSONObject(rsp.data).getJSONObject("info").getInt("value"));
    }
}
