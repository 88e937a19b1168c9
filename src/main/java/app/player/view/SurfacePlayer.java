/*
 * Base for players that draw into a SurfaceView. It checks the view type at construction, computes
 * the rectangle video frames are drawn into, and clears the view references on detach. Position,
 * duration, isPlaying and takeSnapshot return 0 or false, and pause, resume and seekTo do nothing.
 */
package app.player.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import app.threads.Logger;

public abstract class SurfacePlayer extends AbstractPlayer {
    public boolean surfaceReady = false;
    public boolean surfaceCreated = false;
    public SurfaceHolder.Callback surfaceCallback;
    public SurfaceView surfaceView4;
    public int frameCount = 0;
    /**
     * True until computeCanvasSize succeeds once; that call sets it to false.
     */
    public boolean needsCanvas = true;
    public SurfacePlayer(View _view, Context _context) {
        super(_view, _context);
        // A null view is allowed and leaves surfaceView4 null; a view of any other type throws
        // IllegalArgumentException.
        if (_view != null) {
            if (!(_view instanceof SurfaceView)) {
                throw new IllegalArgumentException("The view is not SurfaceView.");
            } else {
                this.surfaceView4 = (SurfaceView)_view;
            }
        }
    }
    /**
     * Fills show with the draw rectangle inside a vvw x vvh area; the log treats height and width
     * as the video width and height. Zero in either skips the work, leaving show and needsCanvas
     * unchanged. If height > width and fillWindow is set, the whole area is used. Otherwise the
     * width is height*vvh/width at full vvh, centered horizontally. Example: 720, 1280, 1080, 1920
     * gives 720*1920/1280=1080, so the rect is (0,0,1080,1920).
     */
    public void computeCanvasSize(Rect show, int height, int width, int vvw, int vvh){
        if (height != 0 && width != 0) {
            if (height > width) {
                if (this.fillWindow) {
                    show.set(0, 0, vvw, vvh);
                } else {
                    int mWindowW = height * vvh / width;
                    int mWindowH = vvh;
                    int mLeft = (vvw - mWindowW) / 2;
                    int mTop = 0;
                    show.set(mLeft, mTop, mLeft + mWindowW, mTop + mWindowH);
                }
            } else {
                int mWindowW = height * vvh / width;
                int mWindowH = vvh;
                int mLeft = (vvw - mWindowW) / 2;
                int mTop = 0;
                show.set(mLeft, mTop, mLeft + mWindowW, mTop + mWindowH);
            }
            this.needsCanvas = false;
            Logger.debug("AbsTexturePlayerLib", "compute canvas size done, video width:" + height + ",video height: " + width + ",show size:" + show.toShortString());
        }else {
            Logger.debug("AbsTexturePlayerLib", "compute canvas size ,video size unknown!");
        }
    }
    @Override
    public void detachView() {
        super.detachView();
        this.surfaceView4 = null;
    }

    @Override
    public long getCurrentPosition() {
        return 0;
    }

    @Override
    public long getDuration() {
        return 0;
    }
    @Override
    public boolean isPlaying() {
        return false;
    }
    @Override
    public boolean takeSnapshot(String filePath){
        return  false;
    }

    @Override
    public void pause() {

    }
    @Override
    public void resume() {

    }
    @Override
    public void seekTo(long msec) {

    }

    public void onProgress(int progress){

    }
    @Override
    public void togglePause() {
        // Only flips the flag; no playback call is made.
        this.paused = !this.paused;
    }

    @Override
    public float getVolume() {
        return super.getVolume();
    }
}
