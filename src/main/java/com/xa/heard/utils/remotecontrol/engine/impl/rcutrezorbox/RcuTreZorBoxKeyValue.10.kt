package com.xa.heard.utils.remotecontrol.engine.impl.rcutrezorbox

import com.xa.heard.utils.remotecontrol.engine.RemoteControlKeyValueInterface

/**
 * Only isShortPress has no default in the subclasses; every other field is fixed per key, so an
 * instance differs only by press length.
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
     * Each key repeats its code in the companion KEY constant; keep KEY equal to the keyCode
     * default so lookups by constant match instances.
     */
    data class WrongKeyValue(
        override val keyCode: Int = 13,         //key
        override val akc: String = "0x000d",
        override val hid: String = "0x07 0x0023",
        override val rowIndex: Int = 13,        //行数
        override val cowIndex: Int = 3,         //列数
        override val printing: String = "错",    //印字
        override val isShortPress: Boolean
    ) : RcuTreZorBoxKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        companion object {
            const val KEY = 13
        }
    }

    /**
     * Digit keys 1 to 3 share row 14 and take columns 1 to 3 in order.
     */
    data class Num1KeyValue(
        override val keyCode: Int = 8,         //key
        override val akc: String = "0x0008",
        override val hid: String = "0x07 0x001e",
        override val rowIndex: Int = 14,        //行数
        override val cowIndex: Int = 1,         //列数
        override val printing: String = "1",    //印字
        override val isShortPress: Boolean
    ) : RcuTreZorBoxKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        companion object {
            const val KEY = 8
        }
    }

    data class Num2KeyValue(
        override val keyCode: Int = 9,         //key
        override val akc: String = "0x0009",
        override val hid: String = "0x07 0x001f",
        override val rowIndex: Int = 14,        //行数
        override val cowIndex: Int = 2,         //列数
        override val printing: String = "2",    //印字
        override val isShortPress: Boolean
    ) : RcuTreZorBoxKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        companion object {
            const val KEY = 9
        }
    }

    data class Num3KeyValue(
        override val keyCode: Int = 10,         //key
        override val akc: String = "0x000a",
        override val hid: String = "0x07 0x0020",
        override val rowIndex: Int = 14,        //行数
        override val cowIndex: Int = 3,         //列数
        override val printing: String = "3",    //印字
        override val isShortPress: Boolean
    ) : RcuTreZorBoxKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        companion object {
            const val KEY = 10
        }
    }

    /**
     * akc.split("(,")[0] splits on the literal two-character text "(,", not a regex; akc values
     * here contain no such text, so the key value equals akc, e.g. "0x0008".
     */
    override val properties: HashMap<String, Any>
        get() = hashMapOf(
            PROPERTIES_KEY_CODE to keyCode,
            PROPERTIES_KEY_VALUE to akc.split("(,")[0],
            PROPERTIES_AKC to akc,
            PROPERTIES_HID to hid
        )

    companion object

}
