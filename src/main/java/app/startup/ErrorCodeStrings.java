/*
 * Translates error and status text shown to users into the current locale, using string tables
 * loaded from XML. loadLocaleStrings must run before translation: it loads the Chinese default
 * table once and reloads the locale table on each call, while loadDeviceStrings fills a separate
 * per-device table from an asset file. translateWithDevice first maps known Chinese text through
 * the default table, then tries a whole-string lookup in the locale table, and failing that swaps
 * the first recognized unit or level word inside the lowercased text. All tables are static maps
 * shared across the process.
 */
package app.startup;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Xml;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.base.service.ConfigMgr;
import com.dalterex.app.core.modules.camera.model.Device;

import app.threads.IoUtils;
import app.threads.Logger;
import app.util.TextCheckUtils;

import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

public class ErrorCodeStrings {
    public static final String TAG = "ErrCodeStr";
	/**
	 * Read only through lookup, which lowercases its argument first, so entries are reached by
	 * lowercase keys.
	 */
	public static final HashMap<String, String> localeStrings = new HashMap<String, String>(100);
    public static final HashMap<String, String> defaultStrings = new HashMap<String, String>(100);
    /**
     * Live key view of defaultStrings, null until loadLocaleStrings first runs;
     * translateWithDevice iterates it for Chinese input.
     */
    public static Set<String> defaultKeys;
    public static final HashMap<String, String> deviceStrings = new HashMap<String, String>(100);

    public static String translate(String errInfo){
        return ErrorCodeStrings.translateWithDevice(errInfo,null);
    }

    /**
     * errInfo must not be null. A device of type 7 whose capacity.settingTranslate is not 2 gets
     * its trimmed text back with no translation.
     */
    public static String translateWithDevice(String errInfo, Device device){
        errInfo = errInfo.trim();
        if(device!=null){
            if(device.devType == 7){
               if(device.capacity.settingTranslate != 2){
                   return errInfo;
               }
            }
        }
        // For Chinese text, an exact match with a default key replaces the whole string; otherwise
        // text containing 分钟 has that word replaced by its default value once the loop reaches
        // that key. The break stops after the first change.
        if(TextCheckUtils.containsChinese(errInfo)){
            for(String key:defaultKeys){
                if(errInfo.equals(key)){
                    errInfo = defaultStrings.get(key);
                    break;
                }
                if(errInfo.contains("分钟") && key.equals("分钟")){
                    errInfo = errInfo.replace(key,ErrorCodeStrings.defaultStrings.get(key));
                    break;
                }
            }
        }
        
        String newErr = errInfo.toLowerCase().trim();
        // non-zero once a unit or level word has been replaced
        int count = 0;
        // lookup returns its input unchanged on a miss, so equality with errInfo means no
        // whole-string entry exists and the word-by-word fallback runs.
        String result = ErrorCodeStrings.lookup(errInfo);
        if (result.equals(errInfo)) {
            // Within the min group the longest form is tried first: "5 minutes" becomes "5 " plus
            // the value for min, and "5 min" gets the same result through the last branch.
            if(newErr.contains("min")) {
                if (count == 0 && newErr.contains("minutes")) {
                    newErr = newErr.replace("minutes",ErrorCodeStrings.lookup("min"));
                    count = 8;
                }
                if (count == 0 && newErr.contains("minute")) {
                    newErr = newErr.replace("minute",ErrorCodeStrings.lookup("min"));
                    count = 9;
                }

                if (count == 0){
                    newErr = newErr.replace("min",ErrorCodeStrings.lookup("min"));
                    count = 7;
                }
            }

            // Each later check is guarded by count, so only the first matching word in this order
            // is replaced; "30 sec" becomes "30 " plus the value for sec.
            if (count == 0 && newErr.contains("sec")) {
                newErr = newErr.replace("sec",ErrorCodeStrings.lookup("sec"));
                count = 6;
            }

            if (count == 0 && newErr.endsWith("days")) {
                newErr = newErr.replace("days",ErrorCodeStrings.lookup("days"));
                count = 5;
            }

            // "ms" is tested with contains, so "100ms" becomes "100" plus the value for ms;
            // String.replace swaps every occurrence.
            if (count == 0 && newErr.contains("ms")) {
                newErr = newErr.replace("ms",ErrorCodeStrings.lookup("ms"));
                count = 4;
            }

            if (count == 0 && newErr.endsWith("days")) {
                newErr = newErr.replace("days",ErrorCodeStrings.lookup("days"));
                count = 3;
            }

            if (count == 0 && newErr.contains("hour")) {
                newErr = newErr.replace("hour",ErrorCodeStrings.lookup("hour"));
                count = 2;
            }

            // The regex must match the whole string, so "10 h" becomes "10 " plus the value for
            // hour. "high" also ends in h, but it fails the regex and reaches the high check
            // below.
            if (count == 0 && newErr.endsWith("h") && matchesPattern(newErr, HOUR_REGEXP)) {
                newErr = newErr.replace("h",ErrorCodeStrings.lookup("hour"));
                count = 1;
            }
            if (count == 0 && newErr.endsWith("fps")) {
                newErr = newErr.replace("fps",ErrorCodeStrings.lookup("fps"));
                count = 10;
            }
            if (count == 0 && newErr.endsWith("fps/s")) {
                newErr = newErr.replace("fps/s",ErrorCodeStrings.lookup("fps/s"));
                count = 12;
            }
            if (count == 0 && newErr.endsWith("frame/s")) {
                newErr = newErr.replace("frame/s",ErrorCodeStrings.lookup("frame/s"));
                count = 11;
            }

            if (count == 0 && newErr.contains("low")) {
                newErr = newErr.replace("low",ErrorCodeStrings.lookup("low"));
                count = 5;
            }
            if (count == 0 && newErr.contains("middle")) {
                newErr = newErr.replace("middle",ErrorCodeStrings.lookup("middle"));
                count = 6;
            }
            // Only the exact text "very high" is replaced as a whole; it is tested before the
            // plain high check so that check does not split it.
            if (count == 0 && newErr.equals("very high")) {
                newErr = ErrorCodeStrings.lookup("very high");
                count = 8;
            }
            if (count == 0 && newErr.contains("high")) {
                newErr = newErr.replace("high",ErrorCodeStrings.lookup("high"));
                count = 9;
            }
            // When a word was swapped, the lowercased text is returned even if lookup had no entry
            // and put the word back unchanged. Otherwise the trimmed original is returned, e.g.
            // "Foo" with no matches returns "Foo".
            if(count != 0){
                result = newErr;
            }
        }
        return result;
    }

