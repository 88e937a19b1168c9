/*
 * Client for the cloud QR-code service: it binds, updates, unbinds and checks out codes, fetches a
 * code's call records and manages the code's blacklist. Each network method builds a JSON body,
 * attaches the session cookie from CloudSessionHelper, reads the status and body through
 * HttpRequest, parses them into an ApiResult and logs url, params, status and body. lastQrcodeList
 * caches the last successful list() result. get() searches only this cache, binding() refreshes it
 * and unbind() removes from it, so get() finds nothing until list() has succeeded. Every network
 * method catches and logs its exceptions and then returns -1, false, an empty record list or the
 * cached list.
 */
package com.dalterex.app.core.modules.account.db;

import com.dalterex.app.core.modules.account.model.privacy.QrCode;
import com.dalterex.app.core.modules.account.model.privacy.QrRecord;
import com.dalterex.app.core.modules.account.model.privacy.QrRecordList;

import app.threads.Logger;
import app.threads.StringUtils;
import vendor.kit.common.net.http.client.HttpRequest;
import app.main.core.base.framework.api.ApiResult;
import app.main.core.base.framework.api.ApiUrls;
import app.data.store.CloudSessionHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QrcodeNao extends CloudSessionHelper {

  /**
   * list() returns this same instance and refills it in place, so a caller holding the reference
   * sees later updates.
   */
  public ArrayList<QrCode> lastQrcodeList = new ArrayList<>();

  /**
   * 绑定二维码
   */
  public int binding(QrCode data) {
    // When cloud calls are intercepted, no request is sent and -1 is returned, the same value used
    // when an exception occurs.
    if (isInterceptCloudApi()) {
      return -1;
    }
    try {
      HttpRequest request = HttpRequest.post(ApiUrls.QRCODE_BINDING);
      request.setContentType("application/json");
      request.setHeader("Cookie", getCookie());
      JSONObject query = new JSONObject();
      query.put("qrkey", data.getQrkey());
      query.put("secret", data.getSecret());
      query.put("phone", data.phone);
      query.put("label", data.label);
      request.setBody(query.toString());
      int rsp = request.getStatusCode();
      String body = request.getBody();
      ApiResult<QrCode> result = ApiResult.parseObject(rsp, body, QrCode.class);
      // The secret is removed only after the body string was built, so it is still sent but is
      // left out of the log line.
      query.remove("secret");
      Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s|rbody:%s",
          ApiUrls.QRCODE_BINDING, query, rsp, body));
      if (result.isSuccess()) {
       // On success the server's QrCode fields are copied into the caller's object, and list()
       // then refreshes the cache so get() can find the new binding.
       data.copy(result.data);
        list();
      }
      // Returns the API result code whether or not it signals success; -1 comes only from
      // interception or an exception.
      return result.code;
    } catch (Exception e) {
      Logger.error(TAG, e);
    }
    return -1;
  }

  /**
   * 添加黑名单
   *
   * @param data 要加入黑名单的通话记录
   */
  public boolean blacklistAdd(long qrCodeId, QrRecord data) {
    try {
      HttpRequest request = HttpRequest.post(ApiUrls.QRCODE_BLACKLIST_ADD);
      request.setContentType("application/json");
      request.setHeader("Cookie", getCookie());
      JSONObject query = new JSONObject();
      query.put("qrCodeId", qrCodeId);
      query.put("callRecordId", data.id);
      request.setBody(query.toString());
      int rsp = request.getStatusCode();
      String body = request.getBody();
      ApiResult<JSONObject> result = ApiResult.parseJsonObject(rsp, body);
      Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s|rbody:%s",
          ApiUrls.QRCODE_BLACKLIST_ADD, query, rsp, body));
      if (result.isSuccess()){
        data.isBlacklist = true;
        return true;
      }
    } catch (Exception e) {
      Logger.error(TAG, e);
    }
    return false;
  }

  /**
   * 清空黑名单
   */
  public boolean blacklistClean(long qrCodeId) {
    try {
      HttpRequest request = HttpRequest.post(ApiUrls.QRCODE_BLACKLIST_CLEAN);
      request.setContentType("application/json");
      request.setHeader("Cookie", getCookie());
      JSONObject query = new JSONObject();
      query.put("qrCodeId", qrCodeId);
      request.setBody(query.toString());
      int rsp = request.getStatusCode();
      String body = request.getBody();
      ApiResult<JSONObject> result = ApiResult.parseJsonObject(rsp, body);
      Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s|rbody:%s",
          ApiUrls.QRCODE_BLACKLIST_CLEAN, query, rsp, body));
      return result.isSuccess();
    } catch (Exception e) {
      Logger.error(TAG, e);
    }
    return false;
  }

  /**
   * 移除黑名单
   */
  public boolean blacklistRemove(long qrCodeId, QrRecord data) {
    try {
      HttpRequest request = HttpRequest.post(ApiUrls.QRCODE_BLACKLIST_REMOVE);
      request.setContentType("application/json");
      request.setHeader("Cookie", getCookie());
      JSONObject query = new JSONObject();
      query.put("qrCodeId", qrCodeId);
      query.put("callRecordId", data.id);
      request.setBody(query.toString());
      int rsp = request.getStatusCode();
      String body = request.getBody();
      ApiResult<JSONObject> result = ApiResult.parseJsonObject(rsp, body);
      Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s|rbody:%s",
          ApiUrls.QRCODE_BLACKLIST_REMOVE, query, rsp, body));
     if(result.isSuccess()){
       data.isBlacklist = false;
       return true;
     }
    } catch (Exception e) {
      Logger.error(TAG, e);
    }
    return false;
  }

  /**
   * 退出绑定
   */
  public int checkout(QrCode data) {
    try {
      HttpRequest request = HttpRequest.post(ApiUrls.QRCODE_CHECKOUT);
      request.setContentType("application/json");
      request.setHeader("Cookie", getCookie());
      JSONObject query = new JSONObject();
      query.put("qrkey", data.getQrkey());
      query.put("secret", data.getSecret());
      request.setBody(query.toString());
      int rsp = request.getStatusCode();
      String body = request.getBody();
      ApiResult<QrCode> result = ApiResult.parseObject(rsp, body, QrCode.class);
      query.remove("secret");
      Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s|rbody:%s",
          ApiUrls.QRCODE_CHECKOUT, query, rsp, body));
      if(result.isSuccess())
        data.copy(result.data);
      return result.code;
    } catch (Exception e) {
      Logger.error(TAG, e);
    }
    return -1;
  }


  /**
   * 通过二维码内容简单查询二维码信息
   */
  public QrCode get(String content) {
    // Null or empty content returns null without scanning the cache.
    if (StringUtils.isEmpty(content))
      return null;
    // Linear scan of the cached list that returns the first code whose content matches exactly; no
    // network call is made.
    for (QrCode qr : lastQrcodeList
    ) {
      if (content.equals(qr.content))
        return qr;
    }
    return null;
  }

  /**
   * 拉取绑定的二维码列表
   */
  public ArrayList<QrCode> list() {
    // When cloud calls are intercepted, the cache is returned unchanged.
    if (isInterceptCloudApi()) {
      return lastQrcodeList;
    }
    try {
      HttpRequest request = HttpRequest.get(ApiUrls.QRCODE_LIST);
      request.setContentType("application/json");
      request.setHeader("Cookie", getCookie());
      int rsp = request.getStatusCode();
      String body = request.getBody();
      ApiResult<JSONObject> result = ApiResult.parseJsonObject(rsp, body);
      Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s|rbody:%s",
          ApiUrls.QRCODE_LIST, "", rsp, body));
      if (result.isSuccess()) {
        ArrayList<QrCode> arrayList = new ArrayList<>();
        // If the response has no datas array, jsonArray is null and the loop throws; the catch
        // then leaves the cache with its old contents.
        JSONArray jsonArray = result.data.optJSONArray("datas");
        for (int i = 0; i < jsonArray.length(); i++) {
          JSONObject obj = jsonArray.getJSONObject(i);
          QrCode bean = new QrCode();
          // The bean is added before its fields are set; the list holds the reference, so the
          // values filled in afterwards still appear in it.
          arrayList.add(bean);
          bean.id = obj.optLong("id");
          bean.content = obj.optString("content");
          bean.isBinded = obj.optBoolean("isBinded");
          bean.isBindMe = obj.optBoolean("isBindMe");
          bean.bindTime = obj.optLong("bindTime");
          bean.phone = obj.optString("phone");
          bean.label = obj.optString("label");
        }
        // The cache is replaced only after the whole array has parsed, so a failure part-way
        // through keeps the previous list.
        lastQrcodeList.clear();
        lastQrcodeList.addAll(arrayList);
      }
    } catch (Exception e) {
      Logger.error(TAG, e);
    }
    return lastQrcodeList;
  }

  /**
   * 拉取二维码的通话记录
   */
  public QrRecordList records(long qrCodeId) {
    // Returned even on failure, so callers get an object with no records rather than null.
    QrRecordList records = new QrRecordList();
    try {
      HttpRequest request = HttpRequest.post(ApiUrls.QRCODE_RECORDS);
      request.setContentType("application/json");
      request.setHeader("Cookie", getCookie());
      JSONObject query = new JSONObject();
      query.put("qrCodeId", qrCodeId);
      request.setBody(query.toString());
      int rsp = request.getStatusCode();
      String body = request.getBody();
      ApiResult<JSONObject> result = ApiResult.parseJsonObject(rsp, body);
      Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s|rbody:%s",
          ApiUrls.QRCODE_RECORDS, "", rsp, body));
      if (result.isSuccess()) {
        records.backlistSize = result.data.optInt("backlistSize");
        records.page = result.data.optInt("Page");
        records.total = result.data.optInt("total");
        JSONArray data = result.data.optJSONArray("data");
        // A response without a data array makes data null and the loop throws. The counts already
        // read stay in records, while its list stays empty.
        for (int i = 0; i < data.length(); i++) {
          JSONObject obj = data.getJSONObject(i);
          QrRecord bean = new QrRecord();
          records.list.add(bean);
          bean.id = obj.optLong("id");
          bean.phoneA = obj.optString("phoneA");
          bean.display = obj.optString("display");
          bean.phoneB = obj.optString("phoneB");
          bean.type = obj.optInt("type");
          bean.releaseDir = obj.optInt("releaseDir");
          bean.callTime = obj.optLong("callTime");
          bean.startTime = obj.optLong("startTime");
          bean.releaseTime = obj.optLong("releaseTime");
          bean.isBlacklist = obj.optBoolean("isBlacklist");
        }
      }
    } catch (Exception e) {
      Logger.error(TAG, e);
    }
    return records;
  }

  /*
   * 解除二维码绑定，成功后从本地列表移除。
   */
  public int unbind(QrCode data) {
    if (isInterceptCloudApi()) {
      return -1;
    }
    try {
      HttpRequest request = HttpRequest.post(ApiUrls.QRCODE_UNBIND);
      request.setContentType("application/json");
      request.setHeader("Cookie", getCookie());
      JSONObject query = new JSONObject();
      query.put("qrCodeId", data.id);
      request.setBody(query.toString());
      int rsp = request.getStatusCode();
      String body = request.getBody();
      ApiResult<QrCode> result = ApiResult.parseObject(rsp, body, QrCode.class);
      Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s|rbody:%s",
          ApiUrls.QRCODE_UNBIND, query, rsp, body));
      if (result.isSuccess()) {
        lastQrcodeList.remove(data);
      }
      return result.code;
    } catch (Exception e) {
      Logger.error(TAG, e);
    }
    return -1;
  }

  /**
   * 修改二维码的电话和标签
   */
  public int update(QrCode data) {
    if (isInterceptCloudApi()) {
      return -1;
    }
    try {
      HttpRequest request = HttpRequest.post(ApiUrls.QRCODE_UPDATE);
      request.setContentType("application/json");
      request.setHeader("Cookie", getCookie());
      JSONObject query = new JSONObject();
      query.put("qrCodeId", data.id);
      query.put("phone", data.phone);
      query.put("label", data.label);
      request.setBody(query.toString());
      int rsp = request.getStatusCode();
      String body = request.getBody();
      ApiResult<QrCode> result = ApiResult.parseObject(rsp, body, QrCode.class);
      Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s|rbody:%s",
          ApiUrls.QRCODE_UPDATE, query, rsp, body));
      if (result.isSuccess()) {
        data.copy(result.data);
      }
      return result.code;
    } catch (Exception e) {
      Logger.error(TAG, e);
    }
    return -1;
  }
}
