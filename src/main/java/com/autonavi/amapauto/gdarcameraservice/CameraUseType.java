/*
 * Lists the camera usage scenarios, ordinary or AR navigation, each with an int code read through
 * getType.
 */
package com.autonavi.amapauto.gdarcameraservice;

/**
 * desc : 摄像头 适用场景 类型
 */
public enum CameraUseType {
    COMMON_CAMERA(0),//普通摄像头
    AR_NAVI_CAMERA(1);//AR导航摄像头

    public int type;

    @SuppressWarnings("SameParameterValue")
    CameraUseType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }
}
