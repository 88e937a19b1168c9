package launch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.FileProvider;

import com.dalterex.app.R;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.AppStart;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.ui.activity.MainActivity;
import com.dalterex.app.ui.activity.SplashActivity;
import com.dalterex.app.ui.activity.UserLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user would: splash, privacy dialog agreed, then the main screen; then, when
 * -Dlaunch.activity=CLASS is given (with -Dlaunch.extras=key=value,...), that activity. Prints what
 * each screen shows and writes target/screen-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Activity main = start();
        String next = System.getProperty("launch.activity", "");
        if (!next.isEmpty()) {
            Intent intent = new Intent(main, Class.forName(next));
            for (String kv : System.getProperty("launch.extras", "").split(",")) {
                if (kv.contains("=")) {
                    String[] p = kv.split("=", 2);
                    intent.putExtra(p[0], p[1]);
                }
            }
            show(Robolectric.buildActivity(Class.forName(next).asSubclass(Activity.class), intent).setup().get());
        }
    }

    /** Runs splash to the main screen and returns it. */
    public static MainActivity start() throws Exception {
        return start(null);
    }

    /**
     * Runs splash to the main screen and returns it; given a mode, as the test tool (the app
     * installed under its process name), whose splash offers the app modes: the mode is chosen in
     * its list and Start tapped.
     */
    public static MainActivity start(String testToolMode) throws Exception {
        if (testToolMode != null) {
            ShadowApplication.setProcessName("com.dalterex.testtool");
        }
        // the stand-in cloud up before ApiUrls (loaded by the start) reads its address
        AppStart.cloud();
        // as in a new process: FileProvider keeps its roots (resolved against an earlier test's
        // storage folders) in a static cache, so files of this test would fit no root
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        dropModules();
        ActivityController<SplashActivity> splashController = Robolectric.buildActivity(SplashActivity.class);
        SplashActivity splash = splashController.get();
        Intent next = null;
        try {
            splashController.setup();
            Dialog privacy = privacyDialog();
            if (privacy != null) {
                show("privacy dialog", privacy.getWindow().getDecorView());
                privacy.findViewById(R.id.tv_confirm).performClick();
            }
            if (testToolMode != null) {
                chooseMode(splash, testToolMode);
            }
            // the splash's steps run on background threads: give them time on a busy machine
            long end = System.currentTimeMillis() + 60_000;
            while (next == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                next = shadowOf(splash).getNextStartedActivity();
            }
            assertNotNull("splash never left", next);
            // a build with sign-in asks for an account first: a new user backs out of it (skips it)
            if (UserLoginActivity.class.getName().equals(next.getComponent().getClassName())) {
                ActivityController<UserLoginActivity> login = Robolectric.buildActivity(UserLoginActivity.class, next).setup();
                show(login.get());
                login.get().onBackPressed();
                login.pause().stop().destroy();
                next = null;
                end = System.currentTimeMillis() + 60_000;
                while (next == null && System.currentTimeMillis() < end) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    next = shadowOf(splash).getNextStartedActivity();
                }
                assertNotNull("splash never left the sign-in", next);
            }
        } finally {
            // the system destroys the splash, also after a failed start (its static sActive flag
            // would make the next start's splash finish at once)
            splashController.pause().stop().destroy();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        show(main);
        return main;
    }

    /** The test tool's mode list opened by a tap, scrolled to the mode and its row tapped; then Start. */
    static void chooseMode(SplashActivity splash, String mode) throws Exception {
        show(splash);
        Spinner modes = splash.findViewById(R.id.custom_appid_spinner);
        tap(modes);
        Field popup = AppCompatSpinner.class.getDeclaredField("mPopup");
        popup.setAccessible(true);
        ListView list = ((ListPopupWindow) popup.get(modes)).getListView();
        int position = Arrays.asList(AppMode.getModeNames()).indexOf(mode);
        list.setSelection(position); // the user scrolls the list to it
        whole(list, PHONES[0]);
        tap(list.getChildAt(position - list.getFirstVisiblePosition()));
        assertEquals(mode, modes.getSelectedItem());
        tap(splash.findViewById(R.id.custom_app_btn));
    }

    /**
     * Destroys an earlier start's modules, as the app's exit (AppManager.destroy) does: each start
     * makes new ones and would leave those running (heartbeats, download threads, the album's file
     * observer, EventBus subscriptions). The app's staged start (initBase, then initModules) never
     * sets DalterexSDK.isInited, without which destroy() does nothing.
     */
    public static void dropModules() {
        DalterexSDK.isInited = !DalterexSDK.serviceMap.isEmpty();
        DalterexSDK.destroy();
        // destroy() drops the storage paths; a new process's start makes them again
        StorageMgr.isInited = false;
    }

    /** The showing dialog with the privacy confirm button (another test's late dialog may be the latest). */
    static Dialog privacyDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.tv_confirm) != null) {
                return dialog;
            }
        }
        return null;
    }

    public static void show(Activity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        show(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
    }

    /** Measures and lays the view out as a 1080x1920 screen and writes its PNG. */
    public static void show(String name, View root) throws Exception {
        System.out.println("== screen " + name);
        print(root, "  ");
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen-" + name.replace(' ', '_') + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Each view shown whole on the 1080x1920 screen (not cut off by a parent), with a size. */
    public static void assertOnScreen(View... views) {
        for (View v : views) {
            Rect seen = visible(v);
            assertTrue(v + " not on the screen", v.isShown() && v.getWidth() > 0 && v.getHeight() > 0
                    && seen.width() == v.getWidth() && seen.height() == v.getHeight()
                    && seen.right <= 1080 && seen.bottom <= 1920);
        }
    }

    /** The phones a control must show on, as {width, height} upright: a 320dp-wide one and a 1080x1920 one. */
    static final int[][] PHONES = {{320, 570}, {1080, 1920}};

    /** Each view whole, with a size, on the screen of each phone (scrolled into sight where it scrolls). */
    public static void assertShown(View... views) {
        for (int[] phone : PHONES) {
            for (View view : views) {
                whole(view, phone);
            }
        }
    }

    /**
     * A user's tap on the view: checks it whole on each phone's screen, and pressed by a touch at
     * its middle (nothing covers it), then lifts the finger there on the 1080x1920 one, which
     * clicks it.
     */
    public static void tap(View view) {
        View root = view.getRootView();
        for (int i = 0; i < PHONES.length; i++) {
            Rect seen = whole(view, PHONES[i]);
            long t = SystemClock.uptimeMillis();
            root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, seen.exactCenterX(), seen.exactCenterY(), 0));
            // a view in a scrolling list is pressed once the tap timeout has passed
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + 20));
            assertTrue(safeName(view) + " on the " + root.getWidth() + "x" + root.getHeight()
                    + " screen: a touch at its middle doesn't reach it", view.isPressed());
            root.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), i == PHONES.length - 1
                    ? MotionEvent.ACTION_UP : MotionEvent.ACTION_CANCEL, seen.exactCenterX(), seen.exactCenterY(), 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lays the view's window out as the phone's screen (turned for a landscape screen), scrolls the
     * view into sight and checks it whole there, with a size; returns where it is in the window.
     */
    static Rect whole(View view, int[] phone) {
        View root = view.getRootView();
        boolean turned = view.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        int w = phone[turned ? 1 : 0];
        int h = phone[turned ? 0 : 1];
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        Rect seen = visible(view);
        assertTrue(safeName(view) + " on the " + w + "x" + h + " screen: not whole at " + seen, view.isShown()
                && view.getWidth() > 0 && view.getHeight() > 0 && seen.width() == view.getWidth()
                && seen.height() == view.getHeight() && seen.left >= 0 && seen.top >= 0 && seen.right <= w && seen.bottom <= h);
        return seen;
    }

    /** The part of the view that its window's laid-out views leave visible, in the window. */
    static Rect visible(View view) {
        Rect seen = new Rect(0, 0, view.getWidth(), view.getHeight());
        for (View child = view; child.getParent() instanceof ViewGroup; child = (View) child.getParent()) {
            ViewGroup parent = (ViewGroup) child.getParent();
            seen.offset(child.getLeft() + Math.round(child.getTranslationX()) - parent.getScrollX(),
                    child.getTop() + Math.round(child.getTranslationY()) - parent.getScrollY());
            if (!seen.intersect(0, 0, parent.getWidth(), parent.getHeight())) {
                seen.setEmpty();
            }
        }
        return seen;
    }

    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0 ? safeName(view) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    static String safeName(View view) {
        try {
            return " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return "";
        }
    }
}
