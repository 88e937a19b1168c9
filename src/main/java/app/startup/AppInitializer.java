/*
 * Brings the application up in three steps that a caller runs in turn. runFirstStep adjusts
 * settings (font scale, crash handler, full-screen flag, toasts, VM policy); runSecondStep hands
 * the application to AppManager and initializes it; runThirdStep starts share, component and map
 * services, waits on AppManager's module init, then loads the error-code strings. The third step
 * uses AppManager, which the second step sets up.
 */
package app.startup;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.StrictMode;
import android.util.DisplayMetrics;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.PhoneService;
import com.dalterex.app.ui.MyApplication;
import com.dalterex.app.ui.fw.crash.CrashHandler;

import app.main.AppManager;
import app.toast.ToastCompat;
import app.ui.dialog.ScreenUtils;
import app.ui.dialog.ShareUtils;
import app.threads.Logger;
import app.util.CrashLogUtils;

@SuppressWarnings("deprecation")
public class AppInitializer {

	public MyApplication application;

    public AppInitializer(MyApplication myApplication){
		application = myApplication;
	}

	public final void checkDebugFlag(){
        boolean isDebug = DalterexSDK.IS_DEBUG;
	}

	public void runFirstStep(){
		Logger.info("UiResInit", "[start] do first step init. ");
        fixFontScale();

        setCrashHandler();

		detectFullScreen();

		ToastCompat.init(application);

        // On API 24 and later the VM policy is replaced by one built with no detections or
        // penalties enabled.
        if(Build.VERSION.SDK_INT >= 24) {
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }

		Logger.info("UiResInit", "[end] do first step init. ");
	}
	
	public void runSecondStep(){
		Logger.info("UiResInit", "[start] do second step init. ");

        // init must run after application is assigned.
        AppManager.getInstance().application = MyApplication.getInstance();
		AppManager.getInstance().init();
		
		Logger.info("UiResInit", "[end] do second step init. ");
	}
	
	public void runThirdStep(){
		Logger.info("UiResInit", "[start] do third step init. ");

        checkDebugFlag();

        initThirdStepServices();

        AppManager.getInstance().waitForModulesInit();

        ErrorCodeStrings.loadLocaleStrings(application);
		
		Logger.info("UiResInit", "[end] do third step init. ");
	}
	
	public final void initThirdStepServices(){
		initNoop();
		initShareUtils();
		initAppComponents();
		initMap();
	}
	
	public final void initNoop() {
	}

	public void initMap() {
        // Posted to the main thread's handler, so the map SDK is set up after this method returns,
        // and the coordinate type is set only after initialize has run.
        MyApplication.getInstance().mainHandler.post(new Runnable() {
            @Override
            public void run() {
                SDKInitializer.initialize(MyApplication.getAppContext());
                SDKInitializer.setCoordType(CoordType.BD09LL);
            }
        });
	}

    public final void initAppComponents() {
        AppManager.getInstance().moduleManager.appModule.initComponents();
    }

	public final void initShareUtils(){
		System.currentTimeMillis();

		final long startTime3 = System.currentTimeMillis();
		ShareUtils.getInstance().init(MyApplication.getAppContext());
		// Logs the elapsed milliseconds of ShareUtils.init alone.
		Logger.info("UiResInit", "ShareUtils.init cost = "+(System.currentTimeMillis()-startTime3));
	}

    public void detectFullScreen(){
        DisplayMetrics dm = ScreenUtils.getDisplayMetrics(MyApplication.getAppContext());
        // noFull is the longer screen side and full the shorter, so the result does not depend on
        // orientation.
        float noFull = dm.widthPixels > dm.heightPixels ? dm.widthPixels : dm.heightPixels;
        float full = dm.widthPixels > dm.heightPixels ? dm.heightPixels : dm.widthPixels;
        // Example: 2160x1080 gives 2.0 and sets the flag; 1920x1080 gives about 1.78 and leaves
        // the flag as it was.
        if(noFull/full>=1.8888888F){
            PhoneService.IS_FULL_SCREEN = true;
        }
	}

	public void setCrashHandler() {
		// setup handler for uncaught exception
		Thread.setDefaultUncaughtExceptionHandler(CrashHandler.create(application, new CrashHandler.CrashCallback() {
			@Override
			public void onLog(String info) {
				Logger.info("UiResInit", info);
				// dump app log
                CrashLogUtils.dumpLogcat(Logger.FolderPath);
			}

			@Override
			public void onCrash() {
				getApplication(AppInitializer.this).exitApp();
			}
		}));
	}

	/**
	 * Lets the anonymous crash callback reach the application field of its enclosing initializer.
	 */
	public static MyApplication getApplication(AppInitializer initializer) {
	    return initializer.application;
    }

    public final void fixFontScale(){
        final Resources resources = application.getResources();
        // Any scale other than exactly 1, such as 1.3 from the system text-size setting, triggers
        // the reset.
        final boolean needRest = resources.getConfiguration().fontScale != 1f;
        if (needRest) {
            Configuration configuration = new Configuration();
            // setToDefaults sets fontScale back to 1 along with every other field, and
            // updateConfiguration applies that to the app resources.
            configuration.setToDefaults();
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }
}
