/*
 * Describes stream parameters whose command line is streamingParam with a prefix: transport type 2
 * gives "NET::" and any other value gives "USB::", so type 2 with "abc" yields "NET::abc". The
 * port is stored but is not part of that string, and width, height, frame rate and bit rate always
 * report -1.
 */
package com.evsalor.pancam.core.feature;

import com.evsalor.reliant.customer.type.ICatchStreamParam;

public class ICatchGLDefaultStreamParam implements ICatchStreamParam {
	
	public int 	transportType;
	
	public String 	streamingParam;
	
	public int 	streamingPort;
	
	public ICatchGLDefaultStreamParam(int transportType, String streamingParam, int port) {
		this.transportType = transportType;
		this.streamingParam = streamingParam;
		this.streamingPort = port;
	}
	
	@Override
	public String getCmdLineParam() {
		return this.toString();
	}

	@Override
	public int getTransportType() {
		return transportType;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		
		// transport type 2 is network
		if (this.transportType == 2) {
			sb.append("NET::").append(streamingParam);
		} else {
			sb.append("USB::").append(streamingParam);
		}
		
		return sb.toString();
	}

	@Override
	public int getWidth() {
		return -1;
	}

	@Override
	public int getHeight() {
		return -1;
	}

	@Override
	public int getFrameRate() {
		return -1;
	}

	@Override
	public int getBitRate() {
		return -1;
	}

	@Override
	public int getCodec() {
		return 255;
	}
}
