/*
 * Base capability profile with the recording-size choices removed. initOptions builds the base
 * tables and then clears both video quality arrays; handlers, topics and queries are the base
 * ones.
 */
package app.camera.params.profiles.main;

import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;

import app.capability2.DeviceCapability;
import app.net.model.BaseRspMsg;

public class NoQcProfile extends DeviceCapability {
    public NoQcProfile(Device dev) {
        super(dev);
    }
    public static DeviceCapability create(Device dev){
        return new NoQcProfile(dev);
    }
    @Override
    public void initHandlers(){
        super.initHandlers();
    }
    @Override
    public void initTopics(Device dev)  {
        super.initTopics(dev);
    }
    @Override
    public void initOptions(Device dev) {
        super.initOptions(dev);
        DeviceParamInfo param = dev.params;
        // Nulled after super, so the base 1080P/720P entries are gone once initOptions returns.
        param.videoGraphicQCOptions = null;
        param.videoGraphicQCLabels = null;
    }
    @Override
    public BaseRspMsg queryCapabilities(Device dev){
        return super.queryCapabilities(dev);
    }
}
