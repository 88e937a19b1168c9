package com.dalterex.app.ui.widget.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.LinearLayout;

import com.dalterex.app.core.modules.album.model.VVideo;
import com.dalterex.app.ui.activity.abs.BaseActivity;

import java.io.File;

import app.player.PlayerFactory;
import app.player.view.AbstractPlayer;
import download.block.ProxyHttpServer.ServerEventListener;

/**
 * A picture-in-picture page: the main video above its linked pip video (each 16:9), played
 * together by two players (mainPlayer, pipPlayer) so the controller moves both.
 */
public class PlayViewPipLayout extends AbsPlayView {

    public LinearLayout surfaceParent;
    public TextureView mainSurface;
    public TextureView pipSurface;
    public AbstractPlayer mainPlayer;
    public AbstractPlayer pipPlayer;
    public VVideo video;

    public PlayViewPipLayout(Context context) {
        super(context);
        initView(context);
    }

    public PlayViewPipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlayViewPipLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        activity = (BaseActivity) context;
        surfaceParent = new LinearLayout(context);
        surfaceParent.setOrientation(LinearLayout.VERTICAL);
        mainSurface = new TextureView(context);
        pipSurface = new TextureView(context);
        surfaceParent.addView(mainSurface, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        surfaceParent.addView(pipSurface, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(surfaceParent, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mainPlayer = PlayerFactory.createPlayer(mainSurface, context, playerType);
        pipPlayer = PlayerFactory.createPlayer(pipSurface, context, playerType);
        mediaPlayer = mainPlayer;
    }

    /**
     * Plays the video and its pip video from the start; a video without a pip video plays alone.
     */
    public void startPlay(VVideo video) {
        this.video = video;
        playVideo(video.getLocalUrl(), 0, null);
    }

    @Override
    public void playVideo(String url, long playFrom, ServerEventListener callback) {
        videoUrl = url;
        open(mainPlayer, url, playFrom);
        VVideo pip = video == null ? null : video.getPipVideo();
        if (pip != null) {
            open(pipPlayer, pip.getLocalUrl(), playFrom);
        }
        if (controlLayout != null) {
            controlLayout.refreshProgress();
        }
    }

    public final void open(AbstractPlayer player, String path, long playFrom) {
        if (path == null || !new File(path).exists()) {
            return;
        }
        try {
            player.open("file://" + new File(path).getAbsolutePath(), 2);
            if (playFrom > 0) {
                player.seekTo(playFrom);
            }
        } catch (Exception e) {
            player.pause();
        }
    }

    @Override
    public void stopPlayback() {
        mainPlayer.pause();
        pipPlayer.pause();
        if (controlLayout != null) {
            controlLayout.refreshProgress();
        }
    }

    @Override
    public void pause() {
        mainPlayer.pause2();
        pipPlayer.pause2();
    }

    @Override
    public void destroyView() {
        stopPlayback();
        mainPlayer.detachView();
        pipPlayer.detachView();
    }

    @Override
    public void updateSportOverlay() {
    }

    /**
     * Portrait stacks the two pictures at the given width; landscape fills the screen.
     */
    @Override
    public void updateSurfaceLayout(boolean portrait, int width, int height) {
        for (AbstractPlayer player : new AbstractPlayer[]{mainPlayer, pipPlayer}) {
            player.setSurfaceType(8);
            player.setSurfaceParentWidth(portrait ? width : Math.max(width, height));
            player.setSurfaceParentHeight(portrait ? width * 9 / 16 : Math.min(width, height) / 2);
            player.requestLayout();
        }
    }

    @Override
    public AbstractPlayer getMediaPlayer() {
        return mainPlayer;
    }
}
