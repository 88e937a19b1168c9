/*
 * Overlays playback controls on a video player: a pause/resume button, a seek bar with current and
 * total time, a speed picker grid, and switches for a sport data panel and the surface fit mode.
 * Single taps from the gesture base class show or hide the controls, and while they are shown
 * refreshProgress polls the player through a self-reposting handler message. Seek, pause/resume
 * and speed changes go to the main player and, when one is set, to a picture-in-picture player
 * too. setPlayerLib has to come before the controls are used, and showOsd before the sport switch,
 * since those paths use the player and OSD view directly.
 */
package com.dalterex.app.ui.widget.player;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.ui.fw.gpstpl.DadaTplViewLayout;

import app.threads.Logger;
import app.player.view.AbstractPlayer;
import app.main.AppManager;
import app.data.store.AppPrefs;
import app.util.TextCheckUtils;
import video.handler.WeakHandler;

public class SimplePlayerControllerLayout extends PlayerControllerGestureLayout implements View.OnClickListener {

    public ImageView pauseButton;
    public Context context;
    public View rootView;
    public ImageView sportPanelSwitch;
    public ImageView fitScreenSwitch;
    public ImageView screenSwitch;
    public ViewGroup progressLayout;
    public View gridParent;
    public GridView gridView;
    public SeekBar progressBar;
    public TextView currentTimeText;
    public TextView totalTimeText;
    public TextView speedText;

    public OsdListener osdListener;

    public SpeedAdapter speedAdapter;
    /**
     * Entries are indexed in parallel with speedLabels; loadSpeeds replaces this seven-entry
     * default with a six-entry array during initGestures, so the label resource and the array must
     * stay the same length.
     */
    public float[] speedValues = new float[]{0.033f, 0.2F, 0.5f, 1.0f, 3.0f, 5.0f, 10f};
    public String[] speedLabels;
    /**
     * Index 3 holds 1.0 in every speed array loadSpeeds can set, which is why resetSpeed returns
     * to 3.
     */
    public int speedIndex = 3;//1.0f;

    public DadaTplViewLayout osdView;

    /**
     * Chooses which label resource and speed array loadSpeeds loads.
     */
    public boolean remoteMode = false;
    public boolean playing = false;
    /**
     * Set while the user drags the seek bar; refreshProgress then skips its update so the thumb is
     * not moved under the finger.
     */
    public boolean seeking;
    public boolean controlsVisible = false;
    public int seekProgress = 0;
    public float playbackSpeed = 1.0f;
    public boolean speedEnabled = true;
    public AbstractPlayer playerLib;
    public AbstractPlayer pipPlayerLib;
    /**
     * The seek bar works in hundredths of the player's time unit: a duration of 120 gives a bar
     * max of 12000, and dividing the bar value by 100 converts back.
     */
    public static final int MULTI = 100;

