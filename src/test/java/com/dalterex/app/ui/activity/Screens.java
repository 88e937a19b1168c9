package com.dalterex.app.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalterex.app.core.modules.AppStart;
import com.dalterex.app.core.modules.base.DalterexSDK;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import launch.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app (against the stand-in cloud) and follows it from screen to screen. */
final class Screens {
    private Screens() {
    }

    static MainActivity start() throws Exception {
        AppStart.cloud();
        // one JVM runs many app starts: the splash and the SDK keep static state
        SplashActivity.sActive = false;
        DalterexSDK.destroy();
        // a new default EventBus: an earlier test's main-thread event still queued when it ended
        // leaves the old bus's main-thread poster stuck (it delivers nothing to the main thread again)
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        return AppLauncher.start();
    }

    /** The view of the given main tab (0 camera, 1 album, 2 me). */
    static View tab(MainActivity main, int index) {
        main.viewPager.setCurrentItem(index);
        // the pager's smooth scroll to the tab, ended as the next frame's draw ends it (Robolectric draws none)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.viewPager.computeScroll();
        idle();
        return main.pagerAdapter.getItem(index).getView();
    }

    /** Builds the activity the app started last, which must be of the given class. */
    static <T extends Activity> T next(Class<T> type) {
        Intent intent = nextIntent();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background tasks post back to it). */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        if (!condition.getAsBoolean()) {
            // what the app logged, to see why
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                if (item.type >= android.util.Log.WARN) System.out.println(item.tag + ": " + item.msg);
            }
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /** The showing dialog that shows the given text, or null. */
    static Dialog dialogShowing(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && shows(dialog.getWindow().getDecorView(), text)) {
                return dialog;
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Lays the view's window out as the launcher shows it (1080x1920) and checks that the view is
     * shown there, with a size, inside the screen; returns where it is.
     */
    static int[] onScreen(View view) {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        String name = view.getResources().getResourceEntryName(view.getId());
        int[] at = new int[2];
        view.getLocationInWindow(at);
        assertTrue(name + " not shown", view.isShown());
        assertTrue(name + " has no size", view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(name + " off the screen at " + at[0] + "," + at[1], at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= 1080 && at[1] + view.getHeight() <= 1920);
        return at;
    }

    /** The view of the given window that shows the given text (as a user finds a button). */
    static View withText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(text, 1, found.size());
        return found.get(0);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
