/*
 * Turns folder listings reported by the camera into RemoteFile objects grouped under the video,
 * urgent and image keys of a shared map. parseCapability resets device.fileFolderCountMap to one
 * zero-count entry per folder name. parseFileList merges each folder's entries with lists already
 * in the map, so repeated calls accumulate.
 */
package app.device.parser;

import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.model.RemoteImage;
import com.dalterex.app.core.modules.album.model.RemoteVideo;
import com.dalterex.app.core.modules.camera.model.Device;

import app.camera.detect.SocUtils;
import app.threads.FileUtils;
import app.threads.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FileFolderParser {

	/**
	 * Resets the folder counts from the comma-separated capability list.
	 */
	public void parseCapability(Device device, Map<String, String> fieldsMap) {
		String capablity = fieldsMap.get("capability");
		// E.g. "normal,emr" clears the map and stores normal=0 and emr=0; a blank value leaves the
		// old counts untouched.
		if (StringUtils.isBlank(capablity) == false) {
			String[] capabiltyItems = capablity.split(",");
			if (capabiltyItems.length > 0) {
				device.fileFolderCountMap.clear();
				for (int i = 0; i < capabiltyItems.length; i++) {
					device.fileFolderCountMap.put(capabiltyItems[i], 0);
				}
			}
		}
	}

	/**
	 * Resolves the ';'-separated file list of a folder into normal videos,
	 * emergency videos or images and merges them into remoteDatas.
	 */
	public void parseFileList(Device device, String folder, String filelist,
			Map<String, List<RemoteFile>> remoteDatas) {
		List<RemoteFile> videoList = new LinkedList<RemoteFile>();
		List<RemoteFile> emrList = new LinkedList<RemoteFile>();
		List<RemoteFile> imageList = new LinkedList<RemoteFile>();

		boolean hasVideo = false;
		boolean hasImage = false;
		boolean hasEmr = false;

		boolean isDual = device.isMultiCam();
		// Position is assigned only on multi-camera devices: front folders get postion 1, back
		// folders 2, and others keep the default.
		boolean isFrontFolder = isDual && folder.toLowerCase().startsWith("front") ? true : false;
		boolean isBackFolder = isDual && folder.toLowerCase().startsWith("back") ? true : false;

		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");

		// Only segments followed by ';' are read, so for "a/1.mp4;b/2.mp4" just a/1.mp4 is taken;
		// empty or blank segments, as in ";;", are skipped.
		int fromIndex = 0;
		int toIndex = filelist.indexOf(";", fromIndex);
		String folderPath = "";
		while (toIndex >= 0 && fromIndex <= toIndex) {
			folderPath = filelist.substring(fromIndex, toIndex).trim();
			if (folderPath.length() != 0) {
				String fileName = FileUtils.getFileName(folderPath);
				long time = SocUtils.parseTimestamp(fileName, format);
				// The category is chosen by substring of the folder name, tested in the order
				// norm, emr, photo; a folder matching none adds nothing.
				if (folder.contains("norm")) {
					RemoteVideo remoteVideo = new RemoteVideo();
					remoteVideo.createTime = time;
					remoteVideo.fileSize = 0;
					remoteVideo.name = fileName;
					remoteVideo.remoteUrl = folderPath;
					remoteVideo.startTime = remoteVideo.createTime / 1000;
					videoList.add(remoteVideo);
					if (isFrontFolder) {
						remoteVideo.postion = 1;
					} else if (isBackFolder) {
						remoteVideo.postion = 2;
					}
					hasVideo = true;
				} else if (folder.contains("emr")) {
					RemoteVideo remoteVideo = new RemoteVideo();
					remoteVideo.createTime = time;
					remoteVideo.fileSize = 0;
					remoteVideo.name = fileName;
					remoteVideo.remoteUrl = folderPath;
					remoteVideo.startTime = remoteVideo.createTime / 1000;
					// Emergency videos are marked with makeType 1 and land under the urgent key.
					remoteVideo.makeType = 1;
					emrList.add(remoteVideo);
					if (isFrontFolder) {
						remoteVideo.postion = 1;
					} else if (isBackFolder) {
						remoteVideo.postion = 2;
					}
					hasEmr = true;
				} else if (folder.contains("photo")) {
					RemoteFile remoteImage = new RemoteImage();
					remoteImage.createTime = time;
					remoteImage.fileSize = -1;
					remoteImage.name = fileName;
					remoteImage.remoteUrl = folderPath;
					imageList.add(remoteImage);
					if (isFrontFolder) {
						remoteImage.postion = 1;
					} else if (isBackFolder) {
						remoteImage.postion = 2;
					}
					hasImage = true;
				}
			}
			fromIndex = toIndex + 1;
			toIndex = filelist.indexOf(";", fromIndex);
		}
		// A key is replaced only when this folder yielded entries of that kind; the earlier list
		// is appended and the whole list is re-sorted by RemoteFile's natural order, so earlier
		// entries are kept.
		if (hasVideo) {
			if (remoteDatas.get("video") != null) {
				videoList.addAll(remoteDatas.get("video"));
			}
			Collections.sort(videoList);
			remoteDatas.put("video", videoList);
		}

		if (hasEmr) {
			if (remoteDatas.get("urgent") != null) {
				emrList.addAll(remoteDatas.get("urgent"));
			}
			Collections.sort(emrList);
			remoteDatas.put("urgent", emrList);
		}
		if (hasImage) {
			if (remoteDatas.get("image") != null) {
				imageList.addAll(remoteDatas.get("image"));
			}
			Collections.sort(imageList);
			remoteDatas.put("image", imageList);
		}

	}

	public void resetFileList(Device device) {
	}

	public void parseExtras(Device device, Map<String, String> fieldsMap) {
	}

}
