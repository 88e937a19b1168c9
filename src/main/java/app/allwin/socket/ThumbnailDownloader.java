/*
 * Gets a local thumbnail for a remote media file from the device's HTTP server on port 8082. It
 * first fetches the prebuilt "_ths.jpg" thumbnail. If that fails, a video (mediaType 2) larger
 * than 8,000,000 bytes has a frame decoded from its stream, and a photo (mediaType 1) is
 * downloaded in full and used as the thumbnail. It returns true only when a file was written to
 * the thumbnail path.
 */
package app.allwin.socket;

import android.graphics.Bitmap;

import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.camera.model.Device;

import app.threads.Logger;
import app.util.FileUtils;
import app.util.ImageUtils;

import http.download.HttpDownloader;

import java.io.File;
import java.io.IOException;

/**
 * 缩略图下载工具类
 * 缩略图下载失败时, 大于8M的视频使用视频解码方式获取
 */
public class ThumbnailDownloader {

    /**
     * 下载缩略图，按照文件大小做了大小区分
     */
    public static boolean downloadThumbnail(Device device, RemoteFile file) throws IOException {
        // The device's prebuilt thumbnail path is the file's URL path with "_ths.jpg" appended.
        String imgUrl = "http://" + device.ipAddrStr + ":8082" + FileUtils.getUrlPath(file.remoteUrl) + "_ths.jpg";
        HttpDownloader downloader = new HttpDownloader();
        File destImg = new File(file.getThumbnailLocalPath());
        try {
            downloader.download(imgUrl, destImg, null, false);
            // A file of 1000 bytes or less counts as a failed download and is deleted, so the
            // fallback runs.
            if (destImg.exists() && destImg.length() > 1000) {
                return true;
            } else if (destImg.exists()) {
                destImg.delete();
            }
        } catch (IOException e) {
            // A failed first download is only logged, and the fallback below still runs.
            Logger.error("AllwinUtils", e);
        }
        //下载不成功，使用客户端方式解码下载
        if (file.mediaType == 2) {
            //视频文件
            if (file.fileSize > 8 * 1000 * 1000) {
                String videoUrl = "http://" + device.ipAddrStr + ":8082" + file.remoteUrl;
                Bitmap thumb = ImageUtils.getVideoFrame(videoUrl, 3);
                if (thumb != null) {
                    // If the frame is null, control falls through to the final return false.
                    return ImageUtils.saveBitmap(thumb, file.getThumbnailLocalPath());
                }
            } else {
                Logger.info("AllwinUtils", "file is too small for thumb,size:" + file.fileSize);
                return false;
            }
        } else if (file.mediaType == 1) {
            //照片下载
            String fileUrl;
            // Adds a leading slash when it is missing, so "a.jpg" becomes "/a.jpg" and the URL
            // gets no doubled or missing separator.
            if (file.remoteUrl.startsWith("/")) {
                fileUrl = file.remoteUrl;
            } else {
                fileUrl = "/" + file.remoteUrl;
            }
            String destFileUrl = "http://" + device.ipAddrStr + ":8082" + fileUrl;
            try {
                // The full photo goes to a temporary name first, so a short or failed download
                // never sits at the thumbnail path.
                String destFile = file.getThumbnailLocalPath() + "_tmp.jpg";
                File tmpFile = new File(destFile);
                downloader.download(destFileUrl, tmpFile, null, false);
                if (tmpFile.exists() && tmpFile.length() > 1000) {
                    //重命名文件
                    FileUtils.renameFile(destFile, file.getThumbnailLocalPath());
                    return true;
                } else if (tmpFile.exists()) {
                    tmpFile.delete();
                }
            } catch (IOException e) {
            }
        }
        // Reached when every attempt failed, and also for any mediaType other than 1 or 2.
        return false;
    }

}
