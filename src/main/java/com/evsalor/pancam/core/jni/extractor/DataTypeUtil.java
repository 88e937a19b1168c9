package com.evsalor.pancam.core.jni.extractor;

import com.evsalor.reliant.customer.type.ICatchAudioFormat;
import com.evsalor.reliant.customer.type.ICatchImageSize;
import com.evsalor.reliant.customer.type.ICatchVideoFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns format and size strings from native calls into SDK types: formats are the JSON of
 * ICatchAudioFormat / ICatchVideoFormat, image sizes "WxH" entries separated by ",".
 */
public class DataTypeUtil {

    public static ICatchAudioFormat toPartialAudioFormat(String value) {
        return ICatchAudioFormat.fromString(value);
    }

    public static ICatchVideoFormat toPartialVideoFormat(String value) {
        return ICatchVideoFormat.fromString(value);
    }

    /**
     * Throws NumberFormatException on an entry that is not "WxH".
     */
    public static List<ICatchImageSize> toImageSizes(String value) {
        List<ICatchImageSize> sizes = new ArrayList<ICatchImageSize>();
        if (value == null || value.isEmpty()) {
            return sizes;
        }
        for (String item : value.split(",")) {
            String[] wh = item.trim().split("x");
            sizes.add(new ICatchImageSize(Integer.parseInt(wh[0]), Integer.parseInt(wh[1])));
        }
        return sizes;
    }
}
