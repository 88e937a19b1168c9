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

    @Test
    public void aPublishedBootScreenIsFetchedAndShownUntilWithdrawn() throws Exception {
        long now = System.currentTimeMillis();
        cloud.files.put("/res/skin/77.jpg", new byte[8000]);
        cloud.bootScreens.add(new JSONObject().put("resourceType", 5).put("id", 77).put("verCode", 1)
                .put("formatType", 2).put("url", cloud.url() + "/res/skin/77.jpg")
                .put("startTime", now - 60_000).put("endTime", now + 3_600_000).put("duration", 3));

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
        cloud.files.put("/res/skin/78.jpg", new byte[8000]);
        cloud.bootScreens.add(new JSONObject().put("resourceType", 5).put("id", 78).put("verCode", 1)
                .put("formatType", 2).put("url", cloud.url() + "/res/skin/78.jpg")
                .put("startTime", now + 3_600_000).put("endTime", now + 7_200_000).put("duration", 3));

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
