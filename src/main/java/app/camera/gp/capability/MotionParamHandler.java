/*
 * A capability whose only behaviour of its own is forcing device.params.motionCheck to -1 after
 * resolving. resolveParams and mapSettings pass straight to the base class, and onCapabilityLoaded
 * does nothing.
 */
package app.camera.gp.capability;

import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;

import app.net.model.BaseRspMsg;

import generalplus.com.GPCamLib.GPXMLParse;

import java.util.ArrayList;

public class MotionParamHandler extends GpBaseCapability {

    public MotionParamHandler(Device device){
        super(device);
    }

    @Override
    public void afterResolve(Device device) {
        // Written unconditionally, so whatever the resolve step stored in motionCheck is replaced
        // on every resolve.
        device.params.motionCheck = -1;
    }

    @Override
    public BaseRspMsg resolveParams(Device device) {
        return super.resolveParams(device);
    }
    @Override
    public void mapSettings(ArrayList<GPXMLParse.GPXMLSetting> arraySettings, Device device, DeviceParamInfo paramInfo) {
        super.mapSettings(arraySettings, device, paramInfo);
    }

    @Override
    public void onCapabilityLoaded(Device device){

    }

}
