/*
 * Carries a video stream's format: stream number and type, MIME string, codec, size, bit rate,
 * frame rate, duration, maximum input size and two codec-specific byte arrays. toString writes the
 * scalar fields and MIME string as JSON and fromString rebuilds an instance from that JSON through
 * the setters. The byte arrays and their sizes are not part of the JSON, so a round trip through
 * text leaves them null and 0.
 */
package com.evsalor.reliant.customer.type;

import org.json.JSONException;
import org.json.JSONObject;

public class ICatchVideoFormat {
    public static final int DEFAULT_VIDEO_STREAM_NO   = 0;

    public int frameRate;
    public int videoW;
    public int videoH;
    public int bitrate;
    public int codec;
    /**
     * The array and its size are set together by setCsd_0; the size is stored as given and not
     * checked against the array's length.
     */
    public byte[] csd_0;
    public int csd_0_size;
    public byte[] csd_1;
    public int csd_1_size;
    public int maxInputSize;
    /**
     * Starts at 0 unless set, for both constructors.
     */
    public int streamNo = DEFAULT_VIDEO_STREAM_NO;
    /**
     * May be null; toString then writes "none/none" in its place.
     */
    public String mineType;
    public int streamType = 0;
    public int durationUs;

    public ICatchVideoFormat() {}

    /**
     * Sets only codec, width, height and frame rate, in that order; bit rate, duration and maximum
     * input size stay 0 and the byte arrays stay null.
     */
    public ICatchVideoFormat(int codec,int w, int h, int rate) {
        this.codec = codec;
		this.videoW = w;
		this.videoH = h;
        this.frameRate = rate;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getCodec() {
        return codec;
    }

    public byte[] getCsd_0() {
        return csd_0;
    }

    public int getCsd_0_size() {
        return csd_0_size;
    }

    public byte[] getCsd_1() {
        return csd_1;
    }

    public int getCsd_1_size() {
        return csd_1_size;
    }

    public int getDurationUs() {
        return durationUs;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getMaxInputSize() {
        return maxInputSize;
    }

    public String getMineType() {
        return mineType;
    }

    public int getStreamNo() {
        return streamNo;
    }

    public int getStreamType() {
        return streamType;
    }

    public int getVideoH() {
        return videoH;
    }

    public int getVideoW() {
        return videoW;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setCodec(int codec) {
        this.codec = codec;
    }

    /**
     * Stores the caller's array reference and the given size without copying or comparing them.
     */
    public void setCsd_0(byte[] csd_0,int csd_0_size) {
        this.csd_0 = csd_0;
        this.csd_0_size = csd_0_size;
    }

    public void setCsd_1(byte[] csd_1,int csd_1_size) {
        this.csd_1 = csd_1;
        this.csd_1_size = csd_1_size;
    }

    public void setDurationUs(int durationUs) {
        this.durationUs = durationUs;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setMaxInputSize(int maxInputSize) {
        this.maxInputSize = maxInputSize;
    }

    public void setMineType(String mineType) {
        this.mineType = mineType;
    }

    public void setStreamNo(int streamNo) {
        this.streamNo = streamNo;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public void setVideoH(int videoH) {
        this.videoH = videoH;
    }

    public void setVideoW(int videoW) {
        this.videoW = videoW;
    }

    /**
     * Writes ten keys: streamNo, streamType, mineType, codec, videoW, videoH, bitrate, frameRate,
     * durationUs and maxInputSize. A JSONException prints its trace and returns null.
     */
    public String toString(){
        try {
            JSONObject root = new JSONObject();
            root.put("streamNo",streamNo);
            root.put("streamType",streamType);
            // A null MIME string round-trips as the literal "none/none", not as null.
            root.put("mineType",mineType!=null?mineType:"none/none");
            root.put("codec",codec);
            root.put("videoW",videoW);
            root.put("videoH",videoH);
            root.put("bitrate",bitrate);
            root.put("frameRate",frameRate);
            root.put("durationUs",durationUs);
            root.put("maxInputSize",maxInputSize);
            return root.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Needs all ten keys that toString writes; if any is missing or the wrong type, JSONException
     * is caught and null is returned, so no partly filled object escapes.
     */
    public static ICatchVideoFormat fromString(String jsonStr) {
        int streamNo,streamType,codec,videoW,videoH,bitrate,frameRate,durationUs,maxInputSize;
        String mineType;
        try {
            JSONObject json = new JSONObject(jsonStr);
            streamNo        = json.getInt("streamNo");
            streamType      = json.getInt("streamType");
            mineType        = json.getString("mineType");
            codec           = json.getInt("codec");
            videoW          = json.getInt("videoW");
            videoH          = json.getInt("videoH");
            bitrate         = json.getInt("bitrate");
            frameRate       = json.getInt("frameRate");
            durationUs      = json.getInt("durationUs");
            maxInputSize    = json.getInt("maxInputSize");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        // Fields are applied only after every key has been read, so a failure above leaves no
        // object behind; csd_0, csd_1 and their sizes keep their defaults of null and 0.
        ICatchVideoFormat videoFormat = new ICatchVideoFormat();
        videoFormat.setStreamNo((streamNo));
        videoFormat.setStreamType(streamType);
        videoFormat.setMineType(mineType);
        videoFormat.setCodec(codec);
        videoFormat.setVideoW(videoW);
        videoFormat.setVideoH(videoH);
        videoFormat.setBitrate(bitrate);
        videoFormat.setFrameRate(frameRate);
        videoFormat.setDurationUs(durationUs);
        videoFormat.setMaxInputSize(maxInputSize);
        return videoFormat;
    }

}
