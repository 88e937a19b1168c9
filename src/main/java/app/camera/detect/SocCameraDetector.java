/*
 * Probes the connected camera to learn which device family it belongs to, plus its SSID, firmware
 * version and related attributes, and builds the matching command sender and router for that
 * family. Each detect method probes one family and returns a SocDetectInfo whose devType is that
 * family's number, or null on failure. Some probe over HTTP through sendRequest with a
 * family-specific response handler; others go through a vendor connection manager. detectType
 * tries a requested type first, then starts one thread per type in socTypes (filled by loadTypes)
 * and polls until one succeeds or a timeout passes. The same type numbers drive detectByType,
 * getDetectIp, createApiSender, createRouter, getTypeByIp and getPortByType.
 */
package app.camera.detect;

import android.content.Context;

import androidx.collection.ArrayMap;

import app.broadcast.MessageReceiver;
import app.allwin.socket.AllWinDeviceRouter;
import app.allwin.socket.DeviceSettingSender;
import app.allwin.socket.ProductUtil;
import app.camera.goplus.GoPlusDevApiSender;
import app.camera.goplus.GoPlusDeviceRouter;
import app.camera.goplus.GoPlusManager;
import app.camera.goplus.GoPlusSpDetector;
import app.camera.goplus.GoPlusUtils;
import app.camera.hisi.DeviceInfoFactory;
import app.camera.hisi.HisiDevApiSender;
import app.camera.hisi.HisilonDeviceRouter;
import app.device.huiying.HuiYingDevApiSender;
import app.device.huiying.HuiYingDeviceRouter;
import app.device.huiying.HuiYingProductFetcher;
import app.camera.device.control.CameraDevApiSender;
import app.camera.device.control.CapabilityHelper;
import app.camera.device.control.ICatchDeviceRouter;
import app.camera.device.control.ICatchManager;
import app.camera.config.CapabilityFactory;
import app.camera.config.JieLiDevApiSender;
import app.camera.config.JieLiDeviceRouter;
import app.camera.config.JieliManager;
import app.camera.config.ThumbnailUtils2;
import camera.cmd.model.CmdInfoWrapper;
import camera.cmd.model.NotifyCmdResult;
import album.device.router.CameraDetector;
import album.device.router.MStarDevApiSender;
import album.device.router.MStarDeviceRouter;
import app.camera.command.CameraDeviceRouter;
import app.camera.command.DeviceCommandSender;
import app.camera.command.NelloManager;
import app.nvt.device.NvtDevApiSender;
import app.nvt.device.NvtDeviceRouter;
import app.nvt.device.NvtSettingHelper;
import app.nvt.device.NvtUtils;
import app.camera.net.CameraApiSender;
import app.camera.net.DeviceRouter;
import app.camera.tutk.device.TutkDeviceRouter;
import app.camera.tutk.device.TutkMgr;
import app.camera.tutk.device.W18ApiSender;
import app.main.AppManager;
import com.github.kevinsawicki.http.HttpRequest;
import app.net.model.BaseRspMsg;
import app.net.model.JsonRspMsg;
import app.net.model.NormalJsonRspMsg;
import app.net.model.XmlRspMsg;
import app.net.response.RawResponseHandler;
import app.net.response.vendor.HuiYingRawResponseHandler;
import app.net.response.vendor.JsonRawResponseHandler;
import app.net.response.allwin.AllWinRawResponseHandler;
import app.net.response.hisi.HisiRawResponseHandler;
import app.net.response.mstar.MstarRawResponseHandler;
import app.net.response.xml.XmlRawResponseHandler;
import app.threads.Logger;
import app.threads.NamedRunnable;
import app.threads.StringUtils;
import app.threads.ThreadUtils;
import app.util.TextCheckUtils;
import app.util.TimeUtils;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.model.VWifiInfo;
import com.dalterex.app.core.modules.base.service.ConfigMgr;
import com.dalterex.app.core.modules.base.service.PhoneService;
import com.dalterex.app.core.modules.camera.AbsDeviceRouter;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.AbsDevApiSender;
import com.dalterex.app.core.modules.camera.service.DftDevApiSender;
import com.lanterel.api.W18DVToolApi;

import generalplus.com.GPCamLib.CamWrapper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 侦测soc的类型和ssid、设备固件版本
 */
public class SocCameraDetector {

    public static final String TAG = "SocCameraDetector";
    /**
     * devType of a failed detection. detectType returns a SocDetectInfo carrying this value
     * instead of null when no type matched, and it rejects any probe result that carries it.
     */
    public static final int UNKNOW_DEVICE_TYPE = -1;

    /**
     * Type numbers to probe in parallel. detectType clears and refills this set through loadTypes
     * on every call while holding the object's lock, so the set's contents are rebuilt on each
     * call rather than carried between calls.
     */
    public Set<Integer> socTypes = new HashSet<>();

    /**
     * GETs the url with 5 s connect and read timeouts, then passes the body and HTTP status to the
     * handler, which chooses the concrete BaseRspMsg subtype. Any exception is logged and whatever
     * response was already parsed is returned, usually null. The connection is disconnected in
     * finally on every path.
     */
    public static BaseRspMsg sendRequest(String url, RawResponseHandler responseHandler) {
        HttpRequest request = null;
        BaseRspMsg response = null;
        try {
            Logger.info(TAG, "start request……");
            request = HttpRequest.get(url);
            request.connectTimeout(5000);
            request.readTimeout(5000);
            // code() is what actually performs the request, so a connection failure or timeout
            // surfaces here as an exception and lands in the catch below.
            int code = request.code();
            response = responseHandler.parse(request.body(), code);
            // If the handler returned null, reading response.data throws a NullPointerException.
            // The catch then returns that null, so callers only need a null check.
            Logger.info(TAG, url + "\n" + response.data);
            return response;
        } catch (Exception e) {
            Logger.error(TAG, e);
            return response;
        } finally {
            if (request != null) {
                request.disconnect();
            }
        }
    }

