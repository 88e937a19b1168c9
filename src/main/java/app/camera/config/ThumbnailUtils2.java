/*
 * Helper routines for a networked camera: making album cover thumbnails, parsing the device
 * description JSON into CameraSettings, and reading typed values from string parameter maps.
 * createThumbnail handles one file synchronously. Images are downloaded and scaled locally; other
 * media are requested from the device by command and polled for about three seconds, with an HTTP
 * frame grab as fallback. extractVideoThumbnails only wires listeners onto the shared thumbnail
 * stream and the shared H.264 decoder singleton; frames arriving later are decoded or written raw
 * and announced on the EventBus. The getString helpers also read the PRODUCT_INFO reply in
 * CapabilityFactory.
 */
package app.camera.config;

import android.graphics.Bitmap;

import androidx.collection.ArrayMap;

import com.jieli.lib.dv.control.player.VideoThumbnail;
import com.dalterex.app.core.fw.msg.AlbumEBusMsg;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.model.VBaseFile;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.core.modules.camera.model.Device;

import camera.cmd.model.CameraSettings;
import camera.cmd.model.CmdInfoWrapper;
import camera.cmd.model.PreviewInfo;
import app.camera.cmd.CommandSpec;
import app.threads.FileUtils;
import app.threads.IoUtils;
import app.threads.Logger;
import app.threads.ThreadUtils;
import app.threads.VideoUtils;
import app.util.ImageUtils;
import app.util.TextCheckUtils;
import rtsp.decoder.H264SimpleDecoder;
import org.greenrobot.eventbus.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  杰理设备工具：封面缩略图、设备描述解析、参数读取
 */

public class ThumbnailUtils2 {
    public static final String TAG = "JieliUtils";

    // =========== 根据远程文件创建封面缩略图
    public static boolean createThumbnail(Device dev, RemoteFile remoteFile) throws IOException {
        // Base URL on port 8080 of the device, used only by the fallback frame grab below.
        String httpRoot = "http://" + dev.ipAddrStr + ":8080";
        // Image branch: the full image is downloaded once to the big-thumbnail path and kept
        // there, then scaled into the small thumbnail. It returns true if the small thumbnail
        // already exists or was saved.
        if (remoteFile.mediaType == RemoteFile.MEDIA_TYPE_IMAGE) {
            if (remoteFile.isThumbnailExists()) {
                return true;
            }
            // Any exception here, including a failed download, is logged and becomes a false
            // result rather than being thrown.
            try {
                File thumbFile = new File(remoteFile.getBigThumbnailLocalPath());
                if (!thumbFile.exists()) {
                    // Downloaded only when the big file is absent; a file left by an earlier call
                    // is reused.
                    dev.getTransportLayer(Device.FILE_TP).download(remoteFile.remoteUrl, thumbFile, null, false);
                }
                if (thumbFile.exists()) {
                    // Checked again after the download so an existing small thumbnail is not
                    // rewritten.
                    if (remoteFile.isThumbnailExists()) {
                        return true;
                    }
                    // Decoded scaled toward THUMB_WIDTH by THUMB_HEIGHT. A null bitmap, such as
                    // from an unreadable file, ends in false.
                    Bitmap bitmap = ImageUtils.decodeScaledBitmap(thumbFile.getAbsolutePath(), VBaseFile.THUMB_WIDTH, VBaseFile.THUMB_HEIGHT);
                    if (bitmap != null) {
                        return ImageUtils.saveBitmap(bitmap, remoteFile.getThumbnailLocalPath());
                    }
                }
            } catch (Exception e) {
                Logger.e(TAG, e.getMessage());
            }
            return false;
        }

        // 非图片类型，请求设备生成封面
        ArrayMap<String, String> arrayMap = new ArrayMap<>();

        // The first character of the remote URL is dropped, e.g. "/DCIM/a.mov" is sent as
        // "DCIM/a.mov".
        arrayMap.put("path_0", remoteFile.remoteUrl.substring(1));

        // The reply is not inspected; success is judged only by the thumbnail file appearing and
        // the running flag.
        JieliManager.getInstance().sendCommand(CmdInfoWrapper.createSetCmd("MULTI_COVER_FIGURE", arrayMap));

        // 等待时限超过3秒，或者获取到了
        JieliManager.getInstance().running = true;
        File thFile = new File(remoteFile.getThumbnailLocalPath());
        int time = 0;
        // running was raised just above. The loop sleeps in 200 ms steps until the thumbnail file
        // exists and running is false, or until 3000 ms have been counted.
        while (time < 3000 && (!thFile.exists() || JieliManager.getInstance().running)) {
            time += 200;
            ThreadUtils.sleep(200);
        }
        // Trace: each sleep adds 200, so if both conditions hold after the 4th sleep, time is 800
        // and the result is true. If they already hold at the start, time stays 0. After 15 sleeps
        // time is 3000 and the fallback below runs.
        if (time < 3000) {
            return true;
        } else {
            Logger.e(TAG, "jieli api thumb failed :" + remoteFile.remoteUrl);
            // Fallback: grab a frame straight from the file's HTTP URL on the device and save it
            // as the thumbnail; false if no frame comes back.
            Bitmap bitmap = ImageUtils.getVideoFrame(httpRoot + remoteFile.remoteUrl, 3);
            if (bitmap != null) {
                return ImageUtils.saveBitmap(bitmap, remoteFile.getThumbnailLocalPath());
            }
        }
        return false;
    }


