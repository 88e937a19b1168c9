/*
 * Declares the database schema for greenDAO. It registers one DAO class per entity table and
 * creates or drops all of those tables in a fixed order. Sessions built from it share the master's
 * database and DAO configuration map. DevOpenHelper builds every table on a fresh database;
 * subclasses of it still have to supply the upgrade path.
 */
package app.db.gen;

import android.content.Context;
import android.util.Log;

import com.dalterex.app.core.fw.db.gdao.AppBootScreenDao;
import com.dalterex.app.core.fw.db.gdao.ConfigInfoDao;
import com.dalterex.app.core.fw.db.gdao.DeviceCloudDao;
import com.dalterex.app.core.fw.db.gdao.DeviceDao;
import com.dalterex.app.core.fw.db.gdao.MessageDao;
import com.dalterex.app.core.fw.db.gdao.UserDao;
import com.dalterex.app.core.fw.db.gdao.VImageDao;
import com.dalterex.app.core.fw.db.gdao.VVideoDao;
import com.dalterex.app.core.fw.db.gdao.VersionDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class AppDaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to the master and to DevOpenHelper. When the stored database version is lower
     * than this value, the open helper's upgrade path runs instead of onCreate.
     */
    public static final int SCHEMA_VERSION = 23;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Runs the same nine DAOs in the same order as the drop method and the constructor below.
        // A table added to the schema needs a line in all three places.
        UserDao.createUserTable(db, ifNotExists);
        VImageDao.createTable(db, ifNotExists);
        VVideoDao.createTable(db, ifNotExists);
        ConfigInfoDao.createTable(db, ifNotExists);
        DeviceDao.createTable(db, ifNotExists);
        DeviceCloudDao.createTable(db, ifNotExists);
        MessageDao.createMessageTable(db, ifNotExists);
        AppBootScreenDao.createTable(db, ifNotExists);
        VersionDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists false, a table that does not exist makes the drop fail; with true, it is
        // skipped.
        UserDao.dropUserTable(db, ifExists);
        VImageDao.dropTable(db, ifExists);
        VVideoDao.dropTable(db, ifExists);
        ConfigInfoDao.dropTable(db, ifExists);
        DeviceDao.dropTable(db, ifExists);
        DeviceCloudDao.dropTable(db, ifExists);
        MessageDao.dropMessageTable(db, ifExists);
        AppBootScreenDao.dropTable(db, ifExists);
        VersionDao.dropTable(db, ifExists);
    }

    /**
     * Registering a DAO class builds its DaoConfig into daoConfigMap. AppDaoSession later looks up
     * each of these nine entries and would get null for any class left out here.
     */
    public AppDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(UserDao.class);
        registerDaoClass(VImageDao.class);
        registerDaoClass(VVideoDao.class);
        registerDaoClass(ConfigInfoDao.class);
        registerDaoClass(DeviceDao.class);
        registerDaoClass(DeviceCloudDao.class);
        registerDaoClass(MessageDao.class);
        registerDaoClass(AppBootScreenDao.class);
        registerDaoClass(VersionDao.class);

    }

    @Override
    public AppDaoSession newSession() {
        // Uses the Session identity scope, so within one session loading the same key twice
        // returns the same cached entity object.
        return new AppDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public AppDaoSession newSession(IdentityScopeType type) {
        // Passing IdentityScopeType.None gives a session with no entity cache. Every load then
        // builds a new object.
        return new AppDaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class DevOpenHelper extends DatabaseOpenHelper {
        public DevOpenHelper(Context context, String name) {
            // The database name chooses the file on the device. Stores that use different names
            // hold separate copies of every table.
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false because onCreate only runs on a database that has no schema
            // yet, so no table can already be there.
            createAllTables(db, false);
        }
    }
}
