package com.xa.heard.utils.remotecontrol.engine.impl.zennetra

import com.xa.heard.utils.remotecontrol.engine.RemoteControlKeyValueInterface

/**
 * Each subclass's keyCode equals its akc read as hex. For example, 0x0054 is 84 and 0x001d is 29.
 * Change both together or lookups by KEY will miss.
 */
sealed class ZenneTraKeyValue(
    override val keyCode: Int,
    override val akc: String,
    override val hid: String,
    override val rowIndex: Int,
    override val cowIndex: Int,
    override val printing: String,
    override val isShortPress: Boolean
) : RemoteControlKeyValueInterface {
	/**
	 * isShortPress has no default, so every key must be built with it. Data-class equality
	 * compares it too, so short and long presses of one key are not equal.
	 */
	data class SubmitKeyValue(
		override val keyCode: Int = KEY,
		override val akc: String = "0x0054",
		override val hid: String = "0x0c 0x0221",
		override val rowIndex: Int = 9,
		override val cowIndex: Int = 2,
		override val printing: String = "提交",
		override val isShortPress: Boolean
	) : ZenneTraKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress){
		companion object{
			const val KEY = 84
		}
	}

    data class ReplayKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x000e",
        override val hid: String = "0x07 0x0024",
        override val rowIndex: Int = 9,
        override val cowIndex: Int = 3,
        override val printing: String = "重听",
        override val isShortPress: Boolean
    ) : ZenneTraKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress){
        companion object{
            const val KEY = 14
        }
    }

    /**
     * In hid, the first byte is the HID usage page (0x07 keyboard, 0x0c consumer) and the second
     * is the usage within that page. Here, 0x0004 is the keyboard letter A.
     */
    data class AKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x001d",
        override val hid: String = "0x07 0x0004",
        override val rowIndex: Int = 10,
        override val cowIndex: Int = 1,
        override val printing: String = "A",
        override val isShortPress: Boolean
    ) : ZenneTraKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress){
        companion object{
            const val KEY = 29
        }
    }

    data class BKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x001e",
        override val hid: String = "0x07 0x0005",
        override val rowIndex: Int = 11,
        override val cowIndex: Int = 1,
        override val printing: String = "B",
        override val isShortPress: Boolean
    ) : ZenneTraKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress){
        companion object{
            const val KEY = 30
        }
    }
}
