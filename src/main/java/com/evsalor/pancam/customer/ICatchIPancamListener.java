package com.evsalor.pancam.customer;

import com.evsalor.pancam.customer.type.ICatchGLEvent;

/**
 * Receives panorama session events (playback progress, stream state), on the calling-back thread.
 */
public interface ICatchIPancamListener {
    void eventNotify(ICatchGLEvent event);
}
