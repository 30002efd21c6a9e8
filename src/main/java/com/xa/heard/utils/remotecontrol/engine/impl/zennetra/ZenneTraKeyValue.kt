package com.xa.heard.utils.remotecontrol.engine.impl.zennetra

import com.xa.heard.utils.remotecontrol.engine.RemoteControlKeyValueInterface

/**
 * Each key also overrides these properties as data-class fields and passes the same values up, so
 * both sets of fields always hold equal values unless an override changes.
 */
sealed class ZenneTraKeyValue(
    keyCode: Int,
    akc: String,
    hid: String,
    rowIndex: Int,
    cowIndex: Int,
    printing: String,
    isShortPress: Boolean
) : RemoteControlKeyValueInterface {

    override val keyCode: Int = keyCode
    override val akc: String = akc
    override val hid: String = hid
    override val rowIndex: Int = rowIndex
    override val cowIndex: Int = cowIndex
    override val printing: String = printing
    override val isShortPress: Boolean = isShortPress

    /**
     * Every value but isShortPress has a default, so callers must always say whether the press was
     * short. Two instances are equal only when all seven fields match, including isShortPress.
     */
    data class PowerOffKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x008a",
        override val hid: String = "0x07 0x0041",
        override val rowIndex: Int = 1,
        override val cowIndex: Int = 1,
        override val printing: String = "关闭",
        override val isShortPress: Boolean
    ) : ZenneTraKeyValue(
        keyCode = keyCode,
        akc = akc,
        hid = hid,
        rowIndex = rowIndex,
        cowIndex = cowIndex,
        printing = printing,
        isShortPress = isShortPress
    ) {
        /**
         * KEY lets a raw keyCode be matched to this key without building an instance.
         */
        companion object {
            const val KEY = 138
        }
    }

    data class FavoriteKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x0089",
        override val hid: String = "0x07 0x0040",
        override val rowIndex: Int = 1,
        override val cowIndex: Int = 2,
        override val printing: String = "收藏",
        override val isShortPress: Boolean
    ) : ZenneTraKeyValue(
        keyCode = keyCode,
        akc = akc,
        hid = hid,
        rowIndex = rowIndex,
        cowIndex = cowIndex,
        printing = printing,
        isShortPress = isShortPress
    ) {
        companion object {
            const val KEY = 137
        }
    }

    /**
     * Row 2, column 1; the three keys take distinct grid cells (1,1), (1,2) and (2,1).
     */
    data class ColorfulChineseLanguageKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x008b",
        override val hid: String = "0x07 0x0042",
        override val rowIndex: Int = 2,
        override val cowIndex: Int = 1,
        override val printing: String = "七彩语文",
        override val isShortPress: Boolean
    ) : ZenneTraKeyValue(
        keyCode = keyCode,
        akc = akc,
        hid = hid,
        rowIndex = rowIndex,
        cowIndex = cowIndex,
        printing = printing,
        isShortPress = isShortPress
    ) {
        companion object {
            const val KEY = 139
        }
    }

}
