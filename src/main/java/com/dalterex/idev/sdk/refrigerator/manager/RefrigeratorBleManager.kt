/*
 * Wraps the FastBle library so one app-wide object can scan for a refrigerator, connect to it, and
 * read and write one GATT service, with each step exposed as a suspend call. Every asynchronous
 * FastBle callback is bridged into a suspendCancellableCoroutine. Where several callbacks could
 * end the same call, an AtomicBoolean lets only the first of them resume it. Connect and
 * disconnect events are pushed into a shared LiveData. The BleDevice that scanAndConnect returns
 * is the handle that read, write, writeAndWaitRsp and disConnect take, so a scan and connect must
 * come first.
 */
package com.dalterex.idev.sdk.refrigerator.manager

import android.bluetooth.BluetoothGatt
import androidx.annotation.Keep
import androidx.lifecycle.MutableLiveData
import app.log3.AppLogger
import app.log3.LiveDataUtils
import app.context.AppContextHolder
import app.camera.command.NelloUtils
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleNotifyCallback
import com.clj.fastble.callback.BleReadCallback
import com.clj.fastble.callback.BleScanAndConnectCallback
import com.clj.fastble.callback.BleWriteCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.clj.fastble.scan.BleScanRuleConfig
import com.dalterex.idev.sdk.base.util.LiveDataBus
import com.dalterex.idev.sdk.refrigerator.model.BleDeviceConnectState
import com.dalterex.idev.sdk.refrigerator.model.BleProtocolData
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

@Keep
object RefrigeratorBleManager {
    /**
     * Service UUID used by every read, write and notify call below. The two characteristic UUIDs
     * that follow are looked up inside this service.
     */
    const val serverId = "00001234-0000-1000-8000-00805f9b34fb"
    const val writeCharacteristicId = "00001235-0000-1000-8000-00805f9b34fb"
    const val readCharacteristicId = "00001236-0000-1000-8000-00805f9b34fb"

    /**
     * Taken lazily from LiveDataBus under the key shown. scanAndConnect posts true here for an
     * accepted connection and false for each disconnect its callback reports.
     */
    val bleDeviceConnectStateLiveData: MutableLiveData<BleDeviceConnectState> by lazy {
        LiveDataBus.with("ble_device_connect_state")
    }

    val TAG = RefrigeratorBleManager::class.simpleName ?: ""

    /**
     * The FastBle singleton is initialised with the application context on first use, so the first
     * call to any method here runs init.
     */
    private val bleManager by lazy {
        BleManager.getInstance().apply {
            this.init(AppContextHolder.get())
        }
    }

    /**
     * Resumes with the connected device. Resumes with null when the scan cannot start or when the
     * device's name differs from deviceName. Throws IllegalStateException when the connection
     * fails or the scan ends with no result.
     */
    suspend fun scanAndConnect(deviceName: String? = null): BleDevice? =
        suspendCancellableCoroutine { continuation ->

            val atomicBoolean = AtomicBoolean(false)
            // One flag per call guards every resume below, because FastBle can report more than
            // one terminal event and resuming a continuation twice throws.
            val myBleScanRuleConfig = BleScanRuleConfig.Builder()
                .apply {
                    // The true argument turns on FastBle's fuzzy name matching for the given
                    // pattern. The scan stops after 3000 ms.
                    this.setDeviceName(true, "A1-")
                    this.setScanTimeOut(3000)
                }
                .build().also {
                    // initScanRule sets the rule on the shared manager, so the same rule stays in
                    // force for later scans.
                    bleManager.initScanRule(it)
                }

            AppLogger.info(TAG, "bleManager.scanAndConnect")
            bleManager.scanAndConnect(object : BleScanAndConnectCallback() {
                override fun onScanStarted(success: Boolean) {
                    AppLogger.info(TAG, "onScanStarted : $success")
                    // A scan that fails to start resumes with null rather than throwing.
                    if (!success && atomicBoolean.compareAndSet(false, true)) {
                        continuation.resume(null)
                    }
                }

                override fun onScanning(device: BleDevice?) {
                    AppLogger.info(TAG, "onScanning : $device")

                }

                override fun onConnectFail(device: BleDevice?, exception: BleException?) {
                    AppLogger.info(TAG, "onConnectFail : $device, ${IllegalStateException(exception?.toString())}")
                    if (atomicBoolean.compareAndSet(false, true)) {
                        continuation.resumeWithException(IllegalStateException(exception?.toString()))
                    }
                }

                override fun onConnectSuccess(
                    device: BleDevice?,
                    gatt: BluetoothGatt?,
                    status: Int
                ) {
                    AppLogger.info(
                        TAG,
                        "onConnectSuccess : bleDevice = $device, gatt = $gatt, status = $status"
                    )
                    val name = deviceName
                    // The name check ignores case, so deviceName "a1-fridge" accepts a device
                    // named "A1-FRIDGE". When deviceName is null or empty, whichever device
                    // connected is accepted.
                    if (name.isNullOrEmpty() || device?.name?.equals(name, true) == true) {
                        LiveDataUtils.setValue(bleDeviceConnectStateLiveData, BleDeviceConnectState(device, true))
                        if (atomicBoolean.compareAndSet(false, true)) {
                            continuation.resume(device)
                        }
                    } else {
                        // A device with the wrong name is disconnected before the call resumes
                        // with null, so its link is not left open.
                        device?.let { bleManager.disconnect(it) }
                        if (atomicBoolean.compareAndSet(false, true)) {
                            continuation.resume(null)
                        }
                    }

                }

                override fun onDisConnected(
                    isActiveDisConnected: Boolean,
                    device: BleDevice?,
                    gatt: BluetoothGatt?,
                    status: Int
                ) {
                    AppLogger.info(TAG, "onDisConnected : $isActiveDisConnected, $device, $gatt, $status")
                    // A disconnect only updates the LiveData and never resumes the continuation,
                    // so a drop after connecting does not touch the finished call.
                    LiveDataUtils.setValue(bleDeviceConnectStateLiveData, BleDeviceConnectState(device, false))
                }

                override fun onStartConnect() {
                    AppLogger.info(TAG, "onStartConnect")
                }

                override fun onScanFinished(bleDevice: BleDevice?) {
                    AppLogger.info(TAG, "onScanFinished : $bleDevice")
                    // A non-null device here means the scan found one and the connection attempt
                    // goes on. Only an empty scan ends the call at this point.
                    if (bleDevice == null && atomicBoolean.compareAndSet(false, true)) {
                        continuation.resumeWithException(IllegalStateException("no scan result found."))
                    }
                }
            })
        }

