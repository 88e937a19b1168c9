package com.evsalor.reliant.customer.exception;

/** 
 * <p>Describe the exception that the playback stream has been paused.
 * 
 */
public class IchPbStreamPausedException extends Exception {
	/**
	 * This is a checked exception, so callers must catch it or declare it.
	 */
	public static final long serialVersionUID = 1L;
	/**
	 * Without a message, getMessage() returns null.
	 */
	public IchPbStreamPausedException(){
		
	}
	public IchPbStreamPausedException(String msg) {
		super(msg);
	}

}
