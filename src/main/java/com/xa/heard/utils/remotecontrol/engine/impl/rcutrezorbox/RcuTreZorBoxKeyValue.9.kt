package com.xa.heard.utils.remotecontrol.engine.impl.rcutrezorbox

import com.xa.heard.utils.remotecontrol.engine.RemoteControlKeyValueInterface

/**
 * Each subclass repeats its code in three forms: keyCode equals the KEY constant and the number
 * written in akc, and hid pairs 0x07 with a second code. Editing one default without the others
 * leaves a key whose fields disagree.
 */
sealed class RcuTreZorBoxKeyValue(
    open val keyCode: Int,
    open val akc: String,
    open val hid: String,
    open val rowIndex: Int,
    open val cowIndex: Int,
    open val printing: String,
    open val isShortPress: Boolean
):
    RemoteControlKeyValueInterface {
    /**
     * Only isShortPress has no default, so callers must say whether the press was short; the other
     * fields fall back to this key's defaults.
     */
    data class BKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x001e",
        override val hid: String = "0x07 0x0005",
        override val rowIndex: Int = 12,
        override val cowIndex: Int = 2,
        override val printing: String = "B",
        override val isShortPress: Boolean
    ) : RcuTreZorBoxKeyValue(keyCode,akc,hid,rowIndex,cowIndex,printing,isShortPress) {
        companion object {
            /**
             * Matches the akc default "0x001e", so KEY can be compared with keyCode without
             * parsing the string.
             */
            const val KEY = 0X001E
        }
    }

    /**
     * printing holds the label shown for this key, here a CJK character instead of a Latin letter.
     */
    data class CorrectKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x000b",
        override val hid: String = "0x07 0x0021",
        override val rowIndex: Int = 12,
        override val cowIndex: Int = 3,
        override val printing: String = "对",
        override val isShortPress: Boolean
    ) : RcuTreZorBoxKeyValue(keyCode,akc,hid,rowIndex,cowIndex,printing,isShortPress) {
        companion object {
            const val KEY = 0X000B
        }
    }

    data class CKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x001f",
        override val hid: String = "0x07 0x0006",
        override val rowIndex: Int = 13,
        override val cowIndex: Int = 1,
        override val printing: String = "C",
        override val isShortPress: Boolean
    ) : RcuTreZorBoxKeyValue(keyCode,akc,hid,rowIndex,cowIndex,printing,isShortPress) {
        companion object {
            const val KEY = 0X001F
        }
    }

    data class DKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x0020",
        override val hid: String = "0x07 0x0007",
        override val rowIndex: Int = 13,
        override val cowIndex: Int = 2,
        override val printing: String = "D",
        override val isShortPress: Boolean
    ) : RcuTreZorBoxKeyValue(keyCode,akc,hid,rowIndex,cowIndex,printing,isShortPress) {
        companion object {
            const val KEY = 0X0020
        }
    }
}
