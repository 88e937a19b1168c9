/*
 * Fetches boot screen ads from the server. queryBootScreen posts a JSON body describing the last
 * connected camera model, the app mode, the screen and fixed client and resource types. handleRsp
 * then turns the reply into AppBootScreen objects paired with a result code. A non-200 status or
 * any exception gives a null list with code -1. A server error_code gives an empty list carrying
 * that code.
 */
package com.dalterex.app.core.modules.skin.db;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.core.modules.skin.model.AppBootScreen;

import app.main.core.base.framework.api.ApiUrls;
import app.main.core.base.framework.api.CodedValue;
import app.threads.Logger;
import vendor.kit.common.net.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppBootScreenNao {

	public final static String tag = "AppBootScreenNao";
	/**
	 * Evaluates to 524290, since 8 shifted left 16 bits is 524288, combined with 2.
	 */
	public final static int ERR_SVR_NO_TIMES		=	(8 << 16) | (2);

	public AppBootScreenNao() {

	}

	/**
	 * Entries are read from error_info.data, not from a top-level data field. A missing or empty
	 * array gives an empty list with code 0.
	 */
	private CodedValue<List<AppBootScreen>> handleRsp(final String argRsp) throws JSONException {
		List<AppBootScreen> adList = new ArrayList<>();

		JSONObject jsonRoot = new JSONObject(argRsp);
		int errorCode = jsonRoot.getInt("error_code");
		if (errorCode != 0) {
			return new CodedValue<>(adList, errorCode);
		}
		JSONObject jsonError = jsonRoot.getJSONObject("error_info");
		JSONArray jsonDatas = jsonError.getJSONArray("data");
		if (jsonDatas == null || jsonDatas.length() <= 0) {
			return new CodedValue<>(adList, 0);
		}
		
		for (int i = 0; i < jsonDatas.length(); i++) {
			JSONObject ad = jsonDatas.getJSONObject(i);
			int resourceType = ad.optInt("resourceType");
			// 只处理resourceType为5的启动页资源
			if (resourceType != 5) {
				continue;
			}
			AppBootScreen abs = new AppBootScreen();
			abs.resType = resourceType;
			abs.remoreId = ad.optLong("id");
			abs.verCode = ad.optInt("verCode");
			abs.formatType = ad.optInt("formatType");
			abs.md5 = ad.optString("md5");
			abs.adResUrl = ad.optString("url");
			abs.startTime = ad.optLong("startTime");
			abs.endTime = ad.optLong("endTime");
			abs.adLink = ad.optString("webLink");
			abs.showTime = ad.optInt("duration");
			// Marks an ad as in use only if it has not yet ended. For example, an endTime one
			// second in the past gives 0, and the DAO's valid-ad query will then skip that row.
			abs.isUse = (abs.endTime > System.currentTimeMillis() ? 1 : 0);
			adList.add(abs);
		}
		return new CodedValue<>(adList, 0);
	}

	public CodedValue<List<AppBootScreen>> queryBootScreen(int argScreen) {
		final String url = ApiUrls.QUERY_AD_SUPPORT;
		HttpRequest request = HttpRequest.create(url);
		request.setContentType("application/json");
		try {
			JSONObject jo = new JSONObject();
            
            // Stays an empty string when there is no CameraService or no last connected device, so
            // the devModel key is always sent.
            String modelDev = "";
            CameraService cs = DalterexSDK.getModule(CameraService.class);
            if (cs != null) {
                Device dev = cs.getLastConnectedDev();
                if (dev != null) {
                    modelDev = dev.model;
                }
            }
			jo.put("devModel", modelDev);
			jo.put("appModel", DalterexSDK.appMode.getValue());
			jo.put("screen", argScreen);
			jo.put("clientType", 2);
			jo.put("resourceType", 5);
			request.setBody(jo.toString());
			int rc = request.getResponseCode();
			String rbody = request.getResponseBody();
			Logger.warn(tag,String.format("url:%s|param:%s|rsp:%s|rbody:%s",
					url, jo.toString(), rc,rbody));
			if (rc != 200) {
				return new CodedValue<>(null,-1);
			}

			// A malformed body makes handleRsp throw, which the catch turns into code -1.
			return handleRsp(rbody);
		} catch (Exception e) {
			Logger.error(tag,e);
			return new CodedValue<>(null,-1);
		}
	}

}
