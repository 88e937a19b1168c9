/*
 * Opens the greenDAO database for the current app mode and returns a session on it; the file name
 * is the mode's name plus .db. When the stored schema version differs, the helper's onUpgrade runs
 * its parent logic and then migrate. migrate passes the listed DAO classes to MigrationHelper,
 * with callbacks that create or drop all tables through AppDaoMaster.
 */
package app.data.store;

import android.content.Context;

import com.dalterex.app.core.fw.db.gdao.AppBootScreenDao;
import com.dalterex.app.core.fw.db.gdao.ConfigInfoDao;
import com.dalterex.app.core.fw.db.gdao.DeviceCloudDao;
import com.dalterex.app.core.fw.db.gdao.DeviceDao;
import com.dalterex.app.core.fw.db.gdao.MessageDao;
import com.dalterex.app.core.fw.db.gdao.VImageDao;
import com.dalterex.app.core.fw.db.gdao.VVideoDao;
import com.dalterex.app.core.fw.db.gdao.VersionDao;
import com.dalterex.app.core.modules.base.DalterexSDK;

import app.db.gen.AppDaoMaster;
import app.db.gen.AppDaoMaster.DevOpenHelper;
import app.db.gen.AppDaoSession;
import app.threads.Logger;

import org.greenrobot.greendao.database.Database;

public class GreenDaoManager {

    public static final String TAG = "GreenDaoMgr";

    // 数据库文件名按应用模式区分
    public final String dbName = DalterexSDK.appMode.name() + ".db";
    /**
     * Holds the helper from the latest createSession; each call replaces it with a new one.
     */
    public DevOpenHelper openHelper;

    public AppDaoSession createSession(Context context) {
        //获取数据库
        openHelper = new DevOpenHelper(context, dbName) {
            @Override
            public void onUpgrade(Database db, int oldVersion, int newVersion) {
                // The parent upgrade runs first, and migrate follows on the same database handle.
                super.onUpgrade(db, oldVersion, newVersion);
                Logger.log(GreenDaoManager.TAG, "update version:" + oldVersion + " to " + newVersion);
                migrate(db, oldVersion, newVersion);
            }
        };
        //获取数据库对象
        Database db = openHelper.getWritableDb();
        //创建GreenDao实体类管理对象
        AppDaoMaster daoMaster = new AppDaoMaster(db);
        //获取manager对象以便于进行数据库的增删改查操作
        return daoMaster.newSession();
    }


    /**
     * 升级时迁移所有表
     **/
    public void migrate(Database db, int oldVersion, int newVersion) {
        Logger.log(TAG, "update version:" + oldVersion + " to " + newVersion);
        // MigrationHelper gets the table-create and table-drop steps as callbacks, together with
        // every DAO class whose table should be migrated; a table left out of this list is not
        // passed on.
        MigrationHelper.migrateTables(db, new MigrationHelper.SchemaAction() {
            @Override
            public void create(Database db, boolean ifNotExists) {
                AppDaoMaster.createAllTables(db, ifNotExists);
            }

            @Override
            public void drop(Database db, boolean ifExists) {
                AppDaoMaster.dropAllTables(db, ifExists);
            }
        }, AppBootScreenDao.class, ConfigInfoDao.class, DeviceCloudDao.class,
                MessageDao.class, DeviceDao.class, VersionDao.class, VImageDao.class, VVideoDao.class);
    }
}
