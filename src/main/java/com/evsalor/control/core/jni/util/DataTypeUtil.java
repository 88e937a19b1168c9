package com.evsalor.control.core.jni.util;

import com.evsalor.reliant.customer.type.ICatchVideoFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the list strings native calls return into Java lists: values are separated by ",",
 * video formats (ICatchVideoFormat JSON) by "##". A null or empty string is an empty list.
 */
public class DataTypeUtil {

    public static List<Integer> splitStringToIntList(String value) {
        List<Integer> list = new ArrayList<Integer>();
        for (String item : splitStringToStringList(value)) {
            list.add(Integer.parseInt(item.trim()));
        }
        return list;
    }

    public static List<String> splitStringToStringList(String value) {
        List<String> list = new ArrayList<String>();
        if (value == null || value.isEmpty()) {
            return list;
        }
        for (String item : value.split(",")) {
            list.add(item);
        }
        return list;
    }

    /**
     * An entry that does not parse is left out.
     */
    public static List<ICatchVideoFormat> splitStringToVideoFormatList(String value) {
        List<ICatchVideoFormat> list = new ArrayList<ICatchVideoFormat>();
        if (value == null || value.isEmpty()) {
            return list;
        }
        for (String item : value.split("##")) {
            ICatchVideoFormat format = ICatchVideoFormat.fromString(item);
            if (format != null) {
                list.add(format);
            }
        }
        return list;
    }

    public static ICatchVideoFormat toVideoFormat(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        return ICatchVideoFormat.fromString(value);
    }

    public static String toVideoFormat(ICatchVideoFormat format) {
        return format.toString();
    }
}
