/*
 * Tracks the device's screen, keyguard and battery state and publishes changes as PhoneEventBusMsg
 * objects on the default EventBus. init must run first: it fetches the system services, creates
 * the two state holders, registers both broadcast receivers and seeds the screen state, while
 * destroy releases the wake lock and unregisters the receivers. Screen-lock and run-scene updates
 * are debounced: each call flips a static toggle, and a worker posts after one second only if the
 * toggle still holds the value it captured. The same ActivityManager process list backs the
 * background, liveness and process-info queries, and the class also owns an optional partial wake
 * lock.
 */
package com.dalterex.app.core.modules.base.service;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.PowerManager;

import com.dalterex.app.core.fw.msg.PhoneEventBusMsg;
import com.dalterex.app.core.modules.base.model.BatteryInfo;
import com.dalterex.app.core.modules.base.model.ScreenLockInfo;

import app.util.TextCheckUtils;
import app.util.TimeUtils;
import app.threads.Logger;
import app.threads.NamedRunnable;
import app.threads.ThreadPoolManager;

import java.lang.reflect.Method;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 手机状态管理类
 */
public class PhoneStatusMgr  extends AbsMgr{

    public static final String TAG = ":phoneStatusMgr";

    /**
     * These three service handles are assigned in init and stay null until then, so every query
     * method needs init to have run.
     */
    public KeyguardManager keyguardMgr;
    public ActivityManager activityMgr;
    public PowerManager powerMrg;

    /**
     * Holds the last battery values that were published; the battery receiver compares against it
     * and overwrites its fields in place.
     */
    public BatteryInfo batteryInfo;
    public ScreenLockInfo screenLockInfo;

    public PhoneService phoneService;
    public Context context;

    /**
     * Only stores its arguments; the managers, state holders and receivers become usable after
     * init.
     */
    public PhoneStatusMgr(PhoneService service, Context context) {
        this.phoneService = service;
        this.context = context;
    }

    //判断最后一个运行状态
    /**
     * @see #updateRunSceneStatus();
     * 在{@link #tagRunScene}的作用下 是否进行了更新
     * <p>
     */
    public boolean isLastBgRun = true;

    /**
     * Reads isScreenOn by reflection from a freshly fetched PowerManager and reads the keyguard
     * state from keyguardMgr, so it needs init's assignments first. Any exception, including a
     * failed reflective lookup, is only logged and leaves screenLockInfo unchanged with no update
     * posted.
     */
    private void initLockScreenStatus() {
        try {
            Method isAwake = PowerManager.class.getMethod("isScreenOn");
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            Object ret = isAwake.invoke(powerManager);
            screenLockInfo.isScrrenOn = (Boolean) ret;
            screenLockInfo.isScreenLocking = keyguardMgr.inKeyguardRestrictedInputMode();
            updateLockScreenStatus();
        } catch (Exception ex) {
            Logger.exception(TAG, ex);
        }
    }

    @Override
    public void init() {
        // Services and holders are set before the receivers are registered because both callbacks
        // dereference keyguardMgr, screenLockInfo and batteryInfo.
        keyguardMgr = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        powerMrg = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        batteryInfo = new BatteryInfo();
        screenLockInfo = new ScreenLockInfo();
        IntentFilter batFilter = new IntentFilter();
        batFilter.addAction(Intent.ACTION_BATTERY_CHANGED);

        IntentFilter lockFilter = new IntentFilter();
        lockFilter.addAction(Intent.ACTION_SCREEN_OFF);
        lockFilter.addAction(Intent.ACTION_SCREEN_ON);
        lockFilter.addAction(Intent.ACTION_USER_PRESENT);
        lockFilter.setPriority(800);

        this.context.registerReceiver(batteryBroadRev, batFilter);//注册广播监听消息.
        this.context.registerReceiver(lockStateRecv, lockFilter);//注册广播监听消息.

        // Seeds the screen state now, since the screen broadcasts arrive only when the state
        // changes.
        initLockScreenStatus();
    }

