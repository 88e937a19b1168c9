/*
 * Base class for video players that own a render view and size it to fit the decoded video inside
 * its parent. Callers store the parent size with setSurfaceParentWidth/Height and the frame size
 * in videoWidth/videoHeight, then call requestLayout. requestLayout posts message 1 to the
 * handler, whose handleMessage runs layoutSurface with the stored parent size and the current
 * surfaceType. layoutSurface writes width, height and margins into the view's LinearLayout params
 * and saves the resolved mode back into surfaceType. Subclasses implement playback control;
 * several optional hooks default to doing nothing.
 */
package app.player.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.dalterex.libs.player.EventHandler;

import app.threads.Logger;
import video.handler.WeakHandler;
import rtsp.callback.FrameCallback;
import app.player2.PlayerException;
import app.util.display.DisplayUtil;

public abstract class AbstractPlayer {
    public static final int PLAY_TYPE_INIT = -1;
    public static final int PLAY_TYPE_LIVE = 0;
    public static final int PLAY_TYPE_PLAYBACK = 1;
    public static final int PLAY_TYPE_LOCALFILE = 2;
    public static final int PLAY_TYPE_NETWORK = 3;

    /**
     * Modes accepted by layoutSurface as modeType; any other value matches no case and leaves the
     * view at the full parent width and height with no margins.
     */
    public static final int SURFACE_BEST_FIT = 1;
    public static final int SURFACE_FIT_HORIZONTAL = 2;
    public static final int SURFACE_FIT_VERTICAL = 3;
    public static final int SURFACE_16_9 = 5;
    public static final int SURFACE_4_3 = 6;
    public static final int SURFACE_ORIGINAL = 7;
    public static final int SURFACE_FILL_FULL = 8;
    public static final int SURFACE_16_9_NOT_FULLSCREEN = 9;
    /**
     * The mode the next queued layout uses; layoutSurface replaces it with the resolved mode, so
     * FIT_HORIZONTAL can become FIT_VERTICAL after one pass.
     */
    public int surfaceType = SURFACE_FIT_HORIZONTAL;
    public View surfaceView;
    /**
     * When this is 0, layoutSurface only records visibleWidth/visibleHeight and does not resize
     * the view; any other value, including the default -1, runs the aspect-ratio layout.
     */
    public int layoutMode = -1;
    /**
     * Used only by FIT_HORIZONTAL when the scaled video is taller than the parent: true shifts it
     * up by the whole overflow so the bottom stays in view, false centers it.
     */
    public boolean showSurfaceBottom = true;
    public boolean autoLayout = true;
    /**
     * Override margins: layoutSurface resets all four to 0 on entry and sets only marginTop, and
     * any nonzero value replaces the computed margin on the layout params.
     */
    public int marginStart = 0;
    public int marginTop = 0;
    public int marginEnd = 0;
    public int marginBottom = 0;
    /**
     * Source frame size; both must be nonzero or layoutSurface logs and leaves the view unchanged.
     */
    public int videoWidth;
    public int videoHeight;
    public int visibleWidth;
    public int visibleHeight;
    public boolean autoPlay = true;
    public boolean loopEnabled = false;
    public boolean paused = false;
    public String dataSource = "";
    /**
     * Parent size read when the queued layout message runs, so set it before calling
     * requestLayout.
     */
    public int surfaceParentWidth;
    public int surfaceParentHeight;
    public PlayerState playerState;
    public Context context;
    public int seekPosition = -1;
    /**
     * Only message code 1 does anything: it lays out again from the stored parent size. Other
     * codes are ignored.
     */
    public WeakHandler<AbstractPlayer> handler;
    public FrameCallback callback;
    public boolean scaleEnabled = true;
    public boolean fillWindow = true;
    public AbstractPlayer.PlayerState getPlayerState() {
        return playerState;
    }

