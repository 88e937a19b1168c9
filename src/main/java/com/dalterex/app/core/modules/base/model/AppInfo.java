/*
 * Holds app identity, credentials and locale settings as public mutable fields, alongside fixed
 * SDK version and type values.
 */
package com.dalterex.app.core.modules.base.model;

import java.util.Arrays;
import java.util.Locale;

public class AppInfo {

    public final String sdkVersion = "v1.0.0.1";

    public final int sdkType = 0;

    public String appKey;

    public String appPackage;

    public String appVersion;

    public String appSecret;

    public String[] supportLanguages = null;

    public Locale curLocale = null;

    @Override
    public String toString() {
        // Leaves out appKey, appSecret, sdkVersion and sdkType; a null supportLanguages prints as
        // "null".
        return "AppInfo{" +
                "'" +
                ", curLocale=" + curLocale +
                ", appPackage='" + appPackage + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", supportLanguages=" + Arrays.toString(supportLanguages) +
                '}';
    }
}
