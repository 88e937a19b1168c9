package app.camera.config.rtp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

/** Live view of a JieLi camera: frames arriving on the local video port reach the player's TCP stream in order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RtpStreamerTest {

    @Test(timeout = 20000)
    public void relaysVideoFramesInOrderToThePlayer() throws Exception {
        int tcpPort, videoPort, audioPort;
        try (ServerSocket s = new ServerSocket(0); DatagramSocket v = new DatagramSocket(0); DatagramSocket a = new DatagramSocket(0)) {
            tcpPort = s.getLocalPort();
            videoPort = v.getLocalPort();
            audioPort = a.getLocalPort();
        }
        RtpStreamer streamer = new RtpStreamer(tcpPort, 1);
        streamer.setVideoPort(videoPort);
        streamer.setAudioPort(audioPort);
        streamer.start();
        InetAddress lo = InetAddress.getLoopbackAddress();
        try (Socket player = new Socket(lo, tcpPort); DatagramSocket camera = new DatagramSocket()) {
            player.setSoTimeout(5000);
            for (int i = 0; i < 100 && streamer.clients.isEmpty(); i++) {
                Thread.sleep(20);
            }
            byte[] f1 = "frame-1;".getBytes(StandardCharsets.US_ASCII);
            byte[] f2 = "frame-2;".getBytes(StandardCharsets.US_ASCII);
            camera.send(new DatagramPacket(new byte[]{9, 9}, 2, lo, audioPort));
            camera.send(new DatagramPacket(f1, f1.length, lo, videoPort));
            camera.send(new DatagramPacket(f2, f2.length, lo, videoPort));

            InputStream in = player.getInputStream();
            ByteArrayOutputStream got = new ByteArrayOutputStream();
            byte[] buf = new byte[64];
            while (got.size() < f1.length + f2.length) {
                int n = in.read(buf);
                if (n < 0) break;
                got.write(buf, 0, n);
            }
            assertEquals("frame-1;frame-2;", got.toString("US-ASCII"));
        } finally {
            streamer.close();
        }
    }
}
