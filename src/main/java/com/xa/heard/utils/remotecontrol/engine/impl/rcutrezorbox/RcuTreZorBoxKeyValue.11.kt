package com.xa.heard.utils.remotecontrol.engine.impl.rcutrezorbox

import com.xa.heard.utils.remotecontrol.engine.RemoteControlKeyValueInterface

/**
 * Each subclass overrides every property with a default, so one key's codes, grid position and
 * label live together in its constructor defaults.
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
     * Only isShortPress has no default, so callers must always say which press kind it was; the
     * other fields default to this key's fixed values.
     */
    data class Num0KeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x0007",
        override val hid: String = "0x07 0x0027",
        override val rowIndex: Int = 15,
        override val cowIndex:Int = 1,
        override val printing: String = "0",
        override val isShortPress: Boolean,
    ) : RcuTreZorBoxKeyValue(keyCode, akc, hid, rowIndex, cowIndex, printing, isShortPress) {
        companion object { const val KEY = 7 }
    }

    /**
     * Stands for an unmapped key: getKeyValue passes the raw code in, so keyCode may be any
     * unlisted code, not only KEY, while the other fields keep their zero defaults.
     */
    data class NoneKeyValue(
        override val keyCode: Int = KEY,
        override val akc: String = "0x0000",
        override val hid: String = "0x00 0x0000",
        override val rowIndex: Int = 0,
        override val cowIndex: Int = 0,
        override val printing: String  = "unknown",
        override val isShortPress: Boolean,
    ) : RcuTreZorBoxKeyValue(keyCode, akc, hid, rowIndex,cowIndex, printing, isShortPress) {
        /**
         * Zero is also what getKeyValue gives for code 0, which falls to the else branch and
         * yields a NoneKeyValue carrying keyCode 0.
         */
        companion object { const val KEY = 0 }
    }

    companion object {
        // Maps an incoming key code to its key value; unmapped codes become NoneKeyValue carrying the raw code.
        @JvmStatic
        fun getKeyValue(keyCode: Int, isShortPress: Boolean): RcuTreZorBoxKeyValue {
            return when (keyCode) {
                // The when is matched by value, so a code listed twice would only ever reach its
                // first branch; keep each code to one line.
                24 -> VolumeUpKeyValue(isShortPress = isShortPress)
                25 -> VolumeDownKeyValue(isShortPress = isShortPress)
                68 -> TimerCloseKeyValue(isShortPress = isShortPress)
                75 -> OkKeyValue(isShortPress = isShortPress)
                84 -> SubmitKeyValue(isShortPress = isShortPress)
                86 -> MessageKeyValue(isShortPress = isShortPress)
                166 -> ParseKeyValue(isShortPress = isShortPress)
                172 -> LikeKeyValue(isShortPress = isShortPress)
                89 -> XinxiangDailyKeyValue(isShortPress = isShortPress)
                90 -> JournalKeyValue(isShortPress = isShortPress)
                // Num0KeyValue.KEY is also 7, so a value built here and one built with defaults
                // carry the same keyCode; change both together.
                7 -> Num0KeyValue(isShortPress = isShortPress)
                8 -> Num1KeyValue(isShortPress = isShortPress)
                9 -> Num2KeyValue(isShortPress = isShortPress)
                10 -> Num3KeyValue(isShortPress = isShortPress)
                11 -> CorrectKeyValue(isShortPress = isShortPress)
                12 -> PrincipalKeyValue(isShortPress = isShortPress)
                13 -> WrongKeyValue(isShortPress = isShortPress)
                14 -> ReplayKeyValue(isShortPress = isShortPress)
                15 -> FavoriteKeyValue(isShortPress = isShortPress)
                16 -> CartKeyValue(isShortPress = isShortPress)
                19 -> TaskKeyValue(isShortPress = isShortPress)
                20 -> AIKeyValue(isShortPress = isShortPress)
                21 -> PrevKeyValue(isShortPress = isShortPress)
                22 -> NextKeyValue(isShortPress = isShortPress)
                29 -> AKeyValue(isShortPress = isShortPress)
                30 -> BKeyValue(isShortPress = isShortPress)
                31 -> CKeyValue(isShortPress = isShortPress)
                32 -> DKeyValue(isShortPress = isShortPress)
                130 -> PowerOffKeyValue(isShortPress = isShortPress)
                131 -> PlayRuleKeyValue(isShortPress = isShortPress)
                132 -> SpeedControlKeyValue(isShortPress = isShortPress)
                133 -> HomeKeyValue(isShortPress = isShortPress)
                134 -> RedCircleKeyValue(isShortPress = isShortPress)
                135 -> GreenCircleKeyValue(isShortPress = isShortPress)
                136 -> YellowCircleKeyValue(isShortPress = isShortPress)
                137 -> BlueCircleKeyValue(isShortPress = isShortPress)
                138 -> EquipmentKeyValue(isShortPress = isShortPress)
                139 -> ChinaEducationDailyKeyValue(isShortPress = isShortPress)
                140 -> BookKeyValue(isShortPress = isShortPress)
                141 -> ElectricEducationKeyValue(isShortPress = isShortPress)
                else -> NoneKeyValue(keyCode = keyCode, isShortPress = isShortPress)
            }
        }
    }

}
