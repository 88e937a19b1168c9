package com.dalterex.app.ui.fw.gpstpl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.ui.widget.sport.views.HorizontalPanelView;

import app.player.view.AbstractPlayer;
import widget.datastyle.DataStyleTemplate;
import widget.datastyle.WidgetConfig;

/**
 * The GPS data overlay of a video: the track recorded with the video (its .gps companion file)
 * shown as the sport panels, following the player while it plays, or rendered frame by frame
 * for an export. The data template chosen in the editor and its widget switches are kept with
 * it.
 */
public class DadaTplViewLayout extends FrameLayout {

    /**
     * The sport data of the shown video.
     */
    public static class SportData {
        public VTrack trackData;
    }

    public final SportData sportData = new SportData();
    public HorizontalPanelView panelView;
    public DataStyleTemplate template;
    public AbstractPlayer player;
    public long startMs;
    public long endMs;
    public float speed = 1f;

    public DadaTplViewLayout(Context context) {
        super(context);
        init(context);
    }

    public DadaTplViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DadaTplViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        panelView = new HorizontalPanelView(context);
        addView(panelView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Whether the video has sport data, and whether it has positions for a map (same answer).
     */
    public boolean[] checkSupport(String videoPath) {
        boolean valid = videoPath != null && new VTrack(videoPath).isValid();
        return new boolean[]{valid, valid};
    }

    /**
     * Loads the video's track, if it has one, and shows it; returns what checkSupport returns.
     */
    public boolean[] setTrackEnabled(String videoUrl) {
        VTrack track = videoUrl == null ? null : new VTrack(videoUrl);
        boolean valid = track != null && track.isValid();
        sportData.trackData = valid ? track : null;
        if (valid) {
            panelView.setTrack(track, player);
        }
        return new boolean[]{valid, valid};
    }

    /**
     * The template to draw with and the player whose position the panels follow.
     */
    public void setDataTpl(DataStyleTemplate tpl, AbstractPlayer player) {
        this.template = tpl;
        this.player = player;
        if (sportData.trackData != null) {
            panelView.setTrack(sportData.trackData, player);
        }
    }

    public void applyTemplate(DataStyleTemplate tpl) {
        this.template = tpl;
        invalidate();
    }

    /**
     * Switches one widget of the template on or off.
     */
    public void applyConfig(WidgetConfig config) {
        if (template != null && config != null) {
            template.configs.put(config.key, config);
        }
        invalidate();
    }

    /**
     * The cut of the video an export covers and its playback speed.
     */
    public void applyTiming(long startMs, long endMs, float speed) {
        this.startMs = startMs;
        this.endMs = endMs;
        this.speed = speed > 0 ? speed : 1f;
    }

    /**
     * The overlay as it looks timeMs into the exported video, or null before it is laid out or
     * without sport data.
     */
    public Bitmap getFrameAt(long timeMs) {
        if (sportData.trackData == null || getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        panelView.updateForTime(startMs + (long) (timeMs * speed));
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Back to the start of the track.
     */
    public void reset() {
        if (sportData.trackData != null) {
            panelView.updateForTime(0);
        }
    }

    public void release() {
        sportData.trackData = null;
        player = null;
        template = null;
    }
}
