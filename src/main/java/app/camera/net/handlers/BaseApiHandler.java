/*
 * Base for the API handlers; the command prefix is just the API's key, and the device is not used.
 */
package app.camera.net.handlers;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;

import camera.remote.module.RemoteCommand;

public abstract class BaseApiHandler implements RemoteCommand {
    @Override
    public String buildCommand(AbsApi api, Device device) {
        return api.key;
    }
}
