package com.xa.heard.utils.remotecontrol.engine.impl.rcutrezorbox

import com.xa.heard.utils.remotecontrol.engine.RemoteControlKeyValueInterface

/**
 * The private constructor means only the nested classes can extend this type. So the set of keys
 * is closed to what this file declares.
 */
abstract class RcuTreZorBoxKeyValue private constructor(
    override val keyCode: Int,
    override val akc: String,
    override val hid: String,
    override val rowIndex: Int,
    override val cowIndex: Int,
    override val printing: String,
    override val isShortPress: Boolean
) : RemoteControlKeyValueInterface {

    companion object

    /**
     * akc is the keyCode written as four-digit hex (82 gives "0x0052"). Change both together.
     */
    data class MenuKeyValue(
        override val keyCode: Int = 82,
        override val akc: String = "0x0052",
        override val hid: String = "0x07 0x0065",
        override val rowIndex: Int = 1,
        override val cowIndex: Int = 1,
        override val printing: String = "设置",
        override val isShortPress: Boolean,
    ) : RcuTreZorBoxKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        companion object {
            /**
             * KEY repeats the default keyCode so it can be matched as a constant without building
             * an instance. It must stay equal to that default.
             */
            const val KEY = 82
        }
    }

    data class PrincipalKeyValue(
        override val keyCode: Int = 12,
        override val akc: String = "0x000c",
        override val hid: String = "0x07 0x0022",
        override val rowIndex: Int = 4,
        override val cowIndex: Int = 2,
        override val printing: String = "中小学校长",
        override val isShortPress: Boolean,
    ) : RcuTreZorBoxKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        companion object {
            const val KEY = 12
        }
    }

    data class JournalKeyValue(
        override val keyCode: Int = 90,
        override val akc: String = "0x005a",
        override val hid: String = "0x0c 0x00b3",
        override val rowIndex: Int = 4,
        override val cowIndex: Int = 3,
        override val printing: String = "期刊",
        override val isShortPress: Boolean,
    ) : RcuTreZorBoxKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        companion object {
            const val KEY = 90
        }
    }

    data class VolumeUpKeyValue(
        override val keyCode: Int = 24,
        override val akc: String = "0x0018",
        override val hid: String = "0x0c 0x00e9",
        override val rowIndex: Int = 5,
        override val cowIndex: Int = 1,
        override val printing: String = "音量加",
        override val isShortPress: Boolean,
    ) : RcuTreZorBoxKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        companion object {
            const val KEY = 24
        }
    }

    data class PrevKeyValue(
        override val keyCode: Int = 21,
        override val akc: String = "0x0015",
        override val hid: String = "0x07 0x0050",
        override val rowIndex: Int = 6,
        override val cowIndex: Int = 1,
        override val printing: String = "上一曲",
        override val isShortPress: Boolean,
    ) : RcuTreZorBoxKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        companion object {
            const val KEY = 21
        }
    }

}
