/*
 * Adds a ShotcutGlView to a RelativeLayout, centred, as wide as the given parent width and as tall
 * as the aspect ratio gives, and drives it with the inner Renderer. pause, resume and
 * requestShotcut only set renderer flags, which the GL thread acts on during its next onDrawFrame.
 * While blank, frames are only cleared. Otherwise each frame calls v.svr, after v.svi with the
 * surface size whenever a re-init is pending. A requested shot reads back the drawn frame, turns
 * it into a thumbnail PNG in the shotcut cache directory and broadcasts its path as JSON through
 * the DeviceController.
 */
package app.video.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.device.DebugLog;
import app.device.DeviceController;

import com.lanterel.api.v;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.json.JSONException;
import org.json.JSONObject;

import render.view.ShotcutGlView;

public class VideoViewHelper {
    public Context context;
    public RelativeLayout layout;
    public DeviceController player;
    public ShotcutGlView glView;
    public Renderer renderer;
    /**
     * Stored and logged only; the view's height comes from parentWidth and the aspect ratio.
     */
    public int parentHeight = 0;
    public int parentWidth = 0;
    /**
     * Default 16:9. The height is parentWidth * aspectHeight / aspectWidth in integer division, so
     * 1080 wide gives 607.
     */
    public int aspectWidth  = 16;
    public int aspectHeight = 9;
    /**
     * Target thumbnail size for ThumbnailUtils, also written into each file name; setShotcutSize
     * changes it for later shots.
     */
    public int shotcutWidth = 160;
    public int shotcutHeight = 90;
    public String shotcutDir;

    /**
     * Only a stored flag: pause clears it, but resume does not set it.
     */
    public boolean playing = false;

    /**
     * Colour used to clear the view while the renderer is blank; it is read on the GL thread.
     */
    public float clearRed = 0.0f;
    public float clearGreen = 0.0f;
    public float clearBlue = 0.0f;
    public float clearAlpha = 1.0f;


    public VideoViewHelper(Context context, DeviceController player, String cacheRoot, RelativeLayout layout, int width, int height) {
        this.context = context;
        this.layout = layout;
        parentWidth = width;
        parentHeight = height;
        this.player = player;
        // Thumbnails go into a shotcut folder under cacheRoot, created here if missing.
        shotcutDir = cacheRoot + File.separator + "shotcut";
        File dir = new File(shotcutDir);
        if(!dir.exists()) dir.mkdirs();
        initView();
    }

    /**
     * Same as the first constructor, but it stores the ratio before initView, which reads it to
     * size the view.
     */
    public VideoViewHelper(Context context, DeviceController player, String cacheRoot, RelativeLayout layout, int width, int height, int aspectWidth, int aspectHeight) {
        this.context = context;
        this.layout = layout;
        parentWidth = width;
        parentHeight = height;
        this.aspectWidth = aspectWidth;
        this.aspectHeight = aspectHeight;
        this.player = player;
        shotcutDir = cacheRoot + File.separator + "shotcut";
        File dir = new File(shotcutDir);
        if(!dir.exists()) dir.mkdirs();
        initView();
    }

    public void release() {
    }

