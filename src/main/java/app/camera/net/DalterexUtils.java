/*
 * Helpers for device traffic. One method fetches a remote file's thumbnail over HTTP from the
 * device's IP address, and another tests the device's soc text. Two more turn org.json arrays into
 * String arrays. The download is written to a temp file beside the final thumbnail path and is
 * renamed to that path only when it is large enough.
 */
package app.camera.net;

import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.camera.model.Device;

import app.threads.Logger;
import app.util.FileUtils;
import http.download.HttpDownloader;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;

public class DalterexUtils {
	public static final int FORMAT_DURATION_MAX = 70;
	/**
	 * Downloads the thumbnail of a remote file from the device.
	 *
	 * @return true if the thumbnail was saved locally
	 */
    public static boolean downloadThumbnail(Device device, RemoteFile file) {
        String remoteThumbnailUrl = "http://" + device.ipAddrStr + "/app/getthumbnail?file=" + file.remoteUrl;
        HttpDownloader downloader = new HttpDownloader();
        try {
            // The download goes to the thumbnail path plus "_tmp.jpg", so a partial file never
            // sits at the final path.
            String localTmpThumbnail = file.getThumbnailLocalPath() + "_tmp.jpg";
            File thumbnailFile = new File(localTmpThumbnail);
            downloader.download(remoteThumbnailUrl, thumbnailFile, null, false);
            // A file of 1000 bytes or less counts as failed and is deleted. That result returns
            // false without trying the fallback, because only an IOException reaches it.
            if (thumbnailFile.exists() && thumbnailFile.length() > 1000) {
                FileUtils.renameFile(localTmpThumbnail, file.getThumbnailLocalPath());
                return true;
            } else {
                if (thumbnailFile.exists()) {
                    thumbnailFile.delete();
                }
            }
        } catch (IOException e) {
            Logger.warn("DalterexUtils",e.getMessage());
            if (file.mediaType == RemoteFile.MEDIA_TYPE_IMAGE) {
                // photos: fall back to downloading the image file itself
                String tmpRemote = file.remoteUrl;
                if(!tmpRemote.startsWith("/")) {
                    tmpRemote = "/" + tmpRemote;
                }
                remoteThumbnailUrl = "http://" + device.ipAddrStr + tmpRemote;
                try {
                    String localTmpThumbnail = file.getThumbnailLocalPath() + "_tmp.jpg";
                    File thumbnailFile = new File(localTmpThumbnail);
                    downloader.download(remoteThumbnailUrl, thumbnailFile, null, false);
                    if (thumbnailFile.exists() && thumbnailFile.length() > 1000) {
                        FileUtils.renameFile(localTmpThumbnail, file.getThumbnailLocalPath());
                        return true;
                    } else {
                        if (thumbnailFile.exists()) {
                            thumbnailFile.delete();
                        }
                    }
                } catch (IOException e2) {

                }
            }
        }
        // Reached on every failure: a small download, an IOException for a non-image file, or a
        // failed fallback, whose exception is dropped.
        return false;
    }

    /**
     * Case-insensitive match on soc; a null soc gives false.
     */
    public static boolean isEeasytech(Device currentDevice) {
        return "eeasytech".equalsIgnoreCase(currentDevice.soc);
    }

    /**
     * Returns null, not an empty array, for a null or empty input. Entries that are not numbers
     * become "0" through optInt.
     */
    public static String[] toIntStrings(JSONArray voltageArray) {
        String[] voltageOptions = null;
        if(voltageArray != null && voltageArray.length() > 0) {
            voltageOptions = new String[voltageArray.length()];
            for(int i=0; i<voltageOptions.length; i++) {
                voltageOptions[i] = String.valueOf(voltageArray.optInt(i));
            }
        }
        return voltageOptions;
    }

    /**
     * Same null rule as toIntStrings. optString gives each entry's text, so [5, "a"] becomes {"5",
     * "a"}.
     */
    public static String[] toStrings(JSONArray option) {
        String[] resultOptions = null;
        if(option != null && option.length() > 0) {
            resultOptions = new String[option.length()];
            for(int i=0; i<resultOptions.length; i++) {
                resultOptions[i] = option.optString(i);
            }
        }
        return resultOptions;
    }
}
