/*
 * Accepts the same playback callback signature and ignores every call.
 */
package app.camera.handler2;

public class NoOpPlaybackHandler {

    public NoOpPlaybackHandler() {
    }

    public void handleCommand(int receivedCommand, int total, int start, int end, int unit, byte[] rawData) {

    }
}
