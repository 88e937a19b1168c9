/*
 * Thin front end: builds a VideoBackendFactory from the device controller and passes start and
 * configure calls straight through to it.
 */
package app.video.player;

import app.device.DeviceController;
import ixrilin.IxriLinReturnMsg;
import app.video.player.factory.VideoBackendFactory;

public class VideoController {

    public VideoBackendFactory factory;

    public VideoController(DeviceController player){
        factory = new VideoBackendFactory(player);
    }

    public void start(){
        factory.start();
    }

    public void configure(IxriLinReturnMsg ixriLinReturnMsg){
        factory.configure(ixriLinReturnMsg);
    }
}
