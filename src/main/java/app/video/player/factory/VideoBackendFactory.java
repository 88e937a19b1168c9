/*
 * Picks a VideoBackend from the config's device type string when constructed, then forwards start
 * and configure to that one backend.
 */
package app.video.player.factory;

import app.device.DeviceController;
import ixrilin.IxriLinReturnMsg;
import app.device.control.CameraController;
import app.device.control.VideoBackend;

public class VideoBackendFactory {

    public VideoBackend backend;

    public VideoBackendFactory(DeviceController player){
        // The match is exact and case-sensitive: "V3" picks app.device.control.DeviceController,
        // not the app.device class passed in, and "V316" picks CameraController.
        if (player.config.devType.equals("V3")){
            backend = new app.device.control.DeviceController(player);
        } else if (player.config.devType.equals("V316")){
            backend = new CameraController(player);
        } else {
            // For any other type, backend stays null, and start and configure then dereference it.
            return;
        }
    }

    public void start(){
        backend.start();
    }
    public void configure(IxriLinReturnMsg ixriLinReturnMsg) {
        backend.configure(ixriLinReturnMsg);
    }
}
