/*
 * Shows telemetry from a recorded track in step with a player. setTrack loads the points, marks an
 * optional race segment and sums the climb. syncToTimeSource then reads the player position, and
 * updateForTime redraws the altitude, sensor, speed, track and race panels for the latest point at
 * or before that position. After each redraw, updateForTime posts message 1001 to the main-thread
 * handler, which calls syncToTimeSource again; this polling loop runs while a player is set and
 * stale is false. Pausing the activity sets stale and stops the loop, and the next setTrack clears
 * it.
 */
package com.dalterex.app.ui.widget.sport.views;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.ui.activity.abs.BaseActivity;
import com.dalterex.app.ui.widget.sport.PanelAtitude;
import com.dalterex.app.ui.widget.sport.PanelRace;
import com.dalterex.app.ui.widget.sport.PanelSensor;
import com.dalterex.app.ui.widget.sport.PanelSpeed;
import com.dalterex.app.ui.widget.sport.PanelTrack;

import app.map.geo.GnrmcData;
import app.util.TimeUtils;
import app.threads.Logger;
import app.player.view.AbstractPlayer;

import java.util.List;

@Deprecated
public class HorizontalPanelView extends AbsPanelView {
    public TextView raceTimeView;
    public PanelAtitude altitudePanel;
    public PanelSensor sensorPanel;
    public PanelSpeed speedPanel;
    public PanelTrack trackPanel;
    public PanelRace racePanel;
    public List<GnrmcData> points;
    public VTrack track;
    public float totalAscent;
    public long trackStartTime;
    public boolean trackLoaded = false;
    /**
     * True only when computeRaceSegment found an end point; it switches on the race display and
     * the 100 ms refresh interval.
     */
    public boolean hasRaceEnd = false;
    /**
     * Set while the race clock runs, so the end result is drawn just once after the end time and
     * then cleared.
     */
    public boolean resultShown = false;
    public long startTime = 0, endTime = 0;
    public float maxSpeed = 0;
    /**
     * lastIndex starts at -1 so the first updateForTime always draws; startIndex and endIndex
     * bound the race segment within points.
     */
    public int
            startIndex = 0,
            endIndex = 0,
            lastIndex = -1;
    public AbstractPlayer timeSource;
    public boolean stale = false;
    public Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    HorizontalPanelView.this.syncToTimeSource();
                    break;
                default:
                    break;
            }
        }
    };

    public HorizontalPanelView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.sport_horizontal_panel_layout, this);
        altitudePanel = (PanelAtitude) findViewById(R.id.panel_altiude);
        sensorPanel = (PanelSensor) findViewById(R.id.panel_sensor);
        speedPanel = (PanelSpeed) findViewById(R.id.panel_speed);
        trackPanel = (PanelTrack) findViewById(R.id.panel_track);
        racePanel = (PanelRace) findViewById(R.id.panel_race);
        raceTimeView = (TextView) findViewById(R.id.race_cur_time);
        // Stays hidden until updateForTime reaches the race window.
        raceTimeView.setVisibility(GONE);
        boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        updateLayoutScale(portrait);
    }

    @Override
    public void onResume(BaseActivity activity) {
        super.onResume(activity);
        updateLayoutScale(activity.isPortrait());
    }

    @Override
    public void onPause(BaseActivity activity) {
        super.onPause(activity);
        markStale();
    }

    /**
     * Matches the interval updateForTime uses when it reposts message 1001.
     */
    public int getRefreshFreq() {
        return hasRaceEnd ? 100 : VTrack.REFRESH_FRAME_NORMAL;
    }

    public void markStale() {
        stale = true;
    }

    /**
     * Scans points in order: status 2 marks the start, with a later one overwriting an earlier
     * one; status 3 raises maxSpeed; the first status 4 is the end and stops the scan. Returns
     * true only when an end was found, and without one endTime and endIndex keep their previous
     * values. If no status 2 comes before the end, the start index and start time stay 0.
     */
    public final boolean computeRaceSegment(List<GnrmcData> points) {
        if (points == null || points.isEmpty()) return false;
        hasRaceEnd = false;
        maxSpeed = 0;
        startIndex = 0;
        startTime = 0;
        int i = 0;
        for (GnrmcData data : points) {
            if (data.statusCode == 2) {
                startTime = data.timestamp;
                startIndex = i;
            } else if (data.statusCode == 4) {
                endTime = data.timestamp;
                endIndex = i;
                hasRaceEnd = true;
                break;
            } else if (data.statusCode == 3) {
                maxSpeed = Math.max(maxSpeed, data.speed);
            }
            i++;
        }
        if (hasRaceEnd) {
            // Rebase the race points on the start time.
            for (int j = startIndex; j <= endIndex; j++) {
                GnrmcData data = points.get(j);
                // Example: startTime 50000 and sampleInterval 1250 give 51250, so race timestamps
                // count from the start point. The points are changed in place, so later scans see
                // the rebased times.
                data.timestamp = startTime + data.sampleInterval;
            }
            return true;
        } else return false;
    }

    /**
     * Sums every altitude climb between consecutive points, where the later point is higher. For
     * example, 100, 90, 95 gives 5. The first point's timestamp becomes trackStartTime, the zero
     * that player positions are measured from.
     */
    public final void computeAscent() {
        if (points == null || points.isEmpty()) {
            return;
        }
        totalAscent = 0;
        trackStartTime = 0;
        GnrmcData d0 = null;
        for (GnrmcData d1 : points) {
            if (d0 == null) {
                trackStartTime = d1.timestamp;
            } else {
                float v0 = d0.altitude;
                float v1 = d1.altitude;
                if (v1 > v0) {
                    totalAscent += v1 - v0;
                }
            }
            d0 = d1;
        }
        trackPanel.setTrack(points);
    }

    /**
     * Without a player the position is 0, which shows the first point.
     */
    public final void syncToTimeSource() {
        long position = timeSource == null ? 0 : timeSource.getCurrentPosition();
        updateForTime(position);
    }

    /**
     * Picks the last point whose timestamp is at or before trackStartTime plus timeMillis, and
     * falls back to the first point if even that one is later. Example: timestamps 1000, 2000 and
     * 3000, with trackStartTime 1000 and timeMillis 1500, give a target of 2500; two points pass,
     * i becomes 2, and then index 1.
     */
    public void updateForTime(long timeMillis) {
        if (points == null || points.isEmpty()) {
            return;
        }
        GnrmcData nmea = null;
        int i = 0;
        for (GnrmcData d : points) {
            if (d.timestamp > trackStartTime + timeMillis) {
                break;
            }
            nmea = d;
            i += 1;
        }
        // i counts the points that passed, so subtracting one gives the index of nmea.
        i = i > 0 ? i - 1 : 0;
        // Index 0 never counts as unchanged, so the first point is redrawn on every tick; for any
        // other unchanged index, only the next tick is scheduled.
        boolean sameIndex = lastIndex == i && i > 0;
        if (sameIndex) {
            if (!stale && timeSource != null) {
                refreshHandler.removeMessages(1001);
                refreshHandler.sendEmptyMessageDelayed(1001, hasRaceEnd ? 100 : VTrack.REFRESH_FRAME_NORMAL);
            }
            return;
        }
        if (nmea == null) {
            nmea = points.get(0);
        }
        lastIndex = i;
        altitudePanel.setValue((int) nmea.altitude, (int) totalAscent, (float) nmea.temperature);
        // The sensor panel is shown only for points that carry acceleration data, and it is
        // toggled only when its state differs.
        if (nmea.hasAccelData()) {
            if (sensorPanel.getVisibility() == View.GONE) {
                sensorPanel.setVisibility(View.VISIBLE);
            }
            sensorPanel.setSensor(nmea);
        } else if (sensorPanel.getVisibility() == View.VISIBLE) {
            sensorPanel.setVisibility(View.GONE);
        }
        speedPanel.setSpeed(nmea);
        trackPanel.setPosition(points.indexOf(nmea));

        if (hasRaceEnd) {
            racePanel.setVisibility(VISIBLE);
            // Picks one of four windows around startTime and endTime from the timestamp of the
            // shown point.
            if (nmea.timestamp >= startTime - 1000 && nmea.timestamp < startTime) {
                //showing a placeholder during the last second before the start.
                if (raceTimeView.getVisibility() != View.VISIBLE) {
                    raceTimeView.setVisibility(View.VISIBLE);
                }
                raceTimeView.setText("--.--");
            } else if (nmea.timestamp >= startTime && nmea.timestamp < endTime) {
                //showing real-time data.
                resultShown = true;
                racePanel.setShowResult(false);
                if (raceTimeView.getVisibility() != View.VISIBLE) {
                    raceTimeView.setVisibility(View.VISIBLE);
                }
                raceTimeView.setText(TimeUtils.formatSecondsCentis(nmea.sampleInterval));
                racePanel.setRealValue(nmea.quality, nmea.sampleInterval, nmea.auxValue);
            } else if (nmea.timestamp >= endTime) {
                //showing result after end-time.
                if (resultShown) {
                    // resultShown is true only if a tick fell inside the race window since the
                    // last result, so the final values are drawn once and later ticks past the end
                    // leave them as they are.
                    GnrmcData start = points.get(startIndex);
                    GnrmcData end = points.get(endIndex);
                    float delta = end.altitude - start.altitude;
                    // The angle comes from the altitude change over end.auxValue, in degrees. The
                    // last value is end.auxValue times 3600 over end.sampleInterval, so 100 and
                    // 7200 give 50.
                    double angle = Math.atan2(delta, end.auxValue) / 3.14 * 180;
                    racePanel.setEndValue(angle, maxSpeed, end.auxValue * 3600 / end.sampleInterval);
                    raceTimeView.setText(TimeUtils.formatSecondsCentis(end.sampleInterval));
                    resultShown = false;
                }
            } else if (nmea.timestamp < startTime) {
                // A visible clock this early means playback moved back before the start, so the
                // race panel is reset and the clock hidden.
                if (raceTimeView.getVisibility() == View.VISIBLE) {
                    resultShown = false;
                    racePanel.reset();
                    raceTimeView.setVisibility(View.GONE);
                }
            }
        } else {
            racePanel.setVisibility(GONE);
        }
        // Clearing any queued refresh before posting keeps at most one message 1001 pending.
        if (!stale && timeSource != null) {
            refreshHandler.removeMessages(1001);
            refreshHandler.sendEmptyMessageDelayed(1001, hasRaceEnd ? 100 : VTrack.REFRESH_FRAME_NORMAL);
        }

        // Runs after every redraw, so in this mode both panels stay hidden even after the sensor
        // branch above has shown the sensor panel.
        if (DalterexSDK.appMode == AppMode.aspiring) {
            altitudePanel.setVisibility(View.GONE);
            sensorPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Portrait uses 0.7 and other orientations 1.0. The view's own ratio is set first because
     * getScaledSp and getScaledPx read it; for example, a dimension of 288 px becomes 201 px in
     * portrait. The track panel gets no ratio of its own, only a scaled width and height.
     */
    public void updateLayoutScale(boolean portrait) {
        final float scale = 0.7f;
        float ratio = portrait ? scale : 1.0f;
        setRatio(ratio);
        Logger.w("HorizontalPanelView", "updateScale:" + (portrait ? scale : 1.0f));
        altitudePanel.setRatio(this.ratio);
        sensorPanel.setRatio(this.ratio);
        speedPanel.setRatio(this.ratio);
        racePanel.setRatio(this.ratio);
        raceTimeView.setTextSize(getScaledSp(R.dimen.sp_40));
        sensorPanel.getLayoutParams().height = getScaledPx(R.dimen.dp_54);
        sensorPanel.getLayoutParams().width = getScaledPx(R.dimen.dp_54);

        speedPanel.getLayoutParams().height = getScaledPx(R.dimen.dp_96);
        speedPanel.getLayoutParams().width = getScaledPx(R.dimen.dp_96);

        trackPanel.getLayoutParams().height = getScaledPx(R.dimen.dp_124);
        trackPanel.getLayoutParams().width = getScaledPx(R.dimen.dp_124);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean portrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        updateLayoutScale(portrait);
    }

    public void setTrack(VTrack track, AbstractPlayer player) {
        this.stale = false;
        this.timeSource = player;
        if (track == null) {
            return;
        }
        // Points are reloaded only for a different track or when none are held, so the same track
        // keeps its already rebased points.
        boolean changed = points == null || points.isEmpty() || !track.equals(this.track);
        this.track = track;
        if (changed) {
            // The flag passed is the race result from the previous load, which is false on the
            // first one.
            points = track.getGnrmcs(trackLoaded);
            // computeRaceSegment runs before computeAscent, so trackStartTime is read from the
            // rebased points.
            trackLoaded = hasRaceEnd = computeRaceSegment(points);
            computeAscent();
        }
        // Hidden here and shown again by updateForTime once the position falls in the race window.
        raceTimeView.setVisibility(GONE);
        syncToTimeSource();
    }

    public HorizontalPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public HorizontalPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }
}
