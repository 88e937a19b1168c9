/*
 * Holds one DAO for each of the nine entities, all tied to a single database. The constructor
 * first copies each DAO configuration from the map that AppDaoMaster filled. It then gives each
 * copy its own identity scope, builds the DAOs on those copies and registers each DAO under its
 * entity class. Registering lets the base class's generic insert, load and delete calls find the
 * right DAO by entity type. After construction, the DAOs can be read either through the public
 * final fields or through the getters, which return the same objects.
 */
package app.db.gen;

import com.dalterex.app.core.fw.db.gdao.AppBootScreenDao;
import com.dalterex.app.core.fw.db.gdao.ConfigInfoDao;
import com.dalterex.app.core.fw.db.gdao.DeviceCloudDao;
import com.dalterex.app.core.fw.db.gdao.DeviceDao;
import com.dalterex.app.core.fw.db.gdao.MessageDao;
import com.dalterex.app.core.fw.db.gdao.UserDao;
import com.dalterex.app.core.fw.db.gdao.VImageDao;
import com.dalterex.app.core.fw.db.gdao.VVideoDao;
import com.dalterex.app.core.fw.db.gdao.VersionDao;
import com.dalterex.app.core.modules.account.model.User;
import com.dalterex.app.core.modules.album.model.VImage;
import com.dalterex.app.core.modules.album.model.VVideo;
import com.dalterex.app.core.modules.base.model.ConfigInfo;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceCloud;
import com.dalterex.app.core.modules.msger.model.Message;
import com.dalterex.app.core.modules.skin.model.AppBootScreen;
import com.dalterex.app.core.modules.update.model.Version;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Session holding one DAO for each entity of the schema.
*/
public class AppDaoSession extends AbstractDaoSession {

    /**
     * These configurations belong to this session alone, because each one is cloned from the
     * master's shared entry. Each also carries the identity cache for its entity type.
     */
    public final DaoConfig userDaoConfig;
    public final DaoConfig vImageDaoConfig;
    public final DaoConfig vVideoDaoConfig;
    public final DaoConfig configInfoDaoConfig;
    public final DaoConfig deviceDaoConfig;
    public final DaoConfig deviceCloudDaoConfig;
    public final DaoConfig messageDaoConfig;
    public final DaoConfig appBootScreenDaoConfig;
    public final DaoConfig versionDaoConfig;

    /**
     * Each DAO is built once in the constructor and is final. Every caller of this session
     * therefore shares the same DAO and its identity cache.
     */
    public final UserDao userDao;
    public final VImageDao vImageDao;
    public final VVideoDao vVideoDao;
    public final ConfigInfoDao configInfoDao;
    public final DeviceDao deviceDao;
    public final DeviceCloudDao deviceCloudDao;
    public final MessageDao messageDao;
    public final AppBootScreenDao appBootScreenDao;
    public final VersionDao versionDao;

    /**
     * The map must hold an entry for every DAO class used below. If an entry is missing, get
     * returns null and the clone call throws a NullPointerException, so the session is never
     * created.
     */
    public AppDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone keeps one session's identity cache apart from other sessions and from the
        // master's template. Without it, all sessions on this map would share one cache.
        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        // Must run before the DAO is constructed from this config, because the DAO picks up the
        // identity scope from the config when it is created. With IdentityScopeType.None, the
        // config has no cache.
        userDaoConfig.initIdentityScope(type);

        vImageDaoConfig = daoConfigMap.get(VImageDao.class).clone();
        vImageDaoConfig.initIdentityScope(type);

        vVideoDaoConfig = daoConfigMap.get(VVideoDao.class).clone();
        vVideoDaoConfig.initIdentityScope(type);

        configInfoDaoConfig = daoConfigMap.get(ConfigInfoDao.class).clone();
        configInfoDaoConfig.initIdentityScope(type);

        deviceDaoConfig = daoConfigMap.get(DeviceDao.class).clone();
        deviceDaoConfig.initIdentityScope(type);

        deviceCloudDaoConfig = daoConfigMap.get(DeviceCloudDao.class).clone();
        deviceCloudDaoConfig.initIdentityScope(type);

        messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        messageDaoConfig.initIdentityScope(type);

        appBootScreenDaoConfig = daoConfigMap.get(AppBootScreenDao.class).clone();
        appBootScreenDaoConfig.initIdentityScope(type);

        versionDaoConfig = daoConfigMap.get(VersionDao.class).clone();
        versionDaoConfig.initIdentityScope(type);

        // All nine configs are fully prepared by this point. Each DAO also receives this session,
        // so it can work through the session during its own operations.
        userDao = new UserDao(userDaoConfig, this);
        vImageDao = new VImageDao(vImageDaoConfig, this);
        vVideoDao = new VVideoDao(vVideoDaoConfig, this);
        configInfoDao = new ConfigInfoDao(configInfoDaoConfig, this);
        deviceDao = new DeviceDao(deviceDaoConfig, this);
        deviceCloudDao = new DeviceCloudDao(deviceCloudDaoConfig, this);
        messageDao = new MessageDao(messageDaoConfig, this);
        appBootScreenDao = new AppBootScreenDao(appBootScreenDaoConfig, this);
        versionDao = new VersionDao(versionDaoConfig, this);

        // Keyed by entity class, not DAO class. A generic call such as insert(user) finds userDao
        // from user.getClass(). An entity type that is not registered here has no DAO for generic
        // calls.
        registerDao(User.class, userDao);
        registerDao(VImage.class, vImageDao);
        registerDao(VVideo.class, vVideoDao);
        registerDao(ConfigInfo.class, configInfoDao);
        registerDao(Device.class, deviceDao);
        registerDao(DeviceCloud.class, deviceCloudDao);
        registerDao(Message.class, messageDao);
        registerDao(AppBootScreen.class, appBootScreenDao);
        registerDao(Version.class, versionDao);
    }
    
    /**
     * Returns the same instance as the public field. Entities loaded through it stay in this
     * session's identity scope.
     */
    public UserDao getUserDao() {
        return userDao;
    }

    public VImageDao getVImageDao() {
        return vImageDao;
    }

    public VVideoDao getVVideoDao() {
        return vVideoDao;
    }

    public ConfigInfoDao getConfigInfoDao() {
        return configInfoDao;
    }

    public DeviceDao getDeviceDao() {
        return deviceDao;
    }

    public DeviceCloudDao getDeviceCloudDao() {
        return deviceCloudDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    public AppBootScreenDao getAppBootScreenDao() {
        return appBootScreenDao;
    }

    public VersionDao getVersionDao() {
        return versionDao;
    }

}
