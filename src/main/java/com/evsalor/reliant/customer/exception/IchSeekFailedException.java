package com.evsalor.reliant.customer.exception;

/** 
 * <p>Describe the exception of seeking stream.
 * 
 */
public class IchSeekFailedException extends Exception {
	/**
	 * This is a checked exception, so callers must catch it or declare it.
	 */
	public static final long serialVersionUID = 1L;
	/**
	 * Without a message, getMessage() returns null.
	 */
	public IchSeekFailedException(){
		
	}
	public IchSeekFailedException(String msg) {
		super(msg);
	}
}
