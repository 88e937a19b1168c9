/*
 * Describes a USB video-class connection by vendor ID, product ID and file descriptor, and
 * converts these to and from JSON. prepareTransport passes the current field values to
 * JUsbTransportCore.initUvc_Jni, and destroyTransport calls release_Jni. A descriptor changed
 * through setFileDescriptor is used by the next prepareTransport call. The constructor sets all
 * three fields, so the -1 defaults are always replaced. A negative descriptor is still kept as
 * given.
 */
package com.evsalor.reliant.customer.transport;

import com.evsalor.reliant.core.jni.JUsbTransportCore;
import com.evsalor.reliant.customer.exception.IchInvalidArgumentException;
import com.evsalor.reliant.customer.exception.IchTransportException;

import org.json.JSONException;
import org.json.JSONObject;

public class ICatchUVCIsoTransport implements ICatchITransport {
	public int vendorID = -1;
	public int productID = -1;
	public int fileDescriptor = -1;

	/**
	 * Get current VendorID.
	 *
	 * @return Current VendorID.
	 */
	public int getVendorID() {
		return vendorID;
	}

	/**
	 * Get current ProductID.
	 *
	 * @return Current ProductID.
	 */
	public int getProductID() {
		return productID;
	}

	/**
	 * Get fileDescriptor
	 * 
	 * @return Current fileDescriptor
	 */
	public int getFileDescriptor() {
		return fileDescriptor;
	}

	/**
	 * Set fileDescriptor
	 */
	public void setFileDescriptor(int fd) {
		this.fileDescriptor = fd;
	}


	/**
	 * Class constructor
	 * 
	 * @param vendorID
	 *              Current vendorID
	 * @param productID
	 *              Current productID
	 * @param fileDescriptor
	 *              Current fileDescriptor.
	 * @throws IchInvalidArgumentException
	 *             Throw IchInvalidArgumentException while the argument of the
	 *             method is not valid.
	 */

	public ICatchUVCIsoTransport(int vendorID, int productID, int fileDescriptor) throws IchInvalidArgumentException {
		// Only the two IDs are checked; a fileDescriptor of -1 or below is accepted.
		if (vendorID < 0 || productID < 0) {
			throw new IchInvalidArgumentException("The usb device and its connection should not be null.");
		}
		this.vendorID = vendorID;
		this.productID = productID;
		this.fileDescriptor = fileDescriptor;
	}

	@Override
	public boolean prepareTransport() throws IchTransportException {
		return JUsbTransportCore.initUvc_Jni(vendorID, productID, "", fileDescriptor);
	}

	@Override
	public boolean destroyTransport() throws IchTransportException {
			return JUsbTransportCore.release_Jni();
	}

	/**
	 * Returns null when the text is not valid JSON, lacks any of the three keys, or holds a value
	 * that cannot be read as an int. Negative IDs instead throw IchInvalidArgumentException from
	 * the constructor. For example, {"vendorID":1,"productID":2,"fileDescriptor":-1} gives a
	 * transport with descriptor -1.
	 */
	public static ICatchUVCIsoTransport fromString(String json) throws IchInvalidArgumentException {
		try {
			JSONObject jsonObject = new JSONObject(json);
			int vendorID = jsonObject.getInt("vendorID");
			int productID = jsonObject.getInt("productID");
			int fileDescriptor = jsonObject.getInt("fileDescriptor");
			return new ICatchUVCIsoTransport(vendorID, productID, fileDescriptor);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Writes the same three keys that fromString reads, so the output parses back into the same
	 * field values.
	 */
	public String toString() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("vendorID", vendorID);
			jsonObject.put("productID", productID);
			jsonObject.put("fileDescriptor", fileDescriptor);
			return jsonObject.toString();

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
