package com.evsalor.control.customer.exception;

/**
 * Checked exception with an optional detail message; the no-argument constructor leaves the
 * message null.
 */
public class IchCameraModeException extends Exception{
	public static final long serialVersionUID = 1L;

	// Constructor
	public IchCameraModeException(){}
	
	/**
	 * @param message
	 * 			Constructor with detail message.
	 */
	public IchCameraModeException(String message){
		super(message);
	}
}
