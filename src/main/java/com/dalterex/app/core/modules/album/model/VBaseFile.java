/*
 * Abstract base for an album file kept on local storage. It holds the file's metadata (type and
 * camera codes, size, time, location, status) and the constants that classify it. Subclasses
 * supply position, media type, deletion, the thumbnail path and thumbnail or duration making.
 * Identity is the local path, since equals and hashCode read only localUrl. compareTo orders only
 * by createTime, newest first. Static helpers group type codes into event, warning, park and
 * recycle files, and build a thumbnail path from a local path.
 */
package com.dalterex.app.core.modules.album.model;

import com.dalterex.app.core.modules.base.service.StorageMgr;

import app.threads.StringUtils;
import app.threads.FileUtils;

import java.io.File;
import java.io.Serializable;

public abstract class VBaseFile implements Comparable<VBaseFile>, Serializable {
    public static String TAG = "VBaseFile";



    //文件位置
    public int section ;
    //介质类型
    public int mediaType = -1;
    //文件类型
    public int makeType = VBaseFile.TYPE_OTHER;
    //文件属性 前方向 . . . 内方向
    public int fileAttr;


    public String name;

    public long fileSize;
    //文件本地文件路径
    public String localUrl;
    //文件云端地址
    public String remoteUrl;
    //文件创建时间
    public long createTime = 0;
    //文件本地状态 删除 下载
    public int status;
    public String location;
    public boolean isDeleted = false;
    public int gpsType = 0;
    /**
     * Boxed, so getId returns null until setId has been called.
     */
    public Long id;
    //保存的经纬度
    public String longitude = NULL_LONGITUDE;
    public String latitude = NULL_LATITUDE;
    public String datetime;
    //格式化缩略图路径
    public String thumbnailPath = "";
    //用于设置该文件在相册列表中的位置
    public abstract void setPostion(int pos);
    //获取文件在列表中的 位置
    public abstract int getPostion();

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public abstract int getMediaType();

    public int getSection() {
        return section;
    }

    public void setSection(int section) {
        this.section = section;
    }

    public void setMakeType(int makeType) {
        this.makeType = makeType;
    }

    public int getMakeType() {
        return makeType;
    }


    public void setFileAttr(int fileAttr) {
        this.fileAttr = fileAttr;
    }

