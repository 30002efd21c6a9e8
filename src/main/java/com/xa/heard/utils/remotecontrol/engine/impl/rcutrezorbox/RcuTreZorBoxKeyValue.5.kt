package com.xa.heard.utils.remotecontrol.engine.impl.rcutrezorbox

import com.xa.heard.utils.remotecontrol.engine.RemoteControlKeyValueInterface

/**
 * @description: RCU-按键对照
 */
sealed class RcuTreZorBoxKeyValue(
    open val keyCode: Int,
    open val akc: String,
    open val hid: String,
    open val rowIndex: Int,
    open val cowIndex: Int,
    open val printing: String,
    open val isShortPress: Boolean
) : RemoteControlKeyValueInterface {
    /**
     * Empty companion, kept so extension functions can be declared on
     * RcuTreZorBoxKeyValue.Companion.
     */
    companion object

    /**
     * Each key repeats the parent's properties as overrides so the data class's equals, hashCode
     * and copy cover all of them, including isShortPress; two presses of the same key differ only
     * in that flag.
     */
    data class OkKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x004b",
        override val hid: String = "0x07 0x0034",
        override val rowIndex: Int = 6,
        override val cowIndex: Int = 2,
        override val printing: String = "OK",
        override val isShortPress: Boolean
    ) :
        RcuTreZorBoxKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        /**
         * keyCode defaults to KEY, so KEY is the value to match against a raw code before any
         * instance exists; isShortPress has no default and must always be supplied.
         */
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
    ) :
        RcuTreZorBoxKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        companion object {
            /**
             * KEY values must stay distinct across subclasses, or a code would match two keys.
             */
            const val KEY = 22
        }
    }


    /**
     * Its hid uses prefix 0x0c where the other keys use 0x07.
     */
    data class VolumeDownKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x0019",
        override val hid: String = "0x0c 0x00ea",
        override val rowIndex: Int = 7,
        override val cowIndex: Int = 1,
        override val printing: String = "音量减",
        override val isShortPress: Boolean
    ) :
        RcuTreZorBoxKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        companion object {
            const val KEY = 25
        }
    }

    data class TimerCloseKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x0044",
        override val hid: String = "0x07 0x0035",
        override val rowIndex: Int = 8,
        override val cowIndex: Int = 1,
        override val printing: String = "定时关闭",
        override val isShortPress: Boolean
    ) :
        RcuTreZorBoxKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        companion object {
            const val KEY = 68
        }
    }
}
