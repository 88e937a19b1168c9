package com.dalterex.app.ui.handler.album;

import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.ui.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import launch.AppLauncher;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start as in a new process: the modules of an earlier test's start dropped, and a new
 * default EventBus (the old one's main-thread poster stays stuck when a test ends with an event
 * still queued on the main looper, and then delivers nothing to the main thread again).
 */
final class FreshStart {
    private FreshStart() {
    }

    static MainActivity start() throws Exception {
        DalterexSDK.destroy();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        return AppLauncher.start();
    }

    /** Runs the main looper (and its clock) until done holds, for a minute at most. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The view's place in the laid-out 1080x1920 window, which it must be shown in and have a size. */
    static Rect onScreen(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        Rect r = new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
        assertTrue(v + " at " + r, v.isShown() && !r.isEmpty() && new Rect(0, 0, 1080, 1920).contains(r));
        return r;
    }
}
