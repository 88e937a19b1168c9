/*
 * Base class for loading a device's settings. asynLoadingSetting starts a thread named
 * "setting_loading" that loads the capabilities first and then the setting items. The base loaders
 * only log, so subclasses supply the real loading and label updates.
 */
package com.dalterex.app.core.modules.camera;

import android.content.Context;

import com.dalterex.app.core.modules.camera.model.Device;

import app.threads.Logger;
import app.threads.NamedRunnable;
import app.net.model.BaseRspMsg;

public abstract class AbsDeviceSettingRouter {
    public final String TAG = "AbsDeviceSettingRouter";
    public Context mContext;

    public AbsDeviceSettingRouter(Context context) {
        this.mContext = context;
    }
    public abstract void updateLabels(Device dev);

    /**
     * Any response from loadingSettingItems is discarded here.
     */
    public void asynLoadingSetting(final Device dev) {
        new NamedRunnable("setting_loading") {
            @Override
            public void vrun() {
               loadingSettingCapability(dev);
               loadingSettingItems(dev);
            }
        }.start();
    }

    public void loadingSettingCapability(Device dev) {
        Logger.info(TAG, "start to loadingSettingCapability");
    }

    public BaseRspMsg loadingSettingItems(Device dev){
        // The base version returns null, so callers of a non-overriding subclass get no response
        // object.
        Logger.info(TAG, "start to loadingSettingItems");
        return null;
    }

}
