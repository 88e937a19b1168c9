package com.evsalor.control.customer;

import com.evsalor.reliant.customer.exception.IchInvalidArgumentException;

import java.util.ArrayList;
import java.util.List;

public class ICatchCameraUtil {

    /**
     * Megapixels of each "WxH" image size, rounded; an entry that is not "WxH" gives 0.
     */
    public static List<Integer> convertImageSizes(List<String> imageSizes) throws IchInvalidArgumentException {
        if (imageSizes == null) {
            throw new IchInvalidArgumentException("The image sizes should not be null.");
        }
        List<Integer> megapixels = new ArrayList<Integer>(imageSizes.size());
        for (String size : imageSizes) {
            int mp = 0;
            String[] wh = size == null ? new String[0] : size.trim().toLowerCase().split("x");
            if (wh.length == 2) {
                try {
                    mp = (int) Math.round(Long.parseLong(wh[0].trim()) * Long.parseLong(wh[1].trim()) / 1000000.0);
                } catch (NumberFormatException e) {
                    mp = 0;
                }
            }
            megapixels.add(mp);
        }
        return megapixels;
    }
}
