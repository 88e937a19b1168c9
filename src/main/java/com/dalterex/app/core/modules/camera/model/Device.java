/*
 * Models one connected camera or other in-car unit. It holds persisted identity, network and
 * firmware fields, which the constructor and setters fill, plus transient session state (status,
 * params, stream URLs, network handle, transports) that clearStatus resets. getTransportLayer
 * builds one Transport per type code on first use and caches it in transports. It sets host and
 * port from ipAddrStr and devApiType, so devApiType must be set before the first command call;
 * later IP changes are copied into cached transports. equals and hashCode key identity on devUuid
 * when it is non-blank, otherwise on deviceName.
 */
package com.dalterex.app.core.modules.camera.model;

import android.net.Network;
import android.os.Build;
import android.util.SparseArray;

import com.dalterex.app.core.modules.base.DalterexConstant;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.AbsDeviceRouter;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.libs.video.VideoLib;

import app.transport.Transport;
import app.transport.TransportFactory;
import app.transport.config.NetConfig;
import app.transport.error.ConfigException;
import app.transport.http.HttpTransport;
import sdk.core.lib.transport.model.DeviceInfo;
import app.net.model.ConnInfo;
import app.net.model.HttpConnInfo;
import app.threads.Logger;
import app.util.TextCheckUtils;
import app.camera.detect.AbstractItemTable;
import app.camera.detect.SocUtils;
import camera.remote.module.ModuleRouter;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Fields are public and are read and written both directly and through the getters and setters
 * below.
 */
public class Device extends DeviceInfo {
    /**
     * Log tag used by getTransportLayer and isConnected.
     */
    public static final String TAG = "Device";
    public static final int PART_GPS = 1;
    //用户登录级别
    public static final int LOGIN_LEVEL_BYUSER = 0;

    //默认的文件夹命名方式
    public static final int FOLDER_TYPE_DFT = 0;
    //组合设备的文件夹命名方式
    public static final int FOLDER_TYPE_COMBO_DEV = 1;

    //本设备是行车记录仪
    public static final int DRIVING_RECORD = 0;
    //本设备是运动相机
    public static final int SPORT_CAMERA = 1;
    //车载冰箱
    public static final int CAR_REFRIGERATOR = 2;

    public Long id;

    //    数据库字段
    public int devType;
    /** SoC family the connected camera is driven as (1 Nvt .. 11 Tutk); copied from devType on connect. */
    public int devApiType;
    /** Session id sent in the command headers of cameras that use one; empty until a camera hands one out. */
    public String session = "";
    /**
     * A useType of 2 makes isConnected rely on the status flag alone, skipping the Android Network
     * check.
     */
    public int useType = 0;
    public int partType = DRIVING_RECORD;
    public int loginLevel = LOGIN_LEVEL_BYUSER;
    /**
     * Identity key for equals and hashCode when non-blank; it starts empty, so deviceName is the
     * key until a uuid is set.
     */
    public String devUuid = "";
    public String appModel;
    public String model = "";
    public String brand; //车载记录仪的品牌
    public String sp; //车载记录仪的sp厂商
    public String soc; // 车载记录仪的soc硬件信息
    public String emmc = ""; // emmc 内存
    //终端商品序号
    public String orderNum;
    /**
     * Fallback identity for equals and hashCode while devUuid is blank.
     */
    public String deviceName = "";
    /**
     * Host for every transport; null until set, and getTransportLayer copies later changes into
     * already cached transports.
     */
    public String ipAddrStr = null;
    public String appIp = null;
    //设备wifi模块版本号
    public String version = "";
    /**
     * When non-blank, getOtaVersion reports this instead of version.
     */
    public String innerVersion;
    public String innerModel;
    //单片机固件版本软件版本
    public String hardversion = "";
    public int uCode = 0;
    public String edogModel;	//电子眼仪模型
    public String edogVersion;	//电子眼仪版本号
    public String radarModel;	//电子雷达模型
    public String radarVersion;	//电子雷达版本号
    public String updateUrlAction = ""; //用于升级动作
    public int weight = 0;
    public String ssid;
    public String bssid;
    public String wifiPwd;
    public long lastAccessDate;
    public String gpsid;
    public int supportMailSocket = -1;
    public int mailSocketPort;
    public long sdCapacity = 0;
    //摄像头个数 1或者2
    public int camCount = 1;
    /**
     * Starts at VideoLib's unknown-codec id and is reported by toModelInfo.
     */
    public int encodec = VideoLib.AV_CODEC_ID_UNKNOW;
    public boolean isHisiAllowPhotoDirectly = false;

