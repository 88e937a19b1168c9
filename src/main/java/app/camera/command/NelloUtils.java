/*
 * Helpers for the camera command code. Two methods render bytes as hex: bytesToHexRange gives
 * uppercase over a slice, and bytesToHex gives lowercase over a whole array. Another fetches a
 * file's thumbnail over HTTP and keeps it only if it looks complete. The last tests whether the
 * app runs in real-device mode against a camera of this API type.
 */
package app.camera.command;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;

import app.threads.Logger;
import http.download.HttpDownloader;

import java.io.File;
import java.io.IOException;

public class NelloUtils {

    public static String bytesToHexRange(byte[] bb, int start, int len) {
        String value = "";
        // Reads bb[start] through bb[start + len - 1]; a range past the end of the array throws.
        for (int i = start; i < start + len; i++) {
            // Masking with 0xff stops sign extension: byte -16 gives "f0", which becomes "F0".
            String tmp = Integer.toHexString(bb[i] & 0xff);
            if (tmp.length() == 1) {
                tmp = "0" + tmp;
            }
            value += tmp.toUpperCase();
        }
        return value;
    }

    public static String bytesToHex(byte[] bArray) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bArray.length; i++) {
            String sTemp = Integer.toHexString(bArray[i] & 0xFF);
            if (sTemp.length() < 2) {
                sb.append(0);
            }
            sb.append(sTemp);
        }
        return sb.toString();
    }

    public static boolean downloadThumbnail(Device camera, RemoteFile remoteFile) {
        // The host and path are joined directly, so the remote path must carry its own leading
        // slash.
        String imgUrl = "http://" + camera.ipAddrStr + remoteFile.thumbnailRemotePath;

        HttpDownloader downloader = new HttpDownloader();
        try {
            File dstFile = new File(remoteFile.getThumbnailLocalPath());
            downloader.download(imgUrl, dstFile, null, false);

            // A file of 1000 bytes or less counts as a failed download and is deleted, so no
            // truncated thumbnail is left behind.
            if (dstFile.exists() && dstFile.length() > 1000) {
                return true;
            } else {
                if (dstFile.exists()) {
                    dstFile.delete();
                }
            }
        } catch (IOException e) {
            Logger.logException("NelloUtils", e);
        }

        return false;
    }

    /**
     * 判断是否运行在实体机上并且使用nello的API
     */
    public static boolean isOnRealDevice(Device camera) {
        // Both conditions must hold: API type 4 and the SDK's app mode set to real.
        return camera.devApiType == 4
                && DalterexSDK.appMode == AppMode.onreal;
    }
}
