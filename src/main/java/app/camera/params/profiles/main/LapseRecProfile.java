/*
 * Sets up a device profile that puts a LAPSE_REC command under the VIDEO_INV handler key and
 * enables a fixed topic list. It also sets a four-step time-lapse option set, and after the
 * capability query overwrites two params with -1.
 */
package app.camera.params.profiles.main;

import app.camera.cmd.CommandSpec;
import app.capability2.DeviceCapability;
import app.net.model.BaseRspMsg;

import com.dalterex.app.core.modules.camera.model.Device;

public class LapseRecProfile extends DeviceCapability {
    public LapseRecProfile(Device device) {
        super(device);
    }

    @Override
    public void initHandlers() {
        super.initHandlers();
        handlers.put("VIDEO_INV", new CommandSpec("LAPSE_REC"));
    }

    @Override
    public void initTopics(Device device) {
        // The base initTopics is not called, so only these fourteen topics come from this method.
        enabledTopics.add("VIDEO_PARAM");
        enabledTopics.add("PHOTO_QUALITY");
        enabledTopics.add("VIDEO_MIC");
        enabledTopics.add("VIDEO_DATE");
        enabledTopics.add("KEY_VOICE");
        enabledTopics.add("BOARD_VOICE");
        enabledTopics.add("LIGHT_FRE");
        enabledTopics.add("GRA_SEN");
        enabledTopics.add("VIDEO_PAR_CAR");
        enabledTopics.add("LAPSE_REC");
        enabledTopics.add("VIDEO_LOOP");
        enabledTopics.add("TF_CAP");
        enabledTopics.add("SD_STATUS");
        enabledTopics.add("PULL_VIDEO_STATUS");
    }

    @Override
    public void initOptions(Device device) {
        super.initOptions(device);
        device.params.displayModeOptions = null;
        device.params.displayModeLabels = null;
        device.params.captureResolutionOptions = null;
        device.params.captureResolutionLabels = null;
        // Position i of the options pairs with position i of the labels, so "0" shows "off" and
        // "3" shows "3SEC".
        device.params.timelapseRecFrameRateOptions = new String[]{"0", "1", "2", "3"};
        device.params.timelapseRecFrameRateLabels = new String[]{"off", "1SEC", "2SEC", "3SEC"};
    }

    @Override
    public BaseRspMsg queryCapabilities(Device device) {
        BaseRspMsg rspMsg = super.queryCapabilities(device);
        // These writes follow the base query, so they override whatever it left in these two
        // fields; the response object is returned unchanged.
        device.params.motionCheck = -1;
        device.params.autoScreenSaverDuration = -1;
        return rspMsg;
    }
}
