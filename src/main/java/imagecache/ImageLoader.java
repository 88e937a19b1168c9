package imagecache;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.RequestQueue;

/**
 * Volley's ImageLoader with a look-up of the memory cache alone, under the key that
 * get(url, listener) uses.
 */
public class ImageLoader extends com.android.volley.toolbox.ImageLoader {

    public final ImageCache cache;

    public ImageLoader(RequestQueue queue, ImageCache cache) {
        super(queue, cache);
        this.cache = cache;
    }

    /**
     * Returns a container holding the cached bitmap, or null when the URL is not cached.
     */
    public ImageContainer getCacheImageContainer(String url) {
        String cacheKey = "#W0#H0#S" + ImageView.ScaleType.CENTER_INSIDE.ordinal() + url;
        Bitmap bitmap = cache.getBitmap(cacheKey);
        return bitmap == null ? null : new ImageContainer(bitmap, url, cacheKey, null);
    }
}
