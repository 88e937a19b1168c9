/*
 * Runs queries on the image table through the shared DAO session. It covers lookup and delete by
 * local path, newest-first paging by creation time, and listing and counting rows with make type
 * 1. Paging takes two calls: findTopCount returns the newest rows, then findMoreCount takes the
 * oldest creation time seen so far and returns the next older block.
 */
package com.dalterex.app.core.modules.album.db;

import com.dalterex.app.core.fw.db.gdao.VImageDao;
import com.dalterex.app.core.modules.album.model.VImage;
import com.dalterex.app.core.modules.base.DalterexSDK;

import app.data.store.BaseDao;

import java.util.List;

public class VImageDaoPlus extends BaseDao<VImage> {

    public VImageDaoPlus() {
        this.dao = DalterexSDK.daoSession.getVImageDao();
    }


    /**
     * Deletes at most the single row findByLocalPath returns, and nothing when no row matches.
     */
    public void deleteByLocalPath(String localPath) {
        VImage warn = findByLocalPath(localPath);
        if (warn != null) {
            this.dao.delete(warn);
        }
    }


    public VImage findByLocalPath(String localPath) {
        return this.dao.queryBuilder()
                .where(VImageDao.Properties.LocalUrl.eq(localPath))
                .limit(1)
                .unique();
    }

    /**
     * lt keeps only rows strictly older than lastTime. With rows at 50, 40, 40 and 30,
     * findTopCount(2) returns 50 and one 40; findMoreCount(2, 40) then returns only 30, so the
     * other row at 40 is never paged.
     */
    public List<VImage> findMoreCount(final int count, final long lastTime) {
        List<VImage> list = this.dao.queryBuilder()
                .where(VImageDao.Properties.CreateTime
                        .lt(Long.valueOf(lastTime)))
                .orderDesc(VImageDao.Properties.CreateTime)
                .limit(count)
                .list();
        return list;
    }

    public List<VImage> findTopCount(final int count) {
        return this.dao.queryBuilder()
                .orderDesc(VImageDao.Properties.CreateTime)
                .limit(count)
                .list();
    }

    public List<VImage> findWarnImage() {
        return this.dao.queryBuilder()
                .where(VImageDao.Properties.MakeType
                        .eq(1))
                .orderDesc(VImageDao.Properties.CreateTime)
                .list();
    }

    /**
     * Counts the same make type 1 rows that findWarnImage lists.
     */
    public long findWarnImageCount() {
        return this.dao.queryBuilder()
                .where(VImageDao.Properties.MakeType
                        .eq(1))
                .count();
    }


}
