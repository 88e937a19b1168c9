/*
 * Produces a thumbnail for one named file and saves it as a JPEG under cacheDir, or, in size-only
 * mode, just measures the file. run first asks recordStore for an existing record, then checks the
 * inputs and splits into a video path and a picture path. Videos try, in turn, an image at
 * thumbUrl, a frame from secondaryUrl and a frame from url. Pictures are downloaded to a temporary
 * file, or read in place when local, then scaled and cropped. Each outcome goes to the listener
 * through onReplaced, onDone or onRemoved, and the result is exported through toJson and
 * toRecordString.
 */
package app.thumbnail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ================================================
 * 展示 缩略图下载器
 * ================================================
 */

public class ThumbnailRunnable implements Runnable {
    /**
     * run consults this first, and it decides whether any work is done at all; the record-based
     * constructor leaves it null.
     */
    public DownloadManager recordStore;
    // 缓存相关信息 BEGIN
    public String name;
    public String url;
    /**
     * Stays -1 until fetchFileSize runs; a remote server without a Content-Length header also
     * yields -1.
     */
    public int size = -1;
    public String cacheDir;
    /**
     * Empty until a thumbnail is saved, then cacheDir + separator + name + "+" + width + "x" +
     * height, for example "/c/a.jpg+200x200".
     */
    public String cachePath = "";
    /**
     * Optional direct thumbnail image. For videos it is the first source tried; for remote
     * pictures it replaces url as the download source.
     */
    public String thumbUrl;

    // 缓存相关信息 END
    public int width = 200;
    /**
     * Width and height default to a 200 by 200 target; setSize replaces them and setSizeOnly sets
     * both to -1.
     */
    public int height = 200;
    /**
     * When true, run only fills size and reports success, before the cache-directory check and
     * before any file is written.
     */
    public boolean sizeOnly = false;
    public String secondaryUrl;//视频下载失败后，备选链接。比如本地localurl

    /**
     * Builds a task for run; size stays -1 and the target stays 200 by 200 until setSize or
     * setSizeOnly is called.
     */
    public ThumbnailRunnable(DownloadManager recordStore, String thumbname, String virtual_url, String cache_dir,
                             String thumburl, String secondary_url) {
        this.recordStore = recordStore;
        this.name = thumbname;
        this.url = virtual_url;
        this.cacheDir = cache_dir;
        this.thumbUrl = thumburl;
        this.secondaryUrl = secondary_url;
    }

    /**
     * Rebuilds an entry from the text fields that toRecordString writes, in the same order apart
     * from name; Integer.parseInt throws NumberFormatException on non-numeric text. recordStore,
     * url, cacheDir and thumbUrl are left null.
     */
    public ThumbnailRunnable(String thumbname, String sWidth, String sHeight, String fsize, String path) {
        this.name = thumbname;
        this.size = Integer.parseInt(fsize);
        this.cachePath = path;
        this.width = Integer.parseInt(sWidth);
        this.height = Integer.parseInt(sHeight);
    }

    public int getHeight() {
        return height;
    }

    /**
     * Returns a width by height frame from a local or remote video, or null when the source cannot
     * be opened or yields no frame, since RuntimeException is swallowed.
     */
    public final Bitmap extractVideoFrame(String videoPath, int width, int height) {
        Bitmap bitmap = null;
        // 获取视频的缩略图
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (videoPath.contains("http")) {
                if (Build.VERSION.SDK_INT >= 14) {
                    retriever.setDataSource(videoPath, new HashMap());
                } else {
                    retriever.setDataSource(videoPath);
                }
            } else {
                // Local paths are made absolute before they reach the retriever.
                videoPath = new File(videoPath).getAbsolutePath();
                retriever.setDataSource(videoPath);
            }
            // No time argument is given, so the retriever chooses which frame to return.
            bitmap = retriever.getFrameAtTime();
        } catch (RuntimeException ignored) {
        } finally {
            try {
                // The retriever is released on every path, including after an exception; errors
                // from release itself are ignored.
                retriever.release();
            } catch (RuntimeException | IOException ignored) {
            }
        }
        // extractThumbnail scales and center-crops to exactly width by height, and
        // OPTIONS_RECYCLE_INPUT recycles the full-size frame.
        if (bitmap != null)
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    /**
     * Sets the target that run uses both for scaling and for the cache file names.
     */
    public void setSize(int w, int h) {
        this.width = w;
        this.height = h;
    }

