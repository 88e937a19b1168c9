/*
 * Loads the stored app configuration, decides the UI locale and time format from it and from the
 * system locale, and saves changes back. init must run first: it creates the DAO, reads package
 * name and version into the shared appInfo, loads the first config row, settles the locale through
 * setCurLocal, then resolves the time format. setCurLocal applies a new locale, re-resolves the
 * format and posts an event. setTimeFormat saves config to the database and copies the language
 * settings into AppPrefs, where the static initLanguageForSplash reads them before the service
 * exists. appInfo, timeFormat and sysDftLocal are static and shared by every instance.
 */
package com.dalterex.app.core.modules.base.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.dalterex.app.core.fw.msg.PhoneEventBusMsg;
import com.dalterex.app.core.modules.base.AbsService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.db.ConfigDaoPlus;
import com.dalterex.app.core.modules.base.model.AppInfo;
import com.dalterex.app.core.modules.base.model.ConfigInfo;
import com.dalterex.app.core.modules.base.model.VTimeFormat;

import app.data.store.AppPrefs;
import app.util.LanguageUtils;
import app.util.TextCheckUtils;
import app.threads.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class ConfigMgr extends AbsService {
    public static final String TAG = "ConfigMgr";
    public static final int DFT_LANGUAGE_INDEX = 0;

    public static AppInfo appInfo = new AppInfo();
    public static VTimeFormat timeFormat;

    /**
     * Holds the first stored config row once init has run; other methods edit it in place and
     * setTimeFormat writes it back.
     */
    public ConfigInfo config = new ConfigInfo(); // cache
    /**
     * The device locale as captured before the app overrides Locale.getDefault();
     * getFollowSystemLanguage matches against it.
     */
    public static Locale sysDftLocal;

    public ConfigDaoPlus configDao;
    public Context mContext;

    public ConfigMgr(Context context) {
        super(context);
        mContext = context;
        // Set only while still null, so a value captured by initLanguageForSplash before it
        // replaced the JVM default is not overwritten with the app's own locale.
        if (sysDftLocal == null) {
            sysDftLocal = Locale.getDefault(); //system setting language
        }
    }

    private void initAppInfo() {
        try {
            String appPackage = mContext.getPackageName();
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(appPackage, 0);
            appInfo.appPackage = appPackage;
            appInfo.appVersion = packageInfo.versionName;
        } catch (Exception e) {
            Logger.error(TAG, "init sdk error, please check app right.", e);
        }
    }

    private void initConfigInfo() {
        List<ConfigInfo> list = configDao.findAll();
        // An empty table keeps the freshly built ConfigInfo defaults.
        if (list.size() > 0) {
            config = list.get(0);
        }
    }

    private void initLanguageAndLocale() {
        appInfo.supportLanguages = DalterexSDK.appMode.supportLanguages;

        Locale newlocale = null;
        // A blank language (first run) or the follow flag equal to 1 takes the locale from the
        // system, and the chosen language and country are written into config so the next save
        // persists them.
        if(TextCheckUtils.isBlank(config.language)
                || config.isLanguageFollowSystem==1) {//if set follow system,then language use system language when app start
            newlocale = getFollowSystemLanguage();
            config.language = newlocale.getLanguage();
            config.country = newlocale.getCountry();
        }else{
            newlocale = new Locale(config.language, config.country);
        }
        setCurLocal(newlocale);
    }

    public static void initLanguageForSplash(Context context) {
        // Captured before Locale.setDefault below, so it records the device setting rather than
        // the app override.
        sysDftLocal = Locale.getDefault(); //system setting language

        // These keys are rewritten by setTimeFormat on every save, so the stored language can be
        // applied before the service and its database are up.
        String language = AppPrefs.getValue("app_local_language_tagstring", "");
        String country = AppPrefs.getValue("app_local_country_tagstring", "");
        int isFollow = AppPrefs.getValue("app_local_follow_system_tagint", 0);

        if(TextCheckUtils.isBlank(language)
                || isFollow==1){//if set follow system,then language use system language when app start
            return ;// for first install,language follow system language,so do nothing
        }

        Locale locale = new Locale(language, country);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // The same configuration goes to the context resources, the JVM default and the system
        // Resources, so lookups through any of them use the stored language.
        configuration.locale = locale;
        resources.updateConfiguration(configuration, null);
        Locale.setDefault(configuration.locale);//now system default also uses this locale
        android.content.res.Resources.getSystem().updateConfiguration(configuration,null);
    }

    // picks the supported locale matching the system locale, else the default supported one
    public Locale getFollowSystemLanguage() {
        // Three passes: exact language_COUNTRY match, then language-only match, then the entry at
        // DFT_LANGUAGE_INDEX. With supportLanguages {"en_US","zh_CN"}, system en_US returns itself
        // in the first pass, en_GB returns en_GB in the second, and fr_FR falls through to new
        // Locale("en","US").
        Locale appLocal = null;
        if(sysDftLocal!=null) {
            String strUpper = sysDftLocal.getLanguage() + "_" + sysDftLocal.getCountry();
            for (int i = 0; i < appInfo.supportLanguages.length; i++) {
                if (appInfo.supportLanguages[i].equals(strUpper)) {
                    appLocal = sysDftLocal;
                    break;
                }
            }
        }
        boolean findLanguage = false;
        if(appLocal==null) {
            //if only the country differs, still use the system locale
            for (int i = 0; i < appInfo.supportLanguages.length; i++) {
                String appLanguageOnly = appInfo.supportLanguages[i].split("_")[0];
                if (sysDftLocal.getLanguage().equalsIgnoreCase(appLanguageOnly)) {
                    findLanguage = true;
                    break;
                }
            }
            if(findLanguage){
                appLocal = sysDftLocal;//same language
            }
        }
        if (appLocal == null) {
            // Both parts of the split are read, so the default entry must have language_COUNTRY
            // form.
            String[] dftLanguagesArray = appInfo.supportLanguages[DFT_LANGUAGE_INDEX].split("_");
            appLocal = new Locale(dftLanguagesArray[0], dftLanguagesArray[1]);
        }
        return appLocal;
    }

    public int getTimeFormatIndex(){
        String fullFormatStr = config.timeFormat;

        // Result is a position in the de-duplicated list from getTimeFormates, not an index into
        // VTimeFormat.LIST; -1 when nothing is stored or nothing matches.
        if (TextCheckUtils.isBlank(fullFormatStr)) return -1;
        List<String> vTimeFormats = getTimeFormates();
        for (VTimeFormat t : VTimeFormat.LIST) {
            if (fullFormatStr.equals(t.full) || fullFormatStr.equals(t.fullRu)) {
                int index = vTimeFormats.indexOf(t.full);
                if(index==-1) index = vTimeFormats.indexOf(t.fullRu);
                return index;
            }
        }
        return -1;
    }

    public List<String> getTimeFormates(){
        String currentlanguage = appInfo.curLocale.toString();
        // Only the exact ru_RU locale switches to the fullRu strings.
        boolean isRueLanguage = "ru_RU".equals(currentlanguage);
        List<String> timeFormats = new ArrayList<>();
        for (VTimeFormat t : VTimeFormat.LIST) {
            String time = isRueLanguage ? t.fullRu : t.full;
            // Duplicate strings appear once, in first-seen order.
            if(!timeFormats.contains(time)){
                timeFormats.add(time);
            }

        }
        return timeFormats;
    }

    @Override
    public void init() {
        configDao = new ConfigDaoPlus();
        initAppInfo();
        initConfigInfo();
        //if appinfo.curLocale change, then system resourece local change
        initLanguageAndLocale();

        // Runs after the locale is chosen because an empty stored format is resolved from
        // appInfo.curLocale; this call also saves config.
        setTimeFormat(config.timeFormat);//first from database,then setTimeFormat to transform
    }

    public void setCurLocal(Locale curLocale) {
        if (!curLocale.equals(appInfo.curLocale)) {
            LanguageUtils.changeAppLocale(mContext, curLocale);

            // Set before setTimeFormat, which reads appInfo.curLocale to resolve an empty format
            // for the new language.
            appInfo.curLocale = curLocale;
            Logger.warn(TAG, "set appInfo.curLocale:" + curLocale);

            setTimeFormat(config.timeFormat);

            EventBus.getDefault().post(new PhoneEventBusMsg<>(65537, curLocale));
        }
    }

    public boolean setTimeFormat(String fullFormatStr) {
        String language = appInfo.curLocale.getLanguage().toLowerCase();//ru
        String nameCn = appInfo.curLocale.toString();//ru_RU
        // null is treated as empty, meaning "pick the format for the current locale".
        fullFormatStr = fullFormatStr==null?"":fullFormatStr;

        // With no formats known, nothing is resolved or saved.
        if (VTimeFormat.LIST.isEmpty()) return false;
        VTimeFormat tmpFormat = VTimeFormat.LIST.get(0);
        for (VTimeFormat t : VTimeFormat.LIST) {
            // For an empty string an entry whose langStr equals the full locale name wins and
            // stops the loop; otherwise the last entry whose langStr starts with the language
            // wins, else LIST[0]. For ru_RU an entry "ru_RU" is taken at once, while "ru" and
            // "ru_BY" alone leave the later one.
            if(TextCheckUtils.isBlank(fullFormatStr)){
                if (nameCn.equals(t.langStr)) {
                    tmpFormat = t;
                    break;
                }
                if (t.langStr.toLowerCase().startsWith(language)) {
                    tmpFormat = t;
                }
            }else {
                if (fullFormatStr.equals(t.full) || fullFormatStr.equals(t.fullRu)) {
                    tmpFormat = t;
                    break;
                }
            }
        }
        timeFormat = tmpFormat;

        // The string is stored as given, empty included, so an automatic choice is re-resolved
        // after each locale change.
        config.timeFormat = fullFormatStr;

        AppPrefs.put("app_local_language_tagstring",config.language);
        AppPrefs.put("app_local_country_tagstring",config.country);
        AppPrefs.put("app_local_follow_system_tagint",config.isLanguageFollowSystem);

        configDao.save(config);
        Logger.debug(TAG, "setTimeFormat(), fullFormatStr:  " + fullFormatStr + " " + "timeFormat:" + timeFormat);
        return true;
    }

    public void updateAppLocale(){
        String language = mContext.getResources().getConfiguration().locale.getLanguage();
        String country = mContext.getResources().getConfiguration().locale.getCountry();

        // Does nothing before a locale is set; otherwise re-applies appInfo.curLocale only when
        // the resources' language or country differ.
        if(appInfo.curLocale!=null){
            if(!appInfo.curLocale.getLanguage().equals(language) || !appInfo.curLocale.getCountry().equals(country)){
                LanguageUtils.changeAppLocale(mContext, appInfo.curLocale);
            }
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void initDelay() {
    }
}