    /**
     * Queries getdeviceinfo on port 8082 at the host IP that SocUtils reports, falling back to
     * DFT_IPADDR_ALLWIN when that IP is blank. A result is built only when the JSON holds a
     * non-blank version or ssid; otherwise null is returned even though the request succeeded.
     */
    public final SocDetectInfo detectAllWin() {
        String ipAddress = SocUtils.getWifiHostIp(AppManager.getInstance().application);
        if (StringUtils.isBlank(ipAddress)) {
            ipAddress = NetworkConstants.DFT_IPADDR_ALLWIN;
        }
        String url = String.format("http://%s:%s/api/getdeviceinfo/?custom=1&cmd=2001", ipAddress, 8082);
        AllWinRawResponseHandler responseHandler = new AllWinRawResponseHandler();
        BaseRspMsg response = sendRequest(url, responseHandler);

        SocDetectInfo socDetectInfo = null;
        if (response != null && response.isSuccess()) {
            JsonRspMsg rspMsg = (JsonRspMsg) response;
            // Both key spellings are accepted, and the capitalized one wins when it is non-blank.
            // The same order applies to wifi_ssid before ssid below.
            String version = rspMsg.json.optString("Version");
            if (StringUtils.isBlank(version)) {
                version = rspMsg.json.optString("version");
            }
            String ssid = rspMsg.json.optString("wifi_ssid");
            if (StringUtils.isBlank(ssid)) {
                ssid = rspMsg.json.optString("ssid");
            }
            if (!StringUtils.isBlank(version) || !StringUtils.isBlank(ssid)) {
                socDetectInfo = new SocDetectInfo();
                socDetectInfo.devType = 6;
                if (!StringUtils.isBlank(version)) {
                    socDetectInfo.firmwareVersion = version;
                }
                String product = rspMsg.json.optString("product");
                // The product string becomes model and brand only when it splits into exactly two
                // parts. "M1@B2" gives model M1 and brand B2, while "a@b@c" gives three parts and
                // "a@" gives one, so both are ignored.
                if (!StringUtils.isBlank(product) && product.contains("@")) {
                    String[] split = product.split("@");
                    if (split.length == 2) {
                        socDetectInfo.model = split[0];
                        socDetectInfo.brand = split[1];
                    }
                }
                String sp = rspMsg.json.optString("sp");
                if (!StringUtils.isBlank(sp)) {
                    socDetectInfo.sp = sp;
                }
                // The mac value fills both bssid and uuid, so the same value identifies the device
                // in both fields.
                String mac = rspMsg.json.optString("mac");
                if (!StringUtils.isBlank(mac)) {
                    socDetectInfo.bssid = mac;
                    socDetectInfo.uuid = mac;
                }

                if (!StringUtils.isBlank(ssid)) {
                    socDetectInfo.ssid = ssid;
                    if (StringUtils.isBlank(socDetectInfo.bssid)) {
                        socDetectInfo.bssid = mac;
                        socDetectInfo.uuid = mac;
                    }
                }
                ProductUtil.passThrough(socDetectInfo, responseHandler);
            }
        }
        return socDetectInfo;
    }

