/*
 * Snapshot of battery level, scale and status, compared by value, with derived percent, charging
 * and low-battery checks.
 */
package com.dalterex.app.core.modules.base.model;

import android.os.BatteryManager;

public class BatteryInfo {

    public int level;
    public int scale;
    public int status = BatteryManager.BATTERY_STATUS_UNKNOWN;

    public BatteryInfo() {
    }

    public BatteryInfo(int level, int scale, int status) {
        this.level = level;
        this.scale = scale;
        this.status = status;
    }

    public boolean isCharging() {
        return status == BatteryManager.BATTERY_STATUS_CHARGING;
    }

    /**
     * 电池是否需要报低电量警告
     */
    public boolean isBatteryLow() {
        // Charging at 10% or more never warns; otherwise the threshold is 15%. Charging at 12%
        // gives false, unplugged at 12% gives true, and charging at 8% gives true.
        if (isCharging() && getPercent() >= 10) {
            return false;
        }
        return getPercent() <= 15;
    }

    public int getPercent() {
        // Integer percentage, truncated: level 57 of scale 200 gives 28. A zero scale, as left by
        // the no-arg constructor, gives 0, which makes isBatteryLow report true.
        return scale == 0 ? 0 : level * 100 / scale;
    }

    @Override
    public int hashCode() {
        int result = level;
        result = 31 * result + scale;
        result = 31 * result + status;
        return result;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || BatteryInfo.class != object.getClass()) {
            return false;
        }

        BatteryInfo that = (BatteryInfo) object;

        if (level != that.level) {
            return false;
        }
        if (scale != that.scale) {
            return false;
        }
        if (status != that.status) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return "BatteryInfo [level=" + level + ", scale=" + scale + ", status=" + status + "]";
    }

}