    /**
     * Reads the read characteristic once and resumes with its raw bytes, or throws
     * IllegalStateException on failure.
     */
    suspend fun read(bleDevice: BleDevice): ByteArray? =
        suspendCancellableCoroutine<ByteArray?> { continuation ->
            bleManager.read(
                bleDevice,
                serverId,
                readCharacteristicId,
                object : BleReadCallback() {
                    override fun onReadFailure(exception: BleException?) {
                        AppLogger.error(TAG, "onReadFailure $exception")
                        continuation.resumeWithException(IllegalStateException(exception?.toString()))
                    }

                    override fun onReadSuccess(data: ByteArray?) {
                        AppLogger.info(
                            TAG,
                            "onReadSuccess data = ${data?.let { NelloUtils.bytesToHex(it) }}"
                        )
                        continuation.resume(data)

                    }

                })
        }

    /**
     * FastBle may split data into several packets and call onWriteSuccess once per packet.
     * Resuming only when current equals total waits for the last packet: a write sent as 3 packets
     * reports 1/3 and 2/3, then resumes at 3/3.
     */
    suspend fun write(bleDevice: BleDevice, data: ByteArray): Boolean =
        suspendCancellableCoroutine<Boolean> { continuation ->
            bleManager.write(
                bleDevice,
                serverId,
                writeCharacteristicId,
                data,
                object : BleWriteCallback() {
                    override fun onWriteFailure(exception: BleException?) {
                        continuation.resumeWithException(IllegalStateException(exception?.toString()))

                    }

                    override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {
                        AppLogger.info(TAG, "onWriteSuccess current = $current, total = $total")
                        if (current == total && continuation.isActive) {
                            continuation.resume(true)
                        }
                    }

                })
        }

