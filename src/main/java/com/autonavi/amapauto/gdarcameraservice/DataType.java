/*
 * Lists the data formats, YUV or H264, each with an int code read through getType.
 */
package com.autonavi.amapauto.gdarcameraservice;

/**
 * desc : 数据类型
 */
public enum DataType {
    YUV(0),//yuv
    H264(1);//h264

    public int type;

    @SuppressWarnings("SameParameterValue")
    DataType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }
}
