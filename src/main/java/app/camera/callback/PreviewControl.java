package app.camera.callback;

import com.evsalor.pancam.customer.ICatchIPancamVideoPlayback;
import com.evsalor.pancam.customer.ICatchPancamSession;

import app.threads.Logger;

/**
 * Playback of a camera video through the panorama session. A failed pause, resume or seek is
 * logged and answers false.
 */
public class PreviewControl {
    public static final String TAG = "PreviewControl";

    public ICatchIPancamVideoPlayback videoPlayback;

    public PreviewControl(ICatchPancamSession session) {
        this.videoPlayback = session.getVideoPlayback();
    }

    /**
     * Length in hundredths of a second (callers multiply by 10 for milliseconds); negative when
     * nothing plays.
     */
    public int getPlaybackLength() {
        return (int) (videoPlayback.getLength() * 100);
    }

    public boolean pausePlayback() {
        try {
            return videoPlayback.pause();
        } catch (Exception e) {
            Logger.logException(TAG, e);
            return false;
        }
    }

    public boolean resumePlayback() {
        try {
            return videoPlayback.resume();
        } catch (Exception e) {
            Logger.logException(TAG, e);
            return false;
        }
    }

    public boolean seekPlayback(int seconds) {
        try {
            return videoPlayback.seek(seconds);
        } catch (Exception e) {
            Logger.logException(TAG, e);
            return false;
        }
    }
}
