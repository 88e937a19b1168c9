package com.evsalor.reliant.customer.type;

public class ICatchFileStreamParam implements ICatchStreamParam {
	public String fileName;
	public ICatchFileStreamParam(String fileName) {
		this.fileName = fileName;
	}
	public String getCmdLineParam() {
		return toString();
	}

	public String toString(){
		return "file://"+fileName;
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
