/*
 * Carries out account actions against the cloud API and keeps the local user store and the shared
 * accountService.user in step with the results. Each method builds one blocking HttpRequest, reads
 * its status and body, turns them into an ApiResult and logs the exchange, and it returns false,
 * null or -1 when anything throws rather than passing the exception on. After a successful login,
 * delete or logout, the local record is written through userDao and a UserEBusMsg is posted on the
 * default EventBus. Registration and password reset end by calling login, and login in turn calls
 * getUserinfo and possibly updateUserinfo, so one call can make several requests.
 */
package com.dalterex.app.core.modules.account.db;

import com.dalterex.app.core.fw.msg.UserEBusMsg;
import com.dalterex.app.core.modules.account.model.OAuthInfo;
import com.dalterex.app.core.modules.account.model.ThridAuthInfo;
import com.dalterex.app.core.modules.account.model.User;
import com.dalterex.app.core.modules.account.service.AccountService;
import com.dalterex.app.core.modules.base.DalterexSDK;

import app.data.store.CloudSessionHelper;
import app.main.core.base.framework.api.ApiResult;
import app.main.core.base.framework.api.ApiUrls;
import app.threads.StringUtils;
import app.threads.Logger;
import vendor.kit.common.net.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import org.json.JSONObject;

/**
 * Builds on CloudSessionHelper for getCookie, isInterceptCloudApi, TAG and the accountService
 * field assigned in the constructor.
 */
public class UserNao extends CloudSessionHelper{

    /**
     * Local persistence used after server success: save on login, update and logout, delete by id
     * on account removal, and queryByUsername to reuse an existing row at login.
     */
    public UserDaoPlus userDao;

    public UserNao(AccountService accountService, UserDaoPlus userDao){
        super();
        this.accountService = accountService;
        this.userDao = userDao;
    }

    /**
     * Fills the profile fields of user in place from the server, but only when the result
     * succeeds, and then returns true. Because optString and optInt are used, a key missing from
     * the response sets a field to an empty string or 0 rather than leaving its old value. login
     * ignores the return value, so a failed profile fetch does not fail a login.
     */
    private boolean getUserinfo(User user){
        try{

            HttpRequest request = HttpRequest.get(String.format(ApiUrls.USER_GET_INFO,user.username));
            request.setContentType("application/json");
            request.setHeader("Cookie", this.getCookie());

            int code = request.getStatusCode();
            String rbody = request.getBody();
            ApiResult result = ApiResult.parseJsonObject(code, rbody);

            Logger.debug(TAG, String.format("url:%s|param:%s|rsp:%s|rbody:%s",
                    ApiUrls.USER_GET_INFO,user.username, code, rbody));

            if(result.isSuccess()){
                user.status = ((JSONObject) result.data).optString("status");
                user.nickname = ((JSONObject) result.data).optString("nickname");
                user.avatar = ((JSONObject) result.data).optString("avatar");
                user.contact = ((JSONObject) result.data).optString("contact");
                user.sex = ((JSONObject) result.data).optInt("sex");
                user.city = ((JSONObject) result.data).optString("city");
                user.region = ((JSONObject) result.data).optString("region");
                user.sign = ((JSONObject) result.data).optString("sign");
                return true;
            }

        }catch(Exception e){
            Logger.error(TAG,e);
        }
        return false;
    }

    /**
     * Returns true only when the server accepts the code; a network or parse error also gives
     * false.
     */
    public boolean checkVcode(String name, String vcode){
        try{

            HttpRequest request = HttpRequest.post(ApiUrls.USER_VCODE_CHECK);
            request.setContentType("application/json");

            JSONObject jsonParam = new JSONObject();
            // A name that StringUtils.isPhone accepts is sent as "phone"; any other value,
            // including an empty one, is sent as "email". getVcode uses the same rule, so a code
            // can be checked under the same key it was sent to.
            if(StringUtils.isPhone(name))
                jsonParam.put("phone", name);
            else
                jsonParam.put("email", name);

            jsonParam.put("verifyCode", vcode);
            request.setBody(jsonParam.toString());

            int code = request.getStatusCode();
            String rbody = request.getBody();
            ApiResult<JSONObject> result = ApiResult.parseJsonObject(code, rbody);

            Logger.debug(TAG, String.format("url:%s|param:%s|rsp:%s|rbody:%s",
                    ApiUrls.USER_VCODE_CHECK,jsonParam, code, rbody));

            return  result.isSuccess();
        }catch(Exception ignored){
            Logger.error(TAG,ignored);
        }
        return  false;
    }

