/*
 * Finds and deletes stored DeviceCloud records by model or by UUID. It uses the DAO from
 * DalterexSDK's session, so that session must exist before this class is constructed. Each query
 * is limited to one row, so when several rows share a key, only one of them is returned or
 * deleted.
 */
package com.dalterex.app.core.modules.camera.db;

import com.dalterex.app.core.fw.db.gdao.DeviceCloudDao;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.DeviceCloud;

import app.data.store.BaseDao;

public class DeviceCloudDaoPlus extends BaseDao<DeviceCloud> {

    public DeviceCloudDaoPlus() {
        dao= DalterexSDK.daoSession.getDeviceCloudDao();
    }
    public DeviceCloud getByDeviceCloudModel(String model) {
        // Returns null when no row matches; deleteDeviceCloudByUuid checks for that before it
        // deletes.
        return dao.queryBuilder().where(DeviceCloudDao.Properties.Model.eq(model))
                .limit(1).build().unique();
    }
    public DeviceCloud getByDeviceCloudUuid(String uuid) {
        return dao.queryBuilder().where(DeviceCloudDao.Properties.Uuid.eq(uuid))
                .limit(1).build().unique();
    }

    public void deleteDeviceCloudByUuid(String uuid) {
        DeviceCloud deviceCloud=dao.queryBuilder().where(DeviceCloudDao.Properties.Uuid.eq(uuid))
                .limit(1).build().unique();
        if (deviceCloud != null) {
            dao.delete(deviceCloud);
        }
    }

}
