package app.video.transcode;

import android.net.Uri;

/**
 * One source clip for VideoResampler, with an optional background-music source. Times are in ms;
 * -1 means from the beginning / to the end.
 */
public class EditSegment {
    public Uri uri;
    public Uri audioUri;
    public long startTime = -1L;
    public long endTime = -1L;
    public int duration = -1;

    public EditSegment(Uri src, Uri bgm) {
        this.uri = src;
        this.audioUri = bgm;
    }

    public Uri getSource() {
        return uri;
    }

    public Uri getAudioSource() {
        return audioUri;
    }

    /**
     * The source's length in ms, read once from its metadata; 0 or less when unknown.
     */
    public int getDuration() {
        if (duration < 0) {
            duration = uri == null ? 0 : MediaInfo.getDuration(uri);
        }
        return duration;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
