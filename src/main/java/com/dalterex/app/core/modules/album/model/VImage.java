/*
 * Represents one image file in the album, holding its paths, size, GPS strings, status and
 * thumbnail location. Building one from a File records the name and absolute path, registers the
 * object with CodecSupport and, when the file exists, stores its size and generates a thumbnail.
 * The thumbnail path is derived lazily from the name when blank, and both thumbnail generation and
 * delete() rely on that path. Ordering defers to the VBaseFile comparison and falls back to ids.
 */
package com.dalterex.app.core.modules.album.model;

import com.dalterex.app.core.modules.base.service.StorageMgr;

import lib.kit.app.core.data.codec.CodecSupport;
import app.util.ImageUtils;
import app.util.TextCheckUtils;
import app.threads.FileUtils;
import app.threads.Logger;

import java.io.File;

public class VImage extends VBaseFile {
    public static final String TAG = "VImage";

    public Long id;
    public String localUrl;
    public String remoteUrl;
    public String name;
    public int fileAttr;
    public long fileSize;
    public int makeType = 6;

    public int mediaType = -1;

    public int postion = 0;

    public String datetime;
    public String location;
    public int section;

    //gps info
    public int gpsType = 0;
    /**
     * NULL_LONGITUDE and NULL_LATITUDE are declared further down, but they are compile-time String
     * constants, so a new image starts with these placeholder coordinates rather than null.
     */
    public String longitude = NULL_LONGITUDE;
    public String latitude = NULL_LATITUDE;

    public long createTime = 0;
    public String thumbnailPath = "";
    public int status;

    public static final String NULL_LONGITUDE = "00000.00000";
    public static final String NULL_LATITUDE = "0000.00000";


    public VImage() {
        super();
        mediaType = MEDIA_TYPE_IMAGE;
    }

    public VImage(File file) {
        super();
        mediaType = MEDIA_TYPE_IMAGE;
        // The name and absolute path must be set before registration and thumbnail generation,
        // because getThumbnailPath() builds its default from getName() and thumbnail generation
        // reads localUrl.
        this.name = file.getName();
        this.localUrl = file.getAbsolutePath();
        CodecSupport.registerImage(this);//注册img
        if(file.exists()) {
            // A missing file keeps fileSize at 0 and skips thumbnail generation, but the object is
            // still registered.
            this.fileSize = file.length();
            //重新生成缩略图
            makeFileThumbnailAndDuration();
        }
    }

    /**
     * Restores a stored image as given, including mediaType, so MEDIA_TYPE_IMAGE is not forced
     * here. It neither registers with CodecSupport nor touches the disk, and remoteUrl stays null.
     */
    public VImage(Long id, String localUrl, String name, int fileAttr, long fileSize, int makeType,
                  int mediaType, int postion,String location,
                  int gpsType, String longitude, String latitude, long createTime, String thumbnailPath, int status) {
        this.id = id;
        this.localUrl = localUrl;
        this.name = name;
        this.fileAttr = fileAttr;
        this.fileSize = fileSize;
        this.makeType = makeType;
        this.mediaType = mediaType;
        this.postion = postion;
        this.location= location;
        this.gpsType = gpsType;
        this.longitude = longitude;
        this.latitude = latitude;
        this.createTime = createTime;
        this.thumbnailPath = thumbnailPath;
        this.status = status;
    }

    @Override
    public Long getId() {
        return id;
    }

    /**
     * The boxed overload accepts null and so can clear the id. The primitive overload below always
     * stores a value.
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
        return 1;
    }

    @Override
    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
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
    public String getRemoteUrl() {
        return remoteUrl;
    }

    @Override
    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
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
    public int getGpsType() {
        return gpsType;
    }

    public void setGpsType(int gpsType) {
        this.gpsType = gpsType;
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
        // A blank path, as judged by TextCheckUtils.isBlank, is replaced with APP_IMG_THUMB_PATH +
        // base name + "_thumb.jpg" and stored, so later calls return the same path. For example,
        // if getBaseName gives IMG_01, the path ends in IMG_01_thumb.jpg.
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
        // Returns FALSE when localUrl is blank or no file exists there, and in that case no
        // thumbnail path is assigned.
        if(!TextCheckUtils.isBlank(this.getLocalUrl())){
            File file = new File(this.getLocalUrl());
            if(file.exists()){
                    // Fixes the derived path into the field first, because compressAndSave below
                    // reads this.thumbnailPath directly and would otherwise see a blank value.
                    this.setThumbnailPath(this.getThumbnailPath());
                    if (!new File(this.getThumbnailPath()).exists()) {
                        try {
                            // The compression result is returned as is. Any Throwable is logged
                            // and turned into FALSE, so failures never reach the caller.
                            return ImageUtils.compressAndSave(this.localUrl, this.thumbnailPath, THUMB_WIDTH);
                        } catch (Throwable throwable) {
                            Logger.error(TAG, throwable);
                            return Boolean.FALSE;
                        }
                    } else {
                        // An existing thumbnail is kept rather than regenerated, and the method
                        // still returns TRUE.
                        Logger.warn(TAG, " file thumb is exist: " + this.thumbnailPath);
                    }
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }

    /**
     * 删除文件以及文件相关缩略图
     * @return
     */
    @Override
    public boolean delete() {
        // Only the image file's deletion decides the result and the status change. The thumbnail
        // is removed whenever its field is non-blank, even if the main delete failed, and its own
        // result is ignored.
        boolean res = FileUtils.deleteFile(localUrl);
        if(!TextCheckUtils.isBlank(thumbnailPath)) FileUtils.deleteFile(thumbnailPath);
        if(res)this.status = END_DELETED_BYUSER;
        return res;
    }

    @Override
    public int compareTo(VBaseFile o) {
        int result = super.compareTo(o);
        if(result != 0) return result;
        // Ties from the base comparison fall back to ids only when both are non-null. The result
        // orders larger ids first.
        if(o.getId() != null && this.id != null) {
            return Long.compare(o.getId(), this.id);
        }
        return 0;
    }
}
