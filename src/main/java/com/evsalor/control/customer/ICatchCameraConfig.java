package com.evsalor.control.customer;


/**
 * Connection settings of a transport (PTP/IP, socket I/O, connection checks).
 */
public interface ICatchCameraConfig {
	boolean disablePTPIP();

	boolean disableSocketIO();

	boolean enablePTPIP();

	boolean enablePTPReconnection(boolean enablePtpReconnect);

	boolean enableSocketIO();

	int getPtpTimeoutCheckCount();

	double getPtpTimeoutCheckIntervalInSecs();

	boolean setConnectionCheckParam(int checkCount);

	boolean setConnectionCheckParam(int checkCount, double intervalInSecs, int retryCount);
}
