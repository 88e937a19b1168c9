package com.dalterex.app.core.modules.camera;

import com.dalterex.app.core.modules.camera.model.Device;

import java.util.List;

/**
 * Public API of the camera module (implemented by CameraService).
 */
public interface ICameraSevice {

    List<Device> getDeviceList();

    Device getLastConnectedDev();

    void setHearbeatEnable(Device dev, boolean isOpen);

    void setHearbeatEnable(boolean isOpen);

    Device deviceDiscover(Device dev);

    void deviceConnect(Device dev);

    void deviceDisconnect(Device dev);

    void deviceDelete(Device dev);

    boolean isDeviceNetworkConnected(String ssid);
}