    /**
     * Connects through GoPlusManager, installs a message listener on CamWrapper, sends five
     * get-parameter requests, then waits up to 5 s for the listener to flag completion. The shared
     * six-slot array is the result: slot 0 is the completion flag, and slots 1–5 hold the values
     * for keys 768, 36866, 36873, 36867 and 36868. GoPlusSpDetector.parseProfile turns that array
     * into the SocDetectInfo.
     */
    public final SocDetectInfo detectGoPlus() {
        Logger.info(TAG, "detect GoPlus");
        // Returns null before any listener is installed when the connection fails, so nothing
        // needs to be removed on that path.
        String ipAddr = GoPlusUtils.getGoPlusIp();
        //连接设备
        if (!GoPlusManager.getInstance().connect(ipAddr)) {
            Logger.warn(TAG, "detect GoPlus failed, not connected.");
            return null;
        }
        // The array is written from the listener callback and read by this thread's wait loop.
        // Every slot starts as "", so the equalsIgnoreCase check in the loop never sees null.
        final String[] result = {"", "", "", "", "", ""};
        // Only type 2 messages with CMDID 0 are parsed. All other messages are just logged.
        CamWrapper.getComWrapperInstance().setGoPlusMsgListener((i32CMDIndex, i32Type, i32Mode, i32CMDID, i32Size, ai8UserData) -> {
            Logger.warn(TAG, "Detector " + "[i32CMDIndex]:" + i32CMDIndex + " [i32Type]:" + i32Type + " [i32Mode]:" + i32Mode + " [i32CMDID]:" + i32CMDID);
            if (i32Type == 2) {
                // The key is the first four bytes read little-endian, each masked with 0xff to
                // stop sign extension. For example, bytes 00 03 00 00 give 0x0300 = 768 and fill
                // slot 1.
                if (i32CMDID == 0) {
                    //文件最开头的4个byte是key值
                    int key = ((0xff & ai8UserData[0]) << 0) + ((0xff & ai8UserData[1]) << 8) + ((0xff & ai8UserData[2]) << 16) + ((0xff & ai8UserData[3]) << 24);
                    Logger.warn(TAG, "SETTING ID:" + key);

                    // The payload after the key is copied one byte per char with no charset
                    // decoding, so each char falls in 0–255. With i32Size 9, bytes 4..8 become a
                    // five-char string. A size of 4 or less stores nothing.
                    if (i32Size > 4) {
                        int pos = 0;
                        char[] value = new char[i32Size - 4];
                        while (pos < (i32Size - 4)) {
                            if (pos + 4 >= i32Size) {
                                break;
                            }
                            value[pos] = (char) (0xff & ai8UserData[pos + 4]);
                            pos++;
                        }
                        String text = String.valueOf(value);
                        Logger.warn(TAG, "SETTING ID:" + key + ", value:" + text);
                        if (key == 768) {
                            result[1] = text;
                        } else if (key == 36866) {
                            result[2] = text;
                        } else if (key == 36873) {
                            result[3] = text;
                        } else if (key == 36867) {
                            result[4] = text;
                        } else if (key == 36868) {
                            result[5] = text;
                        }
                    }
                    // Completion is flagged as soon as key 768 or 36873 arrives, even with an
                    // empty value. The wait can therefore end before the other three keys have
                    // answered, leaving their slots as "".
                    if (key == 768 || key == 36873) {
                        //get finish
                        result[0] = "OK";
                    }
                }
            }
        });
        // The requests go out only after the listener is set, so replies arriving right after
        // sending still reach it.
        CamWrapper.getComWrapperInstance().GPCamSendGetParameter(36866);
        CamWrapper.getComWrapperInstance().GPCamSendGetParameter(36873);
        CamWrapper.getComWrapperInstance().GPCamSendGetParameter(36867);
        CamWrapper.getComWrapperInstance().GPCamSendGetParameter(36868);
        CamWrapper.getComWrapperInstance().GPCamSendGetParameter(768);
        // Polls once per second for at most five sleeps. The wait ends early when the listener
        // sets slot 0 to "OK".
        int time = 5000;
        //5s时间内获取相机信息
        while (time > 0 && !result[0].equalsIgnoreCase("OK")) {
            ThreadUtils.sleep(1000);
            time -= 1000;
        }

        result[0] = "OK";
        if (result[0].equalsIgnoreCase("OK")) {
            GoPlusManager.getInstance().registerListener();
            SocDetectInfo socDetectInfo = new SocDetectInfo();
            GoPlusSpDetector.parseProfile(socDetectInfo, result);
            socDetectInfo.devType = 7;
            Logger.warn(TAG, "detect GoPlus ok.");
            return socDetectInfo;
        }
        CamWrapper.getComWrapperInstance().removeDevMsgListener();
        Logger.warn(TAG, "detect GoPlus failed.");
        return null;
    }


    public final SocDetectInfo detectCgiWifi() {
        String ipAddress = SocUtils.getWifiHostIp(AppManager.getInstance().application);
        if (StringUtils.isBlank(ipAddress)) {
            ipAddress = "192.168.0.1";
        }

        HisiRawResponseHandler responseHandler = new HisiRawResponseHandler();
        String url = String.format("http://%s/cgi-bin/hisnet/getwifi.cgi?", ipAddress);
        BaseRspMsg response = sendRequest(url, responseHandler);
        SocDetectInfo socDetectInfo = null;
        if (response != null) {
            // The cast relies on HisiRawResponseHandler producing a JsonRspMsg. It runs outside
            // sendRequest's try block, so a different type would throw to the caller.
            JsonRspMsg rspMsg = (JsonRspMsg) response;
            if (rspMsg.isSuccess() && rspMsg.params != null && rspMsg.params.size() > 0) {
                socDetectInfo = new SocDetectInfo();
                socDetectInfo.ipAddress = ipAddress;
                socDetectInfo.devType = 3;
                socDetectInfo.ssid = rspMsg.params.get("wifissid");
                socDetectInfo.password = rspMsg.params.get("wifikey");
                DeviceInfoFactory.fetchDeviceInfo(ipAddress, socDetectInfo, responseHandler);
            } else {
                Logger.info(TAG, url + "\n" + rspMsg.data);
            }
        }
        return socDetectInfo;
    }

    /**
     * Proceeds only when the host IP is blank, in which case huiyingIpAddr is used, or when it
     * equals huiyingIpAddr. Any other IP returns null at once without sending a request.
     */
    public final SocDetectInfo detectHuiying() {
        String ipAddress = SocUtils.getWifiHostIp(AppManager.getInstance().application);
        if (StringUtils.isBlank(ipAddress)) {
            ipAddress = NetworkConstants.huiyingIpAddr;
        } else if (!ipAddress.equals(NetworkConstants.huiyingIpAddr)) {
            return null;
        }
        HuiYingRawResponseHandler responseHandler = new HuiYingRawResponseHandler();
        String url = String.format(NetworkConstants.DETECTOR_URL_HUIYING, ipAddress);
        BaseRspMsg response = sendRequest(url, responseHandler);
        SocDetectInfo socDetectInfo = null;
        if (response != null) {
            JsonRspMsg rspMsg = (JsonRspMsg) response;
            if (rspMsg.isSuccess() && rspMsg.json != null) {
                String value = rspMsg.json.optString("value");
                if (!StringUtils.isBlank(value)) {
                    // The value must be exactly "ssid:password". For example, "CAM01:12345678"
                    // gives ssid CAM01 and password 12345678, while a password that itself
                    // contains ':' splits into more than two parts and yields no result.
                    String[] split = value.split(":");
                    if (split.length == 2) {
                        socDetectInfo = new SocDetectInfo();
                        socDetectInfo.ipAddress = ipAddress;
                        socDetectInfo.devType = 9;
                        socDetectInfo.ssid = split[0];
                        socDetectInfo.password = split[1];
                        HuiYingProductFetcher.fetchProductInfo(ipAddress, socDetectInfo, responseHandler);
                    }
                }
            }
            // Logs the raw reply whenever any check above failed, including a successful reply
            // with an unusable value.
            if (socDetectInfo == null) {
                Logger.info(TAG, url + "\n" + rspMsg.data);
            }
        }
        return socDetectInfo;
    }