    /**
     * Removes the account on the server and then locally; nothing local changes unless the server
     * reports success.
     */
    public boolean delete(User user){

        // When cloud calls are intercepted, no request is made and the local record is left as it
        // is.
        if(isInterceptCloudApi()){
            return false;
        }

        try{

            HttpRequest request = HttpRequest.delete(String.format(ApiUrls.USER_DELETE,user.username));
            request.setContentType("application/json");
            request.setHeader("Cookie", this.getCookie());

            int rspCode = request.getStatusCode();
            String rbody = request.getBody();
            ApiResult<JSONObject> result = ApiResult.parseJsonObject(rspCode, rbody);

            Logger.debug(TAG,String.format("url:%s|param:%s|rsp:%s|rbody:%s",
                    ApiUrls.USER_DELETE,user.username,rspCode,rbody));

            if(result.isSuccess()){
                // Deletes by the local id, so user must be an object loaded from userDao and not
                // one built from a username alone.
                userDao.delete(user.id);

                // Clears the current session user before listeners receive USER_DELETE, so they
                // already see no logged-in user.
                accountService.user = null;

                EventBus.getDefault().post(
                        new UserEBusMsg<User>(UserEBusMsg.USER_DELETE, user));
                return true;
            }

        }catch(Exception e){
            Logger.error(TAG,e);
        }
        return false;
    }


    /**
     * Asks the server to send a verification code to a phone number or email address, along with
     * the configured language and the app mode.
     */
    public boolean getVcode(String name){
        try{

            HttpRequest request = HttpRequest.post(ApiUrls.USER_VCODE);
            request.setContentType("application/json");

            JSONObject jsonParam = new JSONObject();
            if(StringUtils.isPhone(name))
                jsonParam.put("phone", name);
            else
                jsonParam.put("email", name);

            jsonParam.put("language", DalterexSDK.configMgr.config.language);
            jsonParam.put("appmodel", DalterexSDK.appMode.value);
            request.setBody(jsonParam.toString());

            int code = request.getStatusCode();
            String rbody = request.getBody();
            ApiResult<JSONObject> result = ApiResult.parseJsonObject(code, rbody);

            Logger.debug(TAG, String.format("url:%s|param:%s|rsp:%s|rbody:%s",
                    ApiUrls.USER_VCODE,jsonParam, code, rbody));

            return  result.isSuccess();
        }catch(Exception ignored){
            Logger.error(TAG,ignored);
        }
        return  false;
    }

    /**
     * Trades the authorization code in oAuthInfo for an access token and openid, written back onto
     * the same object. This must run before getWechatUserInfo, which reads both fields.
     */
    public boolean getWechatAccessToken(OAuthInfo oAuthInfo){

        try{

            Map<String, String> macParams = new HashMap<>();
            macParams.put("appid", oAuthInfo.appid);
            macParams.put("secret", oAuthInfo.secret);
            macParams.put("code", oAuthInfo.code);
            macParams.put("grant_type", "authorization_code");

            String url = HttpRequest.appendParams("https://api.weixin.qq.com/sns/oauth2/access_token", macParams);
            HttpRequest request = HttpRequest.get(url);

            int rspCode = request.getStatusCode();
            String rbody = request.getBody();
            Logger.debug(TAG, String.format("url:%s|param:%s|rsp:%s",
                    ApiUrls.USER_GET_INFO,"", rspCode));
            // Any 2xx status with a non-empty body counts as success; fields missing from that
            // body come back as empty strings.
            if(rspCode >= 200 && rspCode < 300 && !StringUtils.isEmpty(rbody)) {
                JSONObject jsonObject = new JSONObject(rbody);
                oAuthInfo.accessToken = jsonObject.optString("access_token");
                oAuthInfo.openid = jsonObject.optString("openid");
                return true;
            }

        }catch(Throwable ignored) {
            Logger.error(TAG, "getWechatAccessToken...",ignored);
        }
        return  false;
    }

