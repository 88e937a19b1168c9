/*
 * Static helpers for the device's XML command protocol. They read tag values from the parsed DOM
 * of an XmlRspMsg, pick one of several '#'-separated command ids using the command set the camera
 * reports, and fetch media thumbnails over HTTP. The tag readers return fallback values instead of
 * throwing: 999 for numbers, 0 for status, and "" for strings. resolveCmd and resolveCmdInfo
 * change their argument in place, and they rely on CameraService.supportCmdSet being filled
 * beforehand.
 */
package app.nvt.device;

import android.graphics.Bitmap;

import app.camera.cmd.CommandSpec;
import app.camera.detect.AbstractItemTable;
import app.camera.detect.NetworkConstants;
import app.capability.profile.NeoMeCapabilities;
import app.capability.profile.OemUtils;
import app.net.model.XmlRspMsg;
import app.threads.FileUtils;
import app.threads.Logger;
import app.util.ImageUtils;
import app.util.TextCheckUtils;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;

import http.download.HttpDownloader;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.NodeList;

public class NvtUtils {
    /**
     * Device return codes: 0 is success, the negatives are distinct failures, and -256 means an
     * unknown command.
     */
    public final static int WIFIAPP_RET_OK                 =  0;
    public final static int WIFIAPP_RET_NOFILE             = -1;
    public final static int WIFIAPP_RET_EXIF_ERR           = -2;
    public final static int WIFIAPP_RET_NOBUF              = -3;
    public final static int WIFIAPP_RET_FILE_LOCKED        = -4;
    public final static int WIFIAPP_RET_FILE_ERROR         = -5;
    public final static int WIFIAPP_RET_DELETE_FAILED      = -6;
    public final static int WIFIAPP_RET_MOVIE_FULL         = -7;
    public final static int WIFIAPP_RET_MOVIE_WR_ERROR     = -8;
    public final static int WIFIAPP_RET_MOVIE_SLOW         = -9;
    public final static int WIFIAPP_RET_BATTERY_LOW        = -10;
    public final static int WIFIAPP_RET_STORAGE_FULL       = -11;
    public final static int WIFIAPP_RET_FOLDER_FULL        = -12;
    public final static int WIFIAPP_RET_FAIL               = -13;
    public final static int WIFIAPP_RET_FW_WRITE_CHK_ERR   = -14;
    public final static int WIFIAPP_RET_FW_READ2_ERR       = -15;
    public final static int WIFIAPP_RET_FW_WRITE_ERR       = -16;
    public final static int WIFIAPP_RET_FW_READ_CHK_ERR    = -17;
    public final static int WIFIAPP_RET_FW_READ_ERR        = -18;
    public final static int WIFIAPP_RET_FW_INVALID_STG     = -19;
    public final static int WIFIAPP_RET_FW_OFFSET          = -20;
    public final static int WIFIAPP_RET_PAR_ERR            = -21;
    public final static int WIFIAPP_RET_CMD_NOTFOUND       = -256;

    public final static String NVT_IMAGE = "JPG";
    public final static String NVT_VIDEO = "MOV";
    public final static int MAIL_SOCKET_PORT = 3333;
    public final static int MAIL_SOCKET_TIME_OUT = 20 * 1000;

    /**
     * Fallback from getLongElement for a missing or non-numeric tag, so a real value of 999 cannot
     * be told apart from it.
     */
    public final static int UNSUPPORT_FUNCTION = 999;

    // tag for parsing raw xml
    public final static String DOMTAG_CMD				= "Cmd";
    public final static String DOMTAG_STATUS			= "Status";
    public final static String DOMTAG_VALUE			= "Value";
    public final static String DOMTAG_VALUE_2			= "Value2";
    public final static String DOMTAG_STRING			= "String";
    public final static String DOMTAG_FILE_FPATH			= "FPATH";
    public final static String DOMTAG_FILE_NAME			= "NAME";

