package app.net.response;

import com.dalterex.app.core.modules.camera.model.Device;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import app.net.model.BaseRspMsg;
import app.net.model.HttpConnInfo;
import app.net.model.HttpSendMsg;
import app.net.model.NormalJsonRspMsg;
import app.net.model.XmlRspMsg;
import app.net.response.hisi.HisiRawResponseHandler;
import app.net.response.mstar.MstarRawResponseHandler;
import app.net.response.vendor.HuiYingRawResponseHandler;
import app.net.response.vendor.JsonRawResponseHandler;
import app.net.response.xml.XmlRawResponseHandler;
import app.transport.config.NetConfig;
import app.transport.http.HttpTransport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Per-API-type body parsers: good body, bad body, HTTP error; and a camera that never answers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RawResponseHandlersTest {

    @Test
    public void typeTenJson() throws Exception {
        BaseRspMsg ok = new JsonRawResponseHandler().parse("{\"result\":0,\"info\":{\"value\":1}}", 200);
        assertTrue(ok.isDataValid());
        assertEquals(1, ((JSONObject) ((NormalJsonRspMsg) ok).info).getInt("value"));
        assertEquals(-1, new JsonRawResponseHandler().parse("{\"result\":-1,\"info\":\"unknown\"}", 200).faultNo);
        BaseRspMsg bad = new JsonRawResponseHandler().parse("<html>busy</html>", 200);
        assertFalse(bad.isDataValid());
        assertEquals(4114, new JsonRawResponseHandler().parse("", 500).faultNo);
    }

    @Test
    public void xmlAndKeyValueBodies() {
        XmlRspMsg xml = (XmlRspMsg) new XmlRawResponseHandler().parse("<?xml version=\"1.0\"?><Function><Status>0</Status></Function>", 200);
        assertEquals(0, xml.faultNo);
        assertNotNull(xml.xml);
        assertEquals(4116, new XmlRawResponseHandler().parse("<Function><Status>", 200).faultNo);
        assertEquals(4114, new XmlRawResponseHandler().parse("", 404).faultNo);

        BaseRspMsg mstar = new MstarRawResponseHandler().parse("0\nCamera.Preview.MJPEG.status.record=Recording\n", 200);
        assertEquals(0, mstar.faultNo);
        assertEquals("Recording", mstar.params.get("camera.preview.mjpeg.status.record"));
        assertEquals(3, new MstarRawResponseHandler().parse("3\nA=1", 200).faultNo);
        assertEquals(-1, new MstarRawResponseHandler().parse("NO THIS KEY", 200).faultNo);

        BaseRspMsg hisi = new HisiRawResponseHandler().parse("var a=\"1\";\r\nvar b=\"2\";\r\n", 200);
        assertEquals("2", hisi.params.get("b"));
        assertEquals(-1, new HisiRawResponseHandler().parse("SvrFuncResult", 200).faultNo);
        assertEquals(4120, new HuiYingRawResponseHandler().parse(null, -1).faultNo);
        assertEquals(4114, new HuiYingRawResponseHandler().parse("not json", 200).faultNo);
    }

    @Test(timeout = 20000)
    public void silentCameraTimesOut() throws Exception {
        List<Socket> held = new ArrayList<>();
        try (ServerSocket silent = new ServerSocket(0, 5, java.net.InetAddress.getLoopbackAddress())) {
            Thread accept = new Thread(() -> {
                try {
                    held.add(silent.accept());
                } catch (Exception ignored) {
                }
            });
            accept.start();
            HttpTransport transport = new HttpTransport();
            HttpConnInfo info = new HttpConnInfo();
            info.host = "127.0.0.1";
            info.port = silent.getLocalPort();
            info.urlPrefix = "";
            transport.setConfig(info);
            Device device = new Device();
            device.devApiType = 1;
            HttpSendMsg msg = new HttpSendMsg(device);
            msg.cmdStr = "?custom=1&cmd=3016"; // the 5 s command
            msg.payload = "";
            msg.method = NetConfig.HTTP_METHOD_GET;
            long t0 = System.currentTimeMillis();
            assertNull(transport.send(msg));
            assertTrue(System.currentTimeMillis() - t0 < 15000);
        } finally {
            for (Socket s : held) {
                s.close();
            }
        }
    }
}