    /**
     * Matches whole strings such as "12h", "3 h" and a bare "h".
     */
    public static final String HOUR_REGEXP = "[0-9]*\\s*h";

    /**
     * Gives the locale value for the lowercased key, or the input itself when the entry is missing
     * or blank, so a non-null argument never yields null.
     */
    public static String lookup(String errInfo){
		String result = localeStrings.get(errInfo.toLowerCase());
		if (!TextCheckUtils.isBlank(result)){
			return result;
		}

		return errInfo;
	}

	/**
	 * Keys match exactly, with no lowercasing; returns null when the device table has no entry.
	 */
	public static String getDeviceString(String errInfo){
		return deviceStrings.get(errInfo);
	}

	/**
	 * Compiles the pattern on each call and requires the whole string to match.
	 */
	public static boolean matchesPattern(String data, String pattern){
		return Pattern.matches(pattern, data);
	}

	public static synchronized void loadDeviceStrings(Context context, Device mDevice) {
        // Cleared first, so a missing device, brand or model leaves the table empty instead of
        // holding the previous device's strings.
        deviceStrings.clear();
        if (mDevice == null) {
            return;
        }
	    if(TextCheckUtils.isBlank(mDevice.getBrand()) || TextCheckUtils.isBlank(mDevice.getModel())){
	        return;
        }

        // For brand X and model Y1 under locale en_US, the asset name is "x_y1_en_us.xml" after
        // lowercasing; with no current locale nothing is loaded.
        String brandModel = mDevice.getBrand()+"_"+mDevice.getModel()+"_";
        String fileName = null;
        Locale curLocale = ConfigMgr.appInfo.curLocale;
        if(null != curLocale) {
            String localeStr = curLocale.getLanguage() + "_" + curLocale.getCountry();
            fileName = brandModel + localeStr + ".xml";
        }

        if(!TextCheckUtils.isBlank(fileName)){
            loadAssetStrings(context, deviceStrings, fileName.toLowerCase());
        }
    }

