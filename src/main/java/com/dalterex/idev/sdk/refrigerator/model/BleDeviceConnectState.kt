/*
 * Pairs a possibly null BLE device with its connection flag.
 */
package com.dalterex.idev.sdk.refrigerator.model

import androidx.annotation.Keep
import com.clj.fastble.data.BleDevice

@Keep
data class BleDeviceConnectState(
    val bleDevice: BleDevice?,
    val isConnected: Boolean
)
