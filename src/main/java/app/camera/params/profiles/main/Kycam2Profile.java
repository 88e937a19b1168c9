/*
 * Keeps every base behaviour except the loop-recording choices. For brand KY with model MT53, both
 * matched ignoring case, initOptions swaps the base durations for OFF/1MIN/3MIN/5MIN; the other
 * overrides only delegate to the base class.
 */
package app.camera.params.profiles.main;

import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;

import app.capability2.DeviceCapability;
import app.net.model.BaseRspMsg;

/**
 * 特定品牌型号的循环录影时长不同
 */
public class Kycam2Profile extends DeviceCapability {

    public Kycam2Profile(Device dev) {
        super(dev);
    }

    /**
     * Factory used in place of the constructor; by the time it returns, the base handlers and
     * topics are already set.
     */
    public static DeviceCapability create(Device dev){
        return new Kycam2Profile(dev);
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
        //循环录影时长
        if("KY".equalsIgnoreCase(dev.brand) && "MT53".equalsIgnoreCase(dev.model)){
            // The constant-first equalsIgnoreCase calls let a null brand or model skip this
            // branch. Option "2" here maps to 3MIN.
            param.recordFileDurationOptions = new String[]{"0","1","2","3"};
            param.recordFileDurationLabels = new String[]{"OFF","1MIN","3MIN","5MIN"};
        }

    }

    @Override
    public BaseRspMsg queryCapabilities(Device dev){
        return super.queryCapabilities(dev);
    }
}
