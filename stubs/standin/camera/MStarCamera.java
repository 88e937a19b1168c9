// Stand-in MStar camera (API type 2) notices: text datagrams to the phone's UDP port (49142) on (see the class comment).
package standin.camera;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in MStar camera (API type 2) notices: text datagrams to the phone's UDP port (49142) on
 * 127.0.0.1 when its own card or GPS state changes ("SD_STATUS=ON|OFF", "SatelliteSignal=a,b,c").
 */
public class MStarCamera {

    public final StandInCamera camera;
    public volatile boolean cardPresent = true;
    public int phonePort = 49142;

    public MStarCamera(StandInCamera camera) {
        this.camera = camera;
    }

    public void ejectCard() throws IOException {
        cardPresent = false;
        camera.recording = false;
        send("SD_STATUS=OFF");
    }

    public void insertCard() throws IOException {
        cardPresent = true;
        send("SD_STATUS=ON");
    }

    public void send(String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.send(new DatagramPacket(bytes, bytes.length, InetAddress.getLoopbackAddress(), phonePort));
        }
    }
}
