/*
 * Wraps an Android Surface in a native surface context. The constructor registers the surface
 * through JNI and keeps the returned integer ID, later calls pass that ID to native code, and
 * finalization deletes the native context.
 */
package com.evsalor.pancam.customer.surface;

import android.view.Surface;

import com.evsalor.pancam.core.jni.JSurfaceContext;

public class ICatchSurfaceContext implements ICatchISurfaceContext {

	public Surface surfaceEGL = null;
	public int surfaceID;

	public ICatchSurfaceContext(Surface surface) {
		surfaceEGL = surface;
		// The ID comes from native code, and setViewPort and the finalizer address the native
		// context only through it.
		surfaceID = JSurfaceContext.createSurfaceContext_Jni(surface);
	}

	@Override
	public void finalize() throws Throwable {
		super.finalize();
		// Runs only when the garbage collector finalizes this object, so the native context lives
		// until then.
		JSurfaceContext.deleteSurface_Jni(surfaceID);
	}

	@Override
	public Surface getSurface() {
		return surfaceEGL;
	}

	@Override
	public int getSurfaceID() {
		return surfaceID;
	}

	@Override
	public boolean setViewPort(int x, int y, int width, int height) {
		return JSurfaceContext.setViewPort_Jni(this.surfaceID, x, y, width, height);
	}
}
