/*
 * Keeps a static table of named input filters for Wi-Fi text fields and turns a list of names into
 * an InputFilter array for a text view. Each character filter checks the whole inserted text and
 * either returns an empty string, rejecting all of it, or returns the source unchanged. The static
 * block runs after the filter fields above it are initialized, so the five registered names map to
 * non-null filters.
 */
package wifi.filter;

import android.text.InputFilter;
import android.text.Spanned;

import app.threads.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 按名称组合的输入过滤器
 */
public class WifiInputFilters {

    public static final int WIFI_SSID_MIN_LENGTH = 4;
    public static final int WIFI_SSID_MAX_LENGTH = 22;

    public static final int WIFI_PWD_MIN_LENGTH = 8;
    public static final int WIFI_PWD_MAX_LENGTH = 22;

    public static final HashMap<String, InputFilter> filtersByName = new HashMap<String, InputFilter>();
    public static final InputFilter spaceFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            // Drops only an insertion that is exactly one space; pasted text with spaces among
            // other characters passes.
            if (source.toString().equals(" ")) {
                return "";
            } else {
                return source;
            }
        }
    };
    public static final InputFilter specialCharFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            if (source.length() > 0) {
                Pattern specialCharPattern = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
                Matcher matcher = specialCharPattern.matcher(source.toString());
                // One match anywhere rejects the whole insertion, so pasting text with a single
                // listed character inserts nothing.
                if (matcher.find()) {
                    return "";
                }
            }
            return source;
        }
    };

    public static final InputFilter emojiFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            if (StringUtils.containsEmoji(source.toString())) {
                return "";
            } else {
                return source;
            }
        }
    };
    public static final InputFilter chineseFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            if (source.length() > 0) {
                // One character in the pattern's range rejects the whole insertion, as in
                // specialCharFilter.
                Pattern chinesePattern = Pattern.compile("[\\u4e00-\\u9fa5]+");
                Matcher matcher = chinesePattern.matcher(source.toString());
                if (matcher.find()) {
                    return "";
                }
            }
            return source;
        }
    };
    /**
     * Caps the field at WIFI_SSID_MAX_LENGTH, 22 characters, though it is registered under
     * device_pwd_length.
     */
    public static final InputFilter maxLengthFilter = new InputFilter.LengthFilter(WIFI_SSID_MAX_LENGTH);
    static {
        filtersByName.put("space", spaceFilter);
        filtersByName.put("special_char", specialCharFilter);
        filtersByName.put("emoji", emojiFilter);
        filtersByName.put("chinese", chineseFilter);
        filtersByName.put("device_pwd_length", maxLengthFilter);
    }

    /**
     * Keeps the order the names are given. Unknown names are skipped, a repeated name adds the
     * same instance twice, an empty array gives an empty result, and a null array throws
     * NullPointerException in the loop.
     */
    public static InputFilter[] filtersFor(String[] filterNames) {
        List<InputFilter> inputFilters = new ArrayList<InputFilter>();

        for (String filterName : filterNames) {
            InputFilter inputFilter = filtersByName.get(filterName);
            if (inputFilter != null) {
                inputFilters.add(inputFilter);
            }
        }
        return inputFilters.toArray(new InputFilter[inputFilters.size()]);
    }


}
