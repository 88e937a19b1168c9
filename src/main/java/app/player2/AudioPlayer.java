/*
 * Wraps one MediaPlayer to play an audio file or stream from a path. play loads and starts the
 * source; on failure it releases the player, builds a new one and calls itself again, up to three
 * attempts in total. stop and release both clear started and sourcePath, so the next play reloads
 * the source.
 */
package app.player2;

import android.media.MediaPlayer;

import app.threads.Logger;

public class AudioPlayer {
    /**
     * getInstance creates this on first call; the public constructor still allows separate
     * instances.
     */
    public static AudioPlayer instance;
    public MediaPlayer mediaPlayer;
    public String sourcePath = null;
    public boolean started;
    /**
     * Failed attempts since the last success; set back to 0 when a start succeeds.
     */
    public int retryCount = 0;
    public static String TAG = "AudioPlayer";

    public static AudioPlayer getInstance() {
        if (null == instance) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    public AudioPlayer() {
        mediaPlayer = new MediaPlayer();
    }

    public void play(String path, boolean looping) {
        // An empty or null path stops playback and stores "", so any later real path counts as new
        // and is loaded.
        if (path == null || path.isEmpty()) {
            stop();
            sourcePath = "";
            return;
        }
        try {
            // Reload only when the path changes or a previous play already started. stop() and
            // release() clear the remembered path, so a repeat call after them reloads as well.
            if (!path.equals(sourcePath) || started) {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(path);
                mediaPlayer.setLooping(looping);
                mediaPlayer.prepare();
            }
            mediaPlayer.start();
            sourcePath = path;
            started = true;
            retryCount = 0;
        } catch (Exception e) {
            Logger.error(TAG, e);
            // Trace: failures one and two retry, and the third stops at count 3. The count stays
            // at 3 until a success, so a later failing call does not retry.
            retryCount++;
            if (retryCount < 3) {
                // 最多尝试3次
                Logger.info(TAG, ":replay again");
                // release also clears sourcePath, so the retried call always reloads the source.
                release();
                mediaPlayer = new MediaPlayer();
                play(path, looping);
            }
        }
    }

    public void release() {
        try {
            mediaPlayer.release();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        started = false;
        sourcePath = null;
    }

    public void stop() {
        try {
            // stop is only attempted while playing; any exception is logged and the flags are
            // still cleared.
            if (started && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        started = false;
        sourcePath = null;
    }

}
