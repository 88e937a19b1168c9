package com.evsalor.reliant.customer.exception;

/** 
 * <p>Describe the exception that the buffer size is not enough to cache the result returned from the device.
 * 
 */
public class IchBufferTooSmallException extends RuntimeException {
	/**
	 * Unchecked: the stream wrappers rethrow it from methods that declare nothing.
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
