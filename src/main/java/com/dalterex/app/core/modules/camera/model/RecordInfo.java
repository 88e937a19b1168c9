/*
 * Tracks one recording session's elapsed time and state flags. started and stoped act only on a
 * real change of isStarted, and each change posts DEVICE_RECORD_STATUS_CHANGE on the default
 * EventBus, true on start and false on stop. While recording, getTimes recomputes elapsed
 * milliseconds from startTime. After a stop, times keeps the frozen duration.
 */
package com.dalterex.app.core.modules.camera.model;

import com.dalterex.app.core.fw.msg.CameraEBusMsg;

import app.util.TimeUtils;

import org.greenrobot.eventbus.EventBus;

public class RecordInfo {
    public long times = 0;
    public long startTime = 0;

    public boolean isStarted = false;

    public boolean isOperating = false;

    public boolean isSensorRecOn = false;

    public int uiHistoryStatus = REC_UI_HISTORY_STATUS_INIT;

    public static final int REC_ON = 1;
    public static final int REC_OFF = 0;

    public static final int REC_UI_HISTORY_STATUS_INIT = -1;

    public String getShowTime() {
        return TimeUtils.formatDurationWithDays(getTimes());
    }

    /**
     * While recording, times is refreshed from the wall clock. Otherwise the stored value comes
     * back: 0 before any start, or the frozen duration after a stop.
     */
    public long getTimes() {
        if(isStarted && startTime > 0){
            times = System.currentTimeMillis() - startTime;
        }

        return times;
    }

    public void started() {
        if(!isStarted) {
            isStarted = true;
            times = 0;
            startTime = System.currentTimeMillis();
            EventBus.getDefault().post(new CameraEBusMsg<>(CameraEBusMsg.DEVICE_RECORD_STATUS_CHANGE, true));
        }
    }

    /**
     * 录像开始并且录了多少秒
     * @param times 当前录制秒数
     */
    public void started(long times) {
        if(!isStarted) {
            isStarted = true;
            // Seconds become milliseconds and startTime is moved back by that amount, so
            // started(30) makes getTimes return about 30000 right away and keep counting from
            // there.
            this.times = times * 1000;
            startTime = System.currentTimeMillis() - this.times;
            EventBus.getDefault().post(new CameraEBusMsg<>(CameraEBusMsg.DEVICE_RECORD_STATUS_CHANGE, true));
        }
    }

    public void stoped() {
        if(isStarted) {
            isStarted = false;
            // The final duration is stored before startTime is cleared, so getTimes and
            // getShowTime keep showing it.
            times = System.currentTimeMillis()-startTime;
            startTime = 0;
            isSensorRecOn = false;
            EventBus.getDefault().post(new CameraEBusMsg<>(CameraEBusMsg.DEVICE_RECORD_STATUS_CHANGE, false));
        }
    }

    @Override
    public String toString() {
        return "RecordInfo{" +
                "isStarted=" + isStarted +
                ", isSensorRecOn=" + isSensorRecOn +
                ", uiHistoryStatus=" + uiHistoryStatus +
                '}';
    }
}