    // =========== 由设备推送的缩略图流提取视频封面
    public static void extractVideoThumbnails(RemoteFile remoteFile) {
        // Uses the manager's shared thumbnail receiver. The stream is created against the client's
        // address only when it is not already receiving, so repeated calls reuse the running
        // stream.
        VideoThumbnail videoThumbnail = JieliManager.getInstance().getThumbnail();

        H264SimpleDecoder decoder = H264SimpleDecoder.getInstance();
        if (!videoThumbnail.isReceiving()) {
            videoThumbnail.create(2226, JieliManager.getInstance().client.getAddress());
        }
        // The decoder is a shared singleton. Width and height are set to 320x180 after every init,
        // here and in the reset below.
        decoder.init();
        decoder.width = 320;
        decoder.height = 180;
        // 设置帧回调
        videoThumbnail.setOnFrameListener((frame, mediaInfo) -> {
            // Runs later, as the device pushes frames; the outer method returns right after
            // registering the listeners. The captured remoteFile is used for every frame, so when
            // it is non-null each saved frame goes to the same path and overwrites the previous
            // one.
            if (frame != null && mediaInfo != null) {
                String path = mediaInfo.getPath();
                int frameType = VideoUtils.getFrameType(frame);
                Logger.w(TAG, "onFrameReceivedListener: mediaInfo =[" + mediaInfo.toString() + "],frameType:" + frameType);
                // Only these two frame types go through the decoder; every other frame's bytes are
                // written to disk unchanged.
                if (frameType == 0xA1A1 || frameType == 0xC2C2) { // 需要解码的视频帧
                    int width = mediaInfo.getWidth();
                    int height = mediaInfo.getHeight();
                    // A frame whose reported size is not positive is skipped without decoding, but
                    // the decoder is still reset below.
                    if (width > 0 && height > 0) {
                        Bitmap bitmap = decoder.decode(frame);
                        if (bitmap != null) {
                            String savePath = getThumbnailPath(remoteFile, path);
                            if (ImageUtils.saveBitmap(bitmap, savePath)) {
                                // The album is notified only after the bitmap was saved; a failed
                                // save posts nothing.
                                EventBus.getDefault().post(new AlbumEBusMsg(0x00030403, remoteFile));
                            }
                        } else {
                            Logger.e(TAG, "Error:decode failed.");
                        }
                    } else {
                        Logger.e(TAG, "Error:width&height=" + width + " + " + height);
                    }

                    if (decoder != null) {
                        // Released after every frame that reaches the decode branch, including
                        // frames that fail to decode, then initialised again for the next frame.
                        decoder.release();
                        decoder.init();
                        decoder.width = 320;
                        decoder.height = 180;
                    }
                } else {
                    // 其余帧数据直接保存为封面
                    File file = saveThumbnailFrame(remoteFile, frame, path);
                    // The raw bytes were written as the cover; a message is posted only if the
                    // file exists afterwards.
                    if (file != null) {
                        EventBus.getDefault().post(new AlbumEBusMsg(0x00030403, remoteFile));
                    }
                }
            } else {
                Logger.e(TAG, "onFrame: object is null");
            }
        });
        // 设置完成回调
        videoThumbnail.setOnCompletedListener(() -> {
            Logger.w(TAG, "-MULTI_VIDEO_COVER- thumb stream data all completed.");
            // Releases the shared decoder once the stream reports completion; no new init follows
            // here.
            if (decoder != null) {
                decoder.release();
            }
        });
    }

// =========== 其他方法

