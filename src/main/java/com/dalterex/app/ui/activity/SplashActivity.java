/*
 * Runs the app launch sequence and then leaves for the main screen or an ad link. A static flag
 * closes duplicate instances. The first resume either starts the flow or first shows a privacy
 * dialog. The flow runs the AppInitializer's first step on the UI thread and its second step in a
 * background task, which also returns an optional boot screen. The boot screen image is shown with
 * a countdown ring. The third step then runs in the background, and handleLaunchAction fires once
 * the remaining display time has passed. In the test tool process, an app mode must be picked from
 * a spinner before anything starts.
 */
package com.dalterex.app.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.account.model.User;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.ConfigMgr;
import com.dalterex.app.core.modules.skin.model.AppBootScreen;
import com.dalterex.app.ui.MyApplication;
import com.dalterex.app.ui.activity.abs.BaseActivity;
import com.dalterex.app.ui.widget.progress.CircleProgressView;

import app.main.AppManager;
import app.capability.profile.OemUtils;
import app.data.store.AppPrefs;
import app.startup.AppInitializer;
import app.core.timer.WeakTimerTask;
import app.ui.dialog2.PrivacyDialog;
import app.ui.update.AccountLoginHelper;
import app.threads.Converter;
import app.threads.Logger;
import app.threads.CancellableTimer;
import app.threads.async.BackgroundTask;
import app.util.ImageUtils;
import app.util.TextCheckUtils;
import app.util.ThreadUtils;

import java.util.TimerTask;

public class SplashActivity extends BaseActivity {

    public static final String SPLASH_ACTIVITY = "com.dalterex.app.ui.activity.SplashActivity";
    public static final String SPLASH_ACTIVITY_DEFAULT = "com.dalterex.app.ui.activity.SplashDefaultActivity";
    public static final String SPLASH_ACTIVITY_UPDATE_ICON = "com.dalterex.app.ui.activity.SplashUpdateIconActivity";


    public static final String TAG = "SplashActivity";

    // set while a splash instance is alive, so a second one closes itself
    public static boolean sActive;
    /**
     * Built in onCreate. Its three run steps are called in a fixed order: first on the UI thread,
     * second in loadBootScreen's background task, third in onBootScreenReady's background task.
     */
    public AppInitializer adManager;

    public LinearLayout customAppIdLayout;
    public Spinner customAppIdSpinner;
    public TextView customAppButton;

    public RelativeLayout adAreaLayout;
    public ImageView adImage;
    public RelativeLayout adSkipButton;
    public CircleProgressView adProgress;

    /**
     * Display time in milliseconds for the boot screen. The 2000 default is replaced by the boot
     * screen's showTime in seconds, or set to 0 when no boot screen is shown outside standard
     * mode.
     */
    public long displayDuration = 2000;
    /**
     * Ring progress from 1 to 100. The timer thread increments it, one step per tick.
     */
    public int progress = 0;

    public CancellableTimer progressTimer;

    /**
     * Set once navigation starts, so later skip taps, ad taps or the delayed callback do nothing.
     */
    public boolean navigated = false;
    public AppBootScreen adData;
    /**
     * Taken just before the third initializer step, so that step's own run time is subtracted from
     * the wait that follows it.
     */
    public long startTime;

