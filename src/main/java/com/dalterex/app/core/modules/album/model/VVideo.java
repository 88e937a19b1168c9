/*
 * Represents one video file in the album, with the image fields plus start, end and duration
 * times, a code rate, a linked pipVideo and an isDeleted flag. Building one from a File records
 * the name and absolute path, registers the object with CodecSupport and, when the file exists,
 * stores its size, fills in the duration and creates a thumbnail. Thumbnails come from an
 * ImageUtils bitmap, with VideoLib frame extraction as the fallback, at a path derived lazily from
 * the name. delete() removes the file and thumbnail and updates status, and ordering defers to
 * VBaseFile, then ids.
 */
package com.dalterex.app.core.modules.album.model;

import android.graphics.Bitmap;

import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.libs.video.VideoLib;

import lib.kit.app.core.data.codec.CodecSupport;
import app.util.ImageUtils;
import app.util.TextCheckUtils;
import app.util.VideoUtils;
import app.threads.FileUtils;
import app.threads.Logger;

import java.io.File;

public class VVideo extends VBaseFile {
    public static final String TAG = "VVideo";

    /**
     * Code-rate values for codeRate, which defaults to CODE_RATE_NORMAL (3).
     */
    public static final int CODE_RATE_BIG = 1;
    public static final int CODE_RATE_SMALL = 2;
    public static final int CODE_RATE_NORMAL= 3;
    public int codeRate =CODE_RATE_NORMAL;

    public Long id;
    public String localUrl;
    public String remoteUrl;
    public String name;
    public int fileAttr;
    public long fileSize;
    public long startTime = 0;//视频开始时间
    public long endTime = 0;//视频结束时间。
    /**
     * Filled in by makeFileThumbnailAndDuration as the VideoUtils duration divided by 1000 with
     * integer division, and only while it is 0 or below.
     */
    public long duration = 0;//视频持续秒。

    public int makeType = 6;

    /**
     * Static and final, so every video shares the value 0, and no instance can set it.
     */
    public static final int gpsType = 0;
    public int mediaType = -1;

    public VVideo pipVideo;

    /**
     * Independent of status. delete() sets status but leaves this flag unchanged.
     */
    public boolean isDeleted = false;

    public int postion = 0;

    public String datetime;
    public String location;
    public int section;

    //gps info
    public String longitude = NULL_LONGITUDE;
    public String latitude = NULL_LATITUDE;

    public long createTime = 0;
    public String thumbnailPath = "";

    /**
     * These are compile-time constants, so the longitude and latitude fields above start with them
     * even though they are declared later.
     */
    public static final String NULL_LONGITUDE = "00000.00000";
    public static final String NULL_LATITUDE = "0000.00000";

    public int status;

    public VVideo() {
        super();
        this.mediaType = MEDIA_TYPE_VIDEO;
    }

    public VVideo(File file) {
        super();
        mediaType = MEDIA_TYPE_VIDEO;
        // Name and path are assigned before registration and thumbnail work, since the duration
        // lookup and default thumbnail path read them.
        this.name = file.getName();
        this.localUrl = file.getAbsolutePath();
        CodecSupport.registerVideo(this);//注册video
        if(file.exists()) {
            this.fileSize = file.length();
            //重新生成缩略图
            makeFileThumbnailAndDuration();
        }
    }

    /**
     * Restores a stored video exactly as given, including remoteUrl and mediaType. It performs no
     * registration or file work, and pipVideo, datetime and section stay at their defaults.
     */
    public VVideo(int codeRate, long startTime, long endTime, long duration, Long id, String localUrl, String remoteUrl, String name, int fileAttr, long fileSize, int makeType,
                  int mediaType, boolean isDeleted, int postion, String location, String longitude, String latitude, long createTime,String thumbnailPath, int status) {
        this.codeRate = codeRate;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
        this.id = id;
        this.localUrl = localUrl;
        this.remoteUrl = remoteUrl;
        this.name = name;
        this.fileAttr = fileAttr;
        this.fileSize = fileSize;
        this.makeType = makeType;
        this.mediaType = mediaType;
        this.isDeleted = isDeleted;
        this.postion = postion;
        this.location= location;
        this.longitude = longitude;
        this.latitude = latitude;
        this.createTime = createTime;
        this.thumbnailPath = thumbnailPath;
        this.status = status;
    }


    public int getCodeRate() {
        return codeRate;
    }

