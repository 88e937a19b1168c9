/*
 * Holds one update entry of a CAT_* category, combining fields received from the server with local
 * download state (localPath, downStatus, downedSize). copyServerData pushes the server-side fields
 * from a freshly fetched entry onto a stored one, so the stored id and download state survive a
 * resync. The display getters pick a text variant from the current locale's country.
 * getDownloadFolder derives and creates a folder per model and version. isSameBrand reads the
 * brand back out of the brand@@model key that the update service builds.
 */
package com.dalterex.app.core.modules.update.model;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.ConfigMgr;
import com.dalterex.app.core.modules.update.service.UpdateService;

import app.util.TextCheckUtils;
import app.threads.FileUtils;

import java.io.File;
import java.util.Locale;

public class Version {
    public static final int UPDATE_NORMAL = 0;
    public static final int UPDATE_SUGGEST = 5;// 提示更新
    public static final int UPDATE_FORCE = 10;// 强制更新
    /**
     * 资源服务器分类
     */
    public static final int CAT_FIRMWARE = 1;// 固件
    public static final int CAT_ANDROID = 2;// 安卓
    public static final int CAT_IOS = 3;// IOS;
    public static final int CAT_EDOG = 4;//电子狗
    public static final int CAT_RADAR = 5;//测速雷达
    /**
     * 0,客户端粗应用商店自动更新； 1.从其他链接获取的更新
     */
    public static final int RESP_APP_MGR = 0;
    public static final int RESP_OUT_LINK = 1;
    /**
     * 下载状态
     */
    public static final int DOWN_STATUS_WAIT = 1;//等待中
    public static final int DOWN_STATUS_DOWNING = 2;//下载中
    public static final int DOWN_STATUS_CANCEL = 3;//取消
    public static final int DOWN_STATUS_DONE = 4;//下载完成
    public static final int DOWN_STATUS_FAILED = 5;//下载失败

    public Long id;
    public int category;//分类 CAT_FIRMWARE,CAT_ANDROID ...
    public String model;//型号标识
    public String version;//新的最新版本
    public String oldversion;//老版本
    public int useType = 1;
    public int resp = 0;//0,客户端粗应用商店自动更新； 1.从其他链接获取的更新
    /**
     * Holds one of UPDATE_NORMAL (0), UPDATE_SUGGEST (5) or UPDATE_FORCE (10); nothing in this
     * class checks the value.
     */
    public int suggest = 0;// UPDATE_NORMAL,UPDATE_SUGGEST【10强制更新 5推荐更新】
    public int installTime = 0;//安装的耗时时间
    public String downloadPath;//下载路径
    public String localPath;//本地路径
    public String md5;//md5校验码
    public int size = 0;//文件大小
    public String desc;// 更新描述
    public String descEn;// 更新描述
    public String descTw;// 更新描述
    public String warnDes;//升级警告追加内容，例如升级过程不要断电等
    public String warnDesEn;//升级警告追加内容，例如升级过程不要断电等
    public String warnDesTw;//升级警告追加内容，例如升级过程不要断电等
    /**
     * Starts at DOWN_STATUS_WAIT; copyServerData leaves it untouched, so progress kept on a stored
     * entry is not reset by a resync.
     */
    public int downStatus = DOWN_STATUS_WAIT;//下载状态 DOWN_STATUS_*
    public long downedSize = 0;//已下载的大小
    /**
     * Neither copied by copyServerData nor shown by toString.
     */
    public String st;

    public Version() {
    }

    public Version(Long id, int category, String model, String version, String oldversion, int useType, int resp, int suggest, int installTime, String downloadPath, String localPath, String md5, int size, String desc, String descEn, String descTw, String warnDes, String warnDesEn, String warnDesTw, String st) {
        this.id = id;
        this.category = category;
        this.model = model;
        this.version = version;
        this.oldversion = oldversion;
        this.useType = useType;
        this.resp = resp;
        this.suggest = suggest;
        this.installTime = installTime;
        this.downloadPath = downloadPath;
        this.localPath = localPath;
        this.md5 = md5;
        this.size = size;
        this.desc = desc;
        this.descEn = descEn;
        this.descTw = descTw;
        this.warnDes = warnDes;
        this.warnDesEn = warnDesEn;
        this.warnDesTw = warnDesTw;
        this.st = st;
    }

