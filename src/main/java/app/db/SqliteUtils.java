/*
 * Thin static helpers that open a SQLite file, run raw SQL on it and close cursors and databases.
 */
package app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SqliteUtils {

    public static Cursor query(SQLiteDatabase db, String sql){

        // A null database yields a null cursor rather than an exception, so callers must check the
        // result before reading it.
        if(db != null ) {
            return db.rawQuery(sql, null);
        }

        return  null;
    }

    public static SQLiteDatabase openDatabase(String path){
        // The flags omit both OPEN_READONLY and CREATE_IF_NECESSARY, so the file opens read-write
        // and must already exist.
        return SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    public static void closeCursor(Cursor cursor){
        cursor.close();
    }

    public static void closeDatabase(SQLiteDatabase db){
        db.close();
    }
}
