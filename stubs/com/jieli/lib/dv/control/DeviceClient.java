// Stand-in for the JieLi DV SDK (com.jieli.lib.dv.control), which no public registry serves.
// Speaks a CTP-style framing over TCP: "CTP:" + u16 topic length + topic + u32 content length +
// JSON content {"op":"GET"|"PUT"|"NOTIFY","param":{...},"errno":n}. Every frame the device sends
// is handed to the notify listeners; connection changes go to the state listeners.
package com.jieli.lib.dv.control;

import android.content.Context;

import androidx.collection.ArrayMap;

import com.jieli.lib.dv.control.connect.listener.OnConnectStateListener;
import com.jieli.lib.dv.control.connect.response.SendResponse;
import com.jieli.lib.dv.control.json.bean.CmdInfo;
import com.jieli.lib.dv.control.json.bean.NotifyInfo;
import com.jieli.lib.dv.control.json.bean.RequestCmd;
import com.jieli.lib.dv.control.json.bean.SettingCmd;
import com.jieli.lib.dv.control.receiver.listener.OnNotifyListener;

import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceClient {
    public static final int STATE_CONNECTED = 0;
    public static final int STATE_DISCONNECTED = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_FAILED = -1;

    private final List<OnNotifyListener> notifyListeners = new CopyOnWriteArrayList<>();
    private final List<OnConnectStateListener> stateListeners = new CopyOnWriteArrayList<>();
    private volatile Socket socket;
    private DataOutputStream out;
    private volatile boolean released;
    private String address;

    public DeviceClient(Context context, int mode) {
    }

    /** Connects in the background; the outcome arrives through the state listeners. */
    public void create(String ip, int port) {
        address = ip;
        released = false;
        Thread t = new Thread(() -> run(ip, port), "jl_ctp_client");
        t.setDaemon(true);
        t.start();
    }

    private void run(String ip, int port) {
        changeState(STATE_CONNECTING);
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(ip, port), 5000);
            synchronized (this) {
                socket = s;
                out = new DataOutputStream(s.getOutputStream());
            }
        } catch (IOException e) {
            closeQuietly(s);
            if (!released) changeState(STATE_FAILED);
            return;
        }
        changeState(STATE_CONNECTED);
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (!released) {
                NotifyInfo info = readFrame(in);
                for (OnNotifyListener l : notifyListeners) {
                    l.onNotify(info);
                }
            }
        } catch (Exception e) {
            // connection closed or broken frame
        }
        closeQuietly(s);
        synchronized (this) {
            socket = null;
            out = null;
        }
        if (!released) changeState(STATE_DISCONNECTED);
    }

    private static NotifyInfo readFrame(DataInputStream in) throws IOException, org.json.JSONException {
        byte[] magic = new byte[4];
        in.readFully(magic);
        if (!"CTP:".equals(new String(magic, StandardCharsets.US_ASCII))) {
            throw new IOException("bad frame");
        }
        byte[] topic = new byte[in.readUnsignedShort()];
        in.readFully(topic);
        byte[] content = new byte[in.readInt()];
        in.readFully(content);
        JSONObject json = new JSONObject(new String(content, StandardCharsets.UTF_8));
        ArrayMap<String, String> params = new ArrayMap<>();
        JSONObject p = json.optJSONObject("param");
        if (p != null) {
            for (Iterator<String> it = p.keys(); it.hasNext(); ) {
                String k = it.next();
                params.put(k, p.optString(k));
            }
        }
        return new NotifyInfo(new String(topic, StandardCharsets.UTF_8), json.optInt("errno", 0), params);
    }

    private void changeState(int state) {
        for (OnConnectStateListener l : stateListeners) {
            l.onStateChanged(state);
        }
    }

    public boolean isConnected() {
        Socket s = socket;
        return s != null && s.isConnected() && !s.isClosed();
    }

    public String getAddress() {
        return address;
    }

    public void tryToGet(RequestCmd cmd, SendResponse response) {
        send(cmd, response);
    }

    public void tryToPut(SettingCmd cmd, SendResponse response) {
        send(cmd, response);
    }

    /** Asks the device to play the file at path from offset (PUT TIME_AXIS_PLAY); the data comes on the playback stream. */
    public void tryToStartPlayback(String path, int offset, SendResponse response) {
        SettingCmd cmd = new SettingCmd();
        cmd.setTopic("TIME_AXIS_PLAY");
        cmd.setOperation("PUT");
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("path", path);
        params.put("offset", String.valueOf(offset));
        cmd.setParams(params);
        send(cmd, response);
    }

    private void send(CmdInfo cmd, SendResponse response) {
        int code = -1;
        try {
            JSONObject json = new JSONObject();
            json.put("op", cmd.getOperation());
            JSONObject p = new JSONObject();
            ArrayMap<String, String> params = cmd.getParams();
            if (params != null) {
                for (int i = 0; i < params.size(); i++) {
                    p.put(params.keyAt(i), params.valueAt(i));
                }
            }
            json.put("param", p);
            byte[] topic = cmd.getTopic().getBytes(StandardCharsets.UTF_8);
            byte[] content = json.toString().getBytes(StandardCharsets.UTF_8);
            synchronized (this) {
                if (out != null) {
                    out.write("CTP:".getBytes(StandardCharsets.US_ASCII));
                    out.writeShort(topic.length);
                    out.write(topic);
                    out.writeInt(content.length);
                    out.write(content);
                    out.flush();
                    code = 1;
                }
            }
        } catch (Exception e) {
            code = -1;
        }
        if (response != null) response.onResponse(code);
    }

    public void registerNotifyListener(OnNotifyListener listener) {
        notifyListeners.add(listener);
    }

    public void unregisterNotifyListener(OnNotifyListener listener) {
        notifyListeners.remove(listener);
    }

    public void registerConnectStateListener(OnConnectStateListener listener) {
        stateListeners.add(listener);
    }

    public void unregisterConnectStateListener(OnConnectStateListener listener) {
        stateListeners.remove(listener);
    }

    public void release() {
        released = true;
        closeQuietly(socket);
        notifyListeners.clear();
        stateListeners.clear();
    }

    private static void closeQuietly(Socket s) {
        if (s == null) return;
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }
}
