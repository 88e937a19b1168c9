/*
 * Holds four strings set together by the constructor and read back through getters. toString joins
 * them with semicolons.
 */
package com.evsalor.pancam.customer.type;

public class ICatchGLCredential {
	public String access_token;
	public String refresh_token;
	public String client_id;
	public String client_secret;
	
	public ICatchGLCredential(String access_token, String refresh_token, String client_id, String client_secret){
		this.access_token = access_token;
		this.refresh_token = refresh_token;
		this.client_id = client_id;
		this.client_secret = client_secret;
	}
	
	public String getAccessToken() {
		return access_token;
	}
	
	public String getClientId() {
		return client_id;
	}
	
	public String getClientSecret() {
		return client_secret;
	}
	
	public String getRefreshToken() {
		return refresh_token;
	}
	
	@Override
	public String toString() {
		// Keeps constructor order. A null field prints as null, and a value that itself contains a
		// semicolon cannot be split back out unambiguously.
		return access_token + ";" + refresh_token + ";"	+ client_id + ";" + client_secret;
	}

}
