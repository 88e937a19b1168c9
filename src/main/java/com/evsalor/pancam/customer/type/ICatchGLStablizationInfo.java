/*
 * Holds a time and three orientation readings as floats, each zero until its setter is called.
 * toString prints all four to four decimals.
 */
package com.evsalor.pancam.customer.type;

import java.util.Locale;

public class ICatchGLStablizationInfo {
	public float time;
	public float raw;
	public float roll;
	public float pitch;
	
	public float getPitch() {
		return pitch;
	}
	
	public float getRaw() {
		return raw;
	}
	
	public float getRoll() {
		return roll;
	}
	
	public float getTime() {
		return time;
	}
	
	public void setPitch(float pitch) {
		this.pitch = pitch;
	}
	
	public void setRaw(float raw) {
		this.raw = raw;
	}
	
	public void setRoll(float roll) {
		this.roll = roll;
	}
	
	public void setTime(float time) {
		this.time = time;
	}
	
	@Override
	public String toString() {
		// Uses the device's default locale, so 1.5 may print as 1,5000 where a comma is the
		// decimal separator.
		return String.format(Locale.getDefault(),
				"time: %.4f, raw: %.4f, roll: %.4f, pitch: %.4f", getTime(), getRaw(), getRoll(), getPitch());
	}

}
