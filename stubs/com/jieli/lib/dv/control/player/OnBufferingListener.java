// Stand-in for the JieLi DV SDK (com.jieli.lib.dv.control), which no public registry serves.
package com.jieli.lib.dv.control.player;

/** Buffering of a PlaybackStream: 1 started waiting for data, 2 data flows again. */
public interface OnBufferingListener {
    void onBuffering(int state);
}
