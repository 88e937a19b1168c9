/*
 * Reads and updates stored Device records through the DAO from DalterexSDK's session, which must
 * exist before this class is constructed. Lookups go by newest LastAccessDate or by devUuid. The
 * update methods copy a single value from an in-memory device onto the stored row.
 */
package com.dalterex.app.core.modules.camera.db;

import com.dalterex.app.core.fw.db.gdao.DeviceDao;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;

import app.data.store.BaseDao;
import app.util.TextCheckUtils;

import java.util.List;

public class DeviceDaoPlus extends BaseDao<Device> {

    public DeviceDaoPlus() {
        dao=DalterexSDK.daoSession.getDeviceDao();
    }
    public Device getLastAccessedDevice() {

        // Sorting newest first makes the single returned row the most recently accessed device.
        return dao.queryBuilder().orderDesc(DeviceDao.Properties.LastAccessDate).limit(1).build().unique();
    }

    public void updateCamCount(Device dev){
        // Only camCount is copied, so the other fields of the stored row keep their saved values.
        // A device with no stored row is ignored.
        Device model = dao.queryBuilder().where(DeviceDao.Properties.DevUuid.eq(dev.devUuid)).limit(1).unique();
        if(model != null){
            model.camCount = dev.camCount;
            dao.save(model);
        }
    }

    public void updateSdCapacity(Device dev){
        Device model = dao.queryBuilder().where(DeviceDao.Properties.DevUuid.eq(dev.devUuid)).limit(1).unique();
        if(model != null){
            model.sdCapacity = dev.sdCapacity;
            dao.save(model);
        }
    }

    public void save(List<Device> devices) {
        // The whole list is saved in one transaction.
        dao.saveInTx(devices);
    }

    public List<Device> getDevicesOrderByAccessDate() {
        return dao.queryBuilder().orderDesc(DeviceDao.Properties.LastAccessDate).build().list();
    }
    public int updateLastLoginByBssid(Device dev) {
        // Returns 1 for a device with a non-blank bssid and 0 otherwise, without touching the
        // database.
        int effectCount=0;
        if(dev != null && !TextCheckUtils.isBlank(dev.bssid)){
            effectCount = 1;
        }
        return effectCount;
    }
}
