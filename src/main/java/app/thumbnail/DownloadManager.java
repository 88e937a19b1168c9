package app.thumbnail;

import app.device.DeviceController;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Queues thumbnail and size downloads on a pool of 10 threads. Active tasks live in runnables and
 * completed ones in finished. Each result is also appended as one line to xf.cache, which is
 * reloaded on the next start.
 */
public class DownloadManager {
  public DeviceController controller;
  public List<ThumbnailRunnable> finished;
  public List<ThumbnailRunnable> runnables;

  public ExecutorService executor;
  public String cacheDir;
  public File cacheFile;

  public DownloadListener listener =
      new DownloadListener() {
        @Override
        public void onRemoved(ThumbnailRunnable runnable) {
          // Locks the list itself, the monitor the synchronized list and hasRunnable also use, so
          // a removal can't interleave with a check-then-add.
          synchronized (DownloadManager.this.runnables) {
            DownloadManager.this.runnables.remove(runnable);
          }
        }

        @Override
        public void onDone(ThumbnailRunnable runnable) {
          // The task is recorded and broadcast before it leaves runnables, so a duplicate request
          // arriving meanwhile is still rejected.
          DownloadManager.this.finished.add(runnable);
          DownloadManager.this.appendRecord(runnable);
          DownloadManager.this.reportResult(runnable);
          synchronized (DownloadManager.this.runnables) {
            DownloadManager.this.runnables.remove(runnable);
          }
        }

        @Override
        public void onReplaced(ThumbnailRunnable runnable, ThumbnailRunnable replaced) {
          // The replacing task's result is the one broadcast, and neither task is added to
          // finished.
          DownloadManager.this.reportResult(replaced);
          synchronized (DownloadManager.this.runnables) {
            DownloadManager.this.runnables.remove(runnable);
          }
        }
      };

  public DownloadManager(DeviceController controller) {
    Logger.log("XFExtTool");
    this.controller = controller;
    this.runnables = Collections.synchronizedList(new LinkedList<ThumbnailRunnable>());
    // shutdown() nulls the executor; the add methods recreate it on demand.
    this.executor = Executors.newScheduledThreadPool(10);

    this.cacheDir = controller.rootPath + File.separator + "cache";
    File cacheRoot = new File(cacheDir);
    if (!cacheRoot.exists()) {
      cacheRoot.mkdirs();
    }
    // An existing cache file means earlier results are reloaded; a new one starts finished empty.
    this.cacheFile = new File(cacheDir + File.separator + "xf.cache");
    if (!cacheFile.exists()) {
      try {
        cacheFile.createNewFile();
        finished = Collections.synchronizedList(new LinkedList<ThumbnailRunnable>());
      } catch (IOException e) {
        e.printStackTrace();
      }
    } else {
      loadRecords();
    }
  }

  public void addTask(
      int width, int height, String name, String url, String thumbUrl, String sizeUrl) {
    Logger.log("XFExtTool");
    // The duplicate check and the add share one lock, so two callers can't queue the same name and
    // size twice.
    synchronized (runnables) {
      if (!hasRunnable(name, width, height)) {
        ThumbnailRunnable runnable =
            new ThumbnailRunnable(this, name, url, cacheDir, thumbUrl, sizeUrl);
        runnable.setSize(width, height);
        runnable.setListener(listener);
        // The newest task goes to the front of the list.
        runnables.add(0, runnable);

        if (executor == null) {
          executor = Executors.newScheduledThreadPool(10);
        }
        executor.submit(runnable);
      } else {
        Logger.log("XFExtTool", name + " exist in runnables");
      }
    }
  }

  public void addPlainTask(String name, String url) {
    Logger.log("XFExtTool");
    synchronized (runnables) {
      // Duplicates are looked up with width and height -1.
      if (!hasRunnable(name, -1, -1)) {
        ThumbnailRunnable runnable = new ThumbnailRunnable(this, name, url, "", "", "");
        runnable.setSizeOnly(true);
        runnable.setListener(listener);
        runnables.add(0, runnable);

        if (executor == null) {
          executor = Executors.newScheduledThreadPool(10);
        }
        executor.submit(runnable);
      } else {
        Logger.log("XFExtTool", name + " exist in runnables");
      }
    }
  }

