package com.dalterex.app.core.fw.db.gdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dalterex.app.core.modules.account.model.User;

import app.db.gen.AppDaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER". Written by hand after VersionDao: the entity carries no @Entity, so
 * the greenDAO generator does not produce it. Values are read from and written to the
 * entity's public fields, so getters that rewrite values are not involved.
 * The table statics are named createUserTable/dropUserTable, as AppDaoMaster calls them.
 */
public class UserDao extends AbstractDao<User, Long> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names. Each ordinal is the
     * column's position in the table, its cursor offset, and one less than its bind index.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Userid = new Property(1, long.class, "userid", false, "USERID");
        public final static Property Username = new Property(2, String.class, "username", false, "USERNAME");
        public final static Property Password = new Property(3, String.class, "password", false, "PASSWORD");
        public final static Property WechatCode = new Property(4, String.class, "wechatCode", false, "WECHAT_CODE");
        public final static Property Pcode = new Property(5, String.class, "pcode", false, "PCODE");
        public final static Property Tenant = new Property(6, String.class, "tenant", false, "TENANT");
        public final static Property Roles = new Property(7, String.class, "roles", false, "ROLES");
        public final static Property Status = new Property(8, String.class, "status", false, "STATUS");
        public final static Property Nickname = new Property(9, String.class, "nickname", false, "NICKNAME");
        public final static Property Avatar = new Property(10, String.class, "avatar", false, "AVATAR");
        public final static Property Contact = new Property(11, String.class, "contact", false, "CONTACT");
        public final static Property Sex = new Property(12, int.class, "sex", false, "SEX");
        public final static Property City = new Property(13, String.class, "city", false, "CITY");
        public final static Property Region = new Property(14, String.class, "region", false, "REGION");
        public final static Property Sign = new Property(15, String.class, "sign", false, "SIGN");
        public final static Property IsManualLogout = new Property(16, boolean.class, "isManualLogout", false, "IS_MANUAL_LOGOUT");
        public final static Property LoginServerTime = new Property(17, long.class, "loginServerTime", false, "LOGIN_SERVER_TIME");
        public final static Property LoginPhoneTime = new Property(18, long.class, "loginPhoneTime", false, "LOGIN_PHONE_TIME");
    }

    public UserDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createUserTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USERID\" INTEGER NOT NULL ," + // 1: userid
                "\"USERNAME\" TEXT," + // 2: username
                "\"PASSWORD\" TEXT," + // 3: password
                "\"WECHAT_CODE\" TEXT," + // 4: wechatCode
                "\"PCODE\" TEXT," + // 5: pcode
                "\"TENANT\" TEXT," + // 6: tenant
                "\"ROLES\" TEXT," + // 7: roles
                "\"STATUS\" TEXT," + // 8: status
                "\"NICKNAME\" TEXT," + // 9: nickname
                "\"AVATAR\" TEXT," + // 10: avatar
                "\"CONTACT\" TEXT," + // 11: contact
                "\"SEX\" INTEGER NOT NULL ," + // 12: sex
                "\"CITY\" TEXT," + // 13: city
                "\"REGION\" TEXT," + // 14: region
                "\"SIGN\" TEXT," + // 15: sign
                "\"IS_MANUAL_LOGOUT\" INTEGER NOT NULL ," + // 16: isManualLogout
                "\"LOGIN_SERVER_TIME\" INTEGER NOT NULL ," + // 17: loginServerTime
                "\"LOGIN_PHONE_TIME\" INTEGER NOT NULL);"); // 18: loginPhoneTime
    }

    /** Drops the underlying database table. */
    public static void dropUserTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, User entity) {
        // Cleared first so a null field is stored as NULL, not as the previous entity's value.
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.userid);

        String username = entity.username;
        if (username != null) {
            stmt.bindString(3, username);
        }

        String password = entity.password;
        if (password != null) {
            stmt.bindString(4, password);
        }

        String wechatCode = entity.wechatCode;
        if (wechatCode != null) {
            stmt.bindString(5, wechatCode);
        }

        String pcode = entity.pcode;
        if (pcode != null) {
            stmt.bindString(6, pcode);
        }

        String tenant = entity.tenant;
        if (tenant != null) {
            stmt.bindString(7, tenant);
        }

        String roles = entity.roles;
        if (roles != null) {
            stmt.bindString(8, roles);
        }

        String status = entity.status;
        if (status != null) {
            stmt.bindString(9, status);
        }

        String nickname = entity.nickname;
        if (nickname != null) {
            stmt.bindString(10, nickname);
        }

        String avatar = entity.avatar;
        if (avatar != null) {
            stmt.bindString(11, avatar);
        }

        String contact = entity.contact;
        if (contact != null) {
            stmt.bindString(12, contact);
        }
        stmt.bindLong(13, entity.sex);

        String city = entity.city;
        if (city != null) {
            stmt.bindString(14, city);
        }

        String region = entity.region;
        if (region != null) {
            stmt.bindString(15, region);
        }

        String sign = entity.sign;
        if (sign != null) {
            stmt.bindString(16, sign);
        }
        stmt.bindLong(17, entity.isManualLogout ? 1L: 0L);
        stmt.bindLong(18, entity.loginServerTime);
        stmt.bindLong(19, entity.loginPhoneTime);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, User entity) {
        // Cleared first so a null field is stored as NULL, not as the previous entity's value.
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.userid);

        String username = entity.username;
        if (username != null) {
            stmt.bindString(3, username);
        }

        String password = entity.password;
        if (password != null) {
            stmt.bindString(4, password);
        }

        String wechatCode = entity.wechatCode;
        if (wechatCode != null) {
            stmt.bindString(5, wechatCode);
        }

        String pcode = entity.pcode;
        if (pcode != null) {
            stmt.bindString(6, pcode);
        }

        String tenant = entity.tenant;
        if (tenant != null) {
            stmt.bindString(7, tenant);
        }

        String roles = entity.roles;
        if (roles != null) {
            stmt.bindString(8, roles);
        }

        String status = entity.status;
        if (status != null) {
            stmt.bindString(9, status);
        }

        String nickname = entity.nickname;
        if (nickname != null) {
            stmt.bindString(10, nickname);
        }

        String avatar = entity.avatar;
        if (avatar != null) {
            stmt.bindString(11, avatar);
        }

        String contact = entity.contact;
        if (contact != null) {
            stmt.bindString(12, contact);
        }
        stmt.bindLong(13, entity.sex);

        String city = entity.city;
        if (city != null) {
            stmt.bindString(14, city);
        }

        String region = entity.region;
        if (region != null) {
            stmt.bindString(15, region);
        }

        String sign = entity.sign;
        if (sign != null) {
            stmt.bindString(16, sign);
        }
        stmt.bindLong(17, entity.isManualLogout ? 1L: 0L);
        stmt.bindLong(18, entity.loginServerTime);
        stmt.bindLong(19, entity.loginPhoneTime);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Arguments follow the User constructor's parameter order.
        User entity = new User(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // userid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // username
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // password
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // wechatCode
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // pcode
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // tenant
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // roles
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // status
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // nickname
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // avatar
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // contact
            cursor.getInt(offset + 12), // sex
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // city
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // region
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // sign
            cursor.getShort(offset + 16) != 0, // isManualLogout
            cursor.getLong(offset + 17), // loginServerTime
            cursor.getLong(offset + 18) // loginPhoneTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.userid = cursor.getLong(offset + 1);
        entity.username = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.password = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.wechatCode = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.pcode = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.tenant = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.roles = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.status = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.nickname = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.avatar = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        entity.contact = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
        entity.sex = cursor.getInt(offset + 12);
        entity.city = cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13);
        entity.region = cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14);
        entity.sign = cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15);
        entity.isManualLogout = cursor.getShort(offset + 16) != 0;
        entity.loginServerTime = cursor.getLong(offset + 17);
        entity.loginPhoneTime = cursor.getLong(offset + 18);
    }

    @Override
    public final Long updateKeyAfterInsert(User entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(User entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(User entity) {
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
