/*
 * Holds horizontal and vertical pixels-per-inch as floats that setters can change.
 */
package com.evsalor.pancam.customer.type;

public class ICatchGLDisplayPPI {
	public float xdpi = 200.0f;  //X-axis display pixel per inch
	public float ydpi = 200.0f;  //Y-axis display pixel per inch
	
	/**
	 * Leaves both densities at their field default of 200.
	 */
	public ICatchGLDisplayPPI() {
		
	}
	
	public ICatchGLDisplayPPI(float xdpi, float ydpi) {
		this.xdpi = xdpi;
		this.ydpi = ydpi;
	}
	
	public float getXdpi() {
		return this.xdpi;
	}
	
	public float getYdpi() {
		return this.ydpi;	
	}
	
	public void setXdpi(float xdpi) {
		this.xdpi = xdpi;
	}
	
	public void setYdpi(float ydpi) {
		this.ydpi = ydpi;
	}
	
}
