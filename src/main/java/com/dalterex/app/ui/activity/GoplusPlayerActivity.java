/*
 * Plays back videos stored on a connected camera over RTSP, decoding through the ffmpeg wrapper
 * into a GLSurfaceView, with a horizontal thumbnail strip for switching between files. onCreate
 * wires the views and renderer, then initData copies the video list from the album service's
 * shared temp list and picks the starting index from the intent. onResume registers the camera
 * reply handler, starts the progress ticker and calls startPlayback, whose worker thread stops the
 * decoder, asks the camera to restart streaming and play the chosen file index, then opens the
 * stream. playFileAt repeats that path for another file, guarded by the volatile switching flag
 * that only the worker clears. finishPlayer detaches both handlers before stopping the camera and
 * decoder, so no reply reaches a finishing activity.
 */
package com.dalterex.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.generalplus.ffmpegLib.ffmpegWrapper;
import com.dalterex.app.R;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.model.RemoteVideo;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.ui.MyApplication;
import com.dalterex.app.ui.activity.abs.AbsActionbarActivity;

import app.capability.profile.OemUtils;
import app.camera.goplus.GoPlusCmd;
import app.camera.goplus.GoPlusUtils;
import app.util.TextCheckUtils;
import app.ui.task.DeleteGoplusFileTask;
import app.ui.dialog.CommonDialogs;
import app.ui.dialog.ScreenUtils;
import app.ui.dialog2.DefaultDialog;
import app.threads.StringUtils;
import app.threads.Logger;
import app.threads.ThreadUtils;
import app.threads.async.BackgroundTask;
import app.kit.main.ui.view.decoration.ThumbSpacingDecoration;
import view.anim.ResizeAnimation;

import generalplus.com.GPCamLib.CamWrapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * the goplus camera video playback page
 */
public class GoplusPlayerActivity extends AbsActionbarActivity implements View.OnClickListener {
    private static final String TAG = "GoplusPlayerActivity";

    /**
     * Assigned to this in onCreate; both handlers use it to load drawables, so it must be set
     * before the decoder can post to uiHandler.
     */
    public Context context;

    public ViewGroup titleBar;
    public TextView titleText;
    public ImageView backButton;
    public ImageView pauseButton;
    public ImageView playScreenSwitch;
    public ImageView fitScreenSwitch;
    public TextView currentTimeText;
    public TextView totalTimeText;

    public GLSurfaceView playerView;
    public ViewGroup playerActionLayout;
    public ProgressBar progressBar;
    public ViewGroup portraitCtrlMenu;
    public ViewGroup deleteLayout;
    public ViewGroup downloadLayout;
    public ViewGroup snapshotLayout;

    public ViewGroup landscapeCtrlMenu;
    public ImageView landscapeDownloadButton;
    public ImageView landscapeSnapshotButton;

    public AlbumService albumService;

    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    /**
     * Index into videoList of the file being played; it is also compared with the Integer tags
     * that onBindViewHolder stores on each thumbnail container.
     */
    public int currentPosition;
    /**
     * Camera-side file index from GoPlusCmd.getFileIndex, sent with the start-playback command; it
     * can differ from the file's own index field, which is logged next to it.
     */
    public int playIndex;
    /**
     * Built in initData by casting each shared temp-list entry to RemoteVideo, so that list must
     * hold only videos when this page opens.
     */
    public List<RemoteVideo> videoList;
    public ThumbnailAdapter adapter;
    public RemoteVideo currentVideo;
    /**
     * Created in bindListeners and called by every view holder's thumbnail click with the holder's
     * adapter position.
     */
    public AdapterView.OnItemClickListener itemClickListener;
    /**
     * True only while this class scrolls the strip itself; onBindViewHolder skips its width and
     * background changes during that window.
     */
    public boolean programmaticScroll = false;
    /**
     * Built lazily with the first current thumbnail's height, then reused with only its target
     * view swapped, so all items animate between those sizes.
     */
    public ResizeAnimation scaleAnimation;
    public DisplayMetrics displayMetrics;
    /**
     * Width of the first visible thumbnail, measured once on first use and cached for all later
     * centering maths.
     */
    public int thumbWidth = 0;
    /**
     * Spacing decoration whose edge spacing scrollThumbnailsToCurrent recomputes so the first and
     * last items can sit in the middle of the strip.
     */
    public ThumbSpacingDecoration thumbDecoration;
    /**
     * Container background colours applied by onBindViewHolder to the current and other
     * thumbnails.
     */
    public int highlightColor = 0;
    public int backgroundColor = 0;

