/*
 * Drives the screen for a Bluetooth LE refrigerator: it finds and connects the device, reads its
 * state, and sends commands that change lock, power, save mode, battery protection and the two box
 * temperatures. The current device, the connection state, the refrigerator state and the
 * user-given device name live on LiveDataBus channels under string keys and are exposed as
 * LiveData. The bind result and warning actions go out through StateBus instances. Most command
 * methods share one `job` slot: each cancels the previous job, waits 200 ms if there was one, and
 * clears the slot only if it still holds its own job. The polling timer re-queries the device
 * every two seconds, but only while that slot is empty.
 */
package app.refrigerator.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.ext.track
import app.base.viewmodel.BaseViewModel
import app.ble.command.BleCommand
import app.log3.AppLogger
import app.log3.LiveDataUtils
import app.log3.StateBus
import com.clj.fastble.data.BleDevice
import com.dalterex.idev.sdk.base.util.LiveDataBus
import com.dalterex.idev.sdk.refrigerator.manager.RefrigeratorBleManager
import com.dalterex.idev.sdk.refrigerator.model.BleDeviceConnectState
import com.dalterex.idev.sdk.refrigerator.model.RefrigeratorState
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlin.coroutines.coroutineContext
import java.util.Timer
import java.util.TimerTask

class RefrigeratorHomeViewModel : BaseViewModel() {
    private var connectedDevice: BleDevice? = null
    /**
     * Holds the latest state query or command coroutine; it is null when none is pending, and
     * polling checks this.
     */
    private var job: Job? = null
    private var pollTimer: Timer? = null
    private val boolState by lazy { StateBus<Boolean>() }
    val boolLive: LiveData<Boolean> by lazy { boolState.track() }
    /**
     * Starts as true, so the screen begins in the loading state until something sets it to false.
     */
    val loading = MutableLiveData(true)

    private val refStateBus by lazy {
        LiveDataBus.with<RefrigeratorState>("ref_state")
    }
    val refStateLive: LiveData<RefrigeratorState> by lazy { refStateBus.track() }

    private val connectStateBus by lazy {
        LiveDataBus.with<BleDeviceConnectState>("ble_device_connect_state")
    }

    private val deviceBus by lazy {
        LiveDataBus.with<BleDevice?>("cur_ble_device")
    }
    val deviceLive: LiveData<BleDevice?> by lazy { deviceBus.track() }
    fun getCurrentDevice() = deviceBus.value
    private val deviceNameBus by lazy {
        LiveDataBus.with<Pair<String?, BleDevice?>>("device_name_for_user")
    }
    /**
     * Falls back in order: the user-set name, then the device's own name, then an empty string.
     */
    fun getDeviceName() = deviceNameBus.value?.first ?: getCurrentDevice()?.name ?: ""

    val deviceNameLive: LiveData<Pair<String?, BleDevice?>> by lazy { deviceNameBus.track() }

    /**
     * Sends the reset command and waits up to 2000 ms for a reply. It does not use the shared
     * `job` slot, so other commands neither cancel it nor wait for it.
     */
    fun requestBind() {
        //设备绑定
        AppLogger.w(TAG, "requestBind ${getCurrentDevice()}")
        val device = getCurrentDevice() ?: return
        showLoading()
        executeSuspend(block = {
            runCatching {
                val rsp = RefrigeratorBleManager.writeAndWaitRsp(
                    device,
                    BleCommand.ResetCommand.INSTANCE.data,
                    2000L
                )
                // Binding counts as successful only when the first response parameter is 0x01. A
                // null response or null parameters gives false. An empty parameter array throws,
                // which takes the onFailure path.
                rsp?.commandParams?.let {
                    it[0] == 0x01.toByte()   //true表示绑定成功
                } ?: false
            }.onFailure {
                AppLogger.e(TAG, Log.getStackTraceString(it))
                hideLoading()
                LiveDataUtils.setValue(boolState, it is TimeoutCancellationException)
            }.onSuccess {
                LiveDataUtils.setValue(boolState, it)
                hideLoading()
            }
        })
    }

    private val actionState by lazy { StateBus<UiAction>() }
    val actionLive: LiveData<UiAction> by lazy { actionState.track() }

