/*
 * Holds the single process-wide SDK context and drives its start-up. loadAppMode turns a bundled
 * properties asset, or a test-tool override, into an AppMode published on DalterexSDK; init then
 * builds the base SDK, the skin service and a DeviceRouter for that mode; waitForModulesInit polls
 * until the SDK reports its modules ready or a time budget runs out. State lives in static fields,
 * so getInstance, destroy and the initialized flag together decide when a fresh instance is built.
 * LinkState exposes Wi-Fi connectivity under the field names the camera handlers read.
 */
package app.main;

import android.app.Activity;
import android.app.Application;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.model.AccountType;
import com.dalterex.app.core.modules.base.service.PhoneService;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.skin.service.SkinService;

import app.data.store.AppPrefs;
import app.util.TextCheckUtils;
import app.threads.IoUtils;
import app.threads.Logger;
import app.threads.ThreadUtils;
import camera.remote.dispatch.DeviceRouter;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Process-wide holder of the SDK modules. The application field must be set before init runs.
 */
public class AppManager {
    /**
     * Log tag passed to every Logger call in this class.
     */
    public static final String TAG = "AppLib";
    /**
     * Shared polling budget in milliseconds for waitForModulesInit; it is decremented in place, so
     * time used by one call is not available to the next.
     */
    public static int initTimeoutMillis = 5000;
    public static AppManager instance;
    /**
     * Set only at the end of init and cleared by destroy; volatile, so a getInstance call on
     * another thread sees the change without taking the lock.
     */
    public static volatile boolean initialized;

    /**
     * Read by loadAppMode to open the asset and passed to initBase and SkinService in init.
     */
    public Application application;
    public Activity activity;
    /**
     * Built in init and set to the protocol for the published AppMode.
     */
    public DeviceRouter moduleManager;
    public SkinService skinService;

    /**
     * When not blank, replaces the app_type from the asset in loadAppMode and is saved to
     * AppPrefs.
     */
    public static String testToolSelectAppMode; //for test tool select
    public static Device device;

    /**
     * Link state read by the camera handlers as core.netMonitor and modules.gpsInfo.
     */
    public final LinkState core = new LinkState();
    /**
     * Same object as core, so both names run the same connectivity check.
     */
    public final LinkState modules = core;

    /**
     * Connected while the phone has a Wi-Fi network (PhoneService.netMgr).
     */
    public static class LinkState {
        /**
         * Both fields point back to this object, so core.netMonitor and modules.gpsInfo reach the
         * same methods with no extra instances.
         */
        public final LinkState netMonitor = this;
        public final LinkState gpsInfo = this;

        /**
         * Returns false when PhoneService is not registered or has no network manager; otherwise
         * returns the manager's Wi-Fi state.
         */
        public boolean isNetWorkConnected() {
            PhoneService phone = DalterexSDK.getModule(PhoneService.class);
            return phone != null && phone.netMgr != null && phone.netMgr.isWifiConnected();
        }

        /**
         * Delegates, so callers using either method name get the same answer.
         */
        public boolean isConnected() {
            return isNetWorkConnected();
        }
    }

    /**
     * The outer check also takes the lock while init has not finished, but the inner check creates
     * an instance only when none exists, so an existing uninitialized instance is returned as it
     * is; after destroy a new one is built.
     */
    public static AppManager getInstance() {
        if (instance == null || !initialized) {
            synchronized (AppManager.class) {
                if (instance == null) {
                    instance = new AppManager();
                }

            }
        }
        return instance;
    }

    /**
     * 销毁服务
     */
    public void destroy() {
        // Cleared before DalterexSDK.destroy so isInitialized reports false while teardown runs;
        // nulling instance makes the next getInstance build a fresh object whose application must
        // be set again.
        initialized = false;
        DalterexSDK.destroy();
        instance = null;

    }

