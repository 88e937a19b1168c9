/*
 * Holds a raw image as a byte buffer sized at four bytes per pixel, along with a format code and
 * dimensions. Both constructors validate and allocate through init, and the second then fills the
 * buffer from a caller array.
 */
package com.evsalor.pancam.customer.type;

import com.evsalor.reliant.customer.exception.IchInvalidArgumentException;

public class ICatchGLImageRaw {
	public byte buffer[];
	public int format;
	public int imageW;
	public int imageH;

	public ICatchGLImageRaw(int format, int w, int h) throws IchInvalidArgumentException{
		init(format, w, h);
	}

	public ICatchGLImageRaw(int format, int w, int h, byte buf[]) throws IchInvalidArgumentException{
		init(format, w, h);
		
		// For example, w=2 and h=3 need at least 24 bytes. Longer arrays are accepted, and a null
		// array throws before this comparison completes.
		if(buf.length < (w * h * 4)){
			throw new IchInvalidArgumentException("This buffer does not contains enough data.");
		}
		
		// Copies exactly buffer.length bytes, w*h*4, into this object's own array, so bytes beyond
		// that are ignored.
		System.arraycopy(buf, 0, buffer, 0, buffer.length);
	}
	
	/**
	 * Rejects zero or negative sizes before allocating. The format value is stored unchecked.
	 */
	private void init(int format, int w, int h) throws IchInvalidArgumentException{
		
		if(w <= 0 || h <= 0){
			throw new IchInvalidArgumentException("This imageW or imageH should be less or equal than zero.");
		}
		
		this.buffer = new byte[w * h * 4];
		this.format = format;			
		this.imageW = w;
		this.imageH = h;
		
	}

	public byte[] getBuffer(){
		return buffer;
	}
	
	public int getFormat(){
		return format;
	}
	
	public int getImageH(){
		return imageH;
	}
	
	public int getImageW(){
		return imageW;
	}
	
}
