package app.data.store;

import android.database.Cursor;

import app.threads.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Schema upgrade that keeps the rows of the given tables: each table is copied to a temporary
 * table, all tables are dropped and created anew, and the columns that the old and new table
 * share are copied back. Tables not passed in come back empty.
 */
public class MigrationHelper {
    public static final String TAG = "MigrationHelper";
    public static final String TEMP_SUFFIX = "_TEMP";

    /**
     * Drops and creates every table of the schema.
     */
    public interface SchemaAction {
        void create(Database db, boolean ifNotExists);

        void drop(Database db, boolean ifExists);
    }

    @SafeVarargs
    public static void migrateTables(Database db, SchemaAction action, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<DaoConfig> configs = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            configs.add(new DaoConfig(db, daoClass));
        }
        for (DaoConfig config : configs) {
            copyToTemp(db, config.tablename);
        }
        action.drop(db, true);
        action.create(db, true);
        for (DaoConfig config : configs) {
            restoreFromTemp(db, config);
        }
    }

    private static void copyToTemp(Database db, String table) {
        if (!tableExists(db, table)) {
            return;
        }
        String temp = table + TEMP_SUFFIX;
        db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
        db.execSQL("CREATE TEMPORARY TABLE \"" + temp + "\" AS SELECT * FROM \"" + table + "\"");
    }

    private static void restoreFromTemp(Database db, DaoConfig config) {
        String temp = config.tablename + TEMP_SUFFIX;
        if (!tempTableExists(db, temp)) {
            return;
        }
        List<String> oldColumns = getColumns(db, temp);
        StringBuilder into = new StringBuilder();
        StringBuilder select = new StringBuilder();
        for (Property property : config.properties) {
            String column = property.columnName;
            String value;
            if (oldColumns.contains(column)) {
                value = "\"" + column + "\"";
            } else if (property.type.isPrimitive()) {
                // new NOT NULL column: rows get 0 / false
                value = "0";
            } else {
                continue;
            }
            if (into.length() > 0) {
                into.append(',');
                select.append(',');
            }
            into.append('"').append(column).append('"');
            select.append(value);
        }
        if (into.length() > 0) {
            db.execSQL("INSERT INTO \"" + config.tablename + "\" (" + into + ") SELECT " + select
                    + " FROM \"" + temp + "\"");
        }
        db.execSQL("DROP TABLE \"" + temp + "\"");
        Logger.info(TAG, "restored table " + config.tablename);
    }

    private static boolean tableExists(Database db, String table) {
        return count(db, "SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?", table) > 0;
    }

    private static boolean tempTableExists(Database db, String table) {
        return count(db, "SELECT COUNT(*) FROM sqlite_temp_master WHERE type='table' AND name=?", table) > 0;
    }

    private static int count(Database db, String sql, String arg) {
        Cursor cursor = db.rawQuery(sql, new String[]{arg});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private static List<String> getColumns(Database db, String table) {
        List<String> columns = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(nameIndex));
            }
        } finally {
            cursor.close();
        }
        return columns;
    }
}