    //文件是左后部视角还是 车辆前视角还是车内视角
    public int getFileAttr() {
        return fileAttr;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public boolean exists() {
        // A null or empty local path counts as absent instead of being checked as a relative file.
        if (StringUtils.isEmpty(getLocalUrl())) return false;
        return new File(getLocalUrl()).exists();
    }

    public abstract boolean delete();

    public boolean thumbnaiExists() {
        // When no path is set, one is derived from localUrl and stored through the setter. The
        // existence check then goes through the abstract getter, so which path is tested depends
        // on the subclass.
        if (StringUtils.isEmpty(this.getThumbnailPath())) {
            this.setThumbnailPath(getThumbnailPath(this.getLocalUrl()));
        }
        return new File(this.getThumbnailPath()).exists();
    }

    public abstract String getThumbnailPath();

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public boolean isDownloaded() {
        // Judged only by the status code, unlike exists(), which looks at the disk.
        return getStatus() == END_LOCAL_EXIST;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getGpsType() {
        return gpsType;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public Long getId() {
        return id;
    }

    /**
     * Takes a primitive, so id cannot be reset to null through this setter.
     */
    public void setId(long id) {
        this.id = id;
    }

    public abstract Boolean makeFileThumbnailAndDuration();

    /**
     * check the type weather or not is event type
     */
    public static boolean isEventFile(int type) {
        // Button-made event videos (2) and snapshots (3) both count as event files.
        return type == TYPE_BTN || type == TYPE_SNAPSHOT;
    }

    public static boolean isWarnFile(int type) {
        return type == TYPE_GSENSOR;
    }

    public static boolean isParkFile(int type) {
        return type == TYPE_PARK;
    }

    public static boolean isRecycleFile(int type) {
        return type == TYPE_DEV_RECYCLE;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (this == obj)
            return true;
        // Exact class match, so two different subclasses with the same localUrl are never equal.
        if (this.getClass() != obj.getClass())
            return false;
        VBaseFile other = (VBaseFile) obj;
        // Two files that both lack a localUrl compare as equal.
        if (getLocalUrl() == null) {
            if (other.getLocalUrl() != null)
                return false;
        } else if (!getLocalUrl().equals(other.getLocalUrl()))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only localUrl feeds the hash, matching equals; a null path gives 31 * 1 + 0 = 31.
        result = prime * result
                + ((getLocalUrl() == null) ? 0 : getLocalUrl().hashCode());
        return result;
    }

    // newer files sort first
    @Override
    public int compareTo(VBaseFile other) {
        // A null other returns -1, so this file sorts before it. Two files with the same
        // createTime return 0 even when their localUrl differs.
        if (other == null) {
            return -1;
        }
        if (other.getCreateTime() > getCreateTime()) {
            return 1;
        }
        if (other.getCreateTime() == getCreateTime()) {
            return 0;
        }
        return -1;
    }

    public static String getThumbnailPath(String localPath) {
        String fileName = FileUtils.getFileName(localPath);
        String baseName = FileUtils.getPathWithoutExt(fileName);
        // Uses the same folder and suffix as RemoteFile.copyThumbToLocalFile, so a copied device
        // thumbnail is found here under the same base name.
        return StorageMgr.APP_IMG_THUMB_PATH + baseName + THUMB_SUFFIX;
    }

    /**
     * Matches video or img, 16 characters of digits, '-' or '|', a run of digits, the literal
     * u_b_p_r_t_o, and then u, o or d, all joined by underscores.
     */
    public static final String NAME_PATTERN =
            "(video|img)_([0-9|-]{16})_([0-9]+)_(u_b_p_r_t_o)_(u|o|d)";

    public static final String THUMB_SUFFIX = "_thumb.jpg";
    public static final String THUMB_BIG_SUFFIX="_bigthumb.jpg";
    public static final String SNAPSHOT_SUFFIX = "_snap.jpg" ;
    public static final String TMP_FILE_SUFFIX = "_tmp.mp4" ;
    public static final String TMP_IMG_FILE_SUFFIX = "_tmp.jpg" ;

    public static final String NULL_LONGITUDE = "00000.00000";
    public static final String NULL_LATITUDE = "0000.00000";
    /**
     * Width and height are not final; the defaults 384 by 216 keep a 16:9 shape.
     */
    public static int THUMB_WIDTH = 384;
    public static int THUMB_HEIGHT = 216;

    public static final int INVALID_FILE_SZIE = 1024;

    /**
     * Codes for the status field; isDownloaded reads only END_LOCAL_EXIST.
     */
    public static final int END_DELETED_BYUSER = 8;
    public static final int END_DOWNLOAD_FINISH = 2;
    public static final int END_DOWNLOAD_TIMEOUT = 4;
    public static final int END_INVALID_SZIE = 5;
    public static final int END_LOCAL_EXIST = 6;
    public static final int END_NEED_DOWNLOAD = 1;
    public static final int END_RESOURCE_NULL = 7;
    public static final int END_SPACE_SMALL = 3;

    //表示普通视频文件
    public static final int TYPE_OTHER = 6;
    public static final int TYPE_PARK = 8;
    //表示从视频中抓取的快拍
    public static final int TYPE_SNAPSHOT = 3;
    public static final int TYPE_OVERLAY = 9;
    public static final int TYPE_EDIT = 7;
    //表示手动录像
    public static final int TYPE_QUICK_RECORD = 4;
    public static final int TYPE_DEV_RECYCLE = 5;

    public static final int TYPE_GSENSOR = 1;

    //表示GPS 日志文件
    public static final int MEDIA_TYPE_GPS = 3;
    //表示视频文件
    public static final int MEDIA_TYPE_VIDEO = 2;
    //表示图片文件
    public static final int MEDIA_TYPE_IMAGE = 1;

    //表示通过按压按键产生的事件视频文件
    public static final int TYPE_BTN = 2;
    public static final int TYPE_TYPE_AUDIO = 10;

    public static final int UNKNOWN_CAM = 0;
    public static final int FRONT_CAM = 1;
    public static final int REAR_CAM = 2;
    public static final int LEFT_CAM = 3;
    public static final int RIGHT_CAM = 4;
    public static final int INNER_CAM = 5;
    public static final int OUT_CAM = 6;
}
