/*
 * Gives process-wide access to camera assist and camera config objects, creating at most one of
 * each per transport family. USB-class transports (SCSI, UVC bulk, UVC isochronous) share one
 * cached slot and network transports another, so each getter holds up to two objects. Each object
 * is built with the first transport seen for its family. Later calls for that family get the
 * cached object back, whatever transport instance they pass.
 */
package com.evsalor.control.core.feature;

import com.evsalor.control.customer.ICatchCameraAssist;
import com.evsalor.control.customer.ICatchCameraConfig;
import com.evsalor.reliant.customer.exception.IchInvalidArgumentException;
import com.evsalor.reliant.customer.transport.ICatchINETTransport;
import com.evsalor.reliant.customer.transport.ICatchITransport;
import com.evsalor.reliant.customer.transport.ICatchUVCBulkTransport;
import com.evsalor.reliant.customer.transport.ICatchUVCIsoTransport;
import com.evsalor.reliant.customer.transport.ICatchUsbScsiTransport;

public class ICatchSingletonFactory {

    public ICatchCameraAssist cameraAssistNet;
    public ICatchCameraAssist cameraAssistUsb;
    public ICatchCameraConfig cameraConfigNet;
    public ICatchCameraConfig cameraConfigUsb;
    /**
     * This is created eagerly when the class loads, so getInstance needs no locking. The field is
     * public and non-final.
     */
    public static ICatchSingletonFactory singletonFactory = new ICatchSingletonFactory();

    public static ICatchSingletonFactory getInstance() {
        return singletonFactory;
    }

    /**
     * <p>Description：Get ICatchCameraAssist Singleton</p>
     *
     * @param iTransport The supported transports include ICatchINETTransport, ICatchUVCBulkTransport and ICatchUVCIsoTransport.
     * @return ICatchCameraAssist
     * @throws IchInvalidArgumentException invalid argument.
     */
    public synchronized ICatchCameraAssist getCameraAssist(ICatchITransport iTransport) throws IchInvalidArgumentException {
        // Both getters are synchronized on the factory, so two threads cannot both find a slot
        // null and each build an object.
        if (iTransport == null) {
            throw new IchInvalidArgumentException("Transport should not be null.");
        }
        // ICatchUsbScsiTransport is accepted here as well, and shares the USB slot with both UVC
        // types.
        if (iTransport instanceof ICatchUsbScsiTransport || iTransport instanceof ICatchUVCBulkTransport || iTransport instanceof ICatchUVCIsoTransport) {
            if (cameraAssistUsb == null) {
                cameraAssistUsb = new ICatchCameraAssistImpl(iTransport);
            }
            return cameraAssistUsb;
        } else if (iTransport instanceof ICatchINETTransport) {
            if (cameraAssistNet == null) {
                cameraAssistNet = new ICatchCameraAssistImpl(iTransport);
            }
            return cameraAssistNet;
        } else {
            // Any other transport type throws instead of returning null.
            throw new IchInvalidArgumentException("Transport Not supported.");
        }
    }

    /**
     * <p>Description：Get ICatchCameraConfig Singleton</p>
     *
     * @param iTransport The supported transports include ICatchINETTransport, ICatchUVCBulkTransport and ICatchUVCIsoTransport.
     * @return ICatchCameraConfig
     * @throws IchInvalidArgumentException invalid argument.
     */
    public synchronized ICatchCameraConfig getCameraConfig(ICatchITransport iTransport) throws IchInvalidArgumentException {
        if (iTransport == null) {
            throw new IchInvalidArgumentException("Transport should not be null.");
        }
        // This uses the same split as getCameraAssist but separate slots, so the assist and config
        // objects of one family may be built from different transport instances.
        if (iTransport instanceof ICatchUsbScsiTransport || iTransport instanceof ICatchUVCBulkTransport || iTransport instanceof ICatchUVCIsoTransport) {
            if (cameraConfigUsb == null) {
                cameraConfigUsb = new ICatchCameraConfigImpl(iTransport);
            }
            return cameraConfigUsb;
        } else if (iTransport instanceof ICatchINETTransport) {
            if (cameraConfigNet == null) {
                cameraConfigNet = new ICatchCameraConfigImpl(iTransport);
            }
            return cameraConfigNet;
        } else {
            throw new IchInvalidArgumentException("Transport Not supported.");
        }
    }
}
