package com.xa.heard.utils.remotecontrol.engine.impl.zennetra

import com.xa.heard.utils.remotecontrol.engine.RemoteControlKeyValueInterface

/**
 * Key values of the learning remote: each one carries its key code, its akc and hid codes,
 * its row and column on the key grid, its label and whether it is a short press.
 */
sealed class ZenneTraKeyValue(
    open val keyCode: Int,
    open val akc: String,
    open val hid: String,
    open val rowIndex: Int,
    open val cowIndex: Int,
    open val printing: String,
    open val isShortPress: Boolean
) : RemoteControlKeyValueInterface {

    data class PrevKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x0015",
        override val hid: String = "0x07 0x0050",
        override val rowIndex: Int = 6,
        override val cowIndex: Int = 1,
        override val printing: String = "上一曲",
        override val isShortPress: Boolean
    ) : ZenneTraKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        companion object {
            const val KEY = 21
        }
    }

    data class OkKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x004b",
        override val hid: String = "0x07 0x0034",
        override val rowIndex: Int = 6,
        override val cowIndex: Int = 2,
        override val printing: String = "OK",
        override val isShortPress: Boolean
    ) : ZenneTraKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        companion object {
            const val KEY = 75
        }
    }

    data class NextKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x0016",
        override val hid: String = "0x07 0x004f",
        override val rowIndex: Int = 6,
        override val cowIndex: Int = 3,
        override val printing: String = "下一曲",
        override val isShortPress: Boolean
    ) : ZenneTraKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        companion object {
            const val KEY = 22
        }
    }

    data class VolumeDownKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x0019",
        override val hid: String = "0x0c 0x00ea",
        override val rowIndex: Int = 7,
        override val cowIndex: Int = 1,
        override val printing: String = "音量减",
        override val isShortPress: Boolean
    ) : ZenneTraKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        companion object {
            const val KEY = 25
        }
    }

}
