package com.dalterex.app.core.modules.msger.db;

import android.os.Build;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.ConfigMgr;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.core.modules.msger.model.Feedback;
import com.dalterex.app.core.modules.msger.model.IssueType;
import com.dalterex.app.core.modules.msger.model.IssueTypeList;
import com.dalterex.app.core.modules.msger.model.TerminalDevice;

import app.data.store.CloudSessionHelper;
import app.main.core.base.framework.api.ApiResult;
import app.main.core.base.framework.api.ApiUrls;
import app.threads.Logger;
import vendor.kit.common.net.http.client.HttpRequest;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Cloud access of the feedback screens: the issue types, a new feedback, and the phone's and the
 * cameras' details.
 */
public class FeedbackNao extends CloudSessionHelper {

    private IssueTypeList issueTypes;

    public FeedbackNao() {
        super();
    }

    /**
     * The issue types in the app's language, sorted by id. They are fetched once and kept; force
     * fetches them again (the language changed). On failure the kept list is returned, or an empty
     * one.
     */
    public synchronized IssueTypeList getFeedbackTypes(boolean force) {
        if (issueTypes != null && !force) {
            return issueTypes;
        }
        Locale locale = ConfigMgr.appInfo.curLocale != null ? ConfigMgr.appInfo.curLocale : Locale.getDefault();
        String url = MessageFormat.format(ApiUrls.FEEDBACK_TYPES, Feedback.CATALOG_ISSUE, locale.getLanguage());
        try {
            HttpRequest request = HttpRequest.get(url);
            request.setContentType("application/json");
            request.setHeader("Cookie", getCookie());
            int code = request.getStatusCode();
            String rbody = request.getBody();
            ApiResult<IssueTypeList> result = ApiResult.parseObject(code, rbody, IssueTypeList.class);
            Logger.debug(TAG, String.format("url:%s|rsp:%s|rbody:%s", url, code, rbody));
            if (result.isSuccess() && result.data != null) {
                List<IssueType> list = result.data.data;
                Collections.sort(list);
                issueTypes = result.data;
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return issueTypes != null ? issueTypes : new IssueTypeList();
    }

    /**
     * Sends the feedback. Returns 0 when the cloud took it, -3 when it could not be reached, else
     * the cloud's error code.
     */
    public int addFeedback(Feedback feedback) {
        if (isInterceptCloudApi()) {
            return -3;
        }
        try {
            HttpRequest request = HttpRequest.post(ApiUrls.FEEDBACK_ADD);
            request.setContentType("application/json");
            request.setHeader("Cookie", getCookie());
            String body = omapper.writeValueAsString(feedback);
            request.setBody(body);
            int code = request.getStatusCode();
            String rbody = request.getBody();
            Logger.debug(TAG, String.format("url:%s|param:%s|rsp:%s|rbody:%s", ApiUrls.FEEDBACK_ADD, body, code, rbody));
            if (code != 200) {
                return -3;
            }
            return ApiResult.parseJsonObject(code, rbody).code;
        } catch (IOException e) {
            Logger.error(TAG, e);
            return -3;
        }
    }

    /**
     * Tells the cloud which phone runs the app and which cameras it has met.
     */
    public void pushTerminalInfos() {
        if (isInterceptCloudApi()) {
            return;
        }
        try {
            JSONObject phone = new JSONObject();
            phone.put("brand", Build.BRAND);
            phone.put("model", Build.MODEL);
            phone.put("osVersion", Build.VERSION.RELEASE);
            phone.put("appModel", DalterexSDK.appMode.getValue());
            phone.put("appVersion", ConfigMgr.appInfo.appVersion);
            post(ApiUrls.PUSH_TERMINAL_CLIENT, phone.toString());

            CameraService cameraService = DalterexSDK.getModule(CameraService.class);
            List<Device> devices = cameraService != null ? cameraService.getDeviceList() : null;
            if (devices != null) {
                for (Device device : devices) {
                    post(ApiUrls.PUSH_TERMINAL_DEVICE, omapper.writeValueAsString(new TerminalDevice(device)));
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    private boolean post(String url, String body) throws IOException {
        HttpRequest request = HttpRequest.post(url);
        request.setContentType("application/json");
        request.setHeader("Cookie", getCookie());
        request.setBody(body);
        int code = request.getStatusCode();
        String rbody = request.getBody();
        Logger.debug(TAG, String.format("url:%s|param:%s|rsp:%s|rbody:%s", url, body, code, rbody));
        return ApiResult.parseJsonObject(code, rbody).isSuccess();
    }
}