    /**
     * Time in milliseconds of the last click that isRapidClick accepted; starting at 0 lets the
     * first call through.
     */
    public long lastClickTime;
    /**
     * Clip length read from the thumbnail file; a value of 0 or less hides both time labels and
     * stops progressUpdater from rescheduling itself.
     */
    public long duration;
    /**
     * Formats each thumbnail's creation time in the adapter, using the default locale.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    /**
     * Set while a snapshot task runs so repeated taps do not start a second one; cleared in
     * onPostExecute whether or not the save worked.
     */
    public boolean snapshotInProgress = false;
    /**
     * Local pause state for the button icon; flipped on each pause click while playing and forced
     * to true when the decoder posts message 0.
     */
    public boolean paused = false;
    /**
     * Volatile because the playback worker thread clears it while the UI thread reads and sets it
     * in playFileAt.
     */
    public volatile boolean switching = false;
    /**
     * Decoded video size; both stay 0 until the decoder reports a valid resolution, and
     * updateSurfaceSize falls back to 16:9 while either is 0.
     */
    public int videoWidth = 0;
    public int videoHeight = 0;
    /**
     * Renderer scale mode, always 0 or 1; the fit-screen button flips it and passes it to the
     * decoder.
     */
    public int scaleMode = 0;

    /**
     * Created on the thread that builds the activity, so it runs on the main looper; the decoder
     * posts its status messages here via SetViewHandler, and progressUpdater is scheduled on it
     * too.
     */
    public final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                progressBar.setVisibility(View.GONE);
                pauseButton.setImageDrawable(context.getDrawable(R.drawable.video_btn_play));
                paused = true;

