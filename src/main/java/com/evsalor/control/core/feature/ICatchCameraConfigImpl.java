/*
 * Turns a transport object into a flat set of connection fields (a type code, an IP address, USB
 * vendor and product IDs, a file descriptor) once, in the constructor. Each configuration method
 * then passes all five fields to a matching static native call on JCameraConfig and returns that
 * call's result unchanged. The fields are public and never reassigned after construction within
 * this class, so every call reuses the same values.
 */
package com.evsalor.control.core.feature;

import com.evsalor.control.core.jni.JCameraConfig;
import com.evsalor.control.customer.ICatchCameraConfig;
import com.evsalor.reliant.customer.transport.ICatchINETTransport;
import com.evsalor.reliant.customer.transport.ICatchITransport;
import com.evsalor.reliant.customer.transport.ICatchUVCBulkTransport;
import com.evsalor.reliant.customer.transport.ICatchUVCIsoTransport;
import com.evsalor.reliant.customer.transport.ICatchUsbScsiTransport;

public class ICatchCameraConfigImpl implements ICatchCameraConfig {
    public static final int TRANSPORT_TYPE_NET_COMMON = 1;
    public static final int TRANSPORT_TYPE_UVC_ISO = 2;
    public static final int TRANSPORT_TYPE_UVC_BULK = 3;
    public static final int TRANSPORT_TYPE_MSDC_SCSI = 4;
    /**
     * Stays 0, matching none of the four constants, when the transport is of none of the
     * recognized types.
     */
    public int transportType;

    /**
     * Set only for network transports; it stays null for every other kind.
     */
    public String ipAddr;

    public int vendorID;
    public int productID;
    /**
     * These three are filled only for UVC isochronous transports; bulk and SCSI transports set
     * just the type code and leave them at 0.
     */
    public int fileDescriptor;

    public ICatchCameraConfigImpl(ICatchITransport transport) {
        if (transport instanceof ICatchINETTransport) {
            transportType = TRANSPORT_TYPE_NET_COMMON;
            ipAddr = ((ICatchINETTransport) transport).getIpAddress();
        }
        // The checks are separate ifs, not else-if, so an object matching several types gets the
        // code of the last match, while fields filled by earlier matches stay set.
        if (transport instanceof ICatchUVCIsoTransport) {
            transportType = TRANSPORT_TYPE_UVC_ISO;
            vendorID = ((ICatchUVCIsoTransport) transport).getVendorID();
            productID = ((ICatchUVCIsoTransport) transport).getProductID();
            fileDescriptor = ((ICatchUVCIsoTransport) transport).getFileDescriptor();
        }

        if (transport instanceof ICatchUVCBulkTransport) {
            transportType = TRANSPORT_TYPE_UVC_BULK;
        }

        if (transport instanceof ICatchUsbScsiTransport) {
            transportType = TRANSPORT_TYPE_MSDC_SCSI;
        }
    }

    @Override
    public boolean disablePTPIP() {
        // Nothing in this object changes here or in the calls below; the native result is returned
        // as is.
        return JCameraConfig.disablePTPIP_Jni(transportType, ipAddr, vendorID, productID, fileDescriptor);
    }

    @Override
    public boolean disableSocketIO() {
        return JCameraConfig.disableSocketIO_Jni(transportType, ipAddr, vendorID, productID, fileDescriptor);
    }

    @Override
    public boolean enablePTPIP() {
        return JCameraConfig.enablePTPIP_Jni(transportType, ipAddr, vendorID, productID, fileDescriptor);
    }

    @Override
    public boolean enablePTPReconnection(boolean enablePtpReconnect) {
        return JCameraConfig.enablePtpReconnect_Jni(transportType, ipAddr, vendorID, productID, fileDescriptor, enablePtpReconnect);
    }

    @Override
    public boolean enableSocketIO() {
        return JCameraConfig.enableSocketIO_Jni(transportType, ipAddr, vendorID, productID, fileDescriptor);
    }

    @Override
    public int getPtpTimeoutCheckCount() {
        return JCameraConfig.getPtpTimeoutCheckCount_Jni(transportType, ipAddr, vendorID, productID, fileDescriptor);
    }

    @Override
    public double getPtpTimeoutCheckIntervalInSecs() {
        return JCameraConfig.getPtpTimeoutCheckIntervalInSecs_Jni(transportType, ipAddr, vendorID, productID, fileDescriptor);
    }

    @Override
    public boolean setConnectionCheckParam(int checkCount) {
        return JCameraConfig.setConnectionCheckParam_Jni(transportType, ipAddr, vendorID, productID, fileDescriptor,
                checkCount, checkCount);
    }

    @Override
    public boolean setConnectionCheckParam(int checkCount, double intervalInSecs, int retryCount) {
        return JCameraConfig.setConnectionCheckParam_Jni(transportType, ipAddr, vendorID, productID, fileDescriptor,
                checkCount, intervalInSecs, retryCount);
    }
}
