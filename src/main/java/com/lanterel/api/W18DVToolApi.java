/*
 * Exposes a static facade over the device controller: each method fetches the object from
 * DeviceController.getInstance() and forwards to it or to one of its members (thumbHelper,
 * thumbnailDownloader, settingsManager, config, downloadManager, device). No method here keeps
 * state of its own, so all calls share whatever that controller object holds. Results pass through
 * unchanged: int returns come straight from the controller, and file and settings data come back
 * as org.json objects or arrays.
 */
package com.lanterel.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.RelativeLayout;

import app.device.DeviceController;
import org.json.JSONArray;
import org.json.JSONObject;

public class W18DVToolApi {
	/**
	 * Two entry points for setup: this one hands the controller an Application, the overload below
	 * an Activity.
	 */
	public static void initTool(Application app) {
		DeviceController.getInstance().initWithApplication(app);
	}

	public static void initTool(Activity activity) {
		DeviceController.getInstance().initWithActivity(activity);
	}

	public static int startVideoStream() {
		return DeviceController.getInstance().startPlayback();
	}

	public static int stopVideoStream() {
		return DeviceController.getInstance().stopPlaybackNative();
	}

	/**
	 * Sizes the view from a width:height ratio; the overload below takes an explicit x, y, w, h
	 * rectangle and calls a separate controller method.
	 */
	public static int initVideoView(Context context, RelativeLayout parent,
			int ratioWidth, int ratioHeight) {
		return DeviceController.getInstance().initVideoView(context, parent,
				ratioWidth, ratioHeight);
	}

	public static int initVideoView(Context context, RelativeLayout parent,
			int x, int y, int w, int h) {
		return DeviceController.getInstance().initVideoViewWithSize(context,
				parent, x, y, w, h);
	}

	/**
	 * Forwards to getVideoStatus; the height variant below forwards to getVideoState instead.
	 */
	public static int getRenderViewRatioWidth() {
		return DeviceController.getInstance().getVideoStatus();
	}

	public static int getRenderViewRatioHeight() {
		return DeviceController.getInstance().getVideoState();
	}

	public static boolean isDeviceConnected() {
		return DeviceController.getInstance().isDeviceConnected();
	}

	/**
	 * Calls stopPlayback, a different controller method from the stopPlaybackNative used by
	 * stopVideoStream.
	 */
	public static int getShotCut() {
		return DeviceController.getInstance().stopPlayback();
	}

	/**
	 * Counts entries in the same thumbHelper store that the three query methods below read.
	 */
	public static int getAllFileCount() {
		return DeviceController.getInstance().thumbHelper.count();
	}

	public static int refreshFileData() {
		return DeviceController.getInstance().startThumbService();
	}
	
	/**
	 * The arguments reach addPlainTask as filename first, then subPath, the reverse of this
	 * method's parameter order.
	 */
	public static void getFileExtInfosFileSize(String subPath, String filename) {
		DeviceController.getInstance().thumbnailDownloader.addPlainTask(filename, subPath);
		return;
	}
	/**
	 * w and h are parsed with Integer.parseInt, so a null or non-decimal string throws
	 * NumberFormatException before any task is queued; the last two task arguments are empty
	 * strings.
	 */
	public static void getFileExtInfos(String subPath, String filename, String w, String h) {
		DeviceController.getInstance().thumbnailDownloader.addTask(Integer.parseInt(w), Integer.parseInt(h), filename, subPath, "", "");
		return;
	}
	/**
	 * Queues the same task as the overload above, parsing w and h the same way.
	 */
	public static void getFileExtInfos(int index, int count, String subPath, String filename, String w, String h) {
		DeviceController.getInstance().thumbnailDownloader.addTask(Integer.parseInt(w), Integer.parseInt(h), filename, subPath, "", "");
		return;
	}
	
	/**
	 * Shuts down the thumbnailDownloader that the getFileExtInfos methods and cleanCache also use.
	 */
	public static int stopGetThumbs() {
		return DeviceController.getInstance().thumbnailDownloader.shutdown();
	}

	public static int updateDevStatus() {
		return DeviceController.getInstance().refreshCtrlParams();
	}

	public static JSONObject getDevInfos() {
		return DeviceController.getInstance().config.toJson();
	}

	public static JSONArray getAllSetData() {
		return DeviceController.getInstance().settingsManager.getAllSettings();
	}

	public static JSONObject getSetData(String strName) {
		return DeviceController.getInstance().settingsManager.getSettingItem(strName);
	}

	/**
	 * Reads every record; the next two methods ask the same helper for the first len records and
	 * for len records from index.
	 */
	public static JSONArray getAllFilesOrderByTimeDESC() {
		return DeviceController.getInstance().thumbHelper.queryAll();
	}

	public static JSONArray getFilesOrderByTimeWithLength(int len) {
		return DeviceController.getInstance().thumbHelper.queryPage(len);
	}

	public static JSONArray getFilesOrderByTimeIndexAndLength(int index, int len) {
		return DeviceController.getInstance().thumbHelper.queryRange(index, len);
	}

	/**
	 * w and h go to setVideoOffset in that order.
	 */
	public static int setShotCutSize(int w, int h) {
		return DeviceController.getInstance().setVideoOffset(w, h);
	}

	public static int cleanCache() {
		return DeviceController.getInstance().thumbnailDownloader.clearCache();
	}
	
	public static int deleteDevFile(String strSubPath)
	{
		return DeviceController.getInstance().sendFileNameCmd(strSubPath);
		
	}
	
	/**
	 * The four channels go to setCropRegion in r, g, b, alpha order.
	 */
	public static int setClearColor(float r, float g, float b, float alpha) {
		return DeviceController.getInstance().setCropRegion(r, g, b, alpha);
	}
	
	public static int changeVideoViewRatio(int ratioWidth, int ratioHeight) {
		return DeviceController.getInstance().setVideoSize(ratioWidth,
				ratioHeight);
	}
	

	public static void searchDevice() {
		DeviceController.getInstance().checkDevice();
	}

	public static void disConnectDevice() {
		DeviceController.getInstance().deinitNet();
	}

	/**
	 * downloadManager receives the file name first, then the URL, then the target path.
	 */
	public static void downloadFile(String strURL, String strDownloadPath, String strFileName) {
		DeviceController.getInstance().downloadManager.download(
				strFileName,strURL,strDownloadPath);
		return;
	}
	
	public static void downloadCancel() {
		DeviceController.getInstance().downloadManager.exitDownload();
		return;
	}

	/**
	 * The listener is registered on the controller, not on downloadManager.
	 */
	public static void setDownloadCallbackListener(W18DLToolCallbackListener listener) {
		DeviceController.getInstance().setCallbackListener(listener);
	}

	public static DVCtrlApi getDVCtrl() {
		return DeviceController.getInstance().device.getDVCtrl();
	}
}
