package com.dalterex.app.core.modules.msger.db;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.msger.model.Message;

import app.data.store.BaseDao;

/**
 * Takes its DAO from DalterexSDK.daoSession, which must be open before construction.
 */
public class MessageDaoPlus extends BaseDao<Message> {

    public MessageDaoPlus() {
        dao = DalterexSDK.daoSession.getMessageDao();
    }
}
