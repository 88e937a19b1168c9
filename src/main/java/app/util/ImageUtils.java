/*
 * Decodes, downsamples, crops and saves bitmaps from local image files, builds QR code bitmaps
 * with ZXing, grabs video frames and thumbnails, and renders views into bitmaps. Several decoders
 * first make a bounds-only pass with inJustDecodeBounds to read the source size, derive
 * inSampleSize from it, then decode again at the reduced size. Caught failures are logged and
 * turned into null or false. getVideoFrame asks NetworkUtils to probe remote URLs before reading
 * them, and saveBitmap recycles the bitmap it is given.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import app.threads.IoUtils;
import app.threads.Logger;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;

public class ImageUtils {

    /**
     * 压缩常量
     */
    public static final int COMPRESS_MAX_EDGE_720P = 1280;
    public static final int COMPRESS_MAX_EDGE_1080P = 1920;
    /**
     * Byte limits; the L suffix makes each product a long, e.g. 100 * 1024 = 102400 bytes.
     */
    public static final long COMPRESS_MAX_100KB = 100 * 1024l;
    public static final long COMPRESS_MAX_500KB = 500 * 1024l;
    public static final long COMPRESS_MAX_1MB = 1024 * 1024l;

    /**
     * 压缩图片
     * @param sourceFile 原图路径
     * @param tempFile 目标路径
     * @param targetLength 目标宽度
     * @return 是否压缩成功
     */
    public static Boolean compressAndSave(String sourceFile, String tempFile, int targetLength) {
        // The first pass fills in only outWidth and outHeight; no pixels are allocated.
        BitmapFactory.Options bitmapOp = new BitmapFactory.Options();
        bitmapOp.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sourceFile, bitmapOp);
        int max = Math.max(bitmapOp.outWidth, bitmapOp.outHeight);
        // The sample is at least 2, so even small images are halved. Example: 4000x3000 with
        // targetLength 1280 gives 4000 / 1280 = 3, while an 800 px image gives 2. A zero
        // targetLength throws on this division for any readable image.
        int sample = max > targetLength ? Math.max(2, max / targetLength) : 2;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        // Null means the file could not be decoded, and nothing is written then.
        Bitmap bitmap = BitmapFactory.decodeFile(sourceFile, opts);
        if(bitmap == null)
            return Boolean.FALSE;
        ByteArrayOutputStream bytesArr = new ByteArrayOutputStream();
        // The image is encoded to JPEG at quality 70 in memory first, so the target file is opened
        // only after encoding is done.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bytesArr);

        FileOutputStream fos = null;
        try {
            File mFile = new File(tempFile);
            // An existing target is removed; the FileOutputStream below creates the file again and
            // writes the whole JPEG.
            if(mFile.exists())  mFile.delete();
            else    mFile.createNewFile();
            fos = new FileOutputStream(mFile);
            byte[] bytes = bytesArr.toByteArray();
            fos.write(bytes);
            fos.flush();
            return Boolean.TRUE;
        } catch (Exception e) {
            Logger.error("ImgUtils", e);
            return Boolean.FALSE;
        } finally {
            IoUtils.closeQuietly(fos);
            IoUtils.closeQuietly(bytesArr);
        }
    }
    /**
     * 通过字符串生成二维码bitmap
     */
    public static Bitmap createQrCode(String content, int widthPix, int heightPix, String charset,
                                      String correction, String margin,
                                      int aFrontColor, int aBackgroundColor) {

        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // Negative sizes skip encoding and return null, just like empty content.
        if (widthPix >= 0 && heightPix >= 0) {
            try {
                // Only non-empty hint strings are passed to ZXing, so its own defaults apply to
                // the rest.
                Hashtable<EncodeHintType, String> hs = new Hashtable<>();
                if (!TextUtils.isEmpty(charset)) {
                    hs.put(EncodeHintType.CHARACTER_SET, charset);
                }
                // 容错级别
                if (!TextUtils.isEmpty(correction)) {
                    hs.put(EncodeHintType.ERROR_CORRECTION, correction);
                }
                // 空白边距
                if (!TextUtils.isEmpty(margin)) {
                    hs.put(EncodeHintType.MARGIN, margin);
                }

                BitMatrix mBitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix,
                        hs);
                // Pixels are laid out row by row, so (x, y) maps to y * widthPix + x; with
                // widthPix 200, (3, 1) is index 203. Set modules get aFrontColor and the rest get
                // aBackgroundColor, both as ARGB ints.
                int[] mPixels = new int[widthPix * heightPix];
                for (int y = 0; y < heightPix; y++) {
                    for (int x = 0; x < widthPix; x++) {
                        if (mBitMatrix.get(x, y)) {
                            mPixels[y * widthPix + x] = aFrontColor;
                        } else {
                            mPixels[y * widthPix + x] = aBackgroundColor;
                        }
                    }
                }
                Bitmap mBitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
                mBitmap.setPixels(mPixels, 0, widthPix, 0, 0, widthPix, heightPix);
                return mBitmap;
            } catch (WriterException e) {
                Logger.error("ImgUtils", e);
                return null;
            }
        }
        return null;
    }

    public static Bitmap loadBitmap(String path) {
        Bitmap result;
        File file = new File(path);
        if (file.exists()) {
            result = BitmapFactory.decodeFile(path);
            // The modification time is bumped on every load of an existing file, whether or not
            // decoding succeeds; a missing file yields null.
            file.setLastModified(System.currentTimeMillis());
        } else {
            result = null;
        }
        return result;
    }

    /**
     * 加载图片，并按比例进行缩放。
     */
    public static Bitmap decodeScaledBitmap(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        options.inJustDecodeBounds = false;
        int actualWidth = options.outWidth;
        int actualHeight = options.outHeight;

        float maxRatioX = actualWidth / (float) maxWidth;
        float maxRatioY = actualHeight / (float) maxHeight;
        // The larger ratio wins, so the side that overflows its bound most decides the sample
        // size.
        float maxRatio = maxRatioX > maxRatioY ? maxRatioX : maxRatioY;
        // A non-positive ratio, such as when the bounds pass read no size, falls back to 1.
        maxRatio = maxRatio <= 0.0f ? 1.0f : maxRatio;
        // Math.max(r, r + 0.5) is always r + 0.5, so the cast rounds to the nearest int. Example:
        // 3000x2000 into 1080x1080 gives ratios 2.78 and 1.85, and (int) 3.28 = 3.
        options.inSampleSize = (int) Math.max(maxRatio, maxRatio + 0.50);

        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
        }
        return bitmap;
    }

    /**
     * 创建缩略图
     */
    public static Bitmap createThumbnail(String uri, int width, int height, boolean crop) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 has no alpha channel and uses two bytes per pixel.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(uri, options);

        options.inJustDecodeBounds = false;
        int actualWidth = options.outWidth;
        int actualHeight = options.outHeight;

        // The smaller ratio, truncated, becomes inSampleSize, so the decoded bitmap still covers
        // both requested sides; ratios below 2 decode at full size. Example: 4000x3000 to 400x400
        // gives ratios 10 and 7.5, so the sample is 7.
        float widthRatio = (float) actualWidth / (float) width;
        float heightRatio = (float) actualHeight / (float) height;

        // Calculate the actual inSampleSize that will be used
        options.inSampleSize = widthRatio < heightRatio ? (int) widthRatio : (int) heightRatio;
        if (options.inSampleSize <= 1) {
            options.inSampleSize = 1;
        }

        // Decode bitmap with calculated sampling
        Bitmap bitmap = BitmapFactory.decodeFile(uri, options);

        // Resize
        if (crop) {
            // When cropping, the side with the smaller ratio keeps its requested size and the
            // other is scaled to keep the aspect ratio. Example: 4000x3000 to 400x400 has
            // widthRatio 10 > 7.5, so width becomes 4000 * 400 / 3000 = 533 and height stays 400.
            if (widthRatio > heightRatio) {
                width = (int) ((float) actualWidth * height / actualHeight);
            } else {
                height = (int) ((float) actualHeight * width / actualWidth);
            }
            // OPTIONS_RECYCLE_INPUT recycles the decoded bitmap, so only the returned thumbnail
            // stays usable. Without crop, the subsampled bitmap is returned as decoded, not
            // resized.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }

        if (bitmap != null) {
            bitmap.setDensity(DisplayMetrics.DENSITY_LOW);
        }

        return bitmap;
    }

    /**
     * 创建视频缩略图
     */
    public static Bitmap createVideoThumbnail(String uri, int width, int height) {
        uri = uri.replace("file://", "");
        return ThumbnailUtils.createVideoThumbnail(uri, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
    }

    /**
     * 获取图片的尺寸大小（宽和高）
     * @param uri 本地图片文件路径
     * @return [width,height]
     */
    public static int[] getImageSize(String uri) {
        // A bounds-only decode loads no pixels, and a missing or unreadable file gives [0, 0].
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(uri, options);

        int height = options.outHeight;
        int width = options.outWidth;
        if(height > 0 && width > 0) {
            return new int[] {width, height};
        } else {
            return new int[] { 0, 0 };
        }
    }

    /**
     * 获取视频某一帧
     */
    public static Bitmap getVideoFrame(String videoUri, int kind) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmap;
        try {
            // Remote URLs, with the scheme matched case-insensitively, are probed on this thread
            // through NetworkUtils first. Anything other than HTTP 200 returns null, and the
            // finally block still releases the retriever.
            if(videoUri.toLowerCase().startsWith("http://") || videoUri.toLowerCase().startsWith("https://")) {
                if(NetworkUtils.checkUrlAvailable(videoUri, 0))
                    retriever.setDataSource(videoUri, new HashMap<String, String>());
                else    return null;
            }
            else
                retriever.setDataSource(videoUri);

            // With no time argument, the retriever picks a representative frame itself.
            bitmap = retriever.getFrameAtTime();
        } catch (Exception ex) {
            Logger.error("ImgUtils", ex);
            bitmap = null;
        } finally {
            // release runs on every path, including the early null return; a RuntimeException from
            // it is only printed.
            try {
                retriever.release();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        if(bitmap == null)  return null;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        if(kind==1) {
            // Kind 1 scales the longest edge down to 512 and keeps the aspect ratio: 1920x1080
            // gives ratio 0.2667 and 512x288. Frames already within 512 are returned unchanged.
            int border = Math.max(width, height);
            final int frameSize = 512;
            if (border>frameSize) {
                float ratio = frameSize/(float)border;
                width = Math.round(width*ratio);
                height = Math.round(height*ratio);
                return Bitmap.createScaledBitmap(bitmap, width, height, true);
            }
        } else if (kind==3) {
            // 320x180 thumbnail
            int scale = 320/width;
            // Kind 3 center-crops and scales to exactly 320x180 and recycles the original frame;
            // other kinds return the frame as retrieved.
            return ThumbnailUtils.extractThumbnail(bitmap, 320, 180, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        return bitmap;
    }

    /**
     * 快速获取组件的截图
     */
    public static Bitmap captureView(View view) {
        Bitmap bmp = null;
        try {
            // Fast path: a view that already has a size is drawn into a new RGB_565 bitmap, which
            // has no alpha channel.
            int w = view.getWidth();
            int h = view.getHeight();
            if (w > 0 && h > 0) {
                bmp = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
                if (bmp != null) {
                    Canvas canvas = new Canvas(bmp);
                    view.draw(canvas);
                    return bmp;
                }
            }
        } catch (Throwable e) {
            Logger.error("ImgUtils", e);
        }
        bmp = null;
        try {
            // Fallback for a view with no size yet or a failed fast path: measure it with no
            // constraints, lay it out at the origin at its measured size, which changes its
            // current bounds, then read its drawing cache.
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            int w = Math.max(view.getWidth(), view.getMeasuredWidth());
            int h = Math.max(view.getHeight(), view.getMeasuredHeight());
            if (w > 0 && h > 0) {
                view.buildDrawingCache();
                bmp = view.getDrawingCache();
                if (bmp != null) {
                    return bmp;
                }
            }
        } catch (Throwable e) {
            Logger.error("ImgUtils", e);
        }
        return null;
    }

    /**
     * 将Bitmap保存为文件。
     *
     * @param bitmap         Bitmap文件。
     * @param filePathToSave 文件路径。
     */
    public static boolean saveBitmap(Bitmap bitmap, String filePathToSave) {
        // A null or recycled bitmap is rejected before any file is opened.
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }

        BufferedOutputStream out = null;
        try {
            File fileToSave = new File(filePathToSave);
            out = new BufferedOutputStream(new FileOutputStream(fileToSave));
            // The output is always JPEG at quality 100, whatever the file extension. A missing
            // parent directory makes FileOutputStream throw, which gives false.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return true;
        } catch (Exception e) {
            Logger.error("ImgUtils", e);
            return false;
        } finally {
            // The bitmap is recycled on success and on failure, so the caller must not use it
            // after this call.
            if (bitmap != null) {
                bitmap.recycle();
            }
            IoUtils.closeQuietly(out);
        }
    }

    /**
     * 将字节流以文件的形式写到磁盘上
     */
    public static boolean writeBytesToFile(byte[] data, String filePathToSave) {
        // Null data or an empty path returns false; an empty array writes a zero-length file.
        if (data == null || TextUtils.isEmpty(filePathToSave)) {
            return false;
        }

        FileOutputStream out = null;
        try {
            // The stream opens without append, so an existing file is truncated and overwritten.
            out = new FileOutputStream(filePathToSave);
            out.write(data);
            return true;
        } catch (IOException e) {
            Logger.error("ImgUtils", e);
        } finally {
            IoUtils.closeQuietly(out);
        }
        return false;
    }
}
