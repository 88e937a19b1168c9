package app.thumbnail;

/**
 * Events a task's owner receives when that task ends or is dropped.
 */
public interface DownloadListener {
  void onRemoved(ThumbnailRunnable runnable);

  void onDone(ThumbnailRunnable runnable);

  void onReplaced(ThumbnailRunnable runnable, ThumbnailRunnable other);
}