  public void addThumbTask(String name, String url, String thumbUrl, String sizeUrl) {
    Logger.log("XFExtTool");
    synchronized (runnables) {
      // Duplicates are looked up as 200 by 200.
      if (!hasRunnable(name, 200, 200)) {
        ThumbnailRunnable runnable =
            new ThumbnailRunnable(this, name, url, cacheDir, thumbUrl, sizeUrl);
        runnable.setListener(listener);
        runnables.add(0, runnable);
        if (executor == null) {
          executor = Executors.newScheduledThreadPool(10);
        }
        executor.submit(runnable);
      } else {
        Logger.log("XFExtTool", name + " exist in runnables");
      }
    }
  }

  /**
   * Looks up a finished task with runnable's name, width and height; null if there is none.
   */
  public ThumbnailRunnable onDone(ThumbnailRunnable runnable) {
    int size = finished.size();
    ThumbnailRunnable task;
    String name = runnable.getName();
    for (int i = 0; i < size; i++) {
      task = finished.get(i);
      if (task.getName().equals(name)
          && runnable.getWidth() == task.getWidth()
          && runnable.getHeight() == task.getHeight()) {
        return task;
      }
    }
    return null;
  }

  /**
   * Needs an exact match on name and both dimensions, so the same name at another size is not a
   * duplicate.
   */
  public boolean hasRunnable(String name, int width, int height) {
    synchronized (runnables) {
      int size = runnables.size();
      ThumbnailRunnable task;
      for (int i = 0; i < size; i++) {
        task = runnables.get(i);
        if (task.getName().equals(name)
            && task.getHeight() == height
            && task.getWidth() == width) {
          return true;
        }
      }
      return false;
    }
  }

  /**
   * shutdownNow interrupts running tasks. Emptying runnables also lets clearCache proceed. Always
   * returns 0.
   */
  public int shutdown() {
    if (executor != null) {
      executor.shutdownNow();
      executor = null;
    }
    if (runnables != null) {
      runnables.clear();
    }
    return 0;
  }

  /**
   * Returns -1 and touches nothing while any task is active. Otherwise it deletes the files
   * directly under cacheDir, xf.cache included. The recreated file then normally starts finished
   * as a new empty list.
   */
  public int clearCache() {
    if (runnables.size() > 0) {
      Logger.log("XFExtTool", "extool is running can not clean cache now!");
      return -1;
    }
    File cacheRoot = new File(cacheDir);
    File[] caches = cacheRoot.listFiles();
    for (int i = 0; i < caches.length; i++) {
      caches[i].delete();
    }

    this.cacheFile = new File(cacheDir + File.separator + "xf.cache");
    if (!cacheFile.exists()) {
      try {
        cacheFile.createNewFile();
        finished = Collections.synchronizedList(new LinkedList<ThumbnailRunnable>());
      } catch (IOException e) {
        e.printStackTrace();
      }
    } else {
      loadRecords();
    }
    return 0;
  }

  public final void reportResult(ThumbnailRunnable runnable) {
    controller.broadcastJson(runnable.toJson());
  }

  public final void loadRecords() {
    // Records are appended to finished, and an existing list is kept rather than cleared.
    if (finished == null)
      finished = Collections.synchronizedList(new LinkedList<ThumbnailRunnable>());

    FileReader fr;
    try {
      fr = new FileReader(cacheFile.getPath());
      BufferedReader rd = new BufferedReader(fr);
      String line = null;
      ThumbnailRunnable runnable;
      while ((line = rd.readLine()) != null) {
        // Blank lines and lines under 10 characters are skipped.
        if (line.trim().equals("") || line.length() < 10) continue;
        // a record line holds five fields separated by ";;"
        String[] array = line.split(";;");
        if (array.length < 5) continue;
        runnable =
            new ThumbnailRunnable(
                array[0].trim(),
                array[1].trim(),
                array[2].trim(),
                array[3].trim(),
                array[4].trim());
        finished.add(runnable);
      }
      rd.close();
      fr.close();
    } catch (FileNotFoundException e1) {
      e1.printStackTrace();
    } catch (IOException e2) {
      e2.printStackTrace();
    }
  }

  public final void appendRecord(ThumbnailRunnable runnable) {
    String data = runnable.toRecordString();
    // The trailing tab is removed by trim() when the line is read back.
    data += "\t\n";
    FileOutputStream out;
    try {
      // Append mode keeps earlier records. The file is opened and closed once per record.
      out = new FileOutputStream(cacheFile, true);
      out.write(data.toString().getBytes("utf-8"));
      out.close();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e1) {
      e1.printStackTrace();
    }
  }
}