                // Asks for the resolution only while the width is still 0, so the first valid
                // answer is kept for later messages.
                if (videoWidth == 0) {
                    int[] resolution = ffmpegWrapper.naGetVideoRes();
                    // Accepts only a two-element array with both sides positive; for example 1280
                    // x 720 on a 1080 px wide portrait screen gives a surface height of 1080 * 720
                    // / 1280 = 607.
                    if (resolution != null && resolution.length == 2 && resolution[0] > 0 && resolution[1] > 0) {
                        videoWidth = resolution[0];
                        videoHeight = resolution[1];
                        updateSurfaceSize();
                    }
                }
            } else if (msg.what == 4) {
                // Message 4 brings the spinner back, for instance while the decoder buffers.
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Receives camera command replies once onResume registers it with CamWrapper; only message 0
     * carries a reply bundle, and other messages are ignored.
     */
    public final Handler camHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                Bundle bundle = msg.getData();
                handleCommandMessage(bundle);
            }
        }
    };

    /**
     * Reschedules itself every 500 ms while duration is positive; playFileAt removes it before
     * reposting so only one loop runs after a switch.
     */
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (duration > 0) {
                // The decoder position is divided by 1000 before formatting.
                int curPosition = (int) (ffmpegWrapper.getInstance().naGetPosition() / 1000);
                currentTimeText.setText(TextCheckUtils.formatDuration(curPosition));
                uiHandler.postDelayed(this, 500);
            }
        }
    };

    /**
     * toggle the player action bar
     */
    public final void toggleControls() {
        // Any state other than VISIBLE, including INVISIBLE, counts as hidden, so the toggle
        // always lands on VISIBLE or GONE.
        int visible = playerActionLayout.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE;
        playerActionLayout.setVisibility(visible);
        // In portrait only the action bar changes; in landscape the title bar, landscape menu and
        // full-screen mode follow it too.
        if (isLandscape()) {
            updateControlVisibility(visible == View.VISIBLE, true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Runs in place of activity recreation only when the manifest declares orientation
        // changes, so the layout is restyled here by hand.
        super.onConfigurationChanged(newConfig);
        applyStatusBar(0, isPortrait());
        refreshLayoutForOrientation();
        ImageView fullScreenSwitch = (ImageView) findViewById(R.id.tv_play_screen_switch);
        if (fullScreenSwitch != null) {
            // The full-screen button's icon tracks the new orientation.
            fullScreenSwitch.setImageResource(isLandscape() ? R.drawable.video_btn_recovery02 : R.drawable.video_btn_recovery);
        }
    }

    /**
     * refresh the layout visibility after orientation changed
     */
    public final void refreshLayoutForOrientation() {
        // Portrait shows the portrait menu with a dark title and back icon on a plain bar;
        // landscape hides that menu and uses a white title on a rounded grey bar.
        if (isPortrait()) {
            portraitCtrlMenu.setVisibility(View.VISIBLE);
            updateControlVisibility(true, false);
            findViewById(R.id.acitonbar_layout).setBackgroundResource(0);
            titleText.setTextColor(getColor(R.color.color_2b2f33));
            backButton.setImageResource(R.drawable.common_nav_back_black);
        } else {
            portraitCtrlMenu.setVisibility(View.GONE);
            updateControlVisibility(false, true);
            titleText.setTextColor(getColor(R.color.white_full));
            backButton.setImageResource(R.drawable.common_nav_back_white);
            findViewById(R.id.acitonbar_layout).setBackgroundResource(R.drawable.round_gray_preview_action);
        }

        // The fit-screen toggle exists only in landscape, matching what updateControlVisibility
        // sets.
        fitScreenSwitch.setVisibility(!isPortrait() ? View.VISIBLE : View.GONE);
        // Resized last because the surface size depends on the orientation just applied.
        updateSurfaceSize();
    }

    /**
     * Highlights the current thumbnail, grows it to 16:9 with an animation, restores every other
     * visible item to square, and scrolls the strip so the current item sits near the centre; it
     * reads positions from the container tags set in onBindViewHolder.
     */
    public void scrollThumbnailsToCurrent() {
        int childCount = recyclerView.getLayoutManager().getChildCount();
        // With no laid-out children there is nothing to measure, and the method returns without
        // retrying.
        if (childCount <= 0) {
            return;
        }

        // current visible position range
        FrameLayout firstChildView = (FrameLayout) recyclerView.getLayoutManager().getChildAt(0);
        // If the current item is not yet attached, for example while smoothScrollToPosition is
        // still moving, the method reposts itself to the main handler and tries again on a later
        // pass.
        FrameLayout lastChildView = (FrameLayout) recyclerView.getLayoutManager().getChildAt(childCount - 1);
        if (currentPosition < (Integer) firstChildView.getTag() || currentPosition > (Integer) lastChildView.getTag()) {
            MyApplication.getInstance().mainHandler.post(() -> scrollThumbnailsToCurrent());
            return;
        }

        for (int i = 0; i < childCount; ++i) {
            FrameLayout frameLayout = (FrameLayout) recyclerView.getLayoutManager().getChildAt(i);
            ImageView imageView = (ImageView) frameLayout.getChildAt(0);
            // Only the child whose tag equals currentPosition is highlighted; all other attached
            // children take the else branch below.
            if ((Integer) frameLayout.getTag() == currentPosition) {
                // set current selected background
                frameLayout.setBackgroundColor(getResources().getColor(R.color.color_theme, null));

                // find the first item postion
                int firstItemTag = (Integer) firstChildView.getTag();

                // get the first view width
                if (thumbWidth == 0) {
                    thumbWidth = firstChildView.getMeasuredWidth();
                }

                // get dynamic displayable view width
                Rect bounds = new Rect();
                // Uses the strip's on-screen visible width rather than its layout width.
                recyclerView.getGlobalVisibleRect(bounds);
                double displayWidth = bounds.right - bounds.left;

                // dynamic offset, it calc while first item and last item in recyclerview actual (using offset for align center)
                double offset = displayWidth - thumbWidth;
                // Extra width a thumbnail gains when it grows from square to 16:9, in integer
                // steps: a thumbWidth of 90 gives 90 * 16 / 9 - 90 = 70.
                double playAnimOffset = thumbWidth * 16 / 9 - thumbWidth;
                // Edge spacing that lets the first or last item be centred; with a 1080 px strip
                // and 90 px thumbnails, (990 - 70) / 2 = 460 px.
                final int firstDecorationWidth = (int) ((offset - playAnimOffset) / 2);
                thumbDecoration.setSpacing(firstDecorationWidth);

                // calc the scrollby offset
                int itemLeft = recyclerView.getChildAt(currentPosition - firstItemTag).getLeft();
                double scrollByOffset = itemLeft - offset / 2;
                // Shifts the target by half the growth toward the centre: an item at left 600
                // gives 600 - 495 = 105, then 105 - 35 = 70 px of scroll; at left -100 it gives
                // -100 + 35 = -65.
                scrollByOffset = scrollByOffset >= 0 ? (scrollByOffset - playAnimOffset / 2) : (scrollByOffset + playAnimOffset / 2);
                final int offsetScrollByX = (int) scrollByOffset;

                // scroll to the target position and play the animation for current item
                MyApplication.getInstance().mainHandler.postDelayed(() -> {
                    recyclerView.scrollBy(offsetScrollByX, 0);

                    // play the resize animation of the current item
                    if (scaleAnimation == null) {
                        scaleAnimation = new ResizeAnimation(imageView, imageView.getHeight() * 16 / 9, imageView.getHeight());
                        scaleAnimation.setDuration(200);
                    } else {
                        scaleAnimation.setView(imageView);
                    }
                    imageView.startAnimation(scaleAnimation);

                }, 30);
            } else {
                // A non-current item whose width differs from its height was enlarged earlier, so
                // its width is set back to its height to make it square again.
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                int width = params.width;
                int height = params.height;
                // the current and last not equal, restore last status
                if (width != height) {
                    params.width = height;
                    imageView.setLayoutParams(params);
                }

                // cancel background
                frameLayout.setBackgroundColor(getResources().getColor(R.color.color_bg_theme, null));
            }
        }
    }

    /**
     * update the player surface view
     */
    public final void updateSurfaceSize() {
        // The cast needs the surface's parent to supply margin layout params.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) playerView.getLayoutParams();
        if (isPortrait()) {
            params.width = ScreenUtils.getDisplayMetrics(this).widthPixels;
            if (videoHeight != 0 && videoWidth != 0) {
                // Keeps the video's aspect ratio with integer division: 1080 px wide with a 1920 x
                // 1080 video gives 1080 * 1080 / 1920 = 607.
                params.height = (params.width * videoHeight) / videoWidth;
            } else {
                // Until a resolution is known it assumes 16:9, so 1080 px wide becomes 1080 * 9 /
                // 16 = 607.
                params.height = params.width * 9 / 16;
            }
            params.topMargin = 0;
        } else {
            // Landscape fills the parent; aspect handling there is left to the renderer's scale
            // mode.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.topMargin = 0;
        }
        Logger.info(TAG, "update surfaceview size,width:" + params.width + ",height:" + params.height);
        playerView.setLayoutParams(params);
    }

    /**
     * Drops the current file from the list, keeps the decoration's item count in step, and either
     * leaves the page when the list is empty or plays the file now at the clamped position.
     */
    public final void removeCurrentFile() {
        showLongToastResId(R.string.comm_file_del_done);
        videoList.remove(currentPosition);
        thumbDecoration.setItemCount(videoList.size());
        adapter.notifyDataSetChanged();

        if (videoList.size() <= 0) {
            // In landscape this only rotates back to portrait rather than closing the page.
            onActionBack(null);
        } else {
            // Clamps only when the last entry was removed: with 3 files and index 2 deleted, the
            // size becomes 2 and the position 1; otherwise the same index now names the next file.
            if (currentPosition >= videoList.size())
                currentPosition = videoList.size() - 1;
            adapter.notifyDataSetChanged();
            playFileAt(currentPosition);
        }
    }

    /**
     * Unpacks a camera reply bundle; type 2 marks a completed command and type 3 an error, and any
     * other type is ignored.
     */
    public final void handleCommandMessage(Bundle bundle) {
        int iCmdIndex = bundle.getInt("CmdIndex");
        int iCmdType = bundle.getInt("CmdType");
        int iCmdMode = bundle.getInt("CmdMode");
        int iCmdID = bundle.getInt("CmdID");
        int iDataSize = bundle.getInt("DataSize");
        byte[] Data = bundle.getByteArray("Data");

        if (iCmdType == 2) { //Done
            switch (iCmdMode) {
                case 255:
                    Logger.info(TAG, "GPSOCK_MODE_Vendor ... ");
                    break;
                case 0:
                    switch (iCmdID) {
                        case 0:
                            Logger.info(TAG, "done: GPSOCK_General_CMD_SetMode ... ");
                            break;
                        case 1:
                            Logger.info(TAG, "done: GPSOCK_General_CMD_GetDeviceStatus ... ");
                            break;
                        case 2:
                            Logger.info(TAG, "done: GPSOCK_General_CMD_GetParameterFile ... ");
                            break;
                        case 4:
                            Logger.info(TAG, "done: GPSOCK_General_CMD_RestartStreaming ... ");
                            break;
                    }
                    break;
                case 4:
                    Logger.info(TAG, "GPSOCK_MODE_Menu ... ");
                    break;
                case 3:
                    Logger.info(TAG, "GPSOCK_MODE_Playback ... ");
                    break;
                case 1:
                    Logger.info(TAG, "GPSOCK_MODE_Record ... ");
                    break;
                case 2:
                    Logger.info(TAG, "GPSOCK_MODE_CapturePicture ... ");
                    break;
            }

        } else if (iCmdType == 3) { //Error
            // Reads a 16-bit little-endian error code from the first two bytes, so Data must hold
            // at least two: bytes 0xFE, 0xFF give 0xFFFE = 65534.
            int iERRCode = ((Data[0] & 0xff) + ((Data[1] & 0xff) << 8));
            switch (iERRCode) {
                case 65534:
                    Logger.error(TAG, "Error_InvalidCommand ... ");
                    break;
                case 65535:
                    Logger.error(TAG, "Error_ServerIsBusy ... ");
                    break;
                case 65533:
                    Logger.error(TAG, "Error_RequestTimeOut ... ");
                    break;
                case 65532:
                    Logger.error(TAG, "Error_ModeError ... ");
                    break;
                case 65531:
                    Logger.error(TAG, "Error_NoStorage ... ");
                    break;
                case 65530:
                    Logger.error(TAG, "Error_WriteFail ... ");
                    break;
                case 65529:
                    Logger.error(TAG, "Error_GetFileListFail ... ");
                    break;
                case 65528:
                    Logger.error(TAG, "Error_GetThumbnailFail ... ");
                    break;
                case 65527:
                    Logger.error(TAG, "Error_FullStorage ... ");
                    break;
                case 65472:
                    Logger.error(TAG, "Error_LostConnection ...");
                    // Lost connection and socket closed are the only error codes that close the
                    // player; every other code is just logged.
                    finishPlayer();
                    break;
                case 65473:
                    Logger.error(TAG, "Error_SocketClosed ... ");
                    finishPlayer();
                    break;
            }
        }
    }

    /**
     * Switches playback to the file at index; while an earlier switch is still running it only
     * shows a wait toast, since the flag is cleared only by the startPlayback worker.
     */
    public final void playFileAt(int index) {
        if (switching) {
            showLongToastResId(R.string.comm_wait_simple);
            return;
        }

        switching = true;
        progressBar.setVisibility(View.VISIBLE);

        currentPosition = index;
        // Set around the scroll so binds triggered synchronously here skip their resizing; it is
        // reset before the smooth scroll finishes.
        programmaticScroll = true;
        // target position -> recyclerView
        recyclerView.smoothScrollToPosition(index);
        scrollThumbnailsToCurrent();
        programmaticScroll = false;

        currentVideo = videoList.get(index);
        // Pending camera commands are dropped and the current camera playback is stopped before
        // the new index is worked out.
        CamWrapper.getComWrapperInstance().GPCamClearCommandQueue();
        Logger.info(TAG, "GPCamSendStopPlayback ...");
        CamWrapper.getComWrapperInstance().GPCamSendStopPlayback();
        playIndex = GoPlusCmd.getFileIndex(currentVideo);
        Logger.info(TAG, "fileOldIndex:" + currentVideo.index + ", index:" + playIndex);
        titleText.setText(currentVideo.name);
        duration = GoPlusUtils.getThumbTime(currentVideo.thumbnailLocalPath);
        // A known duration shows the total and restarts the ticker; removing the callback first
        // keeps only one ticker loop running.
        if (duration > 0) {
            totalTimeText.setText("/" + TextCheckUtils.formatDuration(duration * 1000));
            uiHandler.removeCallbacks(progressUpdater);
            uiHandler.postDelayed(progressUpdater, 0);
        } else {
            currentTimeText.setVisibility(View.INVISIBLE);
            totalTimeText.setVisibility(View.INVISIBLE);
        }
        Logger.info(TAG, "play another file:" + currentVideo.remoteUrl);
        startPlayback();
    }

    public void showDeleteConfirm() {
        // Deletion starts only from the dialog's second button, which closes the dialog first and
        // then runs a delete task given this activity.
        final DefaultDialog dialog = CommonDialogs.createTwoButtonDialog(this, getString(R.string.comm_confirm_delete), "DO_VIDEO_DLG");
        dialog.setSecondButtonText(getString(R.string.comm_btn_delete));
        dialog.setSecondButtonTextColor(R.color.color_front_warn);
        dialog.setSecondButtonListener((v) -> {
            dialog.dismiss();
            DeleteGoplusFileTask goplusFileTask = new DeleteGoplusFileTask(this);
            goplusFileTask.execute();
        });
        dialog.showInActivity(this);
    }

    /**
     * Hands the current video to the download page through the shared temp list, replacing its
     * contents; videoList is a separate copy, so clearing the shared list leaves it untouched.
     */
    public final void downloadCurrentFile() {
        if (!currentVideo.isDownloaded()) {
            Intent intent = new Intent(this, FileDownloadActivity.class);
            Bundle bundle = new Bundle();
            albumService.remoteResService.tmpDownFileList.clear();
            albumService.remoteResService.tmpDownFileList.add(currentVideo);
            intent.putExtras(bundle);

            startActivity(intent);
            // Leaves the player after starting the download page; in landscape this only rotates
            // back to portrait.
            onActionBack(null);
        } else {
            showToastResId(R.string.file_list_item_downloaded);
        }
    }

    /**
     * takes the screen shot
     */
    public void takeSnapshot() {
        if (snapshotInProgress) {
            return;
        }

        // The file name holds year, month and day, time and zone offset, so two snapshots in the
        // same second would get the same name.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MMdd-HHmmssZ", Locale.getDefault());
        snapshotInProgress = true;
        final String filename = StorageMgr.USER_IMG_PATH + sdf.format(System.currentTimeMillis()) + "_snap.jpg";
        new BackgroundTask<Void, Boolean>() {
            @Override
            public Boolean doInBackground(Void param) {
                // The decoder writes the current frame on a background thread; a return code of 0
                // counts as success.
                int ret = ffmpegWrapper.getInstance().naSaveSnapshot(filename);
                return ret == 0;
            }

            @Override
            public void onPostExecute(Boolean result) {
                if (result) {
                    showLongToastResId(R.string.comm_btn_snapshot_success);
                    // A successful snapshot is also registered with the local album service so it
                    // appears among local files.
                    albumService.localResService.newFileSave(filename);
                } else {
                    showLongToastResId(R.string.comm_btn_snapshot_failed);
                }
                snapshotInProgress = false;
            }
        }.execute();
    }

    /**
     * Requires an intent with extras; img_pos defaults to 0 and must be a valid index into the
     * shared temp list.
     */
    public final void initData() {
        Bundle bundle = getIntent().getExtras();
        currentPosition = bundle.getInt("img_pos", 0);
        // Entries are copied into a new list so later changes to the shared list do not alter the
        // one shown here.
        List<RemoteFile> downloads = albumService.remoteResService.tmpDownFileList;
        videoList = new ArrayList<>(downloads.size());
        for (RemoteFile file : downloads) {
            videoList.add((RemoteVideo) file);
        }

        currentVideo = videoList.get(currentPosition);
        playIndex = GoPlusCmd.getFileIndex(currentVideo);
        Logger.info(TAG, "fileOldIndex:" + currentVideo.index + ", index:" + playIndex);

        // update current title
        titleText.setText(currentVideo.name);
        duration = GoPlusUtils.getThumbTime(currentVideo.thumbnailLocalPath);
        // Starts with half the screen width as edge spacing until scrollThumbnailsToCurrent
        // measures real sizes.
        thumbDecoration = new ThumbSpacingDecoration(displayMetrics.widthPixels / 2, videoList.size());
        recyclerView.addItemDecoration(thumbDecoration);

        // hide when unnecessary
        if (videoList.size() < 2) {
            // With fewer than two files there is nothing to switch to, so the strip is hidden.
            recyclerView.setVisibility(View.GONE);
        }

        // hide the delete buttons when the file may not be deleted
        CameraService cameraService = DalterexSDK.getModule(CameraService.class);
        // Delete controls are hidden when the device cannot delete files at all, or when this
        // video has makeType 1 and the device reports cannotDeleteLockVideo as 1.
        if (!OemUtils.canDeleteFile(cameraService.curConnectedDevice)
                || (currentVideo.makeType == 1
                && cameraService.curConnectedDevice.capacity.cannotDeleteLockVideo == 1)) {
            deleteLayout.setVisibility(View.GONE);
            findViewById(R.id.btn_title_album_delete).setVisibility(View.GONE);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActionBack(View view) {
        // In landscape the back action rotates to portrait; only in portrait does it close the
        // player.
        if (isLandscape()) {
            onActionOrientation(view);
        } else {
            finishPlayer();
        }
    }

    /**
     * Requests the opposite fixed orientation, which overrides the sensor-driven orientation set
     * in onCreate.
     */
    public void onActionOrientation(View view) {
        if (isLandscape()) {
            requestPortrait();
        } else {
            requestLandscape();
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key always closes the player, even in landscape, unlike onActionBack.
        finishPlayer();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.player_gl_surface:
                toggleControls();
                break;
            case R.id.tv_fit_screen_switch:
                toggleControls();
                // Flips between mode 0 and mode 1 and applies it at once.
                scaleMode = scaleMode != 0 ? 0 : 1;
                ffmpegWrapper.getInstance().naSetScaleMode(scaleMode);
                break;
            case R.id.tv_play_screen_switch:
                toggleControls();
                onActionOrientation(v);
                break;
            case R.id.file_delete_btn_lay:
            case R.id.btn_title_album_delete: {
                showDeleteConfirm();
                break;
            }
            case R.id.file_download_btn_lay:
            case R.id.landscape_file_download: {
                downloadCurrentFile();
                break;
            }
            case R.id.file_snapshot_btn_lay:
            case R.id.landscape_file_snapshot:
                takeSnapshot();
                break;
            case R.id.iv_pause_video:
                // Pause clicks share the 2 s debounce timestamp with finishPlayer.
                if (isRapidClick()) {
                    showLongToastResId(R.string.comm_wait_simple);
                    return;
                }

                // While the decoder reports playing, the camera gets a pause command and the local
                // flag flips; otherwise the whole stream is stopped and started again.
                if (ffmpegWrapper.naStatus() == ffmpegWrapper.ePlayerStatus.E_PlayerStatus_Playing.ordinal()) {
                    paused = !paused;
                    CamWrapper.getComWrapperInstance().GPCamSendPausePlayback();
                    pauseButton.setImageDrawable(context.getDrawable(paused ? R.drawable.video_btn_play : R.drawable.video_btn_pause));
                } else {
                    CamWrapper.getComWrapperInstance().GPCamSendStopPlayback();
                    startPlayback();
                    pauseButton.setImageDrawable(context.getDrawable(R.drawable.video_btn_play));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is set up before the content view is inflated.
        applyStatusBar(0, isPortrait());
        setContentView(R.layout.activity_goplus_player);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Lets the device's sensor rotate the page; orientation changes are then handled in
        // onConfigurationChanged.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        titleBar = findViewById(R.id.activity_title_bar);
        titleText = (TextView) findViewById(R.id.tv_album_title);
        backButton = (ImageView) findViewById(R.id.btn_album_page_back);
        currentTimeText = (TextView) findViewById(R.id.tv_current_video_time);
        totalTimeText = (TextView) findViewById(R.id.tv_total_video_time);

        playerView = (GLSurfaceView) findViewById(R.id.player_gl_surface);
        FrameLayout.LayoutParams pLayoutParams = (FrameLayout.LayoutParams) playerView.getLayoutParams();

        // full screen width with a 16:9 height
        displayMetrics = ScreenUtils.getDisplayMetrics(this);
        pLayoutParams.width = displayMetrics.widthPixels;
        // Starts at 16:9 of the screen width until the decoder reports the real resolution.
        pLayoutParams.height = pLayoutParams.width * 9 / 16;
        playerView.setLayoutParams(pLayoutParams);

        playerActionLayout = (ViewGroup) findViewById(R.id.ll_player_action_layout);
        playerActionLayout.setVisibility(View.GONE);
        progressBar = (ProgressBar) findViewById(R.id.wait_progress);
        portraitCtrlMenu = (ViewGroup) findViewById(R.id.protrait_ctrl_menu);
        deleteLayout = (ViewGroup) findViewById(R.id.file_delete_btn_lay);
        downloadLayout = (ViewGroup) findViewById(R.id.file_download_btn_lay);
        snapshotLayout = (ViewGroup) findViewById(R.id.file_snapshot_btn_lay);
        landscapeCtrlMenu = (ViewGroup) findViewById(R.id.landscape_ctrl_menu);
        landscapeDownloadButton = (ImageView) findViewById(R.id.landscape_file_download);
        landscapeSnapshotButton = (ImageView) findViewById(R.id.landscape_file_snapshot);
        pauseButton = (ImageView) findViewById(R.id.iv_pause_video);
        playScreenSwitch = (ImageView) findViewById(R.id.tv_play_screen_switch);
        fitScreenSwitch = (ImageView) findViewById(R.id.tv_fit_screen_switch);
        fitScreenSwitch.setVisibility(!isPortrait() ? View.VISIBLE : View.GONE);

        recyclerView = (RecyclerView) findViewById(R.id.image_hor_listview);
        // 创建布局管理
        layoutManager = new LinearLayoutManager(this);
        // 设置布局管理器
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ThumbnailAdapter();
        // 设置adapter
        recyclerView.setAdapter(adapter);
        // init the player
        playerView.setEGLContextClientVersion(2);
        // The decoder singleton is also the renderer, so frames come straight from it.
        playerView.setRenderer(ffmpegWrapper.getInstance());
        playerView.setKeepScreenOn(true);
        context = this;
        // The decoder posts status messages to uiHandler from here on; context has just been
        // assigned so the handler can use it.
        ffmpegWrapper.getInstance().SetViewHandler(uiHandler);

        ffmpegWrapper.getInstance().naSetScaleMode(scaleMode);

        // get the services
        albumService = DalterexSDK.getModule(AlbumService.class);

        // bindListeners creates itemClickListener, which the thumbnail holders call on click.
        bindListeners();
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // GLSurfaceView must be told when the activity pauses so it pauses its render thread;
        // camera playback is not stopped here.
        playerView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The 100 ms delay gives the strip time to lay out before it is centred on the current
        // file.
        postToHandlerDelayed(() -> {
            programmaticScroll = true;
            recyclerView.smoothScrollToPosition(currentPosition);
            scrollThumbnailsToCurrent();
            programmaticScroll = false;
        }, 100);

        // The camera reply handler is registered again on every resume.
        CamWrapper.getComWrapperInstance().SetViewHandler(camHandler, 0);
        if (duration > 0) {
            totalTimeText.setText("/" + TextCheckUtils.formatDuration(duration * 1000));
            uiHandler.postDelayed(progressUpdater, 0);
        } else {
            currentTimeText.setVisibility(View.INVISIBLE);
            totalTimeText.setVisibility(View.INVISIBLE);
        }
        // Playback is restarted on each resume before the GL view resumes rendering.
        startPlayback();
        playerView.onResume();
    }

    public final void bindListeners() {
        // A thumbnail tap switches playback to that position through the same path as a delete or
        // a restart.
        itemClickListener = (parent, view, position, id) -> {
            Logger.info(TAG, "recycler scroll to position:" + position);
            playFileAt(position);
        };

        playerView.setOnClickListener(this);
        // Giving the action bar a listener makes it clickable, so taps on it reach onClick's
        // default branch and do nothing.
        playerActionLayout.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        playScreenSwitch.setOnClickListener(this);
        fitScreenSwitch.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        snapshotLayout.setOnClickListener(this);
        landscapeSnapshotButton.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        landscapeDownloadButton.setOnClickListener(this);
    }

    public final boolean isRapidClick() {
        long current = System.currentTimeMillis();
        // Rapid means a positive gap under 2000 ms; the timestamp moves only when a click is
        // accepted: last 10000 with now 11500 is rapid, while now 12500 is accepted and stored.
        if (0 < current - lastClickTime && current - lastClickTime < 2000) {
            return true;
        }
        lastClickTime = current;
        return false;
    }

    /**
     * Closes the player: after the debounce it detaches both handlers, stops camera playback,
     * pauses the calling thread for 300 ms, stops the decoder, drops pending handler work and
     * finishes the activity.
     */
    public final void finishPlayer() {
        Logger.info(TAG, "onFinish start ...");
        // Buffering is set to 0 before the debounce check, so a rejected second call still changes
        // it.
        ffmpegWrapper.naSetBufferingTime(0);
        if (isRapidClick()) {
            return;
        }

        ffmpegWrapper.getInstance().SetViewHandler(null);
        CamWrapper.getComWrapperInstance().SetViewHandler(null, 0);
        super.onBackPressed();
        CamWrapper.getComWrapperInstance().GPCamClearCommandQueue();
        Logger.info(TAG, "GPCamSendStopPlayback ...");
        CamWrapper.getComWrapperInstance().GPCamSendStopPlayback();

        // The decoder is stopped only after this 300 ms pause following the camera stop command.
        ThreadUtils.sleep(300);
        ffmpegWrapper.naStop();
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (camHandler != null) {
            camHandler.removeCallbacksAndMessages(null);
        }
        finish();
    }

    /**
     * Starts playing playIndex: streaming and a buffering time of 40 are set on the calling
     * thread, and a worker thread then runs the camera and decoder sequence with fixed pauses
     * between steps.
     */
    public final void startPlayback() {
        Logger.info(TAG, "start to playback:" + playIndex);
        ffmpegWrapper.naSetStreaming(true);
        ffmpegWrapper.naSetBufferingTime(40);
        Thread thread = new Thread(() -> {
            // The stream URL is built from the camera's current IP on port 8080.
            String url = String.format("rtsp://%s:8080/?action=stream", GoPlusUtils.getGoPlusIp());
            ffmpegWrapper.naStop();
            ThreadUtils.sleep(200);
            CamWrapper.getComWrapperInstance().GPCamSendRestartStreaming();
            ThreadUtils.sleep(200);
            // send play index after stop
            CamWrapper.getComWrapperInstance().GPCamSendStartPlayback(playIndex);
            ThreadUtils.sleep(200);
            ffmpegWrapper.getInstance().naInitAndPlay(url, "timeout=-1;stimeout=-1;probesize=4096");
            ThreadUtils.sleep(2000);
            // switching is cleared only here, 2 s after naInitAndPlay returns, so playFileAt stays
            // blocked until then.
            switching = false;
        }, "goplus_start_play");
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    /**
     * In landscape, full-screen mode, the title bar and the landscape menu all follow visible; in
     * portrait full screen is always requested and the title bar always shows.
     */
    public void updateControlVisibility(boolean visible, boolean isLandscape) {
        if (isLandscape) {
            // landscape: full screen and bars follow the visibility
            setFullScreen(visible);

            fitScreenSwitch.setVisibility(View.VISIBLE);
            titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
            landscapeCtrlMenu.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else {
            setFullScreen(true);

            fitScreenSwitch.setVisibility(View.GONE);
            titleBar.setVisibility(View.VISIBLE);
            landscapeCtrlMenu.setVisibility(View.GONE);
        }
    }


    /**
     * Binds each video to a thumbnail cell showing its image, creation time, length in seconds and
     * a downloaded marker, and tags each cell with its position for scrollThumbnailsToCurrent.
     */
    public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailViewHolder> {
        @Override
        public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_recycle_item, parent, false);
            return new ThumbnailViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ThumbnailViewHolder holder, int position) {
            RemoteVideo image = videoList.get(position);
            String localPath = image.getThumbnailLocalPath();
            // Loads the local thumbnail file with a placeholder, caching the transformed result on
            // disk.
            DrawableTypeRequest<String> request = Glide.with(getBaseContext()).load(localPath);
            request.placeholder(R.drawable.file_placehold);
            request.diskCacheStrategy(DiskCacheStrategy.RESULT);
            request.into(holder.thumbnail);
            // The durationText view shows the creation time formatted as HH:mm:ss.
            String createTime = timeFormat.format(image.createTime);
            if (StringUtils.isBlank(createTime)) {
                holder.durationText.setVisibility(View.GONE);
            } else {
                holder.durationText.setVisibility(View.VISIBLE);
                holder.durationText.setText(createTime);
            }

            // The sizeText view shows the clip length, for example 15 becomes "15s"; a length of 0
            // or less hides it.
            if (image.duration > 0) {
                holder.sizeText.setVisibility(View.VISIBLE);
                holder.sizeText.setText(image.duration + "s");
            } else {
                holder.sizeText.setVisibility(View.GONE);
            }

            holder.downloadedText.setVisibility(image.isDownloaded() ? View.VISIBLE : View.GONE);
            holder.container.setTag(position);

            // Outside programmatic scrolls, a non-square non-current cell gets its width set to
            // its height, and the current cell is widened to 16:9, so a height of 90 gives 160.
            if (!programmaticScroll) {
                if (position != currentPosition) {
                    if (holder.thumbnail.getWidth() != holder.thumbnail.getHeight()) {
                        ViewGroup.LayoutParams layoutParams = holder.thumbnail.getLayoutParams();
                        layoutParams.width = holder.thumbnail.getHeight();
                        holder.container.setBackgroundColor(backgroundColor);
                    }
                } else {
                    ViewGroup.LayoutParams layoutParams = holder.thumbnail.getLayoutParams();
                    layoutParams.width = holder.thumbnail.getHeight() * 16 / 9;
                    holder.container.setBackgroundColor(highlightColor);
                }
            }
        }

        @Override
        public int getItemCount() {
            return videoList.size();
        }

        public class ThumbnailViewHolder extends RecyclerView.ViewHolder {
            public View container;
            public ImageView thumbnail;
            public TextView durationText;
            public TextView sizeText;
            public TextView downloadedText;

            public ThumbnailViewHolder(final View itemView) {
                super(itemView);
                this.container = itemView;
                thumbnail = (ImageView) itemView.findViewById(R.id.recycler_image);
                durationText = (TextView) itemView.findViewById(R.id.video_thumb_duration_text);
                sizeText = (TextView) itemView.findViewById(R.id.video_thumb_size_text);
                downloadedText = (TextView) itemView.findViewById(R.id.tv_file_item_download);
                // The position is read at click time, so it reflects removals made after the
                // holder was bound.
                thumbnail.setOnClickListener(v -> {
                    itemClickListener.onItemClick(null, itemView, getAdapterPosition(), 0);
                });
            }
        }
    }
}
