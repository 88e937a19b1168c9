package com.evsalor.reliant.customer.type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Audio stream format; toString/fromString use the same JSON form as ICatchVideoFormat.
 */
public class ICatchAudioFormat {
	public int codec;
	public int frequency;
	public int nChannels;
	public int sampleBits;

	public ICatchAudioFormat() {
	}

	public ICatchAudioFormat(int codec, int frequency, int nChannels, int sampleBits) {
		this.codec = codec;
		this.frequency = frequency;
		this.nChannels = nChannels;
		this.sampleBits = sampleBits;
	}

	public int getCodec() {
		return codec;
	}

	public String toString() {
		try {
			JSONObject root = new JSONObject();
			root.put("codec", codec);
			root.put("frequency", frequency);
			root.put("nChannels", nChannels);
			root.put("sampleBits", sampleBits);
			return root.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns null on malformed JSON or a missing key.
	 */
	public static ICatchAudioFormat fromString(String jsonStr) {
		try {
			JSONObject json = new JSONObject(jsonStr);
			return new ICatchAudioFormat(json.getInt("codec"), json.getInt("frequency"),
					json.getInt("nChannels"), json.getInt("sampleBits"));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
