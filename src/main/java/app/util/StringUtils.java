/*
 * Small string and byte helpers: capitalizing, middle-truncating, numeric checks, speed unit
 * conversion, reading big-endian unsigned ints and comparing dotted versions. Blank checks go
 * through TextCheckUtils.isBlank, which also treats the text "null" as blank. compareVersion uses
 * isNumeric to choose, segment by segment, between numeric and text comparison.
 */
package app.util;

import app.threads.Logger;

public class StringUtils {

    public static final String ZIP_SUFFIX = ".zip";
    public static final int BUFF_SIZE = 0x80000;

    public static String capitalize(String s) {
        // s must be non-null and non-empty. Only a first byte in ASCII a-z is changed, so "abc"
        // becomes "Abc" and any other first character is left as it is.
        byte[] bytes = s.getBytes();
        if ('a' <= bytes[0] && bytes[0] <= 'z') {
            bytes[0] = (byte) (bytes[0] - 'a' + 'A');
            s = new String(bytes);
        }
        return s;
    }

    static public String ellipsize(String text, int length) {
        if (!TextCheckUtils.isBlank(text) && text.length() > length && length >= 10) {
            // Keeps sublen - 2 leading and sublen - 1 trailing chars around "...": length 10 on
            // "abcdefghijklmnop" gives "abc...mnop".
            int sublen = length / 2;
            text = text.substring(0, sublen - 2) + "..."
                    + text.substring(text.length() - (sublen - 1), text.length());
        }
        return text;
    }

    public static boolean isNumeric(String str) {
        boolean result = false;

        if (!TextCheckUtils.isBlank(str)) {
            try {
                // Integer.valueOf accepts an optional sign but not spaces or values outside the
                // int range, so "2147483648" gives false.
                Integer.valueOf(str);
                result = true;
            } catch (Exception e) {
                result = false;
            }
        }
        return result;
    }

    public static float convertSpeed(float speed, String type) {
        float converted;
        // type must not be null. "MPH" in any case divides by 1.609, so 100 becomes about 62.15;
        // any other type returns speed as is.
        if (type.equalsIgnoreCase("MPH")) {
            converted = speed / 1.609f;
        }
        else {
            converted = speed;
        }
        return converted;
    }

    /**
     * data[offset]表示最左边的那个字节
     * @param data 原始字节数组
     * @param offset 当前子串所在的偏移量
     */
    public static long readUnsignedInt(byte[] data, int offset) {
        // Reads four bytes big-endian as an unsigned value, and the masks undo sign extension, so
        // FF 00 00 01 gives 4278190081. offset + 3 must be inside data.
        long hi24bits = ((((long) data[offset+0] << 24) & 0xFF000000L) | (((long) data[offset+1] << 16) & 0x00FF0000));
        long lo8bits = ((((long) data[offset+2] << 8) & 0x0000FF00)  | ((long) data[offset+3] & 0x000000FF));
        return hi24bits | lo8bits;
    }

    /**
     * 判断版本号大小
     * @return
     *          1：version1>version2
     *          0：version1=version2
     *          -1：version1<version2
     */
    public static int compareVersion(String version1, String version2) {
        // Only version1's segments are walked; when they all match a longer version2, "1.2" vs
        // "1.2.1" returns -1. A shorter version2 throws on indexing and falls to the whole-string
        // compare below, so "1.2.1" vs "1.2" returns 1.
        String[] version1Array = version1.split("\\.");
        // A null argument throws from split, which runs outside the try.
        String[] version2Array = version2.split("\\.");
        try {
            for (int i = 0; i < version1Array.length; i++) {
                // Segments that are both numeric compare as ints, so "10" beats "9" and "01"
                // equals "1". Otherwise the lowercased text is compared, so "10" against "9b"
                // gives -1.
                if(isNumeric(version1Array[i]) && isNumeric(version2Array[i])) {
                    int v1 = Integer.parseInt(version1Array[i]);
                    int v2 = Integer.parseInt(version2Array[i]);
                    if(v1 > v2)    return 1;
                    else if(v1 < v2) return -1;
                    //else version1Array[i] == version2Array[i]
                }
                else {
                    int result = version1Array[i].toLowerCase().compareTo(version2Array[i].toLowerCase());
                    if(result != 0)  return result>0 ? 1: -1;
                }
            }
            if(version1Array.length < version2Array.length) return -1;
        } catch (Exception e) {
            Logger.error("versionCompare", e);
            try {
                int result = version1.compareTo(version2);
                if(result != 0)  return result>0 ? 1: -1;
            } catch (Exception ignored) { }
        }
        return 0;
    }
}
