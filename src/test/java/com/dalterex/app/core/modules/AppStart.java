package com.dalterex.app.core.modules;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.service.CameraService;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.BindException;
import java.net.URI;

import app.main.AppManager;
import launch.AppLauncher;
import standin.cloud.StandInCloud;

/**
 * The app's start as AppInitializer runs it (app mode, SDK base, skins, device router, then the
 * modules), against the stand-in cloud on 127.0.0.1.
 */
public final class AppStart {
    private static StandInCloud cloud;

    private AppStart() {
    }

    /**
     * The stand-in cloud; ApiUrls reads its address (system property appgw.host, set by surefire)
     * when it loads, so the cloud listens on that port.
     */
    public static synchronized StandInCloud cloud() throws IOException {
        if (cloud == null) {
            cloud = new StandInCloud();
            String host = System.getProperty("appgw.host");
            int port;
            try {
                port = cloud.start(host == null ? 0 : URI.create(host).getPort());
            } catch (BindException e) {
                // held by the cloud of another Robolectric sandbox (a test class of other shadows) in
                // this JVM: this sandbox's classes, ApiUrls too, are its own, so its cloud is too
                port = cloud.start(0);
            }
            System.setProperty("appgw.host", "http://127.0.0.1:" + port);
        }
        return cloud;
    }

    public static AppManager start() throws IOException {
        cloud();
        AppLauncher.dropModules();
        AppManager app = AppManager.getInstance();
        app.application = RuntimeEnvironment.getApplication();
        app.init();
        app.waitForModulesInit();
        return app;
    }

    /**
     * Disconnects the camera the app connected, as leaving it does: its heartbeat timers and push
     * socket stop, so they don't reach the next test's stand-in camera (tests close theirs after).
     */
    public static void disconnect() {
        CameraService cameras = DalterexSDK.getModule(CameraService.class);
        if (cameras != null) {
            cameras.deviceDisconnect(cameras.curConnectedDevice);
        }
    }
}