    public final SocDetectInfo detectICatch() {
        Logger.info(TAG, "detect ICatch");
        String ipAddr = SocUtils.getWifiHostIp(AppManager.getInstance().application);
        if (StringUtils.isBlank(ipAddr)) {
            ipAddr = "192.168.1.1";
        }
        //连接设备
        ICatchManager dm = ICatchManager.getInstance();
        // A failed open is the only early exit. The last SSID fallback always starts with "IC_"
        // and so is never blank, which means any successful open yields a type 8 result.
        if (!dm.open(ipAddr)) {
            Logger.warn(TAG, "detect ICatch failed, not connected.");
            return null;
        }
        SocDetectInfo socDetectInfo = new SocDetectInfo();
        PhoneService phoneService = (PhoneService) DalterexSDK.getModule("module_phone");
        String ssid = phoneService.netMgr.getValidConnectedSsid();
        if (StringUtils.isBlank(ssid)) {
            ssid = dm.controlProperty.getSsid();
            if (StringUtils.isBlank(ssid)) {
                ssid = dm.infoClientWrapper.getSsid();
                if (StringUtils.isBlank(ssid)) {
                    ssid = "IC_" + DalterexSDK.getModule(PhoneService.class).getImei();
                }
            }
        }
        if (!StringUtils.isBlank(ssid)) {
            socDetectInfo.ssid = ssid;
            socDetectInfo.devType = 8;
            socDetectInfo.ipAddress = ipAddr;
            socDetectInfo.firmwareVersion = dm.infoClientWrapper.getFirmwareVersion();
            // CapabilityHelper gets the filled info after the SSID, type, IP and firmware version
            // are set, so it can use them.
            CapabilityHelper.applyDeviceInfo(socDetectInfo, null);
            Logger.info(TAG, "detect ICatch ok.");
            return socDetectInfo;
        } else {
            Logger.warn(TAG, "can't get the ssid.");
        }
        Logger.warn(TAG, "detect ICatch failed.");
        return null;
    }

    /**
     * Connects through JieliManager and sends an APP_ACCESS set command carrying type 0 and the
     * app version. Only when that command succeeds does it query the AP SSID, and then the STA
     * SSID if the AP one is blank. Without a non-blank SSID from either query the result is
     * discarded and null is returned.
     */
    public final SocDetectInfo detectAppAccess() {
        SocDetectInfo socDetectInfo = null;
        JieliManager jieliManager = JieliManager.getInstance();
        boolean connected = jieliManager.connect();
        if (connected) {
            final String APP_ACCESS = "APP_ACCESS";
            final String GET_AP_SSID = "AP_SSID_INFO";
            final String GET_STA_SSID = "STA_SSID_INFO";
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("type", "0");
            params.put("ver", ConfigMgr.appInfo.appVersion);
            CmdInfoWrapper infoWrapper = CmdInfoWrapper.createSetCmd(APP_ACCESS, params);
            NotifyCmdResult notifyCmdResult = jieliManager.sendCommand(infoWrapper);
            if (notifyCmdResult.isSuccess()) {
                socDetectInfo = new SocDetectInfo();
                socDetectInfo.devType = 4;
                boolean exist = false;
                notifyCmdResult = jieliManager.sendCommand(CmdInfoWrapper.createGetCmd(GET_AP_SSID));
                if (notifyCmdResult.isSuccess()) {
                    // The SSID and password come from the same reply. When the STA query fails,
                    // the blank values from the AP reply remain and exist stays false.
                    socDetectInfo.ssid = ThumbnailUtils2.getString(notifyCmdResult.notifyInfo.getParams(), "ssid");
                    socDetectInfo.password = ThumbnailUtils2.getString(notifyCmdResult.notifyInfo.getParams(), "pwd");
                    exist = !StringUtils.isBlank(socDetectInfo.ssid);
                }
                if (!exist) {
                    notifyCmdResult = jieliManager.sendCommand(CmdInfoWrapper.createGetCmd(GET_STA_SSID));
                    if (notifyCmdResult.isSuccess()) {
                        socDetectInfo.ssid = ThumbnailUtils2.getString(notifyCmdResult.notifyInfo.getParams(), "ssid");
                        socDetectInfo.password = ThumbnailUtils2.getString(notifyCmdResult.notifyInfo.getParams(), "pwd");
                        exist = !StringUtils.isBlank(socDetectInfo.ssid);
                    }
                }

                if (!exist) {
                    socDetectInfo = null;
                } else {
                    // Overrides are applied only once a usable SSID is known, so a discarded
                    // result never reaches CapabilityFactory.
                    CapabilityFactory.applyDeviceOverrides(socDetectInfo, null);
                }
            }

        }
        return socDetectInfo;
    }

