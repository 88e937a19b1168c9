/*
 * Mutable app settings record covering playback, language, time and speed formats, storage, usage
 * counters, decoder and image download choices, with bean-style accessors. Several getters are not
 * pure: getSpeedUnit, getIsHwDecoder and getAutoDownImg may overwrite their field with a default
 * or forced value before returning it, so reading the public field directly can give a different
 * answer than the getter. The full constructor assigns every field exactly as given, replacing all
 * field initializers.
 */
package com.dalterex.app.core.modules.base.model;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.DalterexSDK;

import app.camera.detect.SocUtils;
import app.threads.StringUtils;

public class ConfigInfo {
    public static final String DFT_SPEED_UNIT = "KMH";

    public Long id;
    /**
     * Tri-state: MC_PLAY_UNKNOW until decided, then MC_PLAY_SUPPORT or MC_PLAY_UNSUPPORT.
     */
    public int isSupportNativePlay = MC_PLAY_UNKNOW;
    public int isLanguageFollowSystem = 0;
    public String language = null;
    public String country = null;
    public String timeFormat = null;//时间格式
    public String speedUnit = DFT_SPEED_UNIT;//速度单位
    public boolean isShowPlayerDial = true;//默认回放时候，显示表盘

    public static final int MC_PLAY_UNKNOW = -1;
    public static final int MC_PLAY_SUPPORT = 1;
    public static final int MC_PLAY_UNSUPPORT = 0;

    public long appStorageSize = 500;
    public String appStoragePath = null;
    public int appUseTimes = 0;
    public int crashNum = 0;
    public boolean isHwDecoder = false;

    public static final int AUTO_IMG_OFF = 1;
    public static final int AUTO_IMG_ON = 2;

    // 设置是否自动下载图片
    public int autoDownImg = -1;

    /**
     * A null or empty speedUnit passed here is only corrected on the next getSpeedUnit call.
     */
    public ConfigInfo(Long id, int isSupportNativePlay, int isLanguageFollowSystem, String language, String country, String timeFormat, String speedUnit, boolean isShowPlayerDial, long appStorageSize, String appStoragePath, int appUseTimes, int crashNum, boolean isHwDecoder, int autoDownImg) {
        this.id = id;
        this.isSupportNativePlay = isSupportNativePlay;
        this.isLanguageFollowSystem = isLanguageFollowSystem;
        this.language = language;
        this.country = country;
        this.timeFormat = timeFormat;
        this.speedUnit = speedUnit;
        this.isShowPlayerDial = isShowPlayerDial;
        this.appStorageSize = appStorageSize;
        this.appStoragePath = appStoragePath;
        this.appUseTimes = appUseTimes;
        this.crashNum = crashNum;
        this.isHwDecoder = isHwDecoder;
        this.autoDownImg = autoDownImg;
    }

    public ConfigInfo() {
    }

    public Long getId() {
        return this.id;
    }

    /**
     * Boxes the primitive, so both overloads store into the same Long field.
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getIsSupportNativePlay() {
        return this.isSupportNativePlay;
    }

    public void setIsSupportNativePlay(int isSupportNativePlay) {
        this.isSupportNativePlay = isSupportNativePlay;
    }

    public int getIsLanguageFollowSystem() {
        return this.isLanguageFollowSystem;
    }

    public void setIsLanguageFollowSystem(int isLanguageFollowSystem) {
        this.isLanguageFollowSystem = isLanguageFollowSystem;
    }

    public String getLanguage() {
        return this.language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCountry() {
        return this.country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getTimeFormat() {
        return this.timeFormat;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public String getSpeedUnit() {
        // An empty unit is replaced with KMH and written back, so the default sticks after the
        // first read.
        if (StringUtils.isEmpty(speedUnit)) {
            speedUnit = DFT_SPEED_UNIT;
        }
        return speedUnit;
    }

    public void setSpeedUnit(String speedUnit) {
        this.speedUnit = speedUnit;
    }

    public boolean isShowPlayerDial() {
        return this.isShowPlayerDial;
    }

    /**
     * Alias of isShowPlayerDial(); both getter pairs and both setter pairs read and write the same
     * field.
     */
    public boolean getIsShowPlayerDial() {
        return this.isShowPlayerDial;
    }

    public void setShowPlayerDial(boolean b) {
        this.isShowPlayerDial = b;
    }

    public void setIsShowPlayerDial(boolean b) {
        this.isShowPlayerDial = b;
    }

    public long getAppStorageSize() {
        return this.appStorageSize;
    }

    public void setAppStorageSize(long appStorageSize) {
        this.appStorageSize = appStorageSize;
    }

    public String getAppStoragePath() {
        return this.appStoragePath;
    }

    public void setAppStoragePath(String appStoragePath) {
        this.appStoragePath = appStoragePath;
    }

    public int getAppUseTimes() {
        return this.appUseTimes;
    }

    public void setAppUseTimes(int appUseTimes) {
        this.appUseTimes = appUseTimes;
    }

    public int getCrashNum() {
        return this.crashNum;
    }

    public void setCrashNum(int crashNum) {
        this.crashNum = crashNum;
    }

    public boolean getIsHwDecoder() {
        // Whenever SocUtils.isDapingMode is false, hardware decoding is forced off and the field
        // is cleared, so a later setIsHwDecoder(true) is undone on the next read.
        if (!SocUtils.isDapingMode()) {
            isHwDecoder = false;
        }
        return this.isHwDecoder;
    }

    public void setIsHwDecoder(boolean isHwDecoder) {
        this.isHwDecoder = isHwDecoder;
    }

    public int getAutoDownImg() {
        // Only in papago mode is an unset value (the -1 default, or 0) replaced by AUTO_IMG_ON and
        // stored; in other modes the raw value, possibly -1, is returned.
        if (DalterexSDK.appMode == AppMode.papago) {
            if (autoDownImg < AUTO_IMG_OFF) {//未设置时，默认打开图片下载
                autoDownImg = AUTO_IMG_ON;
            }
        }
        return this.autoDownImg;
    }

    public void setAutoDownImg(int autoDownImg) {
        this.autoDownImg = autoDownImg;
    }

}
