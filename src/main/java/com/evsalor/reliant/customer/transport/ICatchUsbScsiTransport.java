package com.evsalor.reliant.customer.transport;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import com.evsalor.reliant.core.UsbTransportBulkUtil;
import com.evsalor.reliant.core.jni.JUsbTransportCore;
import com.evsalor.reliant.core.jni.JUsbTransportMsdc;
import com.evsalor.reliant.customer.exception.IchInvalidArgumentException;
import com.evsalor.reliant.customer.exception.IchTransportException;
import com.evsalor.reliant.customer.exception.IchTryAgainException;
import com.evsalor.reliant.customer.type.ICatchScsiCommandInfo;

public class ICatchUsbScsiTransport implements ICatchITransport {
	/**
	 * This native result code means the wait for the resource timed out. executeScsiCommand turns
	 * it into IchTryAgainException.
	 */
	public static final int USB_TRANSPORT_ERROR_TRY_AGAIN = -200;

	public String deviceName = null;

	/**
	 * Class constructor.
	 * 
	 * @param usbDevice
	 *            The instance of android.hardware.usb.UsbDevice, which will be
	 *            used for create SCSI transport.
	 * @param usbDeviceConnection
	 *            The instance of android.hardware.usb.UsbDeviceConnection,
	 *            which will be used for create SCSI transport.
	 * @throws IchInvalidArgumentException
	 *             Throw IchInvalidArgumentException while the argument of the
	 *             method is not valid.
	 * @throws IchTransportException
	 *             Throw IchTransportException while the API level is below 16.
	 */

	public ICatchUsbScsiTransport(UsbDevice usbDevice, UsbDeviceConnection usbDeviceConnection)
			throws IchInvalidArgumentException, IchTransportException {
		// Only the device is checked. A null connection is allowed and just skips the connection
		// update.
		if (usbDevice == null) {
			throw new IchInvalidArgumentException("The usb device and its connection should not be null.");
		}
		// This runs after the null test, so a null device on an old API level reports an invalid
		// argument first.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			throw new IchTransportException("Not supported api level, transport need api level >= jelly_bean(16)");
		}
		this.deviceName = usbDevice.getDeviceName();
		if (usbDeviceConnection != null) {
			UsbTransportBulkUtil.updateConnection(usbDeviceConnection);
		}
		// Runs after any connection update. Both are static calls and are not tied to this
		// instance.
		UsbTransportBulkUtil.updateInformationJellyBean(usbDevice);
	}

	@Override
    public boolean prepareTransport() throws IchTransportException {
        // Uses the device name captured in the constructor.
        return JUsbTransportCore.initMsdcScsi_Jni(deviceName);
	}

	@Override
    public boolean destroyTransport() throws IchTransportException {
        return JUsbTransportCore.release_Jni();
	}

	/**
	 * Execute SCSI command.
	 * 
	 * @param commandInfo
	 *            Provide the necessary information for SCSI command execution.
	 * @param receiveBuffer
	 *            If need to receive data, must provide the non-null buffer and
	 *            the buffer size should be >= command info data length field,
	 *            otherwise, provide just null.
	 * @return The response length of transferred data.
	 * @throws IchInvalidArgumentException
	 *             Throw IchInvalidArgumentException while the argument of the
	 *             method is not valid.
	 * @throws IchTryAgainException
	 *             Throw IchTryAgainException while try get the resource for
	 *             performing the method, but the timeout occurs, please try
	 *             again.
	 */

	public int executeScsiCommand(ICatchScsiCommandInfo commandInfo, byte[] receiveBuffer)
			throws IchInvalidArgumentException, IchTryAgainException {
		if (commandInfo == null) {
			throw new IchInvalidArgumentException("Invalid argument, the command info should not be null.");
		}
		int dataLength = commandInfo.getDataLength();
        // && binds tighter than ||, so this means: data is expected and the buffer is null, or
        // data is expected and the buffer is shorter. The length test runs only with a non-null
        // buffer. For example, dataLength 512 with a 256-byte buffer is rejected, while dataLength
        // 0 accepts a null buffer.
        if (dataLength > 0 && receiveBuffer == null || (dataLength > 0 && dataLength > receiveBuffer.length)) {
			throw new IchInvalidArgumentException("Not enough buffer to hold transfer data.");
		}
        int ret = JUsbTransportMsdc.executeScsiCommand_Jni(commandInfo, receiveBuffer);
        // Any other value, including other negative codes, is returned unchanged.
        if (ret == USB_TRANSPORT_ERROR_TRY_AGAIN) {
			throw new IchTryAgainException("Wait resource timeout, please try again.");
		}
        return ret;
	}

	/**
	 * Switch current camera to preview mode.
	 * 
	 * @return The result code of the native call.
	 */

	public int switchToPreview() {
        return JUsbTransportMsdc.switchToPreview_Jni();
	}

	/**
	 * Switch current camera to playback mode.
	 * 
	 * @return The result code of the native call.
	 */

	public int switchToPlayback() {
        return JUsbTransportMsdc.switchToPlayback_Jni();
	}

	/**
	 * Get current camera mode.
	 * 
	 * @return The current camera mode.
	 */

	public int getCurrentMode() {
        return JUsbTransportMsdc.getCurrentMode_Jni();
	}

}
