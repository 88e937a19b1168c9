/*
 * greenDAO queries on the User table: checking whether a username exists, loading a user by
 * username, and loading the user with the latest LoginServerTime.
 */
package com.dalterex.app.core.modules.account.db;

import com.dalterex.app.core.fw.db.gdao.UserDao;
import com.dalterex.app.core.modules.account.model.User;
import com.dalterex.app.core.modules.base.DalterexSDK;

import org.greenrobot.greendao.query.Query;

import app.data.store.BaseDao;

public class UserDaoPlus extends BaseDao<User> {
  public UserDaoPlus() {
    // DalterexSDK.daoSession must be initialized before this is constructed.
    dao = DalterexSDK.daoSession.getUserDao();
  }

  public boolean isExist(String username) {
    long count = dao.queryBuilder()
        .where(UserDao.Properties.Username.eq(username))
        .count();
    return count > 0;
  }

  public User queryByUsername(String username) {
    Query<User> query = dao.queryBuilder()
        .where(UserDao.Properties.Username.eq(username))
        .limit(1)
        .build();
    // unique() returns null when no row matches, and limit(1) keeps it from failing when several
    // rows share the username.
    return query.unique();
  }

  public User queryLastUser() {
    Query<User> query = dao.queryBuilder()
        .orderDesc(UserDao.Properties.LoginServerTime)
        .limit(1)
        .build();
    // Sorting LoginServerTime in descending order and taking one row gives the most recent login;
    // an empty table yields null.
    return query.unique();
  }
}
