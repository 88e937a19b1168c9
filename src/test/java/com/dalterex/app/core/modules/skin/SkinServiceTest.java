package com.dalterex.app.core.modules.skin;

import android.app.Application;

import com.dalterex.app.core.modules.AppStart;
import com.dalterex.app.core.modules.skin.model.AppBootScreen;
import com.dalterex.app.core.modules.skin.service.SkinService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.function.BooleanSupplier;

import standin.cloud.StandInCloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The boot screen from the stand-in cloud. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SkinServiceTest {

    private StandInCloud cloud;
    private SkinService skin;

    @Before
    public void setUp() throws Exception {
        cloud = AppStart.cloud();
        cloud.bootScreens.clear();
        cloud.skinErrorCode = 0;
        skin = AppStart.start().skinService;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The cloud publishes boot screen "id", shown from start to end, its 8000-byte picture on the cloud. */
    private void publish(int id, long start, long end) throws Exception {
        cloud.files.put("/res/skin/" + id + ".jpg", new byte[8000]);
        cloud.bootScreens.add(new JSONObject().put("resourceType", 5).put("id", id).put("verCode", 1)
                .put("formatType", 2).put("url", cloud.url() + "/res/skin/" + id + ".jpg")
                .put("startTime", start).put("endTime", end).put("duration", 3));
    }

    @Test
    public void aPublishedBootScreenIsFetchedAndShownUntilWithdrawn() throws Exception {
        long now = System.currentTimeMillis();
        publish(77, now - 60_000, now + 3_600_000);

        skin.checkBootScreenRes();
        // the start's own check may still be fetching the same file: wait for the whole of it
        waitFor(() -> skin.hasSplashNeedShow() != null
                && new File(skin.hasSplashNeedShow().getAdResLocalPath()).length() == 8000);
        assertEquals(77, skin.hasSplashNeedShow().getRemoreId());

        cloud.skinErrorCode = 524290;
        skin.checkBootScreenRes();
        waitFor(() -> skin.hasSplashNeedShow() == null);
        assertNull(skin.appBootScreenDao.findLastestValidOne());
    }

    @Test
    public void aBootScreenPublishedAheadIsNotShownBeforeItsTime() throws Exception {
        long now = System.currentTimeMillis();
        publish(78, now + 3_600_000, now + 7_200_000);

        skin.checkBootScreenRes();
        // stored and fetched ahead of its time, but not shown yet
        waitFor(() -> {
            AppBootScreen row = skin.appBootScreenDao.findByRemoteId(78);
            return row != null && row.getAdResLocalPath() != null && new File(row.getAdResLocalPath()).length() == 8000;
        });
        assertNull(skin.appBootScreenDao.findLastestValidOne());
        assertNull(skin.hasSplashNeedShow());
    }
}