    /**
     * 做版本表和服务器一一对应的赋值
     */
    public void copyServerData(Version v) {
        v.category = category;
        v.model = model;
        v.version = version;
        v.oldversion = oldversion;
        v.useType = useType;
        v.resp = resp;
        v.suggest = suggest;
        v.downloadPath = downloadPath;
        v.md5 = md5;
        v.installTime = installTime;
        v.size = size;
        v.desc = desc;
        v.descEn = descEn;
        v.descTw = descTw;
        v.warnDes = warnDes;
        v.warnDesEn = warnDesEn;
        v.warnDesTw = warnDesTw;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public boolean isDownloaded() {
        // Only tests that a path has been recorded; it does not check that the file still exists
        // on disk.
        return !TextCheckUtils.isBlank(localPath);
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Long getId() {
        return id;
    }

    /**
     * Overloads setId(Long) below; a primitive argument binds here, while a Long or null binds to
     * the boxed version.
     */
    public void setId(long id) {
        this.id = id;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getOldversion() {
        return oldversion;
    }

    public void setOldversion(String oldversion) {
        this.oldversion = oldversion;
    }

    public int getUseType() {
        return useType;
    }

    public void setUseType(int useType) {
        this.useType = useType;
    }

    public int getResp() {
        return resp;
    }

    public void setResp(int resp) {
        this.resp = resp;
    }

    public int getSuggest() {
        return suggest;
    }

    public void setSuggest(int suggest) {
        this.suggest = suggest;
    }

    public int getInstallTime() {
        return installTime;
    }

    public void setInstallTime(int installTime) {
        this.installTime = installTime;
    }

    //获取安装需要申请的最超时时间（该时间留的比较富余）
    public int computeInstallDuration() {
        // Scales installTime by 1000, so 90 becomes 90000; because this is int arithmetic, an
        // installTime above 2147483 overflows.
        return installTime * 1000;
    }

    public String getDescEn() {
        return descEn;
    }

    public void setDescEn(String descEn) {
        this.descEn = descEn;
    }

    public String getDescTw() {
        return descTw;
    }

    public void setDescTw(String descTw) {
        this.descTw = descTw;
    }

    /**
     * 获取更新日志字符串：由于国际化的处理,需要与原始getDesc()进行合并;
     */
    public String getShowDesc() {
        // Starts from desc and swaps in descEn for a US country code or descTw for a TW code, each
        // compared ignoring case and used only when that variant is not blank; the language part
        // is ignored, so en_GB keeps desc.
        String showDesc = desc;
        Locale mLocale = ConfigMgr.appInfo.curLocale;
        // A null current locale skips the country check and leaves desc.
        if (null != mLocale) {
            String country = mLocale.getCountry();
            if ("us".equalsIgnoreCase(country) && (!TextCheckUtils.isBlank(descEn))) {//美国
                showDesc = descEn;
            } else if ("tw".equalsIgnoreCase(country) && (!TextCheckUtils.isBlank(descTw))) {//台湾
                showDesc = descTw;
            }
        }
        // Only null is replaced; a blank but non-null desc is returned unchanged, unlike in
        // getShowUpgradeWarnDesc.
        if (showDesc == null) {
            showDesc = "";
        }
        return showDesc;
    }

    public String getWarnDes() {
        return warnDes;
    }

    public void setWarnDes(String warnDes) {
        this.warnDes = warnDes;
    }

    public String getWarnDesEn() {
        return warnDesEn;
    }

    public void setWarnDesEn(String warnDesEn) {
        this.warnDesEn = warnDesEn;
    }

    public String getWarnDesTw() {
        return warnDesTw;
    }

    public void setWarnDesTw(String warnDesTw) {
        this.warnDesTw = warnDesTw;
    }

    public String getShowUpgradeWarnDesc() {
        // Same country selection as getShowDesc, applied to the warning texts; for example, locale
        // zh_TW with warnDesTw set returns warnDesTw, and with it blank returns warnDes.
        String showDesc = warnDes;
        Locale mLocale = ConfigMgr.appInfo.curLocale;
        if (null != mLocale) {
            String country = mLocale.getCountry();
            if ("us".equalsIgnoreCase(country) && (!TextCheckUtils.isBlank(warnDesEn))) {//美国
                showDesc = warnDesEn;
            } else if ("tw".equalsIgnoreCase(country) && (!TextCheckUtils.isBlank(warnDesTw))) {//台湾
                showDesc = warnDesTw;
            }
        }
        // Anything isBlank reports, not just null, becomes an empty string.
        if (TextCheckUtils.isBlank(showDesc)) {
            showDesc = "";
        }
        return showDesc;
    }


    @Override
    public String toString() {
        // Leaves out id, resp, suggest, both paths, md5, downedSize, st and every text field.
        return "Version{" +
                "category=" + category +
                ", model='" + model + '\'' +
                ", version='" + version + '\'' +
                ", oldversion='" + oldversion + '\'' +
                ", installTime=" + installTime +
                ", useType=" + useType +
                ", size=" + size +
                ", downStatus=" + downStatus +
                '}';
    }

    public String getSt() {
        return st;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * 获取下载目录：建议维持文件夹名规范。
     */
    public String getDownloadFolder(){
        // Builds root + separator + model + "_" + version + separator, so model B1@@X1 and version
        // 1.2 give <root>/B1@@X1_1.2/; a null model or version appears as the text null. Each call
        // also asks FileUtils to create the folder, so calling it touches the filesystem.
        String folder = DalterexSDK.baseStorage.getRootPath()+ File.separator + model + "_" + version + File.separator;
        FileUtils.ensureDir(folder);
        return folder;
    }

    /**
     * 判断给定品牌上是否与当前机型品牌一致
     */
    public boolean isSameBrand(String brand){
        // Splits model on the service's @@ separator and compares the first part to brand ignoring
        // case, but only when exactly two parts result; B1@@X1 matches b1, while a model with no
        // @@ or a second @@ gives false, as do a blank model and a null brand.
        if(!TextCheckUtils.isBlank(model)){
            String[] items = model.split(UpdateService.DEV_UMODEL_SPLIT);
            if(items != null && items.length == 2){
                return items[0].equalsIgnoreCase(brand);
            }
        }
        return false;
    }
}
