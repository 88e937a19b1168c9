/*
 * Base for the camera command handlers: buildCommand supplies the command string that subclasses
 * extend with setting values, and prepareRequest is an empty default that subclasses may override.
 */
package app.camera.handlers;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;

import app.camera.cmd.CommandSpec;
import app.camera.detect.AbstractItemTable;
import app.nvt.device.NvtUtils;
import camera.remote.module.RemoteCommand;

public abstract class AbstractCmdHandler implements RemoteCommand {

    @Override
    public void prepareRequest(Device device, Object source, Object target) {

    }

    @Override
    public  String buildCommand(AbsApi api, Device device)
    {


        if(device!=null&&device.cmdMap!=null)
        {

            AbstractItemTable asClassName = device.cmdMap;
            if(asClassName!=null)
            {

                // The table is keyed by the api constant's name, so a device entry under that name
                // replaces the default command for that api.
                CommandSpec itemInfo =asClassName.getItems().get(api.name());
                if (itemInfo != null) {
                    return NvtUtils.resolveCmdInfo(itemInfo);
                }
            }
        }

        // no device-specific mapping: use the default command
        return NvtUtils.resolveCmd(api);
    }

}
