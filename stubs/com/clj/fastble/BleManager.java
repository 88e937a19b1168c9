// Stand-in for FastBle (com.clj.fastble, not served by the registry): only the members the project calls.
// There is no radio here: the BLE peripherals "in range" are stand-in devices added with addPeripheral;
// scanning finds them by name, writes reach them, and their notifications come back to the subscribers.
// As in FastBle, every callback is delivered on the main thread.
package com.clj.fastble;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleScanAndConnectCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BleManager {

    /** A device in range (stand-in only). */
    public interface Peripheral {
        String getName();

        String getMac();

        byte[] read(String serviceUuid, String characteristicUuid);

        void write(String serviceUuid, String characteristicUuid, byte[] data, Link link);
    }

    /** What a peripheral uses to notify its subscribed characteristics. */
    public interface Link {
        void notify(String serviceUuid, String characteristicUuid, byte[] value);
    }

    private static final BleManager INSTANCE = new BleManager();
    private static final List<Peripheral> peripherals = new CopyOnWriteArrayList<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, BleScanAndConnectCallback> connections = new ConcurrentHashMap<>();
    private final Map<String, BleNotifyCallback> notifies = new ConcurrentHashMap<>();
    private Application context;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public static void addPeripheral(Peripheral peripheral) {
        peripherals.add(peripheral);
    }

    public static void removePeripheral(Peripheral peripheral) {
        peripherals.remove(peripheral);
    }

    public void init(Application app) {
        this.context = app;
    }

    public void initScanRule(BleScanRuleConfig config) {
        this.scanRule = config;
    }

    private boolean matches(String name) {
        String[] names = scanRule.getDeviceNames();
        if (names == null || names.length == 0) return true;
        if (name == null) return false;
        for (String n : names) {
            if (scanRule.isFuzzy() ? name.contains(n) : name.equals(n)) return true;
        }
        return false;
    }

    public void scanAndConnect(BleScanAndConnectCallback callback) {
        main.post(() -> {
            callback.onScanStarted(true);
            for (Peripheral p : peripherals) {
                if (!matches(p.getName())) continue;
                BleDevice device = new BleDevice(p.getName(), p.getMac());
                callback.onScanning(device);
                callback.onScanFinished(device);
                callback.onStartConnect();
                connections.put(p.getMac(), callback);
                callback.onConnectSuccess(device, null, 0);
                return;
            }
            main.postDelayed(() -> callback.onScanFinished(null), scanRule.getScanTimeOut());
        });
    }

    private Peripheral connected(BleDevice device) {
        if (device == null || !connections.containsKey(device.getMac())) return null;
        for (Peripheral p : peripherals) {
            if (p.getMac().equals(device.getMac())) return p;
        }
        return null;
    }

    private static String key(BleDevice device, String service, String characteristic) {
        return device.getMac() + "/" + service + "/" + characteristic;
    }

    public void read(BleDevice device, String service, String characteristic, BleReadCallback callback) {
        Peripheral p = connected(device);
        main.post(() -> {
            if (p == null) callback.onReadFailure(new BleException(BleException.ERROR_CODE_OTHER, "this device not connect!"));
            else callback.onReadSuccess(p.read(service, characteristic));
        });
    }

    public void write(BleDevice device, String service, String characteristic, byte[] data, BleWriteCallback callback) {
        Peripheral p = connected(device);
        main.post(() -> {
            if (p == null) {
                callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "this device not connect!"));
                return;
            }
            callback.onWriteSuccess(1, 1, data);
            p.write(service, characteristic, data, (svc, chr, value) -> main.post(() -> {
                BleNotifyCallback n = notifies.get(key(device, svc, chr));
                if (n != null) n.onCharacteristicChanged(value);
            }));
        });
    }

    public void notify(BleDevice device, String service, String characteristic, BleNotifyCallback callback) {
        Peripheral p = connected(device);
        if (p != null) notifies.put(key(device, service, characteristic), callback);
        main.post(() -> {
            if (p == null) callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "this device not connect!"));
            else callback.onNotifySuccess();
        });
    }

    public boolean stopNotify(BleDevice device, String service, String characteristic) {
        return notifies.remove(key(device, service, characteristic)) != null;
    }

    public void disconnect(BleDevice device) {
        BleScanAndConnectCallback callback = connections.remove(device.getMac());
        notifies.keySet().removeIf(k -> k.startsWith(device.getMac() + "/"));
        if (callback != null) main.post(() -> callback.onDisConnected(true, device, null, 0));
    }
}
