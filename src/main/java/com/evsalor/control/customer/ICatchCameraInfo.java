package com.evsalor.control.customer;

/**
 * What the camera of a session reports about itself.
 */
public interface ICatchCameraInfo {
    String getCameraProductName();

    String getCameraFWVersion();
}
