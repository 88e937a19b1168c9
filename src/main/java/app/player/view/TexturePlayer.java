/*
 * Base for players that draw into a TextureView. The constructor requires that view type, and
 * snapshots are taken by copying the view's current bitmap to a file. Position and duration return
 * 0, and pause, resume and seekTo do nothing.
 */
package app.player.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.TextureView;
import android.view.View;

import app.threads.Logger;
import app.util.display.DisplayUtil;

public abstract class TexturePlayer extends AbstractPlayer{
    public Bundle extras = new Bundle();
    public TextureView textureView;
    public TexturePlayer(View _view,Context _context){
        super(_view,_context);
        // A null view also fails instanceof, so unlike SurfacePlayer it throws here.
        if(!(_view instanceof TextureView)){
            throw new IllegalArgumentException("The view is not TextureView.");
        }else {
            this.textureView = (TextureView)_view;
        }
    }
    @Override
    public boolean takeSnapshot(String filePath){
        Logger.verbose("AbsTexturePlayerLib", "Snapshot:" + filePath);
        if (this.textureView != null && this.videoWidth > 0 && this.videoHeight > 0) {
            Bitmap bitmap = this.textureView.getBitmap();
            if (bitmap != null) {
                Logger.verbose("AbsTexturePlayerLib", "Snapshot ok return");
                return DisplayUtil.saveBitmap(bitmap, filePath);
            }
        }
        return false;
    }
    @Override
    public void detachView() {
        super.detachView();
        this.textureView = null;
    }

    @Override
    public void togglePause() {
        this.paused = !this.paused;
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
    public void pause() {

    }
    @Override
    public void resume() {

    }
    @Override
    public void seekTo(long msec) {

    }
}
