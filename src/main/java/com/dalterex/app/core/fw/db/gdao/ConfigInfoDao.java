package com.dalterex.app.core.fw.db.gdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dalterex.app.core.modules.base.model.ConfigInfo;

import app.db.gen.AppDaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CONFIG_INFO". Written by hand after VersionDao: the entity carries no @Entity, so
 * the greenDAO generator does not produce it. Values are read from and written to the
 * entity's public fields, so getters that rewrite values are not involved.
 */
public class ConfigInfoDao extends AbstractDao<ConfigInfo, Long> {

    public static final String TABLENAME = "CONFIG_INFO";

    /**
     * Properties of entity ConfigInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names. Each ordinal is the
     * column's position in the table, its cursor offset, and one less than its bind index.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IsSupportNativePlay = new Property(1, int.class, "isSupportNativePlay", false, "IS_SUPPORT_NATIVE_PLAY");
        public final static Property IsLanguageFollowSystem = new Property(2, int.class, "isLanguageFollowSystem", false, "IS_LANGUAGE_FOLLOW_SYSTEM");
        public final static Property Language = new Property(3, String.class, "language", false, "LANGUAGE");
        public final static Property Country = new Property(4, String.class, "country", false, "COUNTRY");
        public final static Property TimeFormat = new Property(5, String.class, "timeFormat", false, "TIME_FORMAT");
        public final static Property SpeedUnit = new Property(6, String.class, "speedUnit", false, "SPEED_UNIT");
        public final static Property IsShowPlayerDial = new Property(7, boolean.class, "isShowPlayerDial", false, "IS_SHOW_PLAYER_DIAL");
        public final static Property AppStorageSize = new Property(8, long.class, "appStorageSize", false, "APP_STORAGE_SIZE");
        public final static Property AppStoragePath = new Property(9, String.class, "appStoragePath", false, "APP_STORAGE_PATH");
        public final static Property AppUseTimes = new Property(10, int.class, "appUseTimes", false, "APP_USE_TIMES");
        public final static Property CrashNum = new Property(11, int.class, "crashNum", false, "CRASH_NUM");
        public final static Property IsHwDecoder = new Property(12, boolean.class, "isHwDecoder", false, "IS_HW_DECODER");
        public final static Property AutoDownImg = new Property(13, int.class, "autoDownImg", false, "AUTO_DOWN_IMG");
    }

    public ConfigInfoDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CONFIG_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"IS_SUPPORT_NATIVE_PLAY\" INTEGER NOT NULL ," + // 1: isSupportNativePlay
                "\"IS_LANGUAGE_FOLLOW_SYSTEM\" INTEGER NOT NULL ," + // 2: isLanguageFollowSystem
                "\"LANGUAGE\" TEXT," + // 3: language
                "\"COUNTRY\" TEXT," + // 4: country
                "\"TIME_FORMAT\" TEXT," + // 5: timeFormat
                "\"SPEED_UNIT\" TEXT," + // 6: speedUnit
                "\"IS_SHOW_PLAYER_DIAL\" INTEGER NOT NULL ," + // 7: isShowPlayerDial
                "\"APP_STORAGE_SIZE\" INTEGER NOT NULL ," + // 8: appStorageSize
                "\"APP_STORAGE_PATH\" TEXT," + // 9: appStoragePath
                "\"APP_USE_TIMES\" INTEGER NOT NULL ," + // 10: appUseTimes
                "\"CRASH_NUM\" INTEGER NOT NULL ," + // 11: crashNum
                "\"IS_HW_DECODER\" INTEGER NOT NULL ," + // 12: isHwDecoder
                "\"AUTO_DOWN_IMG\" INTEGER NOT NULL);"); // 13: autoDownImg
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONFIG_INFO\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, ConfigInfo entity) {
        // Cleared first so a null field is stored as NULL, not as the previous entity's value.
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.isSupportNativePlay);
        stmt.bindLong(3, entity.isLanguageFollowSystem);

        String language = entity.language;
        if (language != null) {
            stmt.bindString(4, language);
        }

        String country = entity.country;
        if (country != null) {
            stmt.bindString(5, country);
        }

        String timeFormat = entity.timeFormat;
        if (timeFormat != null) {
            stmt.bindString(6, timeFormat);
        }

        String speedUnit = entity.speedUnit;
        if (speedUnit != null) {
            stmt.bindString(7, speedUnit);
        }
        stmt.bindLong(8, entity.isShowPlayerDial ? 1L: 0L);
        stmt.bindLong(9, entity.appStorageSize);

        String appStoragePath = entity.appStoragePath;
        if (appStoragePath != null) {
            stmt.bindString(10, appStoragePath);
        }
        stmt.bindLong(11, entity.appUseTimes);
        stmt.bindLong(12, entity.crashNum);
        stmt.bindLong(13, entity.isHwDecoder ? 1L: 0L);
        stmt.bindLong(14, entity.autoDownImg);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, ConfigInfo entity) {
        // Cleared first so a null field is stored as NULL, not as the previous entity's value.
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.isSupportNativePlay);
        stmt.bindLong(3, entity.isLanguageFollowSystem);

        String language = entity.language;
        if (language != null) {
            stmt.bindString(4, language);
        }

        String country = entity.country;
        if (country != null) {
            stmt.bindString(5, country);
        }

        String timeFormat = entity.timeFormat;
        if (timeFormat != null) {
            stmt.bindString(6, timeFormat);
        }

        String speedUnit = entity.speedUnit;
        if (speedUnit != null) {
            stmt.bindString(7, speedUnit);
        }
        stmt.bindLong(8, entity.isShowPlayerDial ? 1L: 0L);
        stmt.bindLong(9, entity.appStorageSize);

        String appStoragePath = entity.appStoragePath;
        if (appStoragePath != null) {
            stmt.bindString(10, appStoragePath);
        }
        stmt.bindLong(11, entity.appUseTimes);
        stmt.bindLong(12, entity.crashNum);
        stmt.bindLong(13, entity.isHwDecoder ? 1L: 0L);
        stmt.bindLong(14, entity.autoDownImg);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ConfigInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow the ConfigInfo constructor's parameter order.
        ConfigInfo entity = new ConfigInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // isSupportNativePlay
            cursor.getInt(offset + 2), // isLanguageFollowSystem
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // language
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // country
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // timeFormat
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // speedUnit
            cursor.getShort(offset + 7) != 0, // isShowPlayerDial
            cursor.getLong(offset + 8), // appStorageSize
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // appStoragePath
            cursor.getInt(offset + 10), // appUseTimes
            cursor.getInt(offset + 11), // crashNum
            cursor.getShort(offset + 12) != 0, // isHwDecoder
            cursor.getInt(offset + 13) // autoDownImg
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ConfigInfo entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.isSupportNativePlay = cursor.getInt(offset + 1);
        entity.isLanguageFollowSystem = cursor.getInt(offset + 2);
        entity.language = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.country = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.timeFormat = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.speedUnit = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.isShowPlayerDial = cursor.getShort(offset + 7) != 0;
        entity.appStorageSize = cursor.getLong(offset + 8);
        entity.appStoragePath = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.appUseTimes = cursor.getInt(offset + 10);
        entity.crashNum = cursor.getInt(offset + 11);
        entity.isHwDecoder = cursor.getShort(offset + 12) != 0;
        entity.autoDownImg = cursor.getInt(offset + 13);
    }

    @Override
    public final Long updateKeyAfterInsert(ConfigInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ConfigInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ConfigInfo entity) {
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
