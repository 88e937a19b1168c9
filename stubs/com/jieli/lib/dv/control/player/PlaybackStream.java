// Stand-in for the JieLi DV SDK (com.jieli.lib.dv.control), which no public registry serves.
// The camera model only releases it; the playback members belong to the player part.
package com.jieli.lib.dv.control.player;

public class PlaybackStream {

    public void release() {
    }
}
