/*
 * Tracks screen-on and lock state to tell whether the app is effectively running in the
 * background.
 */
package com.dalterex.app.core.modules.base.model;

public class ScreenLockInfo {

    public boolean isScrrenOn = true;
    public boolean isScreenLocking = false;

    public boolean isPhoneWorkInBackground() {
        // Background when the screen is off or locked; the defaults, on and unlocked, give false.
        return !isScrrenOn || isScreenLocking;
    }

    public ScreenLockInfo() {
    }

    public ScreenLockInfo(boolean isScrrenOn, boolean isScreenLocking) {
        this.isScrrenOn = isScrrenOn;
        this.isScreenLocking = isScreenLocking;
    }

    @Override
    public String toString() {
        return "VScreenLockInfo [isScrrenOn=" + isScrrenOn + ", isScreenLocking=" + isScreenLocking + "]";
    }
}
