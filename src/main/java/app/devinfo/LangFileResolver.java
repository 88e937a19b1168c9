/*
 * Maps a locale's language and country codes to the name of a language XML file, and holds the URL
 * of the file last chosen. Comparisons are case-insensitive through toUpperCase. English and every
 * unmatched locale get zh-EN.xml.
 */
package app.devinfo;

import app.settings.DebugLog;
import app.transport.config.NetConfig;

public class LangFileResolver {

    /**
     * Starts as the English file's URL and is overwritten by DevInfoTool.startDownload with the
     * URL it actually queues.
     */
    public static String defaultUrl = NetConfig.V316_HTTP_ROOT + "/usr/share/minigui/res/lang/zh-EN.xml";

    /**
     * Both arguments must be non-null, since toUpperCase is called on them.
     */
    public static String getLangFileName(String country, String lang) {
        String strCountry = country;
        String strLanguage = lang;

        DebugLog.debug("XFSetInfo_V316", "strCountry:" + strCountry + " strLanguage:" + strLanguage);
        boolean isEnglish = "EN".equals(strLanguage.toUpperCase());
        String langFilePath = "zh-EN.xml";
        if (!isEnglish) {
            // Chinese is split by country. zh with TW, HK or MO gives zh-TW.xml, and zh with CN or
            // SG gives zh-CN.xml. zh with any other country, such as US, matches no branch and
            // falls back to zh-EN.xml.
            if ("ZH".equals(strLanguage.toUpperCase()) && "TW".equals(strCountry.toUpperCase())
                    || "ZH".equals(strLanguage.toUpperCase()) && "HK".equals(strCountry.toUpperCase())
                    || "ZH".equals(strLanguage.toUpperCase()) && "MO".equals(strCountry.toUpperCase())) {
                langFilePath = "zh-TW.xml";
            } else if ("ZH".equals(strLanguage.toUpperCase()) && "CN".equals(strCountry.toUpperCase())
                    || "ZH".equals(strLanguage.toUpperCase()) && "SG".equals(strCountry.toUpperCase())) {
                langFilePath = "zh-CN.xml";
            } else if ("TH".equals(strLanguage.toUpperCase())) {
                langFilePath = "zh-TI.xml";
            } else if ("ES".equals(strLanguage.toUpperCase())) {
                langFilePath = "zh-ES.xml";
            } else if ("RU".equals(strLanguage.toUpperCase())) {
                langFilePath = "zh-RU.xml";
            } else if ("PT".equals(strLanguage.toUpperCase())) {
                langFilePath = "zh-PT.xml";
            } else if ("PL".equals(strLanguage.toUpperCase())) {
                langFilePath = "zh-PL.xml";
            } else if ("KO".equals(strLanguage.toUpperCase())) {
                langFilePath = "zh-KO.xml";
            } else if ("JA".equals(strLanguage.toUpperCase())) {
                langFilePath = "zh-JA.xml";
            } else if ("IT".equals(strLanguage.toUpperCase())) {
                langFilePath = "zh-IT.xml";
            } else if ("DE".equals(strLanguage.toUpperCase())) {
                langFilePath = "zh-DE.xml";
            } else if ("FR".equals(strLanguage.toUpperCase())) {
                langFilePath = "zh-FR.xml";
            } else if ("NL".equals(strLanguage.toUpperCase())) {
                langFilePath = "zh-DU.xml";
            } else if ("CZ".equals(strCountry.toUpperCase()) && "CS".equals(strLanguage.toUpperCase())) {
                langFilePath = "zh-CZ.xml";
            } else if ("SK".equals(strLanguage.toUpperCase())) {
                langFilePath = "zh-SL.xml";
            } else if ("SE".equals(strCountry.toUpperCase()) && "SV".equals(strLanguage.toUpperCase())) {
                langFilePath = "zh-SV.xml";
            } else if ("DK".equals(strCountry.toUpperCase()) && "DA".equals(strLanguage.toUpperCase())) {
                langFilePath = "zh-DA.xml";
            } else if ("NO".equals(strLanguage.toUpperCase())) {
                langFilePath = "zh-NR.xml";
            } else if ("GR".equals(strCountry.toUpperCase()) && "EL".equals(strLanguage.toUpperCase())) {
                langFilePath = "zh-GR.xml";
            } else if ("HU".equals(strLanguage.toUpperCase())) {
                langFilePath = "zh-HG.xml";
            } else if ("FI".equals(strLanguage.toUpperCase())) {
                langFilePath = "zh-FN.xml";
            }
        }
        return langFilePath;
    }
}