    public static enum PlayerState {
        PLAYER_IDLE,
        PLAYER_INITED,
        PLAYER_PREPARED,
        PLAYER_PREPARING,
        PLAYER_LOADING,
        PLAYER_PLAYING,
        PLAYER_PAUSE,
        PLAYER_PLAYBACK_END,
        PLAYER_STOP,
        PLAYER_ERR,
        PLAYER_END,PLAYER_UNCONNECT;

        private PlayerState() {
        }
    }

    public AbstractPlayer(View _view, Context _context) {
        playerState = PlayerState.PLAYER_IDLE;
        this.handler = new WeakHandler<AbstractPlayer>(this) {
            @Override
            public void handleMessage(Message msg) {
                AbstractPlayer instance = getTarget();
                switch (msg.what){
                    case 1:
                        int tmpH = instance.surfaceParentHeight;
                        int tmpW = instance.surfaceParentWidth;
                        layoutSurface(instance.surfaceType,tmpW,tmpH);
                        break;
                }
            }
        };
        this.context = _context;
        this.surfaceView = _view;
    }
    /**
     * Only stores the value; nothing is laid out again until requestLayout is called.
     */
    public void setSurfaceParentHeight(int args) {
        Logger.debug("AbsPlayerLib", "update surfaceParentHeight:"+args);
        this.surfaceParentHeight = args;
    }

    public void setSurfaceParentWidth(int args) {
        Logger.debug("AbsPlayerLib", hashCode() + ":update surfaceParentWidth:"+args);
        this.surfaceParentWidth = args;
    }

