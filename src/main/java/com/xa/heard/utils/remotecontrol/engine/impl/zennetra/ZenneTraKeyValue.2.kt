package com.xa.heard.utils.remotecontrol.engine.impl.zennetra

import com.xa.heard.utils.remotecontrol.engine.RemoteControlKeyValueInterface

// Key values of the Heard learn remote; each nested type carries its own default codes and position.
sealed class ZenneTraKeyValue(
    open val keyCode: Int,
    open val akc: String,
    open val hid: String,
    open val rowIndex: Int,
    open val cowIndex: Int,
    open val printing: String,
    open val isShortPress: Boolean,
) : RemoteControlKeyValueInterface {
    /**
     * Only isShortPress has no default, so each press must state it; every other field defaults to
     * this key's own code and grid slot. The constructor is internal, so instances can only be
     * made inside this module.
     */
    data class ChinaYouthEnglishNewspaperKeyValue internal constructor(
        override val keyCode: Int = KEY,
        override val akc: String = "0x0059",
        override val hid: String = "0x0c 0x00b4",
        override val rowIndex: Int = 2,
        override val cowIndex: Int = 2,
        override val printing: String = "中国少年英语报",
        override val isShortPress: Boolean,
    ): ZenneTraKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        /**
         * KEY is a compile-time constant; keyCode defaults to it, so 89 matches akc "0x0059" here,
         * and it can serve in a when branch without an instance.
         */
        companion object {
            const val KEY = 89
        }
    }

    /**
     * Row 3, column 1. This key shares row 3 with ScienceFictionWorldKeyValue, which takes column
     * 2.
     */
    data class ILoveLearningMathematicsKeyValue internal constructor(
        override val keyCode: Int = KEY,
        override val akc: String = "0x008c",
        override val hid: String = "0x07 0x0043",
        override val rowIndex: Int = 3,
        override val cowIndex: Int = 1,
        override val printing: String = "我爱学数学",
        override val isShortPress: Boolean,
    ): ZenneTraKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        companion object {
            /**
             * 140 equals akc "0x008c"; the next key goes on with 141 and "0x008d".
             */
            const val KEY = 140
        }
    }

    data class ScienceFictionWorldKeyValue internal constructor(
        override val keyCode: Int = KEY,
        override val akc: String = "0x008d",
        override val hid: String = "0x07 0x0044",
        override val rowIndex: Int = 3,
        override val cowIndex: Int = 2,
        override val printing: String = "科幻世界",
        override val isShortPress: Boolean,
    ): ZenneTraKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        companion object {
            const val KEY = 141
        }
    }
}