    /**
     * Reads the build properties asset and picks an AppMode. It always publishes the result to
     * DalterexSDK.appMode, even when reading fails.
     */
    public synchronized void loadAppMode() {
        // Fallback that is published when the asset cannot be read or the tag matches no case.
        AppMode mode = AppMode.Viidure;

        InputStream in = null;
        try {
            in = application.getAssets().open("custom_build.properties");
            Properties properties = new Properties();
            properties.load(in);
            String appTagString = properties.getProperty("app_type");  // 定制采用标识
            String appLan = properties.getProperty("all_lan");//支持语言
            String accountTypes = properties.getProperty("account_types"); //账号类型
            // Boolean.valueOf yields true only for the text true, ignoring case, and false for a
            // missing key, so debug logging is switched on unless release_type is true.
            Boolean releaseBoo = Boolean.valueOf(properties.getProperty("release_type"));
            DalterexSDK.debugLog(!releaseBoo);

            // A blank app_type falls back to the 6zhentan tag, which selects AppMode.Viidure with
            // variant 0.
            if (TextCheckUtils.isBlank(appTagString)) appTagString = "6zhentan";

            // The test-tool selection overrides the asset value, and the chosen tag is stored in
            // AppPrefs.
            if (!TextCheckUtils.isBlank(testToolSelectAppMode)) {
                appTagString = testToolSelectAppMode;
                AppPrefs.put("app_last_testtool_model_tagstring", appTagString);
            }

            // Each case picks one of the objects held in AppMode; the variant and response_key_get
            // writes change that shared object, so every other reader of the same AppMode member
            // sees them. An unknown tag reaches default and keeps Viidure without touching its
            // variant.
            switch (appTagString) {
                case "6zhentan":
                    mode = AppMode.Viidure;
                    mode.variant = 0;
                    break;
                case "lufengzhe":
                    mode = AppMode.lufengzhe;
                    mode.variant = 0;
                    break;
                case "xbhk":
                    mode = AppMode.xbhk;
                    mode.variant = 1;
                    break;
                case "yilu":
                    mode = AppMode.yilu;
                    // The first element is overwritten only when the array exists.
                    if (mode.response_key_get != null) {
                        mode.response_key_get[0] = "*";
                    }
                    break;
                case "xiaoshuai":
                    mode = AppMode.xiaoshuai;
                    if (mode.response_key_get != null) {
                        mode.response_key_get[0] = "*";
                    }
                    break;
                // Cases like this one take the AppMode object as it stands, with no variant or key
                // change.
                case "lenovo":
                    mode = AppMode.lenovo;
                    break;
                case "looking":
                    mode = AppMode.looking;
                    if (mode.response_key_get != null) {
                        mode.response_key_get[0] = "*";
                    }
                    break;
                case "hpmizhi":
                    mode = AppMode.hpmizhi;
                    break;
                case "mufu":
                    mode = AppMode.mufuvideo;
                    break;
                case "pasens":
                    mode = AppMode.pasens;
                    break;
                case "aiguozhe":
                    mode = AppMode.aiguozhe;
                    break;
                case "carpotato":
                    mode = AppMode.carpotato;
                    break;
                case "onreal":
                    mode = AppMode.onreal;
                    break;
                case "fenghang":
                    mode = AppMode.fenghang;
                    break;
                case "honourrobot":
                    mode = AppMode.honourrobot;
                    break;
                case "lingjing":
                    mode = AppMode.lingjing;
                    break;
                case "feichang":
                    mode = AppMode.feichang;
                    break;
                case "papago":
                    mode = AppMode.papago;
                    break;
                case "sargo":
                    mode = AppMode.sargo;
                    mode.variant = 1;
                    break;
                case "zjty":
                    mode = AppMode.zjty;
                    mode.variant = 1;
                    break;
                case "onlookcam":
                    mode = AppMode.onlookcam;
                    break;
                case "luzhitong":
                    mode = AppMode.luzhitong;
                    break;
                case "mobiletech":
                    mode = AppMode.mobiletech;
                    break;
                case "heaboli":
                    mode = AppMode.heaboli;
                    break;
                case "rpgcam":
                    mode = AppMode.rpgcam;
                    break;
                case "veecar":
                    mode = AppMode.veecar;
                    break;
                case "peztio":
                    mode = AppMode.peztio;
                    break;
                case "baoshida":
                    mode = AppMode.baoshida;
                    break;
                case "navycrest":
                    mode = AppMode.navycrest;
                    break;
                case "pacam":
                    mode = AppMode.pacam;
                    break;
                case "pioneer":
                    mode = AppMode.pioneer;
                    break;
                case "aspiring":
                    mode = AppMode.aspiring;
                    break;
                case "aoedi":
                    mode = AppMode.aoedi;
                    break;
                case "wuling":
                    mode = AppMode.wuling;
                    break;
                case "fitcamx":
                    mode = AppMode.fitcamx;
                    break;
                case "kycam2":
                    mode = AppMode.kycam2;
                    mode.variant = 1;
                    break;
                case "ruicam":
                    mode = AppMode.ruicam;
                    break;
                case "motocam":
                    mode = AppMode.motocam;
                    break;
                case "kroad":
                    mode = AppMode.kroad;
                    break;

                case "alpine":
                    mode = AppMode.alpine;
                    break;
                case "redtiger":
                    mode = AppMode.redtiger;
                    break;
                case "wolfbox":
                    mode = AppMode.wolfbox;
                    break;
                case "skycamm":
                    mode = AppMode.skycamm;
                    break;
                case "feixiang":
                    mode = AppMode.feixiang;
                    break;
                case "km99":
                    mode = AppMode.km99;
                    break;
                case "gocam":
                    mode = AppMode.gocam;
                    break;
                case "finalcamx":
                    mode = AppMode.finalcamx;
                    break;
                case "kinta":
                    mode = AppMode.kinta;
                    break;
                case "helloxd":
                    mode = AppMode.helloxd;
                    break;
                case "kaedear":
                    mode = AppMode.kaedear;
                    break;
                case "theta":
                    mode = AppMode.theta;
                    break;
                case "lincoln":
                    mode = AppMode.lincoln;
                    break;
                case "joyhouse":
                    mode = AppMode.joyhouse;
                    break;

                case "pelseedashcam":
                    mode = AppMode.pelseedashcam;
                    break;

                // The _daping tags select AppMode objects separate from those of their base tags,
                // with the same key change for the xiaoshuai and yilu ones.
                case "6zhentan_daping":
                    mode = AppMode.Viidure_daping;
                    break;
                case "xiaoshuai_daping":
                    mode = AppMode.xiaoshuai_daping;
                    if (mode.response_key_get != null) {
                        mode.response_key_get[0] = "*";
                    }
                    break;
                case "yilu_daping":
                    mode = AppMode.yilu_daping;
                    if (mode.response_key_get != null) {
                        mode.response_key_get[0] = "*";
                    }
                    break;
                default:
                    break;
            }
            // Reached only when the asset was read, after the mode is chosen; the text is handed
            // to AccountType.parses as read.
            DalterexSDK.accountType = AccountType.parses(accountTypes);
            if (!TextCheckUtils.isBlank(appLan)) {
                // For example, all_lan = en/zh gives supportLanguages {en, zh} on the chosen mode
                // object; a blank value leaves that object's existing list.
                mode.supportLanguages = appLan.split("/");
            }

        } catch (IOException e) {
            // Only IOException is caught; the finally block still closes the stream and publishes
            // mode.
            Logger.error(TAG, e);
        } finally {
            IoUtils.close(in);
            DalterexSDK.appMode = mode;
        }
    }

