/*
 * A third-party profile paired with its OAuthInfo; sex starts at -1 here, not 0.
 */
package com.dalterex.app.core.modules.account.model;

public class ThridAuthInfo {

    public String uid;
    public String nickname;
    public String avatar;
    public int sex = -1;
    public String location;
    public String des;
    public OAuthInfo oAuthInfo;

}
