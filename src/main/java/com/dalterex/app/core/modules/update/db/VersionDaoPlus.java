package com.dalterex.app.core.modules.update.db;

import com.dalterex.app.core.fw.db.gdao.VersionDao;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.update.model.Version;

import app.data.store.BaseDao;

import java.util.List;

/**
 * Takes its DAO from DalterexSDK.daoSession, which must be open before construction.
 */
public class VersionDaoPlus extends BaseDao<Version> {

    public VersionDaoPlus() {
        dao = DalterexSDK.daoSession.getVersionDao();
    }

    /**
     * 根据模块类型来查询对应的升级数据状态集合
     *
     * @param category 升级模块类型
     */
    public List<Version> findVersionsByCategory(int category) {
        // Returns an empty list when no row matches.
        return dao.queryBuilder().where(VersionDao.Properties.Category.eq(category)).build().list();
    }

    /**
     * 根据模块型号获取对应的升级记录
     *
     * @param model
     */
    public Version findVersion(String model) {
        // limit(1) keeps unique() from seeing several rows. Returns null when none match.
        return dao.queryBuilder().where(VersionDao.Properties.Model.eq(model)).limit(1).build().unique();
    }

}
