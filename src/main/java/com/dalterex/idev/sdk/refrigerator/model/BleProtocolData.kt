/*
 * Models one frame of the refrigerator's BLE protocol: two 0xFE head bytes, a length byte, a
 * command byte, the params and a two-byte checksum. Incoming bytes go through parse, which keeps
 * the received bytes in rawData, and status frames are then unpacked with parse2RefState. Outgoing
 * frames are built by toDetailCommand, which adds the length and checksum unless rawData is
 * already set.
 */
package com.dalterex.idev.sdk.refrigerator.model

import androidx.annotation.Keep
import app.camera.command.NelloUtils

/**
 *
 * 0xFE 0xFE length command params checkSum
 *
 * length: params size + 3
 * checkSum: 2 bytes (high, low), sum of head, length, command and params
 *
 */
@Keep
@Suppress("unused")
data class BleProtocolData(
    val head: ByteArray = byteArrayOf(0xFE.toByte(), 0xFE.toByte()),
    val command: Byte = 0,
    val commandParams: ByteArray = byteArrayOf(),
    val rawData: ByteArray? = null
) {
    companion object {
        /**
         * Returns null when the first two bytes are not 0xFE. If reading the frame throws, for
         * example because it is shorter than four bytes, or the length byte is below 3 or points
         * past the end, it returns command 0, empty params and only rawData set. The trailing
         * checksum is never read.
         */
        fun parse(byteArray: ByteArray): BleProtocolData? {
            return runCatching {
                if (
                    byteArray[0] == 0xFE.toByte() &&
                    byteArray[1] == 0xFE.toByte()
                ) {
                    val length = byteArray[2]
                    val command = byteArray[3]
                    // Takes length minus 3 bytes starting at index 4. For example, length 22 gives
                    // 19 params at indices 4 to 22, which is the count parse2RefState reads.
                    val params = byteArray.copyOfRange(4, 4 + length - 3)
                    BleProtocolData(command = command, commandParams = params, rawData = byteArray)
                } else {
                    null
                }
            }.getOrDefault(BleProtocolData(rawData = byteArray))
        }
    }

    /**
     * Arrays are compared by content, because the data class defaults would compare ByteArray
     * fields by reference. hashCode uses content hashes to stay consistent with this.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BleProtocolData

        if (!head.contentEquals(other.head)) return false
        if (command != other.command) return false
        if (!commandParams.contentEquals(other.commandParams)) return false
        if (rawData != null) {
            if (other.rawData == null) return false
            if (!rawData.contentEquals(other.rawData)) return false
        } else if (other.rawData != null) return false

        return true
    }

    override fun hashCode(): Int {
        var result = head.contentHashCode()
        result = 31 * result + command
        result = 31 * result + commandParams.contentHashCode()
        result = 31 * result + (rawData?.contentHashCode() ?: 0)
        return result
    }

    /**
     *
     * 0.   type:
     * 1.   lock:
     * 2.   powerOn:
     * 3.   battery_protect:
     * 4.   work model:
     * 5.   unit:
     * 6.   left set
     * 7.   f1
     * 8.   f2
     * 9.   f3
     * 10.  left temp
     * 11.  right set
     * 12.  r f1
     * 13.  r f2
     * 14.  r f3
     * 15.  r temp
     * 16.  battery
     * 17.  main version
     * 18.  sub version
     */
    fun parse2RefState(): RefrigeratorState {
        // Needs at least 19 params, or an index out of bounds exception is thrown. Fields 0 to 16
        // stay signed so negative temperatures come through, for example 0xEA reads as -22.
        val b0 = commandParams[0]   //type
        val b1 = commandParams[1].toInt() == 1   //lock
        val b2 = commandParams[2].toInt() == 1   //powerOn
        val b3 = commandParams[3]   //battery_protect
        val b4 = commandParams[4]
        val b5 = commandParams[5]
        val b6 = commandParams[6]
        val b7 = commandParams[7]
        val b8 = commandParams[8]
        val b9 = commandParams[9]
        val b10 = commandParams[10]
        val b11 = commandParams[11]
        val b12 = commandParams[12]
        val b13 = commandParams[13]
        val b14 = commandParams[14]
        val b15 = commandParams[15]
        val b16 = commandParams[16]

        // The version bytes are read unsigned and joined as main.sub, so 1 and 200 give "1.200",
        // which is stored in the voltage field.
        val mainVersion = commandParams[17].toUByte().toInt()
        val subVersion = commandParams[18].toUByte().toInt()

        return RefrigeratorState(
            b0.toInt(), b1, b2, b3.toInt(),
            b4.toInt(), b5.toInt(), b6.toInt(),
            b7.toInt(), b8.toInt(), b9.toInt(), b10.toInt(), b11.toInt(), b12.toInt(),
            b13.toInt(), b14.toInt(), b15.toInt(), b16.toInt(), "$mainVersion.$subVersion"
        )
    }

    fun toDetailCommand(): ByteArray {
        val len = (3 + commandParams.size).toByte()
        // Head and params are summed as unsigned bytes, while len and command are added as signed
        // Byte values. Example: command 1 with no params gives 254+254+3+1 = 512, sent as 0x02
        // 0x00.
        val checkSum = head.map {
            it.toUByte().toInt()
        }.sum() + len + command + commandParams.map {
            it.toUByte().toInt()
        }.sum()

        // A frame that came from parse is returned unchanged, so the checksum computed above only
        // ends up in frames that are built here.
        val out = rawData ?: byteArrayOf(
            *head,
            len,
            command,
            *commandParams,
            (checkSum shr 8).toByte(),
            checkSum.toByte()
        )

        return out
    }

    fun toDetailCommandHex(): String? {
        return rawData?.let { NelloUtils.bytesToHex(it) } ?: NelloUtils.bytesToHex(toDetailCommand())
    }

    override fun toString(): String {
        return "BleProtocolData(head=${NelloUtils.bytesToHex(head)}, command=$command, commandParams=${NelloUtils.bytesToHex(commandParams)}, rawData=${rawData?.let { NelloUtils.bytesToHex(it) }})"
    }

}
