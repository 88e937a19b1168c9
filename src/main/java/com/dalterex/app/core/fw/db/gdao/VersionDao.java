/*
 * Maps Version objects to rows of the "VERSION" SQLite table for greenDAO's AbstractDao, which
 * calls these hooks when it inserts, updates, loads or refreshes entities. One column order runs
 * through the whole class: the ordinals in Properties, the column list in createTable, the 1-based
 * bind positions (ordinal plus one) in both bindValues overloads, and the cursor positions (offset
 * plus ordinal) in both readEntity overloads. Adding or moving a field therefore means changing
 * all of them together. The id is the only nullable key; a row inserted without one gets a key
 * from SQLite, which updateKeyAfterInsert writes back to the entity.
 */
package com.dalterex.app.core.fw.db.gdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dalterex.app.core.modules.update.model.Version;

import app.db.gen.AppDaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "VERSION".
 */
public class VersionDao extends AbstractDao<Version, Long> {

    /**
     * Same table name that createTable and dropTable quote in their SQL.
     */
    public static final String TABLENAME = "VERSION";

    /**
     * Properties of entity Version.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal, which must match the column's position in
         * createTable; the true flag marks the primary key, stored in the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Properties typed int map to INTEGER NOT NULL columns and are always bound and read,
         * while String properties map to nullable TEXT columns.
         */
        public final static Property Category = new Property(1, int.class, "category", false, "CATEGORY");
        public final static Property Model = new Property(2, String.class, "model", false, "MODEL");
        public final static Property Version = new Property(3, String.class, "version", false, "VERSION");
        public final static Property Oldversion = new Property(4, String.class, "oldversion", false, "OLDVERSION");
        public final static Property UseType = new Property(5, int.class, "useType", false, "USE_TYPE");
        public final static Property Resp = new Property(6, int.class, "resp", false, "RESP");
        public final static Property Suggest = new Property(7, int.class, "suggest", false, "SUGGEST");
        public final static Property InstallTime = new Property(8, int.class, "installTime", false, "INSTALL_TIME");
        public final static Property DownloadPath = new Property(9, String.class, "downloadPath", false, "DOWNLOAD_PATH");
        public final static Property LocalPath = new Property(10, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property Md5 = new Property(11, String.class, "md5", false, "MD5");
        public final static Property Size = new Property(12, int.class, "size", false, "SIZE");
        public final static Property Desc = new Property(13, String.class, "desc", false, "DESC");
        public final static Property DescEn = new Property(14, String.class, "descEn", false, "DESC_EN");
        public final static Property DescTw = new Property(15, String.class, "descTw", false, "DESC_TW");
        public final static Property WarnDes = new Property(16, String.class, "warnDes", false, "WARN_DES");
        public final static Property WarnDesEn = new Property(17, String.class, "warnDesEn", false, "WARN_DES_EN");
        public final static Property WarnDesTw = new Property(18, String.class, "warnDesTw", false, "WARN_DES_TW");
        public final static Property St = new Property(19, String.class, "st", false, "ST");
    }