    /**
     * CMD_TP and FILE_TP share the value 1, so with these values both resolve to the same cached
     * HTTP transport in getTransportLayer.
     */
    public static int CMD_TP = 1;
    public static int FILE_TP = 1;

    public static int DATA_TP = 3;
    /** The transport types are TransportFactory's codes (1 HTTP, 2 UDP, 3 TCP). */
    public static int UDP_TP = 2;

    public AbstractItemTable cmdMap;

    /**
     * Reads only the global app mode, not this device, so every Device returns the same value at a
     * given moment.
     */
    public int getDeviceFolderNameType() {
        // 应用模式为2时使用组合设备文件夹
        return DalterexSDK.appMode.modeType == 2 ? FOLDER_TYPE_COMBO_DEV : FOLDER_TYPE_DFT;
    }

    /**
     * Both own fields must be non-blank, and the match ignores case: model "X1" matches "x1". A
     * null argument gives false.
     */
    public boolean isSameModelAndSp(String model,String sp){
        return !TextCheckUtils.isBlank(this.model) && !TextCheckUtils.isBlank(this.sp)
                && this.model.equalsIgnoreCase(model) && this.sp.equalsIgnoreCase(sp);
    }

    /**
     * Same rule as isSameModelAndSp, with brand in place of sp.
     */
    public boolean isSameModelAndBrand(String model,String brand){
        return !TextCheckUtils.isBlank(this.model) && !TextCheckUtils.isBlank(this.brand)
                && this.model.equalsIgnoreCase(model) && this.brand.equalsIgnoreCase(brand);
    }


    //---瞬态字段---//
    public Network network;
    public DeviceParamInfo params = new DeviceParamInfo();
    public EdogRadarParam edogRadarParam = new EdogRadarParam();
    public RecordInfo recordInfo = new RecordInfo();
    public DeviceCap capacity = new DeviceCap();
    /**
     * DeviceStatus receives this device as a back-reference; clearStatus builds its replacement
     * the same way.
     */
    public DeviceStatus status = new DeviceStatus(this);

    /**
     * Cache of transports keyed by type code, filled only by getTransportLayer; clearStatus leaves
     * it in place, so transports outlive a status reset.
     */
    public SparseArray<Transport> transports = new SparseArray<>();

    public String streamLiveUrl;
    public String streamTransport;

    public String streamType;
    public String photoLiveUrl;
    public Map<String, Integer> fileFolderCountMap = new HashMap<>();// 用于存放各个文件夹的文件数量

    /**
     * Resets per-connection state by dropping the network handle and stream URLs and replacing
     * status, recordInfo, params and edogRadarParam with fresh objects. transports, capacity,
     * session, cmdMap and fileFolderCountMap are left as they are.
     */
    public void clearStatus(){
        this.network = null;
        this.streamLiveUrl = null;
        this.streamTransport = null;
        this.streamType = null;
        this.photoLiveUrl = null;
        this.status = new DeviceStatus(this);
        this.recordInfo = new RecordInfo();
        this.params = new DeviceParamInfo();
        this.edogRadarParam = new EdogRadarParam();
    }

    public Device() {
    }

    /**
     * Restores a stored record from its persisted fields only; devApiType, session, appIp, network
     * and the transient objects keep their declared defaults.
     */
    public Device(Long id, int devType, int useType, int partType, int mailSocketPort, int loginLevel, String devUuid, String appModel, String model, String brand, String sp, String soc, String emmc, String orderNum, String deviceName, String ipAddrStr, String version, String innerModel, String innerVersion, String hardversion, int uCode, long lastAccessDate, int weight, String bssid, String ssid, String wifiPwd, String gpsid, String edogModel, String edogVersion, String radarModel, String radarVersion, String updateUrlAction, int supportMailSocket, long sdCapacity, int camCount, int encodec, String mstarDeviceid) {
        this.id = id;
        this.devType = devType;
        this.useType = useType;
        this.partType = partType;
        this.mailSocketPort = mailSocketPort;
        this.loginLevel = loginLevel;
        this.devUuid = devUuid;
        this.appModel = appModel;
        this.model = model;
        this.brand = brand;
        this.sp = sp;
        this.soc = soc;
        this.emmc = emmc;
        this.orderNum = orderNum;
        this.deviceName = deviceName;
        this.ipAddrStr = ipAddrStr;
        this.version = version;
        this.innerModel = innerModel;
        this.innerVersion = innerVersion;
        this.hardversion = hardversion;
        this.uCode = uCode;
        this.lastAccessDate = lastAccessDate;
        this.weight = weight;
        this.bssid = bssid;
        this.ssid = ssid;
        this.wifiPwd = wifiPwd;
        this.gpsid = gpsid;
        this.edogModel = edogModel;
        this.edogVersion = edogVersion;
        this.radarModel = radarModel;
        this.radarVersion = radarVersion;
        this.updateUrlAction = updateUrlAction;
        this.supportMailSocket = supportMailSocket;
        this.sdCapacity = sdCapacity;
        this.camCount = camCount;
        this.encodec = encodec;
        this.mstarDeviceid = mstarDeviceid;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Requires the exact class, so an instance of any subclass is never equal to a Device.
        if (obj == null || obj.getClass() != Device.class){
            return false;
        }

        Device dev = (Device) obj;

        // The key is chosen by this object's devUuid. With devUuid "A1" on both sides, two devices
        // are equal even when their names differ; when this devUuid is blank, only deviceName is
        // compared.
        if(!TextCheckUtils.isBlank(devUuid)) {
            return Objects.equals(devUuid, dev.devUuid);
        }else{
            return Objects.equals(deviceName, dev.deviceName);
        }
    }

