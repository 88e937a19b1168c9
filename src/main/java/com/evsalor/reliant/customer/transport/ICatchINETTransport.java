package com.evsalor.reliant.customer.transport;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * The Internet type transport.
 * 
 */

public class ICatchINETTransport implements ICatchITransport {

	public String ipAddress = null;
	public String localIpAddress = null;



	/**
	 * Returns the IP address used for creating this transport.
	 * 
	 * @return The transport IP address string.
	 */

	public String getIpAddress() {
		return ipAddress;
	}

	/**
	 * Returns the local IP address used for creating this transport.
	 *
	 * @return The local transport IP address string, or null if none was given.
	 */

	public String getLocalIpAddress() {
		return localIpAddress;
	}


	/**
	 * Class constructor.
	 * 
	 * @param ipAddress
	 *            The IP address string.
	 */

	public ICatchINETTransport(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	/**
	 * Class constructor.
	 *
	 * @param ipAddress
	 *            The IP address string.
	 *
	 * @param localIpAddress
	 *            The local IP address string.
	 *
	 */

	public ICatchINETTransport(String ipAddress, String localIpAddress) {
		this.ipAddress = ipAddress;
		this.localIpAddress = localIpAddress;
	}

	/**
	 * An IP transport has nothing to set up or tear down, so both calls report success.
	 */
	@Override
	public boolean prepareTransport() {
		return true;
	}

	@Override
	public boolean destroyTransport() {
		return true;
	}

	public static ICatchINETTransport fromString(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			String ipAddress = jsonObject.getString("ipAddress");
			// Only ipAddress is required. If it is missing, the JSONException is printed and null
			// is returned. A missing localIpAddress yields null.
			String localIpAddress = jsonObject.optString("localIpAddress", null);
			return new ICatchINETTransport(ipAddress, localIpAddress);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only after a JSONException.
		return null;

	}

	/**
	 * Produces the JSON object that fromString reads back.
	 */
	public String toString() {

		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("ipAddress", ipAddress);
			// A null localIpAddress removes the key instead of storing a null value.
			jsonObject.put("localIpAddress", localIpAddress);
			return jsonObject.toString();

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

}
