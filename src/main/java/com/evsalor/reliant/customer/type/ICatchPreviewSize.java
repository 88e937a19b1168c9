/*
 * Pairs a codec number with an image size, defaulting to codec 41 at 1920x1080.
 */
package com.evsalor.reliant.customer.type;

public class ICatchPreviewSize {
	public ICatchPreviewSize() {
	}
	
	public ICatchPreviewSize(int previewCodec, ICatchImageSize previewSize) {
		this.codec = previewCodec;
		this.imageSize = previewSize;
	}

	public int getCodec() {
		return codec;
	}


	public ICatchImageSize getImageSize() {
		return imageSize;
	}


	public void setCodec(int codec) {
		this.codec = codec;
	}

	public void setImageSize(ICatchImageSize imageSize) {
		this.imageSize = imageSize;
	}

	public int codec=41;
	
	/**
	 * Each instance gets its own default size object unless the constructor or setter replaces it.
	 */
	public ICatchImageSize imageSize = new ICatchImageSize(1920,1080);

	/**
	 * With the defaults this gives "C: 41size: W: 1920, H: 1080"; a null imageSize makes it throw
	 * NullPointerException.
	 */
	public String toString(){
		return "C: "+codec+"size: "+imageSize.toString();
	}
	
}