    @Override
    public int hashCode() {
        // Hashes devUuid when set, otherwise deviceName, as equals compares.
        if(!TextCheckUtils.isBlank(devUuid)) {
            return Objects.hash(devUuid);
        }else{
            return Objects.hash(deviceName);
        }
    }


    /**
     * Prefers innerVersion when it is non-blank, else falls back to version, which starts as an
     * empty string.
     */
    public String getOtaVersion(){
        if(TextCheckUtils.isNotBlank(innerVersion)){
            return this.innerVersion;
        }
        return this.version;
    }

    /**
     * Looks up the camera module on each call and asks its deviceRouter for this device's preview
     * URL; returns an empty string when no router is set.
     */
    public String getLiveUrl() {
        String curUrl = "";
        AbsDeviceRouter router = ((CameraService)DalterexSDK.getModule(DalterexConstant.MODULE_CAMERA)).deviceRouter;
        if(router != null) {
            curUrl = router.queryPreviewUrl(this);
        }
        return curUrl;
    }

    /**
     * The prefix test ignores case, so a URL starting "RTSP" counts; a null or blank streamLiveUrl
     * gives false.
     */
    public boolean isRtspPreview(){
        return !TextCheckUtils.isBlank(streamLiveUrl) && streamLiveUrl.toLowerCase().startsWith("rtsp");
    }

    /**
     * Only the prefix is checked, so an https URL also counts as an HTTP preview.
     */
    public boolean isHttpPreview(){
        return !TextCheckUtils.isBlank(streamLiveUrl) && streamLiveUrl.toLowerCase().startsWith("http");
    }

    /**
     * 这里一定要调用这个方法获取
     * @param type
     */
    public Transport getTransportLayer(int type) throws ConfigException {
        // A null entry means no transport has been built for this type yet; otherwise the cached
        // one is reused.
        Transport transport = transports.get(type);
        if (transport == null) {
            // The command transport gets an HTTP config whose URL prefix and port depend on
            // devApiType. These are read only here, so changing devApiType later does not
            // reconfigure a cached transport.
            if (type == CMD_TP) {
                transport = TransportFactory.create(CMD_TP);

                HttpConnInfo httpConnInfo = new HttpConnInfo();
                httpConnInfo.urlPrefix = ModuleRouter.getInstance().getUrlPrefix(devApiType);
                httpConnInfo.host = ipAddrStr;
                // devApiType 4 uses port 8080 and 6 uses 8082; every other value falls back to
                // NetConfig.HTTP_PORT.
                if(devApiType == 4){
                    httpConnInfo.port = 8080;
                }else if(devApiType == 6){
                    httpConnInfo.port = 8082;
                }else{
                    httpConnInfo.port = NetConfig.HTTP_PORT;
                }

                // For devApiType 2, 3 and 9 the HTTP transport sends parameters unencoded; the
                // instanceof check skips this when the factory returns another Transport type.
                if(transport instanceof HttpTransport){
                    if(devApiType == 2 || devApiType == 9 || devApiType == 3){
                        ((HttpTransport)transport).encodeParams = false;
                        Logger.print(TAG,"http url is not encode.");
                    }
                }

                // The config is applied only after the encoding flag is set, so both take effect
                // together.
                transport.setConfig(httpConnInfo);
            }else if(type == DATA_TP || type == UDP_TP){
                // The data transports (TCP, UDP) reach the camera's data ports.
                transport = TransportFactory.create(type);
                ConnInfo connInfo = new ConnInfo();
                connInfo.host = ipAddrStr;
                // DATA_TP takes NetConfig.avDataPort and UDP_TP takes NetConfig.udpAvDataPort,
                // both on the device's IP.
                connInfo.port = type == DATA_TP ? NetConfig.avDataPort : NetConfig.udpAvDataPort;
                transport.setConfig(connInfo);
            }
            // A type other than CMD_TP, DATA_TP or UDP_TP leaves transport null, so null is stored
            // and returned and the next call tries to build it again.
            transports.put(type, transport);
        }else{
            // A cached transport is returned unchanged when no IP is known yet or it has no
            // config.
            if(TextCheckUtils.isBlank(ipAddrStr) || transport.getConfig() == null) return transport;
            // When the device has a new IP, the stored config's host is updated and setConfig runs
            // again so the transport uses it; port and URL prefix are kept.
            if(!ipAddrStr.equals(transport.getConfig().host)){
                transport.getConfig().host = ipAddrStr;
                transport.setConfig(transport.getConfig());
            }
        }

        return transport;
    }
    // Getter and Setter methods
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * The primitive overload boxes the value into the Long field.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getAppModel() {
        return appModel;
    }

