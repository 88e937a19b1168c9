/*
 * Adapts an ExoPlayer instance to the TexturePlayer contract, drawing video into the inherited
 * TextureView. open() builds the player through initPlayer() on first use, which also registers
 * the listener. It then picks a local or HTTP progressive source by the URL prefix and starts
 * preparing. The listener maps ExoPlayer playback states onto exoPlayerState, reports loading
 * progress through notifyCacheValue, and forwards readiness and errors to EventHandler as numeric
 * codes. Control and query methods skip the player while it is null, as it is before open() and
 * after detachView() releases it.
 */
package exo.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.TextureView;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.video.VideoSize;
import com.dalterex.libs.player.EventHandler;

import app.player.view.AbstractPlayer.PlayerState;
import app.player.view.TexturePlayer;
import app.threads.Logger;
import app.threads.ThreadUtils;
import app.player2.PlayerConfig;

import java.util.HashMap;
import java.util.Map;

public class ExoMediaPlayer extends TexturePlayer {
    /**
     * Null until initPlayer() builds it and reset to null by detachView(), so every method that
     * touches it checks for null first.
     */
    public ExoPlayer player;
    /**
     * Written by the listener on state changes and by pause() and resume(); seekTo() reads it to
     * decide whether to restart playback.
     */
    public PlayerState exoPlayerState;
    public DefaultTrackSelector trackSelector;
    public ExoMediaPlayer(TextureView textureView,Context context) {
        super(textureView,context);
    }

    @Override
    public boolean setSpeed(float speed) {
        if(player !=null){
            Logger.w("ExoMediaPlayerText","--set speed : "+speed);
            // The second argument is pitch, so 1 keeps the original pitch: speed 2.0 plays twice
            // as fast without raising the voices.
            PlaybackParameters playbackParameters = new PlaybackParameters(speed,1);
            player.setPlaybackParameters(playbackParameters);
        }
        return true;
    }