    /**
     * Returns a new ThridAuthInfo linked to oAuthInfo, with the remote nickname, sex, headimgurl
     * as avatar and unionid as uid, or null if the status is not 2xx, the body is empty or parsing
     * throws.
     */
    public ThridAuthInfo getWechatUserInfo(OAuthInfo oAuthInfo){

        try{

            Map<String, String> macParams = new HashMap<>();
            macParams.put("access_token", oAuthInfo.accessToken);
            macParams.put("openid", oAuthInfo.openid);

            String url = HttpRequest.appendParams("https://api.weixin.qq.com/sns/userinfo", macParams);
            HttpRequest request = HttpRequest.get(url);

            int rspCode = request.getStatusCode();
            String rbody = request.getBody();
            Logger.debug(TAG, String.format("url:%s|param:%s|rsp:%s|rbody:%s",
                    ApiUrls.USER_GET_INFO,"", rspCode, rbody));
            if(rspCode >= 200 && rspCode < 300 && !StringUtils.isEmpty(rbody)){

                JSONObject jsonObject = new JSONObject(rbody);
                ThridAuthInfo thridAuthInfo = new ThridAuthInfo();
                thridAuthInfo.oAuthInfo=oAuthInfo;
                thridAuthInfo.nickname=jsonObject.optString("nickname");
                thridAuthInfo.sex=jsonObject.optInt("sex");
                thridAuthInfo.avatar=jsonObject.optString("headimgurl");
                thridAuthInfo.uid=jsonObject.optString("unionid");

                return thridAuthInfo;
            }

        }catch(Throwable ignored) {
            Logger.error(TAG, "getWechatUserInfo...",ignored);
        }
        return  null;

    }

    /**
     * Returns the server's result code, or -1 when the user has neither a wechatCode nor a
     * password or when the request throws. A successful login updates the stored user, sets
     * accountService.user and posts USER_LOGIN.
     */
    public int login(User user){

        try{

            HttpRequest request = HttpRequest.post(ApiUrls.USER_LOGIN);
            request.setContentType("application/x-www-form-urlencoded");

            Map<String,String> params = new HashMap<>();
            params.put("client", "app");
            params.put("appmodel", DalterexSDK.appMode.value);
            params.put("username", user.username);
            // wechatCode takes priority over password. Since a successful login stores the server
            // token in wechatCode, later logins with that object send the token as wechat_code
            // instead of the password.
            if(!StringUtils.isEmpty(user.wechatCode)){
                params.put("wechat_code", user.wechatCode);
            }
            else if(!StringUtils.isEmpty(user.password)){
                params.put("password", user.password);
            }
            else{
                return -1;
            }
            request.setForm(params);

            int code = request.getStatusCode();
            String rbody = request.getBody();
            ApiResult result = ApiResult.parseJsonObject(code, rbody);

            Logger.debug(TAG, String.format("url:%s|param:%s|rsp:%s|result:%s",
                    ApiUrls.USER_LOGIN,user.username, code, result.code));

            if(result.isSuccess()){

                String rUsername = ((JSONObject) result.data).optString("username");

                // The lookup uses the username the server returns, not the one the caller sent. If
                // a stored row exists, it replaces the local variable and gets the caller's
                // password, so the caller's own object is not updated; accountService.user holds
                // the object that was actually logged in.
                User userTmp = userDao.queryByUsername(rUsername);
                if(userTmp != null){
                    userTmp.password = user.password;
                    user = userTmp;
                }

                user.loginPhoneTime = System.currentTimeMillis();
                user.loginServerTime = ((JSONObject) result.data).optLong("system_time");
                user.userid = ((JSONObject) result.data).optLong("user_id");
                user.username = rUsername;
                user.wechatCode = ((JSONObject) result.data).optString("token");
                user.sessionRefreshTime = System.currentTimeMillis();
                user.sessionId = ((JSONObject) result.data).optString("session");
                // The server gives the timeout in seconds, defaulting to 30*60 when absent, and it
                // is stored in milliseconds: a missing value gives 1,800,000 ms, and a value of
                // 600 gives 600,000 ms.
                user.sessionTimeout = ((JSONObject) result.data).optLong("session_timeout", 30*60)*1000;
                user.roles = ((JSONObject) result.data).optString("roles");
                user.tenant = ((JSONObject) result.data).optString("tenant");
                user.isManualLogout = false;
                user.isLogon = true;

                // Set before the profile fetch and update requests that follow, which send
                // this.getCookie().
                accountService.user = user;

                this.getUserinfo(user);

                // When neither the server nor the local row gives a region, the device country is
                // used and pushed back to the server. updateUserinfo saves on success, and the
                // save below runs either way.
                if(StringUtils.isEmpty(user.getRegion())) {
                    user.setRegion(Locale.getDefault().getCountry());
                    this.updateUserinfo(user);
                }

                userDao.save(user);

                EventBus.getDefault().post(
                        new UserEBusMsg<User>(UserEBusMsg.USER_LOGIN, user));
            }
            else{
                // For these four result codes the user is marked logged out and the saved
                // credential token is cleared, so the next login needs a password or a new code.
                // Any other failure code leaves the stored state untouched.
                if(result.code==3 || result.code==5 || result.code==6 || result.code==7) {
                    user.isManualLogout = true;
                    user.isLogon = false;
                    user.wechatCode = null;

                    userDao.save(user);
                }
            }
            return result.code;

        }catch(Exception e){
            Logger.error(TAG,e);
            return -1;
        }
    }

