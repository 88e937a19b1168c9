/*
 * Serves camera frames to one remote client over a Binder interface, passing frames from the
 * stream that the camera service opens with openRtspDemuxer through an Android MemoryFile. The
 * client registers a state callback, then calls openCamera, which only starts the stream. When
 * frame info arrives, onFrameInfo sizes and creates the shared memory and hands its descriptor to
 * the client through onOpened, and each later onData copies one frame in. A 20-byte header at
 * offset 0 carries a write/read flag shared with the reader. Client callbacks are skipped unless a
 * non-blank clientId is registered.
 */
package app.ar.camera;

import android.os.MemoryFile;
import android.os.RemoteException;
import android.util.Log;
import android.view.Surface;

import com.autonavi.amapauto.gdarcameraservice.DataType;
import com.autonavi.amapauto.gdarcameraservice.IGDCameraService;
import com.autonavi.amapauto.gdarcameraservice.IGDCameraStateCallBack;
import com.autonavi.amapauto.gdarcameraservice.IGDSize;
import com.autonavi.amapauto.gdarcameraservice.ImageFormat;
import com.autonavi.amapauto.gdarcameraservice.SharedMemUtils;
import com.autonavi.amapauto.gdarcameraservice.model.ArCameraOpenResultParam;
import com.autonavi.amapauto.gdarcameraservice.model.GDArCameraParam;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;

import app.ar.camera.shm.MemoryFileDescriptors;
import app.util.TextCheckUtils;
import app.threads.Logger;
import rtsp.callback.FrameCallback;

import java.io.IOException;

/**
 * Only one client is tracked: clientId and stateCallback hold the latest registration, and the
 * clientId arguments of the other binder methods are only logged.
 */
public class ArCameraService extends IGDCameraService.Stub implements FrameCallback {
    public final String TAG = ArCameraService.class.getSimpleName();
    public CameraService cameraService;
    public Device curDevice;
    public IGDCameraStateCallBack stateCallback;
    public GDArCameraParam arCameraParam;
    public MemoryFile sharedMemory;
    public String clientId;
    public boolean cameraOpened = false;
    /**
     * Mirror of the header stored at offset 0 of sharedMemory; frame bytes start right after it,
     * at offset frameHeader.length.
     */
    public byte[] frameHeader = new byte[20];
    /**
     * Holds one chroma plane while U and V are exchanged; it is non-null only for dataFmt 0, and
     * its length is the plane size.
     */
    public byte[] tempBuffer;

    public ArCameraService() {
        cameraService = DalterexSDK.getModule(CameraService.class);
        // Picks up a device already connected when the service is built, so curDevice is set
        // without waiting for onDeviceConnected.
        curDevice = cameraService.curConnectedDevice;
        cameraService.arCameraBinder = this;
    }

    public void onDeviceConnected(Device device) {
        curDevice = device;
        if (isClientValid()) {
            try {
                stateCallback.onConnected();
            } catch (RemoteException e) {
                Logger.error(TAG, e);
            }
        }
    }

