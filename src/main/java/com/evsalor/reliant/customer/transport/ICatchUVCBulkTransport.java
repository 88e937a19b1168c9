package com.evsalor.reliant.customer.transport;

import com.evsalor.reliant.core.jni.JUsbTransportCore;
import com.evsalor.reliant.customer.exception.IchTransportException;

/**
 * UVC camera over USB bulk transfers; the device details are handed to the transport core, so the
 * session passes none of its own.
 */
public class ICatchUVCBulkTransport implements ICatchITransport {

	@Override
	public boolean prepareTransport() throws IchTransportException {
		return JUsbTransportCore.initUvc_Jni();
	}

	@Override
	public boolean destroyTransport() throws IchTransportException {
		return JUsbTransportCore.release_Jni();
	}
}
