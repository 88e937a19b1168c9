package app.threads;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Closeable;
import java.io.RandomAccessFile;
import java.io.Writer;

/**
 * Null-safe, quiet close helpers: a null argument is ignored and close failures are swallowed.
 */
public class IoUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
            }
        }
    }

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }

    public static void closeFile(Closeable closeable) {
        closeQuietly(closeable);
    }

    public static void closeStream(Closeable closeable) {
        closeQuietly(closeable);
    }

    public static void closeWriter(Writer writer) {
        closeQuietly(writer);
    }

    public static void closeRandomAccessFile(RandomAccessFile file) {
        closeQuietly(file);
    }

    public static void closeCursor(Cursor cursor) {
        closeQuietly(cursor);
    }

    public static void closeDatabase(SQLiteDatabase db) {
        closeQuietly(db);
    }
}
