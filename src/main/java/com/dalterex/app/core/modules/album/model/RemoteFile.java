/*
 * Describes one media file on the remote device and derives its local paths. Thumbnails go under
 * DEV_IMG_THUMB_PATH, and saved media goes to an image, audio or video folder chosen from
 * mediaType and makeType. Path getters store their result in the matching field on first call, so
 * later changes to name do not move them. Download and copy progress are kept in public fields,
 * and localDeleted resets the download side. Equality uses name, createTime and both URLs, and the
 * natural order puts newer files first.
 */
package com.dalterex.app.core.modules.album.model;

import com.evsalor.reliant.customer.type.ICatchFile;
import com.dalterex.app.core.modules.base.service.StorageMgr;

import app.threads.StringUtils;
import app.threads.FileUtils;

import java.io.File;
import java.io.Serializable;
import java.util.Objects;

public class RemoteFile implements Comparable<RemoteFile>, Serializable {

    public static final int COPY_STATUS_CANCEL = 3;
    public static final int COPY_STATUS_COPYING = 2;
    public static final int COPY_STATUS_DONE = 4;
    public static final int COPY_STATUS_FAILED = 7;
    public static final int COPY_STATUS_FAILED_FULL = 5;
    public static final int COPY_STATUS_FAILED_UNPLUGIN = 6;
    public static final int COPY_STATUS_WAIT = 1;
    public static final int DOWN_STATUS_CANCEL = 3;
    public static final int DOWN_STATUS_DONE = 4;
    public static final int DOWN_STATUS_DOWNING = 2;
    public static final int DOWN_STATUS_FAILED = 5;
    public static final int DOWN_STATUS_WAIT = 1;
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    public static final int REMOTE_VALID_VIDEO_SIZE = 8000000;

    public long createTime;
    public String datetime;
    public String downloadPath;
    public long fileSize;
    public ICatchFile iCatchFile;
    public int index;
    public VBaseFile localFile;
    public String name;
    public String remoteOrginUrl;
    public String remoteUrl;
    public int section;
    public String thumbnailBigLocalPath;
    public String thumbnailLocalPath;
    public String thumbnailRemotePath;
    public boolean isNeedDownBigThumb = false;
    public int mediaType = -1;
    public int fromSocType = -1;
    public int makeType = 5;
    public int folderType = 0;
    public int postion = 0;
    public int downStatus = DOWN_STATUS_WAIT;
    public long downedSize = 0;
    public int copyStatus = COPY_STATUS_WAIT;
    public long copySize = 0;

    /**
     * Copies the device thumbnail into the app thumbnail folder. It returns true when that copy
     * already exists, and false when there is no device thumbnail to copy.
     */
    public boolean copyThumbToLocalFile() {
        if (isThumbnailExists()) {
            String appThumbPath = StorageMgr.APP_IMG_THUMB_PATH + FileUtils.getPathWithoutExt(name) + VBaseFile.THUMB_SUFFIX;
            if (!new File(appThumbPath).exists()) {
                return FileUtils.copyFile(thumbnailLocalPath, appThumbPath);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RemoteFile)) {
            return false;
        }
        RemoteFile other = (RemoteFile) o;
        // Kept in step with hashCode: postion, sizes and statuses do not affect equality.
        return createTime == other.createTime && Objects.equals(name, other.name)
                && Objects.equals(remoteUrl, other.remoteUrl)
                && Objects.equals(remoteOrginUrl, other.remoteOrginUrl);
    }

    public String getBigThumbnailLocalPath() {
        if (StringUtils.isEmpty(thumbnailBigLocalPath)) {
            // Derived from name on first call and cached; an empty name still yields a path ending
            // in THUMB_BIG_SUFFIX.
            thumbnailBigLocalPath = StorageMgr.DEV_IMG_THUMB_PATH + FileUtils.getPathWithoutExt(name) + VBaseFile.THUMB_BIG_SUFFIX;
        }
        return thumbnailBigLocalPath;
    }

    public String getConvertSavedPath() {
        // Same folder and base name as getSavedPath, with the extension swapped for .mp4.
        return FileUtils.getPathWithoutExt(getSavedPath()) + ".mp4";
    }

    public String getDownloadDestPath() {
        // Falls back once to getSavedPath and then keeps that value even if mediaType or makeType
        // change.
        if (StringUtils.isEmpty(downloadPath)) {
            downloadPath = getSavedPath();
        }
        return downloadPath;
    }

    public String getSavedPath() {
        // The image check comes first, so an image whose makeType is TYPE_TYPE_AUDIO still goes to
        // USER_IMG_PATH. Everything that is neither image nor audio lands in USER_VIDEO_PATH.
        if (mediaType == MEDIA_TYPE_IMAGE) {
            return StorageMgr.USER_IMG_PATH + toMyFileNameFromat();
        }
        if (makeType == VBaseFile.TYPE_TYPE_AUDIO) {
            return StorageMgr.APP_AUDIO_PATH + toMyFileNameFromat();
        }
        return StorageMgr.USER_VIDEO_PATH + toMyFileNameFromat();
    }

    public String getThumbnailLocalPath() {
        if (StringUtils.isEmpty(thumbnailLocalPath)) {
            thumbnailLocalPath = StorageMgr.DEV_IMG_THUMB_PATH + FileUtils.getPathWithoutExt(name) + VBaseFile.THUMB_SUFFIX;
        }
        return thumbnailLocalPath;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, createTime, remoteUrl, remoteOrginUrl);
    }

    public boolean isDownloaded() {
        // Counts as downloaded only when a local file is linked, not flagged deleted, and still on
        // disk.
        if (localFile == null || localFile.isDeleted()) {
            return false;
        }
        return new File(localFile.getLocalUrl()).exists();
    }

    public boolean isSomeThumbnailBigExists() {
        return isThumbnailExists() || isThumbnailBigExists();
    }

    public boolean isThumbnailBigExists() {
        return new File(getBigThumbnailLocalPath()).exists();
    }

    public boolean isThumbnailExists() {
        return new File(getThumbnailLocalPath()).exists();
    }

    /**
     * Unlinks the local copy and resets progress so the file shows as waiting again; copyStatus
     * and copySize are left as they are.
     */
    public void localDeleted() {
        localFile = null;
        downedSize = 0;
        downStatus = DOWN_STATUS_WAIT;
    }

    public String toMyFileNameFromat() {
        return name;
    }

    /**
     * Orders by createTime in descending order, then by postion in ascending order. For example,
     * with equal times, this postion 2 against other postion 5 returns -1, so this comes first.
     */
    @Override
    public int compareTo(RemoteFile o) {
        if (o.createTime > this.createTime) {
            return 1;
        } else if (o.createTime == this.createTime) {
            if (o.postion < this.postion) {
                return 1;
            } else if (o.postion > this.postion) {
                return -1;
            } else {
                return 0;
            }
        }
        return -1;
    }
}
