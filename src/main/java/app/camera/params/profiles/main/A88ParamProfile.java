/*
 * Adjusts a camera Device's parameters for one family of models by overriding DeviceCapability
 * hooks. It overwrites some param fields with -1, adds a fixed list of enabled topics, puts a
 * LAPSE_REC command under the VIDEO_INV handler key, and clears or replaces option/label arrays.
 * Where a hook calls its base version, it does so first, so the writes here land on top of what
 * the base left. Both resetUnsupportedParams and initOptions branch on device.model.
 */
package app.camera.params.profiles.main;

import app.camera.cmd.CommandSpec;
import app.capability2.DeviceCapability;
import app.util.TextCheckUtils;

import com.dalterex.app.core.modules.camera.model.Device;

public class A88ParamProfile extends DeviceCapability {
    public A88ParamProfile(Device device) {
        super(device);
    }

    @Override
    public void resetUnsupportedParams(Device device) {
        super.resetUnsupportedParams(device);
        device.params.motionCheck = -1;
        device.params.startupVoiceSwitch = -1;
        // Only the matching model (ignoring case) has these five fields overwritten; every other
        // model instead has autoScreenSaverDuration overwritten in the else branch.
        if ("A88".equalsIgnoreCase(device.model)) {
            device.params.gSensor = -1;
            device.params.parkProtect = -1;
            device.params.captureQuality = -1;
            device.params.toneSwitch = -1;
            device.params.videoOsd = -1;
        } else {
            device.params.autoScreenSaverDuration = -1;
        }
    }

    @Override
    public void initHandlers() {
        super.initHandlers();
        // Put after super.initHandlers, so this is the last value written under the VIDEO_INV key.
        handlers.put("VIDEO_INV", new CommandSpec("LAPSE_REC"));
    }

    @Override
    public void initTopics(Device device) {
        // The base initTopics is not called, so these fourteen strings are the only topics this
        // method adds.
        enabledTopics.add("VIDEO_PARAM");
        enabledTopics.add("PHOTO_QUALITY");
        enabledTopics.add("SCREEN_PRO");
        enabledTopics.add("VIDEO_MIC");
        enabledTopics.add("VIDEO_DATE");
        enabledTopics.add("KEY_VOICE");
        enabledTopics.add("LIGHT_FRE");
        enabledTopics.add("GRA_SEN");
        enabledTopics.add("VIDEO_PAR_CAR");
        enabledTopics.add("VIDEO_INV");
        enabledTopics.add("VIDEO_LOOP");
        enabledTopics.add("TF_CAP");
        enabledTopics.add("SD_STATUS");
        enabledTopics.add("PULL_VIDEO_STATUS");
    }

    @Override
    public void initOptions(Device device) {
        super.initOptions(device);
        // Clears option/label pairs the base may have filled; the second switch case below
        // restores two of them.
        device.params.displayModeOptions = null;
        device.params.displayModeLabels = null;
        device.params.captureResolutionOptions = null;
        device.params.captureResolutionLabels = null;
        device.params.antiFlickerLabels = null;
        device.params.antiFlickerOptions = null;
        device.params.autoScreenSaverDurationLabels = null;
        device.params.autoScreenSaverDurationOptions = null;
        device.params.movieExposureLabels = null;
        device.params.movieExposureOptions = null;
        // Options and labels pair by position, so option "2" displays as "2SEC"; both arrays must
        // stay the same length.
        device.params.timelapseRecFrameRateOptions = new String[]{"0", "1", "2", "3"};
        device.params.timelapseRecFrameRateLabels = new String[]{"off", "1SEC", "2SEC", "3SEC"};
        // The model-specific overrides run only when both model and brand are non-blank; otherwise
        // the arrays nulled above stay null.
        if (!TextCheckUtils.isBlank(device.model) && !TextCheckUtils.isBlank(device.brand)) {
            // toLowerCase lets the lowercase case labels match any capitalisation; models outside
            // the two cases keep the arrays exactly as set above.
            switch (device.model.toLowerCase()) {
                case "m1pro": {
                    device.params.videoGraphicQCOptions = null;
                    device.params.videoGraphicQCLabels = null;
                    break;
                }
                case "a88": {
                    device.params.videoGraphicQCOptions = null;
                    device.params.videoGraphicQCLabels = null;
                    device.params.autoScreenSaverDurationOptions = new String[]{"0", "30", "60", "120"};
                    device.params.autoScreenSaverDurationLabels = new String[]{"off", "30SEC", "60SEC", "120SEC"};
                    device.params.antiFlickerOptions = new String[]{"50", "60"};
                    device.params.antiFlickerLabels = new String[]{"50Hz", "60Hz"};
                    break;
                }
            }
        }
    }
}
