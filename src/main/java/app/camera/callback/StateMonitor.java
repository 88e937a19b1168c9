package app.camera.callback;

import com.evsalor.control.customer.ICatchCameraState;

/**
 * Runtime state of a connected iCatch camera; a failed SDK call reads as false.
 */
public class StateMonitor {

    public final ICatchCameraState state;

    public StateMonitor(ICatchCameraState state) {
        this.state = state;
    }

    public boolean isRecording() {
        try {
            return state.isMovieRecording();
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isStandardMode() {
        try {
            return state.isStandardMode();
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isMultiMode() {
        try {
            return state.isMultiMode();
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isDualMode() {
        try {
            return state.isDualMode();
        } catch (Exception e) {
            return false;
        }
    }
}
