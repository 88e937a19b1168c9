package com.evsalor.control.customer;

/**
 * The camera's running state as a session sees it: recording, and the stream layout it runs in.
 */
public interface ICatchCameraState {
    boolean isMovieRecording();

    boolean isStandardMode();

    boolean isDualMode();

    boolean isMultiMode();
}
