package app.camera.callback;

import com.evsalor.control.customer.ICatchCameraState;

/**
 * The camera's running state: recording, and which of its connection modes it is in (the mode
 * numbers are the connect modes ICatchManager keeps: 2 standard, 3 dual, 4 multi).
 */
public class StateMonitor {
    public static final int MODE_STANDARD = 2;
    public static final int MODE_DUAL = 3;
    public static final int MODE_MULTI = 4;

    public ICatchCameraState state;

    public StateMonitor(ICatchCameraState state) {
        this.state = state;
    }

    public boolean isRecording() {
        return state.isMovieRecording();
    }

    public boolean isStandardMode() {
        return state.getCameraMode() == MODE_STANDARD;
    }

    public boolean isDualMode() {
        return state.getCameraMode() == MODE_DUAL;
    }

    public boolean isMultiMode() {
        return state.getCameraMode() == MODE_MULTI;
    }
}
