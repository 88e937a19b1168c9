/*
 * Android bound service that returns a newly created ArCameraService as its binder and logs its
 * bind, rebind, unbind and destroy lifecycle callbacks.
 */
package com.dalterex.app.core.libs.arnavi;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.threads.Logger;
import app.ar.camera.ArCameraService;

public class GDArCameraService extends Service {
  public final String tag=GDArCameraService.class.getSimpleName();
  @Override
  public IBinder onBind(Intent intent) {
    Logger.info(tag,"onBind");
    return new ArCameraService();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    Logger.debug(tag,"  ----->  onDestroy");
  }

  @Override
  public void onRebind(Intent intent) {
    Logger.info(tag,"onRebind");
    super.onRebind(intent);
  }

  @Override
  public boolean onUnbind(Intent intent) {
    Logger.info(tag,"onUnbind");
    // Returning true makes the system call onRebind, not onBind, when a client binds again after
    // all clients had unbound.
    return true;
  }
}
