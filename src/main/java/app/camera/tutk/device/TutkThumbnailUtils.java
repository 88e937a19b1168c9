/*
 * Fetches a thumbnail for a remote file into its thumbnail local path and reports whether one was
 * stored. For a video it first tries a ".thm" file beside the video. If that fails and the video
 * is over 8000000 bytes, it saves a frame grabbed from the video stream. For an image it downloads
 * the full file to a temp path and moves it into place. A download of 1000 bytes or less is
 * deleted and counts as a failure.
 */
package app.camera.tutk.device;

import android.graphics.Bitmap;

import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.camera.model.Device;

import app.threads.Logger;
import app.util.FileUtils;
import app.util.ImageUtils;
import http.download.HttpDownloader;

import java.io.File;
import java.io.IOException;

public class TutkThumbnailUtils {
    public static boolean downloadThumbnail(Device p, RemoteFile f) throws IOException {
        HttpDownloader hd = new HttpDownloader();
        if(f.mediaType == RemoteFile.MEDIA_TYPE_VIDEO) {
            // Same remote path with the extension replaced by ".thm", after stripExtension.
            String url = "http://" + p.ipAddrStr + ":8082" + FileUtils.stripExtension(f.remoteUrl) + ".thm";
            File dest = new File(f.getThumbnailLocalPath());
            try {
                hd.download(url, dest, null, false);
                if(dest.exists() && dest.length() > 1000) {
                    return true;
                } else {
                    if(dest.exists()) {
                        dest.delete();
                    }
                }
            } catch(IOException e) {
                Logger.logError("TutkUtils", e);
            }

            // The frame fallback runs only after the ".thm" attempt failed; smaller files end with
            // false.
            if(f.fileSize > 8000000L) {
                Bitmap bitmap = ImageUtils.getVideoFrame("http://" + p.ipAddrStr + ":8082" + f.remoteUrl, 3);
                if(bitmap != null) {
                    return ImageUtils.saveBitmap(bitmap, f.getThumbnailLocalPath());
                }
            } else {
                Logger.logWarn("TutkUtils", "file is too small for thumb,size:" + f.fileSize);
            }
        } else if(f.mediaType == RemoteFile.MEDIA_TYPE_IMAGE) {
            String path;
            // Normalises the path, e.g. "a/b.jpg" becomes "/a/b.jpg", so the URL has exactly one
            // slash after the port.
            if(f.remoteUrl.startsWith("/")) {
                path = f.remoteUrl;
            } else {
                path = "/" + f.remoteUrl;
            }
            String url = "http://" + p.ipAddrStr + ":8082" + path;
            try {
                // Downloads to a "_tmp.jpg" sibling so a short or failed download never replaces
                // the thumbnail path.
                String destPath = f.getThumbnailLocalPath() + "_tmp.jpg";
                File dest = new File(destPath);
                hd.download(url, dest, null, false);
                if(dest.exists() && dest.length() > 1000) {
                    FileUtils.moveFile(destPath, f.getThumbnailLocalPath());
                    return true;
                } else {
                    if(dest.exists()) {
                        dest.delete();
                    }
                }
            } catch(IOException ignored) {
            }
        }
        // Reached on every failure path, including IOExceptions during the image download, which
        // are swallowed.
        return false;
    }

}
