/*
 * Holds one raw image as byte arrays keyed by plane constants. The layout is either packed four
 * bytes per pixel (formats 148 and 149, one plane) or planar YUV (formats 150 and 151, three
 * planes). init must run first: it stores format, width and height and allocates the planes.
 * putData then copies bytes from a ByteBuffer into those planes, and getData returns a plane by
 * key. Every size comes from calculateDataSize, so allocation, copying and getDataSize agree.
 */
package com.evsalor.pancam.core;

import com.evsalor.pancam.core.util.VrLogger;
import com.evsalor.pancam.customer.exception.IchGLFormatNotSupportedException;
import com.evsalor.reliant.customer.exception.IchInvalidArgumentException;
import com.evsalor.reliant.customer.exception.IchNotSupportedException;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class VrImageRAW {

	// Member
	public Map<Integer, byte[]> imageData = new HashMap<Integer, byte[]>();
	public int imageH;
	public int imageW;
	public int format;


	/**
	 * key define
	 */
	public static final int VR_RAW_IMAGE_KEY_A_RGB = 1;

	public static final int VR_RAW_IMAGE_KEY_RGB_A = 2;

	public static final int VR_RAW_IMAGE_KEY_YUV_Y = 17;

	public static final int VR_RAW_IMAGE_KEY_YUV_U = 18;

	public static final int VR_RAW_IMAGE_KEY_YUV_V = 19;

	// Constructor
	public VrImageRAW()
	{

	}

	/**
	 * 获取RAW buffer指针地址
	 * 
	 * @param key VR_RAW_IMAGE_KEY_XXXX_XX
	 * @return
	 * @throws IchInvalidArgumentException 
	 */
	public byte[] getData(int key) throws IchInvalidArgumentException
	{
	    // Returns the stored array itself, so writes into it change the image; a key that init did
	    // not allocate throws.
	    byte[] data;
	    
	    // mutiple frame buffer map
	    data = imageData.get(key);
	    
	    if (null == data)
	    {
	        throw new IchInvalidArgumentException("Invalid key, not buffer bounded with image key: "+ key);
	    }
	    
		return data;
	}

	/**
	 * 计算对应格式buffer大小
	 * 
	 * @param key VR_RAW_IMAGE_KEY_XXXX_XX
	 * @return buffer大小
	 */
	public int getDataSize(final int key)
	{
		// Depends on the fields set by init; before init, width and height are 0, so the result is
		// 0.
		return calculateDataSize(this.format, key, this.imageW, this.imageH);
	}

	/**
	 * 创建Image对象，同时创建详细参数
	 * 
	 * @param format VR_IMAGE_XXX_XXX
	 * @param imageW 图像宽度
	 * @param imageH 图像高度
	 * @return
	 * @throws IchGLFormatNotSupportedException 
	 * @throws IchInvalidArgumentException 
	 */
	public boolean init(final int format, final int imageW, final int imageH) 
	        throws IchGLFormatNotSupportedException, IchInvalidArgumentException
	{
		if ((imageW <= 0) || (imageH <= 0))
		{
		    throw new IchInvalidArgumentException("The imageW and imageH must be less or equal than zero.");
		}

		this.imageW = imageW;
		this.imageH = imageH;
		this.format = format;

		VrLogger.logI("vrImage_init", "imageW: " + imageW + ", imageH: "
				+ imageH);

		switch (this.format)
		{
			case 148: // A_B8G8R8
			case 149: // B8G8R8_A
			{
				// The key argument 0 has no effect, because calculateDataSize ignores the key for
				// packed formats; for example, 640x480 gives 1,228,800 bytes.
				byte[] bufferRgb = new byte[calculateDataSize(this.format, 0, imageW, imageH)];
			    int key = 0;
			    
			    // Format 148 stores its plane under A_RGB and 149 under RGB_A; the map is cleared
			    // first, so only this one plane remains.
			    if (this.format == 148)
			    {
			        key = VR_RAW_IMAGE_KEY_A_RGB;
			    }
			    else
			    {
                    key = VR_RAW_IMAGE_KEY_RGB_A;
			    }

			    // clear exists 
			    imageData.clear();

			    // add a new item
			    imageData.put(key, bufferRgb);

				break;
			}

			case 150: // YUV420P
			case 151: // YUV422P
			{
				byte[] bufferY = null;
				byte[] bufferU = null;
				byte[] bufferV = null;
				// At 640x480, format 150 gives Y 307,200 bytes and U and V 76,800 each; format 151
				// gives U and V 153,600 each.
				int    bufferSizeY = calculateDataSize(this.format, VR_RAW_IMAGE_KEY_YUV_Y, imageW, imageH);
				int	   bufferSizeU = calculateDataSize(this.format, VR_RAW_IMAGE_KEY_YUV_U, imageW, imageH);
				int    bufferSizeV = calculateDataSize(this.format, VR_RAW_IMAGE_KEY_YUV_V, imageW, imageH);

				bufferY = new byte[bufferSizeY];
				bufferU = new byte[bufferSizeU];
				bufferV = new byte[bufferSizeV];

                imageData.put(VR_RAW_IMAGE_KEY_YUV_Y, bufferY);
                imageData.put(VR_RAW_IMAGE_KEY_YUV_U, bufferU);
                imageData.put(VR_RAW_IMAGE_KEY_YUV_V, bufferV);

				break;
			}

			// Width, height and format were already stored above, so they keep the rejected
			// values.
			default:
			{
				throw new IchGLFormatNotSupportedException("This format not supported by VrImage, index: " + this.format);
			}
		}

		return true;
	}

	/**
	 * 填入一个完整的图像buffer
	 * 
	 * param buffer 输入的图像buffer
	 * return
	 * @throws IchNotSupportedException 
	 * @throws IchInvalidArgumentException 
	 */
	public boolean putData(ByteBuffer buffer) 
	        throws IchInvalidArgumentException, IchNotSupportedException {
	    // Each plane copy advances the buffer's position, so the three YUV calls read consecutive
	    // segments of one buffer: Y, then U, then V. base subtracts the bytes already consumed, so
	    // each call is checked against what remains. Example: a 4x2 YUV420P image with 12 bytes
	    // remaining gives Y 8 bytes, then U is checked against 4 and takes 2, then V is checked
	    // against 2 and takes 2.
	    int size = buffer.remaining();
	    
	    int base = 0;
	    
	    
	    switch(this.format)
	    {
	    case 148: // A_B8G8R8
	    {
            return putData(VR_RAW_IMAGE_KEY_A_RGB, buffer, size);
	    }
	    case 149: // B8G8R8_A
	    {
	        return putData(VR_RAW_IMAGE_KEY_RGB_A, buffer, size);
	    }
	    case 150: // YUV420P
	    case 151: // YUV422P
	    {
	        int bufferSizeY = calculateDataSize(this.format, VR_RAW_IMAGE_KEY_YUV_Y, imageW, imageH);
            int bufferSizeU = calculateDataSize(this.format, VR_RAW_IMAGE_KEY_YUV_U, imageW, imageH);
            
            if (!putData(VR_RAW_IMAGE_KEY_YUV_Y, buffer, size))
            {
                return false;
            }
            
            base = base + bufferSizeY;
            
            if (!putData(VR_RAW_IMAGE_KEY_YUV_U, buffer, size - base))
            {
                return false;
            }
        
            base = base + bufferSizeU;
            
            if (!putData(VR_RAW_IMAGE_KEY_YUV_V, buffer, size - base))
            {
                return false;
            }
            
	        break;
	    }
	    default:
	    {
	        throw new IchNotSupportedException("The image format is not supported by evsalor VR SDK");
	    }
	    }
		
		return true;
	}

	public boolean putData(int key, ByteBuffer data, int size) throws IchInvalidArgumentException
	{
	    byte[] buffer;
	    
	    // The plane is always filled from index 0 with its computed size, and size only checks
	    // that enough bytes remain. Data that is exactly one byte short is accepted and copies one
	    // byte less; anything shorter throws.
	    int dataSize = calculateDataSize(this.format, key, this.imageW, this.imageH);
	    
	    /* check data size */
	    if (dataSize > size + 1)
	    {
	        throw new IchInvalidArgumentException("The buffer does not contains enough data.");
	    }
	    else if (dataSize == size + 1)
	    {
	        dataSize = size;
	    }
	    
	    buffer = imageData.get(key);
	    
	    if (null == buffer)
	    {
	        throw new IchInvalidArgumentException("Invalid key, not buffer bounded with image key: " + key);
	    }
	    
	    // Advances the buffer's position by dataSize, which the whole-image putData relies on.
	    data.get(buffer, 0, dataSize);
		
		return true;
	}

	private int calculateDataSize(int format, int key, int imageW, int imageH)
	{
		// Packed formats use 4 bytes per pixel whatever the key. For other formats, Y takes one
		// byte per pixel, while U and V are scaled by 0.25 for format 150 and 0.5 otherwise, then
		// truncated; a 5x5 YUV420P image therefore gets 6 bytes per chroma plane. Any other key
		// gives 0.
		int bufferSize = 0;

		/* RGBA formats: 4 bytes per pixel */
		if ((format == 148) 
		        || (format == 149))
		{
			bufferSize = imageW * imageH * 4;
		}
		else
		{
			if (key == VR_RAW_IMAGE_KEY_YUV_Y)
			{
				bufferSize = imageW * imageH;
			}
			else
			{
	            double impactNumber;
				
				/* YUV420 */
				if (format == 150)
				{
				    impactNumber = 0.25;
				}
				else
				{
				    impactNumber = 0.5;
				}

				if ((key == VR_RAW_IMAGE_KEY_YUV_U) || (key == VR_RAW_IMAGE_KEY_YUV_V))
				{
					bufferSize = (int) ((((imageW) * imageH) * impactNumber));
				}
				else
				{
					bufferSize = 0;
				}
			}

		}

		return bufferSize;
	}
}
