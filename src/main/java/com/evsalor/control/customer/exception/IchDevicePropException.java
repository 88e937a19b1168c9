package com.evsalor.control.customer.exception;

/**
 * Checked exception with an optional detail message; the no-argument constructor leaves the
 * message null.
 */
public class IchDevicePropException extends Exception{
	public static final long serialVersionUID = 1L;

	// Constructor
	public IchDevicePropException(){}
	
	/**
	 * @param message  Constructor with detail message.
	 */
	public IchDevicePropException(String message){
		super(message);
	}
}
