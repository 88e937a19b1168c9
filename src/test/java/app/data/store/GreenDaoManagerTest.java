package app.data.store;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.fw.db.gdao.VVideoDao;
import com.dalterex.app.core.modules.album.model.VVideo;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.model.ConfigInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
