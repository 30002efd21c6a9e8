package com.xa.heard.utils.remotecontrol.engine.impl.zennetra

import com.xa.heard.utils.remotecontrol.engine.RemoteControlKeyValueInterface

/**
 * Sealed so every key value is one of the nested data classes; a `when` over this type must cover
 * them all. Each subclass passes its own properties up, so base and override always hold the same
 * values.
 */
sealed class ZenneTraKeyValue(
    open val keyCode: Int,
    open val akc: String,
    open val hid: String,
    open val rowIndex: Int,
    open val cowIndex: Int,
    open val printing: String,

    /**短按还是长按*/
    open val isShortPress:Boolean
) : RemoteControlKeyValueInterface {
    companion object {

    }

    /**
     *阅读
     */
    data class ReadKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x0086",
        override val hid: String = "0x07 0x003d",
        override val rowIndex: Int = 4,
        override val cowIndex: Int = 1,
        override val printing: String = "阅读",

        override val isShortPress: Boolean
    ) : ZenneTraKeyValue(
        keyCode,
        akc,
        hid,
        rowIndex,
        cowIndex,
        printing,
        isShortPress
    ) {
        /**
         * Each subclass's default keyCode equals KEY, and KEY matches the numeric value written in
         * its akc string, so 0x0086 pairs with "0x0086". Change both together or lookups by KEY
         * and by akc disagree.
         */
        companion object {
            const val KEY:Int = 0x0086
        }
    }

    /**
     *同步课文
     */
    data class SynchronizeTextKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x0087",
        override val hid: String = "0x07 0x003e",
        override val rowIndex: Int = 4,
        override val cowIndex: Int = 2,
        override val printing: String = "同步课文",

        override val isShortPress: Boolean
    ) : ZenneTraKeyValue(
        keyCode,
        akc,
        hid,
        rowIndex,
        cowIndex,
        printing,
        isShortPress
    ) {
        companion object {
            const val KEY:Int = 0x0087
        }
    }

    /**
     *新闻
     */
    data class NewsKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x0088",
        override val hid: String = "0x07 0x003f",
        override val rowIndex: Int = 4,
        override val cowIndex: Int = 3,
        override val printing: String = "新闻",

        override val isShortPress: Boolean
    ) : ZenneTraKeyValue(
        keyCode,
        akc,
        hid,
        rowIndex,
        cowIndex,
        printing,
        isShortPress
    ) {
        /**
         * rowIndex and cowIndex place the key on a grid; the three row 4 keys take columns 1 to 3.
         */
        companion object {
            const val KEY:Int = 0x0088
        }
    }

    /**
     *音量加
     */
    data class VolumeUpKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x0018",
        override val hid: String = "0x0c 0x00e9",
        override val rowIndex: Int = 5,
        override val cowIndex: Int = 1,
        override val printing: String = "音量加",

        override val isShortPress: Boolean
    ) : ZenneTraKeyValue(
        keyCode,
        akc,
        hid,
        rowIndex,
        cowIndex,
        printing,
        isShortPress
    ) {
        /**
         * isShortPress has no default, so every instance must say whether the press is short or
         * long.
         */
        companion object {
            const val KEY:Int = 0x0018
        }
    }
}
