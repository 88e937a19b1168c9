/*
 * Plays local videos in a picture-in-picture layout and changes how the base player activity
 * handles snapshots, page layout, page creation and playback scheduling. Each pager page is a
 * PlayViewPipLayout holding a main player and a pip player. The page's controller is wired to both
 * players. Layout code sizes the pager in portrait as two 16:9 frames stacked to the screen width,
 * and fills the screen in landscape. A snapshot captures both players in the background, one file
 * each.
 */
package com.dalterex.app.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dalterex.app.R;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.album.model.VVideo;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.ui.widget.player.AbsPlayView;
import com.dalterex.app.ui.widget.player.PlayViewPipLayout;
import com.dalterex.app.ui.widget.player.SimplePlayerControllerLayout;

import app.threads.Logger;
import app.threads.async.BackgroundTask;
import app.ui.dialog.ScreenUtils;

/**
 * 画中画
 */
public class PipPlayerActivity extends LocalVideoPlayerActivity implements View.OnClickListener {

    /**
     * The path argument is not used; two paths are built instead. The inherited snapshotting flag
     * blocks overlapping captures and is cleared on both exits: in onPostExecute, or at once when
     * there is no current view.
     */
    @Override
    public void		saveSnapshot(final String path) {
        if( snapshotting)
            return;

        snapshotting = true;

        final PlayViewPipLayout pipLayout = (PlayViewPipLayout) currentView;
        if( pipLayout != null) {
            new BackgroundTask<Void, Boolean>() {
                // Both paths are fixed when the task is constructed, before the background work,
                // so onPostExecute registers exactly the files the players were told to write.
                public String snapshotPathA = getSnapshotPathA();
                public String snapshotPathB = getSnapshotPathB();

                @Override
                public Boolean doInBackground(Void aVoid) {
                    pipLayout.mainPlayer.takeSnapshot(snapshotPathA);
                    // The main player's return value is discarded; the toast and the saving of
                    // both files depend on the pip player's result alone.
                    return pipLayout.pipPlayer.takeSnapshot(snapshotPathB);
                }

                @Override
                public void onPostExecute(Boolean ok) {
                    if( ok) {
                        showLongToastResId(R.string.comm_btn_snapshot_success);
                        // Both files are registered with the local resource service only on
                        // success.
                        albumService.localResService.newFileSave(snapshotPathA);
                        albumService.localResService.newFileSave(snapshotPathB);
                    } else {
                        showLongToastResId(R.string.comm_btn_snapshot_failed);
                    }

                    snapshotting = false;
                }
            }.execute();
        } else {
            snapshotting = false;
        }
    }

    public String		getSnapshotPathA() {
        // Path is the user image directory, the time formatted by the inherited dateFormat, then a
        // suffix: _A for the main player, _B for the pip player.
        return StorageMgr.USER_IMG_PATH + dateFormat.format(System.currentTimeMillis()) + "_A_snap.jpg";
    }

    public String		getSnapshotPathB() {
        return StorageMgr.USER_IMG_PATH + dateFormat.format(System.currentTimeMillis()) + "_B_snap.jpg";
    }

    @Override
    public void updatePagerLayout(boolean angle) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pager.getLayoutParams();

        lp.width = displayMetrics.widthPixels;
        // 16比9的画面
        lp.height = lp.width * 2 * 9 / 16;

        // angle true is portrait; portrait and papago mode place the pager just below the status
        // bar height.
        if( angle || DalterexSDK.appMode == AppMode.papago) {
            lp.topMargin = (int) getResources().getDimension(R.dimen.action_status_bar_height);

        } else {
            // Otherwise the pager is centred on half the larger of width and screen height, raised
            // by 45dp; with width 1080, height 2340 and pager 1215, the margin is 1170 - 607 -
            // 45dp.
            lp.topMargin = Math.max(lp.width, displayMetrics.heightPixels) / 2
                    - ScreenUtils.dpToPx(this, 45) - lp.height / 2;
        }

