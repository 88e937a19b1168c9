package com.dalterex.app.ui.widget.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dalterex.app.ui.activity.abs.BaseActivity;

import app.player.PlayerFactory;
import app.player.view.AbstractPlayer;
import download.block.ProxyHttpServer.ServerEventListener;

/**
 * One page of the video players: a player (mediaPlayer, made by PlayerFactory from playerType
 * on a surface of surfaceType: 0 SurfaceView, 1 TextureView, 2 GLSurfaceView) with its
 * controller layer. The pager adapters drive every page through these calls.
 */
public abstract class AbsPlayView extends FrameLayout {

    public BaseActivity activity;
    public AbstractPlayer mediaPlayer;
    public SimplePlayerControllerLayout controlLayout;
    public int playerType = PlayerFactory.MP_TYPE_IJK;
    public int surfaceType = 1;
    public String videoUrl = "";

    public AbsPlayView(Context context) {
        super(context);
    }

    public AbsPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Plays url from playFrom ms; callback hears of a cached network download.
     */
    public abstract void playVideo(String url, long playFrom, ServerEventListener callback);

    public abstract void stopPlayback();

    public abstract void pause();

    public abstract void destroyView();

    public abstract void updateSportOverlay();

    public abstract void updateSurfaceLayout(boolean portrait, int width, int height);

    public abstract AbstractPlayer getMediaPlayer();
}
