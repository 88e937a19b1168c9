package com.dalterex.app.core.fw.db.gdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dalterex.app.core.modules.camera.model.DeviceCloud;

import app.db.gen.AppDaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DEVICE_CLOUD". Written by hand after VersionDao: the entity carries no @Entity, so
 * the greenDAO generator does not produce it. Values are read from and written to the
 * entity's public fields, so getters that rewrite values are not involved.
 */
public class DeviceCloudDao extends AbstractDao<DeviceCloud, Long> {

    public static final String TABLENAME = "DEVICE_CLOUD";

    /**
     * Properties of entity DeviceCloud.<br/>
     * Can be used for QueryBuilder and for referencing column names. Each ordinal is the
     * column's position in the table, its cursor offset, and one less than its bind index.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uuid = new Property(1, String.class, "uuid", false, "UUID");
        public final static Property Model = new Property(2, String.class, "model", false, "MODEL");
        public final static Property Brand = new Property(3, String.class, "brand", false, "BRAND");
        public final static Property DevLogoPath = new Property(4, String.class, "devLogoPath", false, "DEV_LOGO_PATH");
        public final static Property BigDevLogoPath = new Property(5, String.class, "bigDevLogoPath", false, "BIG_DEV_LOGO_PATH");
    }

    public DeviceCloudDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_CLOUD\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"UUID\" TEXT," + // 1: uuid
                "\"MODEL\" TEXT," + // 2: model
                "\"BRAND\" TEXT," + // 3: brand
                "\"DEV_LOGO_PATH\" TEXT," + // 4: devLogoPath
                "\"BIG_DEV_LOGO_PATH\" TEXT);"); // 5: bigDevLogoPath
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_CLOUD\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, DeviceCloud entity) {
        // Cleared first so a null field is stored as NULL, not as the previous entity's value.
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String uuid = entity.uuid;
        if (uuid != null) {
            stmt.bindString(2, uuid);
        }

        String model = entity.model;
        if (model != null) {
            stmt.bindString(3, model);
        }

        String brand = entity.brand;
        if (brand != null) {
            stmt.bindString(4, brand);
        }

        String devLogoPath = entity.devLogoPath;
        if (devLogoPath != null) {
            stmt.bindString(5, devLogoPath);
        }

        String bigDevLogoPath = entity.bigDevLogoPath;
        if (bigDevLogoPath != null) {
            stmt.bindString(6, bigDevLogoPath);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, DeviceCloud entity) {
        // Cleared first so a null field is stored as NULL, not as the previous entity's value.
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String uuid = entity.uuid;
        if (uuid != null) {
            stmt.bindString(2, uuid);
        }

        String model = entity.model;
        if (model != null) {
            stmt.bindString(3, model);
        }

        String brand = entity.brand;
        if (brand != null) {
            stmt.bindString(4, brand);
        }

        String devLogoPath = entity.devLogoPath;
        if (devLogoPath != null) {
            stmt.bindString(5, devLogoPath);
        }

        String bigDevLogoPath = entity.bigDevLogoPath;
        if (bigDevLogoPath != null) {
            stmt.bindString(6, bigDevLogoPath);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DeviceCloud readEntity(Cursor cursor, int offset) {
        // Arguments follow the DeviceCloud constructor's parameter order.
        DeviceCloud entity = new DeviceCloud(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uuid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // model
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // brand
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // devLogoPath
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // bigDevLogoPath
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DeviceCloud entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.uuid = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.model = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.brand = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.devLogoPath = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.bigDevLogoPath = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
    }

    @Override
    public final Long updateKeyAfterInsert(DeviceCloud entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DeviceCloud entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DeviceCloud entity) {
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
