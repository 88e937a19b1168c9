/*
 * Maps AppBootScreen entities to the APP_BOOT_SCREEN SQLite table through greenDAO. Properties
 * gives each column's ordinal and name, and createTable and dropTable manage the schema.
 * bindValues writes an entity into a statement, while readKey and readEntity rebuild entities from
 * cursor columns. Every method relies on the same column order 0 to 12, and bind parameters are
 * always one higher than cursor ordinals, so adding or moving a column means editing all of them
 * together. The key is the nullable id, which is filled from the SQLite row id after an insert.
 */
package com.dalterex.app.core.fw.db.gdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dalterex.app.core.modules.skin.model.AppBootScreen;

import app.db.gen.AppDaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "APP_BOOT_SCREEN".
*/
public class AppBootScreenDao extends AbstractDao<AppBootScreen, Long> {

    /**
     * createTable and dropTable write this table name as a literal instead of using this constant,
     * so renaming the table means changing all three.
     */
    public static final String TABLENAME = "APP_BOOT_SCREEN";

    /**
     * Properties of entity AppBootScreen.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key (fourth argument true) on the _id column. Each ordinal here
         * must equal the cursor offset used in readEntity and sit one below its bind parameter
         * index.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * createTable declares this column UNIQUE, so a plain insert of a second row with the same
         * remoreId violates the constraint.
         */
        public final static Property RemoreId = new Property(1, long.class, "remoreId", false, "REMORE_ID");
        public final static Property VerCode = new Property(2, int.class, "verCode", false, "VER_CODE");
        public final static Property ShowTime = new Property(3, int.class, "showTime", false, "SHOW_TIME");
        public final static Property StartTime = new Property(4, long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(5, long.class, "endTime", false, "END_TIME");
        /**
         * Ordinals 6 to 9 are the only nullable non-key columns. Every other column uses a
         * primitive type and is NOT NULL in the schema.
         */
        public final static Property AdLink = new Property(6, String.class, "adLink", false, "AD_LINK");
        public final static Property Md5 = new Property(7, String.class, "md5", false, "MD5");
        public final static Property AdResUrl = new Property(8, String.class, "adResUrl", false, "AD_RES_URL");
        public final static Property AdResLocalPath = new Property(9, String.class, "adResLocalPath", false, "AD_RES_LOCAL_PATH");
        public final static Property ResType = new Property(10, int.class, "resType", false, "RES_TYPE");
        public final static Property FormatType = new Property(11, int.class, "formatType", false, "FORMAT_TYPE");
        public final static Property IsUse = new Property(12, int.class, "isUse", false, "IS_USE");
    }


