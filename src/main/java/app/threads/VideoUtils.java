/*
 * Byte-level helpers for video streams and binary parsing: getFrameType and getNalUnitType inspect
 * the start code at the head of a buffer, and the read methods and intToBytesBE convert between
 * byte arrays and ints, floats, longs and doubles in big- or little-endian order. The rest are
 * standalone helpers for hex and decimal parsing, a numeric check, an Android R version check,
 * sample standard deviation, swapping two strings and linear interpolation.
 */
package app.threads;

import android.os.Build;

import java.util.regex.Pattern;

/**
 * 基本功能--解析帧类型
 * <p>
 * 1、I 帧
 * 2、P 帧
 * 3、B 帧
 */
public class VideoUtils {

    public static final String ZIP_SUFFIX = ".zip";
    public static final int BUFF_SIZE = 1024 * 512;

    /**
     * Codes returned by getFrameType; these are mutable statics, and getFrameType never returns
     * FRAME_TYPE_B.
     */
    public static int FRAME_TYPE_I = 0xa1a1;
    public static int FRAME_TYPE_P = 0xc2c2;
    public static int FRAME_TYPE_B = 0xb3b3;
    public static int FRAME_TYPE_UNKNOWN = 0;


    /**
     * 获取原始数据的帧类型
     */
    public static int getFrameType(byte[] rawData) {
        int type = FRAME_TYPE_UNKNOWN;

        if (rawData == null) {
            return type;
        }

        if (rawData.length <= 5) {
            return type;
        }

        byte[] srcData = new byte[5];

        System.arraycopy(rawData, 0, srcData, 0, 5);

        // Checks the 3-byte start code 00 00 01 first, then the 4-byte 00 00 00 01; the byte after
        // it decides: 0x67 gives I, 0x41 gives P, anything else stays unknown.
        if (srcData[0] == 0x00 && srcData[1] == 0x00 && srcData[2] == 0x01 && srcData[3] == 0x67) {
            type = FRAME_TYPE_I;
        } else if (srcData[0] == 0x00 && srcData[1] == 0x00 && srcData[2] == 0x00 && srcData[3] == 0x01
                && srcData[4] == 0x67) {
            type = FRAME_TYPE_I;
        } else if (srcData[0] == 0x00 && srcData[1] == 0x00 && srcData[2] == 0x01 && srcData[3] == 0x41) {
            type = FRAME_TYPE_P;
        } else if (srcData[0] == 0x00 && srcData[1] == 0x00 && srcData[2] == 0x00 && srcData[3] == 0x01
                && srcData[4] == 0x41) {
            type = FRAME_TYPE_P;
        }

        return type;
    }

    public static int readShortBE(byte[] data, int offset) {
        int v = 0;
        // Masks undo sign extension of Java's signed bytes: {0x80, 0x01} gives 0x8001 (32769), not
        // a negative value.
        v |= ((data[offset + 0] << 8) & 0x0000FF00);
        v |= ((data[offset + 1]) & 0x000000FF);
        return v;
    }

    public static int readShortLE(byte[] data, int offset) {
        int v = 0;
        v |= ((data[offset + 0]) & 0x000000FF);
        v |= ((data[offset + 1] << 8) & 0x0000FF00);
        return v;
    }

    /**
     * Reads the first four bytes with no offset, most significant first; {0x00, 0x00, 0x01, 0x00}
     * gives 256.
     */
    public static int readIntBE(byte[] data) {
        int v = 0;

        v |= ((data[3]) & 0x000000FF);
        v |= ((data[2] << 8) & 0x0000FF00);
        v |= ((data[1] << 16) & 0x00FF0000);
        v |= ((data[0] << 24) & 0xFF000000);

        return v;
    }

    public static int readIntLE(byte[] data, int offset) {
        int v = 0;

        v |= ((data[offset + 0]) & 0x000000FF);
        v |= ((data[offset + 1] << 8) & 0x0000FF00);
        v |= ((data[offset + 2] << 16) & 0x00FF0000);
        v |= ((data[offset + 3] << 24) & 0xFF000000);

        return v;
    }

    /**
     * Assembles a little-endian int and reinterprets its bits as an IEEE 754 float, so {0x00,
     * 0x00, 0x80, 0x3F} gives 1.0f.
     */
    public static float readFloatLE(byte[] data, int offset) {
        int v = 0;
        v |= ((data[offset + 0]) & 0x000000FF);
        v |= ((data[offset + 1] << 8) & 0x0000FF00);
        v |= ((data[offset + 2] << 16) & 0x00FF0000);
        v |= ((data[offset + 3] << 24) & 0xFF000000);
        return Float.intBitsToFloat(v);
    }

    /**
     * Reads four bytes big-endian into the low 32 bits of a long, so the result stays between 0
     * and 0xFFFFFFFF; {0xFF, 0xFF, 0xFF, 0xFF} gives 4294967295 rather than -1.
     */
    public static long readLongBE(byte[] data, int offset) {
        long v = 0;
        v |= ((long) (data[offset + 0] << 24) & 0xFF000000L);
        v |= ((long) (data[offset + 1] << 16) & 0x00FF0000);
        v |= ((long) (data[offset + 2] << 8) & 0x0000FF00);
        v |= ((long) (data[offset + 3]) & 0x000000FF);
        return v;
    }

