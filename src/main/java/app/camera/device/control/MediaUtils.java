/*
 * Static helpers that turn camera option strings into display labels and decode image bytes into
 * bitmaps sized for a target box. decodeSampledBitmap first reads only the bounds, then uses
 * calculateInSampleSize to pick a power-of-two subsample, decodes, and passes the result to
 * zoomBitmap. The label helpers parse strings of the form WIDTHxHEIGHT followed by a space and
 * another token. They return the input, or null, when the format does not match.
 */
package app.camera.device.control;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.evsalor.control.customer.ICatchCameraUtil;
import com.evsalor.reliant.customer.exception.IchInvalidArgumentException;

import java.util.ArrayList;
import java.util.List;

import app.threads.Logger;
import app.threads.StringUtils;

public class MediaUtils {

    public static final String ICATCH_DFT_DEV_NAME_HEAD = "IC_";

    /**
     * Doubles inSampleSize until both reduced dimensions fit the request, then keeps doubling
     * while the estimated 4-bytes-per-pixel size exceeds 10 MiB. Example: a 4000x3000 image with a
     * 1000x1000 request: 2 gives 2000x1500 and 4 gives 1000x750, which fits. 12,000,000 / 16 * 4 =
     * 3,000,000 bytes is under 10,485,760, so 4 is returned.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        //源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        //计算出实际宽高和目标宽高的比率
        while ((height / inSampleSize) > reqHeight || (width / inSampleSize) > reqWidth) {
            inSampleSize *= 2;
        }
        while ((height * width) / (inSampleSize * inSampleSize) * 4 > 10 * 1024 * 1024) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmap(byte[] data, int reqWidth, int reqHeight) {
        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call only fills outWidth and outHeight in options.
        BitmapFactory.decodeByteArray(data, 0, data.length, options);

        // 调用上面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // zoomBitmap passes null straight through, so an undecodable array yields null.
        bm = zoomBitmap(bm, reqWidth, reqHeight);
        return bm;
    }

    /**
     * Returns one label per option, in order. The SDK's megapixel conversion is preferred. If it
     * throws, megs stays null, and each such entry, or one the SDK converts to 0, is computed from
     * its WxH text, e.g. 4000x3000 gives 12000000 / 1000 / 1000 = 12M. Text that does not parse is
     * kept as is.
     */
    public static List<String> toMegapixelLabels(List<String> options) {
        List<String> labels = new ArrayList<String>(options.size());
        List<Integer> megs = null;
        try {
            megs = ICatchCameraUtil.convertImageSizes(options);
        } catch (IchInvalidArgumentException e) {
        }
        for (int i = 0; i < options.size(); i++) {
            if (megs != null && megs.get(i) != 0) {
                labels.add(megs.get(i) + "M");
            } else {
                String op = options.get(i);
                String[] res = op.toLowerCase().split("x");
                if (res.length == 2) {
                    try {
                        // Integer division truncates, so 1920x1080 (2,073,600 pixels) gives 2M and
                        // anything under one million pixels gives 0M.
                        labels.add(Integer.valueOf(res[0]) * Integer.valueOf(res[1])
                                / 1000 / 1000 + "M");
                    } catch (Exception e) {
                        labels.add(op);
                    }
                } else {
                    labels.add(op);
                }
            }
        }
        return labels;
    }

    /**
     * 将视频分辨率信息转换为简短的分辨率名称
     */
    public static String getVideoResolutionName(String videoSize) {
        String fullName = null;
        String TAG = "ICatchUtils";

        if (videoSize == null) {
            Logger.debug(TAG, "getFullName videoSize is null!");
            return null;
        }

        // Exactly one space is required. For example, "3840x2160 30" yields 4K, and the second
        // token is ignored.
        String[] tempArray = videoSize.split(" ");
        if ((tempArray == null) || (tempArray.length != 2)) {
            Logger.debug(TAG, "getFullName videoSize formate error!");
            return null;
        }

        String mStringSize = tempArray[0];
        if (!mStringSize.contains("x")) {
            fullName = mStringSize;
            Logger.debug(TAG, "getFullName fullName=" + fullName);
            return fullName;
        }

        tempArray = mStringSize.split("x");
        if (tempArray.length != 2) {
            fullName = mStringSize;
            Logger.debug(TAG, "getFullName fullName=" + fullName);
            return fullName;
        }

        try {
            int width = Integer.valueOf(tempArray[0]);
            int height = Integer.valueOf(tempArray[1]);
            // Above 1920 only the width decides, so 2560x1440 gives 2K, while width 1920 with a
            // height other than 1080 falls through to the raw size text.
            if (width > 7000) {
                fullName = "8K";
            } else if (width > 3000) {
                fullName = "4K";
            } else if (width > 1920) {
                fullName = "2K";
            } else if ((width == 1920) && (height == 1080)) {
                fullName = "1080P";
            } else if ((width == 1280) && (height == 720)) {
                fullName = "720P";
            } else {
                fullName = mStringSize;
            }
        } catch (Exception e2) {
            fullName = mStringSize;
        }

        Logger.debug(TAG, "getFullName fullName=" + fullName);
        return fullName;
    }

