// Stand-in for the JieLi DV SDK (com.jieli.lib.dv.control), which no public registry serves.
package com.jieli.lib.dv.control.player;

/** Receives the state and frames of a PlaybackStream: states 1 prepared, 2 playing, 4 paused, 5 finished, 6 end of file. */
public interface IPlayerListener {
    void onStateChanged(int state);

    void onError(int code, String message);

    void onAudio(int sampleRate, int size, byte[] data, long presentationTimeUs, long duration);

    void onVideo(int size, int width, byte[] data, long presentationTimeUs, long duration);
}
