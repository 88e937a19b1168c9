package com.dalterex.app.ui.activity.abs;

import app.player.presenter.BasePlayerPresenter;
import app.player.presenter.PlayerViewListener;
import app.player.view.AbstractPlayer;

/**
 * Base of a screen that shows a live player. Its presenter reports the player's state through
 * PlayerViewListener; this class turns those reports into the onPlayer* calls the screen
 * implements.
 */
public abstract class AbsPlayerUiActivity<P extends BasePlayerPresenter> extends BaseActivity
        implements PlayerViewListener {

    /**
     * Url of the stream the player reported ready last.
     */
    public String playUrl;

    public abstract AbstractPlayer getPlayer();

    /**
     * The player failed; error is the presenter's error type.
     */
    public abstract void onPlayerError(int error);

    /**
     * The player started putting out frames.
     */
    public abstract void onPlayerOutput();

    /**
     * The stream stopped.
     */
    public abstract void onPlayerEnd(String uri);

    /**
     * The player is buffering; the value is the buffered amount (0 when unknown).
     */
    public abstract void onPlayerBuffering(int bytesBuffed);

    /**
     * True while the screen is in the foreground and not closing.
     */
    public boolean isActive() {
        return isResumed() && !isFinishing() && !isDestroyed();
    }

    @Override
    public void onLoading() {
        onPlayerBuffering(0);
    }

    @Override
    public void onError(int errType) {
        onPlayerError(errType);
    }

    @Override
    public void onPlaying() {
        onPlayerOutput();
    }

    @Override
    public void onStopped() {
        onPlayerEnd(playUrl);
    }

    @Override
    public void onUrlReady(String url) {
        playUrl = url;
    }

    @Override
    public void onProgress(int progress) {
        onPlayerBuffering(progress);
    }

    @Override
    public void onBufferStart() {
        onPlayerBuffering(0);
    }
}