    /**
     * Always returns true. The server call is best effort, and its failure is only logged, so the
     * user is marked logged out locally, saved and announced with USER_LOGOUT in every case.
     * wechatCode is kept here, unlike the failed-login branch.
     */
    public boolean logout(User user){
        try{
            HttpRequest request = HttpRequest.get(ApiUrls.USER_LOGOUT);
            request.setContentType("application/json");
            request.setHeader("Cookie", this.getCookie());

            int code = request.getStatusCode();
            String rbody = request.getBody();

            Logger.debug(TAG, String.format("url:%s|param:%s|rsp:%s|rbody:%s",
                    ApiUrls.USER_LOGOUT,"", code, rbody));

        }catch(Exception e){
            Logger.error(TAG,e);
        }

        user.isManualLogout = true;
        user.isLogon = false;
        userDao.save(user);

        EventBus.getDefault().post(
                new UserEBusMsg<User>(UserEBusMsg.USER_LOGOUT, user));

        return true;
    }



    public int registerPhone(String username, String password, String verifyCode) {

        try{

            // The endpoint depends on the username: one that StringUtils.isPhone accepts registers
            // a phone account, and any other registers an email account.
            String url = StringUtils.isPhone(username) ?
                    ApiUrls.USER_REGISTER_PHONE : ApiUrls.USER_REGISTER_EMAIL;
            HttpRequest request = HttpRequest.post(url);
            request.setContentType("application/json");

            JSONObject jsonParam = new JSONObject();
            jsonParam.put("username", username);
            jsonParam.put("password", password);
            jsonParam.put("verifyCode", verifyCode);
            jsonParam.put("region", Locale.getDefault().getCountry());
            jsonParam.put("appmodel", DalterexSDK.appMode.value);
            request.setBody(jsonParam.toString());

            int code = request.getStatusCode();
            String rbody = request.getBody();
            ApiResult result = ApiResult.parseJsonObject(code, rbody);

            Logger.debug(TAG, String.format("url:%s|param:%s|rsp:%s|rbody:%s",
                    url,username, code, rbody));

            // On success USER_REGISTER is posted first, and then a password login is attempted
            // with a new User. The value returned is the registration code; the login outcome
            // shows only through its own side effects.
            if(result.isSuccess()) {
                User user = new User();
                user.username = username;
                user.password = password;

                EventBus.getDefault().post(
                        new UserEBusMsg<User>(UserEBusMsg.USER_REGISTER, user));

                this.login(user);
            }
            return result.code;

        }catch(Exception e){
            Logger.error(TAG,e);
        }

        return -1;
    }

    /**
     * Registers with a verification code and an external authorization code instead of a password.
     * On success it logs in with that code as wechat_code.
     */
    public int registerWachat(String username, String verifyCode, String wechatCode) {

        try{

            String url =  ApiUrls.USER_REGISTER_WECHAT;
            HttpRequest request = HttpRequest.post(url);
            request.setContentType("application/json");

            JSONObject jsonParam = new JSONObject();
            jsonParam.put("username", username);
            jsonParam.put("verifyCode", verifyCode);
            jsonParam.put("region", Locale.getDefault().getCountry());
            jsonParam.put("code", wechatCode);
            request.setBody(jsonParam.toString());

            int code = request.getStatusCode();
            String rbody = request.getBody();
            ApiResult result = ApiResult.parseJsonObject(code, rbody);

            Logger.debug(TAG, String.format("url:%s|param:%s|rsp:%s|rbody:%s",
                    url,jsonParam, code, rbody));

            // The new User has no password, so the login that follows takes the wechat_code
            // branch.
            if(result.isSuccess()) {
                User user = new User();
                user.username = username;
                user.wechatCode = wechatCode;
                EventBus.getDefault().post(
                        new UserEBusMsg<User>(UserEBusMsg.USER_REGISTER, user));
                this.login(user);
            }
            return result.code;


        }catch(Exception e){
            Logger.error(TAG,e);
        }

        return -1;

    }

