/*
 * Plays a recorded video in a loop above a horizontal list of share targets, taking the video path
 * and duration from the intent. In onCreate the views must be found before loadShareItems fills
 * the list, since it notifies the adapter. setupListeners then wires the buttons and item clicks.
 * Playback restarts from the beginning 200 ms after every resume, and it is paused on pause, on
 * stop and when the home key closes system dialogs. The list holds the items from ShareUtils plus
 * a final "more" entry, and tapping an entry shares videoPath through ShareUtils.
 */
package com.dalterex.app.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterex.app.R;
import com.dalterex.app.ui.activity.abs.AbsActionbarActivity;
import com.dalterex.app.ui.widget.player.PlayViewLayout;
import com.dalterex.app.ui.widget.player.SimplePlayerControllerLayout;

import app.ui.dialog.ShareUtils;
import app.threads.Logger;
import app.threads.StringUtils;
import app.player.view.AbstractPlayer;
import app.kit.main.ui.widget.list.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class VideoShareActivity extends AbsActionbarActivity implements View.OnClickListener {
    public static final String KEY_SHARE_VIDEO_PATH = "key_share_video_path";
    // 视频文件时长
    public static final String KEY_VIDEO_DURATION = "key_video_duration";
    private ImageView backButton;
    private PlayViewLayout playView;
    private SimplePlayerControllerLayout playerController;
    private String videoPath;
    private long videoDuration;

    private RecyclerView shareRecycler;
    private List<ShareUtils.ShareItem> shareItems = new ArrayList<>();
    private ShareTypeAdapter shareAdapter;
    private OnItemClickListener shareItemClickListener;
    private TextView exitButton;

    private BroadcastReceiver homeKeyReceiver;

    public VideoShareActivity() {
        // Home-key receiver, registered for the life of the screen
        homeKeyReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only a CLOSE_SYSTEM_DIALOGS broadcast whose reason is "homekey" pauses playback.
                // The null check covers broadcasts that arrive before initViews has set playView.
                if (intent.getAction().equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
                    String reason = intent.getStringExtra("reason");
                    if (reason != null && reason.equals("homekey") && playView != null) {
                        playView.pause();
                    }
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_share_layout);
        // Registered before the views exist, which is why the receiver checks playView; it is
        // unregistered in onDestroy.
        registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        // The second argument is true when the status_bar_black string resource is non-empty.
        applyStatusBar(0, !StringUtils.isEmpty(getString(R.string.status_bar_black)));
        readIntentExtras();
        initViews();
        loadShareItems();
        setupListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(homeKeyReceiver);
        if (playView != null) {
            playView.destroyView();
            playView = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AbstractPlayer player = playView.getMediaPlayer();
        if (player != null && player.isPlaying()) {
            pausePlayback();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the exit button's click handler, which finishes the screen.
        exitButton.performClick();
    }

    @Override
    public void onStop() {
        super.onStop();
        // onStop pauses the player whether or not it is playing; the next onResume starts it again
        // from position 0.
        stopPlayback();
    }

    private void pausePlayback() {
        AbstractPlayer player = playView.getMediaPlayer();
        if (player != null) {
            if (player.isPlaying()) {
                player.pause2();
            }
        }
    }


    private void startPlayback(long position) {
        playView.playVideo(videoPath, position, null);
    }

    private void stopPlayback() {
        AbstractPlayer player = playView.getMediaPlayer();
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume waits 200 ms and then restarts from position 0 rather than from where
        // playback was paused.
        postToHandlerDelayed(() -> {
            startPlayback(0);
        }, 200);
    }

    private void loadShareItems() {
        shareItems.addAll(ShareUtils.getInstance().getItems());
        Logger.warn("VideoShareActivity", "dataList:" + shareItems.size());
        // Appended last, so it always ends the list; the click handler recognises it by its
        // iconResId.
        ShareUtils.ShareItem more = new ShareUtils.ShareItem();
        more.label = getString(R.string.share_text_more);
        more.iconResId = R.drawable.share_icon_more;
        more.icon = getDrawable(R.drawable.share_icon_more);
        shareItems.add(more);

        // shareAdapter must already exist, which is why initViews runs before this in onCreate.
        shareAdapter.notifyDataSetChanged();
    }

    private void readIntentExtras() {
        videoPath = getIntent().getStringExtra(KEY_SHARE_VIDEO_PATH);
        videoDuration = getIntent().getLongExtra(KEY_VIDEO_DURATION, 0);
        // finish() only schedules closing, so onCreate still goes on to set up the views and the
        // list with the missing values.
        if (StringUtils.isEmpty(videoPath) || videoDuration <= 0) {
            Logger.warn("VideoShareActivity", "video source path is empty or video duration <= 0");
            finish();
        }
    }

    private void setupListeners() {
        exitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        shareItemClickListener = (view, pos) -> {
            ShareUtils.ShareItem shareItem = shareItems.get(pos);
            // Any item whose iconResId equals share_icon_more, not only the appended one, gets the
            // generic share instead of a specific target.
            if (shareItem.iconResId == R.drawable.share_icon_more) {
                ShareUtils.getInstance().shareMore(this, videoPath, ShareUtils.SHARE_TYPE_VIDEO);
            } else {
                ShareUtils.getInstance().shareItem(shareItem, ShareUtils.SHARE_TYPE_VIDEO, videoPath, getString(R.string.app_slogan));
            }
        };
    }

    private void initViews() {
        backButton = findViewById(R.id.btn_back);
        playView = (PlayViewLayout) findViewById(R.id.play_surface_view);
        playView.setHwDecodeMode(true);
        playView.setSupportPause(true);
        playView.setPlayLoop(true);
        playerController = (SimplePlayerControllerLayout) findViewById(R.id.play_controller_layout);
        playerController.setPlayerLib(playView.mediaPlayer);
        playerController.setSpeedVisible(true);
        playerController.setScreenSwitchVisible(false);

        shareRecycler = findViewById(R.id.share_type_recyclerview);
        shareRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        shareAdapter = new ShareTypeAdapter();
        shareRecycler.setAdapter(shareAdapter);
        exitButton = findViewById(R.id.share_exit_btn);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back || id == R.id.share_exit_btn) {
            finish();
        }
    }

    private final class ShareTypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView icon;
        public TextView label;

        ShareTypeViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.share_type_icon);
            icon.setBackgroundResource(R.drawable.share_icon_bg1);
            label = view.findViewById(R.id.share_type_text);
            view.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // The listener is assigned in setupListeners, so a click before that is ignored.
            if (shareItemClickListener != null) {
                shareItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    private final class ShareTypeAdapter extends RecyclerView.Adapter<ShareTypeViewHolder> {

        @Override
        public void onBindViewHolder(final ShareTypeViewHolder holder,
                                     final int position) {

            // Binds by position straight from shareItems, which getItemCount also reads, so the
            // adapter matches the list after notifyDataSetChanged.
            ShareUtils.ShareItem event = shareItems.get(position);
            holder.icon.setImageDrawable(event.icon);
            holder.label.setText(event.label);
        }

        @Override
        public ShareTypeViewHolder onCreateViewHolder(final ViewGroup parent,
                                                      final int viewType) {

            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.sharetype_list_item, parent, false);
            return new ShareTypeViewHolder(view);
        }

        @Override
        public int getItemCount() {

            return shareItems.size();
        }
    }
}
