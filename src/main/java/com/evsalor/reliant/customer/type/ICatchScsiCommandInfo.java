package com.evsalor.reliant.customer.type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * fwMode, scsiCmd and cdbLength are constants shared by every instance; only extendCmd and the
 * instance fields below vary per command.
 */
public class ICatchScsiCommandInfo {

	public static final int fwMode = 0;
	public static final int scsiCmd = 0xc0;
	/**
	 * 16 bytes Length
	 * */
	public static final int cdbLength = 16;

	/**
	 * Direction values start at 1, so 0 matches none of them.
	 */
	public static final int USB_DIR_IN            = 1; //camera->pc
	public static final int USB_DIR_OUT            = 2; //pc->camera
	public static final int USB_DIR_NONE           = 3;

	/**
	 * Get fwMode 
	 * 
	 * @return camera firmware mode.
	 */
	public static int getFwMode() {
		return fwMode;
	}
	
	/**
	 * Get SCSI Command. 
	 * */
	public static int getScsiCmd() {
		return scsiCmd;
	}

	/**
	 * Extended command.
	 * */
	public short extendCmd = 0;
	
	/**
	 * Transfer direction.
	 * */
	public int direction = USB_DIR_NONE;
	
	/**
	 * data length.
	 * */
	public int dataLength = 0;
	
	/**
	 * multi transfer data.
	 * */
	public boolean multiTransfer = false;

	/**
	 * response timeout.
	 * */
	public int responseTimeout;

	/**
	 * parameter1.
	 * */
	public int parameter1;
	/**
	 * parameter2.
	 * */
	public int parameter2;
	/**
	 * parameter3.
	 * */
	public int parameter3;

	/**
	 * Resets every instance field except responseTimeout, which stays 0 until setResponseTimeout
	 * is called.
	 */
	public ICatchScsiCommandInfo(short extendCmd) {
		this.extendCmd = extendCmd;
		this.direction = USB_DIR_NONE;
		this.dataLength = 0;
		this.multiTransfer = false;
		this.parameter1 = 0;
		this.parameter2 = 0;
		this.parameter3 = 0;
	}

	public static int getCdbLength() {
		return cdbLength;
	}
	/**
	 * Get extendCmd
	 * 
	 * @return camera extendCmd.
	 */
	public short getExtendCmd() {
		return extendCmd;
	}

	/**
	 * Get direction
	 * 
	 * @return camera direction.
	 */
	public int getDirection() {
		return direction;
	}

	/**
	 * Get dataLength
	 * 
	 * @return camera dataLength.
	 */
	public int getDataLength() {
		return dataLength;
	}

	/**
	 * Get multiTransfer
	 * 
	 * @return camera multiTransfer.
	 */
	public boolean isMultiTransfer() {
		return multiTransfer;
	}

	/**
	 * Get responseTimeout
	 * 
	 * @return responseTimeout.
	 */
	public int getResponseTimeout() {
		return responseTimeout;
	}

	/**
	 * Get parameter1
	 * 
	 * @return parameter1.
	 */
	public int getParameter1() {
		return parameter1;
	}

	/**
	 * Get parameter2
	 * 
	 * @return parameter2.
	 */
	public int getParameter2() {
		return parameter2;
	}

	/**
	 * Get parameter3
	 * 
	 * @return parameter3.
	 */
	public int getParameter3() {
		return parameter3;
	}

	/**
	 * set extended command.
	 */
	public void setExtendCmd(short extendCmd) {
		this.extendCmd = extendCmd;
	}

	/**
	 * set transfer direction.
	 */
	public void setDirection(int direction) {
		this.direction = direction;
	}

	/**
	 * set data length.
	 */
	public void setDataLength(int dataLength) {
		this.dataLength = dataLength;
	}

	/**
	 * set multi transfer.
	 */
	public void setMultiTransfer(boolean multiTransfer) {
		this.multiTransfer = multiTransfer;
	}

	/**
	 * set response timeout.
	 */
	public void setResponseTimeout(int responseTimeout) {
		this.responseTimeout = responseTimeout;
	}

	/**
	 * set parameter1.
	 */
	public void setParameter1(int parameter1) {
		this.parameter1 = parameter1;
	}

	/**
	 * set parameter2.
	 */
	public void setParameter2(int parameter2) {
		this.parameter2 = parameter2;
	}

	/**
	 * set parameter3.
	 */
	public void setParameter3(int parameter3) {
		this.parameter3 = parameter3;
	}

	/**
	 * The constants are included so the JSON always carries the full set of keys. E.g. new
	 * ICatchScsiCommandInfo((short)5) gives fwMode 0, scsiCmd 192, extendCmd 5, direction 3,
	 * cdbLength 16, dataLength 0. Returns null if a put fails.
	 */
	public String toString() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("fwMode" ,this.getFwMode());
			jsonObject.put("scsiCmd" ,this.getScsiCmd());
			// extendCmd is a short, so only -32768 to 32767 can be written.
			jsonObject.put("extendCmd" ,this.extendCmd);
			jsonObject.put("direction" ,this.direction);
			jsonObject.put("cdbLength" ,this.getCdbLength());
			jsonObject.put("dataLength" ,this.dataLength);
			// Written as 1 or 0 rather than a JSON boolean.
			jsonObject.put("multiTransfer" ,this.multiTransfer?1:0);
			jsonObject.put("responseTimeout" ,this.responseTimeout);
			jsonObject.put("parameter1" ,this.parameter1);
			jsonObject.put("parameter2" ,this.parameter2);
			jsonObject.put("parameter3" ,this.parameter3);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return jsonObject.toString();
	}
}
