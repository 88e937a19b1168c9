/*
 * Adds commands for a camera that reports tire pressure, temperature and battery voltage, and
 * keeps the option lists of threshold settings in step with their unit settings. init registers
 * fixed CommandSpec entries in items, and the onItemAdded and onItemRemoved callbacks rewrite
 * labels and values of entries in the shared DalterexSDK.settingTable.items. A temperature-unit
 * item regenerates the high-temperature list and a pressure-unit item regenerates both
 * pressure-threshold lists. A threshold item passed to onItemRemoved has its own list rebuilt from
 * the unit currently selected. The related unit and threshold entries must already be in the
 * table, since they are used without null checks.
 */
package app.camera.cmd.model;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;

import app.camera.cmd.CameraSettings;
import app.camera.cmd.CommandSpec;
import app.camera.detect.SettingItem;
import org.greenrobot.eventbus.EventBus;

import java.util.Locale;
import java.util.Map;

/**
 * 胎压和温度的对象
 */
public class PressureTempSettings extends CameraSettings {

    @Override
    public void onItemAdded(SettingItem item) {
        // Keys are matched case-insensitively; any key outside these three branches is ignored.
        if ("Camera.Menu.TemperatureUnit".equalsIgnoreCase(item.key)) {
            Map<String, SettingItem> settingItemMap = DalterexSDK.settingTable.items;
            SettingItem item1 = settingItemMap.get("Camera.Menu.HighTemperatureValue");
            // A selectedIndex of -1 means nothing is selected and falls to the Celsius list; each
            // Fahrenheit entry is the Celsius entry at the same index converted, e.g. 60×9/5+32 =
            // 140 and 100 → 212, so a selected index keeps its temperature when the unit changes.
            if (item.selectedIndex != -1 && item.values[item.selectedIndex].equalsIgnoreCase("F")) {
                item1.labels = new String[]{"140", "149", "158", "167", "176", "185", "194", "203", "212"};
                // Labels and values share one array, so the displayed text and the stored value
                // are identical.
                item1.values = item1.labels;
            } else {
                item1.labels = new String[]{"60", "65", "70", "75", "80", "85", "90", "95", "100"};
                item1.values = item1.labels;
            }
        } else if ("Camera.Menu.PressureUnit".equalsIgnoreCase(item.key)) {
            Map<String, SettingItem> settingItemMap = DalterexSDK.settingTable.items;
            SettingItem item1 = settingItemMap.get("Camera.Menu.HighPressureValue");
            // p is 1 for the default unit and 14.5 when Psi is selected; each option below is i ×
            // p / 10.
            float p = 1;
            if (item.selectedIndex != -1 && item.values[item.selectedIndex].equalsIgnoreCase("Psi")) {
                p = 14.5F;
            }
            // The 35 slots hold i = 26..60 inclusive, stored at index i − 26.
            String[] HighPressureValues = new String[35];
            for (int i = 26; i <= 60; i++) {
                // The +0.01 nudges float results sitting just below a .x5 so they round up: with
                // Psi, i=27 gives 39.15 → "39.2". The range is 2.6–6.0, or 37.7–87.0 with Psi.
                // String.format uses Locale.US, so the decimal separator is always a dot.
                HighPressureValues[i - 26] = String.format(Locale.US, "%.1f", (i * p / 10 + 0.01));
            }
            item1.labels = HighPressureValues;
            item1.values = HighPressureValues;

            // The low list uses the same scaling for i = 9..43, giving 0.9–4.3, or 13.1–62.4 with
            // Psi (9 × 14.5 / 10 = 13.05, plus 0.01 rounds to "13.1").
            SettingItem item2 = settingItemMap.get("Camera.Menu.LowPressureValue");
            float p2 = 1;
            if (item.selectedIndex != -1 && item.values[item.selectedIndex].equalsIgnoreCase("Psi")) {
                p2 = 14.5F;
            }
            String[] LowPressureValues = new String[35];
            for (int i = 9; i <= 43; i++) {
                LowPressureValues[i - 9] = String.format(Locale.US, "%.1f", (i * p2 / 10 + 0.01));
            }
            item2.labels = LowPressureValues;
            item2.values = LowPressureValues;

        } else if ("Camera.Menu.TireInterchange".equalsIgnoreCase(item.key)) {
            // Posts an event with a bare numeric code and a null payload on the default EventBus;
            // subscribers decide what a tire-interchange change triggers.
            EventBus.getDefault().post(new CameraEBusMsg<String>(265735, null));
        }
    }