    public final static String NVT_CMD_SPLID = "#";
    public static boolean isNeoOrSupported(Device device) {
        // The global NeoMe flag makes this true for every device; otherwise the per-device OEM
        // check decides.
        if (NeoMeCapabilities.isNeoMe) {
            return true;
        } else {
            return OemUtils.isSpecialDevice(device);
        }
    }
    /**
     * Tries a direct HTTP download first. Success needs the file to exist, be over 1000 bytes and
     * pass FileUtils.isValidFile, and a failing file is deleted. After that, videos over 8,000,000
     * bytes that have a remoteUrl get a frame grabbed from the stream. Every other path returns
     * false.
     */
    public static boolean downloadThumbnail(Device device, RemoteFile file) throws IOException {
        String url;
        HttpDownloader downloader = new HttpDownloader();
        if (file.mediaType == 2) {// video
            // Video URL priority: the explicit thumbnail path, then remoteUrl (or the fixed video
            // fragment plus the name) with the cmd=4001 query.
            if (!TextCheckUtils.isBlank(file.thumbnailRemotePath)) {
                // downloading thumbnail from web server.
                url = "http://" + device.ipAddrStr + file.thumbnailRemotePath;
            } else {
                String path;
                if (TextCheckUtils.isBlank(file.remoteUrl)) {
                    path = NetworkConstants.NVT_VIDEO_PATH_FRAGMENT + file.name;
                } else {
                    path = file.remoteUrl;
                }
                url = "http://" + device.ipAddrStr + path + "?custom=1&cmd=4001";
            }
        } else {
            url = "http://" + device.ipAddrStr;
            if (!file.remoteUrl.startsWith("/")) {
                url += "/";
            }
            url += file.remoteUrl;
        }

        try {
            File target = new File(file.getThumbnailLocalPath());
            downloader.download(url, target, null, false);
            if (target.exists() && target.length() > 1000 &&  FileUtils.isValidFile(file.getThumbnailLocalPath())) {
                return true;
            } else {
                if (target.exists()) {
                    target.delete();
                }
            }
        } catch (Exception e) {
            Logger.error("NvtUtils", e);
        }

        // Without a remoteUrl there is no stream to grab a frame from.
        if (TextCheckUtils.isBlank(file.remoteUrl)) {
            return false;
        }
        if (file.mediaType == 2) {// video
            // Frame grabbing is limited to videos larger than 8,000,000 bytes; a 5,000,000-byte
            // video is only logged.
            if (file.fileSize > 8000000) {
                Bitmap bm = ImageUtils.getVideoFrame("http://" + device.ipAddrStr + file.remoteUrl, 3);
                if (bm != null) {
                    return ImageUtils.saveBitmap(bm, file.getThumbnailLocalPath());
                }
            } else {
                Logger.info("NvtUtils", "file is too small for thumb,size:" + file.fileSize);
            }
        }

        return false;
    }

    public static boolean hasElement(XmlRspMsg rsp, String tagName) {
        // getElementsByTagName searches the whole document at any depth, not just the root's
        // children.
        NodeList elements = rsp.xml.getElementsByTagName(tagName);
        if (elements.getLength() > 0) {
            return true;
        }
        return false;
    }

    public static long getCmd(XmlRspMsg rsp) {
        return getLongElement(rsp, DOMTAG_CMD);
    }

    public static long getStatusCode(XmlRspMsg rsp) {
        return getLongElement(rsp, DOMTAG_STATUS);
    }

    /**
     * response string such as :<String>text</String>
     * */
    public static String getString(XmlRspMsg rsp) {
        return getStringElement(rsp, DOMTAG_STRING);
    }
    public static long getValue(XmlRspMsg rsp) {
        return getLongElement(rsp, DOMTAG_VALUE);
    }
    public static long getValue2(XmlRspMsg rsp) {
        return getLongElement(rsp, DOMTAG_VALUE_2);
    }
    public static String getValueString(XmlRspMsg rsp) {
        return getStringElement(rsp, DOMTAG_VALUE);
    }

    /**
     * get long value from xml response using tagName
     * */
    public static long getLongElement(XmlRspMsg rsp, String tagName) {
        // Uses the first matching element. Text such as " 3020" with whitespace fails parseLong
        // and yields 999, while "3020" yields 3020.
        NodeList elements = rsp.xml.getElementsByTagName(tagName);
        try {
            if (elements.getLength() > 0) {
                return Long.parseLong(elements.item(0).getTextContent());
            }
        } catch (Exception e) {
            Logger.w("NvtUtils", "getElementInt fail :" + e);
        }
        return UNSUPPORT_FUNCTION;
    }

