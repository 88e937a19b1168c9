/*
 * Mutable holder pairing a byte array with a frame size and a presentation time; the size is kept
 * apart from the array's length.
 */
package com.evsalor.reliant.customer.type;

public class ICatchFrameBuffer {
	public int frameSize;
	public byte[] buffer;
	public double presentationTime;
	public ICatchFrameBuffer() {}
	/**
	 * Keeps the given array reference, so later writes by the caller show through; frameSize stays
	 * 0 until set.
	 */
	public ICatchFrameBuffer(byte[] buffer) {
		this.buffer = buffer;
	}
	/**
	 * Allocates a zero-filled array of the given size; frameSize is still 0 and must be set
	 * separately.
	 */
	public ICatchFrameBuffer(int size) {
		this.buffer = new byte[size];
	}
	public byte[] getBuffer() {
		return buffer;
	}
	public int getFrameSize() {
		return frameSize;
	}
	public double getPresentationTime() {
		return presentationTime;
	}
	public void setBuffer(byte[] buffer) {
		this.buffer = buffer;
	}
	public void setFrameSize(int frameSize) {
		this.frameSize = frameSize;
	}
	public void setPresentationTime(double presentationTime) {
		this.presentationTime = presentationTime;
	}

}
