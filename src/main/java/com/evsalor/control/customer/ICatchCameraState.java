package com.evsalor.control.customer;

/**
 * The camera's running state as a session sees it.
 */
public interface ICatchCameraState {
    boolean isMovieRecording();

    int getCameraMode();
}