        pager.setLayoutParams(lp);
    }

    @Override
    public void updatePlayerLayout(boolean angle) {
        Logger.w("PipPlayerActivity", "_updatePlayerLayout , isProtrait:" + angle);

        // Paging is switched back on at every player layout update.
        pager.setScrollEnable(true);

        // angle false为横屏
        final AbsPlayView playView = (AbsPlayView) currentView;
        playView.updateSurfaceLayout(angle, displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    @Override
    public View createPlayView(ViewGroup container, PlayerPagerAdapter adapter, int position) {
        // Inflated without attaching, then added at index 0 by hand.
        final PlayViewPipLayout pipViewHolder = (PlayViewPipLayout) LayoutInflater.from(this)
                .inflate(R.layout.video_pip_listitem_pager, container, false);

        SimplePlayerControllerLayout conLayout = pipViewHolder.findViewById(R.id.play_controller_layout);
        // 放大缩小控制
        conLayout.setOnScaleListener(adapter);
        pipViewHolder.controlLayout = conLayout;
        conLayout.setOsdOnShowListener(controllerListener);
        conLayout.setRemotePlay(false);
        // The controller gets both players.
        conLayout.setPlayerLib(pipViewHolder.mainPlayer);
        conLayout.setPipPlayerLib(pipViewHolder.pipPlayer);
        conLayout.setSpeedVisible(isTimelineEnabled());

        // Progress views are hidden when isControllerHiddenOnLoad returns false.
        if (!isControllerHiddenOnLoad())
            conLayout.hideProgressViews();

        // The controller is also stored as a tag under its own id, so it can be found from the
        // page view.
        pipViewHolder.setTag(R.id.play_controller_layout, conLayout);
        container.addView(pipViewHolder, 0);
        return pipViewHolder;
    }

    @Override
    public void schedulePlay(int position, long start, long delay) {
        // The video is chosen when scheduling, but currentView and the orientation are read only
        // when the runnable runs. Removing the earlier runnable means only the latest scheduled
        // play starts. The start argument is not read.
        final VVideo video = videos.get(position);
        if( pendingPlayRunnable != null)
            handler.removeCallbacks(pendingPlayRunnable);

        pendingPlayRunnable = () -> {
            updatePlayerLayout(isPortrait());
            ((PlayViewPipLayout) currentView).startPlay(video);
        };
        postToHandlerDelayed(pendingPlayRunnable, delay);
    }

    @Override
    public void			updateOrientationLayout() {
        Logger.w("PipPlayerActivity", "updateOrientation, isPortrait:" + isPortrait());
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) pager.getLayoutParams();

        if (isPortrait()) {
            titleBar.setVisibility(View.VISIBLE);
            setControlsVisible(true, false);
            findViewById(R.id.acitonbar_layout).setBackgroundResource(0);
            titleText.setTextColor(getColor(R.color.color_font_normal));
            backButton.setImageResource(R.drawable.common_nav_back_black);
            int videoWidth = displayMetrics.widthPixels;
            // Portrait height is width doubled and then times 9/16, matching updatePagerLayout;
            // 1080 becomes 2160, then 1215.
            lp.width = lp.height = videoWidth;
            lp.height *= 2;
            lp.height = lp.height * 9 / 16;
            lp.topMargin = getResources().getDimensionPixelSize(R.dimen.action_status_bar_height);
            pager.setLayoutParams(lp);
        } else {
            titleBar.setVisibility(View.GONE);
            setControlsVisible(false, true);
            findViewById(R.id.acitonbar_layout).setBackgroundResource(R.drawable.round_gray_preview_action);
            titleText.setTextColor(getColor(R.color.white_full));
            backButton.setImageResource(R.drawable.common_nav_back_white);
            // -1 is the MATCH_PARENT value, so in landscape the pager fills its parent with no top
            // margin.
            lp.width = lp.height = -1;
            lp.topMargin = 0;
            pager.setLayoutParams(lp);

        }

        // The player surfaces are resized after the pager, using the same orientation flag.
        updatePlayerLayout(isPortrait());
    }

}
