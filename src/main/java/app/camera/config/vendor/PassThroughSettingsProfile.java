/*
 * Settings profile that keeps CameraSettings behaviour unchanged; loadSettings only passes the
 * device through to the base.
 */
package app.camera.config.vendor;

import app.camera.cmd.CameraSettings;
import com.dalterex.app.core.modules.camera.model.Device;

/**
 * Profile with no command remapping.
 */
public class PassThroughSettingsProfile extends CameraSettings {

    public PassThroughSettingsProfile() {

    }
    @Override
    public void loadSettings(Device initDevice) {
        super.loadSettings(initDevice);
    }
}
