/*
 * Base activity that handles lifecycle logging, open and close animations, locale and night mode,
 * orientation control, toasts, a loading dialog, and a background timer that disconnects the
 * camera device. Each instance owns a WeakHandler that carries posted runnables and the
 * APP_BACKGROUND_CHECK message. onStop schedules that message once the app is found in the
 * background, onResume cancels it, and handleMessage sends it to handleBackgroundDisconnect while
 * every other message goes to handleOtherMessage. Orientation is left to the sensor while
 * autoRotate is true; otherwise an AutoRotateListener writes rotationDegree and requests a fixed
 * orientation. Registered ActivityHook listeners get onPause, onResume and onDestroy in the order
 * they were added, and the list is cleared on destroy.
 */
package com.dalterex.app.ui.activity.abs;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.ContextThemeWrapper;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.ConfigMgr;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.ui.activity.fragment.abs.BaseFragment;

import app.data.store.AppPrefs;
import app.util.LanguageUtils;
import app.util.ThreadUtils;
import app.startup.ActivityStack;
import app.ui.dialog.ScreenUtils;
import video.handler.WeakHandler;
import app.ui.dialog2.DefaultDialog;
import app.ui.dialog2.WaitingDialog;
import app.toast.ToastCompat;
import app.threads.Logger;
import app.camera.hook.ActivityHook;

import java.util.ArrayList;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

public class BaseActivity extends AppCompatActivity {
    /**
     * Last configuration passed to onConfigurationChanged. It stays null until the first change,
     * and until then isLandscape and isPortrait read the resources' configuration instead.
     */
    public Configuration currentConfig;
    /**
     * Static, so shared by every instance: restartActivity sets it, and the next onCreate reads it
     * to skip the open animation for that one start, then resets it.
     */
    public static boolean restarting = false;

