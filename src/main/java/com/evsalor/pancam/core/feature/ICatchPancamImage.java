/*
 * Drives image rendering for one session through native calls. It either renders to a given
 * surface or creates a GL render target wrapped in an ICatchPancamGL, and it feeds in images by
 * copying their pixels into byte arrays. At most one ICatchPancamGL is held, because both enable
 * methods release and drop the previous one before asking the native side for a new target. The
 * update methods pass format, dimensions, byte count and timestamp on to the native side.
 */
package com.evsalor.pancam.core.feature;

import android.graphics.Bitmap;

import com.evsalor.pancam.core.feature.gles.ICatchPancamGL;
import com.evsalor.pancam.core.jni.JPancamImage;
import com.evsalor.pancam.customer.ICatchIPancamImage;
import com.evsalor.pancam.customer.gl.ICatchIPancamGL;
import com.evsalor.pancam.customer.stream.ICatchIStreamProvider;
import com.evsalor.pancam.customer.surface.ICatchISurfaceContext;
import com.evsalor.pancam.customer.type.ICatchGLImage;
import com.evsalor.pancam.customer.type.ICatchGLImageRaw;
import com.evsalor.reliant.customer.exception.IchInvalidArgumentException;
import com.evsalor.reliant.customer.exception.IchInvalidSessionException;
import com.evsalor.reliant.customer.exception.IchPermissionDeniedException;

import java.nio.ByteBuffer;

/**
 * Class ICatchPancamImage implementation.
 * 
 */
public final class ICatchPancamImage implements ICatchIPancamImage {

    public ICatchPancamGL pancamGL;

    /**
     * Frees the GL object's resources but keeps the reference in pancamGL.
     */
    public void releaseResource()
    {
        if(this.pancamGL != null)
	{
            this.pancamGL.releaseResource();
	}
    }

    /**
     * Session handle
     */
    public int sessionID;

	/**
	 * constructor
	 * @param sessionID
	 */
    public ICatchPancamImage(int sessionID)
    {
        this.sessionID = sessionID;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.evsalor.pancam.customer.ICatchIPancamImage#enableGLRender()
     */
    @Override
    public ICatchIPancamGL enableGLRender()
    {
	    // Same as enableGLRender(format) with format 1.
	    return this.enableGLRender(1);
	}
	
	@Override
	public boolean enableRender(ICatchISurfaceContext surface) {
		try {
		    /* release the last GL session */
            if (this.pancamGL != null) {
                try {
                    // Any exception from release is printed, so releaseResource and clearing the
                    // field still run.
                    this.pancamGL.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.pancamGL.releaseResource();
                this.pancamGL = null;
            }

			// Any earlier GL session is released first, and pancamGL is cleared
			// afterwards. Session and argument errors are printed and return false.
			return JPancamImage.enableRender_Jni(this.sessionID, surface.getSurfaceID());
		} catch (IchInvalidSessionException e1) {
			e1.printStackTrace();
		} catch (IchInvalidArgumentException e2) {
			e2.printStackTrace();
		}

		return false;
	}

	
	@Override
	public ICatchIStreamProvider disableRender() throws IchPermissionDeniedException {
	    // Always throws, whatever the state.
	    throw new IchPermissionDeniedException("this operation not supported.");
	}
	
	@Override
	public ICatchIPancamGL enableGLRender(int format) {
		int glSurfaceID = -1;

        /* release the last GL session */
        if (this.pancamGL != null) {
            try {
                this.pancamGL.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.pancamGL.releaseResource();
            this.pancamGL = null;
        }
		
		try {
			// A negative ID leaves pancamGL null, and so does a session or argument exception,
			// because the earlier object was cleared above; callers receive null in those cases.
			glSurfaceID = JPancamImage.enableGLRender_Jni(this.sessionID, format);

			if (glSurfaceID >= 0)
			{
				 this.pancamGL = new ICatchPancamGL(glSurfaceID);
			}

		} catch (IchInvalidSessionException e1) {
			e1.printStackTrace();
		} catch (IchInvalidArgumentException e2) {
			e2.printStackTrace();
		}

		return pancamGL;
	}

	@Override
	public boolean update(ICatchGLImage image) throws IchInvalidArgumentException
	{
		// Uses timestamp 0.
		return this.update(image, 0);
	}
	
	@Override
	public boolean update(ICatchGLImage image, float timestamp) throws IchInvalidArgumentException
	{
	    if (image == null || image.getPicture() == null)
	    {
	        throw new IchInvalidArgumentException("The image should not null.");
	    }
	    
	    Bitmap picture = image.getPicture();
	    // Bitmaps in other configs are copied to ARGB_8888 first, so the pixels are four bytes
	    // each; the byte count passed below is width x height x 4, for example 20,000 for a 100x50
	    // bitmap.
	    if (picture.getConfig() != Bitmap.Config.ARGB_8888)
	    {
	        picture = picture.copy(Bitmap.Config.ARGB_8888, false);
	    }
	    byte[] data;
	    ByteBuffer buffer = ByteBuffer.allocate(picture.getByteCount());
	    picture.copyPixelsToBuffer(buffer);
	    data = buffer.array();
	    
	    // 149: B8G8R8_A
	    return JPancamImage.update_Jni(this.sessionID,
	            149,
	            picture.getWidth(),
	            picture.getHeight(),
	            data,
                picture.getWidth() * picture.getHeight() * 4,
                timestamp);
	}

	@Override
	public boolean update(ICatchGLImageRaw image) throws IchInvalidArgumentException
	{
	    return this.update(image, 0);
	}
	
	@Override
	public boolean update(ICatchGLImageRaw image, float timestamp) throws IchInvalidArgumentException
	{
	    if (image == null)
	    {
	        throw new IchInvalidArgumentException("The image should not null.");
	    }
	    
	    // The raw image's own format and buffer are passed as given, and the byte count is
	    // computed as width x height x 4 whatever the format.
	    return JPancamImage.update_Jni(this.sessionID,
                image.getFormat(),
                image.getImageW(),
                image.getImageH(),
                image.getBuffer(),
                image.getImageW() * image.getImageH() * 4,
                timestamp);
	}
	
	@Override
	public boolean clear()
	{
	    // Delegates to the native clear for this session.
	    return JPancamImage.clear_Jni(this.sessionID);
	}
}
