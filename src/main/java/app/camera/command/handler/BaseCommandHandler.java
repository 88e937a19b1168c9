/*
 * Default behaviour shared by the command handlers. prepareRequest does nothing, and buildCommand
 * picks the command path for an api, letting a device's own command table override the api's
 * built-in cgiPath.
 */
package app.camera.command.handler;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;

import app.camera.cmd.CommandSpec;
import app.camera.detect.AbstractItemTable;
import camera.remote.module.RemoteCommand;

import java.util.Map;

public abstract class BaseCommandHandler implements RemoteCommand {

    @Override
    public void prepareRequest(Device device, Object eventObj, Object e) {
    }

    @Override
    public String buildCommand(AbsApi api, Device device) {
        // If device.cmdMap holds an entry under the api's enum name, that entry's command wins;
        // with no device, no table or no entry, cgiPath is returned.
        String command = api.cgiPath;
        if (device != null && device.cmdMap != null) {
            AbstractItemTable cmdMap = device.cmdMap;
            Map<String, CommandSpec> items = cmdMap.getItems();
            CommandSpec cmdSpec = items.get(api.name());
            if (cmdSpec != null) {
                command = cmdSpec.command;
            }
        }
        return command;
    }

}