    /**
     * The config supplies the table and column metadata, and the session is handed to AbstractDao
     * for identity-scope and session access.
     */
    public VersionDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, calling this on a database that already has the table leaves it
        // untouched instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here defines the ordinals used everywhere else; "_id" INTEGER PRIMARY KEY
        // makes it an alias of SQLite's rowid, so an insert with no id gets a generated one.
        db.execSQL("CREATE TABLE " + constraint + "\"VERSION\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CATEGORY\" INTEGER NOT NULL ," + // 1: category
                "\"MODEL\" TEXT," + // 2: model
                "\"VERSION\" TEXT," + // 3: version
                "\"OLDVERSION\" TEXT," + // 4: oldversion
                "\"USE_TYPE\" INTEGER NOT NULL ," + // 5: useType
                "\"RESP\" INTEGER NOT NULL ," + // 6: resp
                "\"SUGGEST\" INTEGER NOT NULL ," + // 7: suggest
                "\"INSTALL_TIME\" INTEGER NOT NULL ," + // 8: installTime
                "\"DOWNLOAD_PATH\" TEXT," + // 9: downloadPath
                "\"LOCAL_PATH\" TEXT," + // 10: localPath
                "\"MD5\" TEXT," + // 11: md5
                "\"SIZE\" INTEGER NOT NULL ," + // 12: size
                "\"DESC\" TEXT," + // 13: desc
                "\"DESC_EN\" TEXT," + // 14: descEn
                "\"DESC_TW\" TEXT," + // 15: descTw
                "\"WARN_DES\" TEXT," + // 16: warnDes
                "\"WARN_DES_EN\" TEXT," + // 17: warnDesEn
                "\"WARN_DES_TW\" TEXT," + // 18: warnDesTw
                "\"ST\" TEXT);"); // 19: st
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists unset, SQLite raises an error if the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VERSION\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(DatabaseStatement stmt, Version entity) {
        // The statement is reused across entities, and null fields below are skipped rather than
        // bound, so clearing is what makes a skipped slot NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();
 
        // A null id stays unbound (NULL), letting SQLite assign the rowid that
        // updateKeyAfterInsert later stores on the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind positions are 1-based, one above the property ordinal: Category has ordinal 1, so
        // it binds at 2, and St (ordinal 19) binds at 20.
        stmt.bindLong(2, entity.getCategory());

        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(3, model);
        }

        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(4, version);
        }

        String oldversion = entity.getOldversion();
        if (oldversion != null) {
            stmt.bindString(5, oldversion);
        }
        stmt.bindLong(6, entity.getUseType());
        stmt.bindLong(7, entity.getResp());
        stmt.bindLong(8, entity.getSuggest());
        stmt.bindLong(9, entity.getInstallTime());

        String downloadPath = entity.getDownloadPath();
        if (downloadPath != null) {
            stmt.bindString(10, downloadPath);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(11, localPath);
        }

        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(12, md5);
        }
        stmt.bindLong(13, entity.getSize());

        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(14, desc);
        }

        String descEn = entity.getDescEn();
        if (descEn != null) {
            stmt.bindString(15, descEn);
        }

        String descTw = entity.getDescTw();
        if (descTw != null) {
            stmt.bindString(16, descTw);
        }

        String warnDes = entity.getWarnDes();
        if (warnDes != null) {
            stmt.bindString(17, warnDes);
        }

        String warnDesEn = entity.getWarnDesEn();
        if (warnDesEn != null) {
            stmt.bindString(18, warnDesEn);
        }

        String warnDesTw = entity.getWarnDesTw();
        if (warnDesTw != null) {
            stmt.bindString(19, warnDesTw);
        }

        String st = entity.getSt();
        if (st != null) {
            stmt.bindString(20, st);
        }
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(SQLiteStatement stmt, Version entity) {
        // Same binding as the DatabaseStatement overload, slot for slot, for Android's native
        // SQLiteStatement; both must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCategory());

        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(3, model);
        }

        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(4, version);
        }

        String oldversion = entity.getOldversion();
        if (oldversion != null) {
            stmt.bindString(5, oldversion);
        }
        stmt.bindLong(6, entity.getUseType());
        stmt.bindLong(7, entity.getResp());
        stmt.bindLong(8, entity.getSuggest());
        stmt.bindLong(9, entity.getInstallTime());

        String downloadPath = entity.getDownloadPath();
        if (downloadPath != null) {
            stmt.bindString(10, downloadPath);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(11, localPath);
        }

        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(12, md5);
        }
        stmt.bindLong(13, entity.getSize());

        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(14, desc);
        }

        String descEn = entity.getDescEn();
        if (descEn != null) {
            stmt.bindString(15, descEn);
        }

        String descTw = entity.getDescTw();
        if (descTw != null) {
            stmt.bindString(16, descTw);
        }

        String warnDes = entity.getWarnDes();
        if (warnDes != null) {
            stmt.bindString(17, warnDes);
        }

        String warnDesEn = entity.getWarnDesEn();
        if (warnDesEn != null) {
            stmt.bindString(18, warnDesEn);
        }

        String warnDesTw = entity.getWarnDesTw();
        if (warnDesTw != null) {
            stmt.bindString(19, warnDesTw);
        }

        String st = entity.getSt();
        if (st != null) {
            stmt.bindString(20, st);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets a query place this entity's columns anywhere in a wider row; with offset
        // 20, the id is read from column 20.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Version readEntity(Cursor cursor, int offset) {
        // The NOT NULL integer columns are read with getInt directly, while each TEXT column and
        // the id are null-checked so that a NULL stays null instead of becoming an empty value.
        Version entity = new Version(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // category
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // model
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // version
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // oldversion
            cursor.getInt(offset + 5), // useType
            cursor.getInt(offset + 6), // resp
            cursor.getInt(offset + 7), // suggest
            cursor.getInt(offset + 8), // installTime
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // downloadPath
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // localPath
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // md5
            cursor.getInt(offset + 12), // size
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // desc
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // descEn
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // descTw
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // warnDes
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // warnDesEn
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // warnDesTw
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19) // st
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Version entity, int offset) {
        // Overwrites every field of an existing instance in place, using the same
        // offset-plus-ordinal mapping as the constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCategory(cursor.getInt(offset + 1));
        entity.setModel(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVersion(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOldversion(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUseType(cursor.getInt(offset + 5));
        entity.setResp(cursor.getInt(offset + 6));
        entity.setSuggest(cursor.getInt(offset + 7));
        entity.setInstallTime(cursor.getInt(offset + 8));
        entity.setDownloadPath(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLocalPath(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMd5(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSize(cursor.getInt(offset + 12));
        entity.setDesc(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDescEn(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setDescTw(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setWarnDes(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setWarnDesEn(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setWarnDesTw(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setSt(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(Version entity, long rowId) {
        // Because "_id" aliases the rowid, the rowId returned by the insert is the entity's
        // primary key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Version entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Version entity) {
        // Unlike getKey, this dereferences the entity, so callers must pass a non-null one.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        // Tells AbstractDao that entities of this type may be changed and written back.
        return true;
    }

}