    /**
     * Receives onReplaced, onDone and onRemoved; every notify method checks it for null, so a task
     * without a listener runs silently.
     */
    public DownloadListener listener;

    /**
     * Result of the last saveBitmap call; run reads it right after each save to choose between
     * notifySuccess and notifyFailed.
     */
    private boolean bitmapSaved;

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Passes the pair on to listener.onReplaced; run calls it with this task first and the
     * existing record second.
     */
    public final void reportResult(ThumbnailRunnable replaced, ThumbnailRunnable current) {
        if (this.listener != null) {
            this.listener.onReplaced(replaced, current);
        }
    }

    /**
     * Writes bitmap to path_cache, creating missing parent directories and replacing any existing
     * file, and records the outcome in bitmapSaved rather than returning it.
     */
    public final void saveBitmap(Bitmap bitmap, String path_cache, boolean isPNG) {
        File file = new File(path_cache);
        File parent = file.getParentFile();
        if (!parent.exists())
            parent.mkdirs();
        if (file.exists())
            file.delete();
        // Cleared before the stream is opened, so an early return on FileNotFoundException leaves
        // the flag false.
        this.bitmapSaved = false;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        // Quality is 100; the compress result and any failed flush or close all feed the same
        // flag, so one error marks the save failed.
        boolean ok = bitmap.compress(isPNG ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, fos);
        try {
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            ok = false;
        }
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            ok = false;
        }
        this.bitmapSaved = ok;
    }

    /**
     * The -1 dimensions are never used for scaling, because run returns in size-only mode before
     * any decode.
     */
    public void setSizeOnly(boolean sizeOnly) {
        this.sizeOnly = sizeOnly;
        this.width = -1;
        this.height = -1;
    }

    /**
     * Decodes in two passes. The first reads only the dimensions; the second decodes with a sample
     * size so the image is not loaded at full size. Then extractThumbnail crops the result to
     * exactly width by height.
     */
    public final Bitmap decodeImageThumbnail(String filepath, int width, int height) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filepath, opts);
        opts.inJustDecodeBounds = false;
        int rawHeight = opts.outHeight;
        int rawWidth = opts.outWidth;
        int inSampleSize = 1;
        // Example: a 4000x3000 file and a 200x200 target give height ratio 15 and width ratio 20.
        int inSampleSizeHeight = rawHeight / height;
        int inSampleSizeWidth = rawWidth / width;
        // The smaller ratio is kept so that both decoded sides stay at least as large as the
        // target. Above that gives 15; BitmapFactory rounds it down to a power of two, 8, which
        // decodes to 500x375 before the crop.
        if (inSampleSizeHeight <= inSampleSizeWidth) {
            inSampleSize = inSampleSizeHeight;
        } else {
            inSampleSize = inSampleSizeWidth;
        }
        // A ratio of 0 occurs when the image is smaller than the target, such as 100 / 200, or
        // when the bounds pass fails and reports -1. Both cases fall back to 1, meaning full size.
        inSampleSize = inSampleSize > 0 ? inSampleSize : 1;
        opts.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(filepath, opts);
        Bitmap cutBitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return cutBitmap;
    }

    public String getName() {
        return this.name;
    }

    public int getWidth() {
        return this.width;
    }


    /**
     * Builds a JSON object with a fixed type code, the name, the size and the saved thumbnail path
     * under the key "thumburl".
     */
    public String toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", 52999);
            obj.put("name", this.name);
            obj.put("size", this.size);
            obj.put("thumburl", this.cachePath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Fields are joined with ";;" and parsed back by the five-string constructor, for example
     * "a.jpg;;200;;200;;12345;;/c/a.jpg+200x200".
     */
    public String toRecordString() {
        // name;;width;;height;;size;;path_cache
        String record = this.name + ";;" + this.width + ";;" + this.height + ";;" + this.size+ ";;" + this.cachePath;
        Logger.log("XFExtRunnable", "toRecordStr:" + record);
        return record;
    }

    /**
     * Returns the byte count of url: remote URLs use the Content-Length header, which gives -1
     * when it is absent or fails, and local paths use File.length, which gives 0 for a missing
     * file.
     */
    public final int fetchFileSize() {
        int fsize = -1;
        if (this.url.contains("http")) {
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(this.url);
                urlConnection = (HttpURLConnection) url.openConnection();
                // getContentLength connects implicitly; the connection is always disconnected in
                // finally, even after an IOException.
                fsize = urlConnection.getContentLength();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    Log.e("XFExtRunnable", "run finally file size? --- " + this.name);
                    urlConnection.disconnect();
                }
            }
        } else {
            File file = new File(this.url);
            // The (int) cast keeps only the low 32 bits of the long length, so files over
            // Integer.MAX_VALUE bytes do not give their true size.
            fsize = (int) file.length();
        }
        Logger.log("XFExtRunnable", "name: " + this.name + " size:" + fsize);
        return fsize;
    }

    /**
     * Reports failure through listener.onRemoved; every failure exit in run goes through here.
     */
    public final void notifyFailed() {
        if (this.listener != null) {
            this.listener.onRemoved(this);
        }
    }

    /**
     * Reports success through listener.onDone; the listener can then read size and cachePath.
     */
    public final void notifySuccess() {
        if (this.listener != null) {
            this.listener.onDone(this);
        }
    }


    @Override
    public void run() {
        // A non-null return from recordStore.onDone counts as an existing record. Both runnables
        // go to the listener and nothing is checked or downloaded.
        ThumbnailRunnable item = this.recordStore.onDone(this);
        if (item != null) {
            Logger.log("XFExtRunnable", this.name + " extinfos exit in records");
            // 已存在 记录，直接把新的覆盖到UI
            this.reportResult(this, item);
            return;
        }
        // name, url and cacheDir must be non-empty, because each one is used to build paths or
        // connections below.
        if (this.name == null || "".equals(this.name)) {
            Logger.log("XFExtRunnable", "name is null");
            this.notifyFailed();
            return;
        }
        if (this.url == null || "".equals(this.url)) {
            Logger.log("XFExtRunnable", "url is null");
            this.notifyFailed();
            return;
        }
        if (this.cacheDir == null || "".equals(this.cacheDir)) {
            Logger.log("XFExtRunnable", "path_dir_cache is null");
            this.notifyFailed();
            return;
        }

        // Any name containing ".mp4" in any letter case counts as a video, for example "clip.Mp4"
        // or "a.mp4.jpg"; every other name is handled as a picture.
        boolean isVideo = this.name.toUpperCase().contains(".MP4");
        /**
         *  只获取 大小
         */
        if (this.sizeOnly) {
            this.size = fetchFileSize();
            this.notifySuccess();
            return;
        }
        // The temporary and final file names must both resolve inside cacheDir. For example, name
        // "../x" points above the directory, so the task fails before any file is created.
        if (!isInCacheDir(this.cacheDir + File.separator + this.name + "_tmbtmp_" + this.width + "x" + this.height)
                || !isInCacheDir(this.cacheDir + File.separator + this.name + "+" + this.width + "x" + this.height)) {
            Logger.log("XFExtRunnable", "name outside path_dir_cache:" + this.name);
            this.notifyFailed();
            return;
        }
        // These handles are shared by the two download blocks, and each block closes them in its
        // own finally.
        InputStream in = null;
        HttpURLConnection urlConnection = null;
        FileOutputStream fos = null;

        if (isVideo) {
            // get first frame
            Logger.log("XFExtRunnable", "rptest --- get video size start:" + this.name);
            // The size check serves as an existence test: -1 from a missing header and 0 from a
            // missing local file both end the task.
            this.size = fetchFileSize();
            Logger.log("XFExtRunnable", "rptest --- get size end:" + this.name);
            if (this.size <= 0) {
                Log.e("XFExtRunnable", "thumbtest - \u76f4\u63a5\u5931\u8d25size\u5c0f\u4e8e\u7b49\u4e8e0" + this.name);
                // bad file
                Logger.log("XFExtRunnable", "size <= 0");
                this.notifyFailed();
                return;
            }
            // These flags decide whether the later fallbacks run; only a decoded and saved
            // thumbnail sets them.
            boolean thumbUrlResult = false;
            boolean secondaryUrlResult = false;
            //视频缩略图不为空  方案 ok
            if ((this.thumbUrl != null && !"".equals(this.thumbUrl)) || (null != this.secondaryUrl && !"".equals(this.secondaryUrl))) {
                // Sources are tried in order: the image at thumbUrl, then a frame from
                // secondaryUrl, then a frame from url itself. A failed download or decode here only
                // logs and falls through; a thumbnail that cannot be saved notifies failure.
                if(this.thumbUrl!=null && !"".equals(this.thumbUrl)) {
                    Log.e("XFExtRunnable", "thumbtest - \u4ece\u7f29\u7565\u56fe\u83b7\u53d6\u7f29\u7565\u56fe\u5f00\u59cb" + this.name + " thumbUrl:" + this.thumbUrl);
                    // Temporary download target; its name is the final name with "_tmbtmp_" in
                    // place of "+".
                    String path_temp = this.cacheDir + File.separator + this.name + "_tmbtmp_" + this.width + "x" + this.height;
                    File file = new File(path_temp);
                    File parent = file.getParentFile();
                    if (!parent.exists())
                        parent.mkdirs();
                    try {
                        if (file.exists())
                            file.delete();
                        // The file is deleted and re-created empty, so the append-mode stream
                        // opened below starts from byte zero.
                        file.createNewFile();
                        Logger.log("XFExtRunnable", "rptest --- get video thumburl start:" + this.name);
                        URL url = new URL(this.thumbUrl);
                        urlConnection = (HttpURLConnection) url.openConnection();
                        fos = new FileOutputStream(path_temp, true);
                        // Range
                        long startPos = 0;
                        // A range starting at 0 asks for the whole resource.
                        String sProperty = "bytes=" + startPos + "-";
                        urlConnection.setRequestProperty("User-Agent", "NetFox");
                        urlConnection.setRequestProperty("RANGE", sProperty);
                        // Five-second connect and read limits. A timeout is an IOException and is
                        // caught below, so the flow moves on to the next source instead of
                        // failing.
                        urlConnection.setConnectTimeout(5000);
                        urlConnection.setReadTimeout(5000);
                        in = urlConnection.getInputStream();
                        byte[] buffer = new byte[1024 * 4];
                        int len = -1;
                        Logger.log("XFExtRunnable", "rptest --- get video thumburl start:" + this.name + " 111111111");
                        while ((len = in.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                        Logger.log("XFExtRunnable", "rptest --- get video thumburl start:" + this.name + " 2222222");
                        // A download that is not a decodable image returns null here and leaves
                        // thumbUrlResult false, so secondaryUrl is tried next.
                        Bitmap cutBitmap = this.decodeImageThumbnail(path_temp, this.width, this.height);
                        if (cutBitmap == null) {
                            Logger.log("XFExtRunnable", "cutBitmap == null name:" + this.name);
                            Log.e("XFExtRunnable", "thumbtest -  \u4ece\u7f29\u7565\u56fe\u5931\u8d25-\u8f6c\u6362\u7f29\u7565\u56fe\u5931\u8d25" + this.name);

                        } else {
                            thumbUrlResult = true;
                            this.cachePath = cacheDir + File.separator + this.name + "+" + this.width + "x" + this.height;
                            saveBitmap(cutBitmap, this.cachePath, false);
                            // The temporary file is deleted only after a successful decode; after
                            // a failed decode it stays until the next attempt replaces it.
                            file.delete();
                            cutBitmap.recycle();
                            if (!this.bitmapSaved) {
                                this.notifyFailed();
                                return;
                            }
                            Logger.log("XFExtRunnable", "rptest --- get video thumburl end:" + this.name);
                            // There is no return after success here; thumbUrlResult being true
                            // skips both later blocks.
                            this.notifySuccess();
                            Log.e("XFExtRunnable", "thumbtest -  \u4ece\u7f29\u7565\u56fe\u6210\u529f" + this.name);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e("XFExtRunnable", "thumbtest -  \u4ece\u7f29\u7565\u56fe\u5931\u8d25-exception" + this.name);
                    } finally {
                        if (urlConnection != null) {
                            Log.e("XFExtRunnable", "run finally? --- " + this.name);
                            urlConnection.disconnect();
                        }
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                            }
                        }
                        if (fos != null) {
                            try {
                                fos.flush();
                                fos.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                }

                //服务器缩略图没有视频缩略图没有 --- 先用本地视频
                if(!thumbUrlResult){
                    // Reached when thumbUrl is empty or failed; a null frame here leaves both
                    // flags false, which leads to the last fallback.
                    if(this.secondaryUrl!=null && !"".equals(this.secondaryUrl)) {
                        Log.e("XFExtRunnable", "thumbtest -  \u4ece\u5c0f\u5206\u8fa8\u7387\u89c6\u9891\u83b7\u53d6\u5f00\u59cb." + this.name);
                        Bitmap cutBitmap = extractVideoFrame(this.secondaryUrl, this.width, this.height);
                        if (null == cutBitmap) {
                            Log.e("XFExtRunnable", "thumbtest -  \u4ece\u5c0f\u5206\u8fa8\u7387\u5931\u8d25--createvideothumbail nill!" + this.name);
                            Logger.log("XFExtRunnable", "createVideoThumbnail by secvideourl cutBitmap == null");
                        } else {
                            secondaryUrlResult = true;
                            this.cachePath = cacheDir + File.separator + this.name + "+" + this.width + "x" + this.height;
                            Logger.log("XFExtRunnable", "path_cache:" + this.cachePath);
                            saveBitmap(cutBitmap, this.cachePath, false);
                            cutBitmap.recycle();
                            if (!this.bitmapSaved) {
                                this.notifyFailed();
                                return;
                            }
                            Logger.log("XFExtRunnable", "success!");
                            this.notifySuccess();
                            Logger.log("XFExtRunnable", "rptest --- get video thumb by sec video end name:" + this.name);
                            Log.e("XFExtRunnable", "thumbtest -  \u4ece\u5c0f\u5206\u8fa8\u7387\u6210\u529f" + this.name);
                            // This return is needed to end the task after success; the flags would
                            // otherwise skip only the next block.
                            return;
                        }
                    }
                }
            }
            // Runs when neither earlier source produced a thumbnail, including when both thumbUrl
            // and secondaryUrl were empty. Failure here is final.
            if(!thumbUrlResult && !secondaryUrlResult){
                Log.e("XFExtRunnable", "thumbtest - \u603b\u6709\u89c6\u9891  \u7f29\u7565\u56fe\u6ca1\u6709 \u5c0f\u89c6\u9891\u6ca1\u6709\uff01\uff01\uff01 " + this.name);
                Bitmap cutBitmap = extractVideoFrame(this.url, this.width, this.height);
                if (null == cutBitmap) {
                    Log.e("XFExtRunnable", "thumbtest - \u603b\u6709\u89c6\u9891  \u7f29\u7565\u56fe\u6ca1\u6709 \u5c0f\u89c6\u9891\u6ca1\u6709\uff01\uff01\uff01 error cutbitmapnulll" + this.name);
                    Logger.log("XFExtRunnable", "cutBitmap == null");
                    this.notifyFailed();
                    return;
                } else {
                    this.cachePath = cacheDir + File.separator + this.name + "+" + this.width + "x" + this.height;
                    Logger.log("XFExtRunnable", "path_cache:" + this.cachePath);
                    saveBitmap(cutBitmap, this.cachePath, false);
                    cutBitmap.recycle();
                    if (!this.bitmapSaved) {
                        this.notifyFailed();
                        return;
                    }
                    Logger.log("XFExtRunnable", "success!");
                    this.notifySuccess();
                    Logger.log("XFExtRunnable", "rptest --- get video thumb end name:" + this.name);
                    Log.e("XFExtRunnable", "thumbtest - \u603b\u6709\u89c6\u9891  \u7f29\u7565\u56fe\u6ca1\u6709 \u5c0f\u89c6\u9891\u6ca1\u6709 - \u6700\u540e\u4e5f\u6210\u529f\u4e86\uff01\uff01\uff01" + this.name);
                }
            }
        } else {
            // get picture thumb
            boolean isPicture = !isVideo;
            // Built for both picture branches but used only by the remote one; a local picture is
            // decoded straight from url.
            String path_temp = this.cacheDir + File.separator + this.name + "_tmbtmp_" + this.width + "x" + this.height;
            if (isPicture && this.url.contains("http")) {
                File file = new File(path_temp);
                File parent = file.getParentFile();
                if (!parent.exists())
                    parent.mkdirs();
                try {
                    if (file.exists())
                        file.delete();
                    // Unlike the video branch, a failure to create the temporary file ends the
                    // task at once.
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    this.notifyFailed();
                    return;
                }
                // The size always comes from url, on its own connection, even when the image is
                // downloaded from thumbUrl.
                this.size = fetchFileSize();
                try {
                    Logger.log("XFExtRunnable", "rptest --- get picture thumb start:" + this.name);
                    URL url;
                    // A null or empty thumbUrl means the full image at url is downloaded and scaled
                    // locally.
                    if (this.thumbUrl == null || "".equals(this.thumbUrl)) {
                        url = new URL(this.url);
                        Logger.log("XFExtRunnable", "rptest --- get picture thumb start:" + this.name + " use url:" + this.url);
                    } else {
                        url = new URL(this.thumbUrl);
                        Logger.log("XFExtRunnable", "rptest --- get picture thumb start:" + this.name + " use thumburl:" + this.thumbUrl);
                    }
                    urlConnection = (HttpURLConnection) url.openConnection();
                    // Append mode is safe here because the file was re-created empty above.
                    fos = new FileOutputStream(path_temp, true);
                    // Range
                    long startPos = 0;
                    String sProperty = "bytes=" + startPos + "-";
                    urlConnection.setRequestProperty("User-Agent", "NetFox");
                    urlConnection.setRequestProperty("RANGE", sProperty);
                    urlConnection.setConnectTimeout(5000);
                    urlConnection.setReadTimeout(5000);
                    in = urlConnection.getInputStream();
                    byte[] buffer = new byte[1024 * 4];
                    int len = -1;
                    while ((len = in.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    // Returns null when the download is not a decodable image, which ends the
                    // task.
                    Bitmap cutBitmap = this.decodeImageThumbnail(path_temp, this.width, this.height);
                    if (cutBitmap == null) {
                        Logger.log("XFExtRunnable", "cutBitmap == null");
                        this.notifyFailed();
                        return;
                    }
                    this.cachePath = cacheDir + File.separator + this.name + "+" + this.width + "x" + this.height;
                    saveBitmap(cutBitmap, this.cachePath, false);
                    file.delete();
                    cutBitmap.recycle();
                    if (!this.bitmapSaved) {
                        this.notifyFailed();
                        return;
                    }
                    Logger.log("XFExtRunnable", "rptest --- get picture thumb end:" + this.name);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    this.notifyFailed();
                    return;
                } catch (SocketTimeoutException e) {
                    Logger.log("XFExtRunnable", "rptest --- time our exception:" + this.name);
                    e.printStackTrace();
                    this.notifyFailed();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    this.notifyFailed();
                    return;
                } finally {
                    // Runs after every return in the try, so the connection and both streams are
                    // closed on success and on failure alike.
                    if (urlConnection != null) {
                        Log.e("XFExtRunnable", "run finally? --- " + this.name);
                        urlConnection.disconnect();
                    }
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.flush();
                            fos.close();
                        } catch (IOException e) {
                        }
                    }
                }
            } else if (isPicture) {
                Logger.log("XFExtRunnable", "local jpg --- url:" + this.url);
                this.size = fetchFileSize();
                Bitmap cutBitmap = this.decodeImageThumbnail(this.url, this.width, this.height);
                if (cutBitmap == null) {
                    Logger.log("XFExtRunnable", "cutBitmap == null");
                    this.notifyFailed();
                    return;
                }
                this.cachePath = cacheDir + File.separator + this.name + "+" + this.width + "x" + this.height;
                saveBitmap(cutBitmap, this.cachePath, false);
                cutBitmap.recycle();
                if (!this.bitmapSaved) {
                    this.notifyFailed();
                    return;
                }
            }
            // Both picture branches reach this line; each returns early on a failure.
            this.notifySuccess();
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The separator added to base
     * means "/cache2/x" does not count as inside "/cache". An IOException while resolving counts
     * as outside.
     */
    private boolean isInCacheDir(String path) {
        try {
            String base = new File(this.cacheDir).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public String toString() {
        // Lists the main fields for log output; thumbUrl, secondaryUrl and sizeOnly are left out.
        return "XFExtRunnable{" +
                "name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", size=" + size +
                ", path_dir_cache='" + cacheDir + '\'' +
                ", path_cache='" + cachePath + '\'' +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
