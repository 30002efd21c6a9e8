package com.xa.heard.utils.remotecontrol.engine.impl.rcutrezorbox

import com.xa.heard.utils.remotecontrol.engine.RemoteControlKeyValueInterface

/**
 * 按键值实现类
 *
 */
sealed class RcuTreZorBoxKeyValue(
    override val keyCode: Int,
    override val akc: String,
    override val hid: String,
    override val rowIndex: Int,
    override val cowIndex: Int,
    override val printing: String,
    override val isShortPress: Boolean
) : RemoteControlKeyValueInterface {

    /**
     * 红色圆圈
     */
    data class RedCircleKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x0086",
        override val hid: String = "0x07 0x003d",
        override val rowIndex: Int = 2,
        override val cowIndex: Int = 1,
        override val printing: String = "红圈",
        override val isShortPress: Boolean
    ) : RcuTreZorBoxKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        /**
         * KEY sits in the companion so callers can match a raw key code against this button
         * without building an instance. isShortPress has no default, so every instance must state
         * it.
         */
        companion object {
            /**
             * KEY is the default keyCode and matches akc read as hex: 0x0086 = 134. If one of them
             * changes, change the other too, or keyCode and akc will describe different keys.
             */
            const val KEY: Int = 134
        }
    }

    /**
     * 绿色圆圈
     */
    data class GreenCircleKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x0087",
        override val hid: String = "0x07 0x003e",
        override val rowIndex: Int = 2,
        override val cowIndex: Int = 2,
        override val printing: String = "绿圈",
        override val isShortPress: Boolean
    ) : RcuTreZorBoxKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        companion object {
            /**
             * 0x0087 = 135. The four colour keys use consecutive codes 134 to 137, and their hid
             * values run consecutively from 0x003d.
             */
            const val KEY: Int = 135
        }
    }

    /**
     * 黄色圆圈
     */
    data class YellowCircleKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x0088",
        override val hid: String = "0x07 0x003f",
        override val rowIndex: Int = 2,
        override val cowIndex: Int = 3,
        override val printing: String = "黄圈",
        override val isShortPress: Boolean
    ) : RcuTreZorBoxKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        companion object {
            /**
             * 0x0088 = 136. This key sits at row 2, column 3, between green and blue.
             */
            const val KEY: Int = 136
        }
    }

    /**
     * 蓝色圆圈
     */
    data class BlueCircleKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x0089",
        override val hid: String = "0x07 0x0040",
        override val rowIndex: Int = 2,
        override val cowIndex: Int = 4,
        override val printing: String = "篮圈",
        override val isShortPress: Boolean
    ) : RcuTreZorBoxKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        companion object {
            /**
             * 0x0089 = 137. As a data class, a short press and a long press of this key are not
             * equal.
             */
            const val KEY: Int = 137
        }
    }
}