    public static int getStatus(XmlRspMsg rsp) {
        // 0 is returned both for a missing or unparsable Status and for a real status 0, which is
        // WIFIAPP_RET_OK.
        NodeList elements = rsp.xml.getElementsByTagName(DOMTAG_STATUS);
        try {
            if (elements.getLength() > 0) {
                return Integer.valueOf(elements.item(0).getTextContent());
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * get string value from xml response using tagName
     * */
    public static String getStringElement(XmlRspMsg rsp, String tagName) {
        // A missing tag gives "", and an empty element also gives "".
        NodeList elements = rsp.xml.getElementsByTagName(tagName);
        String v = "";
        if (elements.getLength() > 0) {
            v = elements.item(0).getTextContent();
        }
        return v;
    }

    public static void putCmdPlaceholder(Map<String, CommandSpec> map, AbsApi key) {
        // Registers an empty CommandSpec under the enum constant's name and replaces any existing
        // entry.
        map.put(key.name(), new CommandSpec(""));
    }

    /**
     * 解析多CMD 的 情况。
     * 例如 1095#1099#2285 , < 1099 1095 2285 >
     * */
    public static String resolveCmdInfo(CommandSpec commandSpec) {
        // The outer loop is over the supported set, so when several alternatives are supported the
        // set's iteration order picks the winner, not the list order. For example, propertyName
        // "1095#1099#2285" with set {1099} substitutes 1099 into command and sets propertyName to
        // "1099". If nothing matches or the set is empty, propertyName becomes "" and command is
        // left unchanged.
        if (!TextCheckUtils.isBlank(commandSpec.propertyName) && commandSpec.propertyName.contains(NvtUtils.NVT_CMD_SPLID)) {
            Set<String> items = CameraService.supportCmdSet;
            if (null != items && items.size() > 0) {
                String[] sub = commandSpec.propertyName.split(NvtUtils.NVT_CMD_SPLID);
                for (String it : items) {
                    for (String ch : sub) {
                        if (ch.equals(it)) {
                            String innerCmd = commandSpec.command;
                            String empty = commandSpec.propertyName;
                            // Replaces the whole '#' list inside command, so command must contain
                            // propertyName verbatim for the substitution to take effect.
                            commandSpec.command = innerCmd.replace(empty, ch);
                            commandSpec.propertyName = it;
                            return commandSpec.command;
                        }
                    }
                }
            }
            commandSpec.propertyName = "";
        }

        return commandSpec.command;
    }

    /**
     * 解析多CMD 的 情况。
     * 例如 1095#1099#2285 , < 1099 1095 2285 >
     * */
    public static String resolveCmd(AbsApi api) {
        // Same resolution as resolveCmdInfo, applied to the API's cmd and url. When nothing
        // matches, cmd becomes "" while url keeps the '#' list.
        if (api.cmd != null && api.cmd.contains(NvtUtils.NVT_CMD_SPLID)) {
            Set<String> items = CameraService.supportCmdSet;
            if (null != items && items.size() > 0) {
                String[] sub = api.cmd.split(NvtUtils.NVT_CMD_SPLID);
                for (String it : items) {
                    for (String ch : sub) {
                        if (ch.equals(it)) {
                            // Because api is changed in place, later calls see no '#' and return
                            // the already resolved url.
                            api.url = api.url.replace(api.cmd, ch);
                            api.cmd = ch;
                            return api.url;
                        }
                    }
                }
            }
            api.cmd = "";
        }

        return api.url;
    }

    /**
     * Prefers the device's command table entry keyed by the enum name. Without a device, a table
     * or an entry, it falls back to the API's own cmd. The result is "" when none of the
     * alternatives is supported.
     */
    public static String getCmdForApi(AbsApi api, Device dev) {
        if (null != dev) {
            AbstractItemTable table = dev.cmdMap;
            if (null != table) {
                Map<String, CommandSpec> items = table.getItems();
                CommandSpec spec = items.get(api.name());
                if (null != spec) {
                    NvtUtils.resolveCmdInfo(spec);
                    return spec.propertyName;
                }
            }
        }

        NvtUtils.resolveCmd(api);
        return api.cmd;
    }

    public static boolean isFinalCamx(Device device) {
        // Both conditions are required: the app mode and the "Noga25Pro_" version prefix.
        return DalterexSDK.appMode == AppMode.finalcamx && device.version.startsWith("Noga25Pro_");
    }
}
