/*
 * Holds helpers for HiSilicon-style dash cams that the device is reached through over plain HTTP.
 * isSpecialDevice matches devices by brand, model and sp, and needsDirectDownload builds on that
 * result. downloadThumbnail first tries the camera's .THM file; for images only, it falls back to
 * the full picture, saving it as the thumbnail. sendHisiGetRequest writes a raw GET to a CGI
 * action under /cgi-bin/hisnet/ and never reads a reply. The path constants are prefixes that
 * callers complete by appending a parameter type.
 */
package app.camera.hisi;

import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.camera.model.Device;

import app.threads.IoUtils;
import app.threads.Logger;
import app.util.FileUtils;
import app.util.TextCheckUtils;
import http.download.HttpDownloader;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.Charset;

/**
 * 海思工具类
 */
public class HisiUtils {

    // 海思CGI命令路径，请求URL为 /cgi-bin/hisnet/{action}
    public static final String COMM_PARAM_VALUE_SET_PATH = "setcommparam.cgi?";
    /**
     * The query and capability prefixes end in "&-type=", so the caller appends a type name:
     * COMM_PARAM_VALUE_QUERY_PATH + "LOW_POWER_PROTECT" gives
     * "getcommparam.cgi?&-type=LOW_POWER_PROTECT".
     */
    public static final String COMM_PARAM_VALUE_QUERY_PATH = "getcommparam.cgi?&-type=";
    public static final String COMM_PARAM_CAPABILITY_PATH = "commparamcapability.cgi?&-type=";

    /**
     * 是否是特殊海思设备：如x1，2950
     */
    public static boolean isSpecialDevice(Device dev) {


        // The blank checks come before equals so a null brand or model never reaches it; brand and
        // model must match exactly, case included.
        if (!TextCheckUtils.isBlank(dev.brand) && !TextCheckUtils.isBlank(dev.model)) {
            if (dev.brand.equals("WJC") && (dev.model.equals("X1") ||
                    dev.model.equals("2950"))) {
                return true;
            }
        }

        // Calling equalsIgnoreCase on the literal keeps a null sp from throwing; it simply fails
        // to match.
        if ("HUIYING".equalsIgnoreCase(dev.sp)) {
            return true;
        }

        return false;
    }


    public static boolean downloadThumbnail(Device dev, RemoteFile remoteFile) {
        String filename = FileUtils.stripExtension(remoteFile.remoteUrl) + ".THM";
        // Unlike the image fallback below, no slash is added here, so the host and filename are
        // joined with exactly one "/".
        String url = "http://" + dev.ipAddrStr + "/" + filename;

        HttpDownloader downloader = new HttpDownloader();
        try {
            File localThmFile = new File(remoteFile.getThumbnailLocalPath());
            downloader.download(url, localThmFile, null, false);
            // A file of 1000 bytes or less counts as a failed download and is deleted, so an error
            // page is not left at the thumbnail path.
            if (localThmFile.exists() && localThmFile.length() > 1000) {
                return true;
            } else if (localThmFile.exists()) {
                localThmFile.delete();
            }
        } catch (IOException e) {
            Logger.warn("HisiUtils", e.getMessage());
        }

        // Only images get the fallback. The full picture is written to a "_tmp.jpg" path first and
        // moved into place only after passing the same size check.
        if (remoteFile.mediaType == RemoteFile.MEDIA_TYPE_IMAGE) {
            /** 如果下载缩略图出错， 采用原图代替 */
            String urlPath = remoteFile.remoteUrl;
            if (!urlPath.startsWith("/")) {
                urlPath = "/" + urlPath;
            }
            String imageUrl = "http://" + dev.ipAddrStr + urlPath;
            try {
                String imgFilePath = remoteFile.getThumbnailLocalPath() + "_tmp.jpg";
                File localImgFile = new File(imgFilePath);
                downloader.download(imageUrl, localImgFile, null, false);
                if (localImgFile.exists() && localImgFile.length() > 1000) {
                    FileUtils.moveFile(imgFilePath, remoteFile.getThumbnailLocalPath());
                    return true;
                } else if (localImgFile.exists()) {
                    localImgFile.delete();
                }
            } catch (IOException e) {

            }
        }

        // Reached when both attempts fail, or when the .THM attempt fails and the file is not an
        // image.
        return false;
    }

    /**
     * Returns the index of the first exact match. Returns -1 when options is null or empty, when
     * item is blank, or when nothing matches.
     */
    public static int indexOfString(String[] options, String item) {
        if (null != options && options.length > 0 && !TextCheckUtils.isBlank(item)) {
            for (int i = 0; i < options.length; i++) {
                if (item.equals(options[i])) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 设备是否必须直接下载拍照的的图片
     */
    public static boolean needsDirectDownload(Device dev) {
        // This flag takes priority over the device type and special-device checks.
        if (dev.isHisiAllowPhotoDirectly) {// 允许则不需要直接下载
            return false;
        }

        // 海思且不是特殊设备
        if (dev.devApiType == 3) {
            // For devApiType 3, a direct download is required unless isSpecialDevice matches the
            // device.
            return !HisiUtils.isSpecialDevice(dev);
        }

        return false;
    }

    /**
     * 发送get请求控制行车记录仪
     *
     * @param action 控制行车记录仪动作
     * @param ip     行车记录仪的ip
     */
    public static void sendHisiGetRequest(String action, String ip) {
        //创建套接字
        final String remoteHost = ip;
        // The request is sent over a bare socket to port 80. The response is never read, so the
        // caller gets no result or status.
        final int remotePort = 80;
        Socket mSocket = null;
        OutputStream mOS = null;
        String strUrl = action;
        Logger.info("HisiUtils", "strUrl = " + strUrl);

        byte[] sendbf; // 发送数据缓冲区

        // For the action "getcommparam.cgi?&-type=KEYTONE", the request line is "GET
        // /cgi-bin/hisnet/getcommparam.cgi?&-type=KEYTONE HTTP/1.1". The empty CRLF line at the
        // end closes the header block.
        String strSend = "GET /cgi-bin/hisnet/" + strUrl + " HTTP/1.1\r\n";
        strSend += "Host: " + remoteHost + "\r\n";
        strSend += "Connection: Keep-Alive\r\n";
        strSend += "User-Agent: HiCamera\r\n";
        strSend += "\r\n";

        try {
            mSocket = new Socket(remoteHost, remotePort);
            mSocket.setSoTimeout(6000);

            //初始化OutputStream
            mOS = mSocket.getOutputStream();

            //发送请求
            Charset cs = Charset.defaultCharset();
            sendbf = strSend.getBytes(cs);
            mOS.write(sendbf);

        } catch (final UnknownHostException e) {
            // Failures are only logged and never rethrown, so callers cannot tell a sent request
            // from a failed one.
            Logger.error("HisiUtils", "strUrl = UnknownHostException", e);
        } catch (final IOException e) {
            Logger.error("HisiUtils", "strUrl = IOException", e);
        } finally {
            // Runs whether the write succeeded or failed, so the socket is released on every path.
            IoUtils.closeQuietly(mSocket);
            IoUtils.closeQuietly(mOS);
        }
    }
}
