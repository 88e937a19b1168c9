/*
 * Supplies GoPlus setting data by delegating to one GpBaseCapability, chosen by GoPlusSpDetector
 * and then cached in this router. Capability loading parses settings and then refreshes labels;
 * item loading resolves parameters.
 */
package app.camera.goplus;

import android.content.Context;

import com.dalterex.app.core.modules.camera.AbsDeviceSettingRouter;
import com.dalterex.app.core.modules.camera.model.Device;

import app.camera.gp.capability.GpBaseCapability;
import app.net.model.BaseRspMsg;

public class GoPlusSettingRouter extends AbsDeviceSettingRouter {

    public GpBaseCapability capability;
    public boolean loadingItems = false;
    public GoPlusSettingRouter(Context context) {
        super(context);
    }

    public GpBaseCapability getCapability(Device dev) {
        // Cached per router: once set, the same object is returned for whatever device is passed.
        if (capability != null) {
            return capability;
        }
        capability = GoPlusSpDetector.getCapability(dev);
        return capability;
    }

    @Override
    public void loadingSettingCapability(Device dev) {
        // The superclass step runs first, then the settings are parsed, then updateLabels calls
        // onCapabilityLoaded.
        super.loadingSettingCapability(dev);
        getCapability(dev).parseSettings(dev);
        updateLabels(dev);
    }

    @Override
    public BaseRspMsg loadingSettingItems(Device dev) {
        // skip while a previous load is still running
        if(loadingItems)
            return new BaseRspMsg();
        loadingItems = true;
        super.loadingSettingItems(dev);
        BaseRspMsg rspMsg = getCapability(dev).resolveParams(dev);
        loadingItems = false;
        return rspMsg;
    }

    @Override
    public void updateLabels(Device dev) {
        getCapability(dev).onCapabilityLoaded(dev);
    }
}
