/*
 * Plays a pager of local videos, one player page per file, and offers snapshot, MP4 conversion,
 * delete, edit and share actions on the file currently shown. loadFiles fills `videos` and the
 * parallel `filePaths` list from the intent, and the adapter inflates a PlayViewLayout per
 * position. Playback always goes through schedulePlay, which keeps one pending runnable on the
 * activity handler so only the newest request runs. Every insert and remove edits both lists and
 * then notifies the pager and thumbnail adapters, so index i refers to the same file in each. MP4
 * conversion runs in a background task while a watcher thread posts progress messages that
 * handleOtherMessage shows in the waiting dialog.
 */
package com.dalterex.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.dalterex.app.R;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.fw.msg.AlbumEBusMsg;
import com.dalterex.app.core.modules.album.model.VBaseFile;
import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.album.model.VVideo;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.ui.activity.abs.AbsFilePagerActivity;
import com.dalterex.app.ui.widget.photoviewer.PhotoViewPager;
import com.dalterex.app.ui.widget.player.AbsPlayView;
import com.dalterex.app.ui.widget.player.PlayViewLayout;
import com.dalterex.app.ui.widget.player.PlayerControllerGestureLayout;
import com.dalterex.app.ui.widget.player.SimplePlayerControllerLayout;
import com.dalterex.app.ui.widget.sport.views.VerticalMapView;
import com.dalterex.libs.video.VideoLib;

import app.threads.FileUtils;
import app.threads.Logger;
import app.threads.StringUtils;
import app.threads.ThreadUtils;
import app.threads.VideoUtils;
import app.threads.ViewUtils;
import app.threads.async.BackgroundTask;
import app.player.view.AbstractPlayer;
import app.camera.detect.SocUtils;
import app.capability.profile.OemUtils;
import lib.kit.app.core.data.codec.CodecSupport;
import app.util.TimeUtils;
import app.video.process.VideoOperator;
import app.ui.dialog.CommonDialogs;
import app.ui.dialog.ScreenUtils;
import app.ui.dialog.ShareUtils;
import app.ui.dialog2.DefaultDialog;
import app.ui.dialog2.WaitingDialog;

import java.io.File;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频播放界面<br>
 * Intent参数：
 * <ul>
 * <li>from -- 1：普通视频，2：紧急事件，4：PIP视频，其他：使用filelist</li>
 * <li>filelist -- 视频列表</li>
 * <li>img_pos -- 开始播放的视频位置</li>
 * </ul>
 */
public class LocalVideoPlayerActivity extends AbsFilePagerActivity {
    /**
     * Message code posted by the conversion watcher thread; handleOtherMessage matches it and
     * writes arg1 into the waiting dialog text.
     */
    public static final int TO_MP4_PROGRESS = 10001;
    /**
     * Request code for the edit screen started in onFilter; onActivityResult in this class acts
     * only on the delete request code.
     */
    public static final int KEY_FILTER_VIDEO_REQUEST = 1023;
    /**
     * Used by buildSnapshotPath to name snapshot files; the pattern resolves to seconds, and the
     * trailing Z adds the numeric zone offset.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MMdd-HHmmssZ", Locale.getDefault());
    public VerticalMapView mapView;
    /**
     * Blocks overlapping snapshot requests; set in saveSnapshot and cleared when the capture
     * finishes, or at once when no play view is current.
     */
    public boolean snapshotting = false;
    /**
     * Set in onCreate; createPlayView picks the player type from it and updatePlayMode compares
     * each file's decode choice against it.
     */
    public boolean isHardwareDecode = false;
    /**
     * Set in initViews; while false, updateControls leaves the convert button as initViews set it.
     */
    public boolean showToMp4Button = false;
    public boolean showTitleBar = true;
    /**
     * Kept index-aligned with filePaths: position i of both lists describes the same file, so
     * every insert and remove touches both.
     */
    public List<VVideo> videos;
    /**
     * The last play action posted; schedulePlay removes it from the handler before posting a new
     * one, so stale requests never run.
     */
    public Runnable pendingPlayRunnable;
    /**
     * Set as soon as playback is scheduled, before the runnable runs; updatePlayerLayout reads it
     * to look for a track and the runnable passes it to updatePlayMode.
     */
    public String currentPath;

    /**
     * Stops every attached page, not only the current one, because the pager keeps neighbours
     * alive; called before conversion, deletion and editing so no player is still reading the
     * file.
     */
    public final void stopAllPlayers() {

        if (pager != null) {
            int count = pager.getChildCount();
            View child;
            for (int i = 0; i < count; i++) {
                child = pager.getChildAt(i);
                if (child != null && child instanceof AbsPlayView) {
                    ((AbsPlayView) child).stopPlayback();
                    Logger.w(logTag, "stop PlayTextureView :" + i);
                }
            }
        }
    }

