package com.dalterex.app.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.dalterex.app.R;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.fw.msg.AlbumEBusMsg;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.album.service.RemoteResService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.ui.custom.tutk.TutkCameraPreviewActivity;
import com.dalterex.app.ui.handler.album.AlbumListLayout;
import com.dalterex.app.ui.handler.album.remote.RemoteAlbumListLayout;
import com.lanterel.api.W18DVToolApi;

import app.camera.detect.SocUtils;
import app.camera.device.control.ICatchManager;
import app.startup.ActivityStack;
import app.threads.Logger;
import app.threads.NamedRunnable;
import app.threads.ThreadUtils;
import app.threads.async.BackgroundTask;
import app.ui.dialog.CommonDialogs;
import app.ui.dialog2.DefaultDialog;
import app.ui.dialog2.WaitingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设备相册入口页面
 */
public class CameraAlbumActivity extends AlbumActivity implements View.OnClickListener {
    public static final String TAG = CameraAlbumActivity.class.getSimpleName();

    public static final int REQUEST_PERMISSIONS_CODE = 1025;

    public static final int LOAD_PAGE_DATA = 50001;

    /**是否为远程回放模式*/
    public boolean isRemotePlayback = false;

    public String[] filePositionNames;

    public CameraService cameraService;
    public RemoteResService remoteResService;
    public Device curDevice;

    public View waitProgressView;
    /** 进入回放界面时的设备类型 */
    public int curDevType = -1;

    public boolean isActive = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // albumSource and the device fields are set before super.onCreate, so they already hold
        // values if the base class calls overridden methods such as initViews, which reads
        // curDevice.
        albumSource = 1;
        remoteResService = ((AlbumService) DalterexSDK.getModule("module_album")).remoteResService;
        cameraService = DalterexSDK.getModule(CameraService.class);
        curDevice = cameraService.curConnectedDevice;
        isRemotePlayback = SocUtils.isEasyTechWifiDevice(curDevice);
        if (cameraService.isCurDevConnected()) {
            curDevType = cameraService.curConnectedDevice.devType;
        }
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate and unregistered in onDestroy. The two @Subscribe
        // handlers below run on the main thread.
        EventBus.getDefault().register(this);

