/*
 * Holds one tire reading: values with units, front or rear, validity, and separate pressure and
 * temperature status codes.
 */
package com.dalterex.app.core.modules.camera.model;

public class TiredInfo {

    public String tempUnit;
    public String tireUnit;
    public String tiredStr;
    public float temperature;

    public boolean isFront;

    public boolean isValid = true;

    public static final int NORMAL_STATUS = 0;
    public static final int HIGH_STATUS = 1;
    public static final int LOW_STATUS = 2;

    public int tireStatus = NORMAL_STATUS;
    public int tempStatus = NORMAL_STATUS;

    /**
     * "H" and "L" map to high and low; "N" and any other string give NORMAL_STATUS, and a null
     * argument throws.
     */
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
