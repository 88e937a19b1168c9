/*
 * Describes a device model's cloud record (uuid, model, brand and two logo paths) and picks where
 * its logo is loaded from. makeLocalPath maps the preferred logo to a file under
 * StorageMgr.APP_SKIN_RES_PATH, isLocalExist checks that the file is there, and makeCurPath
 * returns it when present or the remote path otherwise. bigDevLogoPath wins over devLogoPath in
 * both the local and the remote choice.
 */
package com.dalterex.app.core.modules.camera.model;

import com.dalterex.app.core.modules.base.service.StorageMgr;

import app.util.FileUtils;
import app.util.TextCheckUtils;

import java.io.File;

public class DeviceCloud{

    public Long id;

    public String uuid = "";
    //    车载记录仪型号
    public String model = "";
    //    车载记录仪品牌
    public String brand = "";
    //    设备图标路径
    public String devLogoPath = "";
    //本地缓存的logo路径
    public String localPath;
    public String bigDevLogoPath = "";

    public DeviceCloud() {
    }

    /**
     * localPath is not a constructor argument; it stays null until makeLocalPath derives it.
     */
    public DeviceCloud(Long id, String uuid, String model, String brand, String devLogoPath, String bigDevLogoPath) {
        this.id = id;
        this.uuid = uuid;
        this.model = model;
        this.brand = brand;
        this.devLogoPath = devLogoPath;
        this.bigDevLogoPath = bigDevLogoPath;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getDevLogoPath() {
        return devLogoPath;
    }

    public void setDevLogoPath(String devLogoPath) {
        this.devLogoPath = devLogoPath;
    }


    public String getBigDevLogoPath() {
        return bigDevLogoPath;
    }

    public void setBigDevLogoPath(String bigDevLogoPath) {
        this.bigDevLogoPath = bigDevLogoPath;
    }

    /**
     * Recomputes localPath first, so the check follows the current logo fields; returns the File
     * only when it exists on disk, else null.
     */
    public File isLocalExist() {
        makeLocalPath();
        File file = null;
        if (!TextCheckUtils.isBlank(localPath)) {
            file = new File(localPath);
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }

    /**
     * Does not recompute localPath, so it finds a cached file only after makeLocalPath or
     * isLocalExist has run. Otherwise, or when the file is absent, it returns makeRemotePath,
     * which may be null.
     */
    public String makeCurPath() {
        File file = null;
        if (!TextCheckUtils.isBlank(localPath)) {
            file = new File(localPath);
            if (file.exists()) {
                return localPath;
            }
        }
        return makeRemotePath();
    }

    /**
     * With both paths set, the file name comes from bigDevLogoPath. With both blank, localPath
     * keeps its old value, which may be null.
     */
    public String makeLocalPath() {
        if (!TextCheckUtils.isBlank(bigDevLogoPath)) {
            localPath = StorageMgr.APP_SKIN_RES_PATH + FileUtils.getFileName(bigDevLogoPath);
        } else if (!TextCheckUtils.isBlank(devLogoPath)) {
            localPath = StorageMgr.APP_SKIN_RES_PATH + FileUtils.getFileName(devLogoPath);
        }
        return localPath;
    }

    /**
     * Same preference order as makeLocalPath; returns null when both paths are blank.
     */
    public String makeRemotePath() {
        if (!TextCheckUtils.isBlank(bigDevLogoPath)) {
            return bigDevLogoPath;
        }
        if (!TextCheckUtils.isBlank(devLogoPath)) {
            return devLogoPath;
        }
        return null;
    }

}
