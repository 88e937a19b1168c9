// Stand-in HiSilicon camera (API type 3) events: the camera dials the phone's event listener (see the class comment).
package standin.camera;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Stand-in HiSilicon camera (API type 3) events: the camera dials the phone's event listener
 * (9002, or 9000 for useType 1) on 127.0.0.1 and writes one {"eventid":"..."} per connection when
 * its own record or card state changes.
 */
public class HisiCamera {

    public final StandInCamera camera;
    public volatile boolean cardPresent = true;
    public int phonePort = 9002;

    public HisiCamera(StandInCamera camera) {
        this.camera = camera;
    }

    public void startRecording() throws IOException {
        if (cardPresent && !camera.recording) {
            camera.recording = true;
            camera.recordStartMillis = System.currentTimeMillis();
            event("STATEMNG_START");
        }
    }

    public void ejectCard() throws IOException {
        cardPresent = false;
        if (camera.recording) {
            camera.recording = false;
            event("STATEMNG_STOP");
        }
        event("STORAGEMNG_DEV_UNPLUGED");
    }

    /**
     * Sends one raw message on its own connection (the phone reads until the camera closes); a
     * phone not listening yet is dialled again for up to 5 s.
     */
    public void send(String message) throws IOException {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            try (PushChannel channel = new PushChannel()) {
                channel.connectTo(phonePort);
                channel.push(message);
                return;
            } catch (IOException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                    throw new IOException(ie);
                }
            }
        }
    }

    private void event(String id) throws IOException {
        try {
            send(new JSONObject().put("eventid", id).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