    /**
     * Turns on notifications for the read characteristic, then writes the bytes from
     * toDetailCommand. Resumes with the first frame whose command byte matches data.command,
     * joined together first if it arrives in pieces. withTimeout cancels the wait with
     * TimeoutCancellationException after timeoutMillis, which is 5000 ms by default.
     */
    suspend fun writeAndWaitRsp(
        bleDevice: BleDevice,
        data: BleProtocolData,
        timeoutMillis: Long = 5000
    ): BleProtocolData? =
        withTimeout(timeoutMillis) {
            suspendCancellableCoroutine { continuation ->
                val atomicBoolean = AtomicBoolean(false)

                bleManager.notify(
                    bleDevice,
                    serverId,
                    readCharacteristicId,
                    object : BleNotifyCallback() {
                        // partialData collects a frame that spans several notifications.
                        // headerComplete is false while a frame header has been seen and more
                        // bytes are expected.
                        private var partialData: ByteArray? = null
                        private var headerComplete: Boolean = true

                        override fun onCharacteristicChanged(value: ByteArray?) {
                            // A frame starts with two 0xFE bytes, then a length byte, then the
                            // command byte. The length counts the bytes after it, so a frame is
                            // whole when byte 2 equals size minus 3: a 10-byte notification needs
                            // byte 2 to be 7. A notification that is neither a matching start nor
                            // part of a pending frame is dropped.
                            if (value != null) {
                                // 检查是否是新的数据包起始
                                if (value.size >= 4 && value[0] == 0xFE.toByte() && value[1] == 0xFE.toByte() && value[3] == data.command) {
                                    // 这是新的数据包，检查长度
                                    if (value[2].toInt() and 0xFF == value.size - 3) {
                                        // 数据包完整，直接解析
                                        val result = BleProtocolData.parse(value)
                                        // Notifications are turned off once a matching frame is
                                        // complete, so this callback stops receiving data.
                                        bleManager.stopNotify(bleDevice, serverId, readCharacteristicId)
                                        AppLogger.info(TAG, "result onCharacteristicChanged data = ${NelloUtils.bytesToHex(value)}")
                                        if (atomicBoolean.compareAndSet(false, true)) {
                                            continuation.resume(result)
                                        }
                                    } else {
                                        // 数据包不完整，开始拼接
                                        headerComplete = false
                                        // A start frame that is too short is kept, and later
                                        // notifications are appended to it until the length in
                                        // byte 2 is reached.
                                        partialData = value
                                    }
                                } else if (!headerComplete) {
                                    // 这是后续数据包，拼接数据
                                    partialData = partialData?.plus(value)

                                    // Example: a first piece of 20 bytes whose byte 2 is 27 waits
                                    // for 10 more bytes. After the append the total is 30, and 30
                                    // minus 3 is 27, so the frame is complete.
                                    partialData?.let { completeData ->
                                        if (completeData.size >= 3 && completeData[2].toInt() and 0xFF == completeData.size - 3) {
                                            // 数据包完整，解析并完成操作
                                            val result = BleProtocolData.parse(completeData)

                                            bleManager.stopNotify(bleDevice, serverId, readCharacteristicId)
                                            AppLogger.info(TAG, "result onCharacteristicChanged data = ${NelloUtils.bytesToHex(completeData)}")

                                            if (atomicBoolean.compareAndSet(false, true)) {
                                                continuation.resume(result)
                                            }
                                            // Leaves reassembly mode, so further pieces are
                                            // ignored unless a new matching header arrives.
                                            headerComplete = true
                                        }
                                    }
                                }
                            }
                        }


                        override fun onNotifyFailure(exception: BleException?) {
                            AppLogger.info(TAG, "onNotifyFailure $exception")
                            // A failed subscription releases the notification and ends the call
                            // with IllegalStateException.
                            bleManager.stopNotify(bleDevice, serverId, readCharacteristicId)
                            if (atomicBoolean.compareAndSet(false, true)) {
                                continuation.resumeWithException(IllegalStateException(exception?.toString()))
                            }

                        }

                        override fun onNotifySuccess() {
                            AppLogger.info(TAG, "onNotifySuccess")
                        }

                    })


                // The notification is requested before the command is written so that the reply
                // can be received. The 200 ms pause runs on the calling thread before the write
                // starts.
                Thread.sleep(200)
                bleManager.write(bleDevice, serverId, writeCharacteristicId, data.toDetailCommand(), object : BleWriteCallback() {
                    override fun onWriteFailure(exception: BleException?) {
                        AppLogger.info(TAG, "onWriteFailure $exception")
                        // A failed write also stops notifications, so a callback for a call that
                        // has already failed does not stay registered.
                        bleManager.stopNotify(bleDevice, serverId, readCharacteristicId)
                        if (atomicBoolean.compareAndSet(false, true)) {
                            continuation.resumeWithException(IllegalStateException(exception?.toString()))
                        }

                    }

                    // A successful write does not end the call. Only a matching frame, a failure
                    // or the timeout does.
                    override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {
                        AppLogger.info(TAG, "onWriteSuccess current = $current, total = $total, justWrite = ${justWrite?.let { NelloUtils.bytesToHex(it) }}")

                        // 这里不需要处理成功逻辑
                    }
                })
            }
        }

    /**
     * Closes the connection of a device obtained from scanAndConnect through the shared FastBle
     * manager.
     */
    fun disConnect(bleDevice: BleDevice) {
        bleManager.disconnect(bleDevice)
    }
}
