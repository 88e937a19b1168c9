/*
 * Checked exception with an optional message, so callers that throw it must declare it.
 */
package com.evsalor.reliant.customer.exception;

/** 
 * <p>Describe that the permission is denied.
 * 
 */
public class IchPermissionDeniedException extends Exception {
	public static final long serialVersionUID = 1L;
	public IchPermissionDeniedException(){
		
	}
	public IchPermissionDeniedException(String msg) {
		super(msg);
	}

}
