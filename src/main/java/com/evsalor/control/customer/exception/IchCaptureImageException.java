package com.evsalor.control.customer.exception;

/**
 * Checked exception with an optional detail message; the no-argument constructor leaves the
 * message null.
 */
public class IchCaptureImageException extends Exception{
	public static final long serialVersionUID = 1L;

	// Constructor
	public IchCaptureImageException(){}
	
	/**
	 * @param message  Constructor with detail message.
	 */
	public IchCaptureImageException(String message){
		super(message);
	}
}
