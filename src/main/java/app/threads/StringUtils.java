package app.threads;

import android.webkit.URLUtil;

import app.util.TextCheckUtils;

import java.util.regex.Pattern;

public class StringUtils {

    private static final Pattern EMAIL_PATTERN =
            Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    /**
     * Characters accepted in a device Wi-Fi name: ASCII letters, digits, '_' and '-'.
     */
    private static final Pattern VALID_INPUT_PATTERN = Pattern.compile("^[A-Za-z0-9_-]*$");

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isBlank(String str) {
        return TextCheckUtils.isBlank(str);
    }

    /**
     * A mainland mobile number: 1 followed by 10 digits.
     */
    public static boolean isPhone(String str) {
        return str != null && str.matches(TextCheckUtils.PATTERN_PHONE_NUMBER_BEGIN);
    }

    public static boolean isEmail(String str) {
        return str != null && EMAIL_PATTERN.matcher(str).matches();
    }

    public static boolean isNumeric(String str) {
        return app.util.StringUtils.isNumeric(str);
    }

    public static boolean isValidInput(String str) {
        return str != null && VALID_INPUT_PATTERN.matcher(str).matches();
    }

    /**
     * True for a non-empty string of ASCII digits only.
     */
    public static boolean isDigits(String str) {
        if (isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    public static boolean containsEmoji(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); ) {
            int cp = str.codePointAt(i);
            if (cp >= 0x1F000 && cp <= 0x1FAFF      // emoticons, pictographs, flags
                    || cp >= 0x2600 && cp <= 0x27BF  // misc symbols, dingbats
                    || cp >= 0x2B00 && cp <= 0x2BFF  // arrows, stars
                    || cp == 0x200D || cp == 0xFE0F  // joiner, variation selector
                    || cp >= 0x2190 && cp <= 0x21FF) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }

    /**
     * http:// or https:// url.
     */
    public static boolean isNetworkUrl(String url) {
        return URLUtil.isNetworkUrl(url);
    }

    /**
     * File name for a cached download of url: its MD5, the same name ProxyHttpServer caches under.
     */
    public static String toCacheName(String url) {
        return Md5Utils.md5OfString(url);
    }
}