    // 根据摄像头索引和设备描述构造预览参数
    public static PreviewInfo createPreviewInfo(Device dev, CameraSettings desc) {
        PreviewInfo previewInfo = new PreviewInfo();
        int camNumIndex = dev.params.camNumIndex;
        // camNumIndex 1 and 2 pass through as cameraType, and any other value, including 0 or
        // negatives, maps to 0.
        if (camNumIndex == 1) {
            previewInfo.cameraType = 1;
        } else if (camNumIndex == 2) {
            previewInfo.cameraType = 2;
        } else {
            previewInfo.cameraType = 0;
        }
        // Stream mode and format come from the parsed description, so desc must be non-null.
        previewInfo.streamMode = desc.getStreamMode();
        previewInfo.streamFormat = desc.getStreamFormat();
        previewInfo.channelFlag = 1;
        int cameraType = previewInfo.cameraType;
        TextCheckUtils.isBlank(dev.sp);
        if (dev.params.getCamCount(dev) > 1) {
            previewInfo.channelFlag = 1;
        }
        // channelFlag and previewFlag are both 1 on return.
        previewInfo.previewFlag = 1;
        return previewInfo;
    }

    /*
     * 根据分辨率等级返回宽高
     */
    public static int[] getResolution(int resolution) {
        // Level 2 gives 1920x1080 and level 0 gives 640x480. Every other value, including 1 or a
        // negative, gives 1280x720. A new array is returned on each call.
        if (2 == resolution) {
            return new int[]{1920, 1080};
        } else if (0 == resolution) {
            return new int[]{640, 480};
        }
        return new int[]{1280, 720};
    }

    public static int getInt(ArrayMap<String, String> params, String key) {
        // A stored "0" and a missing or unparsable value both read as 0 here; use getIntOrDefault
        // when they must be told apart.
        return getIntOrDefault(params, key, 0);
    }

    public static int getIntOrDefault(ArrayMap<String, String> params, String key, int defValue) {
        // Any parse failure falls back to defValue. "42" gives 42, while " 42", "4.2" or
        // "3000000000" (beyond int range) give defValue.
        String s = params.get(key);
        if (s != null) {
            try {
                return Integer.valueOf(s);
            } catch (Exception e) { /* ignore */ }
        }
        return defValue;
    }

    public static String getString(ArrayMap<String, String> params, String key) {
        // Returns an empty string rather than null for missing keys, so callers test the result
        // with isBlank.
        return getStringOrDefault(params, key, "");
    }

    public static String getStringOrDefault(ArrayMap<String, String> params, String key, String defaultStr) {
        String s = params.get(key);
        // A present but blank value counts as missing and yields defaultStr.
        if (!TextCheckUtils.isBlank(s)) {
            return s;
        }
        return defaultStr;
    }


