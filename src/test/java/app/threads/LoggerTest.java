package app.threads;

import android.app.Application;
import android.util.Log;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoggerTest {

    @After
    public void reset() {
        Logger.setLevel(Log.VERBOSE);
    }

    @Test
    public void releaseLevelDropsDebugAndKeepsInfoAndErrors() {
        Logger.setLevel(Log.INFO);
        Logger.debug("LT", "hidden");
        Logger.verbose("LT", "hidden too");
        Logger.info("LT", "shown");
        Logger.error("LT", new IllegalStateException("boom"));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("LT");
        assertEquals(2, logs.size());
        assertEquals(Log.INFO, logs.get(0).type);
        assertEquals(Log.ERROR, logs.get(1).type);
    }
}
