package gyro.parse;

import android.app.Application;

import com.dalterex.app.core.modules.base.service.StorageMgr;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.PrintWriter;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A made-up 30 s gyro file (50 samples/s) of a camera mounted slightly tilted: driving (road
 * vibration) from 2 s to 18 s with 3 s of forward acceleration, then a 4 s left turn, then
 * parked. The parse finds both events and the trajectory; the cached track loads back by video
 * name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GyroTrackTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File gyroFile() throws Exception {
        File f = tmp.newFile("2024_0101_120000_001_gyro.txt");
        try (PrintWriter w = new PrintWriter(f)) {
            for (int i = 0; i < 1500; i++) {
                double t = i / 50.0, ax = 0, ay = 0.2, az = 10.0, yaw = 0;
                if (t >= 2 && t < 18) az += i % 2 == 0 ? 0.5 : -0.5;  // road vibration
                if (t >= 4 && t < 7) ax = 3.0;                   // 0.3 g forward
                if (t >= 12 && t < 16) { yaw = 0.6; ay = 2.0; }  // 0.6 rad/s to the left
                w.printf(Locale.ROOT, "%.3f %.3f %.3f %.4f %.4f %.4f%n", ax, ay, az, 0.0, 0.0, yaw);
            }
        }
        return f;
    }

    @Test
    public void findsEventsAndTrajectory() throws Exception {
        TrackDataSet track = new GyroDataParser().parseFile(gyroFile().getPath(), 1000L);
        assertEquals(1500, track.count);
        assertEquals(50, track.rate);
        assertEquals(1, track.accEvents.size());
        GyroEvent acc = track.accEvents.get(0);
        assertEquals(GyroEvent.Gyro_Event_Accelerate, acc.type);
        assertEquals(1000L + acc.startIndex * 20, acc.startTime);
        assertEquals(4.0, acc.startIndex / 50.0, 0.1);
        assertEquals(1, track.rotateEvents.size());
        GyroEvent turn = track.rotateEvents.get(0);
        assertEquals(GyroEvent.Gyro_Event_Turn_Left, turn.type);
        // 0.6 rad/s for 4 s is 2.4 rad
        assertEquals(Math.toDegrees(2.4), turn.total, 3);
        // the car moved: the trajectory left the origin
        assertTrue(Math.hypot(track.xPos[1499], track.yPos[1499]) > 1);
        // parked until the end of the file: the trajectory stays where the car stopped
        assertEquals(track.xPos[950], track.xPos[1499], 0);
        assertEquals(track.yPos[950], track.yPos[1499], 0);
        // the event covering a sample is what the overlay shows at that moment
        assertEquals(GyroEvent.Gyro_Event_Accelerate, track.sampleAt(250).type);
        assertEquals(GyroEvent.Gyro_Event_Turn_Left, track.sampleAt(700).type);
        assertNull(track.sampleAt(100));
    }

    @Test
    public void cachedTrackLoadsByVideoName() throws Exception {
        StorageMgr.USER_AR_PATH = tmp.newFolder("ar").getPath() + "/";
        assertFalse(TrackDataLoader.hasCachedData("/CARDV/MOVIE/2024_0101_120000_001.MP4"));
        assertTrue(TrackDataLoader.parseGyroFile(gyroFile().getPath(), "2024_0101_120000_001.MP4", 1000L));
        assertTrue(TrackDataLoader.isTrackLoaded("/CARDV/MOVIE/2024_0101_120000_001.MP4"));
        TrackDataSet loaded = TrackDataLoader.load("/sdcard/Video/2024_0101_120000_001.MP4");
        assertEquals(1500, loaded.count);
        assertEquals(50, loaded.rate);
        assertEquals(1000L, loaded.startTime);
        assertEquals(GyroEvent.Gyro_Event_Turn_Left, loaded.sampleAt(700).type);
        assertNull(TrackDataLoader.load("/sdcard/Video/other.MP4"));
        // a file without six-column samples gives no track
        File empty = tmp.newFile("empty_gyro.txt");
        assertFalse(TrackDataLoader.parseGyroFile(empty.getPath(), "x.MP4", 0L));
    }
}