    public void init() {
        // Must run first, because selectProtocol below reads the DalterexSDK.appMode set here.
        loadAppMode();
        // initBase needs the application field set beforehand.
        DalterexSDK.initBase(application);
        skinService = new SkinService(application);
        skinService.init();
        moduleManager = new DeviceRouter();
        moduleManager.selectProtocol(DalterexSDK.appMode);
        // Set last, so a throw in any earlier step leaves isInitialized false and getInstance
        // keeps taking its lock.
        initialized = true;

    }

    /**
     * Starts module init and then polls every 200 ms; with the default 5000 ms budget that is at
     * most 25 sleeps, about five seconds.
     */
    public void waitForModulesInit() {
        DalterexSDK.initModules();
        while (initTimeoutMillis > 0 && !DalterexSDK.isAllModelesInited()) {
            ThreadUtils.sleep(200L);
            // Decrements the static budget, so after a full timeout any later call skips the loop
            // and returns at once.
            initTimeoutMillis -= 200;
            Logger.warn(TAG, "wait business model init... ");
        }
        // Logged whether the modules finished or the budget ran out; the caller gets no signal of
        // which.
        Logger.warn(TAG, "wait business model init done. ");
    }

    /**
     * Reads the static flag, so it reflects init and destroy run on any instance.
     */
    public boolean isInitialized() {
        return initialized;
    }

}