    /**
     * Uses the host IP, or DFT_IPADDR_NPD_1 when it is blank, and stores the chosen address in the
     * static NetworkConstants.dft_ipaddr_mstar. getSsidQueryUrl builds the url after that store.
     * The accepted result needs a non-blank SSID or firmware version.
     */
    public final SocDetectInfo detectMstar() {
        String ipAddress = SocUtils.getWifiHostIp(AppManager.getInstance().application);
        if (StringUtils.isBlank(ipAddress)) {
            ipAddress = NetworkConstants.DFT_IPADDR_NPD_1;
        }
        // This static value outlives the call: getDetectIp returns it for type 2 when the host IP
        // is blank, and the retry below switches it before rebuilding the url.
        NetworkConstants.dft_ipaddr_mstar = ipAddress;

        String url = NetworkConstants.getSsidQueryUrl();
        MstarRawResponseHandler responseHandler = new MstarRawResponseHandler();
        BaseRspMsg response = sendRequest(url, responseHandler);
        SocDetectInfo socDetectInfo = null;
        if (response != null) {
            // Success also needs non-empty raw data. The SSID is read from the params under the
            // lowercased key, net.wifi_ap.ssid.
            if (response.isSuccess() && !StringUtils.isBlank(response.data)) {
                socDetectInfo = new SocDetectInfo();
                socDetectInfo.ipAddress = NetworkConstants.dft_ipaddr_mstar;
                socDetectInfo.devType = 2;
                socDetectInfo.ssid = response.params.get("Net.WIFI_AP.SSID".toLowerCase());
                CameraDetector.applyDeviceInfo(socDetectInfo, responseHandler);
            } else {
                // The retry toggles between the two defaults: after a failed try at NPD_1 it tries
                // NPD_2, and any other address, including a real host IP, goes to NPD_1. It runs
                // only when the first reply was non-null but unsuccessful. A null reply from an
                // exception or timeout gets no retry.
                NetworkConstants.dft_ipaddr_mstar = NetworkConstants.dft_ipaddr_mstar.equals(NetworkConstants.DFT_IPADDR_NPD_1) ? NetworkConstants.DFT_IPADDR_NPD_2 : NetworkConstants.DFT_IPADDR_NPD_1;
                url = NetworkConstants.getSsidQueryUrl();
                response = sendRequest(url, responseHandler);
                if (response != null && response.isSuccess() && !StringUtils.isBlank(response.data)) {
                    socDetectInfo = new SocDetectInfo();
                    socDetectInfo.ipAddress = NetworkConstants.dft_ipaddr_mstar;
                    socDetectInfo.devType = 2;
                    socDetectInfo.ssid = response.params.get("Net.WIFI_AP.SSID".toLowerCase());
                    CameraDetector.applyDeviceInfo(socDetectInfo, responseHandler);
                }
            }
        }
        // CameraDetector.applyDeviceInfo may fill the firmware version, so a reply with no SSID
        // can still be accepted when a version was found.
        if (socDetectInfo != null && (!StringUtils.isBlank(socDetectInfo.ssid) || !StringUtils.isBlank(socDetectInfo.firmwareVersion))) {
            return socDetectInfo;
        }
        return null;
    }

    /**
     * Connects through NelloManager, then checks deviceId every 200 ms for up to 3 s, which is 15
     * sleeps. A non-blank deviceId becomes the SSID of a type 5 result.
     */
    public final SocDetectInfo detectWaitSsid() {
        NelloManager cameraController = NelloManager.getInstance();
        if (cameraController.connect(null)) {
            int waitTime = 0;
            while (waitTime < 3000 && StringUtils.isBlank(NelloManager.getInstance().deviceId)) {
                ThreadUtils.sleep(200);
                waitTime += 200;
            }
            if (!StringUtils.isBlank(NelloManager.getInstance().deviceId)) {
                SocDetectInfo socDetectInfo = new SocDetectInfo();
                socDetectInfo.devType = 5;
                socDetectInfo.ssid = NelloManager.getInstance().deviceId;
                return socDetectInfo;
            }
        }
        return null;
    }

    /**
     * Queries DETECTOR_URL_NVT at NvtSettingHelper.productInfoHost and falls back to cmd 3504 when
     * the reply is invalid or has status -256. A non-blank SSID gives type 1 directly. With a
     * blank SSID, status -22 triggers a logout, a 3 s pause and one re-query. A status of 0 or
     * more without an SSID element returns null. Any other case becomes type 1 using the phone's
     * current Wi-Fi SSID.
     */
    public final SocDetectInfo detectNvt() {
        SocDetectInfo socDetectInfo;
        XmlRawResponseHandler responseHandler = new XmlRawResponseHandler();
        String host = NvtSettingHelper.productInfoHost;
        String url = String.format(NetworkConstants.DETECTOR_URL_NVT, host);
        BaseRspMsg response = sendRequest(url, responseHandler);
        // The || chain short-circuits, so the XmlRspMsg cast and status read run only on a
        // non-null, data-valid response.
        if (response == null || !response.isDataValid()
                || NvtUtils.getStatusCode((XmlRspMsg) response) == -256L) {
            url = String.format("http://%s/?custom=1&cmd=3504", host);
            response = sendRequest(url, responseHandler);
        }

        if (response == null || !response.isDataValid()) {
            return null;
        }
        XmlRspMsg rspMsg = (XmlRspMsg) response;
        socDetectInfo = new SocDetectInfo();
        socDetectInfo.ipAddress = host;
        socDetectInfo.ssid = NvtUtils.getStringElement(rspMsg, "SSID");
        if (!StringUtils.isBlank(socDetectInfo.ssid)) {
            socDetectInfo.devType = 1;
            socDetectInfo.password = NvtUtils.getStringElement(rspMsg, "PASSPHRASE");
            NvtSettingHelper.fillNetworkConfig(socDetectInfo, responseHandler);
        } else {
            // Only this status gets the logout and re-query. The re-query's own outcome is final,
            // with no further fallback on either branch.
            if (NvtUtils.getStatusCode(rspMsg) == -22L) {
                //先退出再重新查询
                sendRequest(String.format(NetworkConstants.DETECTOR_URL_NVT_LOGINOUT, host), responseHandler);
                ThreadUtils.sleep(3000);
                url = String.format(NetworkConstants.DETECTOR_URL_NVT, host);
                response = sendRequest(url, responseHandler);
                if (response == null || !response.isDataValid()) {
                    return null;
                }
                rspMsg = (XmlRspMsg) response;
                Logger.info(TAG, url + "\n" + rspMsg.data);
                socDetectInfo.ipAddress = host;
                socDetectInfo.ssid = NvtUtils.getStringElement(rspMsg, "SSID");
                if (!StringUtils.isBlank(socDetectInfo.ssid)) {
                    socDetectInfo.devType = 1;
                    socDetectInfo.password = NvtUtils.getStringElement(rspMsg, "PASSPHRASE");
                    NvtSettingHelper.fillNetworkConfig(socDetectInfo, responseHandler);

                    return socDetectInfo;
                } else {
                    return null;
                }

            } else if (NvtUtils.getStatusCode(rspMsg) >= 0L
                    && !NvtUtils.hasElement(rspMsg, "SSID")) {
                return null;
            }
            socDetectInfo.devType = 1;
            // Reached for a negative status other than -22, or when an SSID element is present but
            // blank. The SSID is replaced only when the phone reports a non-blank one, with its
            // surrounding quotes removed. Otherwise the blank value stays.
            PhoneService phoneService = (PhoneService) DalterexSDK.getModule("module_phone");
            VWifiInfo wifiInfo = phoneService.netMgr.getCurrWifi();
            if (wifiInfo != null && !StringUtils.isBlank(wifiInfo.ssid)) {
                socDetectInfo.ssid = TextCheckUtils.removeQuotes(wifiInfo.ssid);
            }

            NvtSettingHelper.fillNetworkConfig(socDetectInfo, responseHandler);
        }
        return socDetectInfo;
    }

