package app.camera.command.handler2;

import app.camera.detect.AbstractItemTable;
import app.camera.cmd.CommandSpec;
import app.camera.config.parser.DeviceConfigParser;
import app.camera.config.parser.DeviceMsgParser;
import camera.remote.module.RemoteCommand;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;

/**
 * Base for command handlers; holds the shared {@link DeviceMsgParser}.
 *
 */
public abstract class CommandHandlerBase implements RemoteCommand {

    public static DeviceMsgParser sharedHandler;

    /**
     * Created once and shared by all devices. It is synchronized so that concurrent first calls
     * build only one parser. The device argument plays no part; appMode at the first call decides
     * the parser type for the rest of the process.
     */
    public static synchronized DeviceMsgParser getHandler(Device device) {
        if (sharedHandler == null) {
            if (DalterexSDK.appMode == AppMode.onreal) {
                sharedHandler = new DeviceConfigParser();
            } else {
                sharedHandler = new DeviceMsgParser();
            }

        }
        return sharedHandler;
    }

    /**
     * Returns the command text for the API: the entry in the device's command
     * table if there is one, otherwise the API's default property.
     *
     * @param api
     * @param device
     * @return
     */
    @Override
    public String buildCommand(AbsApi api, Device device) {
        // This API sends its label as it is and skips the device table.
        if (api == AbsApi.Config_Simple_Setting) {
            return api.label;
        }
        if (device != null) {
            AbstractItemTable cmdMap = device.cmdMap;
            if (cmdMap != null) {
                // Table keys are AbsApi names. An entry found here wins over the API default.
                CommandSpec item = cmdMap.getItems().get(api.name());
                if (item != null) {
                    return item.command;
                }
            }
        }
        // Returns an empty string, never null, when neither source has a command.
        return api.property == null ? "" : api.property;
    }


}
