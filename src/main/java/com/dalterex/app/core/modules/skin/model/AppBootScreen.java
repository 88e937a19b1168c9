/*
 * Holds one splash-screen record: its remote id and version, a display window, a click-through
 * link, and the remote URL and local file of its media, plus an in-use flag and a resource type.
 * Three checks read this state. isNeedShow tests the current time against the window. isValid
 * requires the in-use flag and an existing local file. isAdLinkVaild requires a link starting with
 * "http". Equality and hashing ignore id, verCode, md5, both paths, formatType and isUse, so a
 * re-downloaded or re-stored copy of the same screen still compares equal.
 */
package com.dalterex.app.core.modules.skin.model;

import app.util.TextCheckUtils;

import java.io.File;

public class AppBootScreen {



	/**
	 * Boxed so that it can be null before the record is stored; SkinService fills it from the
	 * DAO's insert result or copies it from the stored record.
	 */
	public Long id;
	public long remoreId;
	/**
	 * SkinService replaces a stored record only when the remote value is strictly greater.
	 */
	public int verCode; // 远程版本号
	public int showTime;
	/**
	 * Epoch milliseconds compared against System.currentTimeMillis(); -1 in either bound means no
	 * limit on that side.
	 */
	public long startTime;
	public long endTime;
	public String adLink;
	public String md5;
	public String adResUrl;
	/**
	 * Must point to an existing file for isValid to pass; SkinService sets it to the splash folder
	 * plus remoreId plus the URL's extension.
	 */
	public String adResLocalPath;
	public int resType;
	public int formatType;
	/**
	 * Only AD_SCREEN_USE (1) makes a record valid; any other value, not just AD_SCREEN_NOT_USE, is
	 * treated as unused.
	 */
	public int isUse;

	public static final int AD_SCREEN_NOT_USE = 0x0;
	public static final int AD_SCREEN_USE = 0x01;

	public static final int AD_SCREEN_RES_TYPE_ZIP = 0x01;
	public static final int AD_SCREEN_RES_TYPE_IMAGE = 0x02;
	public static final int AD_SCREEN_RES_TYPE_VIDEO = 0x03;
	public static final int AD_SCREEN_RES_TYPE_GIF = 0x04;

	public AppBootScreen() {}

	public AppBootScreen(Long id, long remoreId, int verCode, int showTime, long startTime, long endTime, String adLink, String md5,
			String adResUrl, String adResLocalPath, int resType, int formatType, int isUse) {
		this.id = id;
		this.remoreId = remoreId;
		this.verCode = verCode;
		this.showTime = showTime;
		this.startTime = startTime;
		this.endTime = endTime;
		this.adLink = adLink;
		this.md5 = md5;
		this.adResUrl = adResUrl;
		this.adResLocalPath = adResLocalPath;
		this.resType = resType;
		this.formatType = formatType;
		this.isUse = isUse;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		// Exact class comparison, so a subclass instance never equals an AppBootScreen.
		if (o == null || AppBootScreen.class != o.getClass())
			return false;
		AppBootScreen that = (AppBootScreen) o;
		if (remoreId != that.remoreId)
			return false;
		if (showTime != that.showTime)
			return false;
		if (startTime != that.startTime)
			return false;
		if (endTime != that.endTime)
			return false;
		if (resType != that.resType)
			return false;
		if (adLink != null ? !adLink.equals(that.adLink) : that.adLink != null)
			return false;
		return !(adResUrl != null ? !adResUrl.equals(that.adResUrl) : that.adResUrl != null);
	}

	public String getAdLink() {
		return adLink;
	}

	public String getAdResLocalPath() {
		return adResLocalPath;
	}

	public String getAdResUrl() {
		return adResUrl;
	}

	public long getEndTime() {
		return endTime;
	}

	public int getFormatType() {
		return formatType;
	}

	public Long getId() {
		return id;
	}

	public int getIsUse() {
		return isUse;
	}

	public String getMd5() {
		return md5;
	}

	public long getRemoreId() {
		return remoreId;
	}

	/**
	 * 获取启屏广告资源类型
	 */
	public int getResType() {
		return resType;
	}

	public int getShowTime() {
		return showTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public int getVerCode() {
		return verCode;
	}

	@Override
	public int hashCode() {
		int result = showTime;
		// Folds the 64-bit time into an int by XOR-ing its high and low halves; remoreId is left
		// out, which is allowed because hashCode only needs to use fields that equals compares.
		result = 31 * result + (int) (startTime ^ (startTime >>> 32));
		result = 31 * result + (int) (endTime ^ (endTime >>> 32));
		result = 31 * result + (adLink != null ? adLink.hashCode() : 0);
		result = 31 * result + (adResUrl != null ? adResUrl.hashCode() : 0);
		result = 31 * result + resType;
		return result;
	}

	/**
	 * 判断外链是否有效
	 */
	public boolean isAdLinkVaild() {
		if (TextCheckUtils.isBlank(adLink))
			return false;
		String str = adLink.trim();
		return str.length() >= 4 && str.substring(0, 4).equalsIgnoreCase("http");
	}

	/**
	 * 是否处于可展示的时间
	 */
	public boolean isNeedShow() {
		long nowLong = System.currentTimeMillis();
		// Both bounds are exclusive: with startTime -1 and endTime 1000, a time of 999 shows and a
		// time of 1000 does not.
		if (startTime == -1 || nowLong > startTime) {
			if (endTime == -1 || nowLong < endTime) return true;
		}
		return false;
	}

	/**
	 * 是否为有效的启屏对象
	 */
	public boolean isValid() {
		if (isUse != AD_SCREEN_USE) return false;
		if (TextCheckUtils.isBlank(adResLocalPath)) return false;
		// 检查文件是否已经被删除
		File file = new File(adResLocalPath);
		if (file.exists()) return true;

		return false;
	}

	public void setAdLink(String adLink) {
		this.adLink = adLink;
	}

	public void setAdResLocalPath(String adResLocalPath) {
		this.adResLocalPath = adResLocalPath;
	}

	public void setAdResUrl(String adResUrl) {
		this.adResUrl = adResUrl;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setFormatType(int formatType) {
		this.formatType = formatType;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setIsUse(int isUse) {
		this.isUse = isUse;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setRemoreId(long remoreId) {
		this.remoreId = remoreId;
	}

	public void setResType(int resType) {
		this.resType = resType;
	}

	public void setShowTime(int showTime) {
		this.showTime = showTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setVerCode(int verCode) {
		this.verCode = verCode;
	}
}
