package app.camera.callback;

import android.view.Surface;
import android.view.TextureView;

import com.evsalor.pancam.core.feature.ICatchPancamVideoPlayback;
import com.evsalor.pancam.core.feature.gles.ICatchPancamGL;
import com.evsalor.pancam.core.jni.JPancamGL;
import com.evsalor.pancam.core.jni.JPancamVideoPlayback;
import com.evsalor.pancam.customer.ICatchIPancamListener;
import com.evsalor.pancam.customer.exception.IchGLFormatNotSupportedException;
import com.evsalor.pancam.customer.surface.ICatchSurfaceContext;
import com.evsalor.pancam.customer.type.ICatchGLEvent;
import com.evsalor.reliant.customer.type.ICatchFile;

import app.camera.device.control.ICatchManager;
import app.threads.Logger;

/**
 * Plays a video file of the camera through the panorama session: the session decodes the file and
 * its GL renderer draws it onto the surface handed to initSurface. The play position comes as GL
 * event 67 (value in seconds). A failed SDK call reads as false.
 */
public class ICatchFilePlayer {
    public static final String TAG = "ICatchFilePlayer";

    public final PreviewControl control;
    public ICatchSurfaceContext surfaceContext;
    public ICatchPancamGL gl;
    /** GL surface type: 1 draws the frame as a panorama sphere, 0 flat. */
    public int surfaceType;
    public DoubleListener positionListener;

    public final ICatchIPancamListener positionEvents = new ICatchIPancamListener() {
        @Override
        public void eventNotify(ICatchGLEvent event) {
            if (positionListener != null) {
                positionListener.onValue(event.getDoubleValue1());
            }
        }
    };

    public ICatchFilePlayer(PreviewControl control) {
        this.control = control;
    }

    public int sessionId() {
        return ((ICatchPancamVideoPlayback) control.playback).sessionID;
    }

    public void setPositionListener(DoubleListener listener) {
        positionListener = listener;
        ICatchManager.getInstance().panoramaGl.addEventListener(67, positionEvents);
    }

    public void initSurface(Surface surface, TextureView view, int width, int height, boolean panorama) {
        surfaceContext = new ICatchSurfaceContext(surface);
        surfaceType = panorama ? 1 : 0;
        setSurfaceSize(width, height);
    }

    public void setSurfaceSize(int width, int height) {
        if (surfaceContext != null) {
            surfaceContext.setViewPort(0, 0, width, height);
        }
    }

    /**
     * Starts the file from its beginning; filter and mirror go to the session as given. A frame
     * size the renderer cannot take is thrown.
     */
    public boolean startStream(ICatchFile file, boolean filter, boolean mirror) throws IchGLFormatNotSupportedException {
        try {
            if (gl == null) {
                int glId = JPancamVideoPlayback.enableGLRender_Jni(sessionId(), 0);
                if (glId < 0) {
                    return false;
                }
                gl = new ICatchPancamGL(glId);
                JPancamGL.init_Jni(glId);
                if (surfaceContext != null) {
                    JPancamGL.setSurface_Jni(glId, surfaceContext.getSurfaceID(), surfaceType);
                }
            }
            if (file.getFileWidth() > 0) {
                JPancamGL.setFormat_Jni(gl.glID, file.getFileWidth(), file.getFileHeight(), (int) file.getFileFrameRate());
            }
            return JPancamVideoPlayback.play_Jni(sessionId(), file.getFilePath(), 0, filter, mirror);
        } catch (IchGLFormatNotSupportedException e) {
            throw e;
        } catch (Exception e) {
            Logger.logException(TAG, "startStream failed", e);
            return false;
        }
    }

    public boolean stopStream() {
        try {
            return JPancamVideoPlayback.stop_Jni(sessionId());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Draws again at the surface's current view port: the surface is handed to the renderer anew.
     */
    public void redraw() {
        if (gl == null || surfaceContext == null) {
            return;
        }
        try {
            JPancamGL.removeSurface_Jni(gl.glID, surfaceContext.getSurfaceID(), surfaceType);
            JPancamGL.setSurface_Jni(gl.glID, surfaceContext.getSurfaceID(), surfaceType);
        } catch (Exception e) {
            Logger.logException(TAG, "redraw failed", e);
        }
    }

    /**
     * Stops rendering and the position events; mode 1 also frees the native renderer.
     */
    public void release(int mode) {
        ICatchManager.getInstance().panoramaGl.removeEventListener(67, positionEvents);
        if (gl == null) {
            return;
        }
        try {
            gl.release();
        } catch (Exception e) {
            Logger.logException(TAG, "release failed", e);
        }
        if (mode == 1) {
            gl.releaseResource();
        }
        gl = null;
    }
}
