package com.evsalor.pancam.customer.surface;

import android.view.Surface;

/**
 * A drawing surface registered with the renderer.
 */
public interface ICatchISurfaceContext {
	Surface getSurface();

	int getSurfaceID();

	boolean setViewPort(int x, int y, int width, int height);
}
