/*
 * Models a playback clip as a span on a time axis, with its start, end, duration clamped to be
 * non-negative, warning times and the split points where merged files join. appendFile merges a
 * following file into this span. delPartFile cuts a sub-range out, either trimming the head or
 * tail or splitting the clip in two and returning the later part. clone copies both time lists so
 * copies can be edited on their own. Static helpers classify names and read a compression ratio
 * from them, and clips order by start time.
 */
package com.dalterex.app.core.modules.camera.livemgr.model;

import app.threads.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlaybackFileInfo implements Cloneable, Comparable<PlaybackFileInfo> {
    public String name;
    public long startTime;//开始时间
    public long endTime;//结束时间
    public long duration;//时长
    public List<Long> warnTimeList = new ArrayList<>(); //紧急事件列表 G-sensor事件相关
    /**
     * The code keeps this list null rather than empty; the head trim in delPartFile removes index
     * 0 and depends on that.
     */
    public List<Long> splitTimeList;//拆分时间列表
    public int scaleStart;//s文件压缩起始时间
    public int scaleEnd;//s文件压缩结束时间
    
    /**
     * The name is matched in upper case. Group 4 is read as the compression ratio, so a name of
     * the form S_, 14 digits, _60_8.MP4 gives 8.0.
     */
    public static final String PLAYBACK_FILENAME_PATTERN = "(S|Q)_([0-9]{14})_([0-9]{0,5})_([0-9]{0,5})((_S|_A|_H)?).MP4";
    public static String TAG = PlaybackFileInfo.class.getSimpleName();
    public static final int G_SENSOR_DURATION = 10;
    public float compressRaito = 1.0f;
    public boolean isDelete = false;

    public int cropStart;//裁剪的起始位置
    public int cropEnd;//裁剪的结束时间


    public void appendFile(PlaybackFileInfo file) {
        // The span is extended to the appended file's end and that file's start is recorded as a
        // split point. For this 0–120 and a file 120–180, the result is 0–180 with a duration of
        // 180 and splits [120].
        this.endTime = file.endTime;
        this.duration = endTime - startTime;
        if (this.duration < 0) {
            this.duration = 0;
        }
        if (this.splitTimeList == null) {
            this.splitTimeList = new ArrayList<>();
        }
        splitTimeList.add(file.startTime);
    }

    public PlaybackFileInfo(String name, long startTime, long endTime, long duration, float compressRaito) {
        super();
        this.name = name;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
        if (this.duration < 0) {
            this.duration = 0;
        }
        this.compressRaito = compressRaito;
    }
    
    public PlaybackFileInfo(String name, long startTime, long endTime, long duration, float compressRaito, List<Long> splitTimeList) {
        super();
        this.name = name;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
        if (this.duration < 0) {
            this.duration = 0;
        }
        this.compressRaito = compressRaito;
        // The caller's list object itself is kept, and only when it is non-empty, so an empty list
        // leaves the field null.
        if (splitTimeList.size() > 0) {
            this.splitTimeList = splitTimeList;
        }
    }
    public PlaybackFileInfo() {
        super();
    }
    
    @Override
    public Object clone() {
        PlaybackFileInfo playbackFileInfo = null;
        try{
            // This shallow copy still shares both lists, so they are copied below. Because the
            // class implements Cloneable, the catch never runs and the result is never null.
            playbackFileInfo = (PlaybackFileInfo) super.clone();
            if (this.warnTimeList != null) {
                List<Long> warnList = new ArrayList<>();
                warnList.addAll(this.warnTimeList);
                playbackFileInfo.warnTimeList = warnList;
            }
            if (this.splitTimeList != null) {
                List<Long> splitTimeList = new ArrayList<>();
                splitTimeList.addAll(this.splitTimeList);
                playbackFileInfo.splitTimeList = splitTimeList;
            }
        }catch(CloneNotSupportedException e) {
            
        }
        return playbackFileInfo;
    }
    /**
     * 剔除并返回发分割出来的部分文件
     */
    public PlaybackFileInfo delPartFile(PlaybackFileInfo file) {
        PlaybackFileInfo playbackFileInfo = null;
        // Head case: the cut starts where this clip starts. The clip then begins at the cut's end,
        // warnings before it are dropped, the first split point goes, and null is returned.
        if (file.startTime == this.startTime) { //剔除头部
            this.startTime = file.endTime;
            this.duration = this.endTime - this.startTime;
            if (this.duration < 0) {
                this.duration = 0;
            }
            Iterator<Long> timeIterator = warnTimeList.iterator();
            while(timeIterator.hasNext()) {
                long time = timeIterator.next();
                if (time < this.startTime) {
                    timeIterator.remove();
                }
            }
            
            if (this.splitTimeList != null) {
                this.splitTimeList.remove(0);
                if (this.splitTimeList.size() == 0) {
                    this.splitTimeList = null;
                }
                
            }
            
        } else if (file.endTime == this.endTime) {
            // Tail case: the clip now ends where the cut starts, warnings after that are dropped
            // and the last split point goes.
            this.endTime = file.startTime;
            this.duration = this.endTime - this.startTime;
            if (this.duration < 0) {
                this.duration = 0;
            }
            Iterator<Long> timeIterator = warnTimeList.iterator();
            while(timeIterator.hasNext()) {
                long time = timeIterator.next();
                if (time > this.endTime) {
                    timeIterator.remove();
                }
            }

            if (this.splitTimeList != null && this.splitTimeList.size() > 0) {
                this.splitTimeList.remove(this.splitTimeList.size() - 1);
                if (this.splitTimeList.size() == 0) {
                    this.splitTimeList = null;
                }
            }
        } else {

            // 拆分出来的后半部分文件
            playbackFileInfo = new PlaybackFileInfo(file.name, file.endTime, this.endTime,
                    this.endTime - file.endTime,compressRaito);

            // This clip now ends just before the cut. For 0–180 with splits [60,120] and a cut of
            // 60–120, this becomes 0–59 and the new part is 120–180.
            this.endTime = file.startTime - 1;
            this.duration = this.endTime - this.startTime;
            if (this.duration < 0) {
                this.duration = 0;
            }

            Iterator<Long> timeIterator = warnTimeList.iterator();
            while(timeIterator.hasNext()) {
                long time = timeIterator.next();
                if (time > this.endTime) {
                    // Warnings inside the cut gap are dropped; only those at or after the new
                    // part's start move to it.
                    if (time >= playbackFileInfo.startTime) {
                        playbackFileInfo.warnTimeList.add(time);
                    }
                    timeIterator.remove();
                }
            }


            List<Long> subSplitTimeList = new ArrayList<>();
            Iterator<Long> splitTimeIterator = (this.splitTimeList != null ? this.splitTimeList : new ArrayList<Long>()).iterator();
            while(splitTimeIterator.hasNext()) {
                long splitTime = splitTimeIterator.next();
                // In the example, the splits 60 and 120 are both at least 59 and so leave this
                // clip. Neither is greater than 120, so the new part gets none and this clip's
                // list becomes null.
                if (splitTime >= this.endTime) {
                    if (splitTime > playbackFileInfo.startTime) {
                        subSplitTimeList.add(splitTime);
                    }
                    splitTimeIterator.remove();
                }
            }
            if (subSplitTimeList.size() > 0) {
                playbackFileInfo.splitTimeList = subSplitTimeList;
            }
            if (this.splitTimeList != null && this.splitTimeList.size() == 0) {
                this.splitTimeList = null;
            }

        }
        return playbackFileInfo;
    }
    
    public static boolean isGsensorFile(String name) {
        // Checks the prefix only, and the check is case-sensitive.
        return name.startsWith("G_") || name.startsWith("U_");
    }

    public static boolean isSFile(String name) {
        // Matches the marker anywhere in the name, not only at the start; the check is
        // case-sensitive.
        return name.contains("S_") || name.contains("Q_");
    }

    public static float getCompressRaitoByName(String name) {
        // A null or non-matching name gives the default ratio 1.0. The pattern is compiled again
        // on every call.
        if (name != null) {
            Pattern pattern = Pattern.compile(PLAYBACK_FILENAME_PATTERN);
            Matcher matcher = pattern.matcher(name.toUpperCase());
            if (matcher.matches()) {
                Logger.info(TAG, "name:" + name + ":" + "matcher PLAYBACK_FILENAME_PATTERN");
                String raito = matcher.group(4);
                float compressRaito = Float.parseFloat(raito);
                return compressRaito;

            }
        }
        return 1.0f;
    }

    @Override
    public String toString() {
        return "PlaybackFileInfo [name=" + name + ", startTime=" + startTime + ", " +
                "endTime=" + endTime + ", duration=" + duration + ", warnTimeList="
                + warnTimeList + ", splitTimeList="
                + splitTimeList + ", scaleStart=" + scaleStart + ", scaleEnd=" + scaleEnd
                + ", isDelete=" + isDelete
                + "]";
    }

    @Override
    public int compareTo(PlaybackFileInfo other) {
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

    public PlaybackFileInfo(String name, long startTime, long endTime, long duration, float compressRaito, long fileSize) {
        super();
        this.name = name;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
        if (this.duration < 0) {
            this.duration = 0;
        }
        this.compressRaito = compressRaito;
        this.fileSize = fileSize;
    }

    /**
     * Only the six-argument constructor sets this; every other constructor leaves it at 0.
     */
    public long fileSize;
}
