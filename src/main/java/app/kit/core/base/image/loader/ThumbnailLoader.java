package app.kit.core.base.image.loader;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the thumbnail of one list cell off the main thread. load(key) makes key the cell's item;
 * loadThumbnail runs on a worker, and onThumbnailLoaded runs on the main thread only if the cell
 * still shows that item (a recycled cell drops the stale result).
 */
public abstract class ThumbnailLoader<K, V> {

    private static final ExecutorService WORKERS = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "thumbnail_loader");
        t.setDaemon(true);
        return t;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private volatile K key;
    public V thumbnail;

    public ThumbnailLoader(V thumbnail) {
        this.thumbnail = thumbnail;
    }

    public abstract V loadThumbnail(K key);

    public abstract void onThumbnailLoaded(V thumbnail);

    public K getKey() {
        return key;
    }

    public void load(final K item) {
        key = item;
        WORKERS.execute(() -> {
            final V result = loadThumbnail(item);
            MAIN.post(() -> {
                if (key == item) {
                    thumbnail = result;
                    onThumbnailLoaded(result);
                }
            });
        });
    }
}