    public static boolean isJieliDevice(Device device) {
        return device.devType == 4;
    }

    public static boolean isLegacyModel(String model, String nType) {
        // Both arguments must be non-null: nType is dereferenced first, and model only when nType
        // is not "3". The model test ignores case, e.g. "AB_T_01" lowers to "ab_t_01", which
        // contains "t_", so the result is true.
        return nType.equals("3") || model.toLowerCase().contains("t_");
    }

    /**
     * 解析设备描述的 json 信息
     * @param jsonString json字符串
     * @return CameraSettings 对象，字符串为空时返回 null
     */
    public static CameraSettings parseDeviceDesc(String jsonString) {
        // Logs the whole raw description before parsing.
        Logger.w(TAG, "deviceDescTxt=\n" + jsonString);
        CameraSettings cs = null;
        // Blank input returns null; otherwise a CameraSettings object is always returned.
        if (!TextCheckUtils.isBlank(jsonString)) {
            cs = new CameraSettings();

            JSONObject descObj;
            JSONArray jsonArray;
            String arrJsonString;
            String[] arrString;

            // A JSONException at any key stops parsing there but keeps the fields already set, so
            // the caller gets a partly filled object rather than null.
            try {
                descObj = new JSONObject(jsonString);

                String tmp;
                // 获取UUID
                if (descObj.has("uuid")) {
                    tmp = descObj.getString("uuid");
                    // Each text field is passed on only when its key is present and its value
                    // non-blank; absent keys leave the CameraSettings defaults.
                    if (!TextCheckUtils.isBlank(tmp)) cs.onStatusText(tmp);
                }

                //获取产品类型
                if (descObj.has("product_type")) {
                    tmp = descObj.getString("product_type");
                    if (!TextCheckUtils.isBlank(tmp)) cs.onProductHint(tmp);
                }

                //获取匹配的app类型
                if (descObj.has("match_app_type")) {
                    tmp = descObj.getString("match_app_type");
                    if (!TextCheckUtils.isBlank(tmp)) cs.onFirmwareHint(tmp);
                }

                //获取固件版本
                if (descObj.has("firmware_version")) {
                    tmp = descObj.getString("firmware_version");
                    if (!TextCheckUtils.isBlank(tmp)) cs.onDeviceType(tmp);
                }

                //获取设备类型
                if (descObj.has("device_type")) {
                    tmp = descObj.getString("device_type");
                    if (!TextCheckUtils.isBlank(tmp)) cs.onDeviceName(tmp);
                }

                //获取 support_bumping
                if (descObj.has("support_bumping")) {
                    String support = descObj.getString("support_bumping");
                    // Only the exact string "1" counts as true; any other value, such as "true" or
                    // "0", sets false.
                    if ("1".equals(support)) {
                        cs.setSupportsVideo(true);
                    } else {
                        cs.setSupportsVideo(false);
                    }
                }

                //获取 rts_type
                if (descObj.has("rts_type")) {
                    String mode = descObj.getString("rts_type");
                    // "0" selects mode 0, and any other value selects mode 1.
                    if ("0".equals(mode)) {
                        cs.setMode(0);
                    } else {
                        cs.setMode(1);
                    }
                }

                //获取网络类型
                if (descObj.has("net_type")) {
                    String type = descObj.getString("net_type");
                    // Only "0" and "1" are applied; any other value leaves the index unchanged.
                    if ("0".equals(type)) {
                        cs.setIndex(0);
                    } else if ("1".equals(type)) {
                        cs.setIndex(1);
                    }
                }

                //获取 support_projection
                if (descObj.has("support_projection")) {
                    String support = descObj.getString("support_projection");
                    if ("1".equals(support)) {
                        cs.setSupportsPhoto(true);
                    } else {
                        cs.setSupportsPhoto(false);
                    }
                }

                //前摄像头支持项
                if (descObj.has("forward_support")) {
                    // The value is read with getString and parsed again as a JSONArray. Blank
                    // entries leave null in their slot so positions are kept, e.g. ["a","","b"]
                    // becomes {"a", null, "b"}. The same pattern repeats for the five lists below.
                    arrJsonString = descObj.getString("forward_support");
                    if (!TextCheckUtils.isBlank(arrJsonString)) {
                        jsonArray = new JSONArray(arrJsonString);
                        arrString = new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            tmp = jsonArray.getString(i);
                            if (!TextCheckUtils.isBlank(tmp)) arrString[i] = tmp;
                        }
                        cs.onSupportedTopics(arrString);
                    }
                }

                //后摄像头支持项
                if (descObj.has("behind_support")) {
                    arrJsonString = descObj.getString("behind_support");
                    if (!TextCheckUtils.isBlank(arrJsonString)) {
                        jsonArray = new JSONArray(arrJsonString);
                        arrString = new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            tmp = jsonArray.getString(i);
                            if (!TextCheckUtils.isBlank(tmp))
                                arrString[i] = tmp;
                        }
                        cs.onMenuKeys(arrString);
                    }
                }

                //图传支持设置（前摄像头）
                if (descObj.has("rtsp_forward_support")) {
                    arrJsonString = descObj.getString("rtsp_forward_support");
                    if (!TextCheckUtils.isBlank(arrJsonString)) {
                        jsonArray = new JSONArray(arrJsonString);
                        arrString = new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            tmp = jsonArray.getString(i);
                            if (!TextCheckUtils.isBlank(tmp))
                                arrString[i] = tmp;
                        }
                        cs.onSettingValues(arrString);
                    }
                }

