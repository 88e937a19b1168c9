/*
 * Wraps native routines that demux and decode a real-time stream. Creating an instance loads the
 * native libraries. After that, init, option setting, demuxer or decode with their listener
 * callbacks, and stop all go straight to native code. Stopping is asynchronous, so stopAndWait
 * polls isStopped until it reports 1 or the timeout passes.
 */
package com.dalterex.libs.utils;

import com.dalterex.libs.utils.decoder.IDecoder1;
import com.dalterex.libs.utils.demuxer.IDemuxer;
import com.dalterex.libs.video.VideoLib;

import app.threads.Logger;
import app.threads.ThreadUtils;

import java.nio.ByteBuffer;

/**
 * description:实时流解封装和解码操作
 */
public class FFmpegRtsJniLib {
    public static final String TAG = "FFmpegRtsJniLib";

    public FFmpegRtsJniLib() {
        //只加载一次so文件
        VideoLib.loadLibrariesOnce();
    }

    public native void init(boolean isWaitInFreeRun,boolean isSaveData);
    /**
     * Convenience overload that always passes true for isSaveData.
     */
    public void init(boolean isWaitInFreeRun){
        init(isWaitInFreeRun,true);
    }
    /**
     * 此函数只是触发调用stop函数，不保证函数返回后就已经停止了。
     * 所以用户需要调用isStopped来等待停止完毕。
     */
    public native void stop();


    /**
     * 调用stop并等待停止完毕，最多等待20秒
     */
    public void stopAndWait(){
        stop();
        // Polls every 100 ms for at most 20 000 ms, so there are at most 200 sleeps; only a return
        // value of exactly 1 ends the wait early.
        int waitTimeout = 20 * 1000;
        int waitTime = 0;
        final int spaceTime = 100;
        while (isStopped() != 1 && waitTime < waitTimeout) {
            ThreadUtils.sleep(spaceTime);
            waitTime += spaceTime;
        }
        // Checks again instead of trusting the loop exit, because the loop also ends on timeout. A
        // stop that completes during the last sleep is still logged as ok.
        if(isStopped() != 1) {
            Logger.error(TAG,  " stop timeout.");
        }else{
            Logger.info(TAG,  " stop ok.");
        }
    }

    /**
     * 是否已经停止了。
     * 0：代表没有停止。
     * 1:代表已经停止。
     */
    public native int isStopped();
    //添加ffmpeg的配置项
    public native void setOptions(String key,String value,int is_global);

    /**
     * demux解封装操作
     * @param listener 回调的接口，通知数据帧
     */
    public native int demuxer(String sdp, ByteBuffer uuid, IDemuxer.JniDemuxDataListener listener);



    /**
     * 获取解码数据大小
     */
    public native int getOutputByteSize(int videoWidth, int videoHeight);

    /**
     * 设置是否需要丢帧
     */
    public native void needDropFrame(boolean needDrop);

    /**
     * 根据链接进行解码操作
     * @param listener 回调的接口,解码后的数据帧
     */
    public native int decode(String sdp, IDecoder1.JniDecoderListener listener);

    public native long decodeFrame(ByteBuffer videoBuffer, int length, int isIFrame, long dts);

    public native long decodeFrameToDirectBuffer(ByteBuffer buffer, int length, int isIFrame);


}
