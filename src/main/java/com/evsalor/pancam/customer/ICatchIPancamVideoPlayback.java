package com.evsalor.pancam.customer;

import com.evsalor.reliant.customer.exception.IchPauseFailedException;
import com.evsalor.reliant.customer.exception.IchResumeFailedException;
import com.evsalor.reliant.customer.exception.IchSeekFailedException;

/**
 * Playback of a video file on the camera through the panorama session.
 */
public interface ICatchIPancamVideoPlayback {
    /**
     * Length of the video being played, in seconds; -1 on a failure.
     */
    double getLength();

    boolean pause() throws IchPauseFailedException;

    boolean resume() throws IchResumeFailedException;

    boolean seek(double timeInSecs) throws IchSeekFailedException;
}
