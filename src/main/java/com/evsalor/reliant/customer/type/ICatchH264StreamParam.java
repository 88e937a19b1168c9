/*
 * Holds H264 encoding settings (size, frame rate, bit rate) and renders them two ways: a
 * query-style command-line string and a JSON object that fromString parses back. Constructors fill
 * whatever the caller leaves out with 5,000,000 bps and 30 fps. Parsing and serialising return
 * null on JSON errors instead of throwing.
 */
package com.evsalor.reliant.customer.type;

import org.json.JSONException;
import org.json.JSONObject;

public class ICatchH264StreamParam implements ICatchStreamParam {
	public int width;
	public int height;
	public int frameRate;
	public int bitRate;
	/**
	 * toString writes this field into the JSON, while getCodec returns the literal 41 whatever the
	 * field holds.
	 */
	public int codec = 41;
	/**
	 * Defaults to 1920x960 at 30 fps and 5,000,000 bps.
	 */
	public ICatchH264StreamParam(){
		width = 1920;
		height = 960;
		bitRate = 5*1000*1000; //5M bps
		frameRate = 30; //30fps
	}

	public ICatchH264StreamParam(int width,int height){
		this.width = width;
		this.height = height;
		bitRate = 5*1000*1000; //5M bps
		frameRate = 30; //30fps
	}

	public ICatchH264StreamParam(int width,int height,int frameRate){
		this.width = width;
		this.height = height;
		bitRate = 5*1000*1000; //5M bps
		this.frameRate = frameRate;
	}
	public ICatchH264StreamParam(int width,int height,int frameRate,int bitRate){
		this.width = width;
		this.height = height;
		this.bitRate = bitRate;
		this.frameRate = frameRate;
	}
	public String getCmdLineParam(){
		StringBuilder sb = new StringBuilder();
		// For 1280x720 at 30 fps and 5,000,000 bps this yields
		// "H264?W=1280&H=720&FPS=30&BR=5000000".
		sb.append("H264?W=").append(width).append("&H=").append(height);
		sb.append("&FPS=").append(frameRate);
		sb.append("&BR=").append(bitRate);
		return sb.toString();
	}

	/**
	 * Emits codecName, codec, videoW, videoH, bitRate and frameRate; a JSONException prints its
	 * trace and makes the result null.
	 */
	public String toString(){

		JSONObject root = new JSONObject();
		try {
		    root.put("codecName","H264");
			root.put("codec",codec);
			root.put("videoW",width);
			root.put("videoH",height);
			root.put("bitRate",bitRate);
			root.put("frameRate",frameRate);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return root.toString();
	}

	/**
	 * Requires codecName to be exactly "H264", or returns null; a missing key or non-integer value
	 * also returns null. The codec key is never read, so the result's codec is the field default
	 * 41.
	 */
	public static ICatchH264StreamParam fromString(String jsonStr){
		int width,height,frameRate,bitRate;
		try {
			JSONObject json = new JSONObject(jsonStr);
			String codecName = json.getString("codecName");
			if(!codecName.equals("H264")){
				return null;
			}
			width = json.getInt("videoW");
			height = json.getInt("videoH");
			bitRate = json.getInt("bitRate");
			frameRate = json.getInt("frameRate");
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		// The four-argument constructor takes frameRate before bitRate, matching this call.
		return new ICatchH264StreamParam(width,height,frameRate,bitRate);
	}

	public int getWidth() {
		return width;
	}

	public int getCodec() {
		return 41;
	}

	public int getHeight() {
		return height;
	}

	public int getFrameRate() {
		return frameRate;
	}

	public int getBitRate() {
		return bitRate;
	}

	@Override
	public int getTransportType() {
		return -1;
	}
}
