/*
 * Exposes one refrigerator's settings through LiveDataBus channels for the current BLE device, its
 * state and a user-given name. The public views are the same LiveData objects as the private ones,
 * with keepAlive applied once on first access. updateTempUnit and reset each follow the same path:
 * show loading, write a command to the current device, suspend for the reply, publish the parsed
 * state, then hide loading. Both do nothing when no device is set.
 */
package app.refrigerator.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel
import app.ble.command.BleCommand
import app.context.AppContextHolder.keepAlive
import app.log3.AppLogger
import app.log3.set
import com.clj.fastble.data.BleDevice
import com.dalterex.idev.sdk.base.util.LiveDataBus
import com.dalterex.idev.sdk.refrigerator.manager.RefrigeratorBleManager
import com.dalterex.idev.sdk.refrigerator.model.RefrigeratorState

class RefrigeratorSettingViewModel : BaseViewModel() {

    private val deviceLazy = lazy { LiveDataBus.with<BleDevice>("cur_ble_device") }
    private val stateLazy = lazy { LiveDataBus.with<RefrigeratorState>("ref_state") }
    /**
     * stateView is the same object as stateLive; it only narrows the type to read-only LiveData.
     */
    private val stateViewLazy = lazy { stateLive.also { it.keepAlive() } }

    private val devicePairLazy = lazy {
        LiveDataBus.with<Pair<String, BleDevice?>>(
            "device_name_for_user"
        )
    }
    private val devicePairViewLazy = lazy { devicePairLive.also { it.keepAlive() } }


    val devicePairView: LiveData<Pair<String, BleDevice?>> get() = devicePairViewLazy.value

    val stateView: LiveData<RefrigeratorState> get() = stateViewLazy.value


    val deviceLive: MutableLiveData<BleDevice> get() = deviceLazy.value

    private val devicePairLive: MutableLiveData<Pair<String, BleDevice?>> get() = devicePairLazy.value

    private val stateLive: MutableLiveData<RefrigeratorState> get() = stateLazy.value

    val currentDevice: BleDevice?
        get() = deviceLive.value

    /**
     * Uses the user-given name first, then the BLE device's own name, and otherwise an empty
     * string.
     */
    val deviceName: String
        get() = devicePairLive.value?.first ?: currentDevice?.name ?: ""

    fun setDeviceName(deviceNameForUser: String) {
        // Captures the device current at call time, so a later device change leaves the stored
        // pair holding the old device.
        devicePairLive.set(deviceNameForUser to currentDevice)
    }

    // Converts a temperature to the other unit; unit 0 converts Celsius to Fahrenheit
    private fun toDisplayUnit(temp: Int): Int {
        val state = stateLive.value
        // A missing state also takes the Fahrenheit-to-Celsius branch.
        return if (state != null && state.unit == 0) {
            celsiusToFahrenheit(temp)
        } else
            fahrenheitToCelsius(temp)
    }


    fun updateTempUnit(unit: Int) {
        currentDevice?.let { device ->
            showLoading()
            executeSuspend {
                runCatching {
                    stateLive.value?.let { state ->
                        if (unit == state.unit) return@runCatching
                        // The temperatures are converted while stateLive still holds the old unit,
                        // because toDisplayUnit picks its direction from that unit.
                        val newState = state.copy(
                            unit = unit,
                            leftSetTemp = toDisplayUnit(state.leftSetTemp),
                            leftRealTemp = toDisplayUnit(state.leftRealTemp),
                            rightSetTemp = toDisplayUnit(state.rightSetTemp),
                            rightRealTemp = toDisplayUnit(state.rightRealTemp)
                        )
                        // Sends the converted state's parameters. stateLive changes only if the
                        // reply is non-null and parses; otherwise the old state and unit stay.
                        val rsp = RefrigeratorBleManager.writeAndWaitRsp(
                            device,
                            BleCommand.WriteCommand(newState.setParams).data
                        )
                        AppLogger.info(TAG, rsp.toString())
                        rsp?.parse2RefState()?.let(stateLive::set)
                    }
                }
                // This call is outside runCatching, so loading still ends after a failed write, a
                // missing state or an unchanged unit.
                hideLoading()
            }
        }
    }

    fun reset() {
        currentDevice?.let { device ->
            showLoading()
            executeSuspend {
                runCatching {
                    // The stop command's reply, once parsed, replaces the whole state.
                    val rsp = RefrigeratorBleManager.writeAndWaitRsp(
                        device,
                        BleCommand.StopCommand.INSTANCE.data
                    )
                    AppLogger.info(TAG, rsp.toString())
                    rsp?.parse2RefState()?.let(stateLive::set)
                }
                hideLoading()
            }
        }
    }

    /**
     * Both conversions truncate toward zero: 4 °C becomes 39.2 and then 39 °F, and 39 °F becomes
     * 3.88 and then 3 °C, so converting there and back can lose a degree.
     */
    private fun celsiusToFahrenheit(celsius: Int) = (celsius * 1.8f + 32).toInt()
    private fun fahrenheitToCelsius(fahrenheit: Int) = ((fahrenheit - 32) / 1.8f).toInt()
}
