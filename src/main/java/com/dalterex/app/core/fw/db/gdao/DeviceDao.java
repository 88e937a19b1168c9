/*
 * Maps Device objects to and from rows of the SQLite table DEVICE for greenDAO's AbstractDao,
 * keyed by a nullable Long id. createTable and dropTable manage the schema. The two bindValues
 * overloads copy an entity's fields into statement parameters for writes. The readEntity methods
 * and readKey turn cursor rows back into entities, and the key methods let the base class track
 * ids after insert. Four places share one column order and must change together: the Properties
 * ordinals, the CREATE TABLE column list, the bind indices (ordinal + 1) and the cursor offsets
 * (offset + ordinal).
 */
package com.dalterex.app.core.fw.db.gdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dalterex.app.core.modules.camera.model.Device;

import app.db.gen.AppDaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "DEVICE".
*/
public class DeviceDao extends AbstractDao<Device, Long> {

    /**
     * Table name used by the base class; createTable and dropTable spell the same name inside
     * their SQL strings, so a rename must touch all three.
     */
    public static final String TABLENAME = "DEVICE";

    /**
     * Properties of entity Device.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * First argument is the column ordinal, which is also the cursor offset used by
         * readEntity; the bind index is ordinal + 1 because statement parameters start at 1. Only
         * this property has the primary-key flag set to true, and its column is "_id" rather than
         * an upper-cased field name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Properties of type int map to INTEGER NOT NULL columns. They are always bound and read
         * without a null check, e.g. devType with ordinal 1 is bound at index 2 and read at offset
         * + 1.
         */
        public final static Property DevType = new Property(1, int.class, "devType", false, "DEV_TYPE");
        public final static Property UseType = new Property(2, int.class, "useType", false, "USE_TYPE");
        public final static Property PartType = new Property(3, int.class, "partType", false, "PART_TYPE");
        public final static Property MailSocketPort = new Property(4, int.class, "mailSocketPort", false, "MAIL_SOCKET_PORT");
        public final static Property LoginLevel = new Property(5, int.class, "loginLevel", false, "LOGIN_LEVEL");
        /**
         * Properties of type String map to nullable TEXT columns. A null field leaves its
         * parameter unbound on write, and SQL NULL comes back as null on read.
         */
        public final static Property DevUuid = new Property(6, String.class, "devUuid", false, "DEV_UUID");
        public final static Property AppModel = new Property(7, String.class, "appModel", false, "APP_MODEL");
        public final static Property Model = new Property(8, String.class, "model", false, "MODEL");
        public final static Property Brand = new Property(9, String.class, "brand", false, "BRAND");
        public final static Property Sp = new Property(10, String.class, "sp", false, "SP");
        public final static Property Soc = new Property(11, String.class, "soc", false, "SOC");
        public final static Property Emmc = new Property(12, String.class, "emmc", false, "EMMC");
        public final static Property OrderNum = new Property(13, String.class, "orderNum", false, "ORDER_NUM");
        public final static Property DeviceName = new Property(14, String.class, "deviceName", false, "DEVICE_NAME");
        public final static Property IpAddrStr = new Property(15, String.class, "ipAddrStr", false, "IP_ADDR_STR");
        public final static Property Version = new Property(16, String.class, "version", false, "VERSION");
        public final static Property InnerModel = new Property(17, String.class, "innerModel", false, "INNER_MODEL");
        public final static Property InnerVersion = new Property(18, String.class, "innerVersion", false, "INNER_VERSION");
        public final static Property Hardversion = new Property(19, String.class, "hardversion", false, "HARDVERSION");
        public final static Property UCode = new Property(20, int.class, "uCode", false, "U_CODE");
        /**
         * One of two long-typed properties, with SdCapacity. Both are read with getLong rather
         * than getInt so that values above the int range are kept.
         */
        public final static Property LastAccessDate = new Property(21, long.class, "lastAccessDate", false, "LAST_ACCESS_DATE");
        public final static Property Weight = new Property(22, int.class, "weight", false, "WEIGHT");
        public final static Property Bssid = new Property(23, String.class, "bssid", false, "BSSID");
        public final static Property Ssid = new Property(24, String.class, "ssid", false, "SSID");
        public final static Property WifiPwd = new Property(25, String.class, "wifiPwd", false, "WIFI_PWD");
        public final static Property Gpsid = new Property(26, String.class, "gpsid", false, "GPSID");
        public final static Property EdogModel = new Property(27, String.class, "edogModel", false, "EDOG_MODEL");
        public final static Property EdogVersion = new Property(28, String.class, "edogVersion", false, "EDOG_VERSION");
        public final static Property RadarModel = new Property(29, String.class, "radarModel", false, "RADAR_MODEL");
        public final static Property RadarVersion = new Property(30, String.class, "radarVersion", false, "RADAR_VERSION");
        public final static Property UpdateUrlAction = new Property(31, String.class, "updateUrlAction", false, "UPDATE_URL_ACTION");
        public final static Property SupportMailSocket = new Property(32, int.class, "supportMailSocket", false, "SUPPORT_MAIL_SOCKET");
        public final static Property SdCapacity = new Property(33, long.class, "sdCapacity", false, "SD_CAPACITY");
        public final static Property CamCount = new Property(34, int.class, "camCount", false, "CAM_COUNT");
        public final static Property Encodec = new Property(35, int.class, "encodec", false, "ENCODEC");
        /**
         * Last property, ordinal 36, so there are 37 columns in all and bind indices run from 1 to
         * 37.
         */
        public final static Property MstarDeviceid = new Property(36, String.class, "mstarDeviceid", false, "MSTAR_DEVICEID");
    }


    /**
     * Passes config and session unchanged to AbstractDao; this class keeps no state of its own.
     */
    public DeviceDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the SQL becomes CREATE TABLE IF NOT EXISTS, so calling this on a
        // database that already has the table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals. In SQLite, "_id" INTEGER PRIMARY
        // KEY is an alias for the rowid, so an insert that leaves it NULL gets a fresh rowid.
        // updateKeyAfterInsert then copies that rowid back into the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"DEV_TYPE\" INTEGER NOT NULL ," + // 1: devType
                "\"USE_TYPE\" INTEGER NOT NULL ," + // 2: useType
                "\"PART_TYPE\" INTEGER NOT NULL ," + // 3: partType
                "\"MAIL_SOCKET_PORT\" INTEGER NOT NULL ," + // 4: mailSocketPort
                "\"LOGIN_LEVEL\" INTEGER NOT NULL ," + // 5: loginLevel
                "\"DEV_UUID\" TEXT," + // 6: devUuid
                "\"APP_MODEL\" TEXT," + // 7: appModel
                "\"MODEL\" TEXT," + // 8: model
                "\"BRAND\" TEXT," + // 9: brand
                "\"SP\" TEXT," + // 10: sp
                "\"SOC\" TEXT," + // 11: soc
                "\"EMMC\" TEXT," + // 12: emmc
                "\"ORDER_NUM\" TEXT," + // 13: orderNum
                "\"DEVICE_NAME\" TEXT," + // 14: deviceName
                "\"IP_ADDR_STR\" TEXT," + // 15: ipAddrStr
                "\"VERSION\" TEXT," + // 16: version
                "\"INNER_MODEL\" TEXT," + // 17: innerModel
                "\"INNER_VERSION\" TEXT," + // 18: innerVersion
                "\"HARDVERSION\" TEXT," + // 19: hardversion
                "\"U_CODE\" INTEGER NOT NULL ," + // 20: uCode
                "\"LAST_ACCESS_DATE\" INTEGER NOT NULL ," + // 21: lastAccessDate
                "\"WEIGHT\" INTEGER NOT NULL ," + // 22: weight
                "\"BSSID\" TEXT," + // 23: bssid
                "\"SSID\" TEXT," + // 24: ssid
                "\"WIFI_PWD\" TEXT," + // 25: wifiPwd
                "\"GPSID\" TEXT," + // 26: gpsid
                "\"EDOG_MODEL\" TEXT," + // 27: edogModel
                "\"EDOG_VERSION\" TEXT," + // 28: edogVersion
                "\"RADAR_MODEL\" TEXT," + // 29: radarModel
                "\"RADAR_VERSION\" TEXT," + // 30: radarVersion
                "\"UPDATE_URL_ACTION\" TEXT," + // 31: updateUrlAction
                "\"SUPPORT_MAIL_SOCKET\" INTEGER NOT NULL ," + // 32: supportMailSocket
                "\"SD_CAPACITY\" INTEGER NOT NULL ," + // 33: sdCapacity
                "\"CAM_COUNT\" INTEGER NOT NULL ," + // 34: camCount
                "\"ENCODEC\" INTEGER NOT NULL ," + // 35: encodec
                "\"MSTAR_DEVICEID\" TEXT);"); // 36: mstarDeviceid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false and no DEVICE table present, execSQL fails with an SQL error instead
        // of silently doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE\"";
        db.execSQL(sql);
    }

    /**
     * Write path for greenDAO's Database statement wrapper. Its field-to-index mapping must stay
     * identical to the SQLiteStatement overload below.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, Device entity) {
        // Clearing first makes every parameter skipped for a null field read as NULL rather than a
        // value left over from an earlier use of the same statement.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so an insert lets SQLite assign the rowid. A non-null
        // id writes or targets that exact row.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive fields are bound unconditionally, matching their NOT NULL columns; indices 2
        // to 6 are ordinals 1 to 5 plus one.
        stmt.bindLong(2, entity.getDevType());
        stmt.bindLong(3, entity.getUseType());
        stmt.bindLong(4, entity.getPartType());
        stmt.bindLong(5, entity.getMailSocketPort());
        stmt.bindLong(6, entity.getLoginLevel());
 
        // Each String field is bound only when non-null. Otherwise the cleared parameter stays
        // NULL, which the nullable TEXT column accepts.
        String devUuid = entity.getDevUuid();
        if (devUuid != null) {
            stmt.bindString(7, devUuid);
        }
 
        String appModel = entity.getAppModel();
        if (appModel != null) {
            stmt.bindString(8, appModel);
        }
 
        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(9, model);
        }
 
        String brand = entity.getBrand();
        if (brand != null) {
            stmt.bindString(10, brand);
        }
 
        String sp = entity.getSp();
        if (sp != null) {
            stmt.bindString(11, sp);
        }
 
        String soc = entity.getSoc();
        if (soc != null) {
            stmt.bindString(12, soc);
        }
 
        String emmc = entity.getEmmc();
        if (emmc != null) {
            stmt.bindString(13, emmc);
        }
 
        String orderNum = entity.getOrderNum();
        if (orderNum != null) {
            stmt.bindString(14, orderNum);
        }
 
        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(15, deviceName);
        }
 
        String ipAddrStr = entity.getIpAddrStr();
        if (ipAddrStr != null) {
            stmt.bindString(16, ipAddrStr);
        }
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(17, version);
        }
 
        String innerModel = entity.getInnerModel();
        if (innerModel != null) {
            stmt.bindString(18, innerModel);
        }
 
        String innerVersion = entity.getInnerVersion();
        if (innerVersion != null) {
            stmt.bindString(19, innerVersion);
        }
 
        String hardversion = entity.getHardversion();
        if (hardversion != null) {
            stmt.bindString(20, hardversion);
        }
        // The second run of primitive columns: uCode, lastAccessDate and weight have ordinals 20
        // to 22, so they take indices 21 to 23.
        stmt.bindLong(21, entity.getUCode());
        // The long value is bound as is; bindLong takes a long, so nothing is narrowed here.
        stmt.bindLong(22, entity.getLastAccessDate());
        stmt.bindLong(23, entity.getWeight());
 
        String bssid = entity.getBssid();
        if (bssid != null) {
            stmt.bindString(24, bssid);
        }
 
        String ssid = entity.getSsid();
        if (ssid != null) {
            stmt.bindString(25, ssid);
        }
 
        String wifiPwd = entity.getWifiPwd();
        if (wifiPwd != null) {
            stmt.bindString(26, wifiPwd);
        }
 
        String gpsid = entity.getGpsid();
        if (gpsid != null) {
            stmt.bindString(27, gpsid);
        }
 
        String edogModel = entity.getEdogModel();
        if (edogModel != null) {
            stmt.bindString(28, edogModel);
        }
 
        String edogVersion = entity.getEdogVersion();
        if (edogVersion != null) {
            stmt.bindString(29, edogVersion);
        }
 
        String radarModel = entity.getRadarModel();
        if (radarModel != null) {
            stmt.bindString(30, radarModel);
        }
 
        String radarVersion = entity.getRadarVersion();
        if (radarVersion != null) {
            stmt.bindString(31, radarVersion);
        }
 
        String updateUrlAction = entity.getUpdateUrlAction();
        if (updateUrlAction != null) {
            stmt.bindString(32, updateUrlAction);
        }
        // supportMailSocket through encodec have ordinals 32 to 35, so they take indices 33 to 36.
        // All four columns are NOT NULL, so they are always bound.
        stmt.bindLong(33, entity.getSupportMailSocket());
        stmt.bindLong(34, entity.getSdCapacity());
        stmt.bindLong(35, entity.getCamCount());
        stmt.bindLong(36, entity.getEncodec());
 
        // Final parameter, index 37, which is ordinal 36 plus one; a null value leaves the column
        // NULL.
        String mstarDeviceid = entity.getMstarDeviceid();
        if (mstarDeviceid != null) {
            stmt.bindString(37, mstarDeviceid);
        }
    }

    /**
     * Same mapping as the Database overload, but on Android's SQLiteStatement directly. Any column
     * change has to be made in both overloads or one write path will bind the wrong indices.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, Device entity) {
        // Cleared for the same reason as in the other overload, so unbound parameters are NULL
        // rather than stale values.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, letting SQLite pick the rowid on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDevType());
        stmt.bindLong(3, entity.getUseType());
        stmt.bindLong(4, entity.getPartType());
        stmt.bindLong(5, entity.getMailSocketPort());
        stmt.bindLong(6, entity.getLoginLevel());
 
        String devUuid = entity.getDevUuid();
        if (devUuid != null) {
            stmt.bindString(7, devUuid);
        }
 
        String appModel = entity.getAppModel();
        if (appModel != null) {
            stmt.bindString(8, appModel);
        }
 
        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(9, model);
        }
 
        String brand = entity.getBrand();
        if (brand != null) {
            stmt.bindString(10, brand);
        }
 
        String sp = entity.getSp();
        if (sp != null) {
            stmt.bindString(11, sp);
        }
 
        String soc = entity.getSoc();
        if (soc != null) {
            stmt.bindString(12, soc);
        }
 
        String emmc = entity.getEmmc();
        if (emmc != null) {
            stmt.bindString(13, emmc);
        }
 
        String orderNum = entity.getOrderNum();
        if (orderNum != null) {
            stmt.bindString(14, orderNum);
        }
 
        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(15, deviceName);
        }
 
        String ipAddrStr = entity.getIpAddrStr();
        if (ipAddrStr != null) {
            stmt.bindString(16, ipAddrStr);
        }
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(17, version);
        }
 
        String innerModel = entity.getInnerModel();
        if (innerModel != null) {
            stmt.bindString(18, innerModel);
        }
 
        String innerVersion = entity.getInnerVersion();
        if (innerVersion != null) {
            stmt.bindString(19, innerVersion);
        }
 
        String hardversion = entity.getHardversion();
        if (hardversion != null) {
            stmt.bindString(20, hardversion);
        }
        stmt.bindLong(21, entity.getUCode());
        stmt.bindLong(22, entity.getLastAccessDate());
        stmt.bindLong(23, entity.getWeight());
 
        String bssid = entity.getBssid();
        if (bssid != null) {
            stmt.bindString(24, bssid);
        }
 
        String ssid = entity.getSsid();
        if (ssid != null) {
            stmt.bindString(25, ssid);
        }
 
        String wifiPwd = entity.getWifiPwd();
        if (wifiPwd != null) {
            stmt.bindString(26, wifiPwd);
        }
 
        String gpsid = entity.getGpsid();
        if (gpsid != null) {
            stmt.bindString(27, gpsid);
        }
 
        String edogModel = entity.getEdogModel();
        if (edogModel != null) {
            stmt.bindString(28, edogModel);
        }
 
        String edogVersion = entity.getEdogVersion();
        if (edogVersion != null) {
            stmt.bindString(29, edogVersion);
        }
 
        String radarModel = entity.getRadarModel();
        if (radarModel != null) {
            stmt.bindString(30, radarModel);
        }
 
        String radarVersion = entity.getRadarVersion();
        if (radarVersion != null) {
            stmt.bindString(31, radarVersion);
        }
 
        String updateUrlAction = entity.getUpdateUrlAction();
        if (updateUrlAction != null) {
            stmt.bindString(32, updateUrlAction);
        }
        stmt.bindLong(33, entity.getSupportMailSocket());
        stmt.bindLong(34, entity.getSdCapacity());
        stmt.bindLong(35, entity.getCamCount());
        stmt.bindLong(36, entity.getEncodec());
 
        // Index 37 is the last of the 37 parameters.
        String mstarDeviceid = entity.getMstarDeviceid();
        if (mstarDeviceid != null) {
            stmt.bindString(37, mstarDeviceid);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset + 0 and maps SQL NULL to a null Long instead of
        // getLong's 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Device readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the row starting at column offset; e.g. with offset 5, devType
        // is read from column 6. Arguments are passed in ordinal order. Int and long columns are
        // NOT NULL in the schema, so they are read with no isNull check, while id and every String
        // column map SQL NULL to null.
        Device entity = new Device( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // devType
            cursor.getInt(offset + 2), // useType
            cursor.getInt(offset + 3), // partType
            cursor.getInt(offset + 4), // mailSocketPort
            cursor.getInt(offset + 5), // loginLevel
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // devUuid
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // appModel
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // model
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // brand
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // sp
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // soc
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // emmc
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // orderNum
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // deviceName
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // ipAddrStr
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // version
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // innerModel
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // innerVersion
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // hardversion
            cursor.getInt(offset + 20), // uCode
            cursor.getLong(offset + 21), // lastAccessDate
            cursor.getInt(offset + 22), // weight
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // bssid
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // ssid
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // wifiPwd
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // gpsid
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // edogModel
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // edogVersion
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // radarModel
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // radarVersion
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // updateUrlAction
            cursor.getInt(offset + 32), // supportMailSocket
            cursor.getLong(offset + 33), // sdCapacity
            cursor.getInt(offset + 34), // camCount
            cursor.getInt(offset + 35), // encodec
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36) // mstarDeviceid
        );
        // Returns a fresh object each call; nothing is cached here.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Device entity, int offset) {
        // Refills an existing entity in place from the row at offset. Every field is overwritten,
        // including the id, so any unsaved changes in the object are lost.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDevType(cursor.getInt(offset + 1));
        entity.setUseType(cursor.getInt(offset + 2));
        entity.setPartType(cursor.getInt(offset + 3));
        entity.setMailSocketPort(cursor.getInt(offset + 4));
        entity.setLoginLevel(cursor.getInt(offset + 5));
        entity.setDevUuid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAppModel(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setModel(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setBrand(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSp(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSoc(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setEmmc(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setOrderNum(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDeviceName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setIpAddrStr(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setVersion(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setInnerModel(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setInnerVersion(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setHardversion(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        // uCode, lastAccessDate and weight are read at offsets 20 to 22 with no null check because
        // their columns are NOT NULL; lastAccessDate uses getLong.
        entity.setUCode(cursor.getInt(offset + 20));
        entity.setLastAccessDate(cursor.getLong(offset + 21));
        entity.setWeight(cursor.getInt(offset + 22));
        entity.setBssid(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setSsid(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setWifiPwd(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setGpsid(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setEdogModel(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setEdogVersion(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setRadarModel(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setRadarVersion(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setUpdateUrlAction(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        // Columns 32 to 35 are NOT NULL primitives; sdCapacity uses getLong like lastAccessDate.
        entity.setSupportMailSocket(cursor.getInt(offset + 32));
        entity.setSdCapacity(cursor.getLong(offset + 33));
        entity.setCamCount(cursor.getInt(offset + 34));
        entity.setEncodec(cursor.getInt(offset + 35));
        entity.setMstarDeviceid(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(Device entity, long rowId) {
        // rowId is the row id returned by the insert. Because "_id" aliases the rowid, this makes
        // the entity's id equal its primary key. Storing it here is what lets a later update or
        // delete find the row.
        entity.setId(rowId);
        // Returns the same value boxed as the key, e.g. rowId 42 gives id 42 and key 42L.
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Device entity) {
        // A null entity yields a null key instead of a dereference.
        if(entity != null) {
            return entity.getId();
        } else {
            // Same result as for an entity whose id has never been set.
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Device entity) {
        // True once the entity has an id, for example after updateKeyAfterInsert or a read from
        // the database. A new, unsaved Device has no key.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run updates for Device, matching bindValues, which
        // always writes the id into parameter 1.
        return true;
    }
    
}
