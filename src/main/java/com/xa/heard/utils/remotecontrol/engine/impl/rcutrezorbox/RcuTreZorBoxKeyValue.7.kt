package com.xa.heard.utils.remotecontrol.engine.impl.rcutrezorbox

import com.xa.heard.utils.remotecontrol.engine.RemoteControlKeyValueInterface

/*
 * Key values of the TreZor box remote control. Each nested data class
 * describes one key with its default key code, AKC code, HID usage code,
 * position on the remote and printed label.
 */
sealed class RcuTreZorBoxKeyValue constructor(
    override val keyCode: Int = -1,
    override val akc: String = "0x$keyCode",
    override val hid: String = "0x07 0x000000",
    override val rowIndex: Int = -1,
    override val cowIndex: Int = -1,
    override val printing: String = "Inner",
    override val isShortPress: Boolean,
) : RemoteControlKeyValueInterface {

    /**
     * Left empty so callers can attach extension members to the key set; it declares nothing
     * itself.
     */
    companion object

    /**
     * The akc default repeats KEY as a four-digit hex string; change both together, since the base
     * default "0x$keyCode" is bypassed here.
     */
    data class FavoriteKeyValue constructor(
        override val keyCode: Int = KEY,
        override val akc: String = "0x000f",
        override val hid: String = "0x07 0x0025",
        override val rowIndex: Int = 9,
        override val cowIndex: Int = 3,
        override val printing: String = "收藏",
        override val isShortPress: Boolean,
    ) : RcuTreZorBoxKeyValue(keyCode, akc, hid,rowIndex,cowIndex,printing,isShortPress) {
        /**
         * KEY doubles as the keyCode default, so a match on keyCode can compare against
         * FavoriteKeyValue.KEY without building an instance.
         */
        companion object {
            const val KEY = 0x000f
        }
    }
    /**
     * Row 10 holds three keys, columns 1 to 3: message, AI and cart.
     */
    data class MessageKeyValue constructor(
        override val keyCode: Int = KEY,
        override val akc: String = "0x0056",
        override val hid: String = "0x07 0x0078",
        override val rowIndex: Int = 10,
        override val cowIndex: Int = 1,
        override val printing: String = "留言",
        override val isShortPress: Boolean,
    ) : RcuTreZorBoxKeyValue(keyCode, akc, hid,rowIndex,cowIndex,printing,isShortPress) {
        companion object {
            const val KEY = 0x0056
        }
    }
    /**
     * isShortPress has no default, so every key is built with an explicit press type, and two
     * presses of one key compare unequal.
     */
    data class AIKeyValue constructor(
        override val keyCode: Int = KEY,
        override val akc: String = "0x0014",
        override val hid: String = "0x07 0x0051",
        override val rowIndex: Int = 10,
        override val cowIndex: Int = 2,
        override val printing: String = "AI",
        override val isShortPress: Boolean,
    ) : RcuTreZorBoxKeyValue(keyCode, akc, hid,rowIndex,cowIndex,printing,isShortPress) {
        companion object {
            const val KEY = 0x0014
        }
    }
    data class CartKeyValue constructor(
        override val keyCode: Int = KEY,
        override val akc: String = "0x0010",
        override val hid: String = "0x07 0x0026",
        override val rowIndex: Int = 10,
        override val cowIndex: Int = 3,
        override val printing: String = "购物车",
        override val isShortPress: Boolean,
    ) : RcuTreZorBoxKeyValue(keyCode, akc, hid,rowIndex,cowIndex,printing,isShortPress) {
        companion object {
            const val KEY = 0x0010
        }
    }
}