    private static final int MSG_WHAT_REFRESH = 1;
    /**
     * Handles only MSG_WHAT_REFRESH; refreshProgress reposts it while the controls are visible, so
     * it forms a polling loop that removeCallbacksAndMessages stops.
     */
    public WeakHandler<SimplePlayerControllerLayout> handler = new WeakHandler<SimplePlayerControllerLayout>(this) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_WHAT_REFRESH) {
                refreshProgress();
            }
        }
    };

    /**
     * Shows speedLabels in the grid, drawing the entry at speedIndex with the blue background and
     * the others with the black one.
     */
    public class SpeedAdapter extends BaseAdapter implements View.OnClickListener {

        @Override
        public int getCount() {
            return speedLabels.length;
        }

        @Override
        public Object getItem(int position) {
            return speedLabels[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View inflate = View.inflate(getContext(), R.layout.video_speed_item, null);
            TextView tvSpeed = (TextView) inflate.findViewById(R.id.tv_speed);
            tvSpeed.setText(getItem(position).toString());
            if (speedIndex == position) {
                tvSpeed.setBackgroundResource(R.drawable.round_blue_small_nor);
            } else {
                tvSpeed.setBackgroundResource(R.drawable.round_black_small_nor);
            }
            // The position travels in the tag so onClick can recover which speed was picked.
            tvSpeed.setTag(Integer.valueOf(position));
            tvSpeed.setOnClickListener(this);
            return inflate;
        }

        @Override
        public void onClick(View v) {
            // Picking a speed closes the grid and brings back the progress row, as a click on the
            // grid's parent does.
            gridParent.setVisibility(GONE);
            progressLayout.setVisibility(VISIBLE);
            setSpeedIndex((Integer) v.getTag());
        }
    }

    public SimplePlayerControllerLayout(Context context) {
        super(context);
        initGestures(context);
    }

    /**
     * onOsdClick fires when the pause button is pressed with no data source;
     * onOsdVisibilityChanged fires on every setControlsVisible call.
     */
    public interface OsdListener {
        void onOsdClick();

        void onOsdVisibilityChanged(boolean visible);
    }

    public SimplePlayerControllerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestures(context);
    }

    public SimplePlayerControllerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGestures(context);
    }

    @Override
    public void initGestures(Context context) {
        super.initGestures(context);
        this.context = context;
        // The base class may already have created a detector; one is made here only if none
        // exists.
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(context, this);
        }
        rootView = inflate(context, R.layout.widget_play_simple_controller_layout, this);
        pauseButton = rootView.findViewById(R.id.iv_pause_video);
        speedText = rootView.findViewById(R.id.tv_play_speed);
        sportPanelSwitch = rootView.findViewById(R.id.tv_sport_panel_switch);
        fitScreenSwitch = rootView.findViewById(R.id.tv_fit_screen_switch);
        screenSwitch = findViewById(R.id.tv_play_screen_switch);
        speedEnabled = AppManager.getInstance().moduleManager.protocol.isSpeedEnabled();
        scaleEnabled = AppManager.getInstance().moduleManager.protocol.isScaleEnabled();

        progressLayout = rootView.findViewById(R.id.ll_player_progress_layout);
        gridParent = rootView.findViewById(R.id.gridparent);
        gridView = (GridView) rootView.findViewById(R.id.gridview);
        currentTimeText = (TextView) rootView.findViewById(R.id.tv_current_video_time);
        totalTimeText = (TextView) rootView.findViewById(R.id.tv_total_video_time);
        progressBar = (SeekBar) rootView.findViewById(R.id.time_seek_bar);
        gridParent.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        speedText.setOnClickListener(this);
        sportPanelSwitch.setOnClickListener(this);
        fitScreenSwitch.setOnClickListener(this);
        // Must precede the adapter, because getCount and getItem read speedLabels.
        loadSpeeds();
        speedAdapter = new SpeedAdapter();
        gridView.setAdapter(speedAdapter);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Only user drags update the label here, because refreshProgress sets it
                    // itself; a bar value of 4550 shows time 45.
                    currentTimeText.setText(TextCheckUtils.formatDuration(progress / MULTI));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the thumb while the controls are hidden issues no seek.
                if (!controlsVisible) {
                    return;
                }
                seekProgress = seekBar.getProgress();
                // Integer division drops the hundredths, so a bar value of 4599 seeks to 45.
                playerLib.seekTo(getSeekProgress() / MULTI);
                if (null != pipPlayerLib) {
                    pipPlayerLib.seekTo(getSeekProgress() / MULTI);
                }
                seeking = false;
            }
        });
        rootView.setVisibility(View.VISIBLE);
        // Controls start hidden; the first single tap shows them.
        pauseButton.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean isScalable() {
        return controlsVisible;
    }

    @Override
    public void onScaleChanged(int w, int h, float scale) {
        playerLib.setSurfaceParentWidth(w);
        playerLib.setSurfaceParentHeight(h);
        playerLib.requestLayout();
    }

    @Override
    public boolean handleSingleTap(MotionEvent e) {
        setControlsVisible(!controlsVisible);
        return true;
    }

    @Override
    public View getScaleView() {
        // The scale target is the parent of the player's surface, or null until a player with a
        // surface is set.
        if (null != playerLib && playerLib.surfaceView != null) {
            return (ViewGroup) playerLib.surfaceView.getParent();
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_play_speed:
                gridParent.setVisibility(VISIBLE);
                progressLayout.setVisibility(GONE);
                speedAdapter.notifyDataSetChanged();
                break;
            case R.id.gridparent:
            case R.id.gridview:
                gridParent.setVisibility(GONE);
                progressLayout.setVisibility(VISIBLE);
                break;
            case R.id.iv_pause_video:
                // With a blank data source there is nothing to pause, so the press is handed to
                // the listener instead.
                if (TextCheckUtils.isBlank(playerLib.dataSource)) {
                    osdListener.onOsdClick();
                    break;
                }
                if (playerLib.isPlaying()) {
                    playerLib.pause();
                    if (null != pipPlayerLib) {
                        pipPlayerLib.pause();
                    }
                    // The pause drawable marks the paused state and the play drawable the playing
                    // state, the same mapping refreshProgress uses.
                    pauseButton.setImageDrawable(context.getDrawable(R.drawable.video_btn_pause));
                } else {
                    playerLib.resume();
                    if (null != pipPlayerLib) {
                        pipPlayerLib.resume();
                    }
                    pauseButton.setImageDrawable(context.getDrawable(R.drawable.video_btn_play));
                }
                break;
            case R.id.tv_sport_panel_switch:
                // Flips the stored switch state, reading it as on when nothing has been saved.
                setSportPanelOn(!AppPrefs.getValue("sport_data_osd_switch_tagboolean", true));
                break;
            case R.id.tv_fit_screen_switch:
                // Surface type 1 switches to 8, any other type switches back to 1
                playerLib.setSurfaceType(playerLib.getSurfaceType() == 1 ? 8 : 1);
                playerLib.requestLayout();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // True in portrait, which gets the video_btn_recovery image; other orientations get
        // video_btn_recovery02.
        boolean isHorientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        screenSwitch.setImageResource(isHorientation ? R.drawable.video_btn_recovery : R.drawable.video_btn_recovery02);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        Logger.w("SimplePlayerControllerLayout", "onWindowVisibilityChanged:" + visibility);
        super.onWindowVisibilityChanged(visibility);
        // Becoming visible restarts the polling; becoming hidden drops every pending message so
        // the loop stops.
        if (View.VISIBLE == visibility) {
            refreshProgress();
        } else if (View.INVISIBLE == visibility || View.GONE == visibility) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Stores the panel view that setSportPanelOn toggles; with showSport it restores the saved
     * state, which defaults to on, otherwise it hides both the switch and the panel.
     */
    public void showOsd(boolean showSport, DadaTplViewLayout dadaTplViewLayout) {
        this.osdView = dadaTplViewLayout;
        if (showSport) {
            sportPanelSwitch.setVisibility(VISIBLE);
            setSportPanelOn(AppPrefs.getValue("sport_data_osd_switch_tagboolean", true));
        } else {
            sportPanelSwitch.setVisibility(GONE);
            dadaTplViewLayout.setVisibility(GONE);
        }
    }

    public void setFitScreenVisible(boolean visible) {
        fitScreenSwitch.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setScreenSwitchVisible(boolean visible) {
        screenSwitch.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOsdOnShowListener(OsdListener osdListener) {
        this.osdListener = osdListener;
    }

    public void setPlayerLib(AbstractPlayer playerLib) {
        this.playerLib = playerLib;
    }

    /**
     * With a picture-in-picture player attached, scaling is turned off and the fit-screen switch
     * hidden.
     */
    public void setPipPlayerLib(AbstractPlayer pipPlayerLib) {
        this.pipPlayerLib = pipPlayerLib;
        this.scaleEnabled = false;
        setFitScreenVisible(false);
    }

    /**
     * Reloads labels and values for the mode and redraws the grid; speedIndex keeps its value.
     */
    public void setRemotePlay(boolean remotePlay) {
        this.remoteMode = remotePlay;
        loadSpeeds();
        speedAdapter.notifyDataSetChanged();
    }

    public void setSpeedVisible(boolean visible) {
        // Shown only when both the caller and the protocol's speed flag allow it.
        speedText.setVisibility(visible && speedEnabled ? VISIBLE : GONE);
    }

    public void hideProgressViews() {
        // INVISIBLE keeps the bar's space in the layout while the texts collapse with GONE.
        progressBar.setVisibility(INVISIBLE);
        currentTimeText.setVisibility(GONE);
        totalTimeText.setVisibility(GONE);
        speedText.setVisibility(GONE);
    }

    public void refreshProgress() {
        // While dragging or before a player is set, views are left alone and another check is
        // scheduled in 500 ms.
        if (seeking || null == playerLib) {
            handler.sendEmptyMessageDelayed(MSG_WHAT_REFRESH, 500L);
            return;
        }
        playing = playerLib.isPlaying();
        int duration = (int) playerLib.getDuration();
        pauseButton.setImageDrawable(playing ? context.getDrawable(R.drawable.video_btn_play) : context.getDrawable(R.drawable.video_btn_pause));
        // A duration of 300 sets the max to 30000; the max is only reset when the duration
        // changes.
        if ((duration * MULTI) != progressBar.getMax()) {
            progressBar.setMax(duration * MULTI);
        }
        long currentPosition = playerLib.getCurrentPosition();
        // At or past the duration, or in either end state, the position is clamped to the duration
        // so the bar ends full.
        if ((currentPosition >= duration && duration > 0) || AbstractPlayer.PlayerState.PLAYER_PLAYBACK_END == playerLib.getPlayerState()
                || AbstractPlayer.PlayerState.PLAYER_END == playerLib.getPlayerState()) {
            currentPosition = duration;
        }
        progressBar.setProgress((int) (currentPosition * MULTI));
        currentTimeText.setText(TextCheckUtils.formatDuration(currentPosition));
        // A zero duration, as before the media is known, shows "--:--" instead of a time.
        totalTimeText.setText("/" + ((duration == 0) ? "--:--" : TextCheckUtils.formatDuration(duration)));
        if (controlsVisible) {
            // Removing first keeps repeated calls from starting several loops. The delay is 500
            // divided by the speed, capped at 500 ms: speed 3 gives 166 ms, speed 0.5 gives 1000
            // and is capped to 500.
            handler.removeMessages(MSG_WHAT_REFRESH);
            long delayMillis = (long) (500 / playbackSpeed);
            handler.sendEmptyMessageDelayed(MSG_WHAT_REFRESH, delayMillis <= 500 ? delayMillis : 500);
        }
    }

    /**
     * Notifies the listener, shows or hides the pause button and progress row, and starts or stops
     * the refresh loop to match.
     */
    public void setControlsVisible(boolean visible) {
        this.controlsVisible = visible;
        if (null != osdListener) {
            osdListener.onOsdVisibilityChanged(visible);
        }
        pauseButton.setVisibility(visible ? VISIBLE : GONE);
        progressLayout.setVisibility(visible ? VISIBLE : GONE);
        if (controlsVisible) {
            refreshProgress();
        } else {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Selects the 1.0 entry in the grid and label and sets playbackSpeed to 1.0.
     */
    public void resetSpeed() {
        speedIndex = 3;
        speedAdapter.notifyDataSetChanged();
        playbackSpeed = 1.0f;
        speedText.setText(speedLabels[speedIndex]);
    }

    public final void loadSpeeds() {
        // Remote mode tops out at 5.0 and local mode at 10; both keep 1.0 at index 3.
        speedLabels = context.getResources().getStringArray(remoteMode ? R.array.remote_video_speed_play : R.array.local_video_speed_play);
        if (remoteMode) {
            speedValues = new float[]{0.033f, 0.2F, 0.5f, 1.0f, 3.0f, 5.0f};
        } else {
            speedValues = new float[]{0.033f, 0.2F, 0.5f, 1.0f, 3.0f, 10f};
        }
    }

    public final void setSportPanelOn(boolean on) {
        // Persisted under the key that showOsd and the switch toggle read.
        AppPrefs.put("sport_data_osd_switch_tagboolean", on);
        osdView.setVisibility(on ? VISIBLE : GONE);
        sportPanelSwitch.setImageResource(on ? R.drawable.video_btn_sr_on : R.drawable.video_btn_sr_off);
    }

    private void setSpeedIndex(int index) {
        // Reselecting the current speed does nothing.
        if (speedIndex == index) {
            return;
        }
        float speed = speedValues[index];
        // The two slowest speeds, 0.033 and 0.2, mute the player. Every other speed unmutes it.
        if (speed < 0.5f) {
            playerLib.setMute(true);
        } else {
            playerLib.setMute(false);
        }
        // Mute is applied first either way; the picture-in-picture player, playbackSpeed and the
        // label change only when the main player's setSpeed returns true.
        if (playerLib.setSpeed(speed)) {
            if (null != pipPlayerLib) {
                pipPlayerLib.setSpeed(speed);
            }
            playbackSpeed = speed;
            speedText.setText(speedLabels[index]);
            Logger.w("SimplePlayerControllerLayout", "cur player speed is:" + playerLib.getVolume());
        }
        speedIndex = index;
        // Refreshing reschedules the poll so its interval follows the new speed.
        refreshProgress();
    }

    private int getSeekProgress() {
        return seekProgress;
    }
}
