/*
 * Checked exception with an optional message; throwing methods must declare it.
 */
package com.evsalor.reliant.customer.exception;

/** 
 * <p>Describe a socket exception.
 * 
 */
public class IchSocketException extends Exception {
	public static final long serialVersionUID = 1L;
	public IchSocketException(){
		
	}
	public IchSocketException(String msg) {
		super(msg);
	}
}
