package com.evsalor.control.customer;

/**
 * Operations on the camera behind a transport that are not tied to one feature client.
 */
public interface ICatchCameraAssist {
    /**
     * Sends the firmware file at fwPath to the camera of the session to install.
     */
    boolean updateFw(ICatchCameraSession session, String fwPath);
}
