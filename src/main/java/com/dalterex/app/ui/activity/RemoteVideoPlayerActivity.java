/*
 * Plays videos that are still on a connected camera. It builds on the local player so that each
 * pager page streams from a device URL or, once the file is downloaded, from its local copy.
 * loadFiles copies the shared remote file list and reads the connected device and router, then
 * buildPlayUrls fills filePaths and remoteVideoMap in step with remoteVideoList. When the page
 * changes, updateTitle refreshes currentVideo and the bottom buttons. schedulePlay then either
 * asks the camera to start playback and plays its stream, or swaps in a local URL and hands off to
 * the base class. Download, delete and edit stop the pager's players before passing the current
 * item to another screen or task.
 */
package com.dalterex.app.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalterex.app.R;
import com.dalterex.app.core.fw.msg.AlbumEBusMsg;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.model.RemoteVideo;
import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.album.model.VVideo;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.core.modules.camera.AbsDeviceRouter;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.ui.widget.player.AbsPlayView;
import com.dalterex.app.ui.widget.player.PlayViewLayout;
import com.dalterex.app.ui.widget.player.SimplePlayerControllerLayout;
import com.dalterex.libs.video.VideoLib;

import app.capability.profile.OemUtils;
import app.camera.goplus.GoPlusCmd;
import app.camera.detect.GpsSupport;
import app.camera.detect.SocUtils;
import app.live.texture.IjkTexturePlayer;
import gyro.parse.TrackDataLoader;
import app.ui.dialog.CommonDialogs;
import app.ui.dialog.ShareUtils;
import app.startup.ActivityStack;
import app.ui.task.DeleteRemoteVideoTask;
import app.ui.dialog2.DefaultDialog;
import app.ui.dialog2.WaitingDialog;
import app.transport.config.NetConfig;
import app.net.model.HttpConnInfo;
import app.threads.Logger;
import app.threads.NamedRunnable;
import app.threads.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RemoteVideoPlayerActivity extends LocalVideoPlayerActivity {
    /**
     * Set in loadFiles from the camera service's connected device and may be null, which is why
     * most branches check it before reading devType or devApiType.
     */
    public Device device;
    public AbsDeviceRouter deviceRouter;
    /**
     * Filled in loadFiles from the shared download list. A position here is also the position in
     * filePaths, in the pager and in the thumbnail strip.
     */
    public List<RemoteVideo> remoteVideoList;
    /**
     * Maps each play URL in filePaths back to its video. buildPlayUrls and replaceWithLocalUrl
     * keep it in step with filePaths.
     */
    public HashMap<String, RemoteVideo> remoteVideoMap;
    /**
     * Video of the pager's current page. initViews sets it if it is still null, and each
     * updateTitle resets it from currentIndex.
     */
    public RemoteVideo currentVideo;
    /**
     * Used only for thumbnail labels. No locale is given, so the default format locale applies.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    /**
     * Snapshot name stamp: year, then month and day joined, then the time of day and the zone
     * offset.
     */
    public final SimpleDateFormat snapNameFormat = new SimpleDateFormat("yyyy-MMdd-HHmmssZ", Locale.getDefault());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so that it already holds 1 while the base class sets up.
        sourceType = 1;
        super.onCreate(savedInstanceState);
    }

    /**
     * Stops every pager child that is a play view. Only pages the pager has created are children,
     * so the rest are skipped. Returns at once if the pager was never built.
     */
    private void stopAllPlayViews() {
        if (null == pager) {
            return;
        }
        int count = pager.getChildCount();
        for (int i = 0; i < count; ++i) {
            View v = pager.getChildAt(i);
            if (null != v && v instanceof AbsPlayView) {
                ((AbsPlayView) v).stopPlayback();
                Logger.warn(logTag, "stop PlayTextureView :" + i);
            }
        }
    }

    @Override
    public void finish() {
        // Every exit that goes through finish stops the pager's players first, including
        // closeActivity and the disconnect message.
        stopAllPlayViews();
        super.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the addActivity call made in each onResume.
        ActivityStack.getInstance().removeActivity(this);
        // For devApiType 7 the camera is told to stop playback through a started NamedRunnable
        // rather than inline, unlike closeActivity, which calls it directly.
        if (null != device && device.devApiType == 7) {
            NamedRunnable r = new NamedRunnable(" GoPlusCmd.stopPlayback") {
                @Override
                public void vrun() {
                    GoPlusCmd.stopPlayback();
                }
            };
            r.start();
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        // Only fills currentVideo when nothing set it earlier, using the index chosen in
        // loadFiles.
        if (null == currentVideo) {
            currentVideo = remoteVideoList.get(currentIndex);
        }
        // Both download buttons lead to onClick, which starts downloadCurrent.
        downloadButton.setOnClickListener(RemoteVideoPlayerActivity.this);
        landscapeDownloadButton.setOnClickListener(this);
    }

    @Override
    public View createPlayView(ViewGroup parent,
                               LocalVideoPlayerActivity.PlayerPagerAdapter adapter, int position) {
        // Builds one pager page. The layout is inflated without attaching, then set up as a
        // non-looping, non-pausable player in hardware decode mode with no play button, and linked
        // to its controller.
        PlayViewLayout playViewLayout = (PlayViewLayout) LayoutInflater.from(
                this).inflate(R.layout.video_listitem_pager, parent, false);
        SimplePlayerControllerLayout controllerLayout = playViewLayout
                .findViewById(R.id.play_controller_layout);
        playViewLayout.setCacheParentLayout(true);
        playViewLayout.setHwDecodeMode(true);
        playViewLayout.setSupportPause(false);
        playViewLayout.setPlayLoop(false);
        playViewLayout.setShowPlayBtn(false);
        controllerLayout.setOnScaleListener(adapter);
        playViewLayout.controlLayout = controllerLayout;

        // Player type 3 is set only when the activity defaults to hardware decoding.
        // updatePlayMode may later switch it to 3, 4 or 11.
        if (isHardwareDecode) {
            playViewLayout.setPlayerType(3);
        }

        controllerLayout.setOsdOnShowListener(controllerListener);
        controllerLayout.setRemotePlay(true);
        controllerLayout.setPlayerLib(playViewLayout.mediaPlayer);
        controllerLayout.setSpeedVisible(isTimelineEnabled());
        // Progress views are hidden only when isControllerHiddenOnLoad returns false.
        if (!isControllerHiddenOnLoad()) {
            controllerLayout.hideProgressViews();
        }
        // Stores the controller as a view tag under its own id, so it can be fetched from the page
        // later.
        playViewLayout.setTag(R.id.play_controller_layout, controllerLayout);
        // The cover uses the remote URL and the thumbnail path of the same position, so both lists
        // must line up.
        playViewLayout.setPlaybackCover(remoteVideoList.get(position).remoteUrl,
                getThumbnailPath(position), true);
        // Inserted at the front of the parent and also returned to the adapter.
        parent.addView(playViewLayout, 0);
        return playViewLayout;
    }

    @Override
    public boolean isTimelineEnabled() {
        // Also decides whether the speed control is shown on each page.
        return OemUtils.supportsDeviceApi(device);
    }


    @Override
    public String buildSnapshotPath() {
        // Joins the user image folder, the snapNameFormat stamp of the current time and the
        // _snap.jpg suffix.
        return StorageMgr.USER_IMG_PATH + snapNameFormat.format(System.currentTimeMillis()) +
                "_snap.jpg";
    }

    @Override
    public boolean isControllerHiddenOnLoad() {
        // Reads currentVideo's remote URL, so currentVideo must already be set when this is
        // called.
        return SocUtils.isNotApiType7(device, currentVideo.remoteUrl);
    }

    @Override
    public void onPlayStart(String url) {
        // Fetches GPS or track data for the video that started. It returns when the device
        // supports neither, and skips the fetch when the track exists and is loaded with both
        // supported. Otherwise it downloads the track in the background.
        boolean trackSupported = OemUtils.supportsTrack(device);
        boolean gpsSupported = GpsSupport.supportsGps(device);
        if (!gpsSupported && !trackSupported) {
            return;
        }
        long startTime = currentVideo.startTime;
        // The track spans startTime to startTime plus duration. For example, start 100 with
        // duration 30 gives 100 to 130.
        VTrack track = VTrack.newVTrack(device, currentVideo.remoteUrl, startTime,
                currentVideo.duration + startTime);
        // track already present and loaded, nothing to download
        if (gpsSupported && track.exist() && trackSupported
                && TrackDataLoader.isTrackLoaded(currentVideo.remoteUrl)) {
            return;
        }
        new NamedRunnable("onPlayVideo_down_track") {
            @Override
            public void vrun() {
                // The connection is checked when the task runs, not when it is scheduled. The
                // download goes through the camera service's router rather than the deviceRouter
                // field.
                if (device != null && device.isConnected()) {
                    DalterexSDK.getModule(CameraService.class).deviceRouter
                            .downloadTrack(device, currentVideo, track);
                }
            }
        }.start();
    }

    @Override
    public void loadFiles() {
        Bundle bun = getIntent().getExtras();
        //from tmpDownFileList to remoteVideoList
        List<RemoteFile> files = albumService.remoteResService.tmpDownFileList;
        // Each entry is cast to RemoteVideo. A non-video entry in the shared list would throw
        // ClassCastException here.
        remoteVideoList = new ArrayList<RemoteVideo>(files.size());
        for (RemoteFile f : files) {
            remoteVideoList.add((RemoteVideo) f);
        }
        remoteVideoMap = new HashMap<>();
        filePaths = new ArrayList<String>(remoteVideoList.size());
        // The requested img_pos is clamped to the last item, and settledIndex is set to the same
        // value. For example, img_pos 7 with 5 videos gives 4.
        settledIndex = currentIndex = Math.min(bun.getInt("img_pos", 0), remoteVideoList.size() - 1);
        bun.getInt("from_where", 0);
        // Device and router are read once here. Later code uses these fields unless it asks the
        // service again.
        device = DalterexSDK.getModule(CameraService.class).curConnectedDevice;
        deviceRouter = DalterexSDK.getModule(CameraService.class).deviceRouter;
        // Play URLs are built only with a connected device, a router and at least one video.
        // Otherwise filePaths stays empty.
        if (null != device && null != deviceRouter && remoteVideoList.size() > 0) {
            buildPlayUrls();

            Logger.warn(logTag, "prepare data:" + remoteVideoList.size());
        }
    }


    @Override
    public void closeActivity() {
        // For devApiType 7 the camera is told to stop playback on the calling thread before
        // finishing. finish then stops the pager's players.
        if (null != device && device.devApiType == 7) {
            GoPlusCmd.stopPlayback();
        }
        finish();
    }

    /**
     * Sets the buttons from the file's state. Download shows only when the file is not downloaded,
     * share only when it is. Filter needs a downloaded file that is not makeType 10, and snapshot
     * is hidden for makeType 10. So a downloaded makeType 10 file shows share but neither filter
     * nor snapshot.
     */
    public void updateBottomMenu(RemoteFile file) {
        if (null == file) {
            return;
        }
        Logger.warn(logTag, "updateBottomMenu img:" + file.remoteUrl);
        boolean downloaded = file.isDownloaded();
        boolean isAudio = file.makeType == 10;
        landscapeFilterButton.setVisibility(!downloaded || isAudio ? View.GONE : View.VISIBLE);
        filterButton.setVisibility(!downloaded || isAudio ? View.GONE : View.VISIBLE);
        landscapeShareButton.setVisibility(downloaded ? View.VISIBLE : View.GONE);
        shareButton.setVisibility(downloaded ? View.VISIBLE : View.GONE);
        landscapeDownloadButton.setVisibility(downloaded ? View.GONE : View.VISIBLE);
        downloadButton.setVisibility(downloaded ? View.GONE : View.VISIBLE);
        // showTitleBar is reused for the delete controls. The delete button itself also needs
        // landscape.
        showTitleBar = isPlayable(file);
        this.deleteButtonLayout.setVisibility(showTitleBar ? View.VISIBLE : View.GONE);
        deleteButton.setVisibility(showTitleBar && isLandscape() ? View.VISIBLE : View.GONE);
        ViewUtils.setVisibleAll(!isAudio, landscapeSnapshotButton, snapshotButton);
        // Redraws the thumbnails so their downloaded badges match the new state.
        thumbnailAdapter.notifyDataSetChanged();
    }

    @Override
    public String getThumbnailPath(int position) {
        return remoteVideoList.get(position).getThumbnailLocalPath();
    }

    @Override
    public long getFileSize(int position) {
        return remoteVideoList.get(position).fileSize;
    }

    @Override
    public String getThumbnailLabel(int position) {
        // Formats createTime with timeFormat, so the label shows only the time of day.
        return timeFormat.format(remoteVideoList.get(position).createTime);
    }

    @Override
    public boolean isBadgeVisible(int position) {
        // The badge marks items that already have a local copy.
        return remoteVideoList.get(position).isDownloaded();
    }

    @Override
    public void updateTitle(int index) {
        super.updateTitle(index);
        // Reads currentIndex, not the index argument, once the base update has run.
        currentVideo = remoteVideoList.get(currentIndex);
        updateBottomMenu(currentVideo);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The download ids from both orientations start a download. Every click also passes
        // through the base handler first.
        if (id == R.id.file_download_btn_lay || id == R.id.landscape_file_download) {
            downloadCurrent();
        }
    }

    /**
     * When the item is downloaded but its path still starts with http in any case, the entry in
     * filePaths and its map key are both moved to the local URL, so the base player opens the
     * local copy. Paths that are already local are left alone.
     */
    public final void replaceWithLocalUrl(int position) {
        RemoteFile remoteFile = remoteVideoList.get(position);
        if (remoteFile.isDownloaded()) {
            if (filePaths.get(position).toLowerCase().startsWith("http")) {
                RemoteVideo f = remoteVideoMap.remove(filePaths.get(position));
                filePaths.set(position, remoteFile.localFile.getLocalUrl());
                remoteVideoMap.put(remoteFile.localFile.getLocalUrl(), f);
            }
        }
    }

    @Override
    public void schedulePlay(final int position, final long time, long delayMs) {
        // For devType 7 the camera is asked to start playback of currentVideo's index from a
        // background runnable. After delayMs, the device's stream URL, captured before the
        // runnable starts, is played at the given time in the current view.
        if (null != device && device.devType == 7) {
            final String streamUrl = device.streamLiveUrl;
            NamedRunnable runnable = new NamedRunnable("start_playback") {
                @Override
                public void vrun() {
                    GoPlusCmd.startPlayback(currentVideo.index);
                    postToHandlerDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The delayed post can arrive after the activity is destroyed, so it
                            // returns without touching views.
                            if (isDestroyed()) {
                                return;
                            }
                            updatePlayerLayout(isPortrait());
                            AbsPlayView view = (AbsPlayView) currentView;
                            view.playVideo(streamUrl, time, null);
                        }
                    }, delayMs);
                }
            };
            runnable.start();
        } else {
            // Other devices get a local URL swapped in when one exists, then the base class
            // schedules play at that position.
            replaceWithLocalUrl(position);
            super.schedulePlay(position, time, delayMs);
        }
    }

    @Override
    public void playCurrent() {
        // Any device but devType 8 starts play at currentIndex with time -1 after 1000 ms. devType
        // 8, or no device, only shows the current view's controls.
        if (null != device && device.devType != 8) {
            schedulePlay(currentIndex, -1, 1000);
        } else {
            postToHandlerDelayed(new Runnable() {
                @Override
                public void run() {
                    ((AbsPlayView) currentView).controlLayout.setControlsVisible(true);
                }
            }, 0);
        }
    }

    @Override
    public void setControlsVisible(boolean visible, boolean showProgress) {
        super.setControlsVisible(visible, showProgress);
    }

    @Override
    public void updatePlayMode(String url) {
        // Picks the decoder for url. For devType 4 with an unknown codec and a non-MP4 file, it
        // probes the codec from the file and saves a positive result to the device record, so
        // later calls skip the probe.
        Logger.print(logTag, "remote play device codec:" + device.encodec);
        if (device.encodec == VideoLib.AV_CODEC_ID_UNKNOW
                && device.devType == 4 && SocUtils.isNonMp4File(url)) {
            int ret = VideoLib.getInstance().getVideoCodecId(url);
            Logger.print(logTag, "remote play check ret codec:" + ret);
            if (ret > 0) {
                device.encodec = ret;
                DalterexSDK.getModule(CameraService.class).devDao.save(device);
            }
        }
        // devType 4 with MJPEG gets player type 11, progress views hidden and playerCreated set.
        if (device.devType == 4
                && device.encodec == VideoLib.AV_CODEC_ID_MJPEG) {
            // 这是mjpeg格式，不是mp4文件
            ((PlayViewLayout) currentView).setPlayerType(11);
            // This cast assumes setPlayerType(11) has installed an IjkTexturePlayer (JieLi playback). The player
            // needs the video and the device to read the frames itself.
            IjkTexturePlayer player = (IjkTexturePlayer) ((PlayViewLayout) currentView).mediaPlayer;
            player.remoteVideo = currentVideo;
            player.device = device;
            ((PlayViewLayout) currentView).controlLayout.hideProgressViews();
            ((PlayViewLayout) currentView).playerCreated = true;
        } else {
            // hwDecode holds for an MJPEG codec, a supported file type or a custom stream device.
            // Otherwise type 4 is chosen. For example, hwDecode true while isHardwareDecode is
            // false switches the layout to 3.
            boolean hwDecode = device.encodec == VideoLib.AV_CODEC_ID_MJPEG
                    || SocUtils.isSupportedVideoFile(url)
                    || SocUtils.isCustomStreamDevice(device);
            PlayViewLayout layout = (PlayViewLayout) currentView;
            // && binds tighter than ||. The player type is reset when the choice differs from the
            // activity default, or when the layout is already type 3 and initialized is set.
            if (hwDecode != isHardwareDecode || layout.playerType == 3 && layout.initialized) {
                layout.setPlayerType(hwDecode ? 3 : 4);
            }
        }
    }


    @Override
    public void onShare() {
        // Shares the local copy and casts it to VVideo. Share is only shown for downloaded items.
        // makeType 10 is shared with the audio type, anything else as video.
        VVideo video = (VVideo) remoteVideoList.get(currentIndex).localFile;
        boolean isAudio = video.getMakeType() == 10;
        ShareUtils.getInstance().share(this, video.getLocalUrl(), isAudio ? ShareUtils.SHARE_TYPE_AUDIO : ShareUtils.SHARE_TYPE_VIDEO);
    }

    @Override
    public void onDelete() {
        // Asks for confirmation first. Only the second, warning-coloured button runs the delete.
        DefaultDialog dialog = CommonDialogs.createTwoButtonDialog(this, getString(R.string.comm_confirm_delete), "DO_VIDEO_DLG");
        dialog.setSecondButtonText(getString(R.string.comm_btn_delete));
        dialog.setSecondButtonTextColor(R.color.color_front_warn);
        dialog.setSecondButtonListener(v -> {
            dialog.dismiss();
            // The index is checked against filePaths in case the item has already gone. Playback is
            // stopped before the delete task runs, and the waiting dialog gives up after 10.
            if (currentIndex < filePaths.size()) {
                WaitingDialog waitingDialog = WaitingDialog.showWaitingDialog(this, getString(R.string.comm_wait_simple), true);
                waitingDialog.showWithTimeout(this, 10);
                stopAllPlayViews();
                // The task receives this activity and the waiting dialog.
                DeleteRemoteVideoTask task = new DeleteRemoteVideoTask(this, waitingDialog);
                task.execute();
            } else {
                showLongToastResId(R.string.album_con_deleted_file);
            }
        });
        dialog.showInActivity(RemoteVideoPlayerActivity.this);
    }

    @Override
    public void onFilter() {
        // Stops playback, then opens the editor with the local copy's path and its duration times
        // 1000. For example, 12 becomes 12000.
        stopAllPlayViews();
        VVideo file = (VVideo) remoteVideoList.get(currentIndex).localFile;
        Intent intent = new Intent(this, VideoEditActivity.class);
        intent.putExtra("key_src_video_path", file.getLocalUrl());
        intent.putExtra("key_video_duration", file.getDuration() * 1000L);
        startActivity(intent);
    }

    @Override
    public void removeCurrentItem() {
        // Refreshes the pager and thumbnails after a deletion and finishes if no paths remain.
        // Otherwise currentIndex is clamped to the last path (3 with 3 paths left becomes 2), and
        // that item is shown, titled and played after 50 ms.
        showLongToastResId(R.string.comm_file_del_done);
        spacingDecoration.setItemCount(remoteVideoList.size());
        pagerAdapter.notifyDataSetChanged();
        thumbnailAdapter.notifyDataSetChanged();
        if (filePaths.size() <= 0) {
            finish();
        } else {
            if (currentIndex >= filePaths.size()) {
                currentIndex = filePaths.size() - 1;
            }
            pagerAdapter.notifyDataSetChanged();
            thumbnailAdapter.notifyDataSetChanged();
            pager.setCurrentItem(currentIndex);
            updateTitle(currentIndex);
            schedulePlay(currentIndex, -1, 50L);
            // The thumbnail highlight runs at 100 ms, after the 50 ms play has been scheduled.
            postToHandlerDelayed(() -> {
                highlightSelectedThumb();
            }, 100L);
        }
    }

    /**
     * Without storage permission it only asks for it with code 1025 and returns. The result
     * handler does not retry, so the user taps again after granting.
     */
    public final void downloadCurrent() {
        if (!remoteVideoList.get(currentIndex).isDownloaded()) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1025);
                return;
            }
            stopAllPlayViews();
            Intent intent = new Intent(this, FileDownloadActivity.class);
            Bundle bd = new Bundle();
            // The shared tmpDownFileList, the same list loadFiles read, is cut down to the current
            // video alone before the download screen starts. The bundle passed is empty.
            albumService.remoteResService.tmpDownFileList.clear();
            albumService.remoteResService.tmpDownFileList.add(remoteVideoList.get(currentIndex));
            intent.putExtras(bd);
            startActivity(intent);
        } else {
            showToastResId(R.string.file_list_item_downloaded);
        }
    }

    /**
     * False only for makeType 1 on a devType 1 device. With a null device every file counts as
     * playable.
     */
    public final boolean isPlayable(RemoteFile file) {
        if (file.makeType == 1 && device != null && device.devType == 1) {
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only handles request 1025 from downloadCurrent. An empty permissions array, as in an
        // interrupted request, is ignored.
        if (requestCode == 1025) {
            if (permissions == null || permissions.length == 0) {
                return;
            }
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //权限回调
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
                    Logger.warn(logTag, "gain storage permission, update global path");
                    // Storage paths are set up again once the grant arrives.
                    StorageMgr.reInitGlobalPath(this);
                }
            } else {
                // On denial, a one-button dialog shows the permission message with the app name
                // filled in, and the button only dismisses it.
                DefaultDialog dialog = CommonDialogs.createOneButtonDialog(this,
                        String.format(getString(R.string.permission_req_msg), getString(R.string.app_name)),
                        "i_know");
                dialog.showInActivity(this);
                dialog.setFirstButtonText(getString(R.string.comm_btn_iknown));
                dialog.setFirstButtonListener(v -> dialog.dismiss());
            }
        }
    }

    /**
     * Rebuilds filePaths and remoteVideoMap together. filePaths index i always matches remoteVideoList
     * index i, and the map goes from URL back to the video. If two videos share a URL, the map
     * keeps only the later one.
     */
    public final void buildPlayUrls() {
        // Both collections are cleared first so repeated calls rebuild them rather than append.
        filePaths.clear();
        remoteVideoMap.clear();
        // Every video that is not yet downloaded uses this one connection info, built from the
        // device IP and the fixed HTTP port.
        HttpConnInfo connInfo = new HttpConnInfo();
        connInfo.host = device.ipAddrStr;
        connInfo.port = NetConfig.HTTP_PORT;
        for (RemoteVideo f : remoteVideoList) {
            String url;
            if (f.isDownloaded()) {
                url = f.localFile.getLocalUrl();
            } else {
                url = deviceRouter.getPlayBackFileUrl(device, connInfo, f);
            }
            remoteVideoMap.put(url, f);
            filePaths.add(url);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on each resume and removed again in onDestroy.
        ActivityStack.getInstance().addActivity(this);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveAlbumMsg(AlbumEBusMsg event) {
        // Events that arrive after the activity is gone are dropped.
        if (isActivityGone()) {
            return;
        }
        Logger.warn(logTag, "[[eventBus]], new msg received:" + event.msgId);
        switch (event.msgId) {
            case 197636: {
                // For message 197636, the layout and sport overlay refresh only when the event's
                // param equals a VTrack built from the current video's URL.
                if (null != currentVideo && new VTrack(currentVideo.remoteUrl).equals(event.param)) {
                    updatePlayerLayout(isPortrait());
                    ((AbsPlayView) currentView).updateSportOverlay();
                }
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(CameraEBusMsg event) {
        Logger.warn(logTag, "[[eventBus]], new msg received:" + event.msgId);
        switch (event.msgId) {
            // Message 263426 shows the camera-disconnect toast and finishes, which also stops the
            // pager's players.
            case 263426:
                showToastResId(R.string.comm_msg_camera_disconnect);
                finish();
                break;
        }
    }


}