    /**
     * 根据末尾的模式代号返回多路录像的分辨率组合名称
     */
    public static String getDualVideoModeName(String videoSize, boolean is25k) {
        String fullName = videoSize;
        // Splits on single whitespace characters and reads only the first character of the last
        // token as the mode; a string without whitespace, or a mode outside 0 to 7, comes back
        // unchanged. Example: "3840x2160 30 5" gives 4K+1080P+1080P. is25k changes only modes 3
        // and 6.
        String[] tempArray = videoSize.split("\\s");
        if (tempArray.length > 1) {
            char mode = tempArray[tempArray.length - 1].trim().charAt(0);
            if (mode == '0') {
                fullName = "4K+2K";
            } else if (mode == '1') {
                fullName = "4K+1080P";
            } else if (mode == '2') {
                fullName = "2K+2K";
            } else if (mode == '3') {
                fullName = is25k?"2.5K+1080P":"2K+1080P";
            } else if (mode == '4') {
                fullName = "1080P+1080P";
            } else if (mode == '5') {
                fullName = "4K+1080P+1080P";
            } else if (mode == '6') {
                fullName = is25k?"2.5K+1080P+1080P":"2K+1080P+1080P";
            } else if (mode == '7') {
                fullName = "1080P+1080P+1080P";
            }
        }

        return fullName;
    }

    public static String getFpsLabel(String videoSize) {
        String fullName = null;
        String TAG = "ICatchUtils";

        if (videoSize == null) {
            Logger.debug(TAG, "getFullName videoSize is null!");
            return null;
        }

        // Uses the same format check as getVideoResolutionName; "fps" is appended to the second
        // token, so "1920x1080 30" becomes "1920x1080 30fps".
        String[] tempArray = videoSize.split(" ");
        if ((tempArray == null) || (tempArray.length != 2)) {
            Logger.debug(TAG, "getFullName videoSize formate error!");
            return null;
        }

        String mStringSize = tempArray[0];
        String mStringFps = tempArray[1];
        fullName = mStringSize + " " + mStringFps + "fps";

        Logger.debug(TAG, "getFullName fullName=" + fullName);
        return fullName;
    }

    public static boolean isEmrOrEvent(String path) {
        if (StringUtils.isBlank(path)) {
            return false;
        }
        // emr is matched case-sensitively while event is matched case-insensitively, so a path
        // containing only EMR returns false.
        if (path.contains("emr") || path.toLowerCase().contains("event")) {
            return true;
        }
        return false;
    }

    public static String[] toStringArray(List<Integer> lst) {
        String[] longs = new String[lst.size()];
        for (int i = 0; i < lst.size(); i++) {
            longs[i] = String.valueOf(lst.get(i));
        }
        return longs;
    }

    /**
     * Scale stays 1 unless the bitmap is smaller than the box in both dimensions. Then it is
     * enlarged until it reaches the box on the limiting side. Example: 500x250 into 1000x1000:
     * 250*1000 > 500*1000 is false, so scale = 1000/500 = 2, giving 1000x500.
     */
    public static Bitmap zoomBitmap(Bitmap bm, float max_width, float max_height) {
        if (bm == null) {
            return bm;
        }
        float scale = 1;
        if (!(bm.getWidth() >= max_width) && !(bm.getHeight() >= max_height)) {
            if (bm.getHeight() * max_width > bm.getWidth() * max_height){
                scale = max_height / bm.getHeight();
            } else if (bm.getHeight() * max_width <= bm.getWidth() * max_height) {
                scale = max_width / bm.getWidth();
            }
            // 取得想要缩放的matrix参数
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // 得到新的图片
        try {
            // Runs even when scale is 1; on OutOfMemoryError the source bitmap is recycled and
            // that same reference is returned.
            bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
                    bm.getHeight(), matrix, true);
        } catch (java.lang.OutOfMemoryError e) {
            Logger.logError("ICatchUtils", "zoomBitmap OutOfMemoryError");
            bm.recycle();
            System.gc();
        }
        return bm;

    }
}
