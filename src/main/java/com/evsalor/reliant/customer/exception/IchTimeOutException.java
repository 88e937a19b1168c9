/*
 * Checked exception with an optional message; throwing methods must declare it.
 */
package com.evsalor.reliant.customer.exception;

/** 
 * <p>Describe time out exception.
 * 
 */
public class IchTimeOutException extends Exception {
	public static final long serialVersionUID = 1L;
	public IchTimeOutException(){
		
	}
	public IchTimeOutException(String msg) {
		super(msg);
	}

}
