// Stand-in for the JieLi DV SDK (com.jieli.lib.dv.control), which no public registry serves.
// Receives the cover frames the camera pushes on its thumbnail port. Each frame:
// u16 path length + path + u32 width + u32 height + u32 length + data; a frame with an empty
// path ends the batch (completed listener).
package com.jieli.lib.dv.control.player;

import com.jieli.lib.dv.control.model.MediaInfo;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class VideoThumbnail {

    public interface OnFrameListener {
        void onFrame(byte[] frame, MediaInfo mediaInfo);
    }

    public interface OnCompletedListener {
        void onCompleted();
    }

    private volatile Socket socket;
    private volatile boolean receiving;
    private volatile OnFrameListener frameListener;
    private volatile OnCompletedListener completedListener;

    public boolean create(int port, String address) {
        try {
            Socket s = new Socket();
            s.connect(new InetSocketAddress(address, port), 5000);
            socket = s;
            receiving = true;
            Thread t = new Thread(() -> receive(s), "jl_thumb");
            t.setDaemon(true);
            t.start();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void receive(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (receiving) {
                byte[] path = new byte[in.readUnsignedShort()];
                in.readFully(path);
                int w = in.readInt();
                int h = in.readInt();
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                if (path.length == 0) {
                    OnCompletedListener c = completedListener;
                    if (c != null) c.onCompleted();
                    continue;
                }
                OnFrameListener f = frameListener;
                if (f != null) f.onFrame(data, new MediaInfo(new String(path, StandardCharsets.UTF_8), w, h));
            }
        } catch (IOException e) {
            // stream closed
        }
        receiving = false;
    }

    public boolean isReceiving() {
        return receiving;
    }

    public void setOnFrameListener(OnFrameListener listener) {
        frameListener = listener;
    }

    public void setOnCompletedListener(OnCompletedListener listener) {
        completedListener = listener;
    }

    public void close() {
        receiving = false;
        Socket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    public void release() {
        close();
        frameListener = null;
        completedListener = null;
    }
}
