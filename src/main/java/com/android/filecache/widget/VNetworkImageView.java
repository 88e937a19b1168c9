/*
 * Shows an image loaded by URL through the imagecache ImageLoader, with a color or
 * default-resource placeholder until it arrives. setImageUrl stores the URL and a normalized
 * color, then calls loadImage, which onLayout also calls after each layout. loadImage starts an
 * AsyncTask that sleeps delayLoadMillis and looks in the cache, then either hands the hit to
 * imageListener or starts a request whose result reaches the same listener. The url and attached
 * fields are shared by these steps, and each step checks them so stale results are dropped.
 * Setting an image through the public setters or detaching clears attached and cancels the pending
 * request.
 */
package com.android.filecache.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import imagecache.ImageLoader;

import imagecache.ImageCache;
import imagecache.util.CacheUtils;

import java.util.HashMap;

public class VNetworkImageView extends ImageView {

    /**
     * Called after imageListener shows a response, and by loadImage when the requested URL is
     * already displayed with a usable bitmap.
     */
    public interface OnLoadedListener {
        void onImageLoaded(VNetworkImageView nv);
    }

    /**
     * Exact class name matched against stack frames in setImageFromOutside; frames of this
     * subclass do not match it.
     */
    public static final String imageViewClassName = ImageView.class.getName();

    /**
     * Placeholder color as eight hex characters in AARRGGBB order, or null, as produced by
     * normalizeColor.
     */
    public String colorHex;

    /**
     * Resource shown when a request fails; 0 means keep whatever is shown.
     */
    public int errorImageResId;

    /**
     * Resource shown as placeholder when there is no color source, and when a response carries no
     * usable bitmap; 0 means none.
     */
    public int defaultImageResId;

    public String url;

    public OnLoadedListener loadedListener;

    /**
     * Handle of the current cache hit or network request; it is cancelled before being replaced or
     * cleared, so an older request cannot deliver later.
     */
    public ImageLoader.ImageContainer imageContainer;

    public ImageLoader imageLoader;

    /**
     * 设置地址后布局是否已经完成
     */
    public boolean laidOut;

    /**
     * Time the background task sleeps before its cache lookup.
     */
    public long delayLoadMillis;

    /**
     * 是否由网络地址加载图片；从外部设置图片或从窗口分离后为false
     */
    public boolean attached = true;

    /**
     * Reused for every color placeholder; only its color is changed.
     */
    public ColorDrawable placeholderDrawable = new ColorDrawable();

    /**
     * True only while a background task sleeps; set on that task's thread and read by loadImage on
     * the caller's thread.
     */
    public boolean loading = false;

    /**
     * Last network bitmap shown; loadImage uses it to skip reloading the same URL, and onDraw to
     * detect a recycled bitmap.
     */
    public Bitmap currentBitmap = null;

    /**
     * Thread of the latest background task, interrupted when a new load starts during its delay.
     */
    public Thread loaderThread;

    /**
     * Created on the first setTagObj call.
     */
    public HashMap<String, Object> tags;

    public VNetworkImageView(Context context) {
        super(context);
    }

    public VNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDefaultImageResId(int defaultImage) {
        defaultImageResId = defaultImage;
    }

    public void setDelayLoadNetworkImage(long millis) {
        delayLoadMillis = millis;
    }

    public void setErrorImageResId(int errorImage) {
        errorImageResId = errorImage;
    }

