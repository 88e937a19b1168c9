/*
 * Loads a native library once per process and exposes its car and lane detection entry points as
 * static native methods that take caller-supplied arrays and result objects.
 */
package com.dalterex.app.core.libs.ai;

import com.dalterex.app.core.libs.ai.model.CarInfoData;
import com.dalterex.app.core.libs.ai.model.LaneLineData;
import com.dalterex.libs.video.VideoLib;

public class CarDetectLib {
    public static volatile boolean libLoaded = false;

    /**
     * 加载native库关联
     */
    public static boolean loadNativeLib() {
        // The check and the load happen under one lock, so concurrent callers load the library at
        // most once; a failed load leaves libLoaded false and the next call tries again.
        synchronized (VideoLib.class) {
            if (!libLoaded) {
                try {
                    System.loadLibrary("vvi2");
                    libLoaded = true;
                }catch (Throwable e){
                    // 加载失败时保持未加载状态
                }
            }
        }
        return libLoaded;
    }

    static {
        // Runs on first use of the class; if the load failed, calling a native method throws
        // UnsatisfiedLinkError.
        loadNativeLib();
    }

    /**
     * 初始化分析模块
     * @param model_path 模型文件路径
     * @param input_width 输入视频宽
     * @param input_height 输入视频高
     */
    public static native int CarDetInit(String model_path,int input_width,int input_height,int level);

    /**
     * 图像数据输入接口
     * @param jpgData 图像jpg数据
     */
    public static native int CarDetDataInput(byte[] jpgData, float x, float y, float w);

    /**
     * 获取车辆和车道线结果接口
     */
    public static native int CarDetResult(CarInfoData[] cars,LaneLineData laneLine);

    /**
     * 停止分析模块
     */
    public static native int CarDetStop();

}
