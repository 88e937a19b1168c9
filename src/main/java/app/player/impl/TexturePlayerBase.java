/*
 * Base for players that draw into a GLSurfaceView, adding snapshots read back from the GL frame
 * buffer: takeSnapshot checks that a video size and the decoder's GL10 handle exist, captureFrame
 * copies the pixels into an Android bitmap, and DisplayUtil writes it to the file.
 */
package app.player.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLException;
import android.opengl.GLSurfaceView;
import android.view.View;

import com.generalplus.ffmpegLib.ffmpegWrapper;

import app.player.view.AbstractPlayer;
import app.threads.Logger;
import app.util.display.DisplayUtil;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public abstract class TexturePlayerBase extends AbstractPlayer {

    public GLSurfaceView glView;

    public TexturePlayerBase(View glSurfaceView, Context activity) {
        super(glSurfaceView, activity);
        // Only a GLSurfaceView is accepted; any other view throws here, so glView is never
        // null afterwards.
        if (glSurfaceView instanceof GLSurfaceView) {
            glView = (GLSurfaceView) glSurfaceView;
        } else {
            throw new IllegalArgumentException("The view is not TextureView.");
        }
    }

    @Override
    public boolean takeSnapshot(String fullFileName) {
        Logger.debug("AbsTexturePlayerLib", "Snapshot:" + fullFileName + ",surfaceview:" + glView);
        if (glView == null || videoWidth <= 0 || videoHeight <= 0 || ffmpegWrapper.getInstance().gl10 == null)
            return false;
        // The capture spans the whole video size from the lower-left origin.
        Bitmap bmp = captureFrame(0, 0, videoWidth, videoHeight, ffmpegWrapper.getInstance().gl10);
        if (bmp != null) {
            Logger.debug("AbsTexturePlayerLib", "Snapshot return");
            return DisplayUtil.saveBitmap(bmp, fullFileName);
        }
        return false;
    }

    public final Bitmap captureFrame(int x, int y, int w, int h, GL10 mGL) {
        int b[] = new int[w * h];
        int bt[] = new int[w * h];
        IntBuffer ib = IntBuffer.wrap(b);
        ib.position(0);
        try {
            mGL.glReadPixels(x, y, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, ib);
            for (int i = 0, k = 0; i < h; i++, k++) {//remember, OpenGL bitmap is incompatible with Android bitmap
                //and so, some correction need.
                for (int j = 0; j < w; j++) {
                    int pix = b[i * w + j];
                    // Bits 16 to 23 and bits 0 to 7 are swapped while alpha and green stay, so
                    // 0xFF112233 becomes 0xFF332211.
                    int pb = (pix >> 16) & 0xff;
                    int pr = (pix << 16) & 0x00ff0000;
                    int pix1 = (pix & 0xff00ff00) | pr | pb;
                    // GL rows start at the bottom, so source row i is written to row h-1-i (k
                    // always equals i); with h = 4, row 0 lands in row 3.
                    bt[(h - k - 1) * w + j] = pix1;
                }
            }
        } catch (GLException e) {
            return null;
        }

        return Bitmap.createBitmap(bt, w, h, Bitmap.Config.ARGB_8888);
    }
}
