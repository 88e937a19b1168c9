package com.dalterex.app.core.modules.base.db;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.model.ConfigInfo;

import app.data.store.BaseDao;

/**
 * Takes its DAO from DalterexSDK.daoSession, which must be open before construction.
 */
public class ConfigDaoPlus extends BaseDao<ConfigInfo> {

    public ConfigDaoPlus() {
        dao = DalterexSDK.daoSession.getConfigInfoDao();
    }
}