    /**
     * Reads as false while no refrigerator state is known. The guards in the command methods then
     * let the call through, and the call itself writes nothing because the state is null.
     */
    val isLocked: Boolean
        get() = refStateBus.value?.lock ?: false

    val isPoweredOff: Boolean
        get() = refStateBus.value?.let { !it.powerOn } ?: false

    fun requestQuerySetting(showLoading: Boolean = true) {
        //查询设备设置
        val device = getCurrentDevice() ?: return
        if (showLoading) showLoading()
        // Cancelling first keeps a single query or command in flight. The 200 ms pause gives the
        // cancelled exchange time to settle before the next write.
        val jobAlive = cancelJob() //任务存活时，增加延迟发送
        job = executeSuspend(block = {
            if (jobAlive) delay(200L)
            runCatching {
                //请求设备状态
                val rsp = RefrigeratorBleManager.writeAndWaitRsp(
                    device,
                    BleCommand.StartCommand.INSTANCE.data
                )
                AppLogger.w(TAG, rsp.toString())
                // Only a response that parses to a state updates the bus. Failures are caught by
                // runCatching and dropped, so the loading flag is still cleared afterwards.
                rsp?.parse2RefState()?.let {
                    LiveDataUtils.setValue(refStateBus, it)
                }
            }
            if (job == coroutineContext[Job]) job = null
            if (showLoading) hideLoading()
        })
    }

    /**
     * Example: the cached state is connected to "FRIDGE01" and siliconName is "fridge01". The
     * names match ignoring case, so the device is published at once with no scan.
     */
    fun scanAndConnect(needLoading: Boolean = false, siliconName: String? = null) {
        val bleDevice = connectStateBus.value?.bleDevice
        val cachedState = connectStateBus.value
        // 如果当前检测到连接的设备，是硅胶名称一致的
        // 同时如果当前硅胶名称不为空的话，直接使用当前的设备，不用在扫描查找
        if (cachedState?.isConnected == true &&
            !siliconName.isNullOrEmpty() && bleDevice != null && bleDevice.name?.equals(
                siliconName,
                true
            ) == true
        ) {
            LiveDataUtils.setValue(deviceBus, bleDevice)
            return
        }

        if (needLoading) showLoading()
        executeSuspend(block = {
            runCatching {
                //断开连接
                val currentState = connectStateBus.value
                // An existing connection is dropped and followed by a one-second pause before
                // scanning, so the new scan does not start while the old link is still closing.
                if (currentState?.isConnected == true && currentState.bleDevice != null) {
                    AppLogger.w(TAG, "scanAndConnect disconnect first.")
                    RefrigeratorBleManager.disConnect(currentState.bleDevice)
                    delay(1000L)
                }
                RefrigeratorBleManager.scanAndConnect(siliconName)
            }.onFailure {
                if (needLoading) hideLoading()
                AppLogger.e(TAG, it.toString())
            }.onSuccess {
                // connectedDevice keeps the last non-null result. deviceBus, however, receives the
                // result even when it is null.
                if (it != null) connectedDevice = it
                if (needLoading) hideLoading()
                LiveDataUtils.setValue(deviceBus, it)
            }
        })
    }

    fun hideLoading2() {
        // Writes only when the value differs, so observers get no repeated emission of the same
        // flag.
        if (loading.value != false)
            LiveDataUtils.setValue(loading, false)
    }

    fun showLoading2() {
        if (loading.value != true)
            LiveDataUtils.setValue(loading, true)
    }