    @Override
    public void onItemRemoved(SettingItem item) {
        // Each branch here rebuilds the item's own list from the unit item currently in the table,
        // the reverse direction of onItemAdded.
        if ("Camera.Menu.HighPressureValue".equalsIgnoreCase(item.key)) {

            SettingItem item1 = DalterexSDK.settingTable.items.get("Camera.Menu.PressureUnit");
            float p = 1;
            // Same scaling as onItemAdded: with Psi, i = 60 gives 60 × 14.5 / 10 = 87.0, shown as
            // "87.0".
            if (item1.selectedIndex != -1 && item1.values[item1.selectedIndex].equalsIgnoreCase("Psi")) {
                p = 14.5F;
            }
            String[] HighPressureValues = new String[35];
            for (int i = 26; i <= 60; i++) {
                HighPressureValues[i - 26] = String.format(Locale.US, "%.1f", (i * p / 10 + 0.01));
            }
            item.labels = HighPressureValues;
            item.values = HighPressureValues;

        } else if ("Camera.Menu.LowPressureValue".equalsIgnoreCase(item.key)) {
            SettingItem item1 = DalterexSDK.settingTable.items.get("Camera.Menu.PressureUnit");
            float p = 1;
            if (item1.selectedIndex != -1 && item1.values[item1.selectedIndex].equalsIgnoreCase("Psi")) {
                p = 14.5F;
            }
            String[] LowPressureValues = new String[35];
            for (int i = 9; i <= 43; i++) {
                LowPressureValues[i - 9] = String.format(Locale.US, "%.1f", (i * p / 10 + 0.01));
            }
            item.labels = LowPressureValues;
            item.values = LowPressureValues;
        } else if ("Camera.Menu.HighTemperatureValue".equalsIgnoreCase(item.key)) {
            SettingItem item1 = DalterexSDK.settingTable.items.get("Camera.Menu.TemperatureUnit");
            if (item1.selectedIndex != -1 && item1.values[item1.selectedIndex].equalsIgnoreCase("F")) {
                // The chained assignment stores one array in both fields.
                item.values = item.labels = new String[]{"140", "149", "158", "167", "176", "185", "194", "203", "212"};
            } else {
                item.values = item.labels = new String[]{"60", "65", "70", "75", "80", "85", "90", "95", "100"};
            }
        }
    }

    @Override
    public void init() {
        super.init();
        // Each put replaces any entry the parent init registered under the same AbsApi name.
        items.put(AbsApi.Config_Snapshot_SensorLevel.name(),
                new CommandSpec("set&property=Gsensor&value=", "Camera.Menu.Gsensor",
                        new String[]{"High", "Middle", "Low", "Off"}));

        // The two arrays pair up by index, e.g. LEVEL2 with High and OFF with OFF.
        items.put(AbsApi.Config_Parking_Sensor.name(), new CommandSpec("set&property=ParkingMonitor&value=",
                "Camera.Menu.ParkingMonitor", new String[]{"LEVEL2", "LEVEL1", "LEVEL0", "OFF"},
                new String[]{"High", "Middle", "Low", "OFF"}));


        items.put(AbsApi.Config_Video_FileDuration.name(), new CommandSpec("set&property=LoopingVideo&value=",
                "Camera.Menu.LoopingVideo", new String[]{"1MIN", "3MIN"}));

        items.put(AbsApi.Config_Device_ScreenSaverDuration.name(),
                new CommandSpec("set&property=LCDPower&value=", "Camera.Menu.LCDPower",
                        new String[]{"OFF", "30SEC", "1MIN", "3MIN"}));

        items.put(AbsApi.Config_Device_ScreenLight.name(),
                new CommandSpec("set&property=LCDBrightness&value=",
                        "Camera.Menu.LCDBrightness", new String[]{"20", "30", "40", "50", "60", "70", "80", "90", "100"},
                        new String[]{"20%", "30%", "40%", "50%", "60%", "70%", "80%", "90%", "100%"}));

        CommandSpec cmd = new CommandSpec("set&property=BatProtect&value=",
                "Camera.Menu.BatProtect");
        items.put(AbsApi.Config_Volgate_level_items.name(), cmd);
        // The 299 options run from 0.1 to 29.9 in 0.1 steps, modes[i−1] = i/10, so i = 118 gives
        // "11.8"; Locale.US keeps the decimal separator a dot.
        String[] modes = new String[299];
        for (int i = 1; i <= 299; i++) {
            modes[i - 1] = String.format(Locale.US, "%.1f", (i / 10.0f));
        }
        // Filling the arrays after the put still takes effect because the map holds this same
        // CommandSpec object.
        cmd.labels = modes;
        cmd.values = modes;

        items.put(AbsApi.Config_Volgate_level.name(),
                new CommandSpec("get&property=Camera.Battery.Voltage",
                        "Camera.Battery.Voltage"));

        items.put(AbsApi.Tire_info_front.name(),
                new CommandSpec("get&property=Camera.Front.TPMS", "Camera.Front.TPMS"));
        items.put(AbsApi.Tire_info_rear.name(),
                new CommandSpec("get&property=Camera.Rear.TPMS", "Camera.Rear.TPMS"));
    }

    @Override
    public void loadSettings(Device device) {
        // Adds nothing beyond the parent's loading.
        super.loadSettings(device);

    }
}
