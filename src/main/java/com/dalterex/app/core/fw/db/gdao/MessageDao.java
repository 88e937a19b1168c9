package com.dalterex.app.core.fw.db.gdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dalterex.app.core.modules.msger.model.Message;

import app.db.gen.AppDaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MESSAGE". Written by hand after VersionDao: the entity carries no @Entity, so
 * the greenDAO generator does not produce it. Values are read from and written to the
 * entity's public fields, so getters that rewrite values are not involved.
 * The table statics are named createMessageTable/dropMessageTable, as AppDaoMaster calls them.
 */
public class MessageDao extends AbstractDao<Message, Long> {

    public static final String TABLENAME = "MESSAGE";

    /**
     * Properties of entity Message.<br/>
     * Can be used for QueryBuilder and for referencing column names. Each ordinal is the
     * column's position in the table, its cursor offset, and one less than its bind index.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Msgid = new Property(1, long.class, "msgid", false, "MSGID");
        public final static Property Category = new Property(2, int.class, "category", false, "CATEGORY");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property Des = new Property(5, String.class, "des", false, "DES");
        public final static Property Time = new Property(6, long.class, "time", false, "TIME");
        public final static Property Link = new Property(7, String.class, "link", false, "LINK");
        public final static Property Unread = new Property(8, boolean.class, "unread", false, "UNREAD");
        public final static Property Expand = new Property(9, String.class, "expand", false, "EXPAND");
    }

    public MessageDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createMessageTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MSGID\" INTEGER NOT NULL ," + // 1: msgid
                "\"CATEGORY\" INTEGER NOT NULL ," + // 2: category
                "\"TYPE\" INTEGER NOT NULL ," + // 3: type
                "\"TITLE\" TEXT," + // 4: title
                "\"DES\" TEXT," + // 5: des
                "\"TIME\" INTEGER NOT NULL ," + // 6: time
                "\"LINK\" TEXT," + // 7: link
                "\"UNREAD\" INTEGER NOT NULL ," + // 8: unread
                "\"EXPAND\" TEXT);"); // 9: expand
    }

    /** Drops the underlying database table. */
    public static void dropMessageTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, Message entity) {
        // Cleared first so a null field is stored as NULL, not as the previous entity's value.
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.msgid);
        stmt.bindLong(3, entity.category);
        stmt.bindLong(4, entity.type);

        String title = entity.title;
        if (title != null) {
            stmt.bindString(5, title);
        }

        String des = entity.des;
        if (des != null) {
            stmt.bindString(6, des);
        }
        stmt.bindLong(7, entity.time);

        String link = entity.link;
        if (link != null) {
            stmt.bindString(8, link);
        }
        stmt.bindLong(9, entity.unread ? 1L: 0L);

        String expand = entity.expand;
        if (expand != null) {
            stmt.bindString(10, expand);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, Message entity) {
        // Cleared first so a null field is stored as NULL, not as the previous entity's value.
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.msgid);
        stmt.bindLong(3, entity.category);
        stmt.bindLong(4, entity.type);

        String title = entity.title;
        if (title != null) {
            stmt.bindString(5, title);
        }

        String des = entity.des;
        if (des != null) {
            stmt.bindString(6, des);
        }
        stmt.bindLong(7, entity.time);

        String link = entity.link;
        if (link != null) {
            stmt.bindString(8, link);
        }
        stmt.bindLong(9, entity.unread ? 1L: 0L);

        String expand = entity.expand;
        if (expand != null) {
            stmt.bindString(10, expand);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Message readEntity(Cursor cursor, int offset) {
        // Arguments follow the Message constructor's parameter order.
        Message entity = new Message(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // msgid
            cursor.getInt(offset + 2), // category
            cursor.getInt(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // des
            cursor.getLong(offset + 6), // time
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // link
            cursor.getShort(offset + 8) != 0, // unread
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // expand
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Message entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.msgid = cursor.getLong(offset + 1);
        entity.category = cursor.getInt(offset + 2);
        entity.type = cursor.getInt(offset + 3);
        entity.title = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.des = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.time = cursor.getLong(offset + 6);
        entity.link = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.unread = cursor.getShort(offset + 8) != 0;
        entity.expand = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
    }

    @Override
    public final Long updateKeyAfterInsert(Message entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Message entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Message entity) {
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