    /**
     * Each public image setter goes through setImageFromOutside, so an image supplied by other
     * code stops network loading for this view.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        setImageFromOutside(bm);
    }

    @Override
    public void setImageDrawable(Drawable d) {
        setImageFromOutside(d);
    }

    @Override
    public void setImageResource(int resId) {
        setImageFromOutside(resId);
    }

    @Override
    public void setImageURI(Uri uri) {
        setImageFromOutside(uri);
    }

    public void setImageUrl(String url, String style) {
        setImageUrl(url, style, ImageCache.imageLoader);
    }

    public void setOnLoadedListener(OnLoadedListener l) {
        loadedListener = l;
    }

    public void setTagObj(String key, Object value) {
        if (tags == null) {
            tags = new HashMap<String, Object>();
        }
        tags.put(key, value);
    }

    /**
     * A call whose stack includes a frame of ImageView itself only changes the image and leaves
     * loading state alone. Any other call clears attached and cancels the pending request, so no
     * later cache or network result overwrites the supplied image until setImageUrl runs again.
     */
    public final void setImageFromOutside(Object obj) {
        for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
            if (imageViewClassName.equals(element.getClassName())) {
                setImageReal(obj);
                return;
            }
        }
        attached = false;
        if (imageContainer != null) {
            imageContainer.cancelRequest();
            imageContainer = null;
        }
        setImageReal(obj);
    }

    /**
     * Calls the ImageView setters directly, bypassing this class's overrides so internal updates
     * never clear attached. Null clears the image, an Integer is taken as a resource id, and other
     * types are ignored.
     */
    private void setImageReal(Object obj) {
        if (obj == null) {
            super.setImageBitmap(null);
        } else if (obj instanceof Bitmap) {
            super.setImageBitmap((Bitmap) obj);
        } else if (obj instanceof Drawable) {
            super.setImageDrawable((Drawable) obj);
        } else if (obj instanceof Integer) {
            super.setImageResource((Integer) obj);
        } else if (obj instanceof Uri) {
            super.setImageURI((Uri) obj);
        }
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    /**
     * Returns a bitmap the size of the view filled with colorHex, or null when there is no url and
     * color, the view has no size yet, parsing fails or memory runs out.
     */
    public Bitmap getBitmapColor() {
        try {
            String color = colorHex;
            if (!hasSource()) {
                return null;
            }
            int width = getWidth(), height = getHeight();
            if (width == 0 || height == 0) {
                return null;
            }
            ScaleType type = getScaleType();
            switch (type) {
                case FIT_CENTER:
                case FIT_START:
                case FIT_END:
                    int gcd = gcd(width, height);
                    int cropWidth = width / gcd;
                    int cropHeight = height / gcd;
                    break;
                case CENTER:
                case CENTER_CROP:
                case CENTER_INSIDE:
                case FIT_XY:
                case MATRIX:
                default:
                    break;
            }
            // The last six characters give blue, green and red counting from the right, and the
            // rest gives alpha: 80ff0000 yields alpha 128, red 255, green 0, blue 0.
            int ccolor = color.length();
            Integer blue = Integer.parseInt(color.substring(ccolor - 2, ccolor), 16), green = Integer
                    .parseInt(color.substring(ccolor - 4, ccolor - 2), 16), red = Integer.parseInt(
                    color.substring(ccolor - 6, ccolor - 4), 16), alpha = Integer.parseInt(
                    color.substring(0, ccolor - 6), 16);
            Bitmap leftbitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(leftbitmap);
            canvas.drawARGB(alpha, red, green, blue);
            return leftbitmap;
        } catch (OutOfMemoryError oom) {
            System.gc();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Only a request started by this view is cancelled here, since an outside image has already
     * cancelled it. Clearing url and attached makes any task or response still in flight fail its
     * checks, so setImageUrl must be called again after reattaching.
     */
    @Override
    public void onDetachedFromWindow() {
        if (attached && imageContainer != null) {
            imageContainer.cancelRequest();
            imageContainer = null;
        }
        attached = false;
        setImageReal(null);
        currentBitmap = null;
        url = "";
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        try {
            // Draws nothing while network loading is on, no color-and-URL source is set, and the
            // shown network bitmap has been recycled. Exceptions from drawing are swallowed.
            if (attached && !hasSource()
                    && currentBitmap != null && currentBitmap.isRecycled()
                    && getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) getDrawable()).getBitmap() == currentBitmap) {
                // 显示中的网络图片已被回收时不绘制
            } else {
                super.onDraw(canvas);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Each layout retries loadImage; once the same URL is shown with a usable bitmap, that call
     * returns early and only notifies the listener.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        laidOut = true;
        loadImage();
    }

    /**
     * Requires both a color and a URL, so a color alone never produces a color placeholder.
     */
    public final boolean hasSource() {
        return !TextUtils.isEmpty(colorHex)
                && !TextUtils.isEmpty(url);
    }

    /**
     * Decides whether to reuse, restart or skip a load and shows a placeholder. It then starts a
     * background task that waits delayLoadMillis and checks the cache, and on the main thread
     * either delivers the hit or requests the image.
     */
    public final void loadImage() {
        if (!attached) {
            return;
        }
        final int w = getWidth();
        final int h = getHeight();
        // True only when both dimensions wrap content; such a view may have zero size until it has
        // an image, so it is not skipped.
        final boolean wrapWidth = getLayoutParams() != null
                && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT &&
                getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT;

        // A zero-size view whose layout params are not both wrap content waits for onLayout to
        // call again.
        if (w == 0 && h == 0 && !wrapWidth) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            if (imageContainer != null) {
                imageContainer.cancelRequest();
                imageContainer = null;
            }
            showPlaceholder();
            return;
        }

        // Same URL with a bitmap that is still usable means there is nothing to load. Any other
        // existing request is cancelled and the placeholder shown before the new task starts.
        if (imageContainer != null && imageContainer.getRequestUrl() != null) {
            if (imageContainer.getRequestUrl().equals(url)
                    && currentBitmap != null && !currentBitmap.isRecycled()) {
                if (loadedListener != null) {
                    loadedListener.onImageLoaded(this);
                }
                return;
            } else {
                imageContainer.cancelRequest();
                showPlaceholder();
            }
        } else {
            showPlaceholder();
        }
        // An earlier task still in its delay has its thread interrupted; when it resumes, its own
        // URL check drops its result if the URL has changed.
        if (loading && delayLoadMillis > 0) {
            loading = false;
            loaderThread.interrupt();
        }
        // 延迟后先查缓存，未命中再发起网络请求
        CacheUtils.executeAsyncTask(new AsyncTask<Object, Void, ImageLoader.ImageContainer>() {
            // Captures the URL when the task is created. Comparing it with the live url in both
            // steps drops results for a replaced URL, for example when setImageUrl("a") is
            // followed by setImageUrl("b") during the delay.
            public String requestUrl = url;

            @Override
            public ImageLoader.ImageContainer doInBackground(Object... params) {
                loaderThread = Thread.currentThread();
                loading = true;
                CacheUtils.sleep(delayLoadMillis);
                loading = false;
                if (attached && requestUrl.equals(url)) {
                    return imageLoader.getCacheImageContainer(url);
                }

                return null;
            }

            @Override
            public void onPostExecute(ImageLoader.ImageContainer container) {
                if (attached && requestUrl.equals(url)) {
                    if (container != null) {
                        imageListener.onResponse(container, true);
                        imageContainer = container;
                    } else {
                        if (imageContainer != null) {
                            imageContainer.cancelRequest();
                            imageContainer = null;
                        }
                        ImageLoader.ImageContainer requestContainer = imageLoader.get(requestUrl,
                                imageListener);
                        imageContainer = requestContainer;
                    }
                }
            }
        });
    }

    /**
     * Receives cached and network results; both callbacks update the view only through
     * setImageReal, so they never clear attached.
     */
    public ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Without an error resource the current placeholder stays.
            if (errorImageResId != 0) {
                setImageReal(errorImageResId);
            }
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            // A missing bitmap with no default resource leaves the view unchanged and skips the
            // listener.
            if (response.getBitmap() == null && defaultImageResId == 0) {
                return;
            }
            // Drops responses for any URL other than the current one, including every response
            // after a detach, where url is empty.
            if (!url.equals(response.getRequestUrl())) {
                return;
            }
            if (isImmediate && laidOut) {
                onResponse(response, false);
                return;
            }
            // A null or recycled bitmap falls back to the default resource or clears the image; a
            // usable one is remembered in currentBitmap before being shown.
            if (response.getBitmap() == null || response.getBitmap().isRecycled()) {
                if (defaultImageResId != 0) {
                    setImageReal(defaultImageResId);
                } else {
                    setImageReal(null);
                }
            } else {
                currentBitmap = response.getBitmap();
                setImageReal(currentBitmap);
            }
            if (loadedListener != null) {
                loadedListener.onImageLoaded(VNetworkImageView.this);
            }
        }
    };

    /**
     * 有颜色时显示颜色占位，否则显示默认图片
     */
    public final void showPlaceholder() {
        if (hasSource()) {
            try {
                // Color.parseColor reads #AARRGGBB, for example #ff336699; an invalid hex throws,
                // is ignored, and leaves the current image in place.
                placeholderDrawable.setColor(Color.parseColor("#" + colorHex));
                setImageReal(placeholderDrawable);
            } catch (Exception e) {
            }
        } else if (defaultImageResId != 0) {
            setImageReal(defaultImageResId);
        } else {
            setImageReal(null);
        }
    }

    /**
     * Strips 0x and # and pads the rest to eight AARRGGBB characters: 336699 becomes ff336699, abc
     * becomes ffaabbcc, abcd becomes aabbccdd, 12345 becomes ff012345. Zero to two characters
     * become 00000000, and more than eight become null.
     */
    public final void normalizeColor(String hex) {
        if (hex == null) {
            colorHex = null;
            return;
        }
        hex = hex.replace("0x", "").replace("#", "");
        StringBuilder sb = new StringBuilder();
        switch (hex.length()) {
            case 5:
                hex = "ff0" + hex;
                break;
            case 6:
                hex = "ff" + hex;
                break;
            case 7:
                hex = "0" + hex;
                break;
            case 8:
                break;
            case 3:
                sb.append("ff");
                for (int i = 0; i < 3; i++) {
                    sb.append(hex.charAt(i)).append(hex.charAt(i));
                }
                hex = sb.toString();
                break;
            case 4:
                for (int i = 0; i < 4; i++) {
                    sb.append(hex.charAt(i)).append(hex.charAt(i));
                }
                hex = sb.toString();
                break;
            case 2:
            case 1:
            case 0:
                hex = "00000000";
                break;
            default:
                hex = null;
                break;
        }
        colorHex = hex;
    }

    /**
     * An invalid URL is logged and ignored, keeping the previous url, color and loader. Otherwise
     * attached is set again, re-enabling network loading after an outside image or a detach, and
     * laidOut stays false until the next onLayout.
     */
    public void setImageUrl(String url, String color,
            ImageLoader imageLoader) {
        if (!CacheUtils.isValidUrl(url)) {
            Log.v("VNetworkImageView", "VNetworkImageView url is invalid:" + url);
            return;
        }
        this.url = url;
        normalizeColor(color);
        this.imageLoader = imageLoader;
        attached = true;
        laidOut = false;
        loadImage();
    }

    /**
     * Euclid's algorithm by recursion, except that b of 0 returns 1: gcd(1920, 1080) goes through
     * remainders 840, 240 and 120 and returns 120.
     */
    public static int gcd(int a, int b) {
        if (b == 0) {
            return 1;
        } else {
            int f = a % b;
            if (f == 0) {
                return b;
            } else {
                return gcd(b, f);
            }
        }
    }
}
