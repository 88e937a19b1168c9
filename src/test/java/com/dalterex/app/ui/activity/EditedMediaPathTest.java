package com.dalterex.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalterex.app.core.modules.album.model.VBaseFile;
import com.dalterex.app.core.modules.base.service.StorageMgr;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lib.kit.app.core.data.codec.CodecSupport;

/** Where the editors put their results, so the album can register them. */
@RunWith(RobolectricTestRunner.class)
public class EditedMediaPathTest {
    private final String imagePath = StorageMgr.USER_IMG_PATH;
    private final String videoPath = StorageMgr.USER_VIDEO_PATH;

    @After
    public void restore() {
        // the app's folders, as its start laid them out for the later tests
        StorageMgr.USER_IMG_PATH = imagePath;
        StorageMgr.USER_VIDEO_PATH = videoPath;
    }

    @Test
    public void editedImageIsAJpegInTheUserFolderUnderTheSourceName() {
        StorageMgr.USER_IMG_PATH = "/media/";
        ImageEditActivity activity = Robolectric.buildActivity(ImageEditActivity.class).get();
        String path = activity.toStoragePath("/cam/2024_0101_120000_F.JPG");
        assertTrue(path, path.startsWith("/media/2024_0101_120000_F_") && path.endsWith(".jpg"));
        assertEquals(VBaseFile.MEDIA_TYPE_IMAGE, CodecSupport.getMediaType(path));
    }

    @Test
    public void editedVideoKeepsTheUserFolderTheSourceNameAndGivesTheLength() {
        StorageMgr.USER_VIDEO_PATH = "/media/";
        String plain = CodecSupport.buildName("/tmp/a.MP4", 12);
        String sport = CodecSupport.buildSportName("/tmp/a.MP4", 12);
        assertTrue(plain, plain.startsWith("/media/a_") && plain.endsWith("_12s.MP4") && !plain.contains("sport"));
        assertTrue(sport, sport.startsWith("/media/a_sport_") && sport.endsWith("_12s.MP4"));
        assertEquals(VBaseFile.MEDIA_TYPE_VIDEO, CodecSupport.getMediaType(plain));
    }
}
