/*
 * Copies string property values into a device's EdogRadarParam fields. applyRadarParams walks a
 * fixed sequence of AbsApi commands. For each one it finds the device's CommandSpec, lowercases
 * that spec's propertyName and uses it as the key into the property map. It then converts the text
 * found there into the matching param field in one of three ways: as an index into an options list
 * held on the same param object, as a plain integer, or as an on/off flag stored as 1 or 0. The
 * param object is changed in place, and a setting whose command or value is absent keeps what it
 * held before; checkCameraMenuPos reads one more key from the same map.
 */
package app.camera.config.parser;

import app.camera.cmd.CommandSpec;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;
import com.dalterex.app.core.modules.camera.model.EdogRadarParam;

import app.util.TextCheckUtils;

import java.util.Map;

/**
 * Holds no fields of its own; each call reads its inputs and writes only into the Device passed
 * in.
 */
public class RadarParamParser {

    /**
     * Every block below uses the same guard chain: no CommandSpec for the AbsApi name, a blank
     * propertyName, or a missing or blank value in propertyMap each skip the block and leave the
     * field untouched, so a partial map updates only the settings it carries. propertyMap must be
     * keyed in lower case, because every lookup lowercases the spec's property name first.
     */
    public void applyRadarParams(Device dev, Map<String, String> propertyMap) {
        // The device's own param object is written through this reference, so changes show up
        // wherever dev.edogRadarParam is read; the option lists used for index lookups are read
        // from this same object, so they must be filled before this runs.
        EdogRadarParam param = dev.edogRadarParam;
        // Keyed by the AbsApi constant's name(), e.g. the string "Alarm_RadarMode", not by the
        // device property name; the spec supplies the property name that links to the incoming
        // data.
        Map<String, CommandSpec> cmdPropertyMap = dev.cmdMap.getItems();
        // Scratch variables shared by all blocks; each block assigns c and value before reading
        // them, and a skipped block writes no field, so a stale value never reaches the param
        // object.
        CommandSpec c;
        String value;
        int index;
        int intVal;
        c = cmdPropertyMap.get(AbsApi.Alarm_RadarMode.name());
        if (c != null && !TextCheckUtils.isBlank(c.propertyName)) {
            // Lowercasing here means a spec property name containing capitals still matches its
            // lowercase key in the map; a map built with mixed-case keys would miss every setting.
            value = propertyMap.get(c.propertyName.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                // Option-list setting: the stored value is the position of the text within
                // radarModeOptions, not the text itself. If indexOf gives -1 because the text is
                // not in the list, the mode falls back to 0, the first option. Example: a value
                // matching the third of three options stores 2; an unmatched value stores 0.
                index = DeviceParamInfo.indexOf(param.radarModeOptions, value);
                param.radarMode = index == -1 ? 0 : index;
            }
        }
        c = cmdPropertyMap.get(AbsApi.Alarm_HighwaySpeedLimit.name());
        if (c != null && !TextCheckUtils.isBlank(c.propertyName)) {
            value = propertyMap.get(c.propertyName.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                // Numeric setting: text that TextCheckUtils.isNumber accepts is parsed, e.g. "90"
                // stores 90; anything else, e.g. "fast", stores -1, so a present but non-numeric
                // value overwrites the previous limit instead of keeping it.
                intVal = TextCheckUtils.isNumber(value) ? Integer.valueOf(value) : -1;
                param.highwaySpeedLimit = intVal;
            }
        }
        c = cmdPropertyMap.get(AbsApi.Alarm_City1SpeedLimit.name());
        if (c != null && !TextCheckUtils.isBlank(c.propertyName)) {
            value = propertyMap.get(c.propertyName.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                intVal = TextCheckUtils.isNumber(value) ? Integer.valueOf(value) : -1;
                param.city1SpeedLimit = intVal;
            }
        }
        // Same integer rule as the highway limit; each speed field is parsed on its own, so one
        // unreadable value turns only its own field to -1.
        c = cmdPropertyMap.get(AbsApi.Alarm_City2SpeedLimit.name());
        if (c != null && !TextCheckUtils.isBlank(c.propertyName)) {
            value = propertyMap.get(c.propertyName.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                intVal = TextCheckUtils.isNumber(value) ? Integer.valueOf(value) : -1;
                param.city2SpeedLimit = intVal;
            }
        }
        c = cmdPropertyMap.get(AbsApi.Alarm_RadarSpeedLimit.name());
        if (c != null && !TextCheckUtils.isBlank(c.propertyName)) {
            value = propertyMap.get(c.propertyName.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                intVal = TextCheckUtils.isNumber(value) ? Integer.valueOf(value) : -1;
                param.radarSpeedLimit = intVal;
            }
        }
        // Mute speed is looked up in its own list, radarMuteSpeedOptions; an unmatched value
        // resets to index 0 rather than keeping the previous choice, unlike a blank value, which
        // leaves it unchanged.
        c = cmdPropertyMap.get(AbsApi.Alarm_RadarMuteSpeed.name());
        if (c != null && !TextCheckUtils.isBlank(c.propertyName)) {
            value = propertyMap.get(c.propertyName.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                index = DeviceParamInfo.indexOf(param.radarMuteSpeedOptions, value);
                param.radarMuteSpeed = index == -1 ? 0 : index;
            }
        }
        // The stored index is only meaningful against radarOffSpeedOptions, so code that turns
        // radarOffSpeed back into text must use that same list.
        c = cmdPropertyMap.get(AbsApi.Alarm_RadarOffSpeed.name());
        if (c != null && !TextCheckUtils.isBlank(c.propertyName)) {
            value = propertyMap.get(c.propertyName.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                index = DeviceParamInfo.indexOf(param.radarOffSpeedOptions, value);
                param.radarOffSpeed = index == -1 ? 0 : index;
            }
        }
        // Last option-list setting; the fields after this use the integer or flag rule.
        c = cmdPropertyMap.get(AbsApi.Alarm_AREA.name());
        if (c != null && !TextCheckUtils.isBlank(c.propertyName)) {
            value = propertyMap.get(c.propertyName.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                index = DeviceParamInfo.indexOf(param.areaOptions, value);
                param.area = index == -1 ? 0 : index;
            }
        }
        // Integer rule again: "10" gives 10, non-numeric text gives -1.
        c = cmdPropertyMap.get(AbsApi.Alarm_OverspeedOffset.name());
        if (c != null && !TextCheckUtils.isBlank(c.propertyName)) {
            value = propertyMap.get(c.propertyName.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                intVal = TextCheckUtils.isNumber(value) ? Integer.valueOf(value) : -1;
                param.overspeedOffset = intVal;
            }
        }
        c = cmdPropertyMap.get(AbsApi.Alarm_AutoMute.name());
        if (c != null && !TextCheckUtils.isBlank(c.propertyName)) {
            value = propertyMap.get(c.propertyName.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                // Flag rule: only "ON" or "1", in any letter case, give 1; every other non-blank
                // text, including "OFF", "0", "true" or "yes", gives 0. Example: "on" stores 1,
                // "True" stores 0.
                param.autoMute = (value.equalsIgnoreCase("ON") || value.equalsIgnoreCase("1")) ? 1 : 0;
            }
        }
        c = cmdPropertyMap.get(AbsApi.Alarm_HumanVoice.name());
        if (c != null && !TextCheckUtils.isBlank(c.propertyName)) {
            value = propertyMap.get(c.propertyName.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                // Flags are written, not toggled: each present value replaces the previous state
                // outright, so a map carrying "0" turns the flag off even if it was 1.
                param.humanVoice = (value.equalsIgnoreCase("ON") || value.equalsIgnoreCase("1")) ? 1 : 0;
            }
        }
        c = cmdPropertyMap.get(AbsApi.Alarm_ExtraMute.name());
        if (c != null && !TextCheckUtils.isBlank(c.propertyName)) {
            value = propertyMap.get(c.propertyName.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                param.extraMute = (value.equalsIgnoreCase("ON") || value.equalsIgnoreCase("1")) ? 1 : 0;
            }
        }
        c = cmdPropertyMap.get(AbsApi.Alarm_DemoMode.name());
        if (c != null && !TextCheckUtils.isBlank(c.propertyName)) {
            value = propertyMap.get(c.propertyName.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                param.demoMode = (value.equalsIgnoreCase("ON") || value.equalsIgnoreCase("1")) ? 1 : 0;
            }
        }
        c = cmdPropertyMap.get(AbsApi.Alarm_SpeedCam.name());
        if (c != null && !TextCheckUtils.isBlank(c.propertyName)) {
            value = propertyMap.get(c.propertyName.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                param.speedCam = (value.equalsIgnoreCase("ON") || value.equalsIgnoreCase("1")) ? 1 : 0;
            }
        }
        c = cmdPropertyMap.get(AbsApi.Alarm_GPS.name());
        if (c != null && !TextCheckUtils.isBlank(c.propertyName)) {
            value = propertyMap.get(c.propertyName.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                param.gps = (value.equalsIgnoreCase("ON") || value.equalsIgnoreCase("1")) ? 1 : 0;
            }
        }
        // The band flags and the flags after them each depend only on their own command; a device
        // whose cmdMap lacks, say, Alarm_Laser keeps laser at its prior value.
        c = cmdPropertyMap.get(AbsApi.Alarm_XBand.name());
        if (c != null && !TextCheckUtils.isBlank(c.propertyName)) {
            value = propertyMap.get(c.propertyName.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                param.xband = (value.equalsIgnoreCase("ON") || value.equalsIgnoreCase("1")) ? 1 : 0;
            }
        }
        c = cmdPropertyMap.get(AbsApi.Alarm_Kband.name());
        if (c != null && !TextCheckUtils.isBlank(c.propertyName)) {
            value = propertyMap.get(c.propertyName.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                param.kband = (value.equalsIgnoreCase("ON") || value.equalsIgnoreCase("1")) ? 1 : 0;
            }
        }
        c = cmdPropertyMap.get(AbsApi.Alarm_Laser.name());
        if (c != null && !TextCheckUtils.isBlank(c.propertyName)) {
            value = propertyMap.get(c.propertyName.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                param.laser = (value.equalsIgnoreCase("ON") || value.equalsIgnoreCase("1")) ? 1 : 0;
            }
        }
        // From here to the end the blocks differ only in the AbsApi constant and the target field;
        // a new setting needs both a block here and a matching entry in the device's cmdMap, since
        // a block with no spec is skipped without notice.
        c = cmdPropertyMap.get(AbsApi.Alarm_KRIS.name());
        if (c != null && !TextCheckUtils.isBlank(c.propertyName)) {
            value = propertyMap.get(c.propertyName.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                param.kris = (value.equalsIgnoreCase("ON") || value.equalsIgnoreCase("1")) ? 1 : 0;
            }
        }
        c = cmdPropertyMap.get(AbsApi.Alarm_BINAR.name());
        if (c != null && !TextCheckUtils.isBlank(c.propertyName)) {
            value = propertyMap.get(c.propertyName.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                param.binar = (value.equalsIgnoreCase("ON") || value.equalsIgnoreCase("1")) ? 1 : 0;
            }
        }
        c = cmdPropertyMap.get(AbsApi.Alarm_CORDON.name());
        if (c != null && !TextCheckUtils.isBlank(c.propertyName)) {
            value = propertyMap.get(c.propertyName.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                param.cordon = (value.equalsIgnoreCase("ON") || value.equalsIgnoreCase("1")) ? 1 : 0;
            }
        }
        c = cmdPropertyMap.get(AbsApi.Alarm_KRECHET.name());
        if (c != null && !TextCheckUtils.isBlank(c.propertyName)) {
            value = propertyMap.get(c.propertyName.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                param.krechet = (value.equalsIgnoreCase("ON") || value.equalsIgnoreCase("1")) ? 1 : 0;
            }
        }
        c = cmdPropertyMap.get(AbsApi.Alarm_ROBOT.name());
        if (c != null && !TextCheckUtils.isBlank(c.propertyName)) {
            value = propertyMap.get(c.propertyName.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                param.robot = (value.equalsIgnoreCase("ON") || value.equalsIgnoreCase("1")) ? 1 : 0;
            }
        }
        c = cmdPropertyMap.get(AbsApi.Alarm_RADIS.name());
        if (c != null && !TextCheckUtils.isBlank(c.propertyName)) {
            value = propertyMap.get(c.propertyName.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                param.radis = (value.equalsIgnoreCase("ON") || value.equalsIgnoreCase("1")) ? 1 : 0;
            }
        }
        c = cmdPropertyMap.get(AbsApi.Alarm_VIZIR.name());
        if (c != null && !TextCheckUtils.isBlank(c.propertyName)) {
            value = propertyMap.get(c.propertyName.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                param.vizir = (value.equalsIgnoreCase("ON") || value.equalsIgnoreCase("1")) ? 1 : 0;
            }
        }
        c = cmdPropertyMap.get(AbsApi.Alarm_ARENA.name());
        if (c != null && !TextCheckUtils.isBlank(c.propertyName)) {
            value = propertyMap.get(c.propertyName.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                param.arena = (value.equalsIgnoreCase("ON") || value.equalsIgnoreCase("1")) ? 1 : 0;
            }
        }
        c = cmdPropertyMap.get(AbsApi.Alarm_SKAT.name());
        if (c != null && !TextCheckUtils.isBlank(c.propertyName)) {
            value = propertyMap.get(c.propertyName.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                param.skat = (value.equalsIgnoreCase("ON") || value.equalsIgnoreCase("1")) ? 1 : 0;
            }
        }
        c = cmdPropertyMap.get(AbsApi.Alarm_OSKON.name());
        if (c != null && !TextCheckUtils.isBlank(c.propertyName)) {
            value = propertyMap.get(c.propertyName.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                param.oskon = (value.equalsIgnoreCase("ON") || value.equalsIgnoreCase("1")) ? 1 : 0;
            }
        }
        c = cmdPropertyMap.get(AbsApi.Alarm_CYCLOPE.name());
        if (c != null && !TextCheckUtils.isBlank(c.propertyName)) {
            value = propertyMap.get(c.propertyName.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                param.cyclope = (value.equalsIgnoreCase("ON") || value.equalsIgnoreCase("1")) ? 1 : 0;
            }
        }
        c = cmdPropertyMap.get(AbsApi.Alarm_VOCORD.name());
        if (c != null && !TextCheckUtils.isBlank(c.propertyName)) {
            value = propertyMap.get(c.propertyName.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                param.vocord = (value.equalsIgnoreCase("ON") || value.equalsIgnoreCase("1")) ? 1 : 0;
            }
        }
        c = cmdPropertyMap.get(AbsApi.Alarm_CW.name());
        if (c != null && !TextCheckUtils.isBlank(c.propertyName)) {
            value = propertyMap.get(c.propertyName.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                param.cw = (value.equalsIgnoreCase("ON") || value.equalsIgnoreCase("1")) ? 1 : 0;
            }
        }
        c = cmdPropertyMap.get(AbsApi.Alarm_SOKOL.name());
        if (c != null && !TextCheckUtils.isBlank(c.propertyName)) {
            value = propertyMap.get(c.propertyName.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                param.sokol = (value.equalsIgnoreCase("ON") || value.equalsIgnoreCase("1")) ? 1 : 0;
            }
        }
        c = cmdPropertyMap.get(AbsApi.Alarm_POLISCAN.name());
        if (c != null && !TextCheckUtils.isBlank(c.propertyName)) {
            value = propertyMap.get(c.propertyName.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                param.poliscan = (value.equalsIgnoreCase("ON") || value.equalsIgnoreCase("1")) ? 1 : 0;
            }
        }
        c = cmdPropertyMap.get(AbsApi.Alarm_LISD.name());
        if (c != null && !TextCheckUtils.isBlank(c.propertyName)) {
            value = propertyMap.get(c.propertyName.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                param.lisd = (value.equalsIgnoreCase("ON") || value.equalsIgnoreCase("1")) ? 1 : 0;
            }
        }
        c = cmdPropertyMap.get(AbsApi.Alarm_AMATA.name());
        if (c != null && !TextCheckUtils.isBlank(c.propertyName)) {
            value = propertyMap.get(c.propertyName.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                param.amata = (value.equalsIgnoreCase("ON") || value.equalsIgnoreCase("1")) ? 1 : 0;
            }
        }
        // Last block; the method returns nothing, so callers see the result only through
        // dev.edogRadarParam.
        c = cmdPropertyMap.get(AbsApi.Alarm_Strelka.name());
        if (c != null && !TextCheckUtils.isBlank(c.propertyName)) {
            value = propertyMap.get(c.propertyName.toLowerCase());
            if (!TextCheckUtils.isBlank(value)) {
                param.strelka = (value.equalsIgnoreCase("ON") || value.equalsIgnoreCase("1")) ? 1 : 0;
            }
        }
    }

    // Only looks up the menu position; nothing is applied to the device.
    public void checkCameraMenuPos(Device dev, Map<String, String> propertyMap) {
        // The key is written in mixed case and lowercased to fit the lowercase keys of
        // propertyMap, the same convention applyRadarParams relies on; a missing or blank value
        // returns early.
        if (TextCheckUtils.isBlank(propertyMap.get("Camera.Menu.Pos".toLowerCase())))
            return;
    }


}