    /**
     * Sends the new password with the session cookie and, on success, logs in again with it. No
     * register event is posted, so only the login's USER_LOGIN reaches listeners.
     */
    public int resetPhone(String username, String password, String verifyCode) {

        try{

            HttpRequest request = HttpRequest.post(ApiUrls.USER_RESET_PHONE);
            request.setContentType("application/json");
            request.setHeader("Cookie", this.getCookie());

            JSONObject jsonParam = new JSONObject();
            jsonParam.put("username", username);
            jsonParam.put("password", password);
            jsonParam.put("region", Locale.getDefault().getCountry());
            jsonParam.put("verifyCode", verifyCode);
            request.setBody(jsonParam.toString());

            int code = request.getStatusCode();
            String rbody = request.getBody();
            ApiResult result = ApiResult.parseJsonObject(code, rbody);

            Logger.debug(TAG, String.format("url:%s|param:%s|rsp:%s|rbody:%s",
                    ApiUrls.USER_RESET_PHONE,username, code, rbody));

            if(result.isSuccess()) {
                User user = new User();
                user.username = username;
                user.password = password;
                this.login(user);
            }
            return result.code;

        }catch(Exception e){
            Logger.error(TAG,e);
        }

        return -1;
    }

    /**
     * Forwards rbody unchanged as the request body and returns the server's result code, or -1 if
     * the exchange throws. The request is created before the try block, so errors while building
     * it are not caught here. The response is parsed with parseString, since this endpoint's data
     * is not read as a JSON object.
     */
    public int  saveQrscanResult(String rbody){

        HttpRequest request = HttpRequest.post(ApiUrls.SAVE_QRSCAN_RESULT);
        request.setContentType("application/json");
        request.setHeader("Cookie", this.getCookie());

        try{

            request.setBody(rbody);

            int code = request.getStatusCode();
            String rBody = request.getBody();
            ApiResult result = ApiResult.parseString(code, rBody);

            Logger.debug(TAG, String.format("url:%s|param:%s|rsp:%s|rbody:%s",
                    ApiUrls.SAVE_QRSCAN_RESULT, rbody, code, rBody));

            return result.code;
        }catch(Exception e){
            Logger.error(TAG,e);
        }
        return -1;
    }

    /**
     * Pushes the profile fields of user to the server and saves them locally only if the server
     * accepts them, so a failed update leaves the store as it was.
     */
    public boolean updateUserinfo(User user){
        try{

            HttpRequest request = HttpRequest.post(ApiUrls.USER_UPDATE_INFO);
            request.setContentType("application/json");
            request.setHeader("Cookie", this.getCookie());

            JSONObject jsonParam = new JSONObject();
            jsonParam.put("username", user.username);
            jsonParam.put("nickname", user.nickname);
            jsonParam.put("avatar", user.avatar);
            jsonParam.put("contact", user.contact);
            jsonParam.put("sex", user.sex);
            jsonParam.put("city", user.city);
            // The region sent is always the device country, whatever user.region holds.
            jsonParam.put("region", Locale.getDefault().getCountry());
            jsonParam.put("sign", user.sign);
            request.setBody(jsonParam.toString());

            int rspCode = request.getStatusCode();
            String rbody = request.getBody();
            ApiResult<JSONObject> result = ApiResult.parseJsonObject(rspCode, rbody);

            Logger.debug(TAG, String.format("url:%s|param:%s|rsp:%s|rbody:%s",
                    ApiUrls.USER_UPDATE_INFO, jsonParam, rspCode, rbody));

            if(result.isSuccess()){
                userDao.save(user);
                return true;
            }

        }catch(Exception e){
            Logger.error(TAG,e);
        }
        return false;
    }

}
