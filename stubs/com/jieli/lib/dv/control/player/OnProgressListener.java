// Stand-in for the JieLi DV SDK (com.jieli.lib.dv.control), which no public registry serves.
package com.jieli.lib.dv.control.player;

/** Playback progress of a PlaybackStream, in seconds played. */
public interface OnProgressListener {
    void onProgress(int duration);

    void onStart();

    void onFinish();
}
