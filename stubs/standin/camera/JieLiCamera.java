// Stand-in JieLi camera (API type 4): the CTP command channel on 127.0.0.1 (3333 by default) in (see the class comment).
package standin.camera;

import org.json.JSONObject;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in JieLi camera (API type 4): the CTP command channel on 127.0.0.1 (3333 by default) in
 * the framing of the DeviceClient stand-in ("CTP:" + u16 topic length + topic + u32 length + JSON
 * {"op","param","errno"}). Every GET is answered from the camera's own topic table (an unknown
 * topic gets errno 1), every PUT stores its parameters under the topic and echoes them back, and
 * APP_ACCESS is refused (errno 1) while {@code acceptApp} is false.
 */
public class JieLiCamera implements Closeable {

    public final Map<String, Map<String, String>> topics = new LinkedHashMap<>();
    public volatile boolean acceptApp = true;
    private ServerSocket server;
    private final java.util.List<Socket> clients = new java.util.concurrent.CopyOnWriteArrayList<>();

    public JieLiCamera(String ssid, String pwd) {
        Map<String, String> ap = new LinkedHashMap<>();
        ap.put("ssid", ssid);
        ap.put("pwd", pwd);
        topics.put("AP_SSID_INFO", ap);
    }

    public JieLiCamera topic(String name, String... keyValues) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            m.put(keyValues[i], keyValues[i + 1]);
        }
        topics.put(name, m);
        return this;
    }

    public int start(int port) throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), port), 4);
        Thread t = new Thread(() -> {
            try {
                while (true) {
                    Socket s = server.accept();
                    clients.add(s);
                    Thread c = new Thread(() -> serve(s), "jl_standin_client");
                    c.setDaemon(true);
                    c.start();
                }
            } catch (IOException ignored) {
            }
        }, "jl_standin");
        t.setDaemon(true);
        t.start();
        return server.getLocalPort();
    }

    private void serve(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            while (true) {
                byte[] magic = new byte[4];
                in.readFully(magic);
                byte[] topic = new byte[in.readUnsignedShort()];
                in.readFully(topic);
                byte[] content = new byte[in.readInt()];
                in.readFully(content);
                String name = new String(topic, StandardCharsets.UTF_8);
                JSONObject req = new JSONObject(new String(content, StandardCharsets.UTF_8));
                reply(out, name, req);
            }
        } catch (Exception ignored) {
        }
    }

    private synchronized void reply(DataOutputStream out, String name, JSONObject req) throws Exception {
        JSONObject param = new JSONObject();
        int errno = 0;
        if ("PUT".equals(req.optString("op"))) {
            JSONObject p = req.optJSONObject("param");
            if ("APP_ACCESS".equals(name) && !acceptApp) {
                errno = 1;
            } else {
                Map<String, String> m = topics.computeIfAbsent(name, k -> new LinkedHashMap<>());
                if (p != null) {
                    for (Iterator<String> it = p.keys(); it.hasNext(); ) {
                        String k = it.next();
                        m.put(k, p.optString(k));
                    }
                }
                for (Map.Entry<String, String> e : m.entrySet()) param.put(e.getKey(), e.getValue());
            }
        } else {
            Map<String, String> m = topics.get(name);
            if (m == null) {
                errno = 1;
            } else {
                for (Map.Entry<String, String> e : m.entrySet()) param.put(e.getKey(), e.getValue());
            }
        }
        JSONObject rsp = new JSONObject();
        rsp.put("op", "NOTIFY");
        rsp.put("param", param);
        rsp.put("errno", errno);
        byte[] t = name.getBytes(StandardCharsets.UTF_8);
        byte[] c = rsp.toString().getBytes(StandardCharsets.UTF_8);
        out.write("CTP:".getBytes(StandardCharsets.US_ASCII));
        out.writeShort(t.length);
        out.write(t);
        out.writeInt(c.length);
        out.write(c);
        out.flush();
    }

    @Override
    public void close() {
        try {
            if (server != null) server.close();
        } catch (IOException ignored) {
        }
        for (Socket s : clients) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