    public static byte[] intToBytesBE(int num) {
        byte[] bytes = new byte[4];
        bytes[0] = (byte) ((num >> 24) & 0xFF);
        bytes[1] = (byte) ((num >> 16) & 0xFF);
        bytes[2] = (byte) ((num >> 8) & 0xFF);
        bytes[3] = (byte) (num & 0xFF);
        return bytes;
    }

    /**
     * Each byte is widened to long and masked before shifting, so shifts of 32 to 56 bits land in
     * the long instead of wrapping as int shifts would.
     */
    public static double readDouble64LE(byte[] data, int offset) {
        long v = 0;
        v |= ((long) (data[offset + 0]) & 0xFF);
        v |= ((long) (data[offset + 1]) & 0xFF) << 8;
        v |= ((long) (data[offset + 2]) & 0xFF) << 16;
        v |= ((long) (data[offset + 3]) & 0xFF) << 24;
        v |= ((long) (data[offset + 4]) & 0xFF) << 32;
        v |= ((long) (data[offset + 5]) & 0xFF) << 40;
        v |= ((long) (data[offset + 6]) & 0xFF) << 48;
        v |= ((long) (data[offset + 7]) & 0xFF) << 56;
        return Double.longBitsToDouble(v);
    }

    // 只读取4个字节，作为double位模式的低32位
    public static double readDoubleLE(byte[] data, int offset) {
        long v = 0;
        v |= ((long) (data[offset + 0]) & 0xFF);
        v |= ((long) (data[offset + 1]) & 0xFF) << 8;
        v |= ((long) (data[offset + 2]) & 0xFF) << 16;
        v |= ((long) (data[offset + 3]) & 0xFF) << 24;
        return Double.longBitsToDouble(v);
    }

    /**
     * Description: 根据NALU判断I,P,B帧
     *
     * @param frame nalu
     * @return nal_unit_type，无法识别时返回 -1
     */
    public static int getNalUnitType(byte[] frame) {
        // Takes the byte after a 3- or 4-byte start code and keeps its low five bits, e.g. 0x67
        // gives 7 and 0x41 gives 1; the frame needs at least four bytes, five when it starts 00 00
        // 00 01.
        int nal_unit_type = -1;
        byte frame_byte = -1;
        if (frame[0] == 0x00 && frame[1] == 0x00 && frame[2] == 0x01) {
            frame_byte = frame[3];
        } else if (frame[0] == 0x00 && frame[1] == 0x00 && frame[2] == 0x00 && frame[3] == 0x01) {
            frame_byte = frame[4];
        }

        if (-1 != frame_byte) {
            nal_unit_type = frame_byte & 0x1f;// 00011111
        }
        return nal_unit_type;
    }

    /**
     * 16进制字符创转整形
     */
    public static int parseHexInt(String strIn) {
        // The 0x or 0X prefix is optional: "0x1A" and "1a" both give 26; other input makes
        // Integer.parseInt throw NumberFormatException.
        if (strIn.toUpperCase().startsWith("0X")) {
            return Integer.parseInt(strIn.substring(2), 16);
        }

        return Integer.parseInt(strIn, 16);
    }

    /**
     * 判断是否Android 11及以上系统
     *
     * @return true 是Android 11版本
     */
    public static boolean isAndroidROrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /**
     * Description: 判断字符串是否为数字型
     * @return true数字 false非数字
     */
    public static boolean isNumeric(String str){
        // Optional leading + or -, then only decimal digits; no decimal point or spaces.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }

    /**
     * 计算标准差
     */
    public static float standardDeviation(float x[], int n) {
        // Sample standard deviation of the first n values, dividing the squared deviations by n -
        // 1: for {2, 4, 6} with n = 3 the mean is 4, the squares sum to 8, and the result is 2.
        int i;
        float sumx = 0.0f;
        float avg = 0.0f;
        float temp = 0.0f;
        float stdev = 0.0f;
        for (i = 0; i < n; i++) {
            sumx += x[i];
        }
        avg = sumx / n;

        for (i = 0; i < n; i++) {
            temp += (x[i] - avg) * (x[i] - avg);
        }

        stdev = (float) Math.sqrt(temp / (n - 1));
        return (stdev);
    }

    /**
     * 将字符串解析为10进制整形
     */
    public static int parseIntOrHex(String strIn) {
        // Decimal unless prefixed with 0x or 0X: "10" gives 10 and "0x10" gives 16.
        if (strIn.toUpperCase().startsWith("0X")) {
            return Integer.parseInt(strIn.substring(2), 16);
        }
        return Integer.parseInt(strIn);
    }

    /**
     * 字符串交换值
     */
    public static String[] swap(String strings[]){
        // Swaps the first two entries in place and returns the same array, so it needs at least
        // two elements.
        String temp=strings[0];
        strings[0]=strings[1];
        strings[1]=temp;
        return strings;
    }

    /**
     *  一元线性插值法
     */
    public static float interpolate(float x, float xl,float wl,float xh,float wh){
        // Straight line through (xl, wl) and (xh, wh): x = 5 between (0, 10) and (10, 20) gives 10
        // + 5 * 10 / 10 = 15; x outside the range extrapolates along the same line.
        return wl + (x - xl) * (wh - wl) / (xh - xl);
    }
}