    public AppBootScreenDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same IF NOT EXISTS prefix is applied to the table and all three indexes, so a
        // repeated call with true does not fail on an existing schema.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"APP_BOOT_SCREEN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"REMORE_ID\" INTEGER NOT NULL UNIQUE ," + // 1: remoreId
                "\"VER_CODE\" INTEGER NOT NULL ," + // 2: verCode
                "\"SHOW_TIME\" INTEGER NOT NULL ," + // 3: showTime
                "\"START_TIME\" INTEGER NOT NULL ," + // 4: startTime
                "\"END_TIME\" INTEGER NOT NULL ," + // 5: endTime
                "\"AD_LINK\" TEXT," + // 6: adLink
                "\"MD5\" TEXT," + // 7: md5
                "\"AD_RES_URL\" TEXT," + // 8: adResUrl
                "\"AD_RES_LOCAL_PATH\" TEXT," + // 9: adResLocalPath
                "\"RES_TYPE\" INTEGER NOT NULL ," + // 10: resType
                "\"FORMAT_TYPE\" INTEGER NOT NULL ," + // 11: formatType
                "\"IS_USE\" INTEGER NOT NULL );"); // 12: isUse
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_APP_BOOT_SCREEN_START_TIME ON \"APP_BOOT_SCREEN\"" +
                " (\"START_TIME\" ASC);");
        // Each time column gets its own single-column index, so queries filtering on either bound
        // can use one.
        db.execSQL("CREATE INDEX " + constraint + "IDX_APP_BOOT_SCREEN_END_TIME ON \"APP_BOOT_SCREEN\"" +
                " (\"END_TIME\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_APP_BOOT_SCREEN_IS_USE ON \"APP_BOOT_SCREEN\"" +
                " (\"IS_USE\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // In SQLite, dropping a table also drops its indexes, so the three indexes need no
        // separate statements.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APP_BOOT_SCREEN\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, AppBootScreen entity) {
        // Statements are reused across entities, and null values below are skipped rather than
        // bound. Clearing first makes those parameters NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound (NULL), so the INTEGER PRIMARY KEY AUTOINCREMENT
        // column gets a new row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // SQLite parameters are 1-based, so ordinal 1 (remoreId) binds to index 2 and ordinal 12
        // (isUse) binds to index 13.
        stmt.bindLong(2, entity.getRemoreId());
        stmt.bindLong(3, entity.getVerCode());
        stmt.bindLong(4, entity.getShowTime());
        stmt.bindLong(5, entity.getStartTime());
        stmt.bindLong(6, entity.getEndTime());
 
        // Null strings are left unbound and stored as NULL, which readEntity turns back into null
        // through its isNull checks.
        String adLink = entity.getAdLink();
        if (adLink != null) {
            stmt.bindString(7, adLink);
        }
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(8, md5);
        }
 
        String adResUrl = entity.getAdResUrl();
        if (adResUrl != null) {
            stmt.bindString(9, adResUrl);
        }
 
        String adResLocalPath = entity.getAdResLocalPath();
        if (adResLocalPath != null) {
            stmt.bindString(10, adResLocalPath);
        }
        // The int fields are widened to long, because bindLong is the only integer binder
        // available.
        stmt.bindLong(11, entity.getResType());
        stmt.bindLong(12, entity.getFormatType());
        stmt.bindLong(13, entity.getIsUse());
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, AppBootScreen entity) {
        // Mirrors the SQLiteStatement overload for greenDAO's DatabaseStatement wrapper. Both must
        // bind the same indexes, or rows written through one path would differ from the other.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getRemoreId());
        stmt.bindLong(3, entity.getVerCode());
        stmt.bindLong(4, entity.getShowTime());
        stmt.bindLong(5, entity.getStartTime());
        stmt.bindLong(6, entity.getEndTime());
 
        String adLink = entity.getAdLink();
        if (adLink != null) {
            stmt.bindString(7, adLink);
        }
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(8, md5);
        }
 
        String adResUrl = entity.getAdResUrl();
        if (adResUrl != null) {
            stmt.bindString(9, adResUrl);
        }
 
        String adResLocalPath = entity.getAdResLocalPath();
        if (adResLocalPath != null) {
            stmt.bindString(10, adResLocalPath);
        }
        stmt.bindLong(11, entity.getResType());
        stmt.bindLong(12, entity.getFormatType());
        stmt.bindLong(13, entity.getIsUse());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the key be read from a wider row, for example a joined query. With
        // offset 5, the id comes from cursor column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AppBootScreen readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order. Only the id and the four TEXT columns are
        // null-checked, because the schema declares the rest NOT NULL.
        AppBootScreen entity = new AppBootScreen( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // remoreId
            cursor.getInt(offset + 2), // verCode
            cursor.getInt(offset + 3), // showTime
            cursor.getLong(offset + 4), // startTime
            cursor.getLong(offset + 5), // endTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // adLink
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // md5
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // adResUrl
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // adResLocalPath
            cursor.getInt(offset + 10), // resType
            cursor.getInt(offset + 11), // formatType
            cursor.getInt(offset + 12) // isUse
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AppBootScreen entity, int offset) {
        // Refills an existing entity in place with the same column mapping as the constructor
        // path, so the two readEntity methods must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRemoreId(cursor.getLong(offset + 1));
        entity.setVerCode(cursor.getInt(offset + 2));
        entity.setShowTime(cursor.getInt(offset + 3));
        entity.setStartTime(cursor.getLong(offset + 4));
        entity.setEndTime(cursor.getLong(offset + 5));
        entity.setAdLink(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMd5(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAdResUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAdResLocalPath(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setResType(cursor.getInt(offset + 10));
        entity.setFormatType(cursor.getInt(offset + 11));
        entity.setIsUse(cursor.getInt(offset + 12));
     }
    
    @Override
    public final Long updateKeyAfterInsert(AppBootScreen entity, long rowId) {
        // In SQLite an INTEGER PRIMARY KEY column is the row id, so the rowId returned by the
        // insert, for example 42, is exactly the new _id stored back on the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AppBootScreen entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AppBootScreen entity) {
        // Unlike getKey, this dereferences the entity directly. It is true once an id exists, for
        // example after an insert or a read.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true tells greenDAO that update and refresh operations are allowed for this
        // entity.
        return true;
    }
    
}