    /**
     * Dispatches to the probe for the given type number. Any number outside 1–11 probes nothing
     * and returns null.
     */
    public final SocDetectInfo detectByType(int type) {
        SocDetectInfo socDetectInfo = null;
        switch (type) {
            case 1:
                socDetectInfo = detectNvt();
                break;
            case 2:
                socDetectInfo = detectMstar();
                break;
            case 3:
                socDetectInfo = detectCgiWifi();
                break;
            case 4:
                socDetectInfo = detectAppAccess();
                break;
            case 5:
                socDetectInfo = detectWaitSsid();
                break;
            case 6:
                socDetectInfo = detectAllWin();
                break;
            case 7:
                socDetectInfo = detectGoPlus();
                break;
            case 8:
                socDetectInfo = detectICatch();
                break;
            case 9:
                socDetectInfo = detectHuiying();
                break;
            case 10:
                socDetectInfo = detectDeviceAttr();
                break;
            case 11:
                socDetectInfo = detectTutk();
                break;
        }
        if (socDetectInfo != null) {
            Logger.debug(TAG, socDetectInfo.toString());
        }
        return socDetectInfo;
    }

    /**
     * A non-negative firstType is probed alone first and returned if it succeeds. Otherwise every
     * type from loadTypes(false) except firstType is started on its own thread, so firstType is
     * not probed twice, and the results are polled together. A negative firstType such as -1 skips
     * the first step, and removing it from the set changes nothing. The method never returns null:
     * with no match it returns a SocDetectInfo whose devType is UNKNOW_DEVICE_TYPE.
     */
    public synchronized SocDetectInfo detectType(int firstType) {
        //如果外面指定了设备类型，优先侦测此类型
        if (firstType >= 0) {
            SocDetectInfo socDetectInfo = detectByType(firstType);
            if (socDetectInfo != null && socDetectInfo.devType != UNKNOW_DEVICE_TYPE) {
                return socDetectInfo;
            }
        }

        boolean hasTutk = false;
        boolean hasCatchDv = false;
        loadTypes(false);
        socTypes.remove(firstType);
        final List<SocDetectResult> socDetectResults = new ArrayList<>();

        for (Integer socType : socTypes) {
            if (socType == 4) {
                hasCatchDv = true;
            } else if (socType == 11) {
                hasTutk = true;
            }

            SocDetectResult result = new SocDetectResult();
            result.status = socType;
            socDetectResults.add(result);
            // valid is set only after detectByType returns, so the poller treats a result as
            // finished only once its probe is done. A null info then marks it as failed.
            new NamedRunnable("detectSocType_" + socType) {
                @Override
                public void vrun() {
                    result.info = detectByType(result.status);
                    result.valid = true;
                }
            }.start();
        }

        //三个轮询方式
        int detectSocTimeOut = 6000;
        // The timeout is 6 s by default. It becomes 14 s when type 4 is in the set, even if 11 is
        // also there, and 10 s when 11 is present without 4. For example, the default set from
        // loadTypes(false) contains 4, so it waits 14 s.
        if (hasCatchDv) {
            detectSocTimeOut = 14000;
        } else if (hasTutk) {
            detectSocTimeOut = 10000;
        }
        // Every 300 ms the list is scanned in insertion order, which follows the HashSet's
        // iteration order. The first finished result with a known devType is returned, and
        // finished failures are removed. The loop ends early once all probes have failed. Probe
        // threads still running after a return keep running, and their results are dropped.
        long t = System.currentTimeMillis();
        //多线程侦测后，一起判定结果
        while (System.currentTimeMillis() - t < detectSocTimeOut && !socDetectResults.isEmpty()) {
            TimeUtils.sleepQuietly(300);
            Iterator<SocDetectResult> sdrIterator = socDetectResults.iterator();
            while (sdrIterator.hasNext()) {
                SocDetectResult result = sdrIterator.next();
                if (!result.valid) {
                    continue;
                }
                if (result.info != null && result.info.devType != UNKNOW_DEVICE_TYPE) {
                    Logger.info(TAG, "dev checked type: " + result.info.devType);
                    // A winning result with no IP gets SocUtils.getHostIp(), so every returned
                    // success carries an address.
                    if (StringUtils.isBlank(result.info.ipAddress)) {
                        result.info.ipAddress = SocUtils.getHostIp();
                    }
                    return result.info;
                } else {
                    sdrIterator.remove();
                }
            }
        }
        SocDetectInfo socDetectInfo = new SocDetectInfo();
        socDetectInfo.devType = UNKNOW_DEVICE_TYPE;
        return socDetectInfo;
    }

