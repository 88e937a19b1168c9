/*
 * Puts a LAPSE_REC command under the VIDEO_INV handler key and enables thirteen topics without the
 * base list. It then sets a time-lapse option set and nulls several label arrays while leaving
 * their option arrays as the base set them. The static create runs a non-blank check on model and
 * brand before constructing the instance.
 */
package app.camera.params.profiles.variant;

import app.camera.cmd.CommandSpec;
import app.capability2.DeviceCapability;
import app.net.model.BaseRspMsg;
import app.util.TextCheckUtils;

import com.dalterex.app.core.modules.camera.model.Device;

import java.util.Objects;

public class BrandCheckedProfile extends DeviceCapability {
    public static DeviceCapability create(Device device){
        if (!TextCheckUtils.isBlank(device.model) && !TextCheckUtils.isBlank(device.brand)) {
            // Reached only after the non-blank test on brand; create returns a new
            // BrandCheckedProfile whether or not this branch runs.
            Objects.requireNonNull(device.brand);
        }
        return new BrandCheckedProfile(device);
    }
    public BrandCheckedProfile(Device device) {
        super(device);
    }

    @Override
    public void initHandlers() {
        super.initHandlers();
        // Written after super.initHandlers, so this is the last value put under VIDEO_INV.
        handlers.put("VIDEO_INV", new CommandSpec("LAPSE_REC"));
    }

    @Override
    public void initTopics(Device device) {
        enabledTopics.add("VIDEO_LOOP");
        enabledTopics.add("VIDEO_MIC");
        enabledTopics.add("BOARD_VOICE");
        enabledTopics.add("VIDEO_DATE");
        enabledTopics.add("PHOTO_QUALITY");
        enabledTopics.add("VIDEO_SIZE");
        enabledTopics.add("VIDEO_PARAM");
        enabledTopics.add("LAPSE_REC");
        enabledTopics.add("GRA_SEN");
        enabledTopics.add("VIDEO_PAR_CAR");
        enabledTopics.add("TF_CAP");
        enabledTopics.add("SD_STATUS");
        enabledTopics.add("PULL_VIDEO_STATUS");
    }

    @Override
    public void initOptions(Device device) {
        super.initOptions(device);
        device.params.timelapseRecFrameRateOptions = new String[]{"0", "1", "2", "3"};
        device.params.timelapseRecFrameRateLabels = new String[]{"OFF", "1SEC", "2SEC", "3SEC"};
        // Only the label arrays are nulled here; the matching option arrays keep whatever the base
        // initOptions assigned.
        device.params.displayModeLabels = null;
        device.params.antiFlickerLabels = null;
        device.params.autoScreenSaverDurationLabels = null;
        device.params.movieExposureLabels = null;
        device.params.captureResolutionLabels = null;
    }

    @Override
    public BaseRspMsg queryCapabilities(Device device) {
        return super.queryCapabilities(device);
    }
}