                //图传支持设置（后摄像头）
                if (descObj.has("rtsp_behind_support")) {
                    arrJsonString = descObj.getString("rtsp_behind_support");
                    if (!TextCheckUtils.isBlank(arrJsonString)) {
                        jsonArray = new JSONArray(arrJsonString);
                        arrString = new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            tmp = jsonArray.getString(i);
                            if (!TextCheckUtils.isBlank(tmp))
                                arrString[i] = tmp;
                        }
                        cs.onCapabilityKeys(arrString);
                    }
                }

                //前摄像头录像支持设置
                if (descObj.has("forward_record_support")) {
                    arrJsonString = descObj.getString("forward_record_support");
                    if (!TextCheckUtils.isBlank(arrJsonString)) {
                        jsonArray = new JSONArray(arrJsonString);
                        arrString = new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            tmp = jsonArray.getString(i);
                            if (!TextCheckUtils.isBlank(tmp))
                                arrString[i] = tmp;
                        }
                        cs.onMenuValues(arrString);
                    }
                }

                //后摄像头录像支持设置
                if (descObj.has("behind_record_support")) {
                    arrJsonString = descObj.getString("behind_record_support");
                    if (!TextCheckUtils.isBlank(arrJsonString)) {
                        jsonArray = new JSONArray(arrJsonString);
                        arrString = new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            tmp = jsonArray.getString(i);
                            if (!TextCheckUtils.isBlank(tmp))
                                arrString[i] = tmp;
                        }
                        cs.onSettingKeys(arrString);
                    }
                }

                //app列表
                if (descObj.has("app_list")) {
                    // app_list holds a nested object. Its match_android_ver array is collected
                    // without blank entries, unlike the lists above, which keep null slots.
                    arrJsonString = descObj.getString("app_list");
                    if (!TextCheckUtils.isBlank(arrJsonString)) {
                        JSONObject jsonObject = new JSONObject(arrJsonString);
                        if (jsonObject.has("match_android_ver")) {
                            arrJsonString = jsonObject.getString("match_android_ver");
                            if (!TextCheckUtils.isBlank(arrJsonString)) {
                                jsonArray = new JSONArray(arrJsonString);

                                List<String> list = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    tmp = jsonArray.getString(i);
                                    if (!TextCheckUtils.isBlank(tmp))
                                        list.add(tmp);
                                }

                                // The callback is attached only when at least one non-blank entry
                                // exists. The sort reverses plain string order and is not numeric:
                                // ["10","9","11"] becomes ["9","11","10"].
                                if (list.size() > 0) {
                                    // 降序排列
                                    Collections.sort(list, (o1, o2) -> {
                                        if (o1.compareTo(o2) > 0) {
                                            return -1;
                                        } else if (o1.compareTo(o2) < 0) {
                                            return 1;
                                        } else {
                                            return 0;
                                        }
                                    });

                                    CameraSettings.ListCallback listener = new CameraSettings.ListCallback();
                                    listener.onItems(list);
                                    cs.setListCallback(listener);
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                Logger.e(TAG, e);
            }
        }

        return cs;
    }

    // 直接返回传入的描述
    public static CameraSettings normalizeDescription(Device dev, CameraSettings desc) {
        return desc;
    }

    public static String readTextFile(String filePath) {
        StringBuilder build = new StringBuilder();
        // A blank path yields an empty string. So does a path that is missing or not a regular
        // file, after logging.
        if (TextCheckUtils.isBlank(filePath)) return "";
        InputStreamReader reader = null;
        try {
            File file = new File(filePath);
            if (file.isFile() && file.exists()) {
                // 指定UTF-8字符集
                reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
                BufferedReader in = new BufferedReader(reader);
                String str;
                while ((str = in.readLine()) != null) {
                    // readLine strips "\n" or "\r\n" endings and "\n" is added back to each line.
                    // A file with content therefore always yields text ending in "\n", with "\r\n"
                    // turned into "\n".
                    build.append(str).append('\n');
                }
            } else {
                Logger.e(TAG, "Cannot find the specified file");
            }
        } catch (Exception e) {
            // An error partway through reading returns the lines read so far.
            Logger.e(TAG, e);
        } finally {
            IoUtils.close(reader);
        }

        return build.toString();
    }

    public static String getThumbnailPath(RemoteFile remoteFile, String filePath) {
        // With a RemoteFile, its own thumbnail path wins and filePath is not used.
        if (remoteFile != null) {
            return remoteFile.getThumbnailLocalPath();
        } else {
            String hashKey = FileUtils.hash(filePath);
            String thumbPrefix;
            String fileName;
            // Otherwise the name is a hash of the full path with a prefix chosen by a
            // case-insensitive "front" test. "/DCIM/Front/a.mov" gives "1_<hash>_thumb.jpg", and
            // any other path gives "2_<hash>_thumb.jpg", under DEV_IMG_THUMB_PATH.
            if (filePath.toLowerCase().contains("front")) {
                thumbPrefix = "1";
            } else {
                thumbPrefix = "2";
            }
            fileName = thumbPrefix + '_' + hashKey + "_thumb.jpg";
            return StorageMgr.DEV_IMG_THUMB_PATH + fileName;
        }
    }

    public static File saveThumbnailFrame(RemoteFile remoteFile, byte[] frame, String filePath) {
        String path = getThumbnailPath(remoteFile, filePath);

        // 保存封面数据
        ImageUtils.writeBytesToFile(frame, path);

        // Success is judged only by the file existing after the write; null means nothing is at
        // that path.
        File file = new File(path);
        return file.exists() ? file : null;
    }

    /**
     * 根据 key 获取兼容的 topic
     * @param names topic 映射表
     * @param key 查找的 key
     * @return 对应的 topic，找不到时返回 null
     */
    public static String getCompatibleTopic(Map<String, CommandSpec> names, String key) {
        // Returns null both when the key is absent and when it maps to null. Otherwise it returns
        // the mapped CommandSpec's command string and logs the mapping.
        String val = null;
        CommandSpec item = names.get(key);
        if (item != null) {
            val = item.command;
            Logger.i(TAG, "capatible topic:" + key + " -> " + val);
        }
        return val;
    }
}
