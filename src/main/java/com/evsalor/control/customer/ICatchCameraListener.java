package com.evsalor.control.customer;

import com.evsalor.control.customer.type.ICatchCamEvent;

/**
 * Receives camera events, on the thread native code calls back on.
 */
public interface ICatchCameraListener {
    void eventNotify(ICatchCamEvent event);
}