    public void setAppModel(String mAppModel) {
        this.appModel = mAppModel;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public String getDevUuid() {
        return devUuid;
    }

    public void setDevUuid(String devUuid) {
        this.devUuid = devUuid;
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

    public String getSp() {
        return sp;
    }

    public void setSp(String sp) {
        this.sp = sp;
    }

    public String getSoc() {
        return soc;
    }

    public void setSoc(String soc) {
        this.soc = soc;
    }

    public String getEmmc() {
        return emmc;
    }

    public void setEmmc(String emmc) {
        this.emmc = emmc;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getWifiPwd() {
        return wifiPwd;
    }

    public void setWifiPwd(String wifiPwd) {
        this.wifiPwd = wifiPwd;
    }


    public String getStreamLiveUrl() {
        return streamLiveUrl;
    }

    public void setStreamLiveUrl(String streamLiveUrl) {
        this.streamLiveUrl = streamLiveUrl;
    }

    public String getPhotoLiveUrl() {
        return photoLiveUrl;
    }

    public void setPhotoLiveUrl(String photoLiveUrl) {
        this.photoLiveUrl = photoLiveUrl;
    }

    public String getIpAddrStr() {
        return ipAddrStr;
    }

    public void setIpAddrStr(String ipAddrStr) {
        this.ipAddrStr = ipAddrStr;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getUseType() {
        return useType;
    }

    public void setUseType(int useType) {
        this.useType = useType;
    }

    public int getMailSocketPort() {
        return mailSocketPort;
    }

    public void setMailSocketPort(int mailSocketPort) {
        this.mailSocketPort = mailSocketPort;
    }

    public int getLoginLevel() {
        return loginLevel;
    }

    public void setLoginLevel(int loginLevel) {
        this.loginLevel = loginLevel;
    }

    public int getUCode() {
        return uCode;
    }

    public void setUCode(int uCode) {
        this.uCode = uCode;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getHardversion() {
        return hardversion;
    }

    public void setHardversion(String hardversion) {
        this.hardversion = hardversion;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getGpsid() {
        return gpsid;
    }

    public void setGpsid(String gpsid) {
        this.gpsid = gpsid;
    }

    public String getInnerModel() {
        return innerModel;
    }

    public void setInnerModel(String innerModel) {
        this.innerModel = innerModel;
    }

    public String getInnerVersion() {
        return innerVersion;
    }

    public void setInnerVersion(String innerVersion) {
        this.innerVersion = innerVersion;
    }

    public String getEdogModel() {
        return edogModel;
    }

    public void setEdogModel(String edogModel) {
        this.edogModel = edogModel;
    }

    public String getEdogVersion() {
        return edogVersion;
    }

    public void setEdogVersion(String edogVersion) {
        this.edogVersion = edogVersion;
    }

    public String getRadarModel() {
        return radarModel;
    }

    public void setRadarModel(String radarModel) {
        this.radarModel = radarModel;
    }

    public String getRadarVersion() {
        return radarVersion;
    }

    public void setRadarVersion(String radarVersion) {
        this.radarVersion = radarVersion;
    }


    public long getLastAccessDate() {
        return lastAccessDate;
    }

    public void setLastAccessDate(long lastAccessDate) {
        this.lastAccessDate = lastAccessDate;
    }

    public String getUpdateUrlAction() {
        return updateUrlAction;
    }

    public void setUpdateUrlAction(String updateUrlAction) {
        this.updateUrlAction = updateUrlAction;
    }

    public int getPartType() {
        return partType;
    }

    public void setPartType(int partType) {
        this.partType = partType;
    }

    public int getSupportMailSocket() {
        return supportMailSocket;
    }

    public void setSupportMailSocket(int supportMailSocket) {
        this.supportMailSocket = supportMailSocket;
    }

    public long getSdCapacity() {
        return sdCapacity;
    }

    public void setSdCapacity(long sdCapacity) {
        this.sdCapacity = sdCapacity;
    }

    public int getCamCount() {
        return camCount;
    }

    /**
     * True only when camCount is 2 or more and SocUtils.isNotJl5601 accepts this device; a
     * camCount of 2 alone is not enough.
     */
    public boolean isMultiCam(){
        return SocUtils.isNotJl5601(this) && this.camCount >= 2;
    }

    public void setCamCount(int camCount) {
        this.camCount = camCount;
    }

    public String getMstarDeviceid() {
        return mstarDeviceid;
    }

    public void setMstarDeviceid(String mstarDeviceid) {
        this.mstarDeviceid = mstarDeviceid;
    }

    /**
     * Declared after its accessors; the last constructor argument fills it.
     */
    public String mstarDeviceid;

    public int getEncodec() {
        return encodec;
    }

    public void setEncodec(int encodec) {
        this.encodec = encodec;
    }

    /**
     * With useType 2 the status flag alone decides. Otherwise each call logs the flag, and on
     * Android 6.0 (API 23) and later also requires a Network handle, so a device marked connected
     * but with a null network reports false.
     */
    public boolean isConnected(){
        if(useType == 2){
            return status.isConnected;
        }
        Logger.w(TAG,"dev is connected:" + status.isConnected);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return this.network != null && status.isConnected;
        }else{
            return status.isConnected;
        }
    }

    /**
     * One-line identity of soc, sp, brand, model, version and encodec; null fields print as
     * "null".
     */
    public String toModelInfo(){
        return "soc:" + soc + ",sp:" + sp + ",brand:" + brand + ",model:" + model + ",ver:" + version + ",encodec:" + encodec;
    }

    @Override
    public String toString() {
        // Lists most fields and prints the nested objects through their own toString. id,
        // devApiType, session, appModel, soc, encodec and mstarDeviceid are left out.
        return "Device{" +
                "devType=" + devType +
                ", useType=" + useType +
                ", mailSocketPort=" + mailSocketPort +
                ", loginLevel=" + loginLevel +
                ", devUuid='" + devUuid + '\'' +
                ", model='" + model + '\'' +
                ", brand='" + brand + '\'' +
                ", sp='" + sp + '\'' +
                ", emmc='" + emmc + '\'' +
                ", orderNum='" + orderNum + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", ipAddrStr='" + ipAddrStr + '\'' +
                ", appIp='" + appIp + '\'' +
                ", version='" + version + '\'' +
                ", hardversion='" + hardversion + '\'' +
                ", uCode=" + uCode +
                ", lastAccessDate=" + lastAccessDate +
                ", weight=" + weight +
                ", bssid='" + bssid + '\'' +
                ", ssid='" + ssid + '\'' +
                ", wifiPwd='" + wifiPwd + '\'' +
                ", gpsid='" + gpsid + '\'' +
                ", innerModel='" + innerModel + '\'' +
                ", innerVersion='" + innerVersion + '\'' +
                ", edogModel='" + edogModel + '\'' +
                ", edogVersion='" + edogVersion + '\'' +
                ", radarModel='" + radarModel + '\'' +
                ", radarVersion='" + radarVersion + '\'' +
                ", updateUrlAction='" + updateUrlAction + '\'' +
                ", params=" + params +
                ", recordInfo=" + recordInfo +
                ", capacity=" + capacity +
                ", status=" + status +
                ", transports=" + transports +
                ", network=" + network +
                ", fileFolderCountMap=" + fileFolderCountMap +
                ", streamLiveUrl='" + streamLiveUrl + '\'' +
                ", streamType='" + streamType + '\'' +
                ", photoLiveUrl='" + photoLiveUrl + '\'' +
                ", supportMailSocket=" + supportMailSocket +
                ", sdCapacity=" + sdCapacity +
                ", camCount=" + camCount +
                ", partType=" + partType +
                '}';
    }
}
