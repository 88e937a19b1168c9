package com.dalterex.app.core.fw.db.gdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dalterex.app.core.modules.album.model.VImage;

import app.db.gen.AppDaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "VIMAGE". Written by hand after VersionDao: the entity carries no @Entity, so
 * the greenDAO generator does not produce it. Values are read from and written to the
 * entity's public fields, so getters that rewrite values are not involved.
 */
public class VImageDao extends AbstractDao<VImage, Long> {

    public static final String TABLENAME = "VIMAGE";

    /**
     * Properties of entity VImage.<br/>
     * Can be used for QueryBuilder and for referencing column names. Each ordinal is the
     * column's position in the table, its cursor offset, and one less than its bind index.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LocalUrl = new Property(1, String.class, "localUrl", false, "LOCAL_URL");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property FileAttr = new Property(3, int.class, "fileAttr", false, "FILE_ATTR");
        public final static Property FileSize = new Property(4, long.class, "fileSize", false, "FILE_SIZE");
        public final static Property MakeType = new Property(5, int.class, "makeType", false, "MAKE_TYPE");
        public final static Property MediaType = new Property(6, int.class, "mediaType", false, "MEDIA_TYPE");
        public final static Property Postion = new Property(7, int.class, "postion", false, "POSTION");
        public final static Property Location = new Property(8, String.class, "location", false, "LOCATION");
        public final static Property GpsType = new Property(9, int.class, "gpsType", false, "GPS_TYPE");
        public final static Property Longitude = new Property(10, String.class, "longitude", false, "LONGITUDE");
        public final static Property Latitude = new Property(11, String.class, "latitude", false, "LATITUDE");
        public final static Property CreateTime = new Property(12, long.class, "createTime", false, "CREATE_TIME");
        public final static Property ThumbnailPath = new Property(13, String.class, "thumbnailPath", false, "THUMBNAIL_PATH");
        public final static Property Status = new Property(14, int.class, "status", false, "STATUS");
    }

    public VImageDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"VIMAGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"LOCAL_URL\" TEXT," + // 1: localUrl
                "\"NAME\" TEXT," + // 2: name
                "\"FILE_ATTR\" INTEGER NOT NULL ," + // 3: fileAttr
                "\"FILE_SIZE\" INTEGER NOT NULL ," + // 4: fileSize
                "\"MAKE_TYPE\" INTEGER NOT NULL ," + // 5: makeType
                "\"MEDIA_TYPE\" INTEGER NOT NULL ," + // 6: mediaType
                "\"POSTION\" INTEGER NOT NULL ," + // 7: postion
                "\"LOCATION\" TEXT," + // 8: location
                "\"GPS_TYPE\" INTEGER NOT NULL ," + // 9: gpsType
                "\"LONGITUDE\" TEXT," + // 10: longitude
                "\"LATITUDE\" TEXT," + // 11: latitude
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 12: createTime
                "\"THUMBNAIL_PATH\" TEXT," + // 13: thumbnailPath
                "\"STATUS\" INTEGER NOT NULL);"); // 14: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIMAGE\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, VImage entity) {
        // Cleared first so a null field is stored as NULL, not as the previous entity's value.
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String localUrl = entity.localUrl;
        if (localUrl != null) {
            stmt.bindString(2, localUrl);
        }

        String name = entity.name;
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.fileAttr);
        stmt.bindLong(5, entity.fileSize);
        stmt.bindLong(6, entity.makeType);
        stmt.bindLong(7, entity.mediaType);
        stmt.bindLong(8, entity.postion);

        String location = entity.location;
        if (location != null) {
            stmt.bindString(9, location);
        }
        stmt.bindLong(10, entity.gpsType);

        String longitude = entity.longitude;
        if (longitude != null) {
            stmt.bindString(11, longitude);
        }

        String latitude = entity.latitude;
        if (latitude != null) {
            stmt.bindString(12, latitude);
        }
        stmt.bindLong(13, entity.createTime);

        String thumbnailPath = entity.thumbnailPath;
        if (thumbnailPath != null) {
            stmt.bindString(14, thumbnailPath);
        }
        stmt.bindLong(15, entity.status);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, VImage entity) {
        // Cleared first so a null field is stored as NULL, not as the previous entity's value.
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String localUrl = entity.localUrl;
        if (localUrl != null) {
            stmt.bindString(2, localUrl);
        }

        String name = entity.name;
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.fileAttr);
        stmt.bindLong(5, entity.fileSize);
        stmt.bindLong(6, entity.makeType);
        stmt.bindLong(7, entity.mediaType);
        stmt.bindLong(8, entity.postion);

        String location = entity.location;
        if (location != null) {
            stmt.bindString(9, location);
        }
        stmt.bindLong(10, entity.gpsType);

        String longitude = entity.longitude;
        if (longitude != null) {
            stmt.bindString(11, longitude);
        }

        String latitude = entity.latitude;
        if (latitude != null) {
            stmt.bindString(12, latitude);
        }
        stmt.bindLong(13, entity.createTime);

        String thumbnailPath = entity.thumbnailPath;
        if (thumbnailPath != null) {
            stmt.bindString(14, thumbnailPath);
        }
        stmt.bindLong(15, entity.status);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public VImage readEntity(Cursor cursor, int offset) {
        // Arguments follow the VImage constructor's parameter order.
        VImage entity = new VImage(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // localUrl
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.getInt(offset + 3), // fileAttr
            cursor.getLong(offset + 4), // fileSize
            cursor.getInt(offset + 5), // makeType
            cursor.getInt(offset + 6), // mediaType
            cursor.getInt(offset + 7), // postion
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // location
            cursor.getInt(offset + 9), // gpsType
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // longitude
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // latitude
            cursor.getLong(offset + 12), // createTime
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // thumbnailPath
            cursor.getInt(offset + 14) // status
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VImage entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.localUrl = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.name = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.fileAttr = cursor.getInt(offset + 3);
        entity.fileSize = cursor.getLong(offset + 4);
        entity.makeType = cursor.getInt(offset + 5);
        entity.mediaType = cursor.getInt(offset + 6);
        entity.postion = cursor.getInt(offset + 7);
        entity.location = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.gpsType = cursor.getInt(offset + 9);
        entity.longitude = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        entity.latitude = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
        entity.createTime = cursor.getLong(offset + 12);
        entity.thumbnailPath = cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13);
        entity.status = cursor.getInt(offset + 14);
    }

    @Override
    public final Long updateKeyAfterInsert(VImage entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VImage entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VImage entity) {
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
