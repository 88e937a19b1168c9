package com.evsalor.reliant.customer.exception;

/** 
 * <p>Describe the exception that the buffer size is not enough to cache the result returned from the device.
 * 
 */
public class IchBufferTooSmallException extends Exception {
	/**
	 * This is a checked exception, so callers must catch it or declare it.
	 */
	public static final long serialVersionUID = 1L;
	/**
	 * Without a message, getMessage() returns null.
	 */
	public IchBufferTooSmallException(){
		
	}
	public IchBufferTooSmallException(String msg) {
		super(msg);
	}

}
