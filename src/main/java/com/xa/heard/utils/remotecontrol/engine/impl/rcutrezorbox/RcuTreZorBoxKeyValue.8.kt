package com.xa.heard.utils.remotecontrol.engine.impl.rcutrezorbox

import com.xa.heard.utils.remotecontrol.engine.RemoteControlKeyValueInterface

/**
 * 遥控设备按键键值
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
     * 解析
     * Key：166，Android：0x00a6，HID：0x0c 0x009c，行列：11  1，打印:解析
     */
    data class ParseKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x00a6",
        override val hid: String = "0x0c 0x009c",
        override val rowIndex: Int = 11,
        override val cowIndex: Int = 1,
        override val printing: String = "解析",
        override val isShortPress: Boolean
    ) : RcuTreZorBoxKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        /**
         * KEY is the default for keyCode, so a ParseKeyValue built without an explicit keyCode
         * reports 166, matching akc 0x00a6. Changing KEY alone leaves akc and the doc line out of
         * step.
         */
        companion object {
            const val KEY = 166
        }
    }

    /**
     * 提交
     * Key：84，Android：0x0054，HID：0x0c 0x0221，行列：11  2，打印:提交
     */
    data class SubmitKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x0054",
        override val hid: String = "0x0c 0x0221",
        override val rowIndex: Int = 11,
        override val cowIndex: Int = 2,
        override val printing: String = "提交",
        override val isShortPress: Boolean
    ) : RcuTreZorBoxKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        /**
         * 84 is the decimal form of akc 0x0054; keep both in step when changing either, since
         * callers can match on KEY while akc stays a separate string.
         */
        companion object {
            const val KEY = 84
        }
    }

    /**
     * 重听
     * Key：14，Android：0x000e，HID：0x07 0x0024，行列：11  3，打印:重听
     */
    data class ReplayKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x000e",
        override val hid: String = "0x07 0x0024",
        override val rowIndex: Int = 11,
        override val cowIndex: Int = 3,
        override val printing: String = "重听",
        override val isShortPress: Boolean
    ) : RcuTreZorBoxKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        /**
         * 14 equals akc 0x000e. Row 11 holds Parse, Submit and Replay at columns 1 to 3, so a new
         * row-11 key needs a free cowIndex.
         */
        companion object {
            const val KEY = 14
        }
    }

    /**
     * A
     * Key：29，Android：0x001d，HID：0x07 0x0004，行列：12  1，打印:A
     */
    data class AKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x001d",
        override val hid: String = "0x07 0x0004",
        override val rowIndex: Int = 12,
        override val cowIndex: Int = 1,
        override val printing: String = "A",
        override val isShortPress: Boolean
    ) : RcuTreZorBoxKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        /**
         * 29 equals akc 0x001d; this key sits at row 12, column 1, starting the next row after the
         * three row-11 keys.
         */
        companion object {
            const val KEY = 29
        }
    }
}
