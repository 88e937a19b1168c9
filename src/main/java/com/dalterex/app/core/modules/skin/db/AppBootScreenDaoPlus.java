/*
 * greenDAO queries over the stored boot screen ads. It finds a row by its server id, or the newest
 * ad that is enabled and whose time window contains the current time. Each query returns null when
 * nothing matches.
 */
package com.dalterex.app.core.modules.skin.db;

import com.dalterex.app.core.fw.db.gdao.AppBootScreenDao;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.skin.model.AppBootScreen;

import app.data.store.BaseDao;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class AppBootScreenDaoPlus extends BaseDao<AppBootScreen> {

	public AppBootScreenDaoPlus() {
		// DalterexSDK.daoSession must be open before this is constructed.
		dao = DalterexSDK.daoSession.getAppBootScreenDao();

	}

	/**
	 * limit(1) ensures unique() sees at most one row even if the same remote id was stored twice.
	 */
	public AppBootScreen findByRemoteId(final long pRemoteId) {
		return dao.queryBuilder().where(
				AppBootScreenDao.Properties.RemoreId.eq(pRemoteId))
				.limit(1).unique();
	}
	
	/**
	 * 目前只能查找可用的广告页；
	 * 可用：
	 * IsUse:==1、要当前时间 >= startTime、要当前时间 <= endTime
	 */
	public AppBootScreen findLastestValidOne() {
		long now = System.currentTimeMillis();

		QueryBuilder<AppBootScreen> qb = dao.queryBuilder();
		qb.where(AppBootScreenDao.Properties.IsUse.eq(1));

		// Both bounds are inclusive, so an ad is valid at exactly startTime and at exactly
		// endTime.
		qb.where(qb.and(AppBootScreenDao.Properties.StartTime.le(now), AppBootScreenDao.Properties.EndTime.ge(now)));

		// Among valid ads, the one with the highest local Id is chosen.
		qb.orderDesc(AppBootScreenDao.Properties.Id)
				.limit(1);
		Query query = qb.build();
		return (AppBootScreen) query.unique();
	}
}
