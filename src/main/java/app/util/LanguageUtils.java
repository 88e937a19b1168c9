/*
 * Switches the app's locale by writing the new Locale into a Configuration and pushing it through
 * Resources.updateConfiguration. setLocale picks the Configuration API that matches the running
 * SDK level. changeAppLocale also resets the default locale and updates the system resources,
 * while updateLocale only updates the given context's resources with the given config.
 */
package app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import app.threads.Logger;

import java.util.Locale;

public class LanguageUtils {

    public static void changeAppLocale(Context context, Locale newLocale) {
        Resources resources = context.getResources();
        Configuration curConfig = resources.getConfiguration();
        // Returns without any change when the current locale already equals the new one.
        if (curConfig == null || curConfig.locale.equals(newLocale)) {
            return;
        }

        Logger.warn("LanguageUtils",
                    "Application curLocale = " + curConfig.locale + ", newLocale  = " + newLocale);

        // The locale must be written into curConfig before the updateConfiguration calls below,
        // which push it to the resources.
        setLocale(curConfig, newLocale);

        // API 24 and later set the default through LocaleList; older versions set Locale's
        // default.
        if (Build.VERSION.SDK_INT >= 24) {
            LocaleList.setDefault(new LocaleList(newLocale));
            context.getApplicationContext().createConfigurationContext(curConfig);
        } else {
            // still change locale for compatibility
            Locale.setDefault(newLocale);
        }

        resources.updateConfiguration(curConfig, resources.getDisplayMetrics());

        // update the system resources explicitly
        Resources.getSystem().updateConfiguration(curConfig, resources.getDisplayMetrics());
    }

    public static void updateLocale(Context context, Configuration config, Locale newLocale) {
        Resources resources = context.getResources();
        setLocale(config, newLocale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }


    @SuppressWarnings("deprecation")
    public static void setLocale(Configuration config, Locale newLocale) {
        if (Build.VERSION.SDK_INT >= 17) {
            if (Build.VERSION.SDK_INT >= 24) {
                config.setLocales(new LocaleList(newLocale));
            } else {
                config.setLocale(newLocale);
            }
        } else {
            config.locale = newLocale;
        }
    }

}
