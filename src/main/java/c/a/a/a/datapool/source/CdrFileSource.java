package c.a.a.a.datapool.source;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.SqliteUtils;
import app.media.model.MediaFileV3;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads CdrFile rows, newest first by time.
 */
public class CdrFileSource implements RecordSource {
  public String databasePath;

  public CdrFileSource() {
    databasePath = "";
  }

  public int count() {
    String sql = "SELECT COUNT(*) FROM CdrFile";
    return queryCount(sql);
  }

  @Override
  public JSONArray queryAll() {
    String sql = "SELECT * FROM CdrFile ORDER BY time DESC";
    return queryRows(sql);
  }

  public JSONArray queryPage(int count) {
    return queryRange(0, count);
  }

  @Override
  public JSONArray queryRange(int offset, int count) {
    // For example, offset 20 and count 10 give the 21st to 30th most recent rows.
    String sql = "SELECT * FROM CdrFile ORDER BY time DESC LIMIT " + count + " OFFSET " + offset;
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
          // SELECT * is read by position: 0 is the path, 1 the seconds, 2 the flags. Reordering
          // the table's columns changes what lands where.
          String path = cursor.getString(0);
          long secs = cursor.getLong(1);
          String flags = cursor.getString(2);
          MediaFileV3 mediaFile = new MediaFileV3(path, secs, flags);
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