    public void setPlaying(boolean play) {
        playing = play;
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getAspectWidth() {
        return aspectWidth;
    }

    public int getAspectHeight() {
        return aspectHeight;
    }

    /**
     * Always returns 0; blank frames pick up the new colour.
     */
    public int setClearColor(float r, float g, float b, float a) {
        clearRed = r;
        clearGreen = g;
        clearBlue = b;
        clearAlpha = a;
        return 0;
    }

    public void setAspectRatio(int widthRatio, int heightRatio) {
        // While glView is null, the ratio is not stored at all.
        if(glView == null) return; // has not initialized.
        aspectWidth = widthRatio;
        aspectHeight = heightRatio;
        ViewGroup.LayoutParams param = glView.getLayoutParams();
        param.width = parentWidth;
        // For example, width 720 at 4:3 gives 540. A zero widthRatio makes this division throw
        // ArithmeticException.
        param.height = param.width * aspectHeight / aspectWidth;
        glView.setLayoutParams(param);
    }

    /**
     * Blanking makes onDrawFrame only clear the view. A pending shot request stays set.
     */
    public void pause() {
        renderer.setRendering(false);
        renderer.setBlank(true);
        playing = false;
    }

    public void resume() {
        // Forces v.svi to run again with the stored surface size before drawing resumes.
        renderer.setInitPending(true);
        renderer.setRendering(true);
        renderer.setBlank(false);
    }

    public void setShotcutSize(int width, int height) {
        shotcutWidth = width;
        shotcutHeight = height;
    }

    public void requestShotcut() {
        // Served only on a frame that is neither blank nor stopped; until then the flag stays set.
        renderer.setShotcutRequested(true);
    }

    public final void initView() {
        glView = new ShotcutGlView(context);
        // Added before reading its layout params, so the cast below gets
        // RelativeLayout.LayoutParams from this layout.
        layout.addView(glView);

        int renderViewWidth = parentWidth;
        int renderViewHeight = renderViewWidth * aspectHeight / aspectWidth;
        DebugLog.log("XFVideoViewHelper", "parentViewWidth:"+parentWidth+" parentViewHeight:"+parentHeight);
        DebugLog.log("XFVideoViewHelper", "renderViewWidth:"+renderViewWidth+" renderViewHeight:"+renderViewHeight);

        RelativeLayout.LayoutParams playerViewLayout = (RelativeLayout.LayoutParams)glView.getLayoutParams();
        playerViewLayout.width = renderViewWidth;
        playerViewLayout.height = renderViewHeight;
        playerViewLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        glView.setLayoutParams(playerViewLayout);

        // Keeps the GL surface behind the window's own content rather than above it.
        glView.setZOrderOnTop(false);

        SurfaceHolder sh = glView.getHolder();
        // These callbacks only log; the drawing state is handled by the Renderer.
        sh.addCallback(new SurfaceHolder.Callback(){

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format,
                                       int width, int height) {
                DebugLog.log("XFVideoViewHelper", " Video display surface is being changed. width "+width +"height " +height);
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                DebugLog.log("XFVideoViewHelper", "Video display surface created");
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                DebugLog.log("XFVideoViewHelper", "Video display surface destroyed");
            }
        });

        renderer = new Renderer();
        // setRenderMode must follow setRenderer, which starts the GL thread. Continuous mode calls
        // onDrawFrame repeatedly.
        glView.setRenderer(renderer);
        glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }


    /**
     * Starts blank and not rendering, so nothing is drawn until resume. Setters are called from
     * outside the GL thread; onDrawFrame reads the flags inside synchronized(this).
     */
    public class Renderer implements GLSurfaceView.Renderer {
        public int width, height;
        public boolean rendering = false;
        public boolean blank = true;
        public boolean initPending = false;
        public boolean shotcutRequested = false;
        public Renderer() {
            DebugLog.log("XFVideoViewHelper", "Renderer Create");
        }
        public void setBlank(boolean bBlank) {
            blank = bBlank;
        }
        public int getWidth() {
            return width;
        }
        public int getHeight() {
            return height;
        }

        public void setInitPending(boolean init) {
            initPending = init;
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            synchronized (this) {
                if(blank) {
                    // glClearColor runs after glClear, so a changed colour shows from the next
                    // blank frame on.
                    gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
                    gl.glClearColor(clearRed, clearGreen, clearBlue, clearAlpha);
                    return;
                }
                if(initPending) {
                    // One-shot: it is cleared before v.svi, so the call runs once per request from
                    // resume or onSurfaceChanged.
                    initPending = false;
                    v.svi(width, height);
                }

                if(rendering) v.svr();
                // Checked after v.svr, so the read-back captures the frame just drawn. The disk
                // write then runs on the GL thread and holds up that frame.
                if(rendering && shotcutRequested) {
                    shotcutRequested = false;
                    saveShotcut(gl);
                }
            }
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            DebugLog.log("XFVideoViewHelper", "onSurfaceChanged width "+width +"height " +height);
            // The size is kept for v.svi and for the shot read-back; flagging init makes a resize
            // re-run v.svi on the next frame that is not blank.
            this.width = width;
            this.height = height;
            setInitPending(true);
        }

