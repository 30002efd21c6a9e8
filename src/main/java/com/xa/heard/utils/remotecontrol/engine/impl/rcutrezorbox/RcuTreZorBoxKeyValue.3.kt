package com.xa.heard.utils.remotecontrol.engine.impl.rcutrezorbox

import com.xa.heard.utils.remotecontrol.engine.RemoteControlKeyValueInterface

/**
 * Each key carries its code, the akc and hid strings, a grid position (rowIndex, cowIndex), its
 * printed label and whether the press is short. Subclasses give defaults for all but isShortPress,
 * which every caller must supply.
 */
sealed class RcuTreZorBoxKeyValue(
    open val keyCode: Int,
    open val akc: String,
    open val hid: String,
    open val rowIndex: Int,
    open val cowIndex: Int,
    open val printing: String,
    open val isShortPress: Boolean,
) : RemoteControlKeyValueInterface {

    /**
     * Kept empty so extension functions can be added on the companion.
     */
    companion object

    /**
     * 装备
     */
    data class EquipmentKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x008a",
        override val hid: String = "0x07 0x0041",
        override val rowIndex: Int = 3,
        override val cowIndex: Int = 1,
        override val printing: String = "装备",
        override val isShortPress: Boolean,
    ) : RcuTreZorBoxKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {

        companion object {
            /**
             * The key must equal the akc value read as decimal: 0x008A = 8*16 + 10 = 138. Change
             * both together.
             */
            internal const val KEY: Int = 138 // 取 0x008A 转10进制的值作为 key
        }
    }

    /**
     * 中国教育报
     */
    data class ChinaEducationDailyKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x008b",
        override val hid: String = "0x07 0x0042",
        override val rowIndex: Int = 3,
        override val cowIndex: Int = 2,
        override val printing: String = "中国教育报",
        override val isShortPress: Boolean,
    ) : RcuTreZorBoxKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {

        companion object {
            /**
             * 0x008B = 139, one above EquipmentKeyValue, following the akc order.
             */
            internal const val KEY: Int = 139 // 取 0x008B 转10进制的值作为 key
        }
    }

    /**
     * 图书
     */
    data class BookKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x008c",
        override val hid: String = "0x07 0x0043",
        override val rowIndex: Int = 3,
        override val cowIndex: Int = 3,
        override val printing: String = "图书",
        override val isShortPress: Boolean,
    ) : RcuTreZorBoxKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {

        companion object {
            /**
             * 0x008C = 140; rows and columns here mirror akc order, row 3 columns 1 to 3.
             */
            internal const val KEY: Int = 140 // 取 0x008C 转10进制的值作为 key
        }
    }

    /**
     * 电教
     */
    data class ElectricEducationKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x008d",
        override val hid: String = "0x07 0x0044",
        override val rowIndex: Int = 4,
        override val cowIndex: Int = 1,
        override val printing: String = "电教",
        override val isShortPress: Boolean,
    ) : RcuTreZorBoxKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {

        /**
         * Row 4 starts here: 0x008D = 141, column 1.
         */
        companion object {
            internal const val KEY: Int = 141 // 取 0x008D 转10进制的值作为 key
        }
    }

}
