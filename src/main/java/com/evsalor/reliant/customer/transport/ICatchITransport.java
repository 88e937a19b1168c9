package com.evsalor.reliant.customer.transport;

import com.evsalor.reliant.customer.exception.IchTransportException;

/**
 * A link to the camera (network, UVC or USB mass storage) that a session is prepared over.
 */
public interface ICatchITransport {
	boolean prepareTransport() throws IchTransportException;

	boolean destroyTransport() throws IchTransportException;
}
