package com.dalterex.app.core.modules;

import com.dalterex.app.core.modules.base.DalterexSDK;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import app.main.AppManager;
import standin.cloud.StandInCloud;

/**
 * The app's start as AppInitializer runs it (app mode, SDK base, skins, device router, then the
 * modules), against the stand-in cloud on 127.0.0.1.
 */
public final class AppStart {
    private static StandInCloud cloud;

    private AppStart() {
    }

    /** The stand-in cloud; ApiUrls reads its address (system property appgw.host) when it loads. */
    public static synchronized StandInCloud cloud() throws IOException {
        if (cloud == null) {
            cloud = new StandInCloud();
            System.setProperty("appgw.host", "http://127.0.0.1:" + cloud.start(0));
        }
        return cloud;
    }

    public static AppManager start() throws IOException {
        cloud();
        DalterexSDK.destroy();
        AppManager app = AppManager.getInstance();
        app.application = RuntimeEnvironment.getApplication();
        app.init2();
        app.waitForModulesInit();
        return app;
    }
}