    public void setCodeRate(int codeRate) {
        this.codeRate = codeRate;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public Long getId() {
        return id;
    }

    /**
     * Boxed overload that accepts null. The primitive overload always stores a value.
     */
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String getLocalUrl() {
        return localUrl;
    }

    @Override
    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    @Override
    public String getRemoteUrl() {
        return remoteUrl;
    }

    @Override
    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int getFileAttr() {
        return this.fileAttr;
    }

    @Override
    public void setFileAttr(int fileAttr) {
        this.fileAttr = fileAttr;
    }

    @Override
    public long getFileSize() {
        return this.fileSize;
    }

    @Override
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    @Override
    public int getMakeType() {
        return makeType;
    }

    @Override
    public void setMakeType(int makeType) {
        this.makeType = makeType;
    }

    @Override
    public int getMediaType() {
        return 2;
    }

    @Override
    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public VVideo getPipVideo() {
        return pipVideo;
    }

    public void setPipVideo(VVideo pipVideo) {
        this.pipVideo = pipVideo;
    }

    public boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    @Override
    public int getPostion() {
        return postion;
    }

    @Override
    public void setPostion(int postion) {
        this.postion = postion;
    }

    @Override
    public String getLocation() {
        return location;
    }

    @Override
    public void setLocation(String location) {
        this.location = location;
    }

    @Override
    public String getLongitude() {
        return longitude;
    }

    @Override
    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    @Override
    public String getLatitude() {
        return latitude;
    }

    @Override
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public String getThumbnailPath() {
        // A blank path becomes APP_IMG_THUMB_PATH + base name + "_thumb.jpg" and is stored, so
        // videos and images share one thumbnail folder and naming scheme. For example, a base name
        // of CLIP01 gives CLIP01_thumb.jpg.
        if(TextCheckUtils.isBlank(thumbnailPath)) {
            setThumbnailPath(StorageMgr.APP_IMG_THUMB_PATH + FileUtils.getBaseName(getName()) + "_thumb.jpg");
        }
        return thumbnailPath;
    }

    @Override
    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * 文件生成缩略图和时长
     * @return  仅仅生成缩略图，不改变相册的数据库-状态，需保存！
     * */
    @Override
    public Boolean makeFileThumbnailAndDuration(){
        if(!TextCheckUtils.isBlank(this.getLocalUrl())){
            // Despite its name, newThumbPath refers to the video file itself. A blank localUrl or
            // a missing file returns FALSE with no duration or thumbnail work.
            File newThumbPath = new File(this.getLocalUrl());
            if(newThumbPath.exists()){
                // A duration that is already set is kept, so a restored value is not recomputed.
                if(this.duration <= 0) {
                    this.duration = VideoUtils.getVideoDuration(this.getLocalUrl()) / 1000;
                }

                // Fixes the derived path into the field, because saveBitmap and
                // extractImgFromVideo below read this.thumbnailPath directly.
                this.setThumbnailPath(this.getThumbnailPath());
                //makeType 为 10 时不生成缩略图。
                if (makeType != 10 && !new File(this.getThumbnailPath()).exists()) {
                    // None of these calls is wrapped in try/catch, so their exceptions propagate
                    // to the caller.
                    Bitmap bmp = ImageUtils.createVideoThumbnail(this.getLocalUrl(), THUMB_WIDTH, THUMB_HEIGHT);
                    if (bmp == null) {
                        // Fallback when no bitmap is produced. VideoLib writes the frame at time 0
                        // straight to the thumbnail path, with a size string such as "320x180" for
                        // widths 320 and 180, and only a result code of 0 counts as success.
                        int res = VideoLib.getInstance().extractImgFromVideo(this.getLocalUrl(),this.thumbnailPath,THUMB_WIDTH+"x"+THUMB_HEIGHT,0F);
                        return (res == 0 );
                    }
                    // The save result is not checked, so this path returns TRUE whether or not the
                    // write succeeded.
                    ImageUtils.saveBitmap(bmp, this.thumbnailPath);
                } else {
                    Logger.warn(TAG, " file thumb is exist: " + this.thumbnailPath);
                }
            }else{
                //不存在，则，暂不做任何操作。
                return Boolean.FALSE;
            }
        }else{
            return Boolean.FALSE;
        }

        return Boolean.TRUE;
    }

    /**
     * 删除文件以及文件相关缩略图
     * @return
     */
    @Override
    public boolean delete() {
        // Only the video file's deletion decides the result and the status change. The thumbnail
        // is removed whenever its field is non-blank, its result is ignored, and isDeleted is not
        // touched.
        boolean res = FileUtils.deleteFile(localUrl);
        if(!TextCheckUtils.isBlank(thumbnailPath)) FileUtils.deleteFile(thumbnailPath);
        if(res)this.status = END_DELETED_BYUSER;
        return res;
    }

    @Override
    public int compareTo(VBaseFile o) {
        int result = super.compareTo(o);
        if(result != 0) return result;
        // Ties fall back to ids only when both are non-null. The result is positive when o has the
        // larger id, negative when it has the smaller id and 0 when they are equal.
        if(o.getId() != null && this.id != null) {
            return Long.compare(o.getId(), this.id);
        }
        return 0;
    }
}