    /**
     * Computes the view size in pixels for a parent of parentWidth x parentHeight, then applies it
     * with setLayoutParams. Returns early if no view is attached. It does nothing except log when
     * either the parent or the video has a zero dimension.
     */
    public void layoutSurface(int modeType,int parentWidth,int parentHeight){
        if (this.surfaceView == null) {
            Logger.warn("AbsPlayerLib", "Invalid surfaceView, return.");
            return;
        }
        int leftMargin = 0;
        int topMargin = 0;
        // Cleared so override margins from an earlier pass do not carry over into this one.
        marginTop = 0;
        marginStart = 0;
        marginEnd = 0;
        marginBottom = 0;
        int width = parentWidth;
        int height = parentHeight;
        DisplayMetrics dm =  DisplayUtil.getDisplayMetrics(context);
        // When the parent is as tall as the screen, width is capped at the screen width. For
        // example, a 2340x1080 screen with a 2400x1080 parent gives a width of 2340.
        if(dm.heightPixels == parentHeight){
            width = dm.widthPixels > parentWidth?parentWidth:dm.widthPixels;
        }
        if (this.layoutMode == 0) {
            this.visibleWidth = width;
            this.visibleHeight = height;
        } else if (width * height != 0 && this.videoWidth * this.videoHeight != 0) {

            double videoRatio = (double)this.videoWidth / (double)this.videoHeight;
            double windowRatio = (double)width / (double)height;
            int tempVideoWidth = width;
            int tempVideoHeight = height;
            // These three modes become fill-and-crop. A window narrower than the video fits
            // vertically and crops the sides; otherwise it fits horizontally. Example: a 1080x1920
            // window (0.5625) with 16:9 video (1.778) gives FIT_VERTICAL, width
            // ceil(1920*1.778)=3414 and leftMargin -1167.
            if (modeType == SURFACE_FIT_HORIZONTAL || modeType == SURFACE_FIT_VERTICAL || modeType== SURFACE_FILL_FULL) {
                if (windowRatio < videoRatio) {
                    modeType = SURFACE_FIT_VERTICAL;
                } else {
                    modeType = SURFACE_FIT_HORIZONTAL;
                }
            }

            int overflow;
            switch(modeType) {
                // Letterbox: the whole frame fits and is centered with positive margins. Example:
                // a 1080x1920 window with 16:9 video gives height ceil(1080/1.778)=608 and
                // topMargin (1920-608)/2=656.
                case SURFACE_BEST_FIT:
                    if (windowRatio < videoRatio) {
                        tempVideoHeight = (int)Math.ceil((double)width / videoRatio);
                    } else {
                        tempVideoWidth = (int)Math.ceil((double)height * videoRatio);
                    }

                    if (tempVideoWidth < width) {
                        leftMargin = (width - tempVideoWidth) / 2;
                    }

                    if (tempVideoHeight < height) {
                        topMargin = (height - tempVideoHeight) / 2;
                    }
                    break;
                case SURFACE_FIT_HORIZONTAL:

                    // Width matches the window and height follows the ratio. Example: a 1920x1080
                    // window with 4:3 video gives height 1440 and overflow 360, so marginTop is
                    // -360 with showSurfaceBottom and -180 without. A shorter video gets a
                    // positive centering margin.
                    tempVideoHeight = (int)Math.ceil((double)width / videoRatio);
                    if (height != 0) {
                        overflow = tempVideoHeight - height;
                        if (overflow > 0) {
                            if (this.showSurfaceBottom) {
                                this.marginTop = -overflow;
                            } else {
                                this.marginTop = -overflow / 2;
                            }
                        } else {
                            this.marginTop = -overflow / 2;
                        }
                    }
                    break;
                case SURFACE_FIT_VERTICAL:

                    // Height matches the window and the wider result is centered with a negative
                    // start margin; no margin is set when it is not wider.
                    tempVideoWidth = (int)Math.ceil((double)height * videoRatio);
                    overflow = tempVideoWidth - width;
                    if (overflow > 0) {
                        leftMargin = -overflow / 2;
                    }

                    break;
                case SURFACE_ORIGINAL:

                    // Keeps the native size when it fits both ways. Otherwise it scales down by
                    // ratio: keeping the window width when the window is narrower, or the window
                    // height when it is not.
                    tempVideoHeight = this.videoHeight;
                    if (this.videoHeight <= height && this.videoWidth <= width) {
                        tempVideoWidth = this.videoWidth;
                    } else if (windowRatio < videoRatio) {
                        tempVideoHeight = (int)Math.ceil((double)width / videoRatio);
                    } else {
                        tempVideoWidth = (int)Math.ceil((double)height * videoRatio);
                        tempVideoHeight = height;
                    }
                    break;
                // The largest 4:3 box inside the window; no margins are set, so it sits at the
                // start and top.
                case SURFACE_4_3:
                    if (windowRatio < 1.3333333333333333) {
                        tempVideoHeight = (int)Math.ceil((double)width / 1.3333333333333333);
                    } else {
                        tempVideoWidth = (int)Math.ceil((double)height * 1.3333333333333333);
                    }
                    break;
                // NOT_FULLSCREEN is sized exactly like 16_9 here.
                case SURFACE_16_9_NOT_FULLSCREEN:
                case SURFACE_16_9:
                    if (windowRatio < 1.7777777777777777) {
                        tempVideoHeight = (int)Math.ceil((double)width / 1.7777777777777777);
                    } else {
                        tempVideoWidth = (int)Math.ceil((double)height * 1.7777777777777777);
                    }
                    break;
            }

            // The cast requires the view's parent to give it LinearLayout params; any other type
            // throws ClassCastException.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)this.surfaceView.getLayoutParams();
            lp.width = tempVideoWidth;
            lp.height = tempVideoHeight;

            // Margins are zeroed first so earlier layouts leave nothing behind. Computed margins
            // are applied next, and nonzero override fields are applied last and win.
            int finalLeftMargin = 0;
            int finalTopMargin = 0;

            lp.setMarginStart(finalLeftMargin);
            lp.topMargin = finalTopMargin;

            if (leftMargin != 0) {
                lp.setMarginStart(leftMargin);
            }

            if (topMargin != 0) {
                lp.topMargin = topMargin;
            }

            if(this.marginStart != 0){
                lp.setMarginStart(this.marginStart);
            }

            if(this.marginTop !=0){
                lp.topMargin = this.marginTop;
            }

            if(this.marginEnd != 0){
                lp.setMarginEnd(this.marginEnd);
            }

            if(this.marginBottom != 0){
                lp.bottomMargin = this.marginBottom;
            }
            this.surfaceView.setLayoutParams(lp);
            this.surfaceView.invalidate();
            // Stores the resolved mode so the next requestLayout starts from it.
            setSurfaceType(modeType);
            Logger.debug("AbsPlayerLib", hashCode()+":mSurfaceView size,mVideoVisibleWidth:"+this.visibleWidth+"-mVideoVisibleHeight"+this.visibleHeight+",video.width:"+this.videoWidth+",video.height :"+this.videoHeight+",lp.width:"+lp.width+",lp.height :"+lp.height+",lp.leftMargin:"+lp.leftMargin+",lp.topMargin:"+lp.topMargin+",isShowSurfaceViewBottom:"+this.showSurfaceBottom+",tmpParentWidth:"+width+",tmpParentHeight:"+height+", modeType = "+modeType);
            Logger.debug("AbsPlayerLib", hashCode() + ":mSurfaceView size,leftMargin:" + this.marginStart + " topMargin:" + this.marginTop + " rightMargin:" + this.marginEnd + " bottomMargin:" + this.marginBottom + " ,setFixedSize ,videoWidth:" + this.videoWidth + " videoHeight:" + this.videoHeight);
        } else {
            Logger.debug("AbsPlayerLib", "Invalid surface size,mVideoWidth:"+this.videoWidth+",mVideoHeight :"+this.videoHeight+",width:"+width+",height :"+height);
        }
    }

