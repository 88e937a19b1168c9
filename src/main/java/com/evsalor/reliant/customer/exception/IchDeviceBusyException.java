package com.evsalor.reliant.customer.exception;

/** 
 * <p>Describe the exception of device is busy.
 * 
 */
public class IchDeviceBusyException extends Exception {
	/**
	 * This is a checked exception, so callers must catch it or declare it.
	 */
	public static final long serialVersionUID = 1L;
	/**
	 * Without a message, getMessage() returns null.
	 */
	public IchDeviceBusyException(){
		
	}
	public IchDeviceBusyException(String msg) {
		super(msg);
	}

}
