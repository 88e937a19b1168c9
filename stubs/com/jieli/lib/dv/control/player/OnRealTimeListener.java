// Stand-in for the JieLi DV SDK (com.jieli.lib.dv.control), which no public registry serves.
package com.jieli.lib.dv.control.player;

/** Receives the frames of a RealtimeStream. */
public interface OnRealTimeListener {
    void onAudio(int type, int seq, byte[] data, long pts, long cts);

    void onVideo(int seq, int type, byte[] data, long pts, long cts);

    void onError(int errState, String message);

    void onStateChanged(int state);
}
