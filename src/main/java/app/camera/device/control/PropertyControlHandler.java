package app.camera.device.control;

import app.camera.callback.Capability;

/**
 * Made once per connection by ICatchManager.initClients over the connection's Capability.
 */
public class PropertyControlHandler {

    public final Capability capability;

    public PropertyControlHandler(Capability capability) {
        this.capability = capability;
    }
}
