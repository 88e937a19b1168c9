/*
 * Extends ClipInfo with a match flag, an S3 deletion mark and thumbnail URL, and a play length
 * adjusted for compression. Clips are ordered by their start time.
 */
package com.dalterex.app.core.modules.camera.livemgr.model;

import app.player2.ClipInfo;

public class DevFileInfo extends ClipInfo implements Comparable<DevFileInfo> {
    public static int MATCHVAL_NOT_DG = 0;
    /**
     * The two single cases use separate bits, and MATCHVAL_ALL is both bits set (0x01 | 0x02 =
     * 0x03).
     */
    public static int MATCHVAL_ONLY_BIG = 0x01;
    public static int MATCHVAL_ONLY_SMALL = 0x02 ;
    public static int MATCHVAL_ALL = 0x03;
    public int matchval = MATCHVAL_NOT_DG; //匹配值

    public long getPlayDurationMs() {
        // The elapsed time is divided by the compression ratio, clamped to at least 1 and
        // multiplied by 1000. Start 100, end 160, ratio 4 gives 15 and then 15000; start equal to
        // end gives 1000.
        float cutVideoDuration= (endTime-startTime)/this.compressRaito;//确定压缩修正后的剪辑的时间值 最小1秒
        cutVideoDuration=cutVideoDuration<1.0f?1.0f:cutVideoDuration;
        return (long)(cutVideoDuration*1000);
    }

    public boolean s3IsDelet;// s3 本地已删除标识 对于s3 视频
    public String s3ThumbUrl = ""; // s3 本地缩略图url


    @Override
    public String toString() {
        return "DevFileInfo{" +
                "name:" + name + ","+
                "startTime:" + startTime + ","+
                "endTime:" + endTime + ","+
                "compressRaito=" + compressRaito +
                ",s3ThumbUrl=" + s3ThumbUrl +
                "}";
    }

    @Override
    public int compareTo(DevFileInfo other) {
        // Sorts in ascending startTime; a null other sorts before this one.
        if (other == null) {
            return 1;
        }
        if (this.startTime > other.startTime) {
            return 1;
        } else if (this.startTime < other.startTime) {
            return -1;
        }
        return 0;
    }
}
