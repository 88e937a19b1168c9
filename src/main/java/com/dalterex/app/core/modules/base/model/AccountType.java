/*
 * Parses a slash-separated registration type string into four login-method flags and answers
 * whether any method, or the combined email-and-phone mode, is available. parses builds the four
 * final flags once; the only mutable state is the isSupportPhoneAndEmail switch, which callers set
 * afterwards.
 */
package com.dalterex.app.core.modules.base.model;

import app.threads.StringUtils;

public class AccountType {

    public static final String TYPE_EMAIL = "email";
    public static final String TYPE_PHONE = "phone";
    public static final String TYPE_WECHAT = "wechat";
    public static final String TYPE_FACEBOOK = "facebook";

    public final boolean email;
    public final boolean phone;
    public final boolean wechat;
    public final boolean facebook;

    /**
     * is support email and phone for login.
     * 是否支持电子mail和手机号
     */
    public boolean isSupportPhoneAndEmail = false;

    public AccountType(boolean email, boolean phone, boolean wechat, boolean facebook) {
        this.email = email;
        this.phone = phone;
        this.wechat = wechat;
        this.facebook = facebook;
    }

    /**
     * Tokens are matched case-insensitively but not trimmed, so "Email/PHONE/qq" sets email and
     * phone and ignores qq, while "email / phone" matches nothing. Repeated tokens are harmless,
     * and empty input yields all flags false.
     */
    public static AccountType parses(String registerType) {
        if (StringUtils.isEmpty(registerType)) {
            return new AccountType(false, false, false, false);
        }

        String[] split = registerType .split("/");

        boolean email = false;
        boolean phone = false;
        boolean wechat = false;
        boolean facebook = false;

        for (String tmp : split) {
            if (TYPE_EMAIL.equalsIgnoreCase(tmp)) {
                email = true;
            }

            if (TYPE_PHONE.equalsIgnoreCase(tmp)) {
                phone = true;
            }

            if (TYPE_WECHAT.equalsIgnoreCase(tmp)) {
                wechat = true;
            }

            if (TYPE_FACEBOOK.equalsIgnoreCase(tmp)) {
                facebook = true;
            }
        }

        return new AccountType(email, phone, wechat, facebook);
    }

    public boolean isSupportLogin() {
        return email || phone || wechat || facebook;
    }

    /**
     * 判断是是否支持电子邮件和手机号（登录和注册)
     */
    public boolean isSupportPhoneAndEmail(){
        // True only when both email and phone were parsed and a caller has also switched on the
        // field of the same name, which starts false.
        return email && phone && isSupportPhoneAndEmail;
    }
}
