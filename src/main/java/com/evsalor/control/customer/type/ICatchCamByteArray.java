package com.evsalor.control.customer.type;

/**
 * This class define the byte[] value.
 */
public class ICatchCamByteArray {

	/** The byte[] value */
	public byte[] value;

	/** The byte[] dataSize */
	public int dataSize;

	public ICatchCamByteArray() {
	}

	/**
	 * Get the data size.
	 */
	public int getDataSize() {
		return dataSize;
	}

	/**
	 * Get the byte[] value.
	 */
	public byte[] getValue() {
		return value;
	}

	/**
	 * Set the byte[] value and its dataSize.
	 */
	public void setValue(byte[] value, int dataSize) {
		// The array is stored by reference, not copied, and dataSize is kept as given. Nothing
		// checks dataSize against value.length, so callers must keep the two consistent.
		this.value = value;
		this.dataSize = dataSize;
	}

	/**
	 * Constructor of ICatchCamByteArray
	 * 
	 * @param value
	 *            The byte[] value of the byte data.
	 * @param dataSize
	 *            The data size of the byte data.
	 */
	public ICatchCamByteArray(byte[] value, int dataSize) {
		this.value = value;
		this.dataSize = dataSize;
	}

}
