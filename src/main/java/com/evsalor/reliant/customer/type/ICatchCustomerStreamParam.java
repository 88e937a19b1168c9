/*
 * Describes a stream source by a port number and a free-form parameter string, turned into a
 * command-line fragment; every other stream property is a fixed constant rather than a stored
 * value.
 */
package com.evsalor.reliant.customer.type;

public class ICatchCustomerStreamParam implements ICatchStreamParam {
	public int port = 0;
	public String param = null;
	public ICatchCustomerStreamParam(int port, String param) {
		super();
		this.port = port;
		this.param = param;
	}
	/**
	 * Joins the port and param as ":" + port + "/" + param, so port 554 with param "live" gives
	 * ":554/live". A null param becomes ":554/null" through string concatenation.
	 */
	public String getCmdLineParam() {
		return ":"+String.valueOf(port)+"/"+param;
	}
	public String toString(){
		return getCmdLineParam();
	}

    @Override
    public int getWidth() {
        return 0;
    }

    @Override
    public int getCodec() {
        return 255;
    }

    @Override
    public int getHeight() {
        return 0;
    }

    @Override
    public int getFrameRate() {
        return 30;
    }

    @Override
    public int getBitRate() {
        return 0;
    }

    @Override
    public int getTransportType() {
        return 0;
    }
}
