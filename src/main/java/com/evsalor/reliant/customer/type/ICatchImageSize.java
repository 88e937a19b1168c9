/*
 * Mutable width and height pair that defaults to 1280x720 when built with no arguments.
 */
package com.evsalor.reliant.customer.type;

public class ICatchImageSize {
	public ICatchImageSize() {
	
	}
	public ICatchImageSize(int imageW, int imageH) {
		this.imageW = imageW;
		this.imageH = imageH;
	}
	public int getImageH() {
		return imageH;
	}
	public int getImageW() {
		return imageW;
	}
	public void setImageH(int imageH) {
		this.imageH = imageH;
	}
	public void setImageW(int imageW) {
		this.imageW = imageW;
	}

	/**
	 * For the defaults this gives "W: 1280, H: 720".
	 */
	public String toString(){
		return "W: "+imageW+", H: "+imageH;
	}
	public int imageW=1280;

	public int imageH=720;
	
}
