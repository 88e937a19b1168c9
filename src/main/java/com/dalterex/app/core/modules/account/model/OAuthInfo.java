/*
 * Holds the identifiers and credentials for one third-party login: a numeric provider type
 * (TYPE_WECHAT by default), openid, appid, secret, access token and code.
 */
package com.dalterex.app.core.modules.account.model;

public class OAuthInfo {
    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_WECHAT = 1;
    public static final int TYPE_WEIBO = 2;
    public static final int TYPE_FACEBOOK = 3;
    public static final int TYPE_INSTAGRAM = 4;
    public static final int TYPE_TWITTER = 5;


    /**
     * One prefix per TYPE_ constant, matched only by name; nothing in this class maps a type to
     * its prefix.
     */
    public static final String PRE_UNKNOW = "unknown-";
    public static final String PRE_WECHAT = "wechat-";
    public static final String PRE_WEIBO = "weibo-";
    public static final String PRE_FACEBOOK = "facebook-";
    public static final String PRE_INSTAGRAM = "instagram-";
    public static final String PRE_TWITTER = "twitter-";

    public int type = TYPE_WECHAT;
    public String openid;

    public String appid;
    public String secret;

    public String accessToken;
    public String code;

}
