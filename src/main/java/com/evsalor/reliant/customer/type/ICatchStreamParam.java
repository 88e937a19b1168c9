package com.evsalor.reliant.customer.type;

/**
 * Parameters of a stream requested from the camera; getCmdLineParam is the part appended to the
 * stream URL.
 */
public interface ICatchStreamParam {
	String getCmdLineParam();

	int getWidth();

	int getHeight();

	int getFrameRate();

	int getBitRate();

	int getCodec();

	int getTransportType();
}
