package c.a.a.a.datapool.source;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.SqliteUtils;
import app.media.model.MediaFileV316;

import org.json.JSONArray;
import org.json.JSONObject;

public class MediaFileSource implements RecordSource {
  /**
   * Handed to SqliteUtils.openDatabase and never used in the SQL. Stays empty until setDatabasePath
   * is called.
   */
  public String databasePath = "";

  @Override
  public JSONArray queryAll() {
    String sql = "SELECT * FROM MediaFile100 ORDER BY id DESC";
    return queryRows(sql);
  }

  public JSONArray queryPage(int count) {
    return queryRange(0, count);
  }

  public int count() {
    String sql = "SELECT COUNT(*) FROM MediaFile100";
    return queryCount(sql);
  }

  @Override
  public JSONArray queryRange(int offset, int count) {
    // Newest first by id. For example, offset 20 and count 10 give the 21st to 30th newest rows.
    String sql = "SELECT * FROM MediaFile100 ORDER BY id DESC LIMIT " + count + " OFFSET " + offset;
    return queryRows(sql);
  }

  @Override
  public void setDatabasePath(String path) {
    databasePath = path;
  }

  /**
   * Returns null when the database can't be opened or the statement is empty; otherwise an array,
   * possibly empty.
   */
  public final JSONArray queryRows(String statement) {
    SQLiteDatabase db = SqliteUtils.openDatabase(databasePath);
    JSONArray result = null;
    if (db != null) {
      if (statement != null && !"".equals(statement)) {
        result = new JSONArray();
        Cursor cursor = SqliteUtils.query(db, statement);
        while (cursor.moveToNext()) {
          // Column 2 holds the path. A path containing jpg in any letter case is a photo and
          // anything else is a video. The size is passed as 0.
          String path = cursor.getString(2);
          String type;
          if (path.toLowerCase().contains("jpg")) {
            type = "photo";
          } else {
            type = "video";
          }
          MediaFileV316 mediaFile = new MediaFileV316(path, 0L, type);
          JSONObject item = mediaFile.toJson();
          result.put(item);
        }
        SqliteUtils.closeCursor(cursor);
        SqliteUtils.closeDatabase(db);
      }
    }
    return result;
  }

  /**
   * Returns 0 both when nothing could be queried and when the table is empty.
   */
  public final int queryCount(String statement) {
    SQLiteDatabase db = SqliteUtils.openDatabase(databasePath);
    int result = 0;
    if (db != null) {
      if (statement != null && !"".equals(statement)) {
        Cursor cursor = SqliteUtils.query(db, statement);
        // COUNT(*) always yields exactly one row.
        cursor.moveToFirst();
        result = cursor.getInt(0);
        SqliteUtils.closeCursor(cursor);
        SqliteUtils.closeDatabase(db);
      }
    }
    return result;
  }
}
