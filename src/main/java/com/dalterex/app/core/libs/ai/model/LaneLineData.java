/*
 * Holds the lane lines found in one frame as top and bottom points of the left, right and middle
 * lines, plus an end flag, and converts them to and from JSON. Coordinates are written as strings
 * under three-letter keys such as LTX or MBY, t and num as integers and end as a boolean.
 * pressState is left out in both directions, so it is 0 after fromJson. Unlike CarInfoData there
 * is no list helper; CarDetResult takes a single instance alongside the car array.
 */
package com.dalterex.app.core.libs.ai.model;

import androidx.annotation.Keep;

import org.json.JSONObject;

@Keep
public class LaneLineData {
    //时间戳ms
    public int timeMs = 0;
    //帧序号
    public int frameIndex = 0;

    //车道线信息
    public float leftTopX = 0f;//左上X
    public float leftTopY = 0f;//左上Y
    public float leftBottomX = 0f;//左下X
    public float leftBottomY = 0f;//左下Y
    public float rightTopX = 0f;//右上X
    public float rightTopY = 0f;//右上Y
    public float rightBottomX = 0f;//右下X
    public float rightBottomY = 0f;//右下Y
    public float middleTopX = 0f;//中上X
    public float middleTopY = 0f;//中上Y
    public float middleBottomX = 0f;//中下X
    public float middleBottomY = 0f;//中下Y
    public int pressState = 0;//压线状态
    /**
     * Set only from the end key in fromJson; it starts false.
     */
    public boolean isParseEnd = false;//是否解析完成

    public int getTimeMs() {
        return timeMs;
    }

    public void setTimeMs(int timeMs) {
        this.timeMs = timeMs;
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    public void setFrameIndex(int frameIndex) {
        this.frameIndex = frameIndex;
    }

    public float getLeftTopX() {
        return leftTopX;
    }

    public void setLeftTopX(float leftTopX) {
        this.leftTopX = leftTopX;
    }

    public float getLeftTopY() {
        return leftTopY;
    }

    public void setLeftTopY(float leftTopY) {
        this.leftTopY = leftTopY;
    }

    public float getLeftBottomX() {
        return leftBottomX;
    }

    public void setLeftBottomX(float leftBottomX) {
        this.leftBottomX = leftBottomX;
    }

    public float getLeftBottomY() {
        return leftBottomY;
    }

    public void setLeftBottomY(float leftBottomY) {
        this.leftBottomY = leftBottomY;
    }

    public float getRightTopX() {
        return rightTopX;
    }

    public void setRightTopX(float rightTopX) {
        this.rightTopX = rightTopX;
    }

    public float getRightTopY() {
        return rightTopY;
    }

    public void setRightTopY(float rightTopY) {
        this.rightTopY = rightTopY;
    }

    public float getRightBottomX() {
        return rightBottomX;
    }

    public void setRightBottomX(float rightBottomX) {
        this.rightBottomX = rightBottomX;
    }

    public float getRightBottomY() {
        return rightBottomY;
    }

    public void setRightBottomY(float rightBottomY) {
        this.rightBottomY = rightBottomY;
    }

    public float getMiddleTopX() {
        return middleTopX;
    }

    public void setMiddleTopX(float middleTopX) {
        this.middleTopX = middleTopX;
    }

    public float getMiddleTopY() {
        return middleTopY;
    }

    public void setMiddleTopY(float middleTopY) {
        this.middleTopY = middleTopY;
    }

    public float getMiddleBottomX() {
        return middleBottomX;
    }

    public void setMiddleBottomX(float middleBottomX) {
        this.middleBottomX = middleBottomX;
    }

    public float getMiddleBottomY() {
        return middleBottomY;
    }

    public void setMiddleBottomY(float middleBottomY) {
        this.middleBottomY = middleBottomY;
    }

    public int getPressState() {
        return pressState;
    }

    public void setPressState(int pressState) {
        this.pressState = pressState;
    }

    public boolean isParseEnd() {
        return isParseEnd;
    }

    public void setParseEnd(boolean parseEnd) {
        isParseEnd = parseEnd;
    }

    /**
     * Returns a new instance on every call, never null.
     */
    public static LaneLineData fromJson(JSONObject object) {
        LaneLineData laneLine = new LaneLineData();
        // A null object yields an instance with every field at its default. Keys are read in the
        // order t, num, then the left, right and middle points, then end. The first missing or
        // malformed key stops parsing, and the earlier fields are kept; for example, if RTX is
        // absent, the four left values are set and the right and middle ones remain 0.
        if (object != null) {
            try {
                laneLine.setTimeMs(object.getInt("t"));
                laneLine.setFrameIndex(object.getInt("num"));

                laneLine.setLeftTopX(Float.valueOf(object.getString("LTX")));
                laneLine.setLeftTopY(Float.valueOf(object.getString("LTY")));
                laneLine.setLeftBottomX(Float.valueOf(object.getString("LBX")));
                laneLine.setLeftBottomY(Float.valueOf(object.getString("LBY")));

                laneLine.setRightTopX(Float.valueOf(object.getString("RTX")));
                laneLine.setRightTopY(Float.valueOf(object.getString("RTY")));
                laneLine.setRightBottomX(Float.valueOf(object.getString("RBX")));
                laneLine.setRightBottomY(Float.valueOf(object.getString("RBY")));

                laneLine.setMiddleTopX(Float.valueOf(object.getString("MTX")));
                laneLine.setMiddleTopY(Float.valueOf(object.getString("MTY")));
                laneLine.setMiddleBottomX(Float.valueOf(object.getString("MBX")));
                laneLine.setMiddleBottomY(Float.valueOf(object.getString("MBY")));

                // get returns the stored value and the cast requires a JSON boolean: a missing end
                // key or a string such as "true" throws, the exception is caught, and isParseEnd
                // stays false while every coordinate read before it is kept.
                laneLine.setParseEnd((Boolean) object.get("end"));
            }catch (Exception e) {
                // 解析失败时保留已解析的字段
            }
        }
        return laneLine;
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("t",timeMs);
            object.put("num",frameIndex);
            // Each float goes through String.valueOf, so 0f is written as "0.0" and fromJson
            // parses it back to the same value.
            object.put("LTX",String.valueOf(leftTopX));
            object.put("LTY",String.valueOf(leftTopY));
            object.put("LBX",String.valueOf(leftBottomX));
            object.put("LBY",String.valueOf(leftBottomY));

            object.put("RTX",String.valueOf(rightTopX));
            object.put("RTY",String.valueOf(rightTopY));
            object.put("RBX",String.valueOf(rightBottomX));
            object.put("RBY",String.valueOf(rightBottomY));

            object.put("MTX",String.valueOf(middleTopX));
            object.put("MTY",String.valueOf(middleTopY));
            object.put("MBX",String.valueOf(middleBottomX));
            object.put("MBY",String.valueOf(middleBottomY));

            // Written as a JSON boolean, the form the cast in fromJson accepts, so a toJson result
            // parses back with its end flag intact.
            object.put("end",isParseEnd);
        }catch (Exception e){
            // 忽略写入异常
        }
        return object;
    }
}
