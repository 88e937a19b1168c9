/*
 * Holds one detected vehicle for a frame and converts it to and from JSON in which every number
 * other than t and num is stored as a string. fromJson and toJson use the same seven keys, so
 * relativeSpeed, absoluteSpeed and pressState never reach JSON and come back as 0 after a round
 * trip. The list helpers apply the per-object methods to each element in order.
 */
package com.dalterex.app.core.libs.ai.model;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@Keep
public class CarInfoData {
    //时间戳ms
    public int timeMs = 0;
    //帧序号
    public int frameIndex = 0;

    //车辆信息
    public float leftTopX = 0f;//左上X
    public float leftTopY = 0f;//左上Y
    public float rightBottomX = 0f;//右下X
    public float rightBottomY = 0f;//右下Y
    public float distanceM = 0f;//距离m
    public float relativeSpeed = 0f;//相对速度
    public float absoluteSpeed = 0f;//绝对速度
    public int pressState = 0;//压线状态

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

    public float getDistanceM() {
        return distanceM;
    }

    public void setDistanceM(float distanceM) {
        this.distanceM = distanceM;
    }

    public float getRelativeSpeed() {
        return relativeSpeed;
    }

    public void setRelativeSpeed(float relativeSpeed) {
        this.relativeSpeed = relativeSpeed;
    }

    public float getAbsoluteSpeed() {
        return absoluteSpeed;
    }

    public void setAbsoluteSpeed(float absoluteSpeed) {
        this.absoluteSpeed = absoluteSpeed;
    }

    public int getPressState() {
        return pressState;
    }

    public void setPressState(int pressState) {
        this.pressState = pressState;
    }

    public static CarInfoData fromJson(JSONObject object){
        CarInfoData car = new CarInfoData();
        // A null object yields an all-zero instance. Fields are set in key order and the first
        // missing or malformed key ends parsing while the earlier fields keep their values: with
        // t=40, num=2 and LTX="abc", timeMs is 40, frameIndex is 2 and every coordinate stays 0.
        if (object != null) {
            try {
                car.setTimeMs(object.getInt("t"));
                car.setFrameIndex(object.getInt("num"));
                car.setLeftTopX(Float.valueOf(object.getString("LTX")));
                car.setLeftTopY(Float.valueOf(object.getString("LTY")));
                car.setRightBottomX(Float.valueOf(object.getString("RBX")));
                car.setRightBottomY(Float.valueOf(object.getString("RBY")));
                car.setDistanceM(Float.valueOf(object.getString("distance")));
            }catch (Exception e){
                // 解析失败时保留已解析的字段
            }
        }
        return  car;
    }

    public static List<CarInfoData> fromJson(JSONArray array){
        // optJSONObject gives null for an entry that is not an object, which the single-object
        // fromJson turns into a zeroed instance, so the list has one element per array entry:
        // three entries with one string among them give three objects, one of them all zero.
        List<CarInfoData> carList = new ArrayList<>(array.length());
        for(int i=0;i<array.length();i++) {
            CarInfoData carInfo = fromJson(array.optJSONObject(i));
            carList.add(carInfo);
        }
        return carList;
    }

    public JSONObject toJson(){
        JSONObject object = new JSONObject();
        try {
            object.put("t",timeMs);
            object.put("num",frameIndex);
            // Floats are written as strings, e.g. 12.5f becomes "12.5", which fromJson reads back
            // with getString and Float.valueOf.
            object.put("LTX",String.valueOf(leftTopX));
            object.put("LTY",String.valueOf(leftTopY));
            object.put("RBX",String.valueOf(rightBottomX));
            object.put("RBY",String.valueOf(rightBottomY));
            object.put("distance",String.valueOf(distanceM));
        }catch (Exception e){
            // 忽略写入异常
        }
        return object;
    }

    public static JSONArray toCarJsonArray(List<CarInfoData> carList){
        JSONArray carArray = new JSONArray();
        // An empty list gives an empty array.
        for (CarInfoData car : carList) {
            carArray.put(car.toJson());
        }
        return carArray;
    }
}
