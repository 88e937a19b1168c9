/*
 * Picks and configures a profile: create returns an HpParamProfile when the brand string matches
 * exactly, and otherwise a new HpBrandProfile. The fallback enables eleven topics without the base
 * list and sets a two-step time-lapse option set. It also nulls several label arrays and, after
 * the capability query, overwrites two params with -1.
 */
package app.camera.params.profiles.variant;

import app.capability2.DeviceCapability;
import app.camera.params.profiles.main.HpParamProfile;
import app.net.model.BaseRspMsg;
import app.util.TextCheckUtils;

import com.dalterex.app.core.modules.camera.model.Device;

public class HpBrandProfile extends DeviceCapability {
    public static DeviceCapability create(Device device) {
        HpParamProfile delegate = null;
        if (!TextCheckUtils.isBlank(device.model) && !TextCheckUtils.isBlank(device.brand)) {
            // A String switch compares with equals, so this match is case-sensitive, unlike the
            // equalsIgnoreCase checks elsewhere; any other brand, or a blank model or brand,
            // leaves delegate null.
            switch (device.brand) {
                case "HP": {
                    delegate = new HpParamProfile(device);
                    break;
                }
            }
        }
        return delegate == null ? new HpBrandProfile(device) : delegate;
    }

    public HpBrandProfile(Device device) {
        super(device);
    }

    @Override
    public void initTopics(Device device) {
        enabledTopics.add("VIDEO_LOOP");
        enabledTopics.add("VIDEO_MIC");
        enabledTopics.add("VIDEO_DATE");
        enabledTopics.add("PHOTO_QUALITY");
        enabledTopics.add("VIDEO_PARAM");
        enabledTopics.add("VIDEO_INV");
        enabledTopics.add("GRA_SEN");
        enabledTopics.add("VIDEO_PAR_CAR");
        enabledTopics.add("TF_CAP");
        enabledTopics.add("SD_STATUS");
        enabledTopics.add("PULL_VIDEO_STATUS");
    }

    @Override
    public void initOptions(Device device) {
        super.initOptions(device);
        // Only two choices: option "500" shows as "on" and "0" as "off".
        device.params.timelapseRecFrameRateOptions = new String[]{"0", "500"};
        device.params.timelapseRecFrameRateLabels = new String[]{"off", "on"};
        device.params.displayModeLabels = null;
        device.params.antiFlickerLabels = null;
        device.params.autoScreenSaverDurationLabels = null;
        device.params.movieExposureLabels = null;
        device.params.captureResolutionLabels = null;
    }

    @Override
    public BaseRspMsg queryCapabilities(Device device) {
        BaseRspMsg rspMsg = super.queryCapabilities(device);
        // Set after the base query returns, so these override anything it left in the two fields;
        // the response itself is passed through.
        device.params.toneSwitch = -1;
        device.params.startupVoiceSwitch = -1;
        return rspMsg;
    }
}
