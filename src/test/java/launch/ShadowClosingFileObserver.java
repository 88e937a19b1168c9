package launch;

import android.os.FileObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowFileObserver;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.WatchService;

/**
 * Robolectric's FileObserver shadow opens a WatchService (an inotify instance; Linux allows a user
 * 128 of them, machine-wide) for each observer and never closes it. Each app start makes one (the
 * album's LocalResService), so two test runs at once, beside other builds, ran out and the album
 * module failed to start. This shadow closes it when the observer stops watching, as the app's
 * album module does when the SDK is destroyed.
 */
@Implements(FileObserver.class)
public class ShadowClosingFileObserver extends ShadowFileObserver {

    @Implementation
    @Override
    protected void stopWatching() {
        super.stopWatching();
        // the shadow's watcher thread, blocked on the service, ends as it closes
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("ShadowFileObserver")) {
                thread.setUncaughtExceptionHandler((t, e) -> {
                    if (!(e instanceof ClosedWatchServiceException)) t.getThreadGroup().uncaughtException(t, e);
                });
            }
        }
        try {
            Field service = ShadowFileObserver.class.getDeclaredField("watchService");
            service.setAccessible(true);
            ((WatchService) service.get(this)).close();
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