    /**
     * Spinner position last reported by the selection listener. The test tool button reads it to
     * pick the mode name.
     */
    public int selectedIndex = 0;
    public boolean isTestTool = false;
    /**
     * Makes the policy check and splash flow run only on the first resume, not again when
     * returning from a dialog or another activity.
     */
    public boolean firstResume = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        long startTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);

        String darkStatusText = getString(R.string.splash_status_bar_black);
        // Dark status bar content is requested only when that string resource is not blank.
        boolean darkStatus = !TextCheckUtils.isBlank(darkStatusText);
        applyStatusBar(Color.TRANSPARENT, darkStatus);

        // Checked before setContentView, so a duplicate instance finishes without inflating its
        // layout or building an initializer.
        if (sActive) {
            finish();
            return;
        }
        sActive = true;

        ConfigMgr.initLanguageForSplash(this);
        @SuppressWarnings("all")
        final int layoutId = R.layout.splash_activity_layout;
        setContentView(layoutId);


        initViews();


        adManager = new AppInitializer(MyApplication.getInstance());
    }

    public final void initViews() {
        adAreaLayout = findViewById(R.id.ad_area_ly);
        adImage = findViewById(R.id.ad_img);
        adSkipButton = findViewById(R.id.ad_skip_btn);
        adProgress = findViewById(R.id.ad_step_pro);

        customAppIdLayout = findViewById(R.id.custom_appid_layout);
        String packageName = ThreadUtils.getProcessName(this);
        // The mode chooser appears only when the running process name equals the test tool name,
        // ignoring case.
        isTestTool = packageName.equalsIgnoreCase("com.dalterex.testtool");
        if (isTestTool) {
            customAppIdLayout.setVisibility(View.VISIBLE);
            customAppIdSpinner = findViewById(R.id.custom_appid_spinner);
            customAppButton = findViewById(R.id.custom_app_btn);

            final String[] models=AppMode.getModeNames();
            ArrayAdapter<String> itemAdapter= new ArrayAdapter<String>(this,
                    R.layout.my_simple_spinner_item, models);
            customAppIdSpinner.setAdapter(itemAdapter);

            AppPrefs.init(this, getPackageName() + "_dalterex_params");
            // Restores the last chosen mode by matching its name. If nothing matches or nothing
            // was saved, the spinner keeps its first entry.
            String appMode = AppPrefs.getValue("app_last_testtool_model_tagstring", "");
            if (!TextCheckUtils.isBlank(appMode)) {
                for (int i = 0; i < models.length; i++) {
                    if (models[i].equals(appMode)) {
                        customAppIdSpinner.setSelection(i);
                        break;
                    }
                }
            }
            customAppIdSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    selectedIndex = i;
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            // Stores the chosen mode before the first initializer step runs. The button is then
            // disabled so a second tap cannot start the sequence twice.
            customAppButton.setOnClickListener(view -> {
                AppManager.testToolSelectAppMode = models[selectedIndex];
                customAppButton.setText(R.string.comm_loading_simple);
                customAppButton.setEnabled(false);
                adManager.runFirstStep();
                MyApplication.getInstance().isExiting = true;
                loadBootScreen();
            });
        } else {
            customAppIdLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!firstResume) {
            return;
        }
        firstResume = false;
        // The flow starts directly only if the policy was agreed and no newer policy is flagged.
        // Otherwise the privacy dialog must be confirmed first.
        boolean hasAgreePolicy = AppPrefs.getValue("APP_POLICY_AGREE_tagboolean", false);
        boolean hasNewPolicy = AppPrefs.getValue("app_policy_hasnew_tagboolean", false);
        if (hasAgreePolicy && !hasNewPolicy) {
            startSplashFlow();
        } else {
            PrivacyDialog privacyDialog = new PrivacyDialog(this);
            privacyDialog.setConfirmListener(view -> {
                // The agreement is saved before the flow starts, so handleLaunchAction's identical
                // check passes later.
                AppPrefs.put("APP_POLICY_AGREE_tagboolean", true);
                privacyDialog.dismiss();
                startSplashFlow();
            });
            privacyDialog.showInActivity(this);
        }
    }

    public final void startSplashFlow() {
        if (isTestTool) {
            // The test tool shows the ad area without a skip button and waits for the mode button,
            // which starts the same steps itself.
            adAreaLayout.setVisibility(View.VISIBLE);
            adSkipButton.setVisibility(View.GONE);
            customAppIdLayout.setVisibility(View.VISIBLE);
        } else {
            adManager.runFirstStep();
            MyApplication.getInstance().isExiting = true;
            loadBootScreen();
        }
    }

    public final void loadBootScreen() {
        // The second step runs off the UI thread. Its result is either a boot screen to show or
        // null.
        new BackgroundTask<Void, AppBootScreen>() {
            @Override
            public AppBootScreen doInBackground(Void param) {
                adManager.runSecondStep();
                return AppManager.getInstance().skinService.hasSplashNeedShow();
            }

            @Override
            public void onPostExecute(AppBootScreen bootScreen) {
                onBootScreenReady(bootScreen);
            }
        }.execute();
    }

    /**
     * Shows the boot screen if there is one, runs the third initializer step, then waits only for
     * whatever display time is left before launching.
     */
    public final void onBootScreenReady(AppBootScreen bootScreen) {
        if (bootScreen != null) {
            adData = bootScreen;
            Bitmap bitmap = ImageUtils.loadBitmap(bootScreen.adResLocalPath);
            adImage.setImageBitmap(bitmap);
            adAreaLayout.setVisibility(View.VISIBLE);

            // For example, a showTime of 3 gives 3000 ms of display.
            displayDuration = bootScreen.showTime * 1000;
            adProgress.setMaxProgress(100);
            startProgressTimer();
        } else if (!OemUtils.isStandardMode()) {
            // With no boot screen outside standard mode there is nothing to wait for, so the
            // launch follows right after the third step.
            displayDuration = 0;
        }
        startTime = System.currentTimeMillis();
        new BackgroundTask<Void, Long>() {
            @Override
            public Long doInBackground(Void param) {
                adManager.runThirdStep();
                // Remaining wait. For example, 3000 ms of display minus a third step that took
                // 1200 ms leaves an 1800 ms delay, and a step longer than the display time gives
                // zero or less.
                return displayDuration - (System.currentTimeMillis() - startTime);
            }

            @Override
            public void onPostExecute(Long duration) {
                if (duration > 0) {
                    if (bootScreen != null) {
                        adSkipButton.setVisibility(View.VISIBLE);
                        adSkipButton.setOnClickListener(view -> {
                            // Removes the pending delayed launch from the main handler before
                            // launching, so it cannot fire as well.
                            MyApplication.getInstance().mainHandler.removeCallbacksAndMessages(null);
                            handleLaunchAction(false);
                        });
                        // The image is tappable only when the boot screen reports a valid ad link.
                        // Otherwise taps on it do nothing.
                        if (bootScreen.isAdLinkVaild()) {
                            adImage.setOnClickListener(view -> {
                                MyApplication.getInstance().mainHandler.removeCallbacksAndMessages(null);
                                handleLaunchAction(true);
                            });
                        }
                    }
                    MyApplication.getInstance().mainHandler.postDelayed(() -> {
                        handleLaunchAction(false);
                    }, duration);
                } else {
                    // No time left, so the launch happens now with no skip button wired.
                    handleLaunchAction(false);
                }
            }
        }.execute();
    }

    public final void cancelProgressTimer() {
        // Cancels and purges the timer, then nulls it so the next startProgressTimer creates a
        // fresh one.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer.purge();
            progressTimer = null;
        }
    }


    //0-100
    public final void startProgressTimer() {
        cancelProgressTimer();
        progressTimer = new CancellableTimer("step_pro_time");
        // A showTime of 0 falls back to 2000 ms. This runs before onBootScreenReady computes the
        // remaining wait, so that wait also uses 2000 ms.
        if (displayDuration == 0) {
            displayDuration = 2000;
        }
        progress = 1;
        // The task runs on the timer's thread, which is why the ring is updated through
        // setProgressNotInUiThread. It cancels the timer itself once progress reaches 100.
        TimerTask task = new WeakTimerTask<SplashActivity>(this) {
            @Override
            public void execute(SplashActivity activity) {
                if (activity.progress < 100) {
                    activity.progress++;
                    activity.adProgress.setProgressNotInUiThread(activity.progress);
                } else {
                    activity.cancelProgressTimer();
                }
            }
        };
        // Spreads 100 ticks over the display time. For example, 3000 ms gives a 30 ms period, so
        // the ring fills in about 3 seconds.
        progressTimer.schedule(task, 0, displayDuration / 100);

    }

    @Override
    public void onDestroy() {
        Logger.warn(TAG, "onDestroy");
        super.onDestroy();
        // Cleared so the splash can show again on a later launch.
        sActive = false;
    }

    /**
     * Synchronized and guarded by navigated, so only the first of the skip, ad tap and delayed
     * callback actually navigates.
     */
    public final synchronized void handleLaunchAction(boolean actionAdLink) {
        if (navigated) {
            return;
        }
        boolean hasAgreePolicy = AppPrefs.getValue("APP_POLICY_AGREE_tagboolean", false);
        boolean hasNewPolicy = AppPrefs.getValue("app_policy_hasnew_tagboolean", false);
        // If the policy is still not accepted or a newer one is flagged, the policy screen opens
        // instead.
        if (!hasAgreePolicy || hasNewPolicy) {
            Intent intent = new Intent(this, AppPolicyActivity.class);
            startActivity(intent);
            // AppPolicyActivity calls this back, which re-enters with the same ad-link choice and
            // runs the policy check again.
            AppPolicyActivity.callBack = new Converter() {
                @Override
                public Object convert(Object o) {
                    handleLaunchAction(actionAdLink);
                    return null;
                }
            };
            return;
        }
        if (actionAdLink) {
            Logger.info(TAG, "ad recyclerImage on clicked.");
            Intent webIntent = new Intent(this, WebActivity.class);
            webIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            webIntent.putExtra("web_url", adData.adLink);
            webIntent.putExtra("title", "");
            webIntent.putExtra("extra_from_where", 1);
            MyApplication.getInstance().mainHandler.removeCallbacksAndMessages(null);
            startActivity(webIntent);
            navigated = true;
            finish();
        } else {
            // When the account type supports login, a login prompt comes first. Both cancelling
            // and logging in go on to the main screen.
            if (DalterexSDK.accountType.isSupportLogin()) {
                AccountLoginHelper.requireLogin(this, new AccountLoginHelper.LoginCallback() {
                    @Override
                    public void onCancel() {
                        navigateToMain();
                    }

                    @Override
                    public void onLogon(User user, boolean reLogon) {
                        navigateToMain();
                    }
                });
            } else {
                navigateToMain();
            }
        }
    }

    /**
     * Opens the main screen and marks navigation done before finishing the splash.
     */
    public final void navigateToMain() {
        final Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        navigated = true;
        finish();
    }

}