    /**
     * Any earlier timer is cancelled first, so at most one timer stays referenced. The first run
     * is immediate, then one every 2000 ms, on the timer's own thread.
     */
    fun startPolling() {
        pollTimer?.cancel()
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                // A tick is skipped while a command or query is pending, so polling never cancels
                // a user action through cancelJob.
                if (job == null)
                    requestQuerySetting(false)
                else AppLogger.w(TAG, "cur Job != null, do not query setting now.")
            }
        }, 0L, 2 * 1000L)
        pollTimer = timer
    }

    fun stopPolling() {
        pollTimer?.cancel()
        pollTimer = null
    }

    /**
     * Only the power-off state blocks this action. A locked device must still accept the lock
     * toggle so it can be unlocked.
     */
    fun switchLockState() {
        //锁屏键
        val device = getCurrentDevice() ?: return
        if (isPoweredOff) {
            LiveDataUtils.setValue(actionState, UiAction.PowerOffWarning)
            return
        }
        showLoading()
        val isJobNotNull = cancelJob()
        job = executeSuspend(block = {
            if (isJobNotNull) delay(200L)
            runCatching {
                val current = refStateBus.value ?: return@runCatching null
                // The whole current state is copied with only the flag flipped, so the write sends
                // every other setting unchanged.
                val targetState = current.copy(lock = !current.lock)
                val rsp = RefrigeratorBleManager.writeAndWaitRsp(
                    device,
                    BleCommand.WriteCommand(targetState.setParams).data
                )
                AppLogger.w(TAG, rsp.toString())
                rsp?.parse2RefState()?.let {
                    LiveDataUtils.setValue(refStateBus, it)
                }
            }
            if (job == coroutineContext[Job]) job = null
            hideLoading()
        })
    }

    fun switchPowerState() {
        //电源按钮
        val device = getCurrentDevice() ?: return
        // Power toggling is blocked only by the lock, not by the power state, so a powered-off
        // device can be turned back on.
        if (isLocked) {
            LiveDataUtils.setValue(actionState, UiAction.LockedWarning)
            return
        }
        showLoading()
        val jobAlive = cancelJob()
        job = executeSuspend(block = {
            if (jobAlive) delay(200L)
            runCatching {
                val current = refStateBus.value ?: return@runCatching null
                val targetState = current.copy(powerOn = !current.powerOn)
                val rsp = RefrigeratorBleManager.writeAndWaitRsp(
                    device,
                    BleCommand.WriteCommand(targetState.setParams).data
                )
                AppLogger.w(TAG, rsp.toString())
                rsp?.parse2RefState()?.let {
                    LiveDataUtils.setValue(refStateBus, it)
                }
            }
            if (job == coroutineContext[Job]) job = null
            hideLoading()
        })
    }

    fun switchSaveState() {
        //省电按钮
        val device = getCurrentDevice() ?: return
        // Power-off is checked before the lock, so a device that is both off and locked shows
        // PowerOffWarning.
        if (isPoweredOff) {
            LiveDataUtils.setValue(actionState, UiAction.PowerOffWarning)
            return
        }
        if (isLocked) {
            LiveDataUtils.setValue(actionState, UiAction.LockedWarning)
            return
        }
        showLoading()
        val jobAlive = cancelJob()
        job = executeSuspend(block = {
            if (jobAlive) delay(200L)
            runCatching {
                val current = refStateBus.value ?: return@runCatching null
                // Any value other than 0 maps to 0. For example, workMode 2 becomes 0, and 0
                // becomes 1.
                val targetWorkMode = if (current.workMode == 0) 1 else 0
                val targetState = current.copy(workMode = targetWorkMode)
                val rsp = RefrigeratorBleManager.writeAndWaitRsp(
                    device,
                    BleCommand.WriteCommand(targetState.setParams).data
                )
                AppLogger.w(TAG, rsp.toString())
                rsp?.parse2RefState()?.let {
                    LiveDataUtils.setValue(refStateBus, it)
                }
            }
            if (job == coroutineContext[Job]) job = null
            hideLoading()
        })
    }

    fun updateBatteryProtect(targetBatteryVolume: Int) {
        val device = getCurrentDevice() ?: return
        if (isPoweredOff) {
            LiveDataUtils.setValue(actionState, UiAction.PowerOffWarning)
            return
        }
        if (isLocked) {
            LiveDataUtils.setValue(actionState, UiAction.LockedWarning)
            return
        }
        showLoading()
        val needDelay = cancelJob()
        job = executeSuspend(block = {
            if (needDelay) delay(200L)
            runCatching {
                val current = refStateBus.value ?: return@runCatching null
                // When the target equals the current value, no command is sent. For example, with
                // batteryProtect 2 and a target of 2, the call only clears the job and the loading
                // flag.
                if (targetBatteryVolume == current.batteryProtect) return@runCatching Unit
                val targetState = current.copy(batteryProtect = targetBatteryVolume)
                val rsp = RefrigeratorBleManager.writeAndWaitRsp(
                    device,
                    BleCommand.WriteCommand(targetState.setParams).data
                )
                AppLogger.w(TAG, rsp.toString())
                rsp?.parse2RefState()?.let {
                    LiveDataUtils.setValue(refStateBus, it)
                }
                Unit
            }
            if (job == coroutineContext[Job]) job = null
            hideLoading()
        })
    }

    fun updateDeviceName(value: String) {
        // The device half of the pair is null. getDeviceName reads only the name half.
        LiveDataUtils.setValue(deviceNameBus, value to null)
    }

    /**
     * The temperature goes out as one byte, keeping the low 8 bits. For example, -18 becomes 0xEE,
     * and 300 becomes 44.
     */
    fun updateLeftTemp(leftTemp: Int) {
        val device = getCurrentDevice() ?: return
        if (isPoweredOff) {
            LiveDataUtils.setValue(actionState, UiAction.PowerOffWarning)
            return
        }
        if (isLocked) {
            LiveDataUtils.setValue(actionState, UiAction.LockedWarning)
            return
        }
        showLoading()
        val needDelay = cancelJob()
        job = executeSuspend(block = {
            if (needDelay) delay(200L)
            runCatching {
                // Command 5 (ReadCommand) sets the left box's temperature, 6 (SetCommand) the right one's.
                val rsp = RefrigeratorBleManager.writeAndWaitRsp(
                    device,
                    BleCommand.ReadCommand(byteArrayOf(leftTemp.toByte())).data
                )
                AppLogger.w(TAG, rsp.toString())
                // The response is only logged. The local state takes the requested left
                // temperature once the write returns, whatever the reply holds.
                val curRefStateValue = refStateBus.value ?: return@runCatching null
                LiveDataUtils.setValue(refStateBus, curRefStateValue.copy(leftSetTemp = leftTemp))
            }
            if (job == coroutineContext[Job]) job = null
            hideLoading()
        })
    }

    fun updateRightTemp(rightTemp: Int) {
        val device = getCurrentDevice() ?: return
        if (isPoweredOff) {
            LiveDataUtils.setValue(actionState, UiAction.PowerOffWarning)
            return
        }
        if (isLocked) {
            LiveDataUtils.setValue(actionState, UiAction.LockedWarning)
            return
        }
        showLoading()
        val needDelay = cancelJob()
        job = executeSuspend(block = {
            if (needDelay) delay(200L)
            runCatching {
                // The right box goes through the same single-byte path as the left one, with the
                // same truncation of out-of-range values.
                val rsp = RefrigeratorBleManager.writeAndWaitRsp(
                    device,
                    BleCommand.SetCommand(byteArrayOf(rightTemp.toByte())).data
                )
                AppLogger.w(TAG, rsp.toString())
                // The requested temperature is applied only when a state is already known.
                // Otherwise the bus stays empty until the next query.
                val curRefStateValue = refStateBus.value ?: return@runCatching null
                LiveDataUtils.setValue(
                    refStateBus,
                    curRefStateValue.copy(
                        rightSetTemp = rightTemp
                    )
                )
            }
            if (job == coroutineContext[Job]) job = null
            hideLoading()
        })
    }

    // 取消当前任务，返回取消前是否存在任务
    private fun cancelJob(): Boolean {
        // The return value tells the caller whether to wait 200 ms before writing. Cancelling does
        // not clear the field; the new assignment replaces it.
        val jobAlive = job != null
        job?.cancel()
        return jobAlive
    }

    fun disconnect() {
        val device = getCurrentDevice() ?: return
        RefrigeratorBleManager.disConnect(device)
        // Clearing deviceBus makes getCurrentDevice return null, so every command method returns
        // early until a device is published again.
        LiveDataUtils.setValue(deviceBus, null)
    }

    /**
     * These values are one-shot signals sent through actionState to tell the screen why a command
     * was refused.
     */
    sealed class UiAction {
        object LockedWarning : UiAction()
        object PowerOffWarning : UiAction()
        object Idle : UiAction()
    }
}