    public void onDeviceDisconnected(Device device) {
        // Identity comparison: curDevice is cleared only when that same Device object disconnects,
        // but the stream is closed whichever device it is.
        if (device == curDevice) {
            curDevice = null;
        }
        try {
            cameraService.closeRtspDemuxer();
            if (isClientValid()) stateCallback.onDisconnected();
        } catch (RemoteException e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public void onData(byte[] buffer, int length) {
        // Frames are dropped until a client is registered and onFrameInfo has created the shared
        // memory.
        if (!isClientValid() || sharedMemory == null) {
            return;
        }
        if (tempBuffer != null) {
            // swap the U and V planes so the frame matches YV12
            int planeSize = tempBuffer.length;
            // The Y plane is four chroma planes long, followed by two chroma planes. For 640x480,
            // planeSize is 76800, the first chroma plane starts at 307200 and the second at
            // 384000, and the three copies exchange them through tempBuffer.
            int uOffset = planeSize * 4;
            int vOffset = planeSize * 5;
            System.arraycopy(buffer, uOffset, tempBuffer, 0, planeSize);
            System.arraycopy(buffer, vOffset, buffer, uOffset, planeSize);
            System.arraycopy(tempBuffer, 0, buffer, vOffset, planeSize);
        }
        try {
            // Reads the current header so the flag reflects whatever the other side of the shared
            // memory last wrote.
            sharedMemory.readBytes(frameHeader, 0, 0, frameHeader.length);
            if (SharedMemUtils.canWrite(frameHeader)) {
                // The frame goes in after the header, and the header is written back last, so the
                // can-read flag is published only once the data is in place. If the previous frame
                // is still unread, this one is dropped rather than waited for.
                sharedMemory.writeBytes(buffer, 0, frameHeader.length, length);
                SharedMemUtils.setCanRead(frameHeader);
                sharedMemory.writeBytes(frameHeader, 0, 0, frameHeader.length);
            } else {
                Log.w(TAG, "drop one img.");
            }
        } catch (Exception e) {
            // Any exception is logged and only this frame is lost.
            Logger.error(TAG, e);
        }
    }

    @Override
    public boolean closeCamera(String clientId) {
        Logger.info(TAG, "closeCamera, clientId:" + clientId);
        // Only stops the stream and clears the opened flag; sharedMemory is kept and the client is
        // not told, which notifyCameraClosed does.
        final boolean ret = cameraService.closeRtspDemuxer();
        cameraOpened = false;
        return ret;
    }

    @Override
    public void onFrameInfo(int frameWidth, int frameHeight, int dataFmt, int networkJitter) {
        // cameraOpened becomes true when frame info arrives, not in openCamera, and even when no
        // client is registered.
        cameraOpened = true;
        if (isClientValid()) {
            Logger.info(TAG, "onVideoInfo, width:" + frameWidth + ",imgHeight:"
                    + frameHeight + ",imageFormat:" + dataFmt);
            ArCameraOpenResultParam resultParam = new ArCameraOpenResultParam();
            // The client is told YV12 YUV whatever dataFmt is.
            resultParam.imageFormat = ImageFormat.YV12.getFormat();
            resultParam.imageWidth = frameWidth;
            resultParam.imageHeight = frameHeight;
            resultParam.dataType = DataType.YUV.getType();
            // imgSize starts at 2 bytes per pixel, the size kept for any dataFmt other than 28 or
            // 0. For 640x480 the default is 614400, case 28 gives 1228800, and case 0 gives 460800
            // with a 76800-byte tempBuffer.
            int imgSize = frameWidth * frameHeight * 2;
            try {
                // Reset so that a buffer left from an earlier 4:2:0 stream is not applied to a new
                // format.
                tempBuffer = null;
                switch (dataFmt) {
                    case 28:    // 4 bytes per pixel
                        imgSize *= 2;
                        break;
                    case 0:     // planar YUV 4:2:0, 12 bits per pixel
                        imgSize = imgSize * 3 / 4;
                        tempBuffer = new byte[imgSize / 6];
                        break;
                }
                resultParam.imageSize = imgSize;
                // A new MemoryFile is made on every frame-info event, sized for one frame plus the
                // header.
                sharedMemory = new MemoryFile("vii_share_mem", imgSize  + frameHeader.length);
                SharedMemUtils.initHeader(frameHeader);
                // The header is written before onOpened, so it is in place when the client
                // receives the descriptor.
                sharedMemory.writeBytes(frameHeader, 0, 0, frameHeader.length);
                stateCallback.onOpened(MemoryFileDescriptors.toParcelFileDescriptor(sharedMemory),
                        resultParam, "vii_share_mem");
            } catch (RemoteException | IOException e) {
                Logger.error(TAG, e);
            }
        }
    }

    @Override
    public IGDSize getRecommendSize(String clientId) {
        Logger.info(TAG, "getRecommendSize, clientId:" + clientId);
        // Returns a fixed 640x480 suggestion as a new Binder stub on each call, whatever the
        // client.
        return new IGDSize.Stub() {

            @Override
            public int getWidth() {
                return 640;
            }

            @Override
            public int getHeight() {
                return 480;
            }

        };
    }

    @Override
    public boolean initCamera(String clientId, GDArCameraParam gdArCameraParam,
            final Surface surface) {
        Logger.info(TAG, "initCamera, clientId:" + clientId + ",gdArCameraParam:"
                + gdArCameraParam + ",surface:" + surface);
        // The parameters are kept and the surface is only logged; frames reach the client through
        // shared memory.
        arCameraParam = gdArCameraParam;
        Logger.warn(TAG, "initCamera, dataType:" + arCameraParam.dataType + ",imageFormat:" + arCameraParam.imageFormat);
        return true;
    }

    @Override
    public boolean isCameraConnected(String clientId) {
        final boolean rtn = cameraService.isCurDevConnected();
        Logger.info(TAG, "isCameraConnected, clientId:" + clientId + ",isDevConnected:" + rtn);
        return rtn;
    }

    @Override
    public boolean isCameraOpened(String clientId) {
        Log.v(TAG, "isCameraOpened, clientId:" + clientId + ", isCameraOpened:" + cameraOpened);
        return cameraOpened;
    }

    @Override
    public boolean isSupportArNavi(String clientId) {
        Logger.info(TAG, "isSupportArNavi, clientId:" + clientId);
        return true;
    }

    /**
     * A null or blank clientId counts as no client; registerCameraStateCallback sets it and
     * unregisterCameraStateCallback clears it.
     */
    public boolean isClientValid() {
        return TextCheckUtils.isNotBlank(clientId);
    }

    @Override
    public boolean openCamera(String clientId) {
        Logger.info(TAG, "openCamera, openRtspDemuxer clientId:" + clientId + ",cameraService.isArValid:"+cameraService.isArValid);
        // Returns false without touching the stream when the camera service reports AR as not
        // valid; success here does not set cameraOpened.
        return cameraService.isArValid ?  cameraService.openRtspDemuxer() : false;
    }

    public void notifyCameraClosed() {
        cameraOpened = false;
        // With sharedMemory cleared, onData drops frames until the next onFrameInfo; the client
        // gets onClosed with code 0.
        sharedMemory = null;
        if (isClientValid()) {
            try {
                stateCallback.onClosed(0, "ok");
            } catch (RemoteException e) {
                Logger.error(TAG, e);
            }
        }
    }

    @Override
    public boolean registerCameraStateCallback(String clientId,
            IGDCameraStateCallBack gdCameraStateCallBack) {
        Logger.info(TAG, "registerCameraStateCallback, clientId:" + clientId + ",gdCameraStateCallBack:"
                + gdCameraStateCallBack);
        // A new registration replaces any previous client and callback.
        this.clientId = clientId;
        this.stateCallback = gdCameraStateCallBack;
        return true;
    }

    @Override
    public boolean unInitCamera(String clientId) {
        Logger.info(TAG, "unInitCamera, clientId:" + clientId);
        return true;
    }

    @Override
    public boolean unregisterCameraStateCallback(String clientId,
            IGDCameraStateCallBack gdCameraStateCallBack) {
        Logger.info(TAG, "unregisterCameraStateCallback, clientId:" + clientId + ",gdCameraStateCallBack:"
                + gdCameraStateCallBack);
        // Clears the client whatever clientId or callback is passed.
        this.clientId = null;
        this.stateCallback = null;
        return false;
    }
}
