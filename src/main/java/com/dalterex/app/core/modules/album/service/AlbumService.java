/*
 * Sets up the album module's local and remote resource services when the module starts, runs their
 * delayed setup, and then creates the camera download manager bound to the camera module. init
 * must run before initDelay and onDestroy, because both use the fields it sets. onDestroy also
 * needs initDelay to have run, since initDelay is where cameraDownloadMgr is created.
 */
package com.dalterex.app.core.modules.album.service;

import android.content.Context;

import com.dalterex.app.core.modules.album.service.download.CameraDownloadMgr;
import com.dalterex.app.core.modules.base.AbsService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.service.CameraService;

import app.threads.Logger;

public class AlbumService extends AbsService {

    public LocalResService localResService;

    public RemoteResService remoteResService;

    public CameraDownloadMgr cameraDownloadMgr;

    public AlbumService(Context context) {
        super(context);
    }

    @Override
    public void init() {
        localResService = new LocalResService(context);
        remoteResService = new RemoteResService(context, this);
        localResService.init();
        remoteResService.init();
    }

    @Override
    public void initInnerDelay() {

    }

    /**
     * The resource setup is wrapped so that an exception there is only logged.
     */
    @Override
    public void initDelay() {
        try {
            Logger.info(TAG, "init local and remote resource start");
            localResService.initDelay();
            remoteResService.initDelay();
            Logger.info(TAG, "init local and remote resource done");
        } catch (Exception e) {
            Logger.exception(TAG, e);
        }
        // This line runs even if the resource setup threw. The manager's constructor throws
        // IllegalStateException if the registry returns no camera service.
        cameraDownloadMgr = new CameraDownloadMgr(DalterexSDK.getModule(CameraService.class));
    }

    @Override
    public void onDestroy() {
        localResService.onDestroy();
        cameraDownloadMgr.onDestroy();
    }
}
