package app.util;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文本解析公共方法
 */
public class TextCheckUtils {

    //一段空字符串.
    public static final String EMPTY = "";
    /**
     * Matches a leading 0, area code 10, 2 plus one of 0-5, 7, 8, 9, or any three digits, then 7-8
     * digits, e.g. "01012345678".
     */
    public static final String PATTERN_TELEPHONE_NUMBER = "^0(10|2[0-5789]|\\d{3})\\d{7,8}$";
    /**
     * Matches 1 followed by exactly 10 digits, 11 digits in all.
     */
    public static final String PATTERN_PHONE_NUMBER_BEGIN = "^1\\d{10}$";

    /**
     * Integer division truncates, e.g. 1536 gives "1KB". Sizes of 1 TiB and above are printed in
     * bytes.
     */
    public static String formatFileSize(long fileSize) { //converts file size to String
        String size;
        if (fileSize < 1024) { //1024B
            size = String.valueOf((Double.valueOf(fileSize)).intValue()) + "B";
        } else if (fileSize < 1048576) { //1024KB=1024*1024B=1048576B
            size = String.valueOf((Double.valueOf(fileSize / 1024)).intValue()) + "KB";
        } else if (fileSize < 1073741824) { //1024MB=1024*1024*1024B=1073741824B
            size = String.valueOf((Double.valueOf(fileSize / 1048576)).intValue()) + "MB";
        } else if (fileSize < 1099511627776L) { //1024GB=1024*1024*1024*1024B=1099511627776B
            size = String.valueOf((Double.valueOf(fileSize / 1073741824L)).intValue()) + "GB";
        } else {
            size = fileSize + "B";
        }
        return size;
    }

    /**
     * 将URL中的query params部分转换为map对象
     * 比如：...?device=abc
     * 转换后的map:
     *     device=>abc
     */
    public static HashMap<String, String> parseQueryParams(String url) {
        HashMap<String, String> map = new HashMap<>();
        if(url != null && url.contains("?")) {
            // Only the text between the first and second '?' is used, empty when the url ends in '?'.
            // A param without '=' or with an empty value stores "". "a=b=c" stores "b". Duplicate
            // keys keep the last value. Values are not URL-decoded.
            String paramsStr = url.split("[?]", -1)[1];
            String[] params = paramsStr.split("&");
            for (String param : params) {
                String[] kv = param.split("=");
                map.put(kv[0], kv.length > 1 ? kv[1] : EMPTY);
            }
        }
        return map;
    }

    /**
     * 将时间长度转换为分秒格式
     * @param time In milliseconds
     */
    public static String formatDuration(long time) {
        // The sign is dropped and hours are discarded, e.g. 3725000 ms gives "02:05".
        time = Math.abs(time);
        final long seconds = time / 1000;
        int minutes = (int) (seconds / 60 % 60);
        int secs = (int) (seconds % 60);
        return String.format("%02d:%02d", minutes, secs);
    }

    public static boolean containsChinese(String str) {
        // Any single char in U+4E00..U+9FA5 counts. Null throws.
        String reg = "[\u4e00-\u9fa5]";
        Pattern pat = Pattern.compile(reg);
        Matcher mat = pat.matcher(str);
        return mat.find();
    }

    /**
     * Returns true if the string is null, contains only whitespace or equals "null".
     *
     * @param str the string to be examined
     * @return true if str is blank
     */
    public static boolean isBlank(String str) {
        // The comparison with "null" is case-sensitive.
        return str == null || str.trim().length() == 0 || str.equals("null");
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Returns true if the string is not blank.
     *
     * @param str the string to be examined
     * @return true if str is not blank
     */
    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * Accepts digits with one optional leading sign only. There is no decimal point and no range
     * check. "+" or "-" alone gives false.
     */
    public static boolean isNumber(final String str) {
        boolean result = true;
        if(str == null || str.length() == 0) return false;
        if(str.contains("-") && (str.length() == 1 || str.lastIndexOf("-") != 0)) {
            return false;
        }
        if(str.contains("+") && (str.length() == 1 || str.lastIndexOf("+") != 0)) {
            return false;
        }

        for (int i = 0; i < str.length(); i++) {
            if (!"+-1234567890".contains(String.valueOf(str.charAt(i)))) {
                result = false;
                break;
            }
        }
        return result;
    }

    public static boolean isInteger(String s) {
        if (isBlank(s)) return false;
        // Everything after the 0x prefix is accepted unchecked.
        if (s.toUpperCase().startsWith("0X"))
            return true;   // allow HEX number, eg: 0x7fffffff
        // Signs are rejected, e.g. "-5" gives false. There is no length or range limit.
        for (int i=s.length(); --i>=0;) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static String removeQuotes(String s) {
        if (TextCheckUtils.isBlank(s)) {
            return EMPTY;
        }
        // Strips the first and last char whatever the last one is. "\"\"" is left as is.
        if (s.startsWith("\"") && s.length()>2) {
            s = s.substring(1, s.length()-1);
        }
        return s;
    }

}
