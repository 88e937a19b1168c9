/*
 * Static helpers for the camera's playback layer. They fetch and save a thumbnail for an image or
 * video URI, build RemoteImage and RemoteVideo records from an ICatchFile with the creation time
 * parsed from the file name, test whether a device needs special handling, and convert work-mode
 * codes. They keep no state of their own; thumbnail saving reads the ICatchManager singleton each
 * time.
 */
package app.camera.device.control;

import android.graphics.Bitmap;

import app.camera.callback.RemoteFileOperator;
import app.camera.device.control.uri.ICatchUriUtil;
import app.camera.config.ThumbnailUtils2;
import app.threads.Logger;
import app.util.ImageUtils;

import com.evsalor.reliant.customer.type.ICatchFile;
import com.evsalor.reliant.customer.type.ICatchFrameBuffer;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.model.RemoteImage;
import com.dalterex.app.core.modules.album.model.RemoteVideo;
import com.dalterex.app.core.modules.camera.model.Device;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class ICatchHelper {
    public static final String TAG = "ICatchHelper";

    /**
     * Returns false when the URI resolves to no file, when autoConnect is off, or when there is no
     * playback operator. Images are decoded by MediaUtils.decodeSampledBitmap with a 200 by 200
     * target and then saved. Videos try getFrameThumbnail, fall back to getVideoFrame when the
     * result is null or empty, and count as saved only when ThumbnailUtils2 returns non-null. A
     * URI that is neither image nor video returns false.
     */
    public static boolean saveThumbnail(String fileUri, RemoteFile remoteFile) {
        Logger.info(TAG,"getStreamFromTUTK imageUri:" + fileUri);
        ICatchFile iCatchFile = ICatchUriUtil.toFile(fileUri);
        if (iCatchFile == null) {
            Logger.info(TAG,"file is null");
            return false;
        }

        if (!ICatchManager.getInstance().autoConnect) {
            Logger.info(TAG,"isAllowDownThumb is false");
            return false;
        }
        final RemoteFileOperator operator = ICatchManager.getInstance().playback;

        if (operator == null) {
            return false;
        }

        if (ICatchUriUtil.isImageUri(fileUri)) {
            ICatchFrameBuffer buffer = operator.getThumbnail(iCatchFile);
            if (buffer == null) {
                return false;
            }
            Bitmap bitmap = MediaUtils.decodeSampledBitmap(buffer.getBuffer(), 200, 200);
            if (bitmap == null) {
                return false;
            }
            return ImageUtils.saveBitmap(bitmap, remoteFile.getThumbnailLocalPath());
        } else if (ICatchUriUtil.isVideoUri(fileUri)) {
            ICatchFrameBuffer buffer = operator.getFrameThumbnail(iCatchFile);
            if (buffer == null || buffer.getFrameSize() <= 0) {
                Logger.warn(TAG, "buffer == null  send _LOAD_BITMAP_FAILED 01");
                buffer = operator.getVideoFrame(iCatchFile);
            }
            if (buffer == null || buffer.getFrameSize() <= 0) {
                return false;
            }
            byte[] bytes = buffer.getBuffer();
            if (bytes == null) {
                return false;
            }
            if (ThumbnailUtils2.saveThumbnailFrame(remoteFile, bytes, remoteFile.getThumbnailLocalPath()) != null) {
                return true;
            }
        }
        return false;
    }


    /**
     * fileType 1 builds a RemoteImage and 2 builds a RemoteVideo; any other value returns null.
     * For a video, endTime is startTime plus the file duration, so a createTime of T and a
     * duration of 60 give T + 60.
     */
    public static RemoteFile createRemoteFile(ICatchFile iCatchFile,int fileType,SimpleDateFormat f) {
        RemoteFile remoteFile = null;
        /** Picture file */
        if (fileType == 1) {
            remoteFile = new RemoteImage();
            if(!"not set".equals(iCatchFile.getFileDate())) {
                remoteFile.createTime = DateUtil.parseDate(iCatchFile.getFileDate());
            }
            remoteFile.fileSize = iCatchFile.getFileSize();
            remoteFile.name = iCatchFile.getFileName();
            remoteFile.remoteUrl = iCatchFile.getFilePath();
            remoteFile.createTime = parseCreateTime(remoteFile.name,f);
            remoteFile.iCatchFile = iCatchFile;
            return remoteFile;
        }else if(fileType == 2) {
            remoteFile = new RemoteVideo();
            remoteFile.fileSize = iCatchFile.getFileSize();
            remoteFile.name = iCatchFile.getFileName();
            remoteFile.remoteUrl = iCatchFile.getFilePath();
            remoteFile.createTime = parseCreateTime(remoteFile.name,f);
            ((RemoteVideo) remoteFile).startTime = remoteFile.createTime;
            ((RemoteVideo) remoteFile).duration = iCatchFile.getFileDuration();
            ((RemoteVideo) remoteFile).endTime = ((RemoteVideo) remoteFile).startTime +
                    ((RemoteVideo) remoteFile).duration;
            remoteFile.iCatchFile = iCatchFile;
            return remoteFile;
        }
        return null;
    }

    /**
     * Removes every underscore and parses the first 14 characters with the given format. For
     * example, a name of 8 digits, an underscore, then 6 digits gives a 14-digit string. A parse
     * failure is logged and the current time is returned. A name with fewer than 14 characters
     * left throws StringIndexOutOfBoundsException, which is not caught.
     */
    public static long parseCreateTime(String name,SimpleDateFormat f) {
        String timeStr = name.replace("_","").substring(0,14);
        try {
            return f.parse(timeStr).getTime();
        } catch (ParseException e) {
            Logger.error(TAG,e);
        }
        return System.currentTimeMillis();
    }

    /**
     * Only devType 8 can qualify. Because && binds tighter than ||, the first sp value matches
     * with any model, while the second sp value matches only with the listed model.
     */
    public static boolean needsSpecialHandling(Device device) {
        if(device.devType != 8) {
            return false;
        }
        return
                "FH".equalsIgnoreCase(device.sp)
                || "GKUVISION".equalsIgnoreCase(device.sp)&& "i17".equalsIgnoreCase(device.model);
    }

    /**
     * With toSpecialMode set, 0 maps to 1 and 1 maps to 2; without it, 1 maps to 0 and 2 maps to
     * 1. Every other value is returned unchanged.
     */
    public static int convertWorkMode(int cameraWorkMode, boolean toSpecialMode) {
        int workModeSpecial = cameraWorkMode;
        if(toSpecialMode) {
            if (cameraWorkMode == 0) {
                workModeSpecial = 1;
            } else if (cameraWorkMode == 1) {
                workModeSpecial = 2;
            }
        }else {
            if (cameraWorkMode == 1) {
                workModeSpecial = 0;
            } else if (cameraWorkMode == 2) {
                workModeSpecial = 1;
            }

        }
        return workModeSpecial;
    }
}
