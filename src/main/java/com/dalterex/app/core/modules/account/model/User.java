/*
 * Holds a local account record: identity and credentials, profile fields, the clock readings taken
 * at login, and session state. AccountService uses the session state to decide when to log in
 * again. isSessionTimeout compares sessionRefreshTime with sessionTimeout minus a 15-second
 * margin. getShowname masks the username when there is no distinct nickname, and simpleEquals
 * matches records by id alone.
 */
package com.dalterex.app.core.modules.account.model;

import com.dalterex.app.core.modules.base.service.StorageMgr;

import app.util.TextCheckUtils;

import java.util.Objects;

public class User {

    /**
     * Boxed, so it can be null; simpleEquals compares it with Objects.equals, so two records with
     * null ids count as equal.
     */
    public Long id;
    public long userid;// 服务端id
    public String username;
    public String password;
    public String wechatCode;
    public String pcode;
    public String tenant;
    public String roles;
    public String status;
    public String nickname;

    public String city;
    public String avatar;
    public String contact;
    public int sex;

    /**
     * When true, AccountService.checkAutoLogin leaves this user logged out at startup.
     */
    public boolean isManualLogout = false;
    public String region;
    public String sign;
    /**
     * Phone and server clock readings taken together; AccountService.getServerTime adds the phone
     * time elapsed since loginPhoneTime to loginServerTime.
     */
    public long loginPhoneTime;
    public long loginServerTime;


    public String sessionId;
    public long sessionTimeout;
    /**
     * AccountService moves this to the current time after each 200 response whose request Cookie
     * header contains sessionId, which restarts the isSessionTimeout window.
     */
    public long sessionRefreshTime;
    public boolean isLogon = false;

    public User() {
    }

    /**
     * Sets every field except sessionId, sessionTimeout, sessionRefreshTime and isLogon, which
     * keep their defaults (null, 0, 0, false).
     */
    public User(final Long id,
                final long userid,
                final String username,
                final String password,
                final String wechatCode,
                final String pcode,
                final String tenant,
                final String roles,
                final String status,
                final String nickname,
                final String avatar,
                final String contact,
                final int sex,
                final String city,
                final String region,
                final String sign,
                final boolean isManualLogout,
                final long loginServerTime,
                final long loginPhoneTime) {
        this.id = id;
        this.userid = userid;
        this.username = username;
        this.password = password;
        this.wechatCode = wechatCode;
        this.pcode = pcode;
        this.tenant = tenant;
        this.roles = roles;
        this.status = status;
        this.nickname = nickname;
        this.avatar = avatar;
        this.contact = contact;
        this.sex = sex;
        this.city = city;
        this.region = region;
        this.sign = sign;
        this.isManualLogout = isManualLogout;
        this.loginServerTime = loginServerTime;
        this.loginPhoneTime = loginPhoneTime;
    }

    /**
     * Treats the session as expired 15 seconds before sessionTimeout runs out. With sessionTimeout
     * 1,800,000 ms the threshold is 1,785,000 ms, so the result turns true once more than
     * 1,785,000 ms have passed since sessionRefreshTime. With sessionTimeout 0 the threshold is
     * -15,000, so any non-negative elapsed time counts as expired.
     */
    public boolean isSessionTimeout() {
        long now = System.currentTimeMillis();
        long prefixMs = 1000 * 15;
        long timeout = sessionTimeout;
        long timeout0 = timeout - prefixMs;
        return now - sessionRefreshTime > timeout0;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCity() {
        return city;
    }

    public String getContact() {
        return contact;
    }

    public Long getId() {
        return id;
    }

    public boolean getIsManualLogout() {
        return isManualLogout;
    }

    /**
     * Concatenates the username into the path, so a null username yields a path ending in
     * "null.jpg".
     */
    public String getLocalAvatar() {
        return StorageMgr.APP_IMG_THUMB_PATH + username + ".jpg";
    }

    public long getLoginPhoneTime() {
        return loginPhoneTime;
    }

    public long getLoginServerTime() {
        return loginServerTime;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPassword() {
        return password;
    }

    public String getPcode() {
        return pcode;
    }

    public String getRegion() {
        return region;
    }

    public String getRoles() {
        return roles;
    }

    public int getSex() {
        return sex;
    }

    /**
     * When nickname is blank or equals username, returns the username masked to its first three
     * and last three characters: "abcdefgh" becomes "abc****fgh", and "abcd" becomes "abc****bcd"
     * because the parts overlap. username must be non-null and at least three characters long, or
     * substring throws.
     */
    public String getShowname() {
        if (TextCheckUtils.isBlank(nickname) || username.equals(nickname)) {
            return username.substring(0, 3) + "****" + username.substring(username.length() - 3);
        }
        return nickname;
    }

    public String getSign() {
        return sign;
    }

    public String getStatus() {
        return status;
    }

    public String getTenant() {
        return tenant;
    }

    public long getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public String getWechatCode() {
        return wechatCode;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsManualLogout(boolean isManualLogout) {
        this.isManualLogout = isManualLogout;
    }

    public void setLoginPhoneTime(long loginPhoneTime) {
        this.loginPhoneTime = loginPhoneTime;
    }

    public void setLoginServerTime(long loginServerTime) {
        this.loginServerTime = loginServerTime;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPcode(String pcode) {
        this.pcode = pcode;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setRoles(String roles) {
        this.roles = roles;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTenant(String tenant) {
        this.tenant = tenant;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setWechatCode(String wechatCode) {
        this.wechatCode = wechatCode;
    }

    /**
     * Matches only objects whose class is exactly User and whose ids are equal, ignoring every
     * other field. equals is not overridden, so collections still compare User objects by
     * identity.
     */
    public boolean simpleEquals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (User.class != obj.getClass()) {
            return false;
        }
        User other = (User) obj;
        if (!Objects.equals(this.id, other.id)) {
            return false;
        }
        return true;
    }
}
