package com.evsalor.reliant.core;

import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;

import com.evsalor.reliant.core.jni.JUsbTransportBulk;

/**
 * Hands the USB device Android opened to the transport core: its connection, then every
 * configuration, interface and endpoint of the device, each keyed by the connection's file
 * descriptor.
 */
public class UsbTransportBulkUtil {
    public static int fileDescriptor = -1;

    public static boolean updateConnection(UsbDeviceConnection connection) {
        fileDescriptor = connection.getFileDescriptor();
        return JUsbTransportBulk.setUsbDeviceConnection_Jni(connection);
    }

    public static void updateInformationJellyBean(UsbDevice device) {
        for (int c = 0; c < device.getConfigurationCount(); c++) {
            UsbConfiguration config = device.getConfiguration(c);
            JUsbTransportBulk.setUsbConfigurationInfo_Jni(fileDescriptor, config);
        }
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface usbInterface = device.getInterface(i);
            JUsbTransportBulk.setUSBInterfaceInfo_Jni(fileDescriptor, usbInterface.getId(),
                    usbInterface.getAlternateSetting(), usbInterface);
            for (int e = 0; e < usbInterface.getEndpointCount(); e++) {
                JUsbTransportBulk.setUsbEndpoint_Jni(fileDescriptor, usbInterface.getId(),
                        usbInterface.getAlternateSetting(), e, usbInterface.getEndpoint(e));
            }
        }
    }
}
