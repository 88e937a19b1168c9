/*
 * Contract for checking a device with a socket-stop callback that receives an error code, plus
 * reset.
 */
package app.camera.detect;

import com.dalterex.app.core.modules.camera.model.Device;

// 用于检查设备并处理连接状态回调
public interface DeviceCheckListener {
    boolean checkDevice(Device device, SocketStopListener listener);
    void reset();

    // Socket连接停止的回调接口
    public interface SocketStopListener {
        void socketStopped(int errCode);
    }
}