        filePositionNames = new String[] {
            getString(R.string.file_pos_front),
            getString(R.string.file_pos_rear),
            getString(R.string.file_pos_left),
            getString(R.string.file_pos_right),
            getString(R.string.file_pos_center),
            getString(R.string.file_pos_out),
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
        EventBus.getDefault().unregister(this);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Clearing isRemotePlayback and dropping queued LOAD_PAGE_DATA stops page loading while
     * paused. It also keeps onReceiveAlbumMsg from queueing more.
     */
    @Override
    public void onPause() {
        super.onPause();
        isActive = false;
        if (isRemotePlayback) {
            isRemotePlayback = false;
            handler.removeMessages(LOAD_PAGE_DATA);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityStack.getInstance().addActivity(this);
        // This class only ever sets isActive to false. The first resume after creation skips this
        // block, and loading starts from onReceiveAlbumMsg. Every resume after a pause recomputes
        // the flag and restarts paging.
        if (!isActive) {
            isRemotePlayback = SocUtils.isEasyTechWifiDevice(curDevice);
            if (isRemotePlayback) {
                for (AlbumListLayout layout : layouts) {
                    // The cast assumes every layout is a RemoteAlbumListLayout whenever
                    // isRemotePlayback is true. Any other layout type throws ClassCastException.
                    RemoteAlbumListLayout remote = (RemoteAlbumListLayout) layout;
                    if (remote.needLoadPage) {
                        remote.loadingView.setVisibility(View.VISIBLE);
                    }
                }
                handler.sendEmptyMessage(LOAD_PAGE_DATA);
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
        default:
            break;
        }
    }

    @Override
    public void closeActivity() {
        finishPage();
    }

    @Override
    public void refreshAllLayouts() {
        final boolean checkCurrent = cameraService.isCurDevConnected();
        boolean hasMulti = checkCurrent
                           ? cameraService.curConnectedDevice.params.hasMultiStorage()
                           : false;

        // Dialog timeout: 3 when disconnected, 60 when connected, and 180 when curDevType is 8.
        // curDevType is the type captured in onCreate, not re-read here.
        int timeout = 3;
        boolean valid = false;
        if (checkCurrent) {
            Device curDevice = cameraService.curConnectedDevice;

            boolean showFile = curDevice.devType == 7 ||
                DalterexSDK.appMode == AppMode.papago ||
                DalterexSDK.appMode == AppMode.gocam ||
                DalterexSDK.appMode == AppMode.motocam;
            if (showFile) {
                valid = true;
            }

            timeout = 60;
            if (curDevType == 8) {
                timeout = 180;
            }
        }

        if (!valid && !hasMulti &&
            !remoteResService.getRecyclerVideoList().isEmpty()) {
            loadingDialog.showWithTimeout(this, timeout);
        } else {
            loadingDialog.showWithTimeout(this, timeout);
        }
        // The connection and activity state are checked again on the worker thread, because either
        // can change after the dialog is shown.
        new BackgroundTask<Void, Void>() {
            @Override
            public Void doInBackground(Void input) {
                if (cameraService.isCurDevConnected() &&
                    !isDestroyed() && !isFinishing()) {
                    cameraService.deviceRouter.intoPlaybackUi(cameraService.curConnectedDevice, true);
                    remoteResService.refreshCameraFileListAndChangModeToPlayback(true);
                }
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                // The activity may have finished while the refresh ran, so views are touched only
                // if it is still alive.
                if (isDestroyed() || isFinishing()) {
                    return;
                }

                refreshCurrentLayout();
                sdSwitchView.setVisibility(View.GONE);
            }

        }.execute();

        // This runs right away, before the background refresh above has finished.
        super.refreshAllLayouts();
    }

    @Override
    public void initViews() {
        super.initViews();
        if (curDevice.getDeviceFolderNameType() == 1) {
            videoTab.setText(R.string.tab_playback_video_normal);
            imageTab.setText(R.string.select_file_image_title);
            urgentTab.setText(R.string.tab_playback_video_timelapse);
            parkTab.setText(R.string.tab_playback_video_pir);
            raceTab.setText(R.string.tab_playback_video_comp);
        }
        remindTitleView.setVisibility(View.VISIBLE);

        waitProgressView = findViewById(R.id.wait_progress);
        // Every show of loadingDialog in this class depends on this instance being created here.
        loadingDialog = WaitingDialog.showWaitingDialog(this,
                                                    getString(R.string.comm_loading_simple),
                                                    true);
    }

    @Override
    public boolean shouldShowParkTab() {
        if (cameraService.isCurDevConnected()) {
            return SocUtils.isPlaybackRestricted(cameraService.curConnectedDevice);
        }

        return super.shouldShowParkTab();
    }

    @Override
    public boolean shouldShowImageTab() {
        if (cameraService.isCurDevConnected()) {
            return SocUtils.canTakeSnapshot(cameraService.curConnectedDevice)
                && super.shouldShowImageTab();
        }

        return super.shouldShowImageTab();
    }

    @Override
    public void finishPage() {
        // Replaces the dialog reference. Later dismiss calls reach only this new instance.
        loadingDialog = WaitingDialog.showWaitingDialog(this,
                                                    getString(R.string.comm_loading_simple),
                                                    true);
        loadingDialog.showWithTimeout(this, 15);
        // Remote paging is stopped before teardown so that no page load starts while downloads are
        // being stopped.
        isRemotePlayback = false;
        handler.removeMessages(LOAD_PAGE_DATA);
        new BackgroundTask<Object, Boolean>("UI_Into_Playback_false") {
            @Override
            public Boolean doInBackground(Object input) {
                remoteResService.stopAllDownload();
                if (cameraService.isDevTypeConnected(8)) {
                    // wait at most 5 seconds
                    int sleep = 5000;
                    while (ICatchManager.getInstance().debugMode &&
                           sleep > 0) {
                        ThreadUtils.sleep(300L);
                        sleep -= 300;
                    }
                }
                // The playback exit is sent only if the device is still connected. The page
                // finishes either way.
                if (cameraService.isCurDevConnected()) {
                    cameraService.deviceRouter.intoPlaybackUi(cameraService.curConnectedDevice, false);
                    cameraService.backToPreviewUI();
                }
                return true;
            }

            @Override
            public void onPostExecute(Boolean b) {
                loadingDialog.dismiss();
                // For device type 11, thumbnail fetching is stopped and the preview page is opened
                // before this page finishes.
                if (cameraService.curConnectedDevice.devType == 11) {
                    W18DVToolApi.stopGetThumbs();
                    Intent intent = new Intent(CameraAlbumActivity.this, TutkCameraPreviewActivity.class);
                    startActivity(intent);
                }
                finish();
            }

        }.execute();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveCameraMsg(CameraEBusMsg msg) {
        Logger.w(TAG, "[[eventBus]], new msg received:" + msg.msgId);
        // Only message id 263426 is acted on. All other camera messages are only logged.
        if (msg.msgId == 263426) {
            showToastResId(R.string.comm_msg_camera_disconnect);
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveAlbumMsg(AlbumEBusMsg msg) {
        if (msg.msgId == 197893) {
            loadingDialog.dismiss();
            // The select bar appears only when the current tab has at least one file.
            selectView.setVisibility(layouts.get(currentIndex).getFileCount() > 0 ? View.VISIBLE : View.GONE);
            if (isRemotePlayback) {
                for (AlbumListLayout layout : layouts) {
                    RemoteAlbumListLayout remote = (RemoteAlbumListLayout) layout;
                    if (remote.needLoadPage) {
                        remote.loadingView.setVisibility(View.VISIBLE);
                    }
                }
                handler.sendEmptyMessage(LOAD_PAGE_DATA);
            }
        }
    }

    @Override
    public void handleOtherMessage(Message msg) {
        // Each message loads a page for the first layout that still needs one, then stops. Later
        // layouts wait for another LOAD_PAGE_DATA. Downloads are paused before each page load.
        if (msg.what == LOAD_PAGE_DATA) {
            boolean loaded = false;
            for (AlbumListLayout layout : layouts) {
                RemoteAlbumListLayout remote = (RemoteAlbumListLayout) layout;
                if (remote.needLoadPage) {
                    loaded = true;
                    remoteResService.downloadKeeper.pauseAndWait();
                    remote.loadPageData();
                    break;
                }
            }

            // When no layout needs a page, the download queue is re-sorted and resumed off the
            // main thread.
            if (!loaded) {
                new NamedRunnable("done_file_list") {
                    @Override
                    public void vrun() {
                        remoteResService.downloadKeeper.reSortTaskList();
                        remoteResService.downloadKeeper.resume();
                    }
                }.start();
            }

            return;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS_CODE) {
            if (permissions == null || permissions.length == 0) {
                return;
            }
            // Only the first permission and result are checked. An empty grantResults counts as
            // denied.
            if ((grantResults.length > 0) &&
                (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // 成功获取权限
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
                    Logger.w(TAG, "gain storage permission, update global path");
                    StorageMgr.reInitGlobalPath(this );
                }
            } else {
                // permission denied.
                DefaultDialog dialog = CommonDialogs.createOneButtonDialog(this ,
                        String.format(getString(R.string.permission_req_msg),
                                      getString(R.string.app_name)),
                        "i_know");
                dialog.showInActivity(this);
                dialog.setFirstButtonText(getString(R.string.comm_btn_iknown));
                dialog.setFirstButtonListener(view -> dialog.dismiss());
            }
        }
    }
}