    /**
     * Uses the device's stored devType as the type to try first. It takes the same lock as
     * detectType, and because Java monitors are reentrant the nested call does not block.
     */
    public synchronized SocDetectInfo detect(Device device) {
        return detectType(device.devType);
    }

    /**
     * Registers a MessageReceiver, starts W18DVToolApi.searchDevice on the UI thread through the
     * app's activity, and polls every second for up to 10 s. result[0] means -1 for still waiting,
     * 0 for rejected and 1 for accepted. The receiver is unregistered on both the success and the
     * failure path.
     */
    public final SocDetectInfo detectTutk() {
        Logger.info(TAG, "detect tutk start");
        AppManager appManager = AppManager.getInstance();
        final int[] result = {-1};
        final MessageReceiver messageReceiver = new MessageReceiver();
        messageReceiver.listener = (json) -> {
            try {
                JSONObject jsonObject = new JSONObject(json);
                Logger.info(TAG, "detect tutk:" + jsonObject);
                int type = jsonObject.getInt("type");
                // Message types 12290 and 52993 end the wait as a failure. 53000 accepts only a
                // device whose devType is "V316" and disconnects any other device. All other types
                // are ignored, and a malformed message is logged without ending the wait.
                switch (type) {
                    case 12290:
                    case 52993:
                        result[0] = 0;
                        break;
                    case 53000:
                        String devType = (String) W18DVToolApi.getDevInfos().get("devType");
                        String suportDev = "V316";
                        if (devType.equals(suportDev)) {
                            result[0] = 1;
                        } else {
                            result[0] = 0;
                            W18DVToolApi.disConnectDevice();
                        }
                        break;
                }
            } catch (JSONException e) {
                Logger.error(TAG, e);
            }
        };
        messageReceiver.register(appManager.application);
        appManager.activity.runOnUiThread(W18DVToolApi::searchDevice);

        //10s时间内获取相机信息
        int time = 10000;
        while (time > 0 && result[0] == -1) {
            ThreadUtils.sleep(1000);
            time -= 1000;
        }
        // TutkMgr is initialised only for an accepted device, before the result is built.
        if (result[0] == 1) {
            TutkMgr.getInstance().init();
            SocDetectInfo socDetectInfo = new SocDetectInfo();
            socDetectInfo.firmwareVersion = W18DVToolApi.getDevInfos().optString("softwareversion");
            socDetectInfo.devType = 11;
            messageReceiver.unregister(appManager.application);
            Logger.warn(TAG, "detect tutk ok.");
            return socDetectInfo;
        }

        messageReceiver.unregister(appManager.application);
        Logger.warn(TAG, "detect tutk failed.");
        return null;
    }

    public final SocDetectInfo detectDeviceAttr() {
        String ipAddress = SocUtils.getWifiHostIp(AppManager.getInstance().application);
        if (StringUtils.isBlank(ipAddress)) {
            ipAddress = "192.168.169.1";
        }
        JsonRawResponseHandler handler = new JsonRawResponseHandler();
        String url = String.format("http://%s/app/getdeviceattr", ipAddress);
        BaseRspMsg response = sendRequest(url, handler);
        SocDetectInfo socDetectInfo = null;
        if (response != null && response.isSuccess()) {
            NormalJsonRspMsg rspMsg = (NormalJsonRspMsg) response;
            // This relies on JsonRawResponseHandler producing a NormalJsonRspMsg whose info is a
            // JSONObject. The casts run outside sendRequest's try block.
            JSONObject json = (JSONObject) rspMsg.info;
            socDetectInfo = new SocDetectInfo();

            socDetectInfo.ssid = json.optString("uuid");
            if (!StringUtils.isBlank(socDetectInfo.ssid)) {
                socDetectInfo.devType = 10;
                socDetectInfo.firmwareVersion = json.optString("softver");
                socDetectInfo.ssid = json.optString("ssid");
                socDetectInfo.bssid = json.optString("bssid");
                socDetectInfo.ipAddress = ipAddress;
            } else {
                socDetectInfo = null;
            }

        }
        return socDetectInfo;
    }

    /**
     * For every type except 1, the last successful IP wins when it is non-blank. Type 1 and any
     * unlisted type fall to the Novatek address, NvtSettingHelper.productInfoHost (192.168.1.254).
     */
    public String getDetectIp(int devType) {
        String deviceIp = null;
        if (devType != 1) {
            deviceIp = SocUtils.getWifiHostIp(AppManager.getInstance().application);
            if (!StringUtils.isBlank(deviceIp)) {
                return deviceIp;
            }
        }
        switch (devType) {
            case 3:
                deviceIp = "192.168.0.1";
                break;
            case 2:
                deviceIp = NetworkConstants.dft_ipaddr_mstar;
                break;
            case 6:
                deviceIp = NetworkConstants.DFT_IPADDR_ALLWIN;
                break;
            default:
                deviceIp = NvtSettingHelper.productInfoHost;
                break;
            case 4:
            case 5:
                deviceIp = "192.168.1.1";
                break;
            case 7:
                deviceIp = GoPlusUtils.getGoPlusIp();
                break;
            case 8:
                deviceIp = "192.168.1.1";
                break;
            case 9:
                deviceIp = "192.168.201.1";
                break;
            case 10:
                deviceIp = "192.168.169.1";
                break;
        }
        return deviceIp;
    }

