package app.ar.camera;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;

import com.autonavi.amapauto.gdarcameraservice.IGDCameraService;
import com.autonavi.amapauto.gdarcameraservice.IGDCameraStateCallBack;
import com.autonavi.amapauto.gdarcameraservice.SharedMemUtils;
import com.autonavi.amapauto.gdarcameraservice.model.ArCameraOpenResultParam;
import com.dalterex.app.core.libs.arnavi.GDArCameraService;
import com.dalterex.app.core.modules.AppStart;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.service.CameraService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A map app (the head unit's) binds the AR camera service and reads the frames it shares. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ArCameraServiceTest {

    /** The head unit's side: keeps what the service hands over. */
    static class MapClient extends IGDCameraStateCallBack.Stub {
        ParcelFileDescriptor memory;
        ArCameraOpenResultParam param;
        int disconnects;

        @Override public void onConnected() { }
        @Override public void onDisconnected() { disconnects++; }
        @Override public void onOpened(ParcelFileDescriptor memory, ArCameraOpenResultParam param, String name) {
            this.memory = memory;
            this.param = param;
        }
        @Override public void onClosed(int code, String message) { }
    }

    @Test
    public void aBoundMapAppReceivesTheFrames() throws Exception {
        AppStart.start();
        IBinder binder = Robolectric.buildService(GDArCameraService.class).create().get()
                .onBind(new Intent("com.autonavi.amapauto.gdarcameraservice"));
        IGDCameraService service = IGDCameraService.Stub.asInterface(binder);
        MapClient map = new MapClient();
        assertTrue(service.registerCameraStateCallback("amap", map));
        assertEquals(640, service.getRecommendSize("amap").getWidth());

        // the RTSP decoder hands its frames to the binder the camera service holds
        CameraService cameras = DalterexSDK.getModule(CameraService.class);
        // an earlier stream was planar YUV (format 0); this one is not, so its planes stay as sent
        cameras.arCameraBinder.onFrameInfo(64, 48, 0, 0);
        cameras.arCameraBinder.onFrameInfo(64, 48, 21, 0);
        assertNotNull(map.memory);
        assertEquals(64, map.param.imageWidth);
        assertEquals(64 * 48 * 2, map.param.imageSize);
        assertTrue(service.isCameraOpened("amap"));

        byte[] frame = new byte[64 * 48 * 2];
        for (int i = 0; i < frame.length; i++) {
            frame[i] = (byte) (i / 64);
        }
        byte[] sent = frame.clone();
        cameras.arCameraBinder.onData(frame, frame.length);

        // read the region handed to the map app (Robolectric's ParcelFileDescriptor.dup copies the
        // file instead of sharing it, so the map's descriptor can't see later writes here)
        byte[] header = new byte[SharedMemUtils.HEADER_SIZE];
        byte[] image = new byte[frame.length];
        cameras.arCameraBinder.sharedMemory.readBytes(header, 0, 0, header.length);
        cameras.arCameraBinder.sharedMemory.readBytes(image, SharedMemUtils.HEADER_SIZE, 0, image.length);
        assertTrue(SharedMemUtils.canRead(header));
        assertArrayEquals(sent, image);

        // a disconnect after the map app left reaches nobody
        service.unregisterCameraStateCallback("amap", map);
        cameras.arCameraBinder.onDeviceDisconnected(null);
        assertEquals(0, map.disconnects);
    }
}
