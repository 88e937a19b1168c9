/*
 * Holds a voltage value and its status code; statusFromStr maps "H" and "L" to high and low,
 * treats "N" or any other string as normal, and throws on null.
 */
package com.dalterex.app.core.modules.camera.model;

public class VoltInfo {
    public float value;
    public static final int NORMAL_STATUS = 0;
    public static final int HIGH_STATUS = 1;
    public static final int LOW_STATUS = 2;
    public int status = NORMAL_STATUS;

    public int statusFromStr(String s){
        switch (s){
            case "H":
                return HIGH_STATUS;
            case "L":
                return LOW_STATUS;
            case "N":
                return NORMAL_STATUS;
            default:
                return NORMAL_STATUS;
        }
    }
}
