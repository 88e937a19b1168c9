package com.evsalor.reliant.customer.exception;

/** 
 * <p>Describe the exception of device.
 * <p>The device has some error.
 * 
 */
public class IchDeviceException extends Exception {
	/**
	 * This is a checked exception, so callers must catch it or declare it.
	 */
	public static final long serialVersionUID = 1L;
	/**
	 * Without a message, getMessage() returns null.
	 */
	public IchDeviceException(){
		
	}
	public IchDeviceException(String msg) {
		super(msg);
	}

}