    /**
     * SCREEN_OFF and SCREEN_ON set isScrrenOn, while USER_PRESENT leaves it as is; all three
     * re-read the keyguard state and schedule a delayed post.
     */
    public BroadcastReceiver lockStateRecv = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                screenLockInfo.isScrrenOn = false;
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                screenLockInfo.isScrrenOn = true;
            }
            screenLockInfo.isScreenLocking = keyguardMgr.inKeyguardRestrictedInputMode();
            boolean restricted = intent.getAction().equals(Intent.ACTION_USER_PRESENT);
            updateLockScreenStatus();
        }
    };

    /**
     * @see #updateRunSceneStatus();
     * 在{@link #tagRunScene}的作用下 是否进行了更新
     * <p>
     */
    public static boolean tagRunScene = true;

    /**
     * Example: calls at 0 s and 0.5 s capture false and then true; at 1 s the first worker sees
     * true and skips, and the second posts at 1.5 s. The runnable is started directly rather than
     * through ThreadPoolManager.
     */
    public void updateRunSceneStatus() {
        tagRunScene = !tagRunScene;
        try {
            new NamedRunnable("update_run_scene_status") {
                // Captures the toggle when the runnable is built, which is what lets a later call
                // cancel this one.
                public boolean need = tagRunScene;

                @Override
                public void vrun() {
                    TimeUtils.sleepQuietly(1000);
                    if (tagRunScene == need) {
                        boolean cur = isBgRunning();
                        boolean last = isLastBgRun;
                        // isLastBgRun is updated before posting, so readers of isLastBgRun() agree
                        // with the message, which carries the negation (true when not in the
                        // background).
                        isLastBgRun = cur;
                        EventBus.getDefault().post(new PhoneEventBusMsg<>(131075, !isLastBgRun));
                    }
                }
            }.start();
        } catch (Exception ex) {
            Logger.exception(TAG, ex);
        }
    }


    /**
     * @see #updateLockScreenStatus();
     * 在{@link #tagLockScene}的作用下 是否进行了更新
     * <p>
     */
    public static boolean tagLockScene = true;

    //在渠道获取锁屏状态时加1s延迟
    private void updateLockScreenStatus() {
        // Uses the same toggle debounce as updateRunSceneStatus, but with its own static flag and
        // the thread pool.
        tagLockScene = !tagLockScene;
        ThreadPoolManager.execute(new NamedRunnable("update_lock_scene_status") {
            public boolean need = tagLockScene;

            @Override
            public void vrun() {
                TimeUtils.sleepQuietly(1000);
                if (tagLockScene != need) {
                    return;
                }
                // getScreenLockInfo re-reads the keyguard state at post time, so the message
                // reflects the state one second after the broadcast.
                EventBus.getDefault().post(new PhoneEventBusMsg<>(131074, getScreenLockInfo()));
            }
        });
    }

    @Override
    public void destroy() {
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // destroy must follow init.
        releaseWakeLock();
        this.context.unregisterReceiver(batteryBroadRev);
        this.context.unregisterReceiver(lockStateRecv);
    }

    //////////////////////////battery_start//////////////////

    public BatteryInfo getBatteryInfo() {
        // Returns a copy, so callers cannot change the shared batteryInfo.
        return new BatteryInfo(batteryInfo.level, batteryInfo.scale, batteryInfo.status);
    }

    public BroadcastReceiver batteryBroadRev = new BroadcastReceiver() {

        // A scratch object reused for every broadcast. Missing extras default to level 0, scale
        // 100 and status unknown.
        public BatteryInfo realInfo = new BatteryInfo();

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                realInfo.level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                realInfo.scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                realInfo.status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);

                // Publishing depends on BatteryInfo.equals; fields are copied one by one so
                // batteryInfo keeps its identity.
                if (!realInfo.equals(batteryInfo)) {
                    batteryInfo.level = realInfo.level;
                    batteryInfo.scale = realInfo.scale;
                    batteryInfo.status = realInfo.status;
                    EventBus.getDefault().post(new PhoneEventBusMsg<>(131073, getBatteryInfo()));
                }
            }
        }
    };

    //////////////////////////battery_end//////////////////


    //////////////////////////other_start//////////////////
    public boolean isBgRunning() {
        // Checks this app's own package.
        return isBgRun(false, null);
    }

    public boolean isProcessBgRunning() {
        return isBgRun(true, null);
    }

    public boolean isLastBgRun() {
        return isLastBgRun;
    }

    /**
     * A blank name returns false here instead of falling back to the own package as isBgRun would.
     */
    public boolean isProcessBgRunning(String pkkName) {
        if (TextCheckUtils.isBlank(pkkName)) {
            return false;
        }
        return isBgRun(true, pkkName);
    }

    /**
     * Matches process names exactly; a null or empty process list counts as not live.
     */
    public boolean isProcessLive(String pckName) {
        if (TextCheckUtils.isBlank(pckName)) {
            return false;
        }
        boolean isLive = false;

        List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityMgr.getRunningAppProcesses();
        if (null == runningProcesses || runningProcesses.isEmpty()) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : runningProcesses) {
            if (process.processName.equals(pckName)) {
                isLive = true;
                break;
            }
        }
        return isLive;
    }

    //判断app进程是否在后台
    private boolean isBgRun(boolean self, String packageName) {

        // A blank name falls back to this app's package. A missing list or a missing process
        // returns false, so an absent process counts as not in the background. Otherwise the
        // result is true when importance is anything but IMPORTANCE_FOREGROUND or the keyguard is
        // showing, so a foreground process behind the lock screen still gives true.
        if (TextCheckUtils.isBlank(packageName)) {
            packageName = context.getPackageName();
        }
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityMgr.getRunningAppProcesses();
        if (null == runningProcesses || runningProcesses.isEmpty()) {
            return false;
        }
        ActivityManager.RunningAppProcessInfo proccessInfo = null;
        for (ActivityManager.RunningAppProcessInfo process : runningProcesses) {
            if (process.processName.equals(packageName)) {
                proccessInfo = process;
                break;
            }
        }

        if (null == proccessInfo) {
            return false;
        }

        boolean isBg = self ? (proccessInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) :
                (proccessInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);

        boolean isLockScreen = keyguardMgr.inKeyguardRestrictedInputMode();
        Logger.debug(TAG, "process.importance: " + proccessInfo.importance + "  RestrictedInputMode: " + isLockScreen);
        return isBg || isLockScreen;
    }

    /**
     * Returns the own package's process entry, or null when the list is empty or has no match.
     */
    public ActivityManager.RunningAppProcessInfo getProcessInfo() {
        String packageName = context.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityMgr.getRunningAppProcesses();
        if (null == runningProcesses || runningProcesses.isEmpty()) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo process : runningProcesses) {
            if (process.processName.equals(packageName)) {
                return process;
            }
        }
        return null;
    }

    public ScreenLockInfo getScreenLockInfo() {
        // Screen-on comes from the cached value and lock state is read live.
        return new ScreenLockInfo(screenLockInfo.isScrrenOn, keyguardMgr.inKeyguardRestrictedInputMode());
    }

    /**
     * Null whenever no lock is held.
     */
    public PowerManager.WakeLock mWakeLock;
    /**
     * Holds a partial wake lock to keep the CPU awake.
     */
    public void acquireWakeLock() {
        if (mWakeLock == null) {
            // Not reference-counted, so several acquire calls are undone by one release.
            mWakeLock = powerMrg.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG);
            mWakeLock.setReferenceCounted(false);
        }
        // Acquired with no timeout, so the lock is held until releaseWakeLock.
        mWakeLock.acquire();
    }

    /**
     * Releases the CPU wake lock acquired by {@link #acquireWakeLock}.
     */
    public void releaseWakeLock() {
        if (mWakeLock != null) {
            // Nulling the field makes the next acquireWakeLock build a fresh lock.
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    //////////////////////////other_end//////////////////
}
