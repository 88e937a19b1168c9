package app.camera.callback;

import com.evsalor.pancam.customer.ICatchIPancamVideoPlayback;
import com.evsalor.pancam.customer.ICatchPancamSession;

/**
 * Playback of a camera video through the panorama session. A failed SDK call reads as 0 / false.
 */
public class PreviewControl {

    public final ICatchIPancamVideoPlayback playback;

    public PreviewControl(ICatchPancamSession session) {
        this.playback = session.getVideoPlayback();
    }

    /** Length of the playing video in hundredths of a second. */
    public int getPlaybackLength() {
        try {
            return (int) (playback.getLength() * 100);
        } catch (Exception e) {
            return 0;
        }
    }

    public boolean pausePlayback() {
        try {
            return playback.pause();
        } catch (Exception e) {
            return false;
        }
    }

    public boolean resumePlayback() {
        try {
            return playback.resume();
        } catch (Exception e) {
            return false;
        }
    }

    public boolean seekPlayback(int seconds) {
        try {
            return playback.seek(seconds);
        } catch (Exception e) {
            return false;
        }
    }
}
