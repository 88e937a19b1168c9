package app.ai.cardet.parse;

import android.app.Application;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.libs.ai.CarDetectLib;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.StorageMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertFalse;

/**
 * Car detection needs its native detector and its model (kept hidden, none here): without them a
 * downloaded or scanned video is passed over, with no model looked for and no result files.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CarVideoParserTest {

    @Test
    public void withoutTheDetectorAVideoIsPassedOver() throws Exception {
        DalterexSDK.appMode = AppMode.Viidure;
        StorageMgr.reInitGlobalPath(RuntimeEnvironment.getApplication());
        File video = new File(StorageMgr.USER_VIDEO_PATH, "2024_0214_081530.MP4");
        Files.write(video.toPath(), new byte[4096]);

        CarVideoParser parser = CarVideoParser.getInstance();
        parser.parseVideo(video.getPath());
        parser.reset();

        assertFalse(CarDetectLib.libLoaded);
        String[] results = CarDetUtils.getArPaths(video.getPath());
        assertFalse(new File(results[0]).exists());
        assertFalse(new File(results[1]).exists());
        assertFalse(new File(CarVideoParser.DEST_FILE_NAME + CarVideoParser.NETWORK_FILE_NAME).exists());
    }
}
