/*
 * Static helpers for the remote album. They cover a thumbnail download that falls back to the full
 * file for media type 1, command-map pruning, parking-file name checks, and device and app-mode
 * tests.
 */
package album.device.router;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;

import app.camera.cmd.CameraSettings;
import app.camera.cmd.CommandSpec;
import app.threads.Logger;
import app.util.FileUtils;
import app.util.TextCheckUtils;
import http.download.HttpDownloader;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class ThumbnailUtil {

    public static boolean downloadThumbnail(Device device, RemoteFile remoteFile) {
        String savePath;
        CameraSettings settings = (CameraSettings) device.cmdMap;
        String remoteUrl = settings.getThumbnailUrl(remoteFile, device);
        String fileUrl;
        if (remoteFile.mediaType == 1) {
            fileUrl = remoteFile.remoteUrl;
        } else {
            fileUrl = remoteUrl;
        }
        fileUrl = "http://" + device.ipAddrStr +  fileUrl;
        // constructing the http downloader
        HttpDownloader httpDownloader = new HttpDownloader();
        try {
            savePath = remoteFile.getThumbnailLocalPath();
            File targetFile = new File(savePath);
            httpDownloader.download(fileUrl, targetFile, null, false);
            // A download of 1000 bytes or fewer counts as failed and is deleted, so this step
            // never keeps a file that small at the thumbnail path.
            if(targetFile.exists() && targetFile.length() > 1000) {
                return true;
            } else if (targetFile.exists()) {
                targetFile.delete();
            }
        } catch (IOException e) {
            Logger.logException("MStarUtils", e);
        }
        if(remoteFile.mediaType == 1) {
            // try original photo
            fileUrl = remoteFile.remoteUrl.startsWith("/") ? remoteFile.remoteUrl : "/"+remoteFile.remoteUrl;
            fileUrl = "http://" + device.ipAddrStr +  fileUrl;
            try {
                // The fallback writes to a temporary name. It moves the file onto the thumbnail
                // path only after the file passes the same size check.
                savePath = remoteFile.getThumbnailLocalPath() + "_tmp.jpg";
                File targetFile = new File(savePath);
                httpDownloader.download(fileUrl, targetFile, null, false);
                if(targetFile.exists() && targetFile.length() > 1000) {
                    FileUtils.moveFile(savePath, remoteFile.getThumbnailLocalPath());
                    return true;
                } else if (targetFile.exists()) {
                    targetFile.delete();
                }
            } catch (IOException e) {
                // a failed fallback download is reported as a plain failure
            }
        }
        // Reached when both attempts fail, or when the first attempt fails for any media type
        // other than 1.
        return false;
    }

    public static void removeCommand(Map<String, CommandSpec> cmdMap, AbsApi api) {
        String name = api.name();
        cmdMap.remove(name);
    }

    public static boolean isParkingFile(String name) {
        if (TextCheckUtils.isBlank(name) ) return false;
        name = name.toUpperCase();
        // Matching uses the upper-cased name. So "a_t.mp4" matches through "_T.", and "x[p1].jpg"
        // matches through "[P".
        return name.contains("_T.") || name.contains("[P") || name.contains("PARKING");
    }

    public static boolean isEnabledForDevice(Device device) {
        return true;
    }

    public static boolean isSpecialAppModeCamera(Device device) {
        // Requires devType 2 and one of seven app modes.
        return device.devType == 2 &&  (DalterexSDK.appMode == AppMode.kycam2 || DalterexSDK.appMode == AppMode.Viidure
                || DalterexSDK.appMode == AppMode.theta || DalterexSDK.appMode == AppMode.xbhk || DalterexSDK.appMode == AppMode.sargo
                || DalterexSDK.appMode == AppMode.skycamm || DalterexSDK.appMode == AppMode.kaedear);
    }

    public static boolean isSupportedBrand(Device device) {
        // A null sp passes, because equalsIgnoreCase returns false for null.
        return !"BOTAI".equalsIgnoreCase(device.sp) && !"Yeestek".equalsIgnoreCase(device.sp);
    }

}
