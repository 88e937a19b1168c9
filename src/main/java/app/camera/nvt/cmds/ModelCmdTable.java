/*
 * Builds a table from fixed device-setting keys and query-string templates. It then adds commands
 * picked by device.getModel(), and later puts override earlier ones for the same key.
 */
package app.camera.nvt.cmds;

import app.camera.cmd.CommandSpec;
import app.threads.Logger;
import app.util.TextCheckUtils;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;

public class ModelCmdTable extends BaseCmdTable {
    @Override
    public void onInit() {
        items.put(AbsApi.DEV_GET_BATTERY_VALUE.name(), new CommandSpec(""));
        items.put(AbsApi.Config_Video_WideDynamic.name(), new CommandSpec(""));
        items.put(AbsApi.Config_Parking_RecFrame.name(), new CommandSpec(""));
        items.put(AbsApi.Config_Snapshot_ImageSize.name(), new CommandSpec(""));
        items.put(AbsApi.Config_Video_AutoRecord.name(), new CommandSpec(""));
    }

    @Override
    public void populateForDevice(Device device) {
        super.populateForDevice(device);
        // onInit already ran inside super; this repeat re-puts the same five keys.
        onInit();
        // None of these three keys is set by onInit, so nothing above overwrites them, but the
        // ADAS spec may be replaced below.
        items.put(AbsApi.Config_ALARM_ADAS.name(), new CommandSpec("/?custom=1&cmd=8020&par=", "8020"));
        // The id field lists four ids joined by '#', the same string as the template's cmd value.
        items.put(AbsApi.Config_Parking_DurationLimit.name(), new CommandSpec("/?custom=1&cmd=6015#9968#3041#3040&par=", "6015#9968#3041#3040"));
        items.put(AbsApi.Config_Parking_Sensor.name(), new CommandSpec("/?custom=1&cmd=8005&par=", "8005"));
        String model = device.getModel();
        // Unlisted or blank models keep the table exactly as built above.
        if (!TextCheckUtils.isBlank(model)) {
            switch (model) {
                // Example: for model "UQ-M3" the 8020 ADAS spec is replaced by an empty-string
                // one. Theme, screen light 8060 and ADAS items 8022 are added.
                case "M9":
                case "UQ-ID7":
                case "UQ-M3":
                    Logger.w(simpleName, "nvt special cmd for M9");
                    items.put(AbsApi.Basic_Device_SetTheme.name(), new CommandSpec(""));
                    items.put(AbsApi.Config_Device_ScreenLight.name(), new CommandSpec("/?custom=1&cmd=8060&par=", "8060"));
                    items.put(AbsApi.Config_ALARM_ADAS.name(), new CommandSpec(""));
                    items.put(AbsApi.Config_ALARM_ADAS_ITEMS.name(), new CommandSpec("/?custom=1&cmd=8022&par=", "8022"));
                    break;
                // M2 gains only the logon command 3035.
                case "M2":
                    Logger.w(simpleName, "nvt special cmd for M2");
                    items.put(AbsApi.Basic_Auth_Logon.name(), new CommandSpec("/?custom=1&cmd=3035", "3035"));
                    break;
            }
        }
    }
}
