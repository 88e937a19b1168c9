/*
 * Asks the server which updates apply to the app and its connected devices. It builds one entry
 * for the app and, for each device that passes the brand filter, up to three more for its main
 * firmware, speed-camera alert (edog) and radar modules. The entries are posted as JSON, and the
 * server's parsed list is returned. queryVersion is the only public entry point. Any failure,
 * whether a non-success result or an exception, produces an empty list rather than null.
 */
package com.dalterex.app.core.modules.update.db;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.ConfigMgr;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.core.modules.update.model.Version;
import com.dalterex.app.core.modules.update.service.UpdateService;

import app.capability.profile.OemUtils;
import app.main.core.base.framework.api.ApiResult;
import app.main.core.base.framework.api.ApiUrls;
import app.threads.Logger;
import app.threads.StringUtils;
import com.github.kevinsawicki.http.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateNao {

    public static final String TAG = "UpdateNao";

    public UpdateNao() {}

    /**
     * 收集应用及设备各模块的版本信息
     */
    private List<Version> getVersionInfos() {
        // The app's own model and version are always the first entry, even when no device is
        // connected.
        List<Version> list = new ArrayList<Version>();
        Version appVersion = new Version();
        appVersion.model = DalterexSDK.appMode.getModel();
        appVersion.version = ConfigMgr.appInfo.appVersion;
        list.add(appVersion);

        // 设备
        List<Device> clients = DalterexSDK.getModule(CameraService.class).getDeviceList();
        // With a null or empty device list, the request carries only the app entry.
        if (clients != null && clients.size() > 0) {
            for (Device client : clients) {
                // 设备是否支持该品牌
                if (!isSupportDevBrand(client)) continue;

                // The inner-model branch needs only a non-blank model, while the other branch also
                // requires a non-blank getVersion(); both send getOtaVersion() as the version.
                if (OemUtils.usesInnerUpdateModel(client)) {
                    String update_device_umodel = UpdateService.makeUpdateDeviceInnerUmodel(client);
                    if (!StringUtils.isBlank(update_device_umodel)) { // 主体模块升级
                        Version version = new Version();
                        version.model = update_device_umodel;
                        version.version = client.getOtaVersion();
                        list.add(version);
                    }
                } else {
                    String update_device_umodel = UpdateService.makeUpdateDeviceUmodel(client);
                    if (!StringUtils.isBlank(update_device_umodel)
                            && !StringUtils.isBlank(client.getVersion())) { // 主体模块升级
                        Version version = new Version();
                        version.model = update_device_umodel;
                        version.version = client.getOtaVersion();
                        list.add(version);
                    }
                }

                // Module entries are added independently, each only when both its model string and
                // its module version are non-blank.
                String update_edog_umodel = UpdateService.makeUpdateEdogUmodel(client);
                if (!StringUtils.isBlank(update_edog_umodel) && !StringUtils.isBlank(client.getEdogVersion())) { // 电子狗升级
                    Version version = new Version();
                    version.model = update_edog_umodel;
                    version.version = client.getEdogVersion();
                    list.add(version);
                }

                String update_radar_umodel = UpdateService.makeUpdateRadarUmodel(client);
                if (!StringUtils.isBlank(update_radar_umodel) && !StringUtils.isBlank(client.getRadarVersion())) { // 测速雷达升级
                    Version version = new Version();
                    version.model = update_radar_umodel;
                    version.version = client.getRadarVersion();
                    list.add(version);
                }
            }
        }
        return list;

    }

    /**
     * 判断设备是否支持该品牌
     *
     * @param client 设备
     * @return 支持返回true, 否则, 返回false
     */
    private boolean isSupportDevBrand(Device client) {
        // Only looking mode filters devices: the device brand must equal the looking brand,
        // ignoring case, and a null brand fails. In every other mode all devices pass.
        switch (DalterexSDK.appMode) {
            case looking: // looking 仅针对 looking
                return (AppMode.looking.brand.equalsIgnoreCase(client.brand)) ? true : false;
        }
        return true;
    }

    /**
     * 请求协议接口
     */
    public List<Version> queryVersion() {
        String url = ApiUrls.QUERY_VERSION;
        HttpRequest request = HttpRequest.post(url);
        request.contentType("application/json");
        try {
            // Each entry becomes {model, region, version, useType}, with region and useType the
            // same for all entries, wrapped as {"data": [...]}.
            JSONArray jsonArray = new JSONArray();
            List<Version> versions = getVersionInfos();
            for (Version version : versions) {
                JSONObject object = new JSONObject();
                object.put("model", version.model);
                object.put("region", UpdateService.getUpdateRegion());
                object.put("version", version.version);
                object.put("useType", UpdateService.updateType);
                jsonArray.put(object);
            }
            JSONObject json = new JSONObject();
            json.put("data", jsonArray);
            String body = json.toString();
            request.send(body);

            int rsp = request.code();
            String rbody = request.body();
            // Parses the HTTP status and body into a list of Version objects; the log line that
            // follows records the request and response whether or not parsing succeeded.
            ApiResult result = ApiResult.parseJsonList(rsp, rbody, Version.class);
            Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s|rbody:%s", url, body, rsp, rbody));
            if (result.isSuccess()) {
                return (List<Version>) result.data;
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        // Reached on a non-success result or any exception, so callers cannot tell "no updates"
        // apart from a failed request.
        return new ArrayList<Version>();
    }

}
