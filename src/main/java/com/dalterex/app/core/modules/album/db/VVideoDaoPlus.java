/*
 * Runs queries on the video table through the shared DAO session, splitting rows by make type into
 * three groups: type 1, type 10, and every other type. Each group has a newest-first first page
 * (findTop…), an older page keyed on a creation time (findMore…), and a count, and type 1 also has
 * an unlimited list. Every list result passes through handleVVideoDateExp, which can save repaired
 * rows, so these reads may write. The count queries skip that step.
 */
package com.dalterex.app.core.modules.album.db;

import com.dalterex.app.core.fw.db.gdao.VVideoDao;
import com.dalterex.app.core.modules.album.model.VVideo;
import com.dalterex.app.core.modules.base.DalterexSDK;

import app.data.store.BaseDao;

import java.util.List;

public class VVideoDaoPlus extends BaseDao<VVideo> {

    public VVideoDaoPlus() {
        this.dao = DalterexSDK.daoSession.getVVideoDao();
    }


    /**
     * Deletes at most the single row findByLocalPath returns, and nothing when no row has that
     * path.
     */
    public void deleteByLocalPath(String localPath) {
        VVideo video = findByLocalPath(localPath);
        if (video != null) {
            dao.delete(video);
        }
    }

    public long findAudioCount() {
        return this.dao.queryBuilder()
                .where(VVideoDao.Properties.MakeType
                        .eq(10))
                .count();
    }

    /**
     * limit(1) before unique() returns one row even when several share the path, and null when
     * none does.
     */
    public VVideo findByLocalPath(String localPath) {
        return this.dao.queryBuilder()
                .where(VVideoDao.Properties.LocalUrl.eq(localPath))
                .limit(1)
                .unique();
    }

    /**
     * Next page of type 10 rows strictly older than lastTime. Pass the creation time of the last
     * row of the previous page; rows sharing exactly that time are skipped.
     */
    public List<VVideo> findMoreAudioCount(final int count, final long lastTime) {
        return handleVVideoDateExp(dao.queryBuilder()
                .where(VVideoDao.Properties.MakeType
                                .eq(10),
                        VVideoDao.Properties.CreateTime
                                .lt(Long.valueOf(lastTime)))
                .orderDesc(VVideoDao.Properties.CreateTime)
                .limit(count)
                .list());
    }

    /**
     * Page of rows of any make type except 1 and 10, created strictly before lastTime, newest first.
     */
    public List<VVideo> findMoreCount(final int count, final long lastTime) {
        // Continues from findTopCount: if that returned rows created at 90 and 80,
        // findMoreCount(count, 80) returns up to count rows created before 80.
        List<VVideo> list =
                handleVVideoDateExp(this.dao.queryBuilder()
                        .where(VVideoDao.Properties.CreateTime
                                        .lt(Long.valueOf(lastTime)),
                                VVideoDao.Properties.MakeType
                                        .notEq(1),
                                VVideoDao.Properties.MakeType
                                        .notEq(10))
                        .orderDesc(VVideoDao.Properties.CreateTime)
                        .limit(count)
                        .list());


        return list;
    }

    /**
     * Same paging as findMoreAudioCount, for type 1 rows.
     */
    public List<VVideo> findMoreWarnVideoCount(final int count, final long lastTime) {
        return handleVVideoDateExp(this.dao.queryBuilder()
                .where(VVideoDao.Properties.MakeType
                                .eq(1),
                        VVideoDao.Properties.CreateTime
                                .lt(Long.valueOf(lastTime)))
                .orderDesc(VVideoDao.Properties.CreateTime)
                .limit(count)
                .list());
    }

    /**
     * Counts exactly the rows that findTopCount and findMoreCount page through, so it can bound
     * the total number of pages.
     */
    public long findNotWarnVideoCount() {
        return this.dao.queryBuilder()
                .where(VVideoDao.Properties.MakeType
                                .notEq(1),
                        VVideoDao.Properties.MakeType
                                .notEq(10))
                .count();
    }

    public List<VVideo> findTopAudio(final int count) {
        return handleVVideoDateExp(this.dao.queryBuilder()
                .where(VVideoDao.Properties.MakeType.eq(10))
                .orderDesc(VVideoDao.Properties.CreateTime)
                .limit(count)
                .list());
    }

    public List<VVideo> findTopCount(final int count) {
        List<VVideo> list =
                handleVVideoDateExp(this.dao.queryBuilder()
                        .where(VVideoDao.Properties.MakeType
                                        .notEq(1),
                                VVideoDao.Properties.MakeType
                                        .notEq(10))
                        .orderDesc(VVideoDao.Properties.CreateTime)
                        .limit(count)
                        .list());


        return list;
    }

    public List<VVideo> findTopWarnVideo(final int count) {
        return handleVVideoDateExp(this.dao.queryBuilder()
                .where(VVideoDao.Properties.MakeType
                        .eq(1))
                .orderDesc(VVideoDao.Properties.CreateTime)
                .limit(count).list());
    }

    /**
     * Loads every type 1 row with no limit, so any row with a negative time in the whole group is
     * repaired and saved in this one call.
     */
    public List<VVideo> findWarnVideo() {
        return handleVVideoDateExp(this.dao.queryBuilder()
                .where(VVideoDao.Properties.MakeType
                        .eq(1))
                .orderDesc(VVideoDao.Properties.CreateTime)
                .list());
    }

    public long findWarnVideoCount() {
        return this.dao.queryBuilder()
                .where(VVideoDao.Properties.MakeType
                        .eq(1))
                .count();
    }

    // Replaces invalid (negative) creation times with the current time and persists them
    private List<VVideo> handleVVideoDateExp(List<VVideo> list) {
        long now = System.currentTimeMillis();
        if (list != null && list.size() > 0) {
            for (final VVideo video : list) {
                // Repair happens after the query has sorted the list, so a row with a negative
                // time sits at the end of a newest-first page yet now holds the latest time. Every
                // row repaired in one call gets the same now value and is saved through the
                // inherited save, one row at a time. Null or empty lists are returned as given.
                if (video.getCreateTime() < 0) {
                    video.setCreateTime(now);
                    save(video);
                }
            }
        }
        return list;
    }
}
