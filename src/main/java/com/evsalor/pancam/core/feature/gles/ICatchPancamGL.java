package com.evsalor.pancam.core.feature.gles;

import com.evsalor.pancam.core.jni.JPancamGL;
import com.evsalor.pancam.customer.exception.IchGLNotInitedException;
import com.evsalor.pancam.customer.gl.ICatchIPancamGL;

/**
 * A GL renderer the native side created, by its id.
 */
public class ICatchPancamGL implements ICatchIPancamGL {
    public int glID;

    public ICatchPancamGL(int glID) {
        this.glID = glID;
    }

    @Override
    public boolean release() throws IchGLNotInitedException {
        return JPancamGL.release_Jni(glID);
    }

    /**
     * Frees the native renderer object itself; release only stops rendering.
     */
    public void releaseResource() {
        JPancamGL.removeGL_Jni(glID);
    }
}