    @Override
    public void stop() {
        if(player !=null){
            Logger.w("ExoMediaPlayerText","--stop--");
            player.stop();
        }
    }
    /**
     * Both branches build a progressive source with the default extractors and differ only in how
     * bytes are fetched: a context-based factory for local URIs, or an HTTP factory that sends the
     * fixed user agent and an Accept header on each request.
     */
    public final MediaSource createMediaSource(MediaItem mediaItem, boolean is_src_file) {
        if (is_src_file) {
            return new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(context, "demo-player"), new DefaultExtractorsFactory())
                    .createMediaSource(mediaItem);

        }else {
            DefaultHttpDataSource.Factory httpDataFactory = new DefaultHttpDataSource.Factory();
            httpDataFactory.setUserAgent("demo-player");
            Map<String,String> requestProperties = new HashMap<String,String>();
            requestProperties.put("Accept","*/*");
            httpDataFactory.setDefaultRequestProperties(requestProperties);
            return new ProgressiveMediaSource.Factory(httpDataFactory, new DefaultExtractorsFactory())
                    .createMediaSource(mediaItem);
        }
    }
    @SuppressLint("WrongConstant")
    public void initPlayer(){
        if (player != null) {
            // Building a second player over a live one is refused; open() only calls this when
            // player is null.
            throw new IllegalArgumentException("player is inited already.");
        }

        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(context);
        // Extension renderers, where available, are tried before the built-in decoders.
        renderersFactory.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER);
        trackSelector = new DefaultTrackSelector(context);
        ExoPlayer.Builder exoPlayerBuilder = new ExoPlayer.Builder(context, renderersFactory)
                .setTrackSelector(trackSelector);
        player = exoPlayerBuilder.build();

        // Playback begins on its own as soon as the source is prepared.
        player.setPlayWhenReady(true);
        addListeners();
        player.setVideoTextureView(textureView);
    }
    public final void addListeners() {
        player.addListener(new Player.Listener() {
            @Override
            public void onTracksChanged(Tracks tracks) {
                Logger.w("ExoMediaPlayerText","track info:"+tracks);
            }

            @Override
            public void onVideoSizeChanged(VideoSize videoSize) {
                Logger.w("ExoMediaPlayerText","[onVideoSizeChanged] width:"+videoSize.width+",height:"+videoSize.height);
                // Zero-sized reports are ignored, so the last known dimensions and layout stay in
                // place.
                if (videoSize.width == 0 || videoSize.height == 0) {
                    return;
                }
                videoWidth = videoSize.width;
                visibleWidth = videoWidth;
                videoHeight = videoSize.height;
                visibleHeight = videoHeight;
                // Example: 1080x1920 has height greater than width, so surface type 1 is set;
                // square or landscape sizes leave the surface type unchanged.
                if(videoHeight>videoWidth){
                    // portrait video
                    setSurfaceType(1);
                }
                requestLayout();
            }

            @Override
            public void onRenderedFirstFrame() {
                Logger.w("ExoMediaPlayerText","[onRenderedFirstFrame]");
                // The first visible frame reports full progress even if READY has not been seen
                // yet.
                notifyCacheValue(100);
            }

            @Override
            public void onPlaybackStateChanged(int playbackState) {
                // Label for any state other than the four Player constants. exoPlayerState is then
                // left as it was.
                String stateString = "UNKNOWN_STATE             -";
                switch (playbackState) {
                    case Player.STATE_IDLE:
                        exoPlayerState = PlayerState.PLAYER_IDLE;
                        stateString = "ExoPlayer.STATE_IDLE      -";
                        break;
                    case Player.STATE_BUFFERING:
                        exoPlayerState = PlayerState.PLAYER_LOADING;
                        // Buffering reports 20 and READY reports 100, so progress moves only
                        // between these two values.
                        notifyCacheValue(20);
                        stateString = "ExoPlayer.STATE_BUFFERING -";
                        break;
                    case Player.STATE_READY:
                        exoPlayerState = PlayerState.PLAYER_PLAYING;
                        Logger.print("ExoMediaPlayerText","media video out.......");
                        {
                            // The shared extras bundle is cleared first so keys from an earlier
                            // callback are not sent along with the URL that open() stored in
                            // dataSource.
                            extras.clear();
                            extras.putString("PARAM_KEY_1",dataSource);
                            EventHandler.getInstance().callback(274,extras);
                        }
                        notifyCacheValue(100);
                        stateString = "ExoPlayer.STATE_READY     -";
                        break;
                    case Player.STATE_ENDED:
                        exoPlayerState = PlayerState.PLAYER_END;
                        stateString = "ExoPlayer.STATE_ENDED     -";
                        break;
                }
                Logger.log("ExoMediaPlayerText", "changed state to " + stateString + " playbackState: " + playbackState);
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                Logger.w("ExoMediaPlayerText", "Player error:"+error.getErrorCodeName());
                // The error marks the current player as unsupported in the global config and posts
                // event 4097 with no extras; the player itself is not released here.
                PlayerConfig.isSupportCurPlayer = 0;
                EventHandler.getInstance().callback(4097,null);
                return;
            }
        });
        // Logs detailed playback and analytics events alongside the listener's own messages.
        player.addAnalyticsListener(new EventLogger());
    }

    @Override
    public synchronized void detachView() {
        // The parent view is detached first; clearing player afterwards lets a later open() build
        // a fresh instance, and the calling thread then waits 300 ms.
        super.detachView();
        if(player !=null){
            Logger.w("ExoMediaPlayerText","--destory--");
            player.release();
            player = null;
            ThreadUtils.sleep(300L);
        }
    }

    @Override
    public long getCurrentPosition() {
        if(player !=null){
            return player.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public long getDuration() {
        if(player !=null){
            return player.getDuration();
        }
        return 0;
    }

    @Override
    public boolean isPlaying() {
        if(player !=null){
            return player.isPlaying();
        }
        return false;
    }

    @Override
    public synchronized void pause() {
        if(player !=null){
            Logger.w("ExoMediaPlayerText","--pause--");
            // Only playWhenReady is cleared, so the position and buffered data stay and resume()
            // can continue from here.
            player.setPlayWhenReady(false);
            exoPlayerState = PlayerState.PLAYER_PAUSE;
        }
    }

    @Override
    public void resume() {
        if(player !=null){
            Logger.w("ExoMediaPlayerText","--play--");
            // From IDLE, prepare() prepares the current source again. From ENDED, playback restarts
            // at position 0.
            if(player.getPlaybackState() == Player.STATE_IDLE){
                player.prepare();
            }else if(player.getPlaybackState() == Player.STATE_ENDED){
                seekTo(0);
            }
            player.setPlayWhenReady(true);
            exoPlayerState = PlayerState.PLAYER_PLAYING;
        }
    }

    @Override
    public void seekTo(long p) {
        if(player !=null){
            Logger.w("ExoMediaPlayerText","seek to "+p);
            player.seekTo(p);
            // Seeking while playing goes through resume() so a stopped or ended player is prepared
            // or restarted; while paused the seek leaves playback paused.
            if(exoPlayerState == PlayerState.PLAYER_PLAYING){
                resume();
            }
        }
    }

    @Override
    public void setLooping(boolean looping){
        if(player !=null){
            // REPEAT_MODE_ONE replays the current item each time it ends.
            player.setRepeatMode((looping?ExoPlayer.REPEAT_MODE_ONE:ExoPlayer.REPEAT_MODE_OFF));
        }
    }

    @Override
    public synchronized int open(String url,int timeout) {
        // The player is created lazily here, so open() may follow detachView() and rebuild it.
        if (player == null) {
            initPlayer();
        }
        dataSource = url;
        MediaItem mediaItem = MediaItem.fromUri(Uri.parse(url));
        boolean is_src_file = !dataSource.toLowerCase().startsWith("http");
        MediaSource mediaSource = createMediaSource(mediaItem, is_src_file);
        // Replaces any source from an earlier open() on the same player before preparing again.
        player.setMediaSource(mediaSource);
        player.prepare();
        player.setPlayWhenReady(true);
        return 0;
    }

    @Override
    public void setMute(boolean mute) {
        // Logged even without a player; the volume is set only to 0 or 1, so unmuting always
        // restores full volume.
        Logger.w("ExoMediaPlayerText",hashCode()+"@set mute:"+mute);
        if(player !=null){
            if(mute){
                player.setVolume(0);
            }else{
                player.setVolume(1);
            }
        }
    }
}
