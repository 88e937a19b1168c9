package com.evsalor.pancam.customer;

import com.evsalor.pancam.customer.gl.ICatchIPancamGL;
import com.evsalor.pancam.customer.stream.ICatchIStreamProvider;
import com.evsalor.pancam.customer.surface.ICatchISurfaceContext;
import com.evsalor.pancam.customer.type.ICatchGLImage;
import com.evsalor.pancam.customer.type.ICatchGLImageRaw;
import com.evsalor.reliant.customer.exception.IchInvalidArgumentException;
import com.evsalor.reliant.customer.exception.IchPermissionDeniedException;

/**
 * Renders still panorama images: through the GL renderer or onto a surface.
 */
public interface ICatchIPancamImage {
	ICatchIPancamGL enableGLRender();

	boolean enableRender(ICatchISurfaceContext surface);

	ICatchIStreamProvider disableRender() throws IchPermissionDeniedException;

	ICatchIPancamGL enableGLRender(int format);

	boolean update(ICatchGLImage image) throws IchInvalidArgumentException;

	boolean update(ICatchGLImage image, float timestamp) throws IchInvalidArgumentException;

	boolean update(ICatchGLImageRaw image) throws IchInvalidArgumentException;

	boolean update(ICatchGLImageRaw image, float timestamp) throws IchInvalidArgumentException;

	boolean clear();
}
