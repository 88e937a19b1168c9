package c.a.a.a.datapool.source;

import org.json.JSONArray;

/**
 * Read access to a device media table: whole, by page or by range.
 */
public interface RecordSource {
  JSONArray queryAll();

  int count();

  JSONArray queryPage(int count);

  JSONArray queryRange(int offset, int count);

  void setDatabasePath(String path);
}
