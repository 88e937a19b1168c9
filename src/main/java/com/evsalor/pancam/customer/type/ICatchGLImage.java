package com.evsalor.pancam.customer.type;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Environment;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ICatchGLImage {
	
	public Bitmap picture;
	
	public ICatchGLImage(Bitmap picture){
		this.picture = picture;
	}
	
	/**
	 * Copies a rectangular region of an image into a new image.
	 * @param srcImage source image
	 * @param srcX left edge of the region in the source
	 * @param srcY top edge of the region in the source
	 * @param width region width
	 * @param height region height
	 * @return the cropped image, or null if the source has no picture
	 */
	public static ICatchGLImage crop(ICatchGLImage srcImage, int srcX, int srcY, int width, int height){
				
		Bitmap srcPicture = srcImage.getPicture();
		if(null == srcPicture){
			return null;
		}
		
		// The copy keeps the source's pixel config; createBitmap throws when width or height is
		// not positive.
		Bitmap picture = Bitmap.createBitmap(width, height, srcPicture.getConfig());
		Canvas canvas = new Canvas(picture);			
		// The source region maps one-to-one onto the whole target, so there is no scaling; e.g.
		// (10,20,100,50) copies source columns 10..109 and rows 20..69.
		canvas.drawBitmap(srcPicture, new Rect(srcX, srcY, srcX + width, srcY + height), new Rect(0, 0, width, height), null);
		
		return new ICatchGLImage(picture);
		
	}
	
	public static ICatchGLImage loadPicture(Context context, int id){
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Decodes at the resource's stored pixel size instead of scaling it to the screen density.
		opts.inScaled = false;
		Bitmap picture = BitmapFactory.decodeResource(context.getResources(), id, opts);
		if(null == picture){
			return null;
		}
		return new ICatchGLImage(picture);
	}
	
	/**
	 * Mirrors an image.
	 * @param image source image
	 * @param axis 0 mirrors horizontally, 1 mirrors vertically
	 * @return the mirrored image, or null for a missing picture or unknown axis
	 */
	public static ICatchGLImage reverseBitmap(ICatchGLImage image, int axis){
		Bitmap picture = image.getPicture();
		if(null == picture){
			return null;
		}
		
		float[] values = null;
		switch(axis){
		// Index 0 is the X scale and index 4 the Y scale; createBitmap shifts the flipped bounds
		// back to the origin.
		case 0: values = new float[]{-1,0,0,0,1,0,0,0,1};
				break;
		case 1: values = new float[]{1,0,0,0,-1,0,0,0,1};
				break;
		}
		// Any axis other than 0 or 1 leaves values null.
		if(null == values){
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.setValues(values);
		
		Bitmap bitmap = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), matrix, true);
		return new ICatchGLImage(bitmap);
	}
	
	public static ICatchGLImage rotate(ICatchGLImage image, int degree){
		Bitmap picture = image.getPicture();
		if(null == picture){
			return null;
		}
		Matrix matrix = new Matrix();
		// Rotates about the origin; createBitmap sizes the output to the rotated bounds, so 90
		// degrees swaps width and height.
		matrix.postRotate(degree);
		Bitmap bitmap;
		bitmap = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), matrix, true);
		return new ICatchGLImage(bitmap);
	}
	
	public Bitmap getPicture(){
		return picture;
	}
	
	/**
	 * After this, picture is null, so crop, reverseBitmap and rotate return null and save returns
	 * false.
	 */
	public void recycle(){
		if(null != picture){
			picture.recycle();
			picture = null;
		}
	}
	
	/**
	 * Returns false when there is no picture, and rethrows if the file cannot be opened or closed.
	 */
	public boolean save(String filename) throws IOException{
		if(null == picture){
			return false;
		}
		
		FileOutputStream out = null;
		try{
			// The filename is given without an extension; e.g. "pano1" becomes pano1.jpg in the
			// external storage root.
			out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/" + filename + ".jpg");  
		}catch(FileNotFoundException e){
			e.printStackTrace();
			throw e;
		}
		
		// Quality 100 is the highest JPEG setting.
		picture.compress(Bitmap.CompressFormat.JPEG, 100, out);  
        
        try {  
            out.close();  
        } catch (IOException e)  {  
            e.printStackTrace();  
            throw e;
        }
		
		return true;
		
	}
	
}
