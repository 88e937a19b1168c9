package app.data.store;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.fw.db.gdao.VVideoDao;
import com.dalterex.app.core.modules.album.db.VVideoDaoPlus;
import com.dalterex.app.core.modules.album.model.VBaseFile;
import com.dalterex.app.core.modules.album.model.VVideo;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.model.ConfigInfo;
import com.dalterex.app.core.modules.camera.db.DeviceDaoPlus;
import com.dalterex.app.core.modules.camera.model.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.db.gen.AppDaoSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GreenDaoManagerTest {

    private AppDaoSession open(GreenDaoManager manager) {
        DalterexSDK.appMode = AppMode.Viidure;
        return manager.createSession(RuntimeEnvironment.getApplication());
    }

    @Test
    public void rowsRoundTripThroughTheDaos() {
        AppDaoSession session = open(new GreenDaoManager());
        ConfigInfo config = new ConfigInfo(null, 1, 0, "en", "US", "24", "km/h", true, 1024L, "/sdcard/app", 3, 0, true, 2);
        long id = session.getConfigInfoDao().insert(config);
        ConfigInfo read = open(new GreenDaoManager()).getConfigInfoDao().load(id);
        assertEquals("en", read.language);
        assertEquals("km/h", read.speedUnit);
        assertEquals(2, read.autoDownImg);

        VVideo video = new VVideo(800, 1L, 2L, 3L, null, "/sdcard/a.mp4", "http://cam/a.mp4", "a.mp4", 0, 99L, 1,
                2, false, 0, "", "", "", 1234L, "/t.jpg", 0);
        session.getVVideoDao().insert(video);
        List<VVideo> found = session.getVVideoDao().queryBuilder()
                .where(VVideoDao.Properties.LocalUrl.eq("/sdcard/a.mp4")).list();
        assertEquals(1, found.size());
        assertEquals(1234L, found.get(0).createTime);
        assertEquals(3L, found.get(0).duration);
    }

    @Test
    public void upgradeKeepsTheRows() {
        GreenDaoManager manager = new GreenDaoManager();
        AppDaoSession session = open(manager);
        session.getVVideoDao().insert(new VVideo(0, 0L, 0L, 7L, null, "/sdcard/b.mp4", null, "b.mp4", 0, 1L, 0,
                2, false, 0, null, null, null, 5L, null, 0));
        manager.migrate(session.getDatabase(), 22, 23);
        List<VVideo> all = open(new GreenDaoManager()).getVVideoDao().loadAll();
        assertEquals(1, all.size());
        assertEquals("/sdcard/b.mp4", all.get(0).localUrl);
        assertTrue(all.get(0).id > 0);
    }

    @Test
    public void theCamerasCountAndCardSizeUpdateItsStoredRow() {
        AppDaoSession before = DalterexSDK.daoSession;
        DalterexSDK.appMode = AppMode.Viidure;
        AppDaoSession session = DalterexSDK.daoSession = open(new GreenDaoManager());
        try {
            Device stored = new Device();
            stored.devUuid = "CAM-1";
            session.getDeviceDao().insert(stored);
            // the camera as a connection reads it, not the stored row
            Device read = new Device();
            read.devUuid = "CAM-1";
            read.camCount = 2;
            read.sdCapacity = 64L << 30;
            DeviceDaoPlus devices = new DeviceDaoPlus();
            devices.updateCamCount(read);
            devices.updateSdCapacity(read);

            List<Device> rows = open(new GreenDaoManager()).getDeviceDao().loadAll();
            assertEquals(1, rows.size());
            assertEquals(2, rows.get(0).camCount);
            assertEquals(64L << 30, rows.get(0).sdCapacity);
        } finally {
            DalterexSDK.daoSession = before;
        }
    }

    @Test
    public void theVideoPagesLeaveOutUrgentRecordings() {
        AppDaoSession before = DalterexSDK.daoSession;
        DalterexSDK.appMode = AppMode.Viidure;
        AppDaoSession session = DalterexSDK.daoSession = open(new GreenDaoManager());
        try {
            // loop recordings at 4000, 2000 and 1000, an urgent one (make type 1) at 3000
            long[] times = {4000L, 3000L, 2000L, 1000L};
            for (long time : times) {
                session.getVVideoDao().insert(new VVideo(0, 0L, 0L, 1L, null, "/sdcard/" + time + ".mp4", null, time + ".mp4", 0,
                        1L, time == 3000L ? 1 : 0, 2, false, 0, null, null, null, time, null, 0));
            }
            VVideoDaoPlus videos = new VVideoDaoPlus();
            assertEquals(3, videos.findNotWarnVideoCount());
            List<VVideo> first = videos.findTopCount(1);
            List<VVideo> more = videos.findMoreCount(10, first.get(0).getCreateTime());
            List<Long> shown = new ArrayList<>();
            for (VBaseFile f : first) shown.add(f.getCreateTime());
            for (VBaseFile f : more) shown.add(f.getCreateTime());
            assertEquals(List.of(4000L, 2000L, 1000L), shown);
        } finally {
            DalterexSDK.daoSession = before;
        }
    }
}