    /**
     * Layout happens later, when the handler processes message 1, and uses the parent size stored
     * at that moment.
     */
    public void requestLayout(){
        Message message = this.handler.obtainMessage(1);
        this.handler.sendMessage(message);
    }

    public int getSurfaceType(){
        return surfaceType;
    }

    /**
     * After this, layoutSurface returns early with a warning until a view is set again.
     */
    public void detachView() {
        this.surfaceView = null;
    }

    /**
     * Sends the value under "cache_value" to the shared EventHandler with event code 259.
     */
    public void notifyCacheValue(int cacheValue){
        Bundle bundle = new Bundle();
        bundle.putInt("cache_value", cacheValue);
        EventHandler eventHandler = EventHandler.getInstance();
        eventHandler.callback(259, bundle);
    }

    abstract public int open(String var1, int var2) throws PlayerException;

    abstract public long getCurrentPosition();

    abstract public long getDuration();

    abstract public boolean isPlaying();

    abstract public boolean takeSnapshot(String filePath);

    abstract public void stop();

    abstract public void pause();

    abstract public void resume();

    abstract public void seekTo(long msec);

    /**
     * Default hooks: pause2, setLooping, setMute and togglePause do nothing, getVolume reports 1.0
     * and setSpeed returns false.
     */
    public void pause2() {
    }

    public void setSurfaceType(int t) {
        this.surfaceType = t;
    }
    public void setScaleEnabled(boolean args) {
        this.scaleEnabled = args;
    }
    public void setLooping(boolean looping) {
    }

    public void setMute(boolean mute) {
    }

    /**
     * The base class only stores and logs this flag.
     */
    public boolean hwDecode = false;
    public void setHwDecode(boolean hwDecode) {
        this.hwDecode = hwDecode;
        Logger.debug("AbsPlayerLib", "player set hw decode is :" +(hwDecode?"true":"false"));
    }

    public void togglePause() {
    }

    public float getVolume() {
        return 1.0F;
    }

    public boolean setSpeed(float fvalue) {
        return false;
    }
    public void setCallback(FrameCallback callback) {
        this.callback = callback;
    }
}
