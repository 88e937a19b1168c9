/*
 * Holds a GPS fix read from a JPEG's Exif data as latitude and longitude strings plus a time
 * value. isValid accepts it only when both strings are non-blank, each fully matches coordPattern,
 * and time is positive.
 */
package app.map.geo;

import app.util.TextCheckUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Jpeg照片Exif信息中的GPS信息
 */
public class JpegGpsInfo {

    public static final String TAG = "JpegGpsInfo";
    /**
     * The unescaped dot matches any single character after the 4–5 leading digits, so "3112.5" and
     * "31125" both match, and leading minus signs are optional.
     */
    public static  Pattern coordPattern = Pattern.compile("(-{0,})([0-9]{4,5}).([0-9]{0,})");


    public String latitude = "0000.00000";
    public String longitude = "00000.00000";
    public long time = 0;

    public JpegGpsInfo(String latitude,String longitude,long time){
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = time;
    }

    public boolean isValid(){
        boolean result = false;
        if(!TextCheckUtils.isBlank(latitude)
                && !TextCheckUtils.isBlank(longitude)){
            Matcher latMatcher = coordPattern.matcher(latitude);
            Matcher lngMatcher = coordPattern.matcher(longitude);
            if(latMatcher.matches() && lngMatcher.matches() && time > 0){
                result = true;
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return "JpegGpsInfo [latitude=" + latitude + ", longitude="
                + longitude + ", time=" + time + "]";
    }


}