        public void setRendering(boolean r) {
            rendering = r;
        }

        public void setShotcutRequested(boolean r) {
            shotcutRequested = r;
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            DebugLog.log("XFVideoViewHelper", "onSurfaceCreated");
            // This grey is replaced by clearRed through clearAlpha once a blank frame runs.
            gl.glClearColor(0.2f, 0.2f, 0.2f, 1.0f);
        }
    }

    public final void saveShotcut(GL10 gl) {
        DebugLog.log("XFVideoViewHelper", "saveShotcut");
        int x=0, y=0, w, h;
        h = renderer.getHeight();
        w = renderer.getWidth();
        DebugLog.log("XFVideoViewHelper", "x = " + x + ";y = " + y + ";h = " + h + "; w = " + w);

        // Two int arrays of w*h are allocated per shot: at 1920x1080 that is 2,073,600 ints, about
        // 8.3 MB each.
        final int screenshotSize = w * h;
        int[] pixelsBuffer = new int[screenshotSize];
        int[] corrected = new int[screenshotSize];

        IntBuffer ib = IntBuffer.wrap(pixelsBuffer);
        ib.position(0);

        // Reads the whole surface from the origin, which in GL is the bottom-left corner.
        gl.glReadPixels(x, y, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, ib);

        // flip rows vertically and swap red and blue channels
        int i = 0, k = 0;
        for (int j = 0; j < h; j++) {
            // GL rows run bottom-up, so source row j goes to row h-j-1: with h=4, row 0 lands at
            // offset 3*w.
            for (i = 0, k = (h - j - 1) * w; i < w; i++, k++) {
                int pix = pixelsBuffer[i + j * w];
                int pb = (pix >> 16) & 0xff;
                int pr = (pix << 16) & 0x00ff0000;
                // Swaps the lowest and third bytes and keeps the others: 0xFF112233 becomes
                // 0xFF332211, the layout Bitmap's int-array constructor reads as ARGB.
                int pix1 = (pix & 0xff00ff00) | pr | pb;
                corrected[k] = pix1;
            }
        }

        Bitmap screenBitmap =
                Bitmap.createBitmap(corrected, w, h, Bitmap.Config.ARGB_8888);
        // Scales and centre-crops to shotcutWidth x shotcutHeight; OPTIONS_RECYCLE_INPUT lets
        // ThumbnailUtils recycle the full-size bitmap.
        Bitmap thumbnail = ThumbnailUtils.extractThumbnail(screenBitmap, shotcutWidth, shotcutHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        // The name is current millis, then _WxH.png, for example 1700000000000_160x90.png.
        String shotcutPath = shotcutDir + File.separator + System.currentTimeMillis() + "_" + shotcutWidth + "x" + shotcutHeight + ".png";
        saveBitmap(thumbnail, shotcutPath, true);
        JSONObject json = new JSONObject();
        try {
            json.put("type", 49161);
            json.put("shotcut_path", shotcutPath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        player.broadcastJsonObject(json);
    }

    // save bitmap to local file
    public final void saveBitmap(Bitmap bitmap, String filename, boolean isPNG) {
        // Creates missing parent folders and deletes any file already at the path, so the bitmap
        // replaces it.
        File f = new File(filename);
        File parent = f.getParentFile();
        if(!parent.exists()) {
            parent.mkdirs();
        }

        if(f.exists()) f.delete();

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // If the file cannot be opened, nothing is written and no error reaches the caller.
            return;
        }
        // Quality 100 matters only for JPEG, since PNG is lossless.
        bitmap.compress(isPNG?Bitmap.CompressFormat.PNG:Bitmap.CompressFormat.JPEG, 100, out);
        // Flush and close each have their own try, so a failed flush still lets close run.
        try {
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
