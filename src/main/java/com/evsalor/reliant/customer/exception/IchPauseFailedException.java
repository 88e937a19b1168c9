package com.evsalor.reliant.customer.exception;

/** 
 * <p>Describe the exception of pausing stream.
 * 
 */
public class IchPauseFailedException extends Exception {
	/**
	 * This is a checked exception, so callers must catch it or declare it.
	 */
	public static final long serialVersionUID = 1L;
	/**
	 * Without a message, getMessage() returns null.
	 */
	public IchPauseFailedException(){
		
	}
	public IchPauseFailedException(String msg) {
		super(msg);
	}

}