    /**
     * 等比例拉伸缩放手势时，处理ScrollEnable
     */
    public class PlayerPagerAdapter extends PagerAdapter implements
            PlayerControllerGestureLayout.OnScaleListener {

        /**
         * The count follows filePaths, so after notifyDataSetChanged the pager reflects removals
         * and insertions; it is zero before loadFiles has run.
         */
        @Override
        public int getCount() {
            return filePaths == null ? 0 : filePaths.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Page objects are the views themselves, since instantiateItem returns the inflated
            // layout.
            return arg0.equals(arg1);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            Logger.w(logTag, "instantiate item :" + position);
            // createPlayView adds the view to the container itself; the adapter only returns it as
            // the page object.
            return createPlayView(container, this, position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes each notifyDataSetChanged drop and rebuild every page,
            // which removeCurrentItem and onReceiveAlbumMsg need because positions shift after
            // list edits.
            return POSITION_NONE;
        }

        // 销毁position位置的界面
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Releases the player and unhooks this adapter from the controller stored under the
            // play_controller_layout tag by createPlayView.
            if (object != null && object instanceof AbsPlayView) {
                AbsPlayView view = (AbsPlayView) object;
                view.destroyView();
                SimplePlayerControllerLayout cl = (SimplePlayerControllerLayout) view
                        .getTag(R.id.play_controller_layout);
                cl.setOnScaleListener(null);
            }
            // The view is removed from the container whether or not it is a play view.
            container.removeView((View) object);
            Logger.w(logTag, "destory item :" + position);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * Returning null here, with the empty restoreState above, means the pager keeps no adapter
         * state across recreation.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void setPrimaryItem(View container, int position, Object object) {
            // 设置当前的内容，更改可滑动的状态
            if (currentView != object) {
                // A page that becomes primary starts scrollable again, clearing any lock left by a
                // zoom on the previous page.
                pager.setScrollEnable(true);
            }
            // Most other methods cast this field to AbsPlayView or PlayViewLayout, so it must hold
            // a play page once playback is scheduled.
            currentView = (View) object;
        }

        @Override
        public void onScaleEvent(ScaleGestureDetector detector, int action,
                                 float size, boolean added) {
            PhotoViewPager pager = LocalVideoPlayerActivity.this.pager;
            // Swiping is allowed only at a scale of exactly 1.0 or when `added` is true; for
            // example a scale of 1.5 with added false locks the pager so panning the zoomed video
            // does not turn the page.
            pager.setScrollEnable(size == 1.0f || added);
        }
    }

    /**
     * Proceeds when the call is not from a system delete request, or when it is and the user
     * confirmed; onActivityResult passes (resultCode != RESULT_CANCELED, true), so a cancel gives
     * (false, true) and nothing is deleted, while the in-app dialog passes (true, false).
     */
    public final void deleteCurrentFile(boolean yesClicked, boolean fromDeleteRequest) {
        if (!fromDeleteRequest || (fromDeleteRequest && yesClicked)) {

            // On success removeCurrentItem drops the entry from both lists and plays the next
            // file; on failure the lists stay unchanged and only a toast is shown.
            if (localResService.deleteFile(filePaths.get(currentIndex), 2)) {
                removeCurrentItem();
            } else {
                showLongToastResId(R.string.comm_file_del_failed);
            }

        }
    }

    public void saveSnapshot(String snapshotPath) {
        if (snapshotting) {
            return;
        }
        snapshotting = true;
        if (currentView != null && currentView instanceof AbsPlayView) {
            // The player is captured before the task starts, so the capture uses this page's
            // player even if the user swipes away meanwhile.
            final AbstractPlayer player = ((AbsPlayView) currentView).mediaPlayer;
            new BackgroundTask<Void, Boolean>() {

                @Override
                public Boolean doInBackground(Void param) {
                    return player.takeSnapshot(snapshotPath);
                }

                @Override
                public void onPostExecute(Boolean result) {
                    if (result) {
                        showLongToastResId(R.string.comm_btn_snapshot_success);
                        // Registers the new image with the local resource service so it appears in
                        // the album.
                        albumService
                                .localResService
                                .newFileSave(snapshotPath);
                    } else {
                        showLongToastResId(R.string.comm_btn_snapshot_failed);
                    }
                    // The flag is cleared only after the result arrives, so taps while the capture
                    // runs are ignored.
                    snapshotting = false;
                }
            }.execute();
        } else {
            // No play view is current, so nothing is captured and the flag is reset so the next
            // tap can try again.
            snapshotting = false;
        }
    }

    public void requestMp4Conversion() {
        final VVideo video = videos.get(currentIndex);
        // A path ending in "mp4", in any letter case, is treated as already converted and only
        // shows a toast.
        if (video.getLocalUrl().toLowerCase().endsWith("mp4")) {
            showLongToastResId(R.string.msg_to_mp4_already);
            return;
        }
        int codec = VideoLib.getInstance().getVideoCodecId(video.getLocalUrl());
        if (codec == VideoLib.AV_CODEC_ID_MJPEG) {
            // 计算大概需要的时间
            int minutes = (int) (video.getDuration() * 2L * 60L / 15L / 60L);
            final DefaultDialog dialog = CommonDialogs.createTwoButtonDialog(
                    this,
                    String.format(getString(R.string.convert_to_mp4_promp),
                            minutes), "DO_VIDEO_DLG");
            dialog.setSecondButtonText(getString(R.string.comm_btn_confirm));
            dialog.setSecondButtonTextColor(R.color.color_front_warn);
            // Only the confirm button starts the conversion; the dialog is dismissed first so it
            // is not left over the waiting dialog.
            dialog.setSecondButtonListener(v -> {
                dialog.dismiss();
                convertToMp4(video);
            });
            dialog.showInActivity(this);
        } else {
            convertToMp4(video);
        }
    }

    public final void convertToMp4(final VVideo video) {
        // The waiting dialog stays in `loadingDialog` so handleOtherMessage can update its text
        // and onPostExecute can dismiss it; its timeout value is 15 * 60.
        loadingDialog = WaitingDialog.showWaitingDialog(this, getString(R.string.comm_wait_simple), true);
        ((WaitingDialog)loadingDialog).applyStyle();
        loadingDialog.showWithTimeout(this, 15 * 60);
        stopAllPlayers();

        final File inputFile = new File(video.getLocalUrl());
        // 输出文件可能会稍少一些
        final long totalSize = (long) (inputFile.length() * 0.66);
        // A one-element array lets the task and the watcher thread share a mutable flag; it turns
        // true once the conversion call returns, which ends the watcher loop.
        final boolean finished[] = {false};
        new BackgroundTask<Void, Integer>() {
            public String mMp4Path;

            @Override
            public Integer doInBackground(Void param) {
                // Only the extension-less part of this path is used, for both the final and the
                // temporary file names.
                final String outPath = CodecSupport.buildOutputPath(video.getLocalUrl(),
                        video.getDuration());

                mMp4Path = FileUtils.getPathWithoutExt(outPath) + ".mp4";
                // Output is written to a temporary file and renamed to the final .mp4 only on
                // success, so a partial file never has the final name.
                final String tempPath = FileUtils.getPathWithoutExt(outPath) + ".mp4_tmp.mp4";
                final File tmpFile = new File(tempPath);
                final Thread fileSizeCheckThread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        int progress = 0;
                        // Polls every 200 ms and reports the temp file length * 100 / estimate;
                        // e.g. 9,900,000 of 19,800,000 bytes gives 50. The loop ends when the
                        // conversion returns or the file is within 1000 bytes of the estimate.
                        while (!finished[0]
                                && tmpFile.length() < (totalSize - 1000L)) {
                            progress = (int) (tmpFile.length() * 100L / totalSize);
                            // 发送一个通知给Handler
                            Message msg = Message.obtain();
                            msg.what = TO_MP4_PROGRESS;
                            msg.arg1 = progress;
                            handler.sendMessage(msg);
                            ThreadUtils.sleep(200L);
                        }

                        // 发送一个通知给Handler
                        if (!finished[0]) {
                            Message msg = Message.obtain();
                            msg.what = TO_MP4_PROGRESS;
                            msg.arg1 = 100;
                            handler.sendMessage(msg);
                        }
                    }
                }, "conver_tomp4_video");
                fileSizeCheckThread.start();

                // Blocks this background thread until conversion ends; the code below treats 0 as
                // success and any other value as failure.
                int result = VideoOperator.convertToMp4(video.getLocalUrl(), tempPath);

                finished[0] = true;
                if (result == 0) {
                    tmpFile.renameTo(new File(mMp4Path));
                    ((AlbumService) DalterexSDK.getModule("module_album")).localResService.newFileSave(mMp4Path);
                } else {
                    if (tmpFile.exists()) {
                        // On failure the partial temporary file is deleted so the next attempt
                        // starts from nothing.
                        tmpFile.delete();
                    }
                }
                return Integer.valueOf(result);
            }

