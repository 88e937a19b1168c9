package app.video.transcode;

import android.net.Uri;

/**
 * The re-encoding job VideoConverter and VideoOperator drive; the work is VideoResampler's.
 */
public class Transcoder extends VideoResampler {

    /**
     * Progress and outcome of a job, keyed by the source uri. VideoResampler reports success as
     * onFinish, failure as onError, an output below MINI_RATE as onInterrupt, and progress as
     * onTimeProgress.
     */
    public interface TranscodeListener {
        void onEncodeEx(Uri uri, String source, String output);

        void onStart(Uri uri);

        void onProgressChanged(Uri uri, int progress);

        void onTimeProgress(Uri uri, int progress, long positionMs, long durationMs);

        void onFinish(Uri uri);

        void onInterrupt(Uri uri);

        void onError(Uri uri);
    }
}