    public static synchronized void loadLocaleStrings(Context context) {
	    // The default table loads only on a call that finds it empty. The locale table is cleared
	    // and reloaded on every call, so a locale change takes effect.
	    if(defaultStrings.size() <= 0){
	        loadXmlStrings(context, defaultStrings, R.xml.errcode_zh_dft_string);
            defaultKeys = defaultStrings.keySet();
        }
        localeStrings.clear();
        Locale curLocale = ConfigMgr.appInfo.curLocale;
        // English is the fallback for a missing locale or any language_country pair not listed
        // below; matching is on the exact case-sensitive "xx_YY" form.
        int resId = R.xml.errcode_string_en_us;
        String localeStr = null;

        if(null != curLocale) {
            localeStr = curLocale.getLanguage() + "_" + curLocale.getCountry();
            Logger.info(TAG, "loadErrorInfo:" + localeStr);

            if(localeStr.equals("zh_CN")){
                resId =  R.xml.errcode_string_zh_cn;
            }else if(localeStr.equals("zh_TW")){
                resId =  R.xml.errcode_string_zh_tw;
            }else if(localeStr.equals("ja_JP")){
                resId =  R.xml.errcode_string_ja_jp;
            }else if(localeStr.equals("ru_RU")){
                resId =  R.xml.errcode_string_ru_ru;
            }else if(localeStr.equals("uk_UA")){
                resId =  R.xml.errcode_string_uk_ua;
            }else if(localeStr.equals("de_DE")){
                resId =  R.xml.errcode_string_de_de;
            }else if(localeStr.equals("it_IT")){
                resId =  R.xml.errcode_string_it_it;
            }else if(localeStr.equals("es_ES")){
                resId =  R.xml.errcode_string_es_es;
            }else if(localeStr.equals("fr_FR")){
                resId =  R.xml.errcode_string_fr_fr;
            }else if(localeStr.equals("iw_IL")){
                resId =  R.xml.errcode_string_iw_il;
            }else if(localeStr.equals("ko_KR")){
                resId =  R.xml.errcode_string_ko_kr;
            }else if(localeStr.equals("th_TH")){
                resId =  R.xml.errcode_string_th_th;
            }else if(localeStr.equals("tr_TR")){
                resId =  R.xml.errcode_string_tr_tr;
            }else if(localeStr.equals("vi_VN")){
                resId =  R.xml.errcode_string_vi_vn;
            }else if(localeStr.equals("pl_PL")){
                resId =  R.xml.errcode_string_pl_pl;
            }else if(localeStr.equals("nl_NL")){
                resId =  R.xml.errcode_string_nl_nl;
            }else if(localeStr.equals("pt_PT")){
                resId =  R.xml.errcode_string_pt_pt;
            }
        }
        loadXmlStrings(context, localeStrings, resId);
    }

    public static void loadAssetStrings(Context context, HashMap<String, String> stringsMap, String fileName){
        XmlPullParser xml = Xml.newPullParser();
        InputStreamReader streamReader = null;
        try {
            // A missing asset makes open throw; the error is logged and the map keeps whatever it
            // held.
            streamReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
            xml.setInput(streamReader);

            // Declared outside the loop, so a String tag missing an attribute reuses the value
            // from the previous tag.
            String key = "";
            String value = "";

            while (xml.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (xml.getEventType() == XmlPullParser.START_TAG) {
                    // Only tags named String, in any letter case, are read; each one yields one
                    // map entry, and a later duplicate key overwrites an earlier one.
                    if ("String".equalsIgnoreCase(xml.getName())) {
                        for (int index = 0; index < xml.getAttributeCount(); index++) {
                            if ("key".equals(xml.getAttributeName(index))) {
                                key = xml.getAttributeValue(index);
                            } else if ("value".equals(xml.getAttributeName(index))) {
                                value = xml.getAttributeValue(index);
                            }
                        }
                        stringsMap.put(key, value);
                    }
                }
                xml.next();
            }
            Logger.info(TAG, "load custom dev dic:"+fileName);
        }catch (Exception e){
            Logger.error(TAG, e.getMessage());
        }finally {
            IoUtils.close(streamReader);
        }

    }

    /**
     * Parses the same way as loadAssetStrings, but from a compiled XML resource; a parse failure
     * is logged, and entries read before it stay in the map.
     */
    public static void loadXmlStrings(Context context, HashMap<String, String> stringsMap, int resId) {
            XmlResourceParser xrp = context.getResources().getXml(resId);
        try {
            String key = "";
            String value = "";

            while (xrp.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (xrp.getEventType() == XmlPullParser.START_TAG) {
                    if ("String".equalsIgnoreCase(xrp.getName())) {
                        for (int index = 0; index < xrp.getAttributeCount(); index++) {
                            if ("key".equals(xrp.getAttributeName(index))) {
                                key = xrp.getAttributeValue(index);
                            } else if ("value".equals(xrp.getAttributeName(index))) {
                                value = xrp.getAttributeValue(index);
                            }
                        }
                        stringsMap.put(key, value);
                    }
                }
                xrp.next();
            }
        } catch (Exception e) {
            Logger.logError(TAG, e);
        }finally{
            if(xrp!=null){
                xrp.close();
            }
        }
    }

}