            @Override
            public void onPostExecute(Integer resultObj) {
                // If the activity is gone the UI steps are skipped; the file work in
                // doInBackground has already finished.
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                loadingDialog.dismiss();
                loadingDialog = null;
                if (resultObj == 0) {
                    showLongToastResId(R.string.msg_to_mp4_success);
                    // After a successful conversion the player screen closes.
                    finish();
                } else {
                    showLongToastResId(R.string.msg_to_mp4_failed);
                }
            }

        }.execute();
    }

    public View createPlayView(ViewGroup parent, PlayerPagerAdapter adapter, int position) {
        PlayViewLayout playLayout = (PlayViewLayout) LayoutInflater.from(this).inflate(R.layout.video_listitem_pager, parent, false);
        playLayout.setCacheParentLayout(false);
        // Hardware decode mode is always on, while the player type comes from isHardwareDecode;
        // updatePlayMode may change that type per file once the page plays.
        playLayout.setHwDecodeMode(true);
        playLayout.setSupportPause(false);
        playLayout.setPlayLoop(false);
        playLayout.setShowPlayBtn(false);
        SimplePlayerControllerLayout controllerLayout = (SimplePlayerControllerLayout) playLayout.findViewById(R.id.play_controller_layout);
        controllerLayout.setOnScaleListener(adapter);
        playLayout.controlLayout = controllerLayout;
        // Type 3 when isHardwareDecode is true, otherwise type 4.
        playLayout.setPlayerType(isHardwareDecode ? 3 : 4);

        controllerLayout.setOsdOnShowListener(controllerListener);
        controllerLayout.setRemotePlay(false);
        controllerLayout.setPlayerLib(playLayout.mediaPlayer);
        controllerLayout.setTimelineEnabled(isTimelineEnabled());
        // Both hooks used here return fixed true values, so the timeline is enabled and the
        // controller starts hidden.
        if(!isControllerHiddenOnLoad()) {
            controllerLayout.showController();
        }
        // The cover uses the path from `videos` and the thumbnail looked up through `filePaths` at
        // the same position, which holds only while the two lists stay aligned.
        playLayout.setPlaybackCover(videos.get(position).getLocalUrl(), getThumbnailPath(position), false);
        // destroyItem reads this tag back to detach the scale listener when the page is destroyed.
        playLayout.setTag(R.id.play_controller_layout, controllerLayout);
        parent.addView(playLayout, 0);
        return playLayout;
    }

    public boolean isTimelineEnabled() {
        return true;
    }
    public boolean isControllerHiddenOnLoad() {
        return true;
    }
    public String buildSnapshotPath() {
        // Built as USER_IMG_PATH, then the formatted current time, then "_snap.jpg".
        return StorageMgr.USER_IMG_PATH + this.dateFormat.format(System.currentTimeMillis()) + "_snap.jpg";
    }

    /**
     * Cancels any pending play and posts a new one after `delay` ms; every caller here passes -1
     * as playBegin and forwards it unchanged to playVideo.
     */
    public void schedulePlay(final int position, final long playBegin, long delay) {
        final String filePath = filePaths.get(position);
        currentPath = filePath;
        if (pendingPlayRunnable != null) {
            LocalVideoPlayerActivity.this.handler.removeCallbacks(pendingPlayRunnable);
        }
        // At run time: skip if destroyed, call the onPlayStart hook, lay out for the current
        // orientation, set the player type, then play. The player type is set before playVideo so
        // the file starts on the chosen player, which is whatever currentView holds when the
        // runnable fires.
        pendingPlayRunnable = () -> {
            if (isDestroyed()) {
                return;
            }
            onPlayStart(filePath);
            updatePlayerLayout(isPortrait());
            updatePlayMode(currentPath);
            ((AbsPlayView) currentView).playVideo(filePath, playBegin, null);
        };
        LocalVideoPlayerActivity.this.postToHandlerDelayed(pendingPlayRunnable, delay);

    }
    public void playCurrent() {
        // The 50 ms delay gives the pager time to make the new page primary before the runnable
        // reads currentView.
        schedulePlay(currentIndex, -1, 50);
    }

    /**
     * Empty hook run just before each scheduled playback starts.
     */
    public void onPlayStart(String filePath) {
    }

    public void setControlsVisible(boolean visible, boolean fromListener) {
        // From the OSD listener all bars follow `visible`; otherwise the state is forced: full
        // screen on, title shown, delete button and landscape menu hidden. updateOrientationLayout
        // uses (true, false) in portrait and (false, true) in landscape.
        if (fromListener) {
            setFullScreen(visible);
            titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (showTitleBar) {
                deleteButton.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
            landscapeMenu.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else {
            setFullScreen(true);
            titleBar.setVisibility(View.VISIBLE);
            if (showTitleBar) {
                deleteButton.setVisibility(View.GONE);
            }
            landscapeMenu.setVisibility(View.GONE);
        }
    }

    public SimplePlayerControllerLayout.OsdListener controllerListener = new SimplePlayerControllerLayout.OsdListener() {

        @Override
        public void onOsdVisibilityChanged(boolean visible) {
            // OSD visibility drives the bars only in landscape; in portrait the layout from
            // updateOrientationLayout stays.
            if (isLandscape()) {
                setControlsVisible(visible, true);
            }
        }

        @Override
        public void onOsdClick() {
            // A tap on the OSD reschedules the current index with no delay.
            schedulePlay(currentIndex, -1, 0);
        }
    };

    public void updateControls() {
        if (sourceType == 0) {
            VVideo file = videos.get(currentIndex);
            if (showToMp4Button) {
                // The convert button is hidden for paths ending in "mp4" or files FileUtils marks
                // as special, and shown for the rest.
                if (file.getLocalUrl().toLowerCase().endsWith("mp4") || FileUtils.isSpecialVideo(file.getLocalUrl())) {
                    convertButton.setVisibility(View.GONE);
                } else {
                    convertButton.setVisibility(View.VISIBLE);
                }
            }
            // Filter and snapshot buttons in both menus are hidden for make type 10, the type
            // onShare shares as audio.
            boolean notSharable = (file.getMakeType() == 10);
            ViewUtils.setVisibleAll(!notSharable , landscapeFilterButton, filterButton, landscapeSnapshotButton,snapshotButton);
        }
    }

    public void updateOrientationLayout() {
        Logger.w(logTag, "updateOrientation, isPortrait:" + isPortrait());
        if (isPortrait()) {
            portraitMenu.setVisibility(View.VISIBLE);
            this.setControlsVisible(true, false);
            // Resource 0 clears the action bar background in portrait; landscape sets a rounded
            // grey one instead.
            findViewById(R.id.acitonbar_layout).setBackgroundResource(0);
            titleText.setTextColor(getColor(R.color.color_font_normal));
            backButton.setImageResource(R.drawable.common_nav_back_black);
        } else {
            portraitMenu.setVisibility(View.GONE);
            this.setControlsVisible(false, true);
            titleText.setTextColor(getColor(R.color.white_full));
            backButton.setImageResource(R.drawable.common_nav_back_white);
            findViewById(R.id.acitonbar_layout).setBackgroundResource(R.drawable.round_gray_preview_action);
        }
        // The player is re-laid out at the end of both branches, after the controls are set.
        updatePlayerLayout(isPortrait());
    }

    public void updatePlayMode(String currentFile) {
        if (sourceType == 0) {
            boolean isMjpegPlay =
                    VideoLib.getInstance().getVideoCodecId(currentFile)
                            == VideoLib.AV_CODEC_ID_MJPEG;
            // Any one of the three checks selects the MJPEG path, type 3.
            if(isMjpegPlay || SocUtils.isSupportedVideoFile(currentFile) || SocUtils.isStickCameraSpecial()) {
                isMjpegPlay = true;
            }
            PlayViewLayout playLayout = (PlayViewLayout) currentView;
            // The player type is reset when the decode choice differs from isHardwareDecode, or
            // when the view is type 3 with initialized set.
            if (isMjpegPlay != this.isHardwareDecode
                    || (playLayout.playerType == 3
                    && playLayout.initialized)) {
                // E.g. with isHardwareDecode false and an MJPEG file, true differs from false and
                // the view switches to type 3; with isHardwareDecode true and none of the checks
                // matching, the view switches to type 4.
                playLayout.setPlayerType(isMjpegPlay ? 3 : 4);
            }
        }
    }

    /**
     * Sizes the pager to full width at 16:9; e.g. a 1080-pixel width gives a height of 1080 * 9 /
     * 16 = 607. In portrait, or in papago mode, it sits below the status bar height.
     */
    public void updatePagerLayout(boolean portrait) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pager
                .getLayoutParams();
        params.width = displayMetrics.widthPixels;
        params.height = params.width * 9 / 16;
        if (portrait || DalterexSDK.appMode == AppMode.papago) {
            params.topMargin = (int) getResources().getDimension(R.dimen.action_status_bar_height);
        } else {
            // Landscape centers the pager vertically: half the longer screen side minus 45 dp
            // minus half the pager height; e.g. 1920 and 1080 at density 3 give 960 - 135 - 303 =
            // 522.
            int shorter = Math.max(params.width, displayMetrics.heightPixels) / 2;
            int actionHeight = ScreenUtils.dpToPx(this, 45.0F);
            params.topMargin = (shorter - actionHeight - params.height / 2);
        }
        pager.setLayoutParams(params);
    }


    /**
     * The map is shown only when a track exists for currentPath; portrait puts it below the pager,
     * and landscape puts it to the right only when the OEM setting allows it.
     */
    public void updatePlayerLayout(boolean isProtrait) {

        Logger.w(logTag, "_updatePlayerLayout , isProtrait:" + isProtrait);
        // 允许滑动
        pager.setScrollEnable(true);
        boolean hasTrack = new VTrack(currentPath).exist();
        if (mapView != null) {
            mapView.setVisibility(hasTrack ? View.VISIBLE : View.GONE);
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) pager.getLayoutParams();
        // MATCH_PARENT is the default width, replaced in portrait and in the landscape map case.
        params.width = ViewGroup.MarginLayoutParams.MATCH_PARENT;
        if (isProtrait) {
            params.width = this.displayMetrics.widthPixels;
            params.height = params.width * 9 / 16;
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.action_status_bar_height);
            pager.setLayoutParams(params);

            if (hasTrack) {
                RelativeLayout.LayoutParams mapParams = (RelativeLayout.LayoutParams) mapView.getLayoutParams();
                mapParams.removeRule(RelativeLayout.RIGHT_OF);
                mapParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                mapParams.addRule(RelativeLayout.BELOW, R.id.pager);
                // The portrait map is 280 dp tall with 10 dp margins on all sides.
                mapParams.height = ScreenUtils.dipToPx(this, 280.0F);
                mapParams.bottomMargin = ScreenUtils.dipToPx(this, 10.0F);
                mapParams.topMargin = ScreenUtils.dipToPx(this, 10.0F);
                mapParams.leftMargin = ScreenUtils.dipToPx(this, 10.0F);
                mapParams.rightMargin = ScreenUtils.dipToPx(this, 10.0F);
                mapView.setLayoutParams(mapParams);
            }
        } else {
            if (hasTrack && OemUtils.isLandscapeMapSupported()) {
                // With a landscape map the pager takes half the longer screen side and the map
                // fills the rest to its right at full height.
                params.width = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels) / 2;
                RelativeLayout.LayoutParams mapParams = (RelativeLayout.LayoutParams) mapView.getLayoutParams();
                mapParams.removeRule(RelativeLayout.BELOW);
                mapParams.addRule(RelativeLayout.CENTER_VERTICAL);
                mapParams.addRule(RelativeLayout.RIGHT_OF, R.id.pager);
                mapParams.bottomMargin = 0;
                mapParams.topMargin = 0;
                mapParams.leftMargin = 0;
                mapParams.rightMargin = 0;
                mapParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mapView.setLayoutParams(mapParams);
            } else {
                mapView.setVisibility(View.GONE);
            }
            params.height = ViewGroup.MarginLayoutParams.MATCH_PARENT;
            params.topMargin = 0;
            pager.setLayoutParams(params);
        }
        AbsPlayView view = (AbsPlayView) currentView;
        // The current page's surface is resized last, after the pager parameters are applied.
        view.updateSurfaceLayout(isProtrait, displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    /**
     * Removes index currentIndex from both lists and rebuilds pages. An empty list closes the
     * screen; otherwise the index is clamped, e.g. removing the last of 3 at index 2 leaves size 2
     * and index 1, then that page is selected, the title refreshed and playback scheduled after 50
     * ms.
     */
    public void removeCurrentItem() {
        showLongToastResId(R.string.comm_file_del_done);
        filePaths.remove(currentIndex);
        videos.remove(currentIndex);
        spacingDecoration.setItemCount(videos.size());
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
            schedulePlay(currentIndex, -1L, 50L);
        }
    }

    @Override
    public void onDelete() {
        // An index outside the list means the file is already gone, so only a toast is shown.
        if (currentIndex >= filePaths.size() || currentIndex < 0) {
            showLongToastResId(R.string.album_con_deleted_file);
            return;
        }
        boolean needDialog = false;
        if (VideoUtils.isAndroidROrLater()) {
            // On Android R and later, requestDelete returning true means the system confirmation
            // handles it and the answer comes to onActivityResult under code 13666; returning
            // false falls back to the in-app dialog. Before R the in-app dialog is always shown.
            needDialog = !app.util.FileUtils.requestDelete(this, 13666, filePaths.get(currentIndex), 2);
        }
        if (!needDialog && VideoUtils.isAndroidROrLater()) {
            // 用户授权中
            return;
        }
        final DefaultDialog dialog = CommonDialogs.createTwoButtonDialog(this, getString(R.string.comm_confirm_delete), "DO_VIDEO_DLG");
        dialog.setSecondButtonText(getString(R.string.comm_btn_delete));
        dialog.setSecondButtonTextColor(R.color.color_front_warn);
        dialog.setSecondButtonListener(v -> {
            // Players are stopped before the file is deleted.
            stopAllPlayers();
            dialog.dismiss();
            deleteCurrentFile(true, false);
        });
        dialog.showInActivity(this);
    }

    @Override
    public void onFilter() {
        stopAllPlayers();
        VVideo file = videos.get(currentIndex);
        Intent intent = new Intent(this, VideoEditActivity.class);
        intent.putExtra("key_src_video_path", file.getLocalUrl());
        // The duration is multiplied by 1000, the same scaling getThumbnailLabel applies before
        // formatting.
        intent.putExtra("key_video_duration", file.getDuration() * 1000L);
        startActivityForResult(intent, KEY_FILTER_VIDEO_REQUEST);
    }

    @Override
    public void onShare() {
        VBaseFile file = videos.get(currentIndex);
        int codec = VideoLib.getInstance().getVideoCodecId(file.getLocalUrl());
        // MJPEG files are not shared; the user is told to convert to MP4 first.
        if (codec == VideoLib.AV_CODEC_ID_MJPEG) {
            showLongToastResId(R.string.share_need_mp4);
            return;
        }
        int flag = ShareUtils.SHARE_TYPE_VIDEO;
        // 如果是音频文件
        if (file.getMakeType() == 10) {
            flag = ShareUtils.SHARE_TYPE_AUDIO;
        }
        ShareUtils.getInstance().share(this, file.getLocalUrl(), flag);
    }

    public void onActionOrientationSwitch(View view) {
        // The argument is not read, so onBackPressed can pass null.
        if (isLandscape()) {
            requestPortrait();
        } else {
            requestLandscape();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the system delete request is handled; any result other than RESULT_CANCELED counts
        // as confirmation.
        if (requestCode == 13666) {
            deleteCurrentFile(resultCode != Activity.RESULT_CANCELED, true);
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back returns to portrait instead of leaving the screen.
        if (isLandscape()) {
            onActionOrientationSwitch(null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own buttons first; the switch adds the snapshot buttons of
        // both menus and the convert button.
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.file_snapshot_btn_lay:
            case R.id.landscape_file_snapshot:
                saveSnapshot(buildSnapshotPath());
                break;
            case R.id.file_tomp4_lay:
                requestMp4Conversion();
                break;
            default:
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The second argument is true only when the status_bar_black string is non-empty and the
        // screen is portrait; the layout is then rebuilt for the new orientation.
        applyStatusBar(0, !StringUtils.isEmpty(getString(R.string.status_bar_black))
                && isPortrait());
        updateOrientationLayout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The pager is first laid out for portrait; the hardware-decode flag comes from SocUtils,
        // and EventBus registration here is undone in onDestroy.
        ScreenUtils.initDisplay(this);
        updatePagerLayout(true);
        isHardwareDecode = SocUtils.isStickCameraSpecial();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Every attached play view is destroyed, then the pager is emptied and set to null so the
        // null checks in stopAllPlayers skip it.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (pager != null) {
            pager.destroyDrawingCache();
            int count = pager.getChildCount();
            View child;
            for (int i = 0; i < count; i++) {
                child = pager.getChildAt(i);
                if (child != null && child instanceof AbsPlayView) {
                    ((AbsPlayView) child).destroyView();
                    Logger.w(logTag, "destory PlayTextureView :" + i);
                }
            }
            pager.removeAllViews();
            pager = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveAlbumMsg(AlbumEBusMsg msg) {
        Logger.w(logTag, "[[eventBus]], new msg received:" + msg.msgId);
        if (!isFinishing() && !this.isDestroyed()) {
            // For message id 197637 the new file is inserted at the front of both lists, pages are
            // rebuilt, and index 0 is selected.
            if (msg.msgId == 197637) {
                VBaseFile nf = (VBaseFile) msg.param;
                filePaths.add(0, nf.getLocalUrl());
                videos.add(0, (VVideo) nf);
                spacingDecoration.setItemCount(videos.size());
                pagerAdapter.notifyDataSetChanged();
                thumbnailAdapter.notifyDataSetChanged();
                currentIndex = 0;
                pager.setCurrentItem(0);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // For source type 0 a file that no longer exists on disk is removed from the list, which
        // also shows the deleted toast and plays the next file; other sources play without the
        // check, after 200 ms.
        if (sourceType == 0) {
            File file = new File(filePaths.get(currentIndex));
            if (file.exists()) {
                schedulePlay(currentIndex, -1L, 200L);
            } else {
                removeCurrentItem();
            }
        } else {
            schedulePlay(currentIndex, -1L, 200L);
        }
    }

    @Override
    public void updateTitle(int pos) {
        super.updateTitle(pos);
        // A title update also refreshes the convert, filter and snapshot buttons for the newly
        // shown file.
        updateControls();
    }

    @Override
    public long getFileSize(int pos) {
        return videos.get(pos).getFileSize();
    }

    @Override
    public String getThumbnailPath(int pos) {
        return localResService.getFileThumbnail(
                filePaths.get(pos), 2);
    }

    @Override
    public String getThumbnailLabel(int pos) {
        // The duration is scaled by 1000 before being formatted as minutes and seconds.
        return TimeUtils.formatMinutesSeconds(videos.get(pos).getDuration() * 1000L);
    }

    @Override
    public void initViews() {
        super.initViews();
        mapView = (VerticalMapView) findViewById(R.id.sport_vermap);
        landscapeDownloadButton.setVisibility(View.GONE);
        landscapeFilterButton.setVisibility(View.VISIBLE);
        landscapeShareButton.setVisibility(View.VISIBLE);
        landscapeSnapshotButton.setVisibility(View.VISIBLE);
        // The convert button is offered only when SocUtils reports enabled and the source type is
        // 0.
        showToMp4Button = SocUtils.isEnabled()
                && sourceType == 0;
        convertButton.setVisibility(showToMp4Button ? View.VISIBLE : View.GONE);
        landscapeMenu.setVisibility(View.GONE);
        snapshotButton.setVisibility(View.VISIBLE);
        snapshotButton.setOnClickListener(this);
        landscapeSnapshotButton.setOnClickListener(this);
    }

    @Override
    public void onPageChanged(int pos) {
        Logger.w(logTag, "page selected:" + pos);
        // Before the first setPrimaryItem there is no page to play into, so page changes are
        // ignored.
        if (currentView == null) {
            return;
        }
        // 停止所有页面的播放器
        int childCount = pager.getChildCount();
        Logger.w(logTag, "fileViewPager count:" + childCount);
        for (int i = 0; i < childCount; i++) {
            View view = pager.getChildAt(i);
            if (view instanceof AbsPlayView) {
                Logger.w(logTag, "stop player:" + i);
                ((AbsPlayView) view).stopPlayback();
            }
        }
        // playCurrent plays into currentView after 50 ms, by which time the new page has become
        // primary.
        playCurrent();
    }

    @Override
    public void loadFiles() {
        // 接收页面传递的数据
        final Bundle arg = getIntent().getExtras();
        // Values 1, 2 and 4 load from the album service as the class comment describes; anything
        // else reads the serialized "filelist" extra.
        int from = arg.getInt("from", 0);
        if (from == 1) {
            videos = DalterexSDK.getModule(AlbumService.class).localResService.getDbNormalVideos();
        } else if (from == 2) {
            videos = DalterexSDK.getModule(AlbumService.class).localResService.getDbAllWarn();
        } else if (from == 4) {
            videos = DalterexSDK.getModule(AlbumService.class).localResService.pipVideoFiles;
        } else {
            videos = (List<VVideo>) arg.getSerializable("filelist");
        }
        // img_pos sets both the settled and the current index, defaulting to 0.
        settledIndex = currentIndex = arg.getInt("img_pos", 0);
        // filePaths is rebuilt from the videos so both lists start aligned.
        filePaths = new ArrayList<>(videos.size());
        for (VBaseFile v : videos) {
            filePaths.add(v.getLocalUrl());
        }
        Logger.w(logTag, "prepare data:" + videos.size());
    }

    @Override
    public PagerAdapter createPagerAdapter() {
        // 设置预加载
        pager.setOffscreenPageLimit(1);
        // An off-screen limit of 1 keeps one neighbour on each side attached, so the page loops
        // see at most three play views.
        return new PlayerPagerAdapter();
    }

    @Override
    public void handleOtherMessage(Message msg) {
        // Progress messages reformat the dialog text with arg1; once the dialog has been dismissed
        // and set to null, late messages from the watcher are ignored.
        if (msg.what == TO_MP4_PROGRESS) {
            if (loadingDialog != null) {
                ((WaitingDialog) loadingDialog).setMessage(MessageFormat.format(getString(R.string.comm_convert_simple), msg.arg1));
            }
        }
    }
}
