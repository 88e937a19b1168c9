/*
 * Maps an integer player type to a concrete AbstractPlayer bound to the given view and returns
 * null for any unknown type. Each case casts the view to the surface class its implementation
 * needs (SurfaceView, TextureView or GLSurfaceView), so a view of the wrong kind makes the cast
 * throw ClassCastException. Callers pass one of the MP_TYPE constants.
 */
package app.player;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.dalterex.app.core.modules.base.DalterexSDK;

import exo.player.ExoMediaPlayer;
import exo.player.IjkTexturePlayer;
import app.player.impl.GoPlusMediaPlayer;
import app.player.impl.GoPlusPreviewPlayer;
import app.player.playback.PlaybackMediaPlayer;
import app.live.texture.TextureLivePlayer;
import app.player.view.AbstractPlayer;
import app.stream.decoder.PreviewMediaPlayer;
import app.stream.decoder.RtspDecoderPlayer;
import app.stream.decoder.RtspDirectMediaPlayer;
import app.stream.decoder.StreamMediaCodecPlayer;

public class PlayerFactory {

    public static final int MP_TYPE_RTSP = 1;
    public static final int MP_TYPE_STREAM_MC = 2;

    public static final int MP_TYPE_IJK = 3;

    public static final int MP_TYPE_EXO_PLAYER = 4;

    public static final int MP_TYPE_GOPLUS = 5;

    public static final int MP_TYPE_ICATCH = 6;

    /**
     * MP_TYPE_PREVIEW_ICATCH builds the same RtspDirectMediaPlayer class as MP_TYPE_RTSP.
     */
    public static final int MP_TYPE_PREVIEW_ICATCH = 7;
    public static final int MP_TYPE_PREVIEW_GOPLUS = 8;
    public static final int MP_TYPE_RTSP_MDC = 9;

    public static final int MP_TYPE_RTSP_IJK = 10;

    public static final int MP_TYPE_JIELI_PLAYBACK = 11;
    public static final int MP_TYPE_JIELI_LIVE = 12;

    public static AbstractPlayer createPlayer(View view, Context context, int playerType) {
        AbstractPlayer player = null;
        switch (playerType) {
            case MP_TYPE_IJK:
                player = new IjkTexturePlayer((TextureView) view, context);
                break;
            case MP_TYPE_RTSP:
                player = new RtspDirectMediaPlayer((SurfaceView) view, context);
                break;
            case MP_TYPE_RTSP_IJK:
                player = new PreviewMediaPlayer((TextureView)view, context);
                break;
            case MP_TYPE_STREAM_MC:
                player = new StreamMediaCodecPlayer((SurfaceView) view, context);
                break;
            case MP_TYPE_EXO_PLAYER:
                player = new ExoMediaPlayer((TextureView)view, context);
                break;
            case MP_TYPE_GOPLUS:
                player = new GoPlusMediaPlayer((GLSurfaceView)view, context);
                break;
            case MP_TYPE_ICATCH:
                player = new PlaybackMediaPlayer((TextureView)view, context);
                break;
            case MP_TYPE_PREVIEW_ICATCH:
                player = new RtspDirectMediaPlayer((SurfaceView) view, context);
                break;
            case MP_TYPE_PREVIEW_GOPLUS:
                // This is the only case that passes the view without a cast.
                player = new GoPlusPreviewPlayer(view, context);
                break;
            case MP_TYPE_RTSP_MDC:
                player = new RtspDecoderPlayer((SurfaceView) view, context);
                // Only this type sets hardware decoding, taken from the SDK configuration at the
                // moment the player is created.
                player.setHwDecode(DalterexSDK.configMgr.config.getIsHwDecoder());
                break;
            case MP_TYPE_JIELI_LIVE:
                player = new TextureLivePlayer((TextureView)view, context);
                break;
            case MP_TYPE_JIELI_PLAYBACK:
                // The fully qualified name tells this class apart from the imported
                // exo.player.IjkTexturePlayer used for MP_TYPE_IJK.
                player = new app.live.texture.IjkTexturePlayer((TextureView)view, context);
                break;
            // Unknown types return null, so callers must check the result before use.
            default:
                player = null;
                break;
        }
        return player;
    }
}
