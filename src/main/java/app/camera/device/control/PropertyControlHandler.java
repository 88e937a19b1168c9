package app.camera.device.control;

import app.camera.callback.Capability;

/**
 * Holds the settings access of the connection it was made for.
 */
public class PropertyControlHandler {
    public Capability capability;

    public PropertyControlHandler(Capability capability) {
        this.capability = capability;
    }
}