    public final String logTag = getClass().getSimpleName();
    public WeakHandler<? extends BaseActivity> handler =
            new WeakHandler<BaseActivity>(this) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == APP_BACKGROUND_CHECK) {
                        handleBackgroundDisconnect();
                    } else {
                        handleOtherMessage(msg);
                    }
                }
            };
    public DefaultDialog loadingDialog;

    /**
     * While true the sensor decides orientation and AutoRotateListener does nothing;
     * disableAutoRotate, or a request method called with false, sets it false.
     */
    public boolean autoRotate = true;

    public static final int APP_BACKGROUND_CHECK = 9001;
    /**
     * True between onResume and onPause.
     */
    public boolean resumed;

    public static int getRotationDegree(BaseActivity ctx) {
        return ctx.rotationDegree;
    }

    public static int setRotationDegree(BaseActivity ctx, int degree) {
        ctx.rotationDegree = degree;
        return degree;
    }

    /**
     * Maps device tilt to one of four quarter turns and requests the matching fixed orientation,
     * but only while its activity has autoRotate false.
     */
    public static class AutoRotateListener extends OrientationEventListener {

        public BaseActivity ctx;

        public AutoRotateListener(BaseActivity ctx) {
            super(ctx, SensorManager.SENSOR_DELAY_NORMAL);
            this.ctx = ctx;
        }

        /**
         * Drops the activity reference before disabling, so a late callback sees ctx null and
         * returns.
         */
        public void release() {
            this.ctx = null;
            this.disable();
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // While auto rotation is on, the activity is finishing, or the tilt is unknown,
            // rotationDegree is reset to -1. The first valid reading after autoRotate turns false
            // therefore always counts as a change.
            if (ctx==null ||ctx.autoRotate || ctx.isFinishing() || ORIENTATION_UNKNOWN == orientation) {
               if(ctx!=null){
                      setRotationDegree(ctx, -1);
               }
                return;
            }
            int oldRotationDegree = getRotationDegree(ctx);
            // Only readings within 10 degrees of a quarter turn change the value: 85 gives 90,
            // while 350 or 45 keep the previous value, so tilts between zones never flip the
            // screen.
            if (orientation > 350 || orientation < 10) {
                setRotationDegree(ctx, 0);
            } else if (orientation > 80 && orientation < 100) {
                setRotationDegree(ctx, 90);
            } else if (orientation > 170 && orientation < 190) {
                setRotationDegree(ctx, 180);
            } else if (orientation > 260 && orientation < 280) {
                setRotationDegree(ctx, 270);
            }

            if (oldRotationDegree != getRotationDegree(ctx)) {
                // With system auto-rotate off the activity picks the exact orientation itself: a
                // reading of 90 gives REVERSE_LANDSCAPE and 270 gives LANDSCAPE. With it on, the
                // choice goes back to the system through UNSPECIFIED.
                if (!ThreadUtils.isSystemAutoRotateOn(ctx)) {
                    if (getRotationDegree(ctx) == 90) {
                        ctx.setRequestedOrientation(SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    } else if (getRotationDegree(ctx) == 270) {
                        ctx.setRequestedOrientation(SCREEN_ORIENTATION_LANDSCAPE);
                    } else if (getRotationDegree(ctx) == 180) {
                        ctx.setRequestedOrientation(SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    } else {
                        ctx.setRequestedOrientation(SCREEN_ORIENTATION_PORTRAIT);
                    }
                } else {
                    ctx.setRequestedOrientation(SCREEN_ORIENTATION_UNSPECIFIED);
                }
            }
        }
    }

    /**
     * Created lazily by enableOrientationListener, at most one per activity. onResume enables it,
     * onPause disables it and onDestroy releases it.
     */
    public BaseActivity.AutoRotateListener orientationListener;

    /**
     * -1 means no quarter turn has been recorded; otherwise the value is 0, 90, 180 or 270.
     */
    public int rotationDegree = -1;
    public ArrayList<ActivityHook> lifecycleListeners = new ArrayList<>();

    public void postToHandler(Runnable run) {
        this.handler.post(run);
    }

    /**
     * A zero or negative delay posts at once.
     */
    public void postToHandlerDelayed(Runnable run, long ms) {
        if (ms <= 0) {
            postToHandler(run);
        } else {
            this.handler.postDelayed(run, ms);
        }
    }

    /**
     * Relaunches the same intent with no animation. overridePendingTransition is called both
     * before and after finish, and the static flag makes the new instance's onCreate skip its open
     * animation.
     */
    public void restartActivity() {
        restarting = true;
        final Intent gameIntent = getIntent();
        overridePendingTransition(0, 0);
        gameIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(gameIntent);
    }

    /**
     * Hands orientation to AutoRotateListener: UNSPECIFIED clears any earlier fixed request, then
     * a listener starts unless one already exists.
     */
    public void disableAutoRotate() {
        this.autoRotate = false;
        this.setRequestedOrientation(SCREEN_ORIENTATION_UNSPECIFIED);
        this.enableOrientationListener();
    }

    public void requestLandscape() {
        requestLandscape(this.autoRotate);
    }

    /**
     * Requests sensor landscape first. With autoRotate false that request is immediately replaced
     * by UNSPECIFIED and the listener takes over, so landscape is not held.
     */
    public void requestLandscape(boolean autoRotate) {
        Logger.warn(this.logTag, "REQUEST setOrientationLandscape");
        this.autoRotate = autoRotate;
        this.setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        if (!autoRotate) {
            this.setRequestedOrientation(SCREEN_ORIENTATION_UNSPECIFIED);
            //disable auto rotate
            this.enableOrientationListener();
        }
    }

    public void requestPortrait() {
        requestPortrait(this.autoRotate);
    }

    /**
     * Same sequence as requestLandscape, using sensor portrait.
     */
    public void requestPortrait(boolean autoRotate) {
        Logger.warn(this.logTag, "REQUEST setOrientationPortrait");
        this.autoRotate = autoRotate;
        this.setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        if (!autoRotate) {
            this.setRequestedOrientation(SCREEN_ORIENTATION_UNSPECIFIED);
            //disable auto rotate
            this.enableOrientationListener();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void applyStatusBar(final int statusBarColor, boolean whiteFont) {
        //设置透明状态栏
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout flags let the content extend beneath the status and navigation bars;
        // whiteFont true also adds SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.
        int mask = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (whiteFont) {
            mask = mask | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        this.getWindow().getDecorView().setSystemUiVisibility(mask);
        this.getWindow().setStatusBarColor(statusBarColor);
    }

    /**
     * Callers pass whether their bars show: true clears FLAG_FULLSCREEN so the status bar shows
     * with them, false sets it.
     */
    public void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            // Besides clearing FLAG_FULLSCREEN through the attributes, FLAG_LAYOUT_NO_LIMITS is
            // cleared so the window is laid out within the screen decorations again.
            WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.getWindow().setAttributes(attrs);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Returns early while the sensor controls rotation, once the activity is finishing, or when a
     * listener already exists, so repeated calls never stack listeners.
     */
    public final void enableOrientationListener() {
        if (this.autoRotate) {
            return;
        }
        if (this.isFinishing()) {
            return;
        }
        if (this.orientationListener != null) {
            return;
        }
        this.orientationListener = new BaseActivity.AutoRotateListener(this);
        this.orientationListener.enable();
    }

    /**
     * Subclasses override these four to change the open transition used in onCreate and the close
     * transition used in finish.
     */
    public int getOpenEnterAnim() {
        return R.anim.window_fade_open_enter;
    }
    public int getOpenExitAnim() {
        return R.anim.window_fade_open_exit;
    }
    public int getCloseEnterAnim() {
        return R.anim.window_fade_close_enter;
    }
    public int getCloseExitAnim() {
        return R.anim.window_fade_close_exit;
    }

    /**
     * Replaces any earlier loadingDialog reference with a new waiting dialog and passes delay to
     * showWithTimeout; dismissLoadingDialog acts only on the latest dialog.
     */
    public void showLoadingDialog(int delay) {
        this.loadingDialog = WaitingDialog.showWaitingDialog(this, getString(R.string.comm_wait_simple), true);
        this.loadingDialog.showWithTimeout(this, delay);
    }

    /**
     * Does nothing when no dialog was shown or it is already hidden.
     */
    public void dismissLoadingDialog() {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }

    public void showToastResId(int id) {
        ToastCompat.showLong(id);
    }

    public void showToast(String info) {
        ToastCompat.showLong(info);
    }

    public void showLongToastResId(int id) {
        ToastCompat.showShort(id);
    }

    public void showShortToast(String info) {
        ToastCompat.showShort(info);
    }

    public void showLongToast(String info) {
        ToastCompat.showLong(info);
    }

    /**
     * @param darkModeIndex 0：跟随系统；
     *                      <p>
     *                      1：关闭暗夜模式；
     *                      <p>
     *                      2：采用暗夜模式
     */
    public void setDarkMode(int darkModeIndex) {
        // The index is stored before it is applied, and any value other than 1 or 2 selects
        // follow-system.
        AppPrefs.put("dark_mode_index_tagint", darkModeIndex);
        if (darkModeIndex == 2) {
            getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else if (darkModeIndex == 1) {
            getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else {
            getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        // From API 24, the context is rebuilt with the locale from ConfigMgr.appInfo.curLocale.
        // Below 24 the base context is used unchanged. A copy is changed: the resources' own
        // configuration is shared with the application (a null locale before ConfigMgr's start
        // would reach it).
        if (Build.VERSION.SDK_INT >= 24) {
            Configuration config = new Configuration(base.getResources().getConfiguration());
            config.setLocale(ConfigMgr.appInfo.curLocale);
            Context context = base.createConfigurationContext(config);
            super.attachBaseContext(
                    new ContextThemeWrapper(
                            context, R.style.Theme_AppCompat_Empty) {
                        @Override
                        public void applyOverrideConfiguration(Configuration overrideConfiguration) {
                            // AppCompat may apply its own override configuration to this wrapper;
                            // setTo copies the locale-bearing config over it so the chosen locale
                            // is kept.
                            if (overrideConfiguration != null) {
                                overrideConfiguration.setTo(config);
                            }
                            super.applyOverrideConfiguration(overrideConfiguration);
                        }
                    });
            return;
        }
        super.attachBaseContext(base);
    }

    @Override
    public void finish() {
        Logger.warn(this.logTag, logTag + " finish...");

        super.finish();
        // overridePendingTransition takes effect only right after finish, so the close animation
        // is set after super.finish().
        this.overridePendingTransition(this.getCloseEnterAnim(),this.getCloseExitAnim());
        this.handler.removeCallbacks(null);
    }

    /**
     * Ignores null, a hook that was already added, and any hook added while the activity is
     * finishing.
     */
    public void addLifecycleListener(ActivityHook listener) {
        if (listener == null) {
            return;
        }
        if (this.lifecycleListeners.contains(listener)) {
            return;
        }
        if (this.isFinishing()) {
            return;
        }
        this.lifecycleListeners.add(listener);
    }

    /**
     * Empty hook for subclasses.
     */
    public void onFragmentAttached(BaseFragment fg) {

    }

    public void closeActivity() {
        this.finish();
    }

    public void onActionBack(View v) {
        this.onBackPressed();
    }

    /**
     * Any Exception from the default back handling is logged and swallowed instead of propagating.
     */
    @Override
    public void onBackPressed() {
        Logger.warn(logTag, logTag + " onBackPressed");
        try {
            super.onBackPressed();
        } catch (Exception e) {
            Logger.error(this.logTag, e);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.warn(this.logTag, "onConfigurationChanged");
        if (newConfig != null) {
            // When the system delivers a locale that differs from ConfigMgr.appInfo.curLocale, the
            // app locale is reapplied before the superclass handles the change.
            if (!newConfig.locale.equals(ConfigMgr.appInfo.curLocale)) {
                Logger.warn(this.logTag, "onConfigurationChanged newConfig.locale = " + newConfig.locale + ", appInfo.curLocale = " + ConfigMgr.appInfo.curLocale);
                LanguageUtils.updateLocale(this, newConfig, ConfigMgr.appInfo.curLocale);
            }
        }
        super.onConfigurationChanged(newConfig);
        this.currentConfig = newConfig;
        Logger.warn(this.logTag, "orientation:" + newConfig.orientation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.warn(logTag, logTag + " onCreate...");
        // The open transition is skipped for a restartActivity relaunch; resetting the flag here
        // lets later starts animate again.
        if (!restarting) {
            this.overridePendingTransition(this.getOpenEnterAnim(), this.getOpenExitAnim());
        }
        restarting = false;

        super.onCreate(savedInstanceState);

        this.getSupportActionBar();
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void onDestroy() {
        Logger.warn(this.logTag, logTag + " onDestroy...");
        super.onDestroy();
        // After the superclass destroy, the dialog is dismissed and the sensor listener released.
        // Each hook is then told, and the list is cleared so no hook outlives this instance.
        if (this.loadingDialog!=null){
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
        if (this.orientationListener != null) {
            this.orientationListener.release();
        }
        for (ActivityHook it : lifecycleListeners) {
            it.onDestroy(BaseActivity.this);
        }
        this.lifecycleListeners.clear();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed, so no options menu opens.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        Logger.warn(logTag, logTag + " onPause...");
        super.onPause();
        this.resumed = false;
        // The listener is disabled rather than released, so onResume can enable the same instance
        // again.
        if (this.orientationListener != null) {
            this.orientationListener.disable();
        }

        for (ActivityHook it : lifecycleListeners) {
            it.onPause(BaseActivity.this);
        }
    }

    @Override
    public void onRestart() {
        Logger.warn(logTag, logTag + " onRestart...");
        super.onRestart();

    }

    @Override
    public void onResume() {
        Logger.warn(logTag, logTag + " onResume...");
        super.onResume();
        this.resumed = true;
        // Returning to the foreground cancels a pending disconnect that onStop scheduled.
        this.handler.removeMessages(APP_BACKGROUND_CHECK);
        if (this.orientationListener != null) {
            this.orientationListener.enable();
        }
        for (ActivityHook it : lifecycleListeners) {
            it.onResume(BaseActivity.this);
        }
        CameraService cs = DalterexSDK.getModule(CameraService.class);
        // While device type 8 is connected, ScreenUtils.onConnectedResume runs on every resume.
        if (cs != null&&cs.isDevTypeConnected(8)) {
            ScreenUtils.onConnectedResume(this);
        }
    }

    @Override
    public void onStart() {
        Logger.warn(logTag, logTag + " onStart...");
        super.onStart();
    }

    @Override
    public void onStop() {
        Logger.warn(logTag, logTag + " onStop...");
        super.onStop();
        // After 200 ms, the runnable checks that the activity still exists and that the whole app
        // is in the background. With device type 8 connected, every stacked activity is finished
        // at once. With type 4 the disconnect check fires after 5 s, otherwise after 30 s. Type 8
        // is checked first, so a device reporting both finishes immediately.
        this.handler.postDelayed(
                () -> {
                    if (this.isDestroyed()) {
                        return;
                    }
                    boolean isBg = ThreadUtils.isAppInBackground(this.getBaseContext());
                    if (isBg) {
                        Logger.warn(logTag, "send APP_BACKGROUND_CHECK msg");
                        CameraService cs = DalterexSDK.getModule(CameraService.class);
                        if (cs != null && cs.isDevTypeConnected(8)) {
                            ActivityStack.getInstance().finishAll();
                        } else if (cs != null && cs.isDevTypeConnected(4)) {
                            this.handler.sendEmptyMessageDelayed(APP_BACKGROUND_CHECK, 5000);
                        } else {
                            this.handler.sendEmptyMessageDelayed(APP_BACKGROUND_CHECK, 30000);
                        }
                    }
                },
                200);
    }

    /**
     * Receives every handler message other than APP_BACKGROUND_CHECK; empty here.
     */
    public void handleOtherMessage(Message msg) {

    }

    /**
     * Runs when APP_BACKGROUND_CHECK arrives, 5 s or 30 s after the app was found in the
     * background with no resume in between, and disconnects the current device if there is one.
     */
    public void handleBackgroundDisconnect() {
        Logger.warn(this.logTag, "APP_BACKGROUND_CHECK device disconnected.");
        CameraService cs = DalterexSDK.getModule(CameraService.class);
        if (cs != null && cs.curConnectedDevice != null) {
            cs.deviceDisconnect(cs.curConnectedDevice);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Logger.warn(this.logTag, logTag + " onWindowFocusChanged..." + hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * True from finish() onward, not only after destruction.
     */
    public boolean isActivityGone() {
        return this.isDestroyed() || this.isFinishing();
    }

    /**
     * Prefers the configuration cached by onConfigurationChanged. An undefined orientation makes
     * both isLandscape and isPortrait return false.
     */
    public boolean isLandscape() {
        if (this.currentConfig == null) {
            return this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        }
        return this.currentConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public boolean isPortrait() {
        if (this.currentConfig == null) {
            return this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        }
        return this.currentConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

}
