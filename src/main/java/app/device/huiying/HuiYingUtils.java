/*
 * Static helpers for this camera family: turning a JSONArray into strings, testing an SSID prefix
 * and fetching a small thumbnail over HTTP.
 */
package app.device.huiying;

import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.camera.model.Device;

import app.threads.Logger;
import app.util.FileUtils;
import app.util.TextCheckUtils;
import http.download.HttpDownloader;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;

public class HuiYingUtils {

	public static String[] toStringArray(JSONArray jsonArray) {
		// Null or empty input gives null rather than an empty array.
		if (jsonArray == null || jsonArray.length() == 0) {
			return null;
		}
		String[] strings = new String[jsonArray.length()];
		for (int i = 0; i < jsonArray.length(); i++) {
			strings[i] = jsonArray.optString(i);
		}
		return strings;
	}

	public static boolean isPkPrefix(String ssid) {
		// Case-insensitive, so "PK01" and "pk01" both match; a blank SSID does not.
		return !TextCheckUtils.isBlank(ssid) && ssid.toLowerCase().startsWith("pk");
	}

	public static boolean downloadThumbnail(Device device, RemoteFile remoteFile) {
		// The thumbnail lies beside the file: remoteUrl with ".jpg" in place of its extension.
		String remoteUrl = "http://" + device.ipAddrStr + FileUtils.stripExtension(remoteFile.remoteUrl) + ".jpg";
		HttpDownloader httpDownloader = new HttpDownloader();
		File localThumbnailFile = new File(remoteFile.getThumbnailLocalPath());
		try {
			httpDownloader.download(remoteUrl, localThumbnailFile, null, false);
			// A file of 1000 bytes or less is treated as failed and deleted, as is any partial
			// file after an IOException; true means a usable thumbnail stays on disk.
			if (localThumbnailFile.exists() && localThumbnailFile.length() > 1000) {
				return true;
			} else if (localThumbnailFile.exists()) {
				localThumbnailFile.delete();
			}
		} catch (IOException e) {
			Logger.error("HuiYingUtils",e);
			if (localThumbnailFile.exists()) {
				localThumbnailFile.delete();
			}
		}
		return false;
	}
}
