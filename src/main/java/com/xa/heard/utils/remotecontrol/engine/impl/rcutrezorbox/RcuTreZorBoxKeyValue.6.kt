package com.xa.heard.utils.remotecontrol.engine.impl.rcutrezorbox

import com.xa.heard.utils.remotecontrol.engine.RemoteControlKeyValueInterface

// akc is the key code as a hex string, hid the HID usage page and usage id,
// rowIndex/cowIndex the key's place on the remote layout.
sealed class RcuTreZorBoxKeyValue(
    open val keyCode:Int,
    open val akc:String,
    open val hid:String,
    open val rowIndex:Int,
    open val cowIndex:Int,
    open val printing:String,
    open val isShortPress:Boolean
) : RemoteControlKeyValueInterface{

    /**
     * The defaults give each key its fixed code, HID pair and layout place, so only isShortPress
     * must be passed. As a data class, equality covers isShortPress too, so a short and a long
     * press of the same key compare unequal.
     */
    data class XinxiangDailyKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x0059",
        override val hid: String = "0x0c 0x00b4",
        override val rowIndex: Int = 8,
        override val cowIndex: Int = 2,
        override val printing: String = "新乡日报",
        override val isShortPress: Boolean
    ) : RcuTreZorBoxKeyValue(
        keyCode = keyCode,
        akc = akc,
        hid = hid,
        rowIndex = rowIndex,
        cowIndex = cowIndex,
        printing = printing,
        isShortPress=isShortPress
    ) {
        /**
         * KEY must equal the akc hex value (0x0059 = 89); the keyCode default reads it, so
         * changing one without the other splits lookups by code from the hex string.
         */
        companion object{
            const val KEY = 89
        }
    }

    /**
     * Shares row 8 with XinxiangDailyKeyValue, one column to its right; KEY 130 matches akc
     * 0x0082.
     */
    data class PowerOffKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x0082",
        override val hid: String = "0x0c 0x00b2",
        override val rowIndex: Int = 8,
        override val cowIndex: Int = 3,
        override val printing: String = "关闭",
        override val isShortPress: Boolean
    ) : RcuTreZorBoxKeyValue(
        keyCode = keyCode,
        akc = akc,
        hid = hid,
        rowIndex = rowIndex,
        cowIndex = cowIndex,
        printing = printing,
        isShortPress=isShortPress
    ) {
        companion object{
            const val KEY = 130
        }
    }

    /**
     * Uses the HID consumer page 0x0c like the row 8 keys; KEY 172 matches akc 0x00ac.
     */
    data class LikeKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x00ac",
        override val hid: String = "0x0c 0x0223",
        override val rowIndex: Int = 9,
        override val cowIndex: Int = 1,
        override val printing: String = "点赞",
        override val isShortPress: Boolean
    ) : RcuTreZorBoxKeyValue(
        keyCode = keyCode,
        akc = akc,
        hid = hid,
        rowIndex = rowIndex,
        cowIndex = cowIndex,
        printing = printing,
        isShortPress=isShortPress
    ){
        companion object{
            const val KEY = 172
        }
    }

    /**
     * The only key here on HID page 0x07, the keyboard page, not the consumer page 0x0c.
     */
    data class TaskKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x0013",
        override val hid: String = "0x07 0x0052",
        override val rowIndex: Int = 9,
        override val cowIndex: Int = 2,
        override val printing: String = "任务",
        override val isShortPress: Boolean
    ) : RcuTreZorBoxKeyValue(
        keyCode = keyCode,
        akc = akc,
        hid = hid,
        rowIndex = rowIndex,
        cowIndex = cowIndex,
        printing = printing,
        isShortPress=isShortPress
    ){
        /**
         * 19 matches akc 0x0013.
         */
        companion object{
            const val KEY = 19
        }
    }
}
