package com.xa.heard.utils.remotecontrol.engine.impl.zennetra

import com.xa.heard.utils.remotecontrol.engine.RemoteControlKeyValueInterface

/**
 * Base for the learning-remote keys. Every subclass fixes all fields except isShortPress through
 * defaults, so a key is built from only the press type, and when-expressions over this sealed
 * class can be exhaustive.
 */
sealed class ZenneTraKeyValue(
    override val keyCode: Int,
    override val akc: String,
    override val hid: String,
    override val rowIndex: Int,
    override val cowIndex: Int,
    override val printing: String,
    override val isShortPress: Boolean
) : RemoteControlKeyValueInterface {

    /**
     * C  keyCode =31
     */
    data class CKeyValue(
        override val keyCode: Int = 31,
        override val akc: String = "0x001f",
        override val hid: String = "0x07 0x0006",
        override val rowIndex: Int = 10,
        override val cowIndex: Int = 3,
        override val printing: String = "C",
        override val isShortPress: Boolean
    ) : ZenneTraKeyValue(
        keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress
    ) {
        /**
         * KEY repeats the keyCode default so a raw code can be matched against this key without an
         * instance; change both together or lookups and built instances disagree.
         */
        companion object {
            const val KEY = 31
        }
    }

    /**
     * D  keyCode =32
     */
    data class DKeyValue(
        override val keyCode: Int = 32,
        override val akc: String = "0x0020",
        override val hid: String = "0x07 0x0007",
        override val rowIndex: Int = 11,
        override val cowIndex: Int = 3,
        override val printing: String = "D",
        override val isShortPress: Boolean
    ) : ZenneTraKeyValue(
        keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress
    ) {
        /**
         * Must equal the keyCode default of 32, as with the other keys.
         */
        companion object {
            const val KEY = 32
        }
    }

    /**
     * 错  keyCode =13
     */
    data class WrongKeyValue(
        override val keyCode: Int = 13,
        override val akc: String = "0x000d",
        override val hid: String = "0x07 0x0023",
        override val rowIndex: Int = 11,
        override val cowIndex: Int = 2,
        override val printing: String = "错",
        override val isShortPress: Boolean
    ) : ZenneTraKeyValue(
        keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress
    ) {
        /**
         * Must equal the keyCode default of 13; akc 0x000d is the same number written in hex.
         */
        companion object {
            const val KEY = 13
        }
    }

    /**
     * 对  keyCode =11
     */
    data class CorrectKeyValue(
        override val keyCode: Int = 11,
        override val akc: String = "0x000b",
        override val hid: String = "0x07 0x0021",
        override val rowIndex: Int = 10,
        override val cowIndex: Int = 2,
        override val printing: String = "对",
        override val isShortPress: Boolean
    ) : ZenneTraKeyValue(
        keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress
    ) {
        /**
         * Must equal the keyCode default of 11 (akc 0x000b). This key shares rowIndex 10 with C.
         */
        companion object {
            const val KEY = 11
        }
    }

}
