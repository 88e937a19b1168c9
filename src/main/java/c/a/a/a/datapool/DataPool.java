package c.a.a.a.datapool;

import app.db.DbUrlV316;
import app.db.DbUrlV3;
import app.media.model.MediaFileV316;
import app.media.service.MediaListService;
import app.device.DebugLog;
import app.device.DeviceController;
import app.download.DownloadConfig;
import app.download.DownloadManager;
import app.transport.config.NetConfig;

import com.lanterel.api.W18DLToolCallbackListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * Front end to the device's media database. It downloads the database, then serves counts and
 * pages only once the download has succeeded.
 */
public class DataPool {

  public boolean ready = false;
  public String cacheDir;
  public String version;
  public MediaListService database;
  public DownloadManager downloader;
  public Map<String, String> thumbUrls;
  public DeviceController host;

  public W18DLToolCallbackListener callback =
      new W18DLToolCallbackListener() {
        @Override
        public void downloadSpeedRtn(String fileName, long speed) {}

        // A finished download makes queries available and stops the stream; a failed one blocks
        // queries and restarts it.
        @Override
        public void downloadSuccessRtn(String fileName) {
          DebugLog.log("XFFileDataPool", "fileName:" + fileName);
          ready = true;
          host.requestStreamStop();
        }

        @Override
        public void downloadStartRtn(String fileName) {}

        @Override
        public void downloadProgressRtn(String fileName, float progress) {}

        @Override
        public void downloadFailRtn(String fileName) {
          DebugLog.log("XFFileDataPool", "fileName:" + fileName);
          ready = false;
          host.requestStreamStart();
        }

        @Override
        public void downloadCancelRtn(String fileName) {}
      };

  public DataPool(DeviceController host) {
    this.host = host;
    version = host.config.devType;
    cacheDir = host.rootPath;
    downloader = new DownloadManager();
    downloader.setListener(callback);
    File cacheRoot = new File(cacheDir);
    if (!cacheRoot.exists()) {
      cacheRoot.mkdirs();
    }
    this.database = new MediaListService(version);
    String dbPath = cacheDir + File.separator + "xfdb";
    database.execute(dbPath);
  }

  public int count() {
    // -1 means the database isn't available yet, which keeps it apart from an empty table.
    if (!ready) return -1;
    return database.getCount();
  }

  public JSONArray queryPage(int count) {
    // Returns null rather than an empty array while not ready.
    if (!ready) return null;
    JSONArray pages = database.getItems(count);
    prefetchThumbs(pages);
    return pages;
  }

  public JSONArray queryRange(int offset, int count) {
    if (!ready) return null;
    JSONArray pages = database.getItemsRange(offset, count);
    prefetchThumbs(pages);
    return pages;
  }

  public JSONArray queryAll() {
    if (!ready) return null;
    JSONArray all = database.getAllItems();
    prefetchThumbs(all);
    return all;
  }

  /**
   * Needs reset() to have created thumbUrls first.
   */
  public void putThumbUrl(String name, String url) {
    String thumbUrl;
    thumbUrl = NetConfig.V316_HTTP_ROOT + "/file/media" + url;
    thumbUrls.put(name, thumbUrl);
    DebugLog.log("XFFileDataPool", "gMapThumbs:" + thumbUrls);
  }

  /**
   * Replaces the thumbnail map with an empty one and starts a new database download. ready is
   * changed only by the callbacks. Always returns 0.
   */
  public int reset() {
    if (downloader == null) {
      downloader = new DownloadManager();
      downloader.setListener(callback);
    }

    if (thumbUrls != null) {
      thumbUrls.clear();
      thumbUrls = null;
    }

    thumbUrls = new HashMap<String, String>();
    initDownloader();
    return 0;
  }

  public final void initDownloader() {
    DownloadConfig config = null;
    // Only V3 and V316 have a database URL; other versions start no download.
    if (version.equals("V3")) {
      config = new DownloadConfig("xfdb", DbUrlV3.url, cacheDir);
    } else if (version.equals("V316")) {
      config = new DownloadConfig("xfdb", DbUrlV316.url, cacheDir);
    } else {
      return;
    }
    downloader.downloadFile(config);
  }

  /**
   * Requests thumbnails only for names not yet in thumbUrls. A row that fails is logged and
   * skipped, and the rest continue.
   */
  public final void prefetchThumbs(JSONArray files) {
    DebugLog.log("XFFileDataPool", "handleSndCmdGetThumbAndSize()");
    for (int i = 0; i < files.length(); i++) {
      try {
        String name = files.getJSONObject(i).getString("name");
        if (!thumbUrls.containsKey(name)) {
          // only V316 devices get thumbnail requests
          if (version.equals("V316")) {
            String path = MediaFileV316.buildPath(name);
            host.requestThumb(path);
          }
        }

      } catch (Exception e) {
        DebugLog.log("XFFileDataPool", "handleSndCmdGetThumbAndSize() find error!!!");
      }
    }
  }
}