    /**
     * Picks the sender by device.devApiType. For types 9, 6, 2, 1 and 3 it also builds
     * device.cmdMap on the passed device as a side effect. Any other number gets a
     * DftDevApiSender, so the result is never null.
     */
    public AbsDevApiSender createApiSender(Device device) {
        AbsDevApiSender sender;

        switch (device.devApiType) {
            case 5:
                sender = new DeviceCommandSender();
                break;
            case 4:
                sender = new JieLiDevApiSender();
                break;
            case 9:
                sender = new HuiYingDevApiSender();
                device.cmdMap = HuiYingProductFetcher.createProtocolHelper(device);
                break;
            case 7:
                sender = new GoPlusDevApiSender();
                break;
            case 6:
                sender = new DeviceSettingSender();
                device.cmdMap = ProductUtil.newProductInfo(device);
                break;
            case 2:
                sender = new MStarDevApiSender();
                device.cmdMap = CameraDetector.createCmdMap(device);
                break;
            case 1:
                sender = new NvtDevApiSender();
                device.cmdMap = NvtSettingHelper.createSettingItem(device);
                break;
            case 3:
                sender = new HisiDevApiSender();
                device.cmdMap = DeviceInfoFactory.createAdapter(device);
                break;
            case 10:
                sender = new CameraApiSender();
                break;
            case 8:
                sender = new CameraDevApiSender();
                break;
            case 11:
                sender = new W18ApiSender();
                break;
            default:
                sender = new DftDevApiSender();
                break;
        }
        return sender;
    }

    /**
     * Uses the same devApiType numbers as createApiSender, but an unlisted number returns null
     * rather than a default router, so callers must handle null.
     */
    public AbsDeviceRouter createRouter(Context context, Device device) {
        AbsDeviceRouter router = null;
        switch (device.devApiType) {
            case 5:
                router = new CameraDeviceRouter(context);
                break;
            case 4:
                router = new JieLiDeviceRouter(context);
                break;
            case 9:
                router = new HuiYingDeviceRouter(context);
                break;
            case 7:
                router = new GoPlusDeviceRouter(context);
                break;
            case 6:
                router = new AllWinDeviceRouter(context);
                break;
            case 2:
                router = new MStarDeviceRouter(context);
                break;
            case 1:
                router = new NvtDeviceRouter(context);
                break;
            case 3:
                router = new HisilonDeviceRouter(context);
                break;
            case 10:
                router = new DeviceRouter(context);
                break;
            case 8:
                router = new ICatchDeviceRouter(context);
                break;
            case 11:
                router = new TutkDeviceRouter(context);
                break;
        }
        return router;
    }

    public int getTypeByIp(String deviceIp) {
        if (StringUtils.isBlank(deviceIp)) {
            return -1;
        } else if (deviceIp.equals("192.168.169.1") || "192.168.0.1".equals(deviceIp)) {
            return 10;
        } else if (deviceIp.equals(NetworkConstants.DFT_IPADDR_NPD_1) || deviceIp.equals(NetworkConstants.DFT_IPADDR_NPD_2)) {
            return 2;
        } else if (deviceIp.equals("192.168.1.254")) {
            return 1;
        } else if (deviceIp.equals(NetworkConstants.DFT_IPADDR_ALLWIN)) {
            return 6;
        } else if (deviceIp.equals("192.168.201.1")) {
            return 9;
        } else if (deviceIp.equals("192.168.0.1")) {
            return 3;
        } else if (deviceIp.equals("192.168.1.1")) {
            return 5;
        } else if (deviceIp.equals("192.168.1.1")) {
            return 4;
        } else if (deviceIp.equals(NetworkConstants.DFT_IPADDR_GOPLUS)) {
            return 7;
        } else if (deviceIp.equals("192.168.1.1")) {
            return 8;
        }
        return -1;
    }

    /**
     * Only types 1 and 6 have a known port, 3333 and 9999. Every other type returns -1.
     */
    public int getPortByType(int type) {
        int port = -1;
        switch (type) {
            case 1:
                port = 3333;
                break;
            case 6:
                port = 9999;
                break;
        }
        return port;
    }

    /**
     * 加载需要侦测的设备类型
     *
     * @param onlyWifi 为true时不侦测7、4、8、5类型
     */
    public final void loadTypes(boolean onlyWifi) {
        // When DalterexSDK.appMode.devTypes is set, it replaces the whole default list and
        // onlyWifi is ignored. Type 11 is never added by default, so detectTutk runs in parallel
        // detection only when devTypes lists 11 or it is detectType's first type.
        socTypes.clear();
        Integer[] tempType = DalterexSDK.appMode.devTypes;
        if (tempType != null) {
            for (int type : tempType) {
                socTypes.add(type);
            }
            return;
        }
        socTypes.add(1);
        socTypes.add(3);
        socTypes.add(2);
        socTypes.add(10);
        if (!onlyWifi) {
            socTypes.add(7);
            socTypes.add(4);
            socTypes.add(8);
        }

        socTypes.add(9);
        // Type 5 needs both a non-wifi-only load and appMode being AppMode.onreal. Types 1, 2, 3,
        // 6, 9 and 10 are always added.
        if (!onlyWifi && AppMode.onreal == DalterexSDK.appMode) {
            socTypes.add(5);
        }
        socTypes.add(6);
    }

}
