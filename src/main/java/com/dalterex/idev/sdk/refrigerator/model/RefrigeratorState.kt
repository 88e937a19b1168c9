/*
 * Holds one decoded refrigerator status, built by BleProtocolData.parse2RefState. It derives
 * display strings and the allowed set-temperature range from the unit flag, where 0 means Celsius
 * and any other value Fahrenheit. setParams packs the writable fields back into bytes.
 */
package com.dalterex.idev.sdk.refrigerator.model

import androidx.annotation.Keep

@Keep
@Suppress("unused")
data class RefrigeratorState(
    val type: Int,
    val lock: Boolean,
    val powerOn: Boolean,
    val batteryProtect: Int,
    val workMode: Int,
    val unit: Int,
    val leftSetTemp: Int,
    val leftFixTempF1: Int,
    val leftFixTempF2: Int,
    val leftFixTempF3: Int,
    val leftRealTemp: Int,
    val rightSetTemp: Int,
    val rightFixTempF1: Int,
    val rightFixTempF2: Int,
    val rightFixTempF3: Int,
    val rightRealTemp: Int,
    val batteryState: Int,
    val voltage: String,
) {
    val unitStr: String
        get() = if (unit == 0) "℃" else "℉"

    val leftRealTemp_2: String
        get() = "$leftRealTemp $unitStr"

    val rightRealTemp_2: String
        get() = "$rightRealTemp $unitStr"

    val leftSetTemp_2: String
        get() = "$leftSetTemp $unitStr"

    val rightSetTemp_2: String
        get() = "$rightSetTemp $unitStr"

    val minTempStr: String
        get() = if (unit == 0) "-22 ℃" else "-8 ℉"

    val maxTempStr: String
        get() = if (unit == 0) "20 ℃" else "68 ℉"

    /**
     * Matches minTempStr and maxTempStr: -22 to 20 in Celsius and -8 to 68 in Fahrenheit.
     */
    val tempRange: Pair<Int, Int>
        get() = if (unit == 0) -22 to 20 else -8 to 68

    // a right real temperature of -128 means there is no right box
    val isSingleBox: Boolean
        get() = rightRealTemp == -128

    private fun Boolean.boolean2Byte(): Byte {
        return if (this) 1 else 0
    }

    /**
     * Packs 14 bytes in the order parse2RefState reads its params, but skips both real
     * temperatures, the battery and the version. Each Int keeps only its low 8 bits, and booleans
     * become 1 or 0.
     */
    val setParams: ByteArray
        get() = byteArrayOf(
            type.toByte(), lock.boolean2Byte(), powerOn.boolean2Byte(), batteryProtect.toByte(),
            workMode.toByte(), unit.toByte(),
            leftSetTemp.toByte(), leftFixTempF1.toByte(), leftFixTempF2.toByte(), leftFixTempF3.toByte(),
            rightSetTemp.toByte(), rightFixTempF1.toByte(), rightFixTempF2.toByte(), rightFixTempF3.toByte()
        )
}
