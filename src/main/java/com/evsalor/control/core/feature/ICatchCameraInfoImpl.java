package com.evsalor.control.core.feature;

import com.evsalor.control.core.jni.JCameraInfo;
import com.evsalor.control.customer.ICatchCameraInfo;

public class ICatchCameraInfoImpl implements ICatchCameraInfo {
    public int sessionID;

    public ICatchCameraInfoImpl(int sessionID) {
        this.sessionID = sessionID;
    }

    @Override
    public String getCameraProductName() {
        return JCameraInfo.getCameraProductName_Jni(sessionID);
    }

    @Override
    public String getCameraFWVersion() {
        return JCameraInfo.getCameraFWVersion_Jni(sessionID);
    }
}
